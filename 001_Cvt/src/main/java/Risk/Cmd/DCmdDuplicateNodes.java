/*
 * Duplicates the selected links, states and barriers by running a copy and then a renumbering
 * paste. firstdo first narrows the selection to those three graphic types and warns when it had to
 * drop anything. It aborts with withoutEffect when nothing duplicable was selected. It then copies
 * the remaining selection and pastes it with automatic renaming. undo and redo delegate to the
 * recorded sub-commands.
 */
package Risk.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Cmd.CopyPaste.CmdClipboardCopy;
import Cvt.Cmd.CopyPaste.CmdPasteAndRenum;
import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.ToolGraph;
import Cvt.Util.LogicalRenamer;

import Risk.Doc.DToolBarrier;
import Risk.Doc.DToolLink;
import Risk.Doc.DToolState;
import Risk.Res.ResRisk;

import Util.Swing.CvtOptionPane;

import java.util.List;
import java.util.Map;

/**
 * Duplicate the selected links, states and barriers.
 */
public class DCmdDuplicateNodes extends Command {

    /**
     * Field initializers run after the super(doc) call in the constructor, so getDoc() is read
     * only once the base command has its document.
     */
    CmdArray _cmds = new CmdArray(getDoc());

    public DCmdDuplicateNodes(Document doc) {
        super(doc);
    }

    @Override
    public void firstdo() {
        Document doc = this.getDoc();
        GraphManager grpMng = doc.getGraphicManager();

        List<ToolGraph> selectedGraphs = grpMng.getSelectedGraphs();
        boolean containsADuplicableData = false, containsANonDuplicableData = false;
        // walk through selected nodes and unselect non duplicable data.
        for (ToolGraph graph : selectedGraphs) {
            // Any other graphic type is deselected here, so the later copy only sees links, states
            // and barriers.
            if (graph instanceof DToolLink || graph instanceof DToolState
                    || graph instanceof DToolBarrier) {
                containsADuplicableData |= true;
                continue;
            }
            containsANonDuplicableData |= true;
            grpMng.setSelected(graph, false);
        }
        // With an empty selection neither flag is set, so no dialog is shown and the copy and
        // paste still run.
        if (containsANonDuplicableData && !containsADuplicableData) {
            // warning when only unduplicable data are selected
            CvtOptionPane.showErrorDialog(getView(),
                    ResRisk.getString("MENU_DUPLICATE_SELECTION_ERROR_ONLY_NON_DUPL"));
            withoutEffect = true;
            return;
        }
        // In the mixed case the warning is shown and duplication continues with the reduced
        // selection.
        if (containsANonDuplicableData && containsADuplicableData) {
            // warning when unduplicable data will be ignored.
            CvtOptionPane.showErrorDialog(getView(),
                    ResRisk.getString("MENU_DUPLICATE_SELECTION_WARNING_NON_DUPL_ELEMENTS"));
        }

        // Do a "copy"
        CmdClipboardCopy cmdCopy = new CmdClipboardCopy(doc);
        // The copy is executed but not recorded, so undo and redo only replay the paste.
        cmdCopy.firstdo();

        // paste
        CmdPasteAndRenum cmdPaste = new CmdPasteAndRenum(doc);
        // The paste renumbers and renames the new elements, updates names inside descriptions, and
        // reuses an existing logical when a name clashes; the renamer map sets automatic renaming
        // for the listed logical type codes.
        cmdPaste.setAutoRenumAndRename(true);
        cmdPaste.setChangeNameInDesc(true);
        cmdPaste.setUsedExistingLogWhenConflictsName(true);
        // logical type codes to rename automatically on paste
        cmdPaste.setRenamers(Map.of(301, LogicalRenamer.AUTO_RENAME,
                304, LogicalRenamer.AUTO_RENAME, 48, LogicalRenamer.AUTO_RENAME,
                300, LogicalRenamer.AUTO_RENAME, 302, LogicalRenamer.AUTO_RENAME));
        cmdPaste.firstdo();
        // The paste is the only entry in _cmds, so undoing this command removes the pasted copies.
        _cmds.add(cmdPaste);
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
