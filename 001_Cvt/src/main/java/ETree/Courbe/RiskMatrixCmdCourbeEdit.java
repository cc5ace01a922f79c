/*
 * Curve-edit command for risk-matrix drawings; CmdCourbeEdit does the work, and this subclass only
 * makes it open a BoxEditControleurRiskMatrix on the controller and parent frame it passes in.
 */
package ETree.Courbe;

import Cvt.Cmd.CmdCourbeEdit;
import Cvt.Courbe.CourbeControleur;
import Cvt.Document;
import Cvt.Graphic.ToolCourbe;

import Util.BoxDialog.BoxDialog;

import javax.swing.JFrame;

/**
 * commande de creation d'un dessin de courbe
 */
public class RiskMatrixCmdCourbeEdit extends CmdCourbeEdit
{
    public RiskMatrixCmdCourbeEdit(Document doc, ToolCourbe grf, CourbeControleur controleur)
    {
        super(doc, grf, controleur);
    }

    @Override
    protected BoxDialog createAndConfigControleurBox(CourbeControleur logCopy, JFrame parent)
    {
        return new BoxEditControleurRiskMatrix(logCopy, parent);
    }
}
