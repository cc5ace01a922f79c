/*
 * Dialog that hosts an OPanelEditVarCode for a cell editor, with a fixed size of 450 by 400, a
 * title from the code-editor resource string and a fixed help topic. The three constructors differ
 * only in the owner type passed to the base class.
 */
package Petro.Tables.Editors;

import Cvt.Res.ResCvt;
import Cvt.TableLog.DefaultBoxDialogExEditor;

import Petro.Box.OPanelEditVarCode;

import Util.Swing.Table.Editor.CvtDefaultCellEditor;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class OCodeDialog
    extends DefaultBoxDialogExEditor
{
    public OCodeDialog(JDialog parent, OPanelEditVarCode panels,
                       CvtDefaultCellEditor editor)
    {
        super(parent, panels, editor);
    }

    public OCodeDialog(JFrame parent, OPanelEditVarCode panels,
                       CvtDefaultCellEditor editor)
    {
        super(parent, panels, editor);
    }

    public OCodeDialog(Window parent, OPanelEditVarCode panels,
                       CvtDefaultCellEditor editor)
    {
        super(parent, panels, editor);
    }

    protected void doCreate()
    {
        // Size and title are applied before the base creation step runs.
        setSize(new Dimension(450, 400));
        setTitle(ResCvt.getString("GLOBAL_CODE_EDITOR"));
        super.doCreate();
    }

    public String getJavaHelpID()
    {
        return "reseau.Creation.Var";
    }
}
