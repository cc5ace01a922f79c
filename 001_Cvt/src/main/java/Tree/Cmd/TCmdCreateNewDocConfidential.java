/*
 * Collects every node under a gate flagged confidential and asks for a target file. It then
 * deletes the drawings of those nodes page by page, saves to that file and undoes the deletions.
 * The gate itself is kept, and only what lies below it is removed. The command is marked without
 * effect and is not undoable, so it records nothing to undo.
 */
package Tree.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Cmd.CopyPaste.CmdClipboardDelete;
import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.NodeObserver;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Tree.Doc.LogGate;
import Tree.Res.ResTree;

import Util.Logging.GRIFMessages;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Saves a copy of the fault tree without what lies under its confidential gates: their sub-trees
 * are removed, the copy is written to the file the user chooses, and the document is then
 * restored as it was. The problems met are added to the given messages.
 */
public class TCmdCreateNewDocConfidential extends Command
{
    /**
     * Receives a warning when no confidential gate hides anything, and an error when the save
     * fails.
     */
    private final GRIFMessages _msgs;

    public TCmdCreateNewDocConfidential(Document doc, GRIFMessages msgs)
    {
        super(doc);
        _msgs = msgs;
    }

    @Override
    public void firstdo()
    {
        // the current document is left unchanged
        withoutEffect = true;
        Set<LogNode> hidden = new HashSet<>();
        Iterator<? extends Logical> gates = _doc.getLogicalManager().iterator(DataTypes.GATES);
        while (gates.hasNext())
        {
            Logical log = gates.next();
            if (!log.isBoolProperty(LogGate.PROPERTY_CONFIDENTIAL))
                continue;
            Set<LogNode> below = new HashSet<>();
            // The logical flags are reset before each walk, so every confidential gate is searched
            // from the same cleared state.
            _doc.getLogicalManager().setFlagLogicals(0L);
            ((LogGate) log).getPreviousNodesRec(below, 5, 0);
            // The walk includes the gate itself. Removing it keeps the confidential gate in the
            // copy and hides only what lies beneath it.
            below.remove(log);
            hidden.addAll(below);
        }
        // With nothing to hide, the user is warned and no file is asked for.
        if (hidden.isEmpty())
        {
            _msgs.addWarning(ResTree.getString("ACTION_CONFIDENTIALITY_NO_GATE"));
            return;
        }
        File file = _doc.getAppl().chooserSaveAsFile(_doc.getExtNameDoc(), null, true);
        // A cancelled chooser ends the command before anything is deleted.
        if (file == null)
            return;

        GraphManager grfManager = _doc.getGraphicManager();
        CmdArray cmds = new CmdArray(_doc);
        for (Iterator<Page> pages = grfManager.pageIterator(); pages.hasNext();)
        {
            Page page = pages.next();
            List<ToolGraph> toDelete = new ArrayList<>();
            // Each hidden node is deleted along with those of its observers that are graphics on
            // the same page, so no drawing there is left referring to a removed node.
            for (ToolGraph tg : page)
                if (tg instanceof ToolNode && hidden.contains(_doc.getMediator().getLogical(tg)))
                {
                    toDelete.add(tg);
                    for (NodeObserver obs : ((ToolNode) tg).getObservers())
                        if (obs instanceof ToolGraph && ((ToolGraph) obs).getParentPage() == page)
                            toDelete.add((ToolGraph) obs);
                }
            if (toDelete.isEmpty())
                continue;
            // The selection is reduced to exactly the graphics to delete, which the clipboard
            // delete then removes on this page.
            grfManager.setSelectAllGraph(page, false);
            grfManager.setSelected(toDelete, true);
            CmdClipboardDelete delete = new CmdClipboardDelete(_doc);
            delete.setCurrentPage(page);
            delete.firstdo();
            // Each page's delete is kept, so all pages can be undone together after the save.
            cmds.add(delete);
        }
        if (!_doc.doSave(file, false, false))
            _msgs.addError(ResCvt.getString("DLG_MSG_FILE_SAVE_ERROR") + file.getPath());
        // This runs whether or not the save succeeded, putting back every deleted graphic so the
        // open document ends as it was.
        cmds.undo();
    }

    @Override
    public void undo()
    {
    }

    @Override
    public void redo()
    {
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }
}
