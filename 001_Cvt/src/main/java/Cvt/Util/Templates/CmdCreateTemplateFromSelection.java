/*
 * Builds a template from the current selection. A new document of the same class is flagged as a
 * template. The switchable logicals used by the selection are brought into it, and then the
 * selection is pasted after them. CmdCreateTemplate then runs on that document to save it.
 * Everything moves through clipboard copy and paste, which changes the source document's
 * selection, and any paste without effect stops the command.
 */
package Cvt.Util.Templates;

import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Cmd.CopyPaste.CmdClipboardCopy;
import Cvt.Cmd.CopyPaste.CmdClipboardPaste;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.NodeReport;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Util.LogicalRenamer;

import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CmdCreateTemplateFromSelection extends AbstractContextualCommand {

    public CmdCreateTemplateFromSelection(Document doc) {
        super(doc);
    }

    /**
     * Gathers the logicals reachable from the graphics. Groups and glues recurse into their
     * members, a NodeReport contributes its observed node's logical, and any other graphic
     * contributes its own. Each found logical adds those it uses, and the HashSet drops
     * duplicates.
     */
    protected Set<Logical> findLogicalUsed(Collection<ToolGraph> tgs) {
        Set<Logical> logicalUsed = new HashSet<>();
        Mediator med = _doc.getMediator();
        for (ToolGraph tg : tgs) {
            if (tg instanceof ToolGroup) {
                ToolGroup tGrpe = (ToolGroup) tg;
                Group grpe = tGrpe.getGroup();
                logicalUsed.addAll(findLogicalUsed(grpe));
            } else if (tg instanceof ToolGlue) {
                ToolGlue tGlue = (ToolGlue) tg;
                logicalUsed.addAll(findLogicalUsed(tGlue.getGluedList()));
            } else if (tg instanceof NodeReport) {
                ToolNode tSrc = (ToolNode) ((NodeReport) tg).getObserved();
                Logical logSrc = med.getLogical(tSrc);
                if (logSrc != null) //A port or report point on unlinked node have no logical
                {
                    logSrc.findLogicalsUsed(logicalUsed);
                }
            } else {
                Logical logSrc = med.getLogical(tg);
                if (logSrc != null) //A port or report point on unlinked node have no logical
                {
                    logSrc.findLogicalsUsed(logicalUsed);
                }
            }
        }

        return logicalUsed;
    }

    /**
     * Copies each graphic alone from its own page and pastes it into dstDoc. It stops at the first
     * paste without effect; an empty list returns true.
     */
    private boolean importSwitchableInNewDoc(Document dstDoc, List<ToolGraph> toolsSwitchableNotOnCurrentPage) {
        for (ToolGraph tg : toolsSwitchableNotOnCurrentPage) {
            _grfManager.clearAllSelection();
            _grfManager.setSelected(tg, true);
            CmdClipboardCopy cmdCpy = new CmdClipboardCopy(_doc);
            cmdCpy.setCurrentPage(tg.getParentPage());
            cmdCpy.firstdo();

            CmdClipboardPaste cmdPaste = getCmdClipboardPaste(dstDoc);
            cmdPaste.firstdo();

            if (cmdPaste.noEffect()) {
                return false;
            }
        }
        return true;
    }

    private CmdClipboardPaste getCmdClipboardPaste(Document doc) {
        // Each paste reuses an existing logical on a name conflict and renumbers and renames
        // automatically. Every renamable data type maps to the same NORENAME renamer, so types 3
        // and 7 both map to one renamer.
        CmdClipboardPaste cmdPaste = doc.getCmdClipboardPaste();
        cmdPaste.setUsedExistingLogWhenConflictsName(true);
        cmdPaste.setAutoRenumAndRename(true);

        int[] types = doc.getLogicalManager().getRenamableLogTypes();
        LogicalRenamer renamer = new LogicalRenamer(LogicalRenamer.RenamerType.NORENAME);
        Map<Integer, LogicalRenamer> mapDatatypeRenamer = new HashMap<>();
        for (int i = 0; i < types.length; i++) {
            mapDatatypeRenamer.put(types[i], renamer);
        }
        cmdPaste.setRenamers(mapDatatypeRenamer);
        return cmdPaste;
    }

    @Override
    public void firstdo() {
        Document docTmp = null;
        try {
            // Needs a no-argument constructor; on failure the error is logged and the command ends
            // without effect.
            docTmp = _doc.getClass().newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            assert false; //Documents should have constructor with no param
            Loggeur.log(Loggeur.SEVERE, e);
            withoutEffect = true;
            return;
        }
        docTmp.setFlag(Document.TEMPLATE_FLAG);
        docTmp.setAppl(_doc.getAppl());
        docTmp.initDoc();

        DataManager mng = _doc.getLogicalManager();
        Mediator med = _doc.getMediator();

        List<ToolGraph> toolsSwitchableNotOnCurrentPage = new ArrayList<>();
        Set<Logical> logUsed = findLogicalUsed(_graphsList);
        // A switchable logical whose graphic is on the current page joins the graphics to copy.
        // One on another page is collected for separate import, and one without a graphic is
        // skipped.
        for (Logical log : logUsed) {
            if (mng.isSwitchable(log.getDataType())) {
                ToolGraph tg = med.getGraph(log);
                if (tg == null) {
                    continue;
                }

                if (tg.getParentPage() == _page) {
                    _graphsList.add(tg);
                } else {
                    toolsSwitchableNotOnCurrentPage.add(tg);
                }
            }
        }

        // Graphics from other pages are pasted first, so they already exist in the temporary
        // document when the selection is pasted, where name conflicts reuse the existing logical.
        if (!importSwitchableInNewDoc(docTmp, toolsSwitchableNotOnCurrentPage)) {
            withoutEffect = true;
            return;
        }

        // The selection becomes exactly the collected graphics, copied from the current page.
        _grfManager.clearAllSelection();
        _grfManager.setSelected(_graphsList, true);
        CmdClipboardCopy cmdCpy = new CmdClipboardCopy(_doc);
        cmdCpy.setCurrentPage(_page);
        cmdCpy.firstdo();

        CmdClipboardPaste cmdPaste = getCmdClipboardPaste(docTmp);
        cmdPaste.firstdo();

        if (cmdPaste.noEffect()) {
            withoutEffect = true;
            return;
        }

        // CmdCreateTemplate shows its own dialog and file chooser on the temporary document; its
        // outcome does not change this command's withoutEffect.
        CmdCreateTemplate cmdCreateTemplate = new CmdCreateTemplate(docTmp);
        cmdCreateTemplate.firstdo();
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
