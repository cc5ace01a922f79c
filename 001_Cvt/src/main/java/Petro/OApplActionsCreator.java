/*
 * Builds the application-specific user actions (menu entries, toolbar controls and debug tools)
 * and registers each one in the shared GrifActionMap under a string key. Most actions follow one
 * pattern: build a command for the current document, run it with firstdo, then push it onto the
 * document's undo stack with addCommandUndo. Other actions open dialogs or frames, or flip
 * document options. createApplActions must be called after construction; it fills the map group by
 * group and then adds the grouping and simulation actions. The inner DisplayContribAction keeps at
 * most one contributors dialog open and closes it when the simulator is lost or the current
 * document changes.
 */
package Petro;

import TalveVel.Bloc.DividerLinkIcon;
import TalveVel.Bloc.KooNLinkIcon;

import Computation.Batch.CmdAutoBatchLaunch;
import Computation.Batch.CmdManualBatchLaunch;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Action.GrifAbstractCheckAction;
import Cvt.Action.GrifActionMap;
import Cvt.Action.GrifUIAction;
import Cvt.Appl;
import Cvt.ApplActionsCreator;
import Cvt.ApplFrame;
import Cvt.Bloc.BlocContextualActionsManager;
import Cvt.Bloc.CmdOrganiseBlocPage;
import Cvt.Bloc.ConnectorIcon;
import Cvt.Bloc.LogConnect;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCleanConnectors;
import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Cmd.CmdImportDocument;
import Cvt.Cmd.Command;
import Cvt.Ctrl.ToolBar.CvtJToolBar;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.LogNode;
import Cvt.Mediator;
import Cvt.Option.OptionsTools;
import Cvt.Res.Icon.ToolDataIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.ResIcon;
import Cvt.Util.Mem.CommandHistoCleaning;

import Moca.Computation.CmdComputeMoca;
import Moca.Computation.MultiPC.MocaCmdBinMerger;
import Moca.Computation.MultiPC.MocaCmdGenerateMultiPC;

import Petri.ApplSimul;
import Petri.Doc.PSimulator;
import Petri.Res.ProfilsIcon;
import Petri.Res.ResPetri;
import Petri.Simul.PSimulAbstractAction;

import Petro.Box.OPanelEditDates;
import Petro.Cmd.OCmdAutoBatchLaunch;
import Petro.Cmd.OCmdBatchLaunch;
import Petro.Cmd.OCmdCleanFailuresOfPerfectComp;
import Petro.Cmd.OCmdComputeMoca;
import Petro.Cmd.OCmdCreateGlueGroup;
import Petro.Cmd.OCmdCreateGroupEx;
import Petro.Cmd.OCmdEditBlocFailures;
import Petro.Cmd.OCmdEditBlocToolGroup;
import Petro.Cmd.OCmdEditContributions;
import Petro.Cmd.OCmdEditFlows;
import Petro.Cmd.OCmdExportToPetriFile;
import Petro.Cmd.OCmdExportToPetroOptimized;
import Petro.Cmd.OCmdRepearPropUtilities;
import Petro.Cmd.OCmdRepearVarNames;
import Petro.Computation.Ihm.Compared.CompareDocumentsResultsPanel;
import Petro.Computation.OCmdChangeMoca12Data;
import Petro.Computation.OCmdShowSynthesisResults;
import Petro.Doc.Blocs.OToolBlocGeneric;
import Petro.Doc.Blocs.OToolBlocProcessInput;
import Petro.Doc.Blocs.OToolBlocProcessOutput;
import Petro.Doc.Blocs.OToolBlocProcessProfiled;
import Petro.Doc.Blocs.OToolBlocRampUp;
import Petro.Doc.Blocs.OToolBlocRessourceCCF;
import Petro.Doc.Blocs.OToolBlocRessourceGeneric;
import Petro.Doc.Blocs.OToolBlocRessourceSpare;
import Petro.Doc.Blocs.OToolBlocRessourceTeam;
import Petro.Doc.Blocs.OToolBlocRessourceTimer;
import Petro.Doc.Blocs.OToolBlocStat;
import Petro.Doc.Blocs.OToolBlocTank;
import Petro.Doc.Blocs.OToolBlocTorch;
import Petro.Doc.Blocs.OToolBlocUtilityInput;
import Petro.Doc.Blocs.OToolBlocUtilityOutput;
import Petro.Doc.Connector.OToolConnectSep;
import Petro.Doc.Connector.OToolConnectTorch;
import Petro.Doc.OToolBloc;
import Petro.Doc.OToolTagOutput;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;
import Petro.Export.OExportOptimFlowPropagation;
import Petro.Export.OExportOptimSerialization;
import Petro.Res.ResPetro;
import Petro.Simul.Ihm.ContributorsPanel;
import Petro.Simul.OPanelSimulLegend;
import Petro.Simul.OSimulator;
import Petro.Util.AssocConnectorsUtils;
import Petro.Util.SerialSet;
import Petro.deprecated.OCmdOptimDocument;

import Sentinel.CvtHasp;

import Util.BoxDialog.BoxDialog;
import Util.BoxDialog.BoxDialogEX;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;

/**
 * Création des actions spécifiques à l'application.
 */
public class OApplActionsCreator {
    /** action key: display the simulation contributors */
    public static final String ACTION_SIMUL_DISPLAY_CONTRIBUTORS = "simulContibutors";

    /** action key: display the simulation contributors (advanced mode) */
    public static final String ACTION_SIMUL_DISPLAY_CONTRIBUTORS_DEBUG = "simulContibutorsDebug";

    /** action key: compare the results of different documents */
    public static final String COMPARE_RESULTS_FROM_DIF_DOCS = "compareResultsFromDifDocs";

    /**
     * Table that receives every action built here; each action is stored under the string key
     * passed to addAction.
     */
    private final GrifActionMap _actionMap;

