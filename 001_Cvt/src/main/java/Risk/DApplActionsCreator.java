/*
 * Registers the Risk application's menu and toolbar actions in a shared action map, each under a
 * string key. Most document actions build a command, run it with firstdo and then push it on the
 * document's undo stack. Report export, data display and import actions run without an undo entry.
 * createApplActions must be called once the map and application exist; the private builders only
 * add entries and share no state beyond the two fields. Two static helpers filter the selection
 * down to links and check whether those links start from one source before a barrier is inserted.
 */
package Risk;

import Bool.Cmd.CmdComputeAlbizia;

import Computation.CmdShowSynthesisResults;
import Computation.DefaultResultSynthDisplayer;

import Cvt.Action.ContextualGrifAbstractAction;
import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Action.GrifActionMap;
import Cvt.Appl;
import Cvt.ApplActionsCreator;
import Cvt.ApplFrame;
import Cvt.Att.GRIFAttributes;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdRenumberNodes;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.ResIcon;

import ETree.Doc.BarrierMode;
import ETree.Doc.ELogBarrierLaw;
import ETree.EApplActionsCreator;

import Plugins.TE.TEAttributes;

import Risk.Cmd.DCmdCreateBarrier;
import Risk.Cmd.DCmdCreateFromExistingBarrier;
import Risk.Cmd.DCmdOrganisePage;
import Risk.Doc.DLogBarrierNode;
import Risk.Doc.DLogStateNode;
import Risk.Doc.DToolBarrier;
import Risk.Doc.DToolLink;
import Risk.Doc.DToolState;
import Risk.Export.Pdf.DCmdReport;
import Risk.Import.BowTieXP.DImportBowTieXP;
import Risk.Import.DImportFileHazop;
import Risk.Res.DToolBarrierIcon;
import Risk.Res.DToolStateIcon;

import Util.Bean.CvtBool;
import Util.CvtDesktop;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.KeyStroke;

/**
 * Builds the Risk-specific actions and stores them in the map passed in; it keeps no other state.
 */
public class DApplActionsCreator {

    /**
     * Target map for every action built here, shared with the generic builders called from
     * createApplActions and createActionDisplayFrame.
     */
    private final GrifActionMap _actionMap;
    /**
     * Gives access to the main frame for compute dialogs and is handed to importers, which open
     * their result in a new document.
     */
    private final Appl _appl;

    /**
     * Map key of the hidden initialisation action; that action is registered only when
     * documentation mode or TE attributes are active, so a lookup under this key can come back
     * empty otherwise.
     */
    public static final String ACTION_INIT_RISK_CO = "RiskCo.Doc.Init";

    public DApplActionsCreator(Appl appl, GrifActionMap actionMap) {
        this._appl = appl;
        this._actionMap = actionMap;
    }
    
    /**
     * Adds the common graphics tool actions first, then the Risk groups; each group uses its own
     * keys.
     */
    public void createApplActions() {
        ApplActionsCreator creator = new ApplActionsCreator(_appl, _actionMap);
        creator.createActionMenuToolsGraphicsRmk();
        createActionFiles();
        createActionDisplayFrame();
        createActionMenuTools();
        createActionMenuEdit();
        createActionMenuDataAndCompute();
    }
    
    /**
     * Both report actions differ only in the language code given to the report command before it
     * runs; exports do not change the model, so no undo entry is added.
     */
    private void createActionFiles() {
        this._actionMap.addAction("exportPDFFr_Risk", new DocGrifAbstractAction("MENU_TOOLS_REPORT_PDF_FR", null, null) {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                DCmdReport cmd = new DCmdReport(doc);
                cmd.setLanguage("fr");
                cmd.firstdo();
            }
        });
        
