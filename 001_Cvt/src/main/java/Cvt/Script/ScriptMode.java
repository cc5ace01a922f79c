/*
 * Holds one script keyword, resource keys for its label and tooltip, and a function that picks a
 * sorted set of Logical objects from a ScriptContext; autocompletion matches typed text against
 * getScriptKey.
 */
package Cvt.Script;

import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import java.util.SortedSet;
import java.util.function.Function;

/**
 * This class represents a script keyword, its description and its action to select data.
 * @see ScriptListIntelliHints
 */
public class ScriptMode 
{
    private String _scriptKey;
    private String _ress;
    private String _tooltip;
    private Function<ScriptContext, SortedSet<Logical>> _filter;

    public ScriptMode(String scriptKey,String ress,String tooltip,Function<ScriptContext, SortedSet<Logical>> filter)
    {
        _scriptKey = scriptKey;
        _ress = ress;
        _tooltip = tooltip;
        _filter = filter;
    }

    public String getScriptKey()
    {
        return _scriptKey;
    }

    /**
     * Stores keys, not text: each call resolves _ress (and _tooltip below) again through ResCvt.
     */
    public String getRess(){return ResCvt.getString(_ress);}

    public String getTooltip(){ return ResCvt.getString(_tooltip);}

    public Function<ScriptContext, SortedSet<Logical>> getFilter(){return _filter;}
}
