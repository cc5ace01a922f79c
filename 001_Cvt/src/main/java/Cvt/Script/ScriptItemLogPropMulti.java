/*
 * Adds fallbacks to the single-property resolver: when the primary property is null, it tries the
 * listed properties in order and returns the first non-null one. For definition, Define is read
 * first and Init only if Define is null. Its description is a fixed resource text for every data
 * type.
 */
package Cvt.Script;

import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import java.util.List;
import java.util.Objects;

import lombok.Getter;

@Getter
public class ScriptItemLogPropMulti extends ScriptItemLogProp {

    private final List<String> logProps;

    public ScriptItemLogPropMulti(String scriptCode, String logProp, List<String> logProps) {
        super(scriptCode, logProp);
        this.logProps = logProps;
        // A null fallback list is rejected with IllegalArgumentException.
        if (logProps == null) {
            throw new IllegalArgumentException("Map of ScriptCodes must not be null.");
        }
    }

    @Override
    public Object resolveScript(Object log) {
        Object val = super.resolveScript(log);
        if (val == null && log instanceof Logical) {
            for (String logProp : logProps) {
                val = ((Logical)log).getProperty(logProp);
                if (val != null) {
                    return val;
                }
            }
        }
        return val;
    }

    @Override
    public String getLogPropDesc(int dataType) {
        return ResCvt.getString("DLG_VAR_INIT_VAL");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Equality requires exactly the same class, then equal code and property, then an equal
        // fallback list; hashCode adds the list's hash to the parent's.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        ScriptItemLogPropMulti that = (ScriptItemLogPropMulti) o;
        return Objects.equals(logProps, that.logProps);
    }

    @Override
    public int hashCode() {
        return super.hashCode() + Objects.hash(logProps);
    }
}
