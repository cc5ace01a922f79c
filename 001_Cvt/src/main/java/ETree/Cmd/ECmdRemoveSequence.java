/*
 * Removes a sequence of the event tree. A sequence not attached to a column is deleted alone
 * through a clipboard delete. Otherwise firstdo walks back from the sequence through success links
 * to the first failure link and removes that whole branch with ECmdRemoveBranch. The static
 * selectSequence adds to the selection the graphics of every logical that references a link
 * through "RefLink"; ECmdRemoveBranch uses it to build its delete selection.
 */
package ETree.Cmd;

import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.ContextualCommand;
import Cvt.Cmd.CopyPaste.CmdClipboardDelete;
import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Mediator;

import ETree.Doc.ELogInitEvt;
import ETree.Doc.ELogLink;
import ETree.Doc.ELogSequence;
import ETree.Doc.EToolSequence;

import java.util.Collection;

public class ECmdRemoveSequence extends AbstractContextualCommand implements ContextualCommand {

    private EToolSequence _srcEToolSequence;
    /**
     * Holds the single delete or branch removal command run by firstdo; undo and redo delegate to
     * it.
     */
    private CmdArray _cmds;

    public ECmdRemoveSequence(Document doc, ToolGraph link) {
        this(doc, null, link);
    }

    public ECmdRemoveSequence(Document doc) {
        this(doc, null, doc.getGraphicManager().getSelectedGraph());
    }

    public ECmdRemoveSequence(Document doc, ELogSequence eLogSequence) {
        // The graphic is resolved immediately, so both arguments reach the private constructor.
        this(doc, eLogSequence, doc.getMediator().getGraph(eLogSequence));
    }

    /**
     * Only one of the argument have to be specified
     *
     * @param doc
     * @param eLogSequence
     * @param eToolSequence
     */
    private ECmdRemoveSequence(Document doc, ELogSequence eLogSequence, ToolGraph eToolSequence) {
        // A null pair, or a graphic that is not an EToolSequence, leaves the fields null so
        // firstdo has no effect.
        super(doc);

        if (eLogSequence == null && eToolSequence == null) {
            return; // withoutEffect = true
        }

        if(eToolSequence != null && !(eToolSequence instanceof EToolSequence)) return;

        if (eLogSequence != null && eToolSequence == null) {
            eToolSequence = _doc.getMediator().getGraph(eLogSequence);
        }

        _srcEToolSequence = (EToolSequence) eToolSequence;
        _cmds = new CmdArray(_doc);
    }

    @Override
    public void firstdo() {
        // A missing sequence, or one no longer on its page, is treated as having nothing to
        // delete.
        if (_srcEToolSequence == null || !_srcEToolSequence.getParentPage().contains(_srcEToolSequence)) {
            withoutEffect = true;
            return;
        }

        ELogSequence logSequence = (ELogSequence) _doc.getMediator().getLogical(_srcEToolSequence);
        if (logSequence.getColumn() == null) { // not attached to a column: delete the sequence alone
            _doc.getGraphicManager().clearAllSelection();
            _doc.getGraphicManager().setSelected(_srcEToolSequence, true);
            CmdClipboardDelete cmd = new CmdClipboardDelete(_doc);
            cmd.firstdo();
            _cmds.add(cmd);
            return;
        }

        // walk back to the first non-success link, then remove its branch
        ELogLink logFailure = null;
        LogNode logNode = logSequence;
        // Uses only the first incoming link of each node and climbs while it is a success link
        // (type 0). For example, sequence ← success ← N ← failure stops at the failure link into
        // N.
        while (!(logNode instanceof ELogInitEvt)) {
            // Every node passed before the init event needs an incoming link; with none, next()
            // throws NoSuchElementException.
            LogLink inLink = logNode.getInLinks().iterator().next();

            int type = inLink.getLongProperty("SuccessType").intValue();
            if (type == 0) {
                logNode = inLink.getSrc();
            } else {
                logFailure = (ELogLink) inLink;
                break;
            }
        }
        // If only success links lead back to the init event, logFailure stays null and
        // ECmdRemoveBranch, given no link, has no effect.
        ECmdRemoveBranch cmdRemoveBranch = new ECmdRemoveBranch(_doc, logFailure);
        cmdRemoveBranch.firstdo();
        _cmds.add(cmdRemoveBranch);
    }

    /**
     * Adds to the current selection without clearing it; referencing logicals that have no graphic
     * are skipped.
     */
    static public void selectSequence(Document doc, ToolLink link) {
        Mediator med = doc.getMediator();
        GraphManager grphMng = doc.getGraphicManager();

        ELogLink logLink = (ELogLink) med.getLogical(link);
        Collection<Logical> logs = logLink.getParentUsers("RefLink");

        for (Logical log : logs) {
            ToolGraph tg = med.getGraph(log);
            if (tg != null) {
                grphMng.setSelected(tg, true);
            }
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
