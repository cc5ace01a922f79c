/*
 * A curve-edit command that differs from its base only in opening an SBoxEditControleur as the
 * dialog for the controller copy.
 */
package SIL.Courbe;

import Cvt.Cmd.CmdCourbeEdit;
import Cvt.Courbe.CourbeControleur;
import Cvt.Document;
import Cvt.Graphic.ToolCourbe;

import Util.BoxDialog.BoxDialog;

import javax.swing.JFrame;

public class SCmdCourbeEdit extends CmdCourbeEdit {
    public SCmdCourbeEdit(Document doc, ToolCourbe grf, CourbeControleur c) {
        super(doc, grf, c);
    }

    protected BoxDialog createAndConfigControleurBox(CourbeControleur logCopy, JFrame parent) {
        return new SBoxEditControleur(logCopy, parent);
    }
}
