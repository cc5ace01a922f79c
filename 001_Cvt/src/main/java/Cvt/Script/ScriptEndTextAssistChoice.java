/*
 * Supplies an end-of-line completion choice that carries an arbitrary value and shows that value
 * after the tooltip text.
 */
package Cvt.Script;

/**
 * Un élément d'auto complétion (valeur) de fin de ligne .
 * 
 *
 */
public class ScriptEndTextAssistChoice extends ScriptTextAssistChoice {
    private Object _value;

    public void setValue(Object value) {
        _value = value;
    }

    @Override
    public Object getValue() {
        return _value;
    }

    @Override
    public String getToolTip() {
        // A tooltip "Max" with value 3 gives "Max(3)"; with both the tooltip and the value null
        // the result is an empty string.
        StringBuffer sb = new StringBuffer();
        if (_toolTip != null) {
            sb.append(_toolTip);
        }
        if (_value != null) {
            sb.append("(");
            sb.append(_value);
            sb.append(")");
        }
        return sb.toString();
    }
}
