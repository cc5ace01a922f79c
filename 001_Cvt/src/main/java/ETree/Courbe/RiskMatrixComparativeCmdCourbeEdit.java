/*
 * Curve-edit command that, like RiskMatrixCmdCourbeEdit, leaves the work to CmdCourbeEdit and only
 * makes it open a BoxEditControleurRiskMatrix on the controller and parent frame it supplies.
 */
package ETree.Courbe;

import Cvt.Cmd.CmdCourbeEdit;
import Cvt.Courbe.CourbeControleur;
import Cvt.Document;
import Cvt.Graphic.ToolCourbe;

import Util.BoxDialog.BoxDialog;

import javax.swing.JFrame;

public class RiskMatrixComparativeCmdCourbeEdit extends CmdCourbeEdit
{
    public RiskMatrixComparativeCmdCourbeEdit(Document doc, ToolCourbe grf, CourbeControleur controleur)
    {
        super(doc, grf, controleur);
    }

    @Override
    protected BoxDialog createAndConfigControleurBox(CourbeControleur logCopy, JFrame parent)
    {
        return new BoxEditControleurRiskMatrix(logCopy, parent);
    }
}
