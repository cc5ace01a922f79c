/*
 * Resolves one script code to a named property of a logical; any object that is not a Logical
 * resolves to null.
 */
package Cvt.Script;

import Cvt.Logical.Logical;

import java.util.Objects;

public class ScriptItemLogProp implements ScriptItemDataResolver {

    private String _scriptCode;
    private String _logProp;

    public ScriptItemLogProp(String logProp) {
        // The code defaults to the lower-cased property name, so "Unit" gives the code "unit".
        this(logProp.toLowerCase(), logProp);
    }

    public ScriptItemLogProp(String scriptCode, String logProp) {
        _scriptCode = scriptCode;
        _logProp = logProp;
    }

    @Override
    public Object resolveScript(Object log) {
        if (log instanceof Logical) {
            return ((Logical)log).getProperty(_logProp);
        }
        return null;
    }

    @Override
    public String getScriptCode() {
        return _scriptCode;
    }

    public String getLogProp() {
        return _logProp;
    }

    /**
     * Equality on code and property lets the manager accept the same resolver registered twice;
     * hashCode uses the same two fields.
     */
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof ScriptItemLogProp)) {
            return false;
        }
        ScriptItemLogProp obj = (ScriptItemLogProp)o;
        return Objects.equals(_logProp, obj._logProp) && Objects.equals(_scriptCode, obj._scriptCode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(_logProp, _scriptCode);
    }
}
