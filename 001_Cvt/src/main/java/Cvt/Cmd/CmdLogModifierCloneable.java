package Cvt.Cmd;

public interface CmdLogModifierCloneable
    extends
        CmdLogModifier
{
    /**
     * Returns a command with the same target and new value.
     */
    public CmdLogModifierCloneable clone();

    /**
     * get a default value adapted to the cell's editor, used to change value with an editor
     */
    public Object getEditorCellValue(Class editorExpectedClass);
}
