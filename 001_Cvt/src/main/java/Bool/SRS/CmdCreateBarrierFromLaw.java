/*
 * Creates one barrier node per given law on a Risk-type page, and records every sub-command it
 * runs in a CmdArray so that undo and redo act on them as a group. firstdo first picks the
 * destination page. It uses the current page if it is a Risk page, or a newly created Risk page
 * when the document has none; otherwise it uses the page the user picks in a dialog. For each law
 * it then creates a barrier and links the law to the new node's BarrierIntern property. A null or
 * empty law list, a cancelled dialog or a non-Risk choice marks the command as without effect.
 */
package Bool.SRS;

import Cvt.Arbo.PageSelectionPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.CmdPageNew;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Logical.DataManagerTypes;
import Cvt.Res.ResCvt;

import ETree.Doc.BarrierMode;
import ETree.Doc.ELogBarrierLaw;

import Risk.Cmd.DCmdCreateBarrier;
import Risk.Doc.DLogBarrierNode;

import Util.Swing.CvtOptionPane;

import java.util.List;

/**
 * Commande permettant de créer une liste de barrieres à partir de lois.<br>
 * S'il n'y a pas de page de type Barrieres dans le document, la commande en crée une.
 */
public class CmdCreateBarrierFromLaw extends Command {

    private final List<ELogBarrierLaw> _laws;
    /**
     * Sub-commands already executed by firstdo, appended in execution order; undo and redo
     * delegate to this array.
     */
    private final CmdArray _cmds;

    public CmdCreateBarrierFromLaw(final Document doc, final List<ELogBarrierLaw> laws) {
        super(doc);

        _laws = laws;

        _cmds = new CmdArray(doc);
    }

    @Override
    public void firstdo() {
        final Page currentPage;

        // Flagging withoutEffect here, before any sub-command runs, leaves _cmds empty.
        if (_laws == null || _laws.isEmpty()) {
            withoutEffect = true;
            return;
        }

        currentPage = _doc.getCurrentPage();

        boolean containRiskPg = false;

        // This scan only decides whether a Risk page must be created; it does not choose the
        // destination.
        for (final Page p : _doc.getPages()) {
            if (p.getMngType() == DataManagerTypes.RISK) {
                containRiskPg = true;
                break;
            }
        }

        Page destPage = currentPage.getMngType() == DataManagerTypes.RISK ? currentPage : null;

        if (!containRiskPg) {
            //Create the Risk page as it doesn't exist yet
            final CmdPageNew newPageCmd = new CmdPageNew(_doc);
            newPageCmd.setDefaultType(DataManagerTypes.RISK);
            // Run immediately because getNewPage is read just after, and stored in _cmds so the
            // group's undo and redo cover the new page too.
            newPageCmd.firstdo();
            _cmds.add(newPageCmd);
            destPage = newPageCmd.getNewPage();
        }

        if (destPage == null) {
            final PageSelectionPanel pageSelectionPanel = new PageSelectionPanel(_doc);
            final DefaultBoxDialogEx box = new DefaultBoxDialogEx(_doc.getAppl().getFrame(), pageSelectionPanel);

            if (!box.DoModal()) {
                withoutEffect = true;
                return;
            }

            destPage = ((PageSelectionPanel) box.getPanel()).getSelectedPage();

            // The dialog can return any page, so a non-Risk choice is rejected before any barrier
            // is created.
            if (destPage.getMngType() != DataManagerTypes.RISK) {
                //l'utilisateur a selectionné une page qui ne contient pas de barriere
                CvtOptionPane.showErrorDialog(getView(), ResCvt.getString("VERIFY_MOVING_NOT_ALLOWED"));
                withoutEffect = true;
                return;
            }
        }

        for (final ELogBarrierLaw law : _laws) {
            // Each barrier is an EXISTING barrier in BARRIER mode, placed on destPage rather than
            // on the document's current page.
            final DCmdCreateBarrier cmdCreateBarrier = new DCmdCreateBarrier(_doc, ELogBarrierLaw.BarrierType.EXISTING, BarrierMode.BARRIER);
            cmdCreateBarrier.setCreateLog(false);
            cmdCreateBarrier.setCurrentPage(destPage);

            cmdCreateBarrier.firstdo();
            _cmds.add(cmdCreateBarrier);

            // The barrier command must have run first, since the node it produced is the target of
            // the link command below.
            final DLogBarrierNode log = cmdCreateBarrier.getCreatedLog();

            final CmdLogModifierFormatLogical cmdLinkState = new CmdLogModifierFormatLogical(_doc, log, "BarrierIntern", law);
            cmdLinkState.firstdo();
            _cmds.add(cmdLinkState);
        }
    }

    @Override
    public void undo() {
        _cmds.undo();
    }

    @Override
    public void redo() {
        _cmds.redo();
    }

    @Override
    public boolean isUndoable() {
        return true;
    }
}
