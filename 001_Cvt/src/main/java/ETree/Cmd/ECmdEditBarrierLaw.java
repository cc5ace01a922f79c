/*
 * Edits a barrier law through the inherited edit command and, unless the edit is cancelled,
 * reorganises the page, storing that layout command in the inherited cmds array. A single
 * EBoxEditBarrier is cached in static fields and shared by all instances.
 */
package ETree.Cmd;

import Cvt.Cmd.CmdEditVarAralia;
import Cvt.Document;

import ETree.Box.EBoxEditBarrier;
import ETree.Doc.ELogBarrierLaw;

import java.awt.Window;

/**
 * Commande de modification d'une loi d'observateur<br>
 *
 */
public class ECmdEditBarrierLaw extends CmdEditVarAralia {

    protected static EBoxEditBarrier _dlg = null;
    protected static int _codeRefresh = -1;

    protected EBoxEditBarrier getDlg() {
        Window parent = _doc.getAppl().getCurrentModal();
        int newCodeRefresh = _doc.getAppl().getCodeRefresh();
        // Recreated when missing, when the application's refresh code has changed, or when the
        // current modal window is not its parent.
        if (_dlg == null || (newCodeRefresh != _codeRefresh) || (_dlg.getParentWindow() != parent)) {
            _dlg = EBoxEditBarrier.create(parent);
            _codeRefresh = newCodeRefresh;
        }
        return _dlg;
    }

    /**
     * Constructeur.
     */
    public ECmdEditBarrierLaw(final Document doc, ELogBarrierLaw log) {
        super(doc, log);
    }

    /**
     * Exécute l'édition puis réorganise la page si elle n'a pas été annulée.
     */
    public void firstdo() {
        super.firstdo();
        if (!isCanceled()) {
            ECmdOrganisePage cmd = new ECmdOrganisePage(_doc);
            cmd.firstdo();
            cmds.add(cmd);
        }
    }

}
