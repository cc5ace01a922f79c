/*
 * Removes the marked elements from their pages and puts them back on undo. firstdo resets the
 * flag, marks elements through select() and collects them into _infoSelect. It drops the whole
 * deletion, setting withoutEffect, when any element refuses deletion or the optional detail step
 * has no effect. myRedo takes each element out of its page and detaches its logical, links and
 * observed element, keeping what undo needs in the element's InfoGraph. undo reattaches and
 * reinserts them. A CmdRemoveDetails made during the check is undone after the elements and redone
 * after them.
 */
package Cvt.Cmd.CopyPaste;

import Cvt.Cmd.Remove.CmdRemoveDetails;
import Cvt.Document;
import Cvt.Graphic.NodeReport;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolData;
import Cvt.Graphic.ToolDraw;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.ToolReport;
import Cvt.Graphic.ToolUtil;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogEventOneProp;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogVar;
import Cvt.Mediator;

import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;

import java.util.List;

/**
 * Command deleting the selection
 */
public class CmdClipboardDelete extends CmdClipboardSelection {
    /**
     * When true, verifyDeletable also runs a CmdRemoveDetails on the same selection.
     */
    private boolean displayDetails = false;
    /**
     * Stays null unless displayDetails was set and every element passed the deletability check.
     */
    private CmdRemoveDetails _cmdRemove;

    /**
     * Constructor with document in parameter
     *
     * @param doc document
     */
    public CmdClipboardDelete(Document doc) {
        super(doc);
    }

    /**
     * to implemente because this class inherit from Command
     *
     * @return true always
     */
    @Override
    public boolean isUndoable() {
        return true;
    }

    /**
     * first "do" commande delete
     */
    @Override
    public void firstdo() {
        resetFlag();
        select();
        memorizeData();
        if (!verifyDeletable()) {
            withoutEffect = true;
            return;
        }
        // Only reached when every element can be deleted, so a refused deletion removes nothing.
        myRedo();
    }

    public void setDisplayDetails(boolean b) {

        displayDetails = b;
    }

    /**
     * Controls whether the element is to be memorized
     *
     * @param grf element to control
     * @return true if this needs to be memorized
     */
    @Override
    protected boolean isToMemorized(ToolGraph grf) {
        // A ToolReport that is not marked itself is still taken when its source is taken. The
        // check recurses, so a report of a report follows the chain back to a marked element.
        if (grf.getFlag() == _flag) {
            return true;
        } else if (grf instanceof ToolReport) {
            return isToMemorized(((ToolReport) grf).getSource());
        } else {
            return false;
        }
    }

