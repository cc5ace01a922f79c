package Cvt.Script;

/**
 * Un élément d'auto complétion des scripts : le code inséré, le texte affiché dans la liste, une
 * bulle d'aide et la partie du code sélectionnée après insertion.
 */
public class ScriptTextAssistChoice {
    protected String _code;
    protected String _text;
    protected String _toolTip;
    /**
     * -1 in both bounds means that no part of the inserted code is selected after insertion.
     */
    protected int _selectionStart = -1;
    protected int _selectionEnd = -1;

    public String getCode() {
        return _code;
    }

    public void setCode(String code) {
        _code = code;
    }

    public String getText() {
        return _text;
    }

    public void setText(String text) {
        _text = text;
    }

    public String getToolTip() {
        return _toolTip;
    }

    public void setToolTip(String toolTip) {
        _toolTip = toolTip;
    }

    /** @return la valeur associée, null si aucune */
    public Object getValue() {
        return null;
    }

    /** @return début de la sélection dans le code inséré, -1 si aucune */
    public int getSelectionStart() {
        return _selectionStart;
    }

    public void setSelectionStart(int selectionStart) {
        _selectionStart = selectionStart;
    }

    /** @return fin de la sélection dans le code inséré, -1 si aucune */
    public int getSelectionEnd() {
        return _selectionEnd;
    }

    public void setSelectionEnd(int selectionEnd) {
        _selectionEnd = selectionEnd;
    }

    @Override
    public String toString() {
        return _text;
    }
}
