/*
 * Undoable command that links a WithBooleanReference logical to a BooleanReference, or removes
 * that link, through its "Boolref" property. The reference comes from setReferenceToUse, from
 * setClearRef, or else from a modal selection dialog shown by firstdo. Cancelling the dialog,
 * choosing the current reference, or failing the canBeRef check ends with no effect. The property
 * change itself is done by a CmdLogModifierFormatLogical, and each event-tree page holding an
 * impacted graph is reorganised by an ECmdOrganisePage; all these sub-commands sit in one CmdArray
 * that redo and undo replay, after which resources of the impacted graphs are refreshed.
 */
package Bool.Cmd;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Res.ResAralia;
import Bool.WithBooleanReference;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.SelectLogs.PanelSelectBoolRef;
import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Mediator;

import ETree.Cmd.ECmdOrganisePage;

import Util.Swing.CvtOptionPane;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class CmdUseReference extends AbstractContextualCommand {

    /**
     * The constructor asserts it is non-null and a WithBooleanReference, and firstdo casts it to
     * that type.
     */
    private final Logical _withReference;
    private FormatLogicals _oldRef;
    private FormatLogicals _newRef;
    /**
     * Null means either not chosen yet or, together with _clearRef, remove the reference.
     */
    private Logical        _referenceToUse;
    private boolean _clearRef = false;

    /**
     * Holds the sub-commands firstdo already ran; redo and undo act only through it.
     */
    private CmdArray                     _cmds;

    public CmdUseReference(Document doc, Logical withReference) {
        super(doc);
        assert( withReference != null && withReference instanceof WithBooleanReference );
        _withReference = withReference;
        _cmds = new CmdArray(doc);
    }

    /**
     * Presetting a reference makes firstdo skip the dialog.
     */
    public void setReferenceToUse( Logical ref )
    {
        assert (ref instanceof BooleanReference);
        _referenceToUse = ref;
    }

    public Logical getReferenceUsed() { return _referenceToUse; }


    /**
     * With no preset reference, this skips the dialog and makes firstdo remove the existing link.
     */
    public void setClearRef() {
        _clearRef = true;
    }

    /**
     * One dialog shared by all instances; it starts null with code -1 and is rebuilt whenever
     * appl.needRefresh reports it stale for the stored code.
     */
    private static DefaultBoxDialogEx __box;
    private static int __codeRefresh = -1;

    private DefaultBoxDialogEx getBox() {
        _doc.getAppl().getCurrentModal();

        Appl appl = Appl.getAppl();
        if (appl.needRefresh(__box, __codeRefresh)) {
            __box = new DefaultBoxDialogEx(appl.getFrame(), new PanelSelectBoolRef());
            __box.setTitle(ResAralia.getString("DLG_PANEL_BOOL_REFERENCE_COL"));
            __codeRefresh = appl.getCodeRefresh();
        }
        return __box;
    }

    @Override
    public void firstdo() {
        assert _withReference != null;
        _oldRef = _withReference.getFLProperty("Boolref");
        // Compared by identity with the chosen reference below, so reselecting the current one
        // does nothing.
        Logical olfRefLog = _oldRef == null ? null : _oldRef.getFirstLogical();
        if (_referenceToUse == null && !_clearRef) {
            DataManager mng = _doc.getLogicalManager();
            DefaultBoxDialogEx box = getBox();
            PanelSelectBoolRef panel = (PanelSelectBoolRef) box.getPanel();
            panel.init(_doc.getGraphicManager(), mng);
            panel.setWithRefLog(_withReference);
            panel.setSelectedItem(olfRefLog);

            if (!box.DoModal()) {
                withoutEffect = true;
                return;
            }
            _referenceToUse = panel.getSelectedItem();
        }

        // Also covers clearing when there was no reference, since both sides are then null.
        if (_referenceToUse == olfRefLog) {
            withoutEffect = true;
            return;
        }

        if (_referenceToUse == null) {
            _newRef = null;
        }
        else {
            // Vérifie que l'on peut avoir cette référence
            final StringBuilder msg = new StringBuilder();
            boolean canBeRef = BooleanReferenceUtils.canBeRef((WithBooleanReference) _withReference, (BooleanReference) _referenceToUse, msg);

            if ( ! canBeRef )
            {
                // Shows the text canBeRef wrote into msg, then leaves the property unchanged.
                CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(), msg.toString());
                withoutEffect = true;
                return;
            }

            // The new value links the chosen reference to the edited logical; the null branch
            // above clears it instead.
            _newRef = FormatLogicals.createUnAttachedFormatLogicals(_referenceToUse, _withReference);
        }

        CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(_doc, _withReference, "Boolref", _newRef );
        // Run now and recorded, so later redo and undo replay the array instead of repeating the
        // dialog and checks.
        cmd.firstdo();
        _cmds.add(cmd);

        // Gathered after the change so the refreshed resources reflect the new reference.
        Collection<? extends ToolGraph> tgs = getImpactedGraphs();
        updateRessource(tgs);

        // Remembers pages already organised so a page showing several impacted graphs is organised
        // once; only pages with the ETREE manager type qualify.
        Set<Page> etreePages = new HashSet<>();
        for (ToolGraph toolGraph : tgs) {
            if (toolGraph.getParentPage() != null && DataManagerTypes.ETREE == toolGraph.getParentPage().getMngType() && !etreePages.contains(toolGraph.getParentPage())){
                ECmdOrganisePage cmdOrganizePage = new ECmdOrganisePage(_doc);
                cmdOrganizePage.setCurrentPage(toolGraph.getParentPage());
                cmdOrganizePage.firstdo();
                _cmds.add(cmdOrganizePage);
                etreePages.add(toolGraph.getParentPage());
            }
        }
    }

    @Override
    public boolean isUndoable()  {
        return true;
    }

    @Override
    public void redo() {
        _cmds.redo();
        Collection<? extends ToolGraph> tgs = getImpactedGraphs();
        updateRessource(tgs);
    }

    @Override
    public void undo() {
        _cmds.undo();
        Collection<? extends ToolGraph> tgs = getImpactedGraphs();
        updateRessource(tgs);
    }

    /**
     * The edited logical's own graph plus one graph for each parent user; logicals with no graph
     * are skipped.
     */
    private Collection<? extends ToolGraph> getImpactedGraphs() {
        Collection<ToolGraph> tgs = new ArrayList<>();
        Mediator med = _doc.getMediator();
        ToolGraph tg = med.getGraph(_withReference);
        if ( tg != null ) tgs.add(tg);

        Collection<Logical> users = _withReference.getParentUsers();
        for(Logical logical: users) {
            tg = med.getGraph(logical);
            if ( tg != null ) tgs.add(tg);
        }

        return tgs;
    }

    private void updateRessource( Collection<? extends ToolGraph> tgs ) {
        for( ToolGraph toolGraph: tgs ){
            // The clip area is recorded both before and after updateRessources, so it covers the
            // graph's extent at both moments if the update changes it.
            addClipArea(toolGraph);
            toolGraph.updateRessources( null );
            addClipArea(toolGraph);
        }

        // One refresh after all graphs are updated.
        refresh();
    }
}