    /**
     * Application the actions work against (frames, file chooser, delay control, view refresh). It
     * is cast to ApplSimul when the contributors actions are built and to OAppl in the file-import
     * actions, so the instance must have those types or a ClassCastException is thrown.
     */
    private final Appl _appl;

    /**
     * Constructeur.
     *
     * @param appl l'application
     * @param actionMap la table d'actions
     */
    public OApplActionsCreator(Appl appl, GrifActionMap actionMap) {
        // Only stores the two references; no action exists in the map until createApplActions
        // runs.
        _appl = appl;
        _actionMap = actionMap;
    }

    /** Créé les actions spécifiques à l'application. */
    public void createApplActions() {
        // Display-frame and data-panel actions are registered first, then debug, File, Edit and
        // Data/Compute groups, and finally the grouping and simulation actions below.
        createActionDisplayFrame();
        createActionDebug();
        createActionMenuFile();
        createActionMenuEdit();
        createActionMenuDataAndCompute();
        // Runs the group-creation command and then records it. The command has already been
        // applied by firstdo when it reaches the undo stack, so an undo reverses the applied
        // state.
        _actionMap.addAction("groupingEX",
            new DocGrifAbstractAction("MENU_GROUP_GROUP_EX", null, null) {
                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    Command cmd = new OCmdCreateGroupEx(doc);
                    cmd.firstdo();
                    doc.addCommandUndo(cmd);
                }

                // Links this action to the help topic key returned below.
                @Override
                public String getHelpId() {
                    return "Reseau.PagesGroupes";
                }
            });
        // Same run-then-record pattern as groupingEX, with null as the command's second
        // constructor argument.
        _actionMap.addAction("glueSubSys",
            new DocGrifAbstractAction("MENU_GROUP_SUBSYS_NEW") {
                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    OCmdCreateGlueGroup cmd = new OCmdCreateGlueGroup(doc, null);
                    cmd.firstdo();
                    doc.addCommandUndo(cmd);
                }
            });
        // Legend dialog, independent of any document, shown over the frame obtained from the
        // static Appl.getAppl() rather than from _appl.
        _actionMap.addAction("simulLegend",
            new GrifAbstractAction("MENU_SIMUL_LEGEND") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    BoxDialogEX box = new DefaultBoxDialogEx(
                        Appl.getAppl().getFrame(),
                        new OPanelSimulLegend()) {
                        // Replaces the dialog's default button set with the one selected by
                        // addButtons(true, false, false).
                        @Override
                        protected void addButtons() {
                            addButtons(true, false, false);
                        }
                    };
                    // The title is read from the ResPetri resources, while the contributors dialog
                    // below reads from ResPetro.
                    box.setTitle(ResPetri
                        .getString("SIMUL_DLG_LEGEND_TITLE"));
                    box.DoVisible();
                }
            });
        // Opens the frame registered under the same key as the menu label. Because getHelpId
        // returns null, no help topic is attached.
        _actionMap.addAction("simulViewEquipments",
            new GrifAbstractAction("MENU_SIMULATION_EQUIP_WINDOW",
                ResIcon.getIcon("SimulEqp"), null) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    _appl.displayFrame("MENU_SIMULATION_EQUIP_WINDOW");
                }

                @Override
                public String getHelpId() {
                    return null;
                }
            });
        // The standard contributors action is always registered. This line casts _appl to
        // ApplSimul while the map is being filled, so a non-simulation application fails at
        // startup rather than on click.
        _actionMap.addAction(ACTION_SIMUL_DISPLAY_CONTRIBUTORS, new DisplayContribAction((ApplSimul)_appl,
            "MENU_SIMUL_CONTRIBUTORS", false));
        // The advanced-mode variant is registered only when isVersionFullTotal() is true.
        // Otherwise its key is absent from the map.
        if (CvtHasp.getInstance().isVersionFullTotal()) {
            _actionMap.addAction(ACTION_SIMUL_DISPLAY_CONTRIBUTORS_DEBUG, new DisplayContribAction((ApplSimul)_appl,
                "MENU_SIMUL_CONTRIBUTORS_DEBUG", true));
        }
    }

    /* ------------------------------------------------------------------------------ */

    private class DisplayContribAction extends PSimulAbstractAction {
        /**
         * Fixed at construction. It selects the mode in which ContributorsPanel is built: false
         * for the standard action, true for the debug one.
         */
        private final boolean _advancedMode;
        /**
         * Last document seen by the change listener. It is null until the first change event, so
         * that first event never disables the action.
         */
        private Document _doc;
        /**
         * Contributors dialog currently shown by this action, or null. Only one is kept at a time.
         */
        private BoxDialogEX boxContributorsPanel = null;

        /**
         * Passes the MATRIX_RISK icon to the simulation action base class, then hooks the
         * application's document change notifications.
         */
        public DisplayContribAction(ApplSimul appl, String keyName, boolean advancedMode) {
            super(appl, keyName, ResIcon.getIcon("MATRIX_RISK"),null);
            this._advancedMode = advancedMode;
            // The same object is reused as an Appl for the document access below.
            Appl myappl = (Appl) appl;
            // disable the action (and close the panel) when the current document changes
            myappl.getDoc().addChangeListener(
                e -> {
                        // The document is compared by reference. For example, with _doc = A, a
                        // switch to B calls enable(null): the action is disabled and any open
                        // dialog is closed. An event that still reports A does nothing.
                        Document doc = myappl.getDocument();
                        if (_doc != null && doc != _doc) {
                            enable(null);
                        }
                        // Updated after the comparison, so the next event is checked against the
                        // document just seen.
                        _doc = doc;
                });
        }

        @Override
        protected void actionPerformed(Document doc) {
            // The document's logical manager must be a PetroManager, or the cast fails.
            PetroManager mng = (PetroManager)doc.getLogicalManager();
            OSimulator sim = mng.getSimulator();
            // Without a simulator, or with one that is not simulable, the action does nothing and
            // shows no message.
            if (sim != null && sim.isSimulable()) {
                // If the ContribToLossEnable document option is off, an explanatory message is
                // shown and no dialog opens.
                if (!doc.getDocOptions().isProperty("Moca", "ContribToLossEnable")) {
                    CvtOptionPane.showMessageDialog(
                        Appl.getAppl().getFrame(),
                        ResPetro.getString("MENU_SIMUL_CONTRIBUTORS_NOT_ACTIVATE"));
                    return;
                }
                // A second click first closes the previous dialog by sending it an "OK" action
                // event, the same way the user would confirm it. It then drops the reference, so
                // only the new dialog stays tracked.
                if (boxContributorsPanel != null) {
                    boxContributorsPanel.actionPerformed(new ActionEvent(boxContributorsPanel, ActionEvent.ACTION_PERFORMED, "OK"));
                    boxContributorsPanel = null;
                }
                // The new panel is bound to the document passed in and to this action's mode.
                boxContributorsPanel = new DefaultBoxDialogEx(
                    Appl.getAppl().getFrame(),
                    new ContributorsPanel(doc, _advancedMode));

                boxContributorsPanel.setTitle(ResPetro
                    .getString("MENU_SIMUL_CONTRIBUTORS"));
                // DoVisible is used here, while some other actions in this class call DoModal.
                boxContributorsPanel.DoVisible();
            }
        }

        @Override
        protected void enable(PSimulator sim) {
            // The enabled state depends only on the simulator: a null simulator, as passed by the
            // document-change listener, always gives false.
            boolean enable = (sim != null && sim.isSimulable());
            setEnabled(enable);
            // When disabling, any dialog still referenced is closed with the same "OK" event used
            // in actionPerformed.
            if (!enable && boxContributorsPanel != null) {
                boxContributorsPanel.actionPerformed(new ActionEvent(boxContributorsPanel, ActionEvent.ACTION_PERFORMED, "OK"));
            }
        }
    }

    /* ------------------------------------------------------------------------------ */
    private void createActionMenuFile() {
        // Export commands are run but never pushed onto the undo stack. After each export,
        // CommandHistoCleaning.cleanMemory(_appl) is called.
        _actionMap.addAction("saveAsRDP_simulated",
            new DocGrifAbstractAction(
                "MENU_FILE_EXPORT_PETRI_SIMULATED", null, null) {
                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    // The simulated and computed exports differ only in this boolean: true here,
                    // false in the next action.
                    OCmdExportToPetriFile cmd = new OCmdExportToPetriFile(doc, true);
                    cmd.firstdo();
                    CommandHistoCleaning.cleanMemory(_appl);
                }
            });
        // Same export as above, with false as the second argument.
        _actionMap.addAction("saveAsRDP_computed",
            new DocGrifAbstractAction(
                "MENU_FILE_EXPORT_PETRI_COMPUTED", null, null) {
                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    OCmdExportToPetriFile cmd = new OCmdExportToPetriFile(doc, false);
                    cmd.firstdo();
                    CommandHistoCleaning.cleanMemory(_appl);
                }
            });
        // Optimized export, following the same pattern: run, no undo record, then memory cleaning.
        _actionMap.addAction("saveAsPetroOptimised",
            new DocGrifAbstractAction("MENU_FILE_EXPORT_PETRO_OPTIMIZED", null, null) {
                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    OCmdExportToPetroOptimized cmd = new OCmdExportToPetroOptimized(doc);
                    cmd.firstdo();
                    CommandHistoCleaning.cleanMemory(_appl);
                }
            });
        // The icon is looked up from the application's own icon key. Unlike the exports, this
        // import is recorded for undo.
        _actionMap.addAction("importDoc",
                new DocGrifAbstractAction("MENU_FILE_IMPORT_PETRO",
                        ResIcon.getIcon(Appl.getAppl().getApplIconKey()), null){
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae) {
                        CmdImportDocument cmd = new CmdImportDocument(doc);
                        // Auto-rename is set before firstdo so that it applies while the import
                        // runs.
                        cmd.setAutoRename(true);
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                    }
                });
        // Asks for a file filtered on *.jbd. If the chooser returns null, for example when it is
        // cancelled, the action stops. Otherwise it hands the file to OAppl.selectedOpenImport
        // with 10 and true.
        _actionMap.addAction("jbdImport",
            new GrifAbstractAction("MENU_FILE_IMPORT_TALVEVEL", ResIcon.getIcon("TalveVel.svg"), null) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    File openFile = _appl.chooserOpenFile("*.jbd");
                    if (openFile == null) {
                        return;
                    }
                    ((OAppl) _appl).selectedOpenImport(openFile, 10, true);
                }
            });
        // Same flow for *.jbk files, passing 20 instead of 10 to selectedOpenImport.
        _actionMap.addAction("jbkImport",
            new GrifAbstractAction("MENU_FILE_IMPORT_BSTOK", ResIcon.getIcon("SelbeNex.svg"), null) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    File openFile = _appl.chooserOpenFile("*.jbk");
                    if (openFile == null) {
                        return;
                    }
                    ((OAppl) _appl).selectedOpenImport(openFile, 20, true);
                }
            });
        // Opens the comparison panel without needing a current document, since it is a plain
        // GrifAbstractAction.
        _actionMap.addAction(COMPARE_RESULTS_FROM_DIF_DOCS,
            new GrifAbstractAction("MENU_TOOLS_COMPARE_RESULTS_FROM_DIF_DOCS") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    DefaultBoxDialogEx box = new DefaultBoxDialogEx(_appl.getFrame(),
                        new CompareDocumentsResultsPanel()) {
                        // The empty override means this dialog adds no buttons of its own, unlike
                        // the legend dialog.
                        @Override
                        protected void addButtons() {

                        }
                    };
                    box.DoVisible();
                }
            });
    }
    /* ------------------------------------------------------------------------------ */
    private void createActionMenuEdit() {
        // Shift F7 lays out only the selection: the extra true argument distinguishes it from the
        // page-wide F7 command below.
        _actionMap.addAction("autoLayoutSel",
            new DocGrifAbstractAction(
                "MENU_EDIT_AUTO_LAYOUT_SELECTION", null, KeyStroke
                .getKeyStroke("shift F7")) {
                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    CmdOrganiseBlocPage cmd = new CmdOrganiseBlocPage(doc, true);
                    cmd.firstdo();
                    doc.addCommandUndo(cmd);
                }
            });
        // F7 organizes the current page as a single undoable command.
        _actionMap.addAction("autoLayout",
            new DocGrifAbstractAction(
                "MENU_EDIT_AUTO_LAYOUT_PAGE", null, KeyStroke
                .getKeyStroke("F7")) {
                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    CmdOrganiseBlocPage cmd = new CmdOrganiseBlocPage(doc);
                    cmd.firstdo();
                    doc.addCommandUndo(cmd);
                }
            });
        // Ctrl F7 lays out every page. Each per-page command is run right away and collected, then
        // the whole CmdArray is recorded once, so one undo reverts all pages. With three pages,
        // three commands run and one undo entry is added. With no pages, an empty array is still
        // recorded.
        _actionMap.addAction("autoLayoutAll",
            new DocGrifAbstractAction(
                "MENU_EDIT_AUTO_LAYOUT_ALL", null, KeyStroke.getKeyStroke("ctrl F7")) {
                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    CmdArray cmds = new CmdArray(doc);
                    for (Page pg : doc.getGraphicManager().getPages()) {
                        CmdOrganiseBlocPage cmdOrganise = new CmdOrganiseBlocPage(doc);
                        // The target page is set before firstdo, so each command works on pg
                        // rather than on the page currently displayed.
                        cmdOrganise.setCurrentPage(pg);
                        cmdOrganise.firstdo();
                        cmds.add(cmdOrganise);
                    }
                    doc.addCommandUndo(cmds);
                }
            });
        // Alt Enter edits the properties of the current selection; what happens depends on how
        // many graphs are selected and of which type.
        _actionMap.addAction("property",
            new DocGrifAbstractAction("MENU_EDIT_PROPERTY",
                ResIcon.getIcon("Global.Edit"), KeyStroke
                .getKeyStroke("alt ENTER")) {
                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    ArrayList<ToolGraph> grfs = doc.getGraphicManager().getSelectedGraphs();
                    // An empty selection or a read-only document ends the action silently.
                    if (grfs.isEmpty()
                        || doc.isReadOnly()) {
                        return;
                    }
                    // A single OToolTagOutput is edited through CmdEditBasicProp on its logical
                    // object, resolved by the mediator, and that edit is undoable. Any other
                    // single graph calls its own setProperties, but only if
                    // isPropertiesModificable allows it, and nothing is recorded here.
                    if (grfs.size() == 1) {
                        ToolGraph grf = grfs.get(0);
                        if (grf instanceof OToolTagOutput) {
                            CmdEditBasicProp cmd = new CmdEditBasicProp(doc,
                                    doc.getMediator().getLogical(grf));
                            cmd.firstdo();
                            doc.addCommandUndo(cmd);
                        } else if (grf.isPropertiesModificable()) {
                            grf.setProperties();
                        }
                    } else if (BlocContextualActionsManager.isSubsys(grfs)) {
                        OCmdEditBlocToolGroup cmd = new OCmdEditBlocToolGroup(doc);
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                    }
                }
            });
        // This plain action fetches the current document itself. When there is none it beeps
        // instead of running the command.
        _actionMap.addAction("editBlocFailures", new GrifAbstractAction("MENU_EDIT_BLOC_FAILURES", null, null) {
            @Override
            public void actionPerformed(ActionEvent e) {
                Document doc = Appl.getAppl().getDocument();
                if (doc == null) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
                OCmdEditBlocFailures cmd = new OCmdEditBlocFailures(doc);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        });

    }
    /* ------------------------------------------------------------------------------ */
    private void createActionMenuDataAndCompute() {
        // Shows the synthesis results over the application frame. No undo record is made.
        _actionMap.addAction("displayca",
            new DocGrifAbstractAction(
                "MENU_DATA_AND_COMPUTE_DISPLAY_RESULTS", null, null) {
                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    OCmdShowSynthesisResults cmd = new OCmdShowSynthesisResults(_appl.getFrame(), doc);
                    cmd.firstdo();
                }
            });
        // Runs the computation command with the application frame as its owner. The command is not
        // recorded for undo.
        _actionMap.addAction("out_rpc",
            new DocGrifAbstractAction(
                "MENU_DATA_AND_COMPUTE_MOCARELAUNCH",
                ResIcon.getIcon("COMPUTE_RESTART"), null) {
                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    CmdComputeMoca cmdMoca = new OCmdComputeMoca(doc, _appl
                        .getFrame());
                    cmdMoca.firstdo();
                    if (cmdMoca.noEffect()) {
                        return;
                    }
                }

                @Override
                public String getHelpId() {
                    return "Calculs.Moca";
                }
            });
        // Opens the dates dialog that OPanelEditDates builds for this document. The value returned
        // by DoModal is not used.
        _actionMap.addAction("configDates",
            new DocGrifAbstractAction(
                "MENU_DATA_AND_COMPUTE_DATES", ResIcon
                .getIcon("PLANNING_CONFIG")) {
                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    OPanelEditDates.getDlg(doc).DoModal();
                }
            });
        // Records the data-change command, then starts the computation only when the command
        // reports an effect. It does so by fetching the "out_rpc" action through _appl.getAction
        // at click time and calling it directly with the same document and event. That lookup must
        // return the DocGrifAbstractAction registered above, or the cast fails.
        _actionMap.addAction("configAndMoca",
            new DocGrifAbstractAction(
                "MENU_DATA_AND_COMPUTE_MOCAMOCA_C", ResIcon
                .getIcon("COMPUTE_CONFIG_AND_START")) {
                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    OCmdChangeMoca12Data cmd = new OCmdChangeMoca12Data(doc);
                    cmd.firstdo();
                    doc.addCommandUndo(cmd);
                    // parameters changed: launch the computation
                    if (!cmd.noEffect()) {
                        ((DocGrifAbstractAction) _appl
                            .getAction("out_rpc"))
                            .actionPerformed(doc, ae);
                    }
                }

                @Override
                public String getHelpId() {
                    return "Calculs.Moca";
                }
            });
        // Generates the multi-computer computation setup as an undoable command.
        _actionMap.addAction("computationManyComputers",
                new DocGrifAbstractAction(
                        "MENU_DATA_AND_COMPUTE_MANY_COMPUTERS",
                        null) {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae) {
                        MocaCmdGenerateMultiPC cmd = new MocaCmdGenerateMultiPC(doc);
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                    }
            });
        // Merges the results of the multi-computer computation as an undoable command.
        _actionMap.addAction("mergeManyComputers",
                new DocGrifAbstractAction(
                        "MENU_DATA_AND_COMPUTE_MOCA_MERGE_BIN",
                        null) {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae) {
                        MocaCmdBinMerger cmd = new MocaCmdBinMerger(doc);
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                    }
                });
        // Manual batch launch, recorded for undo like the automatic variant below.
        _actionMap.addAction("batch",
            new DocGrifAbstractAction(
                "MENU_DATA_AND_COMPUTE_BATCH",
                ResIcon.getIcon("batch.gif")) {
                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    CmdManualBatchLaunch cmd = new OCmdBatchLaunch(doc);
                    cmd.firstdo();
                    doc.addCommandUndo(cmd);
                }
            });
        // Automatic batch launch through the Petro subclass of the batch command.
        _actionMap.addAction("autobatch",
            new DocGrifAbstractAction(
                "MENU_DATA_AND_COMPUTE_AUTOBATCH",
                ResIcon.getIcon("batch.gif")) {
                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    CmdAutoBatchLaunch cmd = new OCmdAutoBatchLaunch(doc);
                    cmd.firstdo();
                    doc.addCommandUndo(cmd);
                }
            });
        // Clears the document's computation cache directly. The document must be a PetroDoc, and
        // the action is not undoable.
        _actionMap.addAction("invalidateComputationCash",
                new DocGrifAbstractAction("MENU_DEBUG_INVALID_COMPUTE_CASH", null, null){
                    @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                        ((PetroDoc)doc).invalideComputeCache();
                    }
        });
        // Check action that flips the "bstock" option in the "Export" section. For example, false
        // becomes true and refreshSelect(true) shows the item as checked. The change is not
        // recorded for undo, and the action beeps when there is no document.
        _actionMap.addAction("toggleBStock",
            new GrifAbstractCheckAction("MENU_COMPUTE_TOGGLE_BSTOCK", null, null) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    Document doc = Appl.getAppl().getDocument();
                    if (doc == null) {
                        Toolkit.getDefaultToolkit().beep();
                        return;
                    }
                    OptionsTools options = doc.getDocOptions();
                    boolean bStockMode = options.isProperty("Export", "bstock");
                    options.setProperty("Export", "bstock", new Boolean(!bStockMode));
                    refreshSelect(!bStockMode);
                }
            });
        // Instead of a button, this action places a toolbar holding a label and the application's
        // delay control.
        _actionMap.addAction("autoCompute",
                new GrifUIAction() {
                    // The label is kept as a field so that refreshUI can reload its text from the
                    // resources.
                    private final JLabel _durationLbl = new JLabel(ResPetro.getString("DLG_OPERATION_DURATION_YEAR"));

                    @Override
                    public Component addTo(JComponent bar) {
                        // Each addTo call builds a new toolbar around the same label and
                        // delay-control instances and appends it to the given bar.
                        CvtJToolBar toolBar = new CvtJToolBar(_durationLbl, "CvtJToolBar_SmallSpace", _appl.getDelayCtrl());
                        bar.add(toolBar);
                        return toolBar;
                    }

                    @Override
                    public void setEnabled(boolean enable) {
                        // Enabling or disabling acts only on the delay control; the label is left
                        // untouched.
                        _appl.getDelayCtrl().setEnabled(enable);
                    }

                    @Override
                    public void refreshUI() {
                        _durationLbl.setText(ResPetro.getString("DLG_OPERATION_DURATION_YEAR"));
                    }
        });
    }

    /* ------------------------------------------------------------------------------ */
    private void createActionDebug() {
    // Repair commands follow the run-then-record pattern, so their changes can be undone.
    _actionMap.addAction("repairBlocsVarNames", new DocGrifAbstractAction("MENU_DEBUG_REPARE_BLOCS_VAR_NAMES") {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                OCmdRepearVarNames cmd = new OCmdRepearVarNames(doc);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
        }
    });
        // Repairs utility properties of blocs with the same run-then-record pattern.
        _actionMap.addAction("repairUtilityProps", new DocGrifAbstractAction("MENU_DEBUG_REPARE_BLOCS_PROP_UTILITY") {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                OCmdRepearPropUtilities cmd = new OCmdRepearPropUtilities(doc);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        });
        // Toggles the Flows option in the Bloc section. Turning it off just clears the option and
        // refreshes all views. Turning it on first propagates flows through the separation
        // connectors. If that throws a GrifException, the message is shown over the current modal
        // window and the option stays off.
        _actionMap.addAction("showFlows", new DocGrifAbstractAction("MENU_DEBUG_SHOWFLOWS") {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                if (doc.getDocOptions().isProperty("Bloc", "Flows")) {
                    doc.getDocOptions().setProperty("Bloc", "Flows", new Boolean(false));
                    _appl.updateAllView();
                } else {
                    try {
                        // The logical manager must be a PetroManager, or the cast fails.
                        OExportOptimFlowPropagation.propage0ConnectorSep((PetroManager)doc.getLogicalManager());
                    } catch(GrifException e) {
                        e.showMessage(_appl.getCurrentModal());
                        return;
                    }
                    // The option is set only after propagation has succeeded, so the flows display
                    // is never turned on without propagated data.
                    doc.getDocOptions().setProperty("Bloc", "Flows", new Boolean(true));
                    _appl.updateAllView();
                }
            }
        });
        // Builds the serial sets of the logical network and flags the blocs of each set that has
        // more than one node. A one-node set is skipped. Every flagged node's graph must be an
        // OToolBloc, or the cast fails.
        _actionMap.addAction("showSeries", new DocGrifAbstractAction("MENU_DEBUG_SHOWSERIES") {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                Mediator med = doc.getMediator();
                Set<SerialSet> sets = OExportOptimSerialization.createSerialSets((PetroManager)doc.getLogicalManager());
                for (SerialSet set : sets) {
                    // A set of size 1 has no series to show.
                    if (set.size() > 1) {
                        for (LogNode node : set.getNodes()) {
                            OToolBloc toolNode = (OToolBloc)med.getGraph(node);
                            // highlight the blocs of each serial set
                            toolNode.setFlag(8L);
                        }
                    }
                }
                // All views are refreshed once, after every flag has been set.
                _appl.updateAllView();
            }
        });
        // Checks connector associations and collects the problems in msgs. Any messages are shown,
        // but the action carries on. If no converging-to-diverging map is returned, it stops after
        // the messages.
        _actionMap.addAction("showConnectorsAssoc", new DocGrifAbstractAction("MENU_DEBUG_SHOWCONNECTASSOC") {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                AssocConnectorsUtils utils = new AssocConnectorsUtils(doc.getLogicalManager());
                GRIFMessages msgs = new GRIFMessages();
                utils.run(msgs, 71);
                if (!msgs.isEmpty()) {
                    GRIFMessagesBox.showMessages(Appl.getAppl().getFrame(), msgs, "Erreurs d'association entre connecteurs", "", false);
                }
                Map<LogConnect, LogConnect> assoc = utils.getAssocsConvDiv();
                if (assoc == null) {
                    return;
                }
                Mediator med = doc.getMediator();
                // A new Random is created on each click, so the colors change between runs.
                Random rand = new Random();
                // give each associated converging/diverging pair the same random color
                for (Map.Entry<LogConnect, LogConnect> entry : assoc.entrySet()) {
                    LogConnect conv = entry.getKey();
                    LogConnect div = entry.getValue();
                    // Each channel comes from nextInt(255), which gives 0 to 254, and alpha is
                    // fixed at 255. For example, r=10, g=200, b=0 gives the ARGB value 0xFF0AC800,
                    // which getRGB returns as the int -16070656.
                    int r = rand.nextInt(255);
                    int g = rand.nextInt(255);
                    int b = rand.nextInt(255);
                    Color randomColor = new Color(r, g, b, 255);
                    int rgb = randomColor.getRGB();
                    // Both connectors of a pair get the same color value as their flag, so the
                    // pair can be matched visually. Their graphs are also flagged with 8L.
                    conv.setFlag(rgb);
                    div.setFlag(rgb);
                    ToolGraph toolConv = med.getGraph(conv);
                    toolConv.setFlag(8L);
                    ToolGraph toolDiv = med.getGraph(div);
                    toolDiv.setFlag(8L);
                    // Each pair is logged at FINEST level by display name.
                    Loggeur.log(Loggeur.FINEST , "assoc : " + conv.getDisplayedName() + " to " + div.getDisplayedName());
                }
                _appl.updateAllView();
            }
        });
        // Connector cleaning runs as an undoable command.
        _actionMap.addAction("cleanConnectors", new DocGrifAbstractAction("MENU_DEBUG_CLEAN_CONNECTORS", null, null) {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                CmdCleanConnectors cmd = new CmdCleanConnectors(doc);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        });
        // Removes failures from perfect components as an undoable command.
        _actionMap.addAction("cleanPerfectComponents", new DocGrifAbstractAction("MENU_DEBUG_CLEAN_PERFECT_COMP", null, null) {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                OCmdCleanFailuresOfPerfectComp cmd = new OCmdCleanFailuresOfPerfectComp(doc);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        });
        // The document must be a PetroDoc for this serial optimization command.
        _actionMap.addAction("optimDoc", new DocGrifAbstractAction("MENU_DEBUG_OPTIM_SERIAL", null, null) {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                OCmdOptimDocument cmd = new OCmdOptimDocument((PetroDoc)doc);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        });
        // Opens the option box on the export-priority tab. The options are cloned first because
        // the box edits the live options. On cancel, the clone is copied back with copy(oldOpts,
        // true). On confirm, doAfterOptionChanged receives the old snapshot and the live options.
        // Nothing is recorded for undo.
        _actionMap.addAction("editPrios", new DocGrifAbstractAction("OPTION_TAB_118_EXPORT_PRIORITY", null, null) {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                OptionsTools oldOpts = doc.getDocOptions().clone();
                BoxDialog box = doc.getAppl().getOptionManager().getOptionBox(Appl.getAppl().getFrame(), doc, "OPTION_TAB_118_EXPORT_PRIORITY");
                if (!box.DoModal()) {
                    // cancelled: restore the previous options
                    doc.getDocOptions().copy(oldOpts, true);
                    return;
                }
                // This is the same live object the box edited, not a copy.
                OptionsTools newOpts = doc.getDocOptions();
                doc.doAfterOptionChanged(oldOpts, newOpts);
            }
        });
    }
    /* ------------------------------------------------------------------------------ */
    private void createActionDisplayFrame() {
        // Each createActionsDataPanel call registers a data-panel action from a key, a dialog
        // title key, a menu label key and an icon.
        ApplActionsCreator.createActionsDataPanel(_actionMap, "vars",
            "DLG_EDIT_VAR",
            "MENU_DATA_AND_COMPUTE_VARS",
            new ToolDataIcon(100, null)
                .configure(ToolIcon.IconConfiguration.BUTTON));
        // Constant table, built with the same helper as the variable table above.
        ApplActionsCreator.createActionsDataPanel(_actionMap, "csts",
            "DLG_EDIT_CST",
            "MENU_DATA_AND_COMPUTE_CSTS",
            new ToolDataIcon(101, null)
                .configure(ToolIcon.IconConfiguration.BUTTON));
        // Tables get a plain resource icon instead of a configured ToolDataIcon.
        ApplActionsCreator.createActionsDataPanel(_actionMap, "tabs",
            "DLG_EDIT_TAB",
            "MENU_DATA_AND_COMPUTE_TAB",
            ResIcon.getIcon("TABLE"));
        // The profile-table icon is sized from ApplFrame.getIconSize() for both width and height.
        ApplActionsCreator.createActionsDataPanel(_actionMap, "tabsProfil",
            "DLG_EDIT_TAB_PROFILE",
            "MENU_DATA_AND_COMPUTE_TAB_PROFIL",
            new ProfilsIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize()));
        // Attribute table action, using the ATTRIBUTS_16 icon.
        ApplActionsCreator.createActionsDataPanel(_actionMap, "atts",
            "DLG_EDIT_ATT",
            "MENU_DATA_AND_COMPUTE_ATT",
            ResIcon.getIcon("ATTRIBUTS_16"));
        // Flow configuration is edited through an undoable command rather than a data panel.
        _actionMap.addAction("editFlows",
            new DocGrifAbstractAction("DLG_EDIT_FLOW_CONFIG", null, null) {
                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    OCmdEditFlows cmd = new OCmdEditFlows(doc);
                    cmd.firstdo();
                    doc.addCommandUndo(cmd);
                }

            });
        // Clears the frame registered under this key before displaying it again. By contrast,
        // simulViewEquipments only calls displayFrame.
        _actionMap.addAction("editPlanningMaintenance",
            new DocGrifAbstractAction(
                "MENU_NET_PLANNING_MAINTENANCE",
                ResIcon.getIcon("PLANNING"), null) {
                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    _appl.clearFrame("MENU_NET_PLANNING_MAINTENANCE");
                    _appl.displayFrame("MENU_NET_PLANNING_MAINTENANCE");
                }

            });
        // Some keys here are used both as dialog title and as menu label.
        ApplActionsCreator.createActionsDataPanel(_actionMap, "editPlanningTeam",
            "MENU_NET_PLANNING_TEAM",
            "MENU_NET_PLANNING_TEAM",
            ResIcon.getIcon("PLANNING"));
        // Contribution settings are edited through an undoable command.
        _actionMap.addAction("editContributions",
            new DocGrifAbstractAction(
                "MENU_DATA_AND_COMPUTE_CONTRIBUTORS", null, null) {
                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    OCmdEditContributions cmd = new OCmdEditContributions(doc);
                    cmd.firstdo();
                    doc.addCommandUndo(cmd);
                }
            });
        // Costs reuse the PLANNING icon already used by the two planning actions.
        ApplActionsCreator.createActionsDataPanel(_actionMap, "editCosts",
            "MENU_NET_COSTS",
            "MENU_NET_COSTS",
            ResIcon.getIcon("PLANNING"));
        // Registered with a null icon.
        ApplActionsCreator.createActionsDataPanel(_actionMap, "editZoneGeos",
            "MENU_NET_ZONEGEOS",
            "MENU_NET_ZONEGEOS", null);
        // Rotating machines use the generic bloc's button icon.
        ApplActionsCreator.createActionsDataPanel(_actionMap, "rotatingMachines",
            "MENU_NET_EQUIPMENTS",
            "MENU_DATA_AND_COMPUTE_ROTATING_MACHINES",
            OToolBlocGeneric.getIcon(ToolIcon.IconConfiguration.BUTTON));
        ApplActionsCreator.createActionsDataPanel(_actionMap, "blocProfilages",
            "TOOL_BLOC_PROFILED",
            "TOOL_BLOC_PROFILED",
            OToolBlocProcessProfiled.getIcon(ToolIcon.IconConfiguration.BUTTON));
        ApplActionsCreator.createActionsDataPanel(_actionMap, "components",
            "MENU_NET_GLOBALS",
            "MENU_DATA_AND_COMPUTE_COMPONENTS",
            ResIcon.getIcon("icon-list.gif"));
        // The connector icon is a small circle configured for button use.
        ApplActionsCreator.createActionsDataPanel(_actionMap, "connectors",
            "MENU_NET_CONNECTORS",
            "MENU_NET_CONNECTORS",
            new ConnectorIcon(ConnectorIcon.DRAW_SMALL_CIRCLE).configure(ToolIcon.IconConfiguration.BUTTON));
        // Converging and diverging connectors use their dedicated link icons.
        ApplActionsCreator.createActionsDataPanel(_actionMap, "connectorsConv",
            "MENU_NET_CONNECTOR_CONV",
            "MENU_DATA_AND_COMPUTE_CONNECTOR_CONV",
            new KooNLinkIcon());
        ApplActionsCreator.createActionsDataPanel(_actionMap, "connectorsDiv",
            "MENU_NET_CONNECTOR_DIV",
            "MENU_NET_CONNECTOR_DIV",
            new DividerLinkIcon());
        // Separation connectors draw the small circle with "Sep" written underneath and their
        // default separation configuration. Each call in the chain returns the icon, so the calls
        // can be applied in sequence.
        ApplActionsCreator.createActionsDataPanel(_actionMap, "connectorsSep",
            "MENU_NET_CONNECTOR_SEP",
            "MENU_DATA_AND_COMPUTE_CONNECTOR_SEP",
            new ConnectorIcon(ConnectorIcon.DRAW_SMALL_CIRCLE)
                .setTextUnder("Sep")
                .configure(ToolIcon.IconConfiguration.BUTTON)
                .setDefaultCfg(OToolConnectSep.DEFAULT_SEP_CONFIGURATION));
        // Flare connectors draw the same circle without text but with the flare default
        // configuration.
        ApplActionsCreator.createActionsDataPanel(_actionMap, "connectorsFlare",
            "MENU_NET_CONNECTOR_FLARE",
            "MENU_DATA_AND_COMPUTE_CONNECTOR_FLARE",
            new ConnectorIcon(ConnectorIcon.DRAW_SMALL_CIRCLE)
                .configure(ToolIcon.IconConfiguration.BUTTON)
                .setDefaultCfg(OToolConnectTorch.DEFAULT_FLARE_CFG));
        // From here on, each bloc type's panel uses that bloc class's button icon.
        ApplActionsCreator.createActionsDataPanel(_actionMap, "blocpi",
            "MENU_NET_BLOCPI",
            "MENU_DATA_AND_COMPUTE_BLOCPI",
            OToolBlocProcessInput.getIcon(ToolIcon.IconConfiguration.BUTTON));
        ApplActionsCreator.createActionsDataPanel(_actionMap, "blocpo",
            "MENU_NET_BLOCPO",
            "MENU_DATA_AND_COMPUTE_BLOCPO",
            OToolBlocProcessOutput.getIcon(ToolIcon.IconConfiguration.BUTTON));
        ApplActionsCreator.createActionsDataPanel(_actionMap, "blocui",
            "MENU_NET_BLOCUI",
            "MENU_DATA_AND_COMPUTE_BLOCUI",
            OToolBlocUtilityInput.getIcon(ToolIcon.IconConfiguration.BUTTON));
        ApplActionsCreator.createActionsDataPanel(_actionMap, "blocuo",
            "MENU_NET_BLOCUO",
            "MENU_DATA_AND_COMPUTE_BLOCUO",
            OToolBlocUtilityOutput.getIcon(ToolIcon.IconConfiguration.BUTTON));
        ApplActionsCreator.createActionsDataPanel(_actionMap, "blocrampup",
            "MENU_NET_BLOCRAMPUP",
            "MENU_DATA_AND_COMPUTE_BLOCRAMPUP",
            OToolBlocRampUp.getIcon(ToolIcon.IconConfiguration.BUTTON));
        // Tank panel, keyed "bloctanks", with the tank bloc's button icon.
        ApplActionsCreator.createActionsDataPanel(_actionMap, "bloctanks",
            "MENU_NET_TANK",
            "MENU_DATA_AND_COMPUTE_BLOCTANKS",
            OToolBlocTank.getIcon(ToolIcon.IconConfiguration.BUTTON));
        ApplActionsCreator.createActionsDataPanel(_actionMap, "blocflares",
            "MENU_NET_FLARES",
            "MENU_DATA_AND_COMPUTE_BLOCFLARES",
            OToolBlocTorch.getIcon(ToolIcon.IconConfiguration.BUTTON));
        // Resource blocs (team, spare, CCF, timer, generic) each get their own panel action.
        ApplActionsCreator.createActionsDataPanel(_actionMap, "blocteam",
            "MENU_NET_TEAM",
            "MENU_NET_TEAM",
            OToolBlocRessourceTeam.getIcon(ToolIcon.IconConfiguration.BUTTON));
        ApplActionsCreator.createActionsDataPanel(_actionMap, "blocspare",
            "MENU_NET_SPARE",
            "MENU_NET_SPARE",
            OToolBlocRessourceSpare.getIcon(ToolIcon.IconConfiguration.BUTTON));
        ApplActionsCreator.createActionsDataPanel(_actionMap, "blocccf",
            "MENU_NET_CCF",
            "MENU_NET_CCF",
            OToolBlocRessourceCCF.getIcon(ToolIcon.IconConfiguration.BUTTON));
        // Statistics bloc panel, with the same key used for title and menu.
        ApplActionsCreator.createActionsDataPanel(_actionMap, "blocstat",
            "MENU_NET_STAT",
            "MENU_NET_STAT",
            OToolBlocStat.getIcon(ToolIcon.IconConfiguration.BUTTON));
        ApplActionsCreator.createActionsDataPanel(_actionMap, "bloctimer",
                "MENU_NET_BLOC_TIMER",
                "MENU_NET_BLOC_TIMER",
                OToolBlocRessourceTimer.getIcon(ToolIcon.IconConfiguration.BUTTON));
        // The generic resource panel is the last action registered by this method.
        ApplActionsCreator.createActionsDataPanel(_actionMap, "blocres",
                "MENU_ARBO_BLOC_RESSOURCE",
                "MENU_ARBO_BLOC_RESSOURCE",
                OToolBlocRessourceGeneric.getIcon(ToolIcon.IconConfiguration.BUTTON));
    }
}
