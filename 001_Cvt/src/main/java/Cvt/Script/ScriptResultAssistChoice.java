package Cvt.Script;

import Computation.Case.CaseAnalysis;

import Cvt.Logical.DataManager;

/**
 * Choix "target()" proposé après le cas d'analyse d'un script de résultat.
 */
public class ScriptResultAssistChoice extends ScriptTextAssistChoice {
    private CaseAnalysis _ca;
    private DataManager _mng;

    public ScriptResultAssistChoice() {
        _code = ScriptItemResult.TARGET + "()";
        _text = _code;
        // The caret lands inside the parentheses, one past the TARGET text, to account for the
        // "(".
        _selectionStart = ScriptItemResult.TARGET.length() + 1;
        _selectionEnd = _selectionStart;
    }

    public void setCase(CaseAnalysis ca) {
        _ca = ca;
    }

    public void setMng(DataManager mng) {
        _mng = mng;
    }

    /** Le cas d'analyse dont les cibles sont proposées */
    @Override
    public String getToolTip() {
        // With no case set, there is no tooltip.
        return _ca == null ? null : _ca.getName();
    }
}
