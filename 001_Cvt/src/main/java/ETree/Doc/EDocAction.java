/*
 * Adjusts editing actions for event-tree pages: which menu commands are enabled, how a selection
 * is widened or narrowed before copy and cut, and how a delete becomes a chain of commands. The
 * type tests defaultAction and eTreeAction, plus the barrier, branch and sequence tests, sort each
 * selected graphic into one handling path. Copy and cut first rewrite the graphic manager's
 * selection, then run their clipboard command and push it on the undo stack.
 */
package ETree.Doc;

import Bool.Doc.BoolDocumentAction;

import Cvt.Appl;
import Cvt.Cmd.CmdArrayFailable;
import Cvt.Cmd.Command;
import Cvt.Cmd.CopyPaste.CmdClipboardCopy;
import Cvt.Cmd.CopyPaste.CmdClipboardCut;
import Cvt.Cmd.CopyPaste.CmdClipboardDeleteTools;
import Cvt.Cmd.CopyPaste.CmdClipboardPaste;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;

import ETree.Cmd.ECmdClipboardPaste;
import ETree.Cmd.ECmdRemoveBarrier;
import ETree.Cmd.ECmdRemoveBranch;
import ETree.Cmd.ECmdRemoveSequence;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class EDocAction extends BoolDocumentAction {

    public EDocAction(Document document) {
        super(document);

    }

    @Override
    public void modifEnabledCommand() {
        super.modifEnabledCommand();

        // Read-only documents keep the command states set by the base class.
        if (getDoc().isReadOnly()) {
            return;
        }

        Appl app = getAppl();

        ArrayList<ToolGraph> tgs = getGraphicManager().getSelectedGraphs();

        // With no selection tg is null, so every instanceof test fails and all five commands are
        // disabled. With two or more selected items, these commands are left as they were.
        if (tgs.isEmpty() || tgs.size() == 1) {

            ToolGraph tg = tgs.size() == 1 ? tgs.get(0) : null;
            app.setEnabledCommand("addFailure", tg instanceof EToolNodeBarrier);
            app.setEnabledCommand("addAllFailures", (tg instanceof EToolNodeBarrier) || (tg instanceof EToolInitEvt));
            app.setEnabledCommand("addAllFailuresAndSuccess", (tg instanceof EToolNodeBarrier) || (tg instanceof EToolInitEvt));
            app.setEnabledCommand("insertBarrierLeft", tg instanceof EToolBarrier);
            app.setEnabledCommand("insertBarrierRight", tg instanceof EToolBarrier);
        }
    }

    @Override
    public Command getDeleteCmd(List<ToolGraph> grphs) {
        return getDeleteCmd(getDoc(), grphs);
    }

    private static final void doSelectionForCopyCut(Document doc, List<ToolGraph> grphs) {
        boolean eTreeAction = false;
        for (ToolGraph tg : grphs) {
            // A selected EToolInitEvt, whether direct or nested inside groups, pulls every
            // non-default item on its page into the selection, so the whole tree is copied
            // together.
            if ((tg instanceof ToolGroup && eTreeActionGrp((ToolGroup) tg)) || eTreeAction(tg)) {
                eTreeAction = true;

                Page parentPage = tg.getParentPage();

                for (Iterator i = parentPage.iterator(); i.hasNext();) {
                    ToolGraph ptg = (ToolGraph) i.next();
                    if (!defaultAction(ptg)) {
                        doc.getGraphicManager().setSelected(ptg, true);
                    }
                }
            }
        }

        // Without such an event, selected tree items are deselected, leaving only default-action
        // items for the clipboard.
        if (!eTreeAction) {
            for (ToolGraph tg : grphs) {
                if (!defaultAction(tg)) {
                    doc.getGraphicManager().setSelected(tg, false);
                }
            }
        }
    }

    public static final CmdClipboardCopy getCopyCmd(Document doc, List<ToolGraph> grphs) {
        doSelectionForCopyCut(doc, grphs);
        return new CmdClipboardCopy(doc);
    }

    @Override
    public void selectedCopy() {
        ArrayList<ToolGraph> grphs = getGraphicManager().getSelectedGraphs();

        Command cmd = getCopyCmd(getDoc(), grphs);
        cmd.firstdo();
        getDoc().addCommandUndo(cmd);
    }

    public static final Command getCutCmd(Document doc, List<ToolGraph> grphs) {
        doSelectionForCopyCut(doc, grphs);
        return new CmdClipboardCut(doc);
    }

    @Override
    public void selectedCut() {
        ArrayList<ToolGraph> grphs = getGraphicManager().getSelectedGraphs();

        Command cmd = getCutCmd(getDoc(), grphs);
        cmd.firstdo();
        getDoc().addCommandUndo(cmd);
    }

    @Override
    public CmdClipboardPaste getCmdClipboardPaste() {
        return new ECmdClipboardPaste(getDoc());
    }

    @Override
    public void selectedPasteAndRenum() {
        CmdClipboardPaste cmd = getCmdClipboardPaste();
        // Works like a paste, but with automatic renumbering and renaming turned on before it
        // runs.
        cmd.setAutoRenumAndRename(true);
        cmd.firstdo();
        getDoc().addCommandUndo(cmd);
    }

    /**
     * True for ordinary graphics. False for null, for nodes, links and columns, and for any group
     * that holds one of those at any depth.
     */
    public static final boolean defaultAction(ToolGraph tg) {
        if (tg == null) {
            return false;
        }
        if (tg instanceof EToolNode || tg instanceof EToolLink || tg instanceof EToolColumn) {
            return false;
        }
        if (tg instanceof ToolGroup) {
            Group grp = ((ToolGroup) tg).getGroup();
            for (ToolGraph tgInGrp : grp) {
                if (!defaultAction(tgInGrp)) {
                    return false;
                }
            }
        }

        return true;
    }

    private static final boolean branchAction(ToolGraph tg) {
        if (tg == null) {
            return false;
        }
        if (tg instanceof EToolLink) {
            return true;
        }
        return false;
    }

    private static final boolean barrierAction(ToolGraph tg) {
        if (tg == null) {
            return false;
        }
        if (tg instanceof EToolBarrier) {
            return true;
        }
        return false;
    }

    private static final boolean sequenceAction(ToolGraph tg) {
        if (tg == null) {
            return false;
        }
        if (tg instanceof EToolSequence) {
            return true;
        }
        return false;
    }

    private static final boolean eTreeAction(ToolGraph tg) {
        if (tg == null) {
            return false;
        }
        if (tg instanceof EToolInitEvt) {
            return true;
        }
        return false;
    }

    /**
     * Searches nested groups depth-first and stops at the first EToolInitEvt found.
     */
    private static final boolean eTreeActionGrp(ToolGroup tg) {
        Group grp = tg.getGroup();
        for (ToolGraph tgInGrp : grp) {
            if (tgInGrp instanceof ToolGroup && eTreeActionGrp((ToolGroup) tgInGrp)) {
                return true;
            } else if (eTreeAction(tgInGrp)) {
                return true;
            }
        }

        return false;
    }


    public static final Command getDeleteCmd(Document doc, List<ToolGraph> grphs) {
        CmdArrayFailable cmds = new CmdArrayFailable(doc);

        // A set, so an item picked both directly and through its page is deleted only once.
        Set<ToolGraph> selected = new HashSet<>();

        for (ToolGraph tg : grphs) {
            if (defaultAction(tg)) {
                selected.add(tg);
            }
        }
        // Each selected EToolInitEvt adds every non-default item of its page, so removing the
        // event removes its whole tree.
        for (ToolGraph tg : grphs) {
            if (eTreeAction(tg)) {
                Page parentPage = tg.getParentPage();

                for (Iterator i = parentPage.iterator(); i.hasNext();) {
                    ToolGraph ptg = (ToolGraph) i.next();
                    if (!defaultAction(ptg)) {
                        selected.add(ptg);
                    }
                }
            }
        }

        if (selected.size() > 0) {
            // Items handled by the bulk delete are removed from the caller's list, so the loops
            // below do not build a second command for them.
            grphs.removeAll(selected);
            CmdClipboardDeleteTools cmd = new CmdClipboardDeleteTools(doc, selected);
            cmd.setDisplayDetails(true);
            cmds.add(cmd, CmdArrayFailable.RollBackMode.RollBack_On_noEffect);
        }

        // Barriers, then branches, then sequences each get their own removal command, added in
        // that order after the bulk delete. Each is added with the RollBack_On_noEffect mode.
        for (ToolGraph tg : grphs) {
            if (barrierAction(tg)) {
                ECmdRemoveBarrier cmd = new ECmdRemoveBarrier(doc, (EToolBarrier) tg);
                cmds.add(cmd, CmdArrayFailable.RollBackMode.RollBack_On_noEffect);
            }
        }

        for (ToolGraph tg : grphs) {
            if (branchAction(tg)) {
                ECmdRemoveBranch cmd = new ECmdRemoveBranch(doc, tg);
                cmds.add(cmd, CmdArrayFailable.RollBackMode.RollBack_On_noEffect);
            }
        }

        for (ToolGraph tg : grphs) {
            if (sequenceAction(tg)) {
                ECmdRemoveSequence cmd = new ECmdRemoveSequence(doc, tg);
                cmds.add(cmd, CmdArrayFailable.RollBackMode.RollBack_On_noEffect);
            }
        }

        // An empty command array is returned when nothing matched.
        return cmds;
    }
}