    /**
     * Checks that the elements selected to be removed are deletable
     * Checks for each element in the _infoSelect
     *
     * @return true if the elements are deletable
     */
    protected boolean verifyDeletable() {
        // Glues in the selection are passed to each element's check, so an element may allow
        // deletion when the glue tied to it goes too.
        List<ToolGlue> selectedGlues = _infoSelect.getSelectedGlues();
        // Checks that all the elements can be deleted
        GRIFMessages error = new GRIFMessages();
        for (int i = 0; i < _infoSelect.size(); i++) {
            InfoPage iPg = _infoSelect.get(i);
            for (int x = iPg.size() - 1; x >= 0; x--) {
                InfoGraph iGrf = iPg.get(x);
                //canBeDeleted fills the error if result is negative
                if (!iGrf._grf.canBeDeleted(selectedGlues, error)) {
                    CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(), error.getMessages());
                    return false;
                }
            }
        }
        if (displayDetails) {
            _cmdRemove = new CmdRemoveDetails(_doc, _infoSelect);
            _cmdRemove.performRemove(false);
            _cmdRemove.firstdo();
            // A detail step with no effect turns the whole deletion into a refusal.
            return !_cmdRemove.noEffect();
        }
        return true;
    }

    /**
     * Undo the delete command : restores the deleted elements
     */
    @Override
    public void undo() {
        Mediator mediator = _doc.getMediator();

        // Reinsertion walks each page's entries in increasing order, the reverse of myRedo. For
        // entries kept in increasing index order, inserting at index 2 before index 5 puts both
        // back at their former places.
        for (int i = 0; i < _infoSelect.size(); i++) {
            InfoPage iPg = _infoSelect.get(i);
            for (int x = 0; x < iPg.size(); x++) {
                InfoGraph iGrf = iPg.get(x);

                if (iGrf._grf instanceof ToolDraw) {

                    ToolDraw tdraw = (ToolDraw) iGrf._grf;

                    if (tdraw.getImagesList() != null &&
                            tdraw.getImagesList().size() > 0) {
                        _doc.getGenInfo().getImages().addListener(tdraw);
                    }
                }

                if (iGrf._grf instanceof ToolNode) {
                    if (iGrf._log != null) {
                        mediator.addLogical(iGrf._grf, iGrf._log);
                    }

                    if (iGrf._grf instanceof NodeReport) {
                        ((NodeReport) iGrf._grf).setObserved(iGrf._obs);
                    }
                } else if (iGrf._grf instanceof ToolLink) {
                    // A link always had its logical saved by myRedo, so it is attached again
                    // before the link rejoins its two nodes.
                    assert (iGrf._log != null);
                    ((LogLink) iGrf._log).attach();

                    ToolLink lk = (ToolLink) iGrf._grf;

                    lk.getSource().attach(lk, true);
                    lk.getDestination().attach(lk, true);

                    mediator.addLogical(lk, iGrf._log);
                } else if (iGrf._grf instanceof ToolData) {
                    undoForLocalData(iGrf);
                } else if (iGrf._grf instanceof ToolUtil) {
                    // A ToolUtil gets its logical back without a null check, unlike the generic
                    // branch below.
                    mediator.addLogical(iGrf._grf, iGrf._log);
                } else
                {
                    if (iGrf._log != null) {
                        mediator.addLogical(iGrf._grf, iGrf._log);
                    }
                }
                // Listeners are told of the attachment before the graph is back in its page.
                if (iGrf._log != null) {
                    iGrf._log.fireUsersAttach();
                    iGrf._log.fireUsedAttach();
                }
                // Each element goes back at the index it had, which depends on the earlier entries
                // of the same page already being back.
                iPg._pge.add(iGrf._idx, iGrf._grf);

                if (iPg._pge == _page) {
                    // update la zone erroné sur au moins la current page
                    addClipArea(iGrf._grf.getBounds());
                }
            }
        }

        // Detail changes are undone only after every element is restored, the reverse of redo.
        if (_cmdRemove != null) {
            _cmdRemove.undo();
        }

        _doc.setModified(true);

        refresh();
    }

    /**
     * redo the Delete Command done before an undo
     */
    @Override
    public void redo() {
        myRedo();
        if (_cmdRemove != null) {
            _cmdRemove.redo();
        }
    }

    /**
     * Removes the elements and saves in each InfoGraph the logical and observed element that undo
     * restores.
     */
    protected final void myRedo() {
        boolean mustMoveView = false;
        Mediator mediator = _doc.getMediator();
        for (int i = 0; i < _infoSelect.size(); i++) {
            InfoPage iPg = _infoSelect.get(i);
            // Removal runs from the last entry to the first. For entries kept in increasing index
            // order, removing index 5 before index 2 keeps index 5 valid; removing 2 first would
            // shift that element to 4.
            for (int x = iPg.size() - 1; x >= 0; x--) {
                InfoGraph iGrf = iPg.get(x);

                // The bounds are taken before the element leaves the page, so its old area on the
                // current page is repainted.
                if (iPg._pge == _page) {
                    // update la zone erroné sur au moins la current page
                    addClipArea(iGrf._grf.getBounds());
                }

                iPg._pge.remove(iGrf._idx);

                if (iGrf._grf instanceof ToolGroup) {
                    ToolGroup tgrp = (ToolGroup) iGrf._grf;
                    // Deleting a group whose page is the current page, or an ancestor of it, would
                    // leave the view on a page that is gone.
                    if (tgrp.getGroup() == _doc.getCurrentPage() || tgrp.getGroup().isParentPageOf(_doc.getCurrentPage())) {
                        mustMoveView = true;
                    }
                }

                if (iGrf._grf instanceof ToolDraw) {

                    ToolDraw tdraw = (ToolDraw) iGrf._grf;

                    if (tdraw.getImagesList() != null &&
                            tdraw.getImagesList().size() > 0) {
                        _doc.getGenInfo().getImages().removeListener(tdraw);
                    }
                }
                if (iGrf._grf instanceof ToolNode) {
                    // The logical returned by the mediator is kept for undo. For a NodeReport the
                    // observed element is saved, then cleared.
                    iGrf._log = mediator.removeLogical(iGrf._grf);
                    if (iGrf._grf instanceof NodeReport) {
                        iGrf._obs = ((NodeReport) iGrf._grf).getObserved();
                        ((NodeReport) iGrf._grf).setObserved(null);
                    }

                } else if (iGrf._grf instanceof ToolLink) {
                    ToolLink lk = (ToolLink) iGrf._grf;

                    ((LogLink) iGrf._log).detach();

                    lk.getSource().detach(lk);
                    lk.getDestination().detach(lk);

                    iGrf._log = mediator.removeLogical(lk);
                } else if (iGrf._grf instanceof ToolData) {
                    redoForLocalData(iGrf);
                } else if (iGrf._grf instanceof ToolUtil) {
                    // The logical removed here is not stored, so _log keeps the value it already
                    // had.
                    mediator.removeLogical(iGrf._grf);
                } else
                {
                    if (iGrf._log != null) {
                        mediator.removeLogical(iGrf._grf);
                    }
                }
                // Detach events are sent for any saved logical except a LogVar.
                if (iGrf._log != null && !(iGrf._log instanceof LogVar)) {
                    iGrf._log.fireUsedDetach();
                    iGrf._log.fireUsersDetach();
                }
            }
        }

        if (mustMoveView) {
            // When the view must move, it goes back to the first page and refresh is told not to
            // keep the view.
            _doc.setCurrentPage(_doc.getPages().get(0)); //go back on root page
        }

        _doc.setModified(true);
        refresh(!mustMoveView);
    }

    /**
     * Reconnects a data element to its logical. The connection is bracketed by willBeModified and
     * modified with an event whose "ToolPage" property goes from "" to the page name.
     */
    protected void undoForLocalData(InfoGraph iGrf) {
        // mise à jour des LocalData (null => value)
        LogEvent logEvent = new LogEventOneProp(iGrf._log, "ToolPage", "",
                iGrf._grf.getParentPage().getName());
        _doc.getLogicalManager().willBeModified(logEvent);
        _doc.getMediator().addConnect(iGrf._grf, iGrf._log);
        _doc.getLogicalManager().modified(logEvent);
    }

    /**
     * Reverse of undoForLocalData: the "ToolPage" property goes from the page name to "" around
     * removeConnect.
     */
    protected void redoForLocalData(InfoGraph iGrf) {
        // mise à jour des LocalData (value => null)
        LogEvent logEvent = new LogEventOneProp(iGrf._log, "ToolPage",
                iGrf._grf.getParentPage().getName(), "");
        _doc.getLogicalManager().willBeModified(logEvent);
        _doc.getMediator().removeConnect(iGrf._grf, iGrf._log);
        _doc.getLogicalManager().modified(logEvent);
    }
}
