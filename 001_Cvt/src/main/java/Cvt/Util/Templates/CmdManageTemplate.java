/*
 * Opens the template management panel in a dialog over the application frame. Outside TU mode the
 * dialog is non-modal, so firstdo returns at once. Nothing is recorded for undo.
 */
package Cvt.Util.Templates;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.Command;
import Cvt.Document;

import Util.CvtDesktop;

public class CmdManageTemplate extends Command {

    public CmdManageTemplate(Document doc) {
        super(doc);
    }

    @Override
    public void firstdo() {


        TemplateManagePanel panel = new TemplateManagePanel(Appl.getAppl());

        DefaultBoxDialogEx box = new DefaultBoxDialogEx(Appl.getAppl().getFrame(), panel);

        //modal in TU mode, non modal otherwise
        if (CvtDesktop.isTUMode()) {
            box.DoModal();
        } else {
            box.DoVisible();
        }
    }

    @Override
    public void undo() {

    }

    @Override
    public void redo() {

    }

    @Override
    public boolean isUndoable() {
        return false;
    }

}