        this._actionMap.addAction("exportPDFEn_Risk", new DocGrifAbstractAction("MENU_TOOLS_REPORT_PDF_EN", null, null) {

            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                DCmdReport cmd = new DCmdReport(doc);
                cmd.setLanguage("en");
                cmd.firstdo();
            }
        });
        
        // The current document is ignored: the Hazop file is imported into a new document and null
        // is passed as the import target.
        this._actionMap.addAction("importHazop", new DocGrifAbstractAction("MENU_FILE_IMPORT_HAZOP", null, null) {
            @Override
            public void actionPerformed(final Document doc, ActionEvent ae) {
                DImportFileHazop cmd = new DImportFileHazop(_appl);
                cmd.importInNewDoc(null);
            }
        });
        
        // Built as a plain action with no document argument, since the BowTieXP import creates its
        // own new document.
        this._actionMap.addAction("importBowTieXP", new GrifAbstractAction("MENU_FILE_IMPORT_BOWTIE") {
            @Override
            public void actionPerformed(ActionEvent ae) {
                DImportBowTieXP cmd = new DImportBowTieXP(_appl);
                cmd.importInNewDoc();
            }
        });
    }

    
    /**
     * Actions for result display and Albizia computation, plus the TE barrier category and hidden
     * init actions, which are added only under the TE condition.
     */
    private void createActionMenuDataAndCompute() {
        this._actionMap.addAction("displayca", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_DISPLAY_RESULTS", null, null) {

            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                CmdShowSynthesisResults cmd = new CmdShowSynthesisResults(_appl.getFrame(), doc);
                cmd.firstdo();
            }
        });

        // Runs the Albizia computation with the default synthesis displayer for results.
        this._actionMap.addAction("albizia", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_RELAUNCH_ALBIZIA", ResIcon.getIcon("COMPUTE_RESTART"), null) {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                CmdComputeAlbizia cmd = new CmdComputeAlbizia(doc, _appl.getFrame());
                cmd.setResultDisplayer(new DefaultResultSynthDisplayer());
                cmd.firstdo();
                // When the computation reports no effect, nothing is pushed, so the undo stack
                // gets no empty entry.
                if (cmd.noEffect()) {
                    return;
                }
                doc.addCommandUndo(cmd);
            }

            // Key used to open the matching help page for this action.
            @Override
            public String getHelpId() {
                return "Calculs.Albizia.V2V4";
            }
        });

        if (CvtDesktop.isDocumentationMode() || TEAttributes.withTEAttributes()) {
            this._actionMap.addAction("barrierCaterogyTE", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_ADD_TE_BARRIER_CATEGORY", null, null) {

                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    GRIFAttributes.PredefinedAttr.ATT_CATEGORY.createCmd(doc);
                }
            });
            // Kept hidden from menus; it can only be triggered through the map under
            // ACTION_INIT_RISK_CO.
            DocGrifAbstractAction action = new DocGrifAbstractAction("USEMODE_BART_ACTION_INIT_DOC", null, null) {

                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    TEAttributes.createBarTAttributes(doc);
                }
            };
            action.setVisible(false);
            this._actionMap.addAction(ACTION_INIT_RISK_CO, action);

        }
    }
    
    
    /**
     * Three auto-layout actions on F7 variants: shift F7 for the selection, F7 for the current
     * page, ctrl F7 for every page.
     */
    private void createActionMenuEdit() {

        this._actionMap.addAction("autoLayoutSel", new DocGrifAbstractAction("MENU_EDIT_AUTO_LAYOUT_SELECTION", null, KeyStroke.getKeyStroke("shift F7")) {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                // The true flag restricts the layout to the current selection; the single-argument
                // form used below lays out the whole page.
                DCmdOrganisePage cmd = new DCmdOrganisePage(doc, true);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        });

        this._actionMap.addAction("autoLayout", new DocGrifAbstractAction("MENU_EDIT_AUTO_LAYOUT_PAGE", null, KeyStroke.getKeyStroke("F7")) {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                DCmdOrganisePage cmd = new DCmdOrganisePage(doc);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        });

        this._actionMap.addAction("autoLayoutAll", new DocGrifAbstractAction("MENU_EDIT_AUTO_LAYOUT_ALL", null, KeyStroke.getKeyStroke("ctrl F7")) {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {

                // Each page gets its own layout command, run at once and gathered in one CmdArray,
                // so a single undo reverts all pages; a document with no pages still pushes an
                // empty array.
                CmdArray cmds = new CmdArray(doc);
                for (Page pg : doc.getGraphicManager().getPages()) {
                    DCmdOrganisePage cmdOrganise = new DCmdOrganisePage(doc);
                    cmdOrganise.setCurrentPage(pg);
                    cmdOrganise.firstdo();
                    cmds.add(cmdOrganise);
                }
                doc.addCommandUndo(cmds);
            }
        });
    }
    
    /**
     * Adds the matrix display actions from the ETree builder, then one data-panel action per Risk
     * data kind, each with a key, a title resource, a menu resource and an icon.
     */
    private void createActionDisplayFrame() {
        EApplActionsCreator eActions = new EApplActionsCreator(this._appl, this._actionMap);
        eActions.createActionDisplayFrameMatrices();
        
        // State panel icon is set up as a button icon; the barrier-kind panels below use barrier
        // icons sized to the frame icon size.
        ApplActionsCreator.createActionsDataPanel(this._actionMap, "dstates",
                "GLOBAL_RISK_STATE_INTERN", "MENU_DATA_AND_COMPUTE_STATES",
                new DToolStateIcon().configure(ToolIcon.IconConfiguration.BUTTON));

        ApplActionsCreator.createActionsDataPanel(this._actionMap, "dbarriers",
                "GLOBAL_BARRIER", "MENU_DATA_AND_COMPUTE_BARRIERS",
                new DToolBarrierIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize(), false, BarrierMode.BARRIER));

        ApplActionsCreator.createActionsDataPanel(this._actionMap, "dconditionalsevents",
                "GLOBAL_BARRIER_CONDITIONAL", "MENU_DATA_AND_COMPUTE_CONDITIONALS_EVENTS",
                new DToolBarrierIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize(), false, BarrierMode.CONDITIONAL_MODIFIER));

        ApplActionsCreator.createActionsDataPanel(this._actionMap, "denablingevents",
                "GLOBAL_BARRIER_ENABLING_EVENT", "MENU_DATA_AND_COMPUTE_ENABLING_EVENT",
                new DToolBarrierIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize(), false, BarrierMode.ENABLING_EVENT));
        
        // The two verification and solution panels share one resource for title and menu and have
        // no icon.
        ApplActionsCreator.createActionsDataPanel(this._actionMap, "verifER",
                "MENU_PANEL_VERIF_ER", "MENU_PANEL_VERIF_ER", null);
        
        ApplActionsCreator.createActionsDataPanel(this._actionMap, "barrierSol",
                "MENU_PANEL_BARRIER_SOL", "MENU_PANEL_BARRIER_SOL", null);    
    }
    
    
    /**
     * Context-menu actions that work on the current selection: barrier insertion, CCE and to-study
     * toggles, plus node renumbering.
     */
    private void createActionMenuTools() {
        this._actionMap.addAction("createNewBarriere", new ContextualGrifAbstractAction("ACTION_INSERT_NEW_BARRIER") {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                // An empty or missing selection does nothing; a selection that holds anything but
                // links still reaches the command, with an empty link list.
                if(this._selection == null || this._selection.size() < 1) {
                    return;
                }
                List<ToolGraph> links = getSelectedToolLink(this._selection);
                boolean sameSource = areFromSameSource(links);
                
                DCmdCreateBarrier cmdCreate = new DCmdCreateBarrier(doc, links, sameSource, BarrierMode.BARRIER);
                // View updates are turned off for this command before it runs.
                cmdCreate.setupdateView(false);
                cmdCreate.firstdo();
                doc.addCommandUndo(cmdCreate);
            }
        });
        
        this._actionMap.addAction("createExistingBarriere", new ContextualGrifAbstractAction("ACTION_INSERT_EXISTING_BARRIER") {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                if(this._selection == null || this._selection.size() < 1) {
                    return;
                }
                List<ToolGraph> links = getSelectedToolLink(this._selection);
                boolean sameSource = areFromSameSource(links);
                
                DCmdCreateFromExistingBarrier cmd = new DCmdCreateFromExistingBarrier(doc, links, sameSource);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        });
        
        this._actionMap.addAction("makeCCE", new ContextualGrifAbstractAction("ACTION_MAKE_CCE") {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                // Assumes the first selected item is a state; any other kind makes the cast fail.
                DToolState state = (DToolState)this.getFirst();
                DLogStateNode log = (DLogStateNode)doc.getMediator().getLogical(state);
                // Flips the current CCE flag: a state without the flag gets true, one with it gets
                // false.
                boolean isCCE = !log.isBoolProperty("CCE");
                // The change goes through a property command, not a direct set, so undo can
                // restore the old value.
                CmdLogChgDataProperty cmdLogChg = new CmdLogChgDataProperty(doc, log, "CCE", new CvtBool(isCCE));
                cmdLogChg.firstdo();
                doc.addCommandUndo(cmdLogChg);
            }
        });
        
        this._actionMap.addAction("renumberNodes", new DocGrifAbstractAction("ACTION_RENUMBER_NODES_BAR_STATE") {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                // Types de noeuds a renumeroter (barrieres, etats, operateurs)
                CmdRenumberNodes renumNodesCmd = new CmdRenumberNodes(doc, 301, 304, 302);
                renumNodesCmd.firstdo();
                doc.addCommandUndo(renumNodesCmd);
            }
        });
        
        this._actionMap.addAction("makeToStudy", new ContextualGrifAbstractAction("ACTION_MAKE_TO_STUDY") {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                // Assumes the first selected item is a barrier; the to-study flag is toggled on
                // the barrier's law, not on the node itself.
                DToolBarrier barrier = (DToolBarrier)this.getFirst();
                DLogBarrierNode node = (DLogBarrierNode)doc.getMediator().getLogical(barrier);
                ELogBarrierLaw law = node.getBarrierLaw();
                boolean isToStudy = !law.isBoolProperty("toStudy");
                CmdLogChgDataProperty cmdLogChg = new CmdLogChgDataProperty(doc, law, "toStudy", new CvtBool(isToStudy));
                cmdLogChg.firstdo();
                doc.addCommandUndo(cmdLogChg);
            }
        });
    }
    
    /**
     * Keeps the selection only if every element is a link: [link, link] yields both, while [link,
     * state] yields an empty list at the first non-link.
     */
    private static List<ToolGraph> getSelectedToolLink(List<ToolGraph> selection) {
        List<ToolGraph> lk = new ArrayList<>();
        for(ToolGraph tg : selection) {
            if(tg instanceof DToolLink) {
                lk.add(tg);
            } else {
                return new ArrayList<>();
            }
        }
        return lk;
    }
    
    /**
     * Compares each later link's source by reference with the first link's source, since previous
     * is never moved on; for links A→X, B→X, C→Y the answer is false because C's source differs
     * from A's. Non-links are skipped, and an empty or single-link list gives true.
     */
    private static boolean areFromSameSource(List<ToolGraph> selection) {
        boolean sameSource = true;
        DToolLink previous = null;
        for(ToolGraph tg : selection) {
            if(tg instanceof DToolLink) {
                DToolLink selectedLink = (DToolLink)tg;
                if(previous == null) {
                    previous = selectedLink;
                    continue;
                }
                if(previous.getSource() != selectedLink.getSource()) {
                    sameSource = false;
                }
            }
        }
        return sameSource;
    }
}
