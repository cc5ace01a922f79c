/*
 * Registers the Bool application's user actions into a shared GrifActionMap under string keys, so
 * menus, toolbars and other actions can look them up by key. createBoolApplActions is the single
 * entry point: it fills the map through private helpers for the data panels, the delay toolbar,
 * the compute and option commands and the file exports, then adds the attach, detach and initiator
 * actions. Most actions build a command on the current Document, run it once with firstdo and then
 * record it with addCommandUndo. Chained actions fetch the "albizia" or "moca" action from the
 * application at click time and invoke it, so those keys must resolve to a DocGrifAbstractAction
 * whenever a chained action is triggered.
 */
package Bool;

import Bool.Action.CCFActions;
import Bool.Cmd.CmdAttachComp;
import Bool.Cmd.CmdAttachNewComp;
import Bool.Cmd.CmdChangeAlbiziaCfgAdv;
import Bool.Cmd.CmdChangeAraliaData;
import Bool.Cmd.CmdComputeAlbizia;
import Bool.Cmd.CmdConfigLambdaCFF;
import Bool.Cmd.CmdDetachComp;
import Bool.Cmd.CmdExportDag;
import Bool.Cmd.CmdMarkovEmpiricPreproc;
import Bool.Cmd.CmdSetInitiator;
import Bool.Computation.ComputationTarget;
import Bool.Doc.ComputeCacheProvider;
import Bool.Export.CmdExportAlbiStore;
import Bool.Ihm.CCFIcon;
import Bool.Res.ResAralia;

import Computation.Batch.CmdManualBatchLaunch;
import Computation.ComputeCache;

import Cvt.Action.ContextualGrifAbstractAction;
import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.GrifActionMap;
import Cvt.Action.GrifUIAction;
import Cvt.ApplActionsCreator;
import Cvt.ApplFrame;
import Cvt.Ctrl.ToolBar.CvtJToolBar;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Option.OptionsTools;
import Cvt.Res.Icon.ToolDataIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.ResIcon;

import Moca.CmdChangeMoca12DataV2;
import Moca.Computation.CmdComputeMoca;

import SIL.Cmd.SCmdCompute;

import Util.Exception.DialogException;
import Util.Swing.ToolBarButtonUtils;

import com.total.albizia.api.AlbiStore;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Holds no state besides the target map; each create method only calls addAction, so calling
 * createBoolApplActions a second time calls addAction again for every key.
 */
public class BoolApplActionsCreator {

	/**
	 * Key of the one-click computation action; the autoCompute toolbar fetches it from the map to
	 * build its launch button.
	 */
	private static final String ACTION_AUTO_ALBIZIA = "autoAlbizia";
	/**
	 * Public so code outside this class can refer to the lambda CCF configuration action by its
	 * key.
	 */
	public static final String ACTION_CONFIG_LAMBDA_CCF = "lambdaCCFMethod";
	
	/**
	 * Keys handed to the shared data-panel helper; the constants panel uses the literal key "csts"
	 * instead.
	 */
	private static String ACTION_DATA_CCF = "ccfs";
	private static String ACTION_DATA_LAWS = "laws";
	private static String ACTION_DATA_DEGRADED_OP = "degradedOperation";
	private static String ACTION_DATA_COMPONENT_SYS = "compsAndSys";
	
	/**
	 * The map every helper writes into; it is the only field and is set once by the constructor.
	 */
	private final GrifActionMap _actionMap;

	public BoolApplActionsCreator(final GrifActionMap actionMap) {
		_actionMap = actionMap;
	}

	/**
	 * Cross-action lookups happen at click time or when the toolbar is built, not here, so the
	 * order of these helper calls does not decide which keys resolve.
	 */
	public void createBoolApplActions(final ApplAralia appl) {
		createActionsDataAndCompute_Data();
		createActionsDataAndCompute_Delay(appl);
		createActionsDataAndCompute_Compute();		
		createActionsDataAndCompute_Options();
		createActionsFile(appl);

		// Action: Attacher une nouvelle CC-Faillance
		_actionMap.addAction("attach-new-ccf", new CCFActions.ActionAttachNewCCF());

		// Action: Attacher une CC-Faillance
		_actionMap.addAction("attach-ccf", new CCFActions.ActionAttachCCF());

		// Action: Detacher une CC-Faillance
		_actionMap.addAction("detach-ccf", new CCFActions.ActionDetachCCF());

		// Contextual actions pass _selection, the selection held by the action, so attach and
		// detach commands work on the picked elements rather than on the whole document.
		_actionMap.addAction("attach-new-comp", new ContextualGrifAbstractAction("MENU_TOOLS_ATTACH_NEW_COMP",
				null, null) {

			@Override
			public void actionPerformed(final Document doc, final ActionEvent ae) {
				// firstdo runs the command once and addCommandUndo then records it for undo; the
				// command-based actions below follow the same run-then-record order.
				CmdAttachNewComp cmd = new CmdAttachNewComp(doc, _selection);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});

		_actionMap.addAction("attach-comp", new ContextualGrifAbstractAction("MENU_TOOLS_ATTACH_COMP",
				null, null) {

			@Override
			public void actionPerformed(final Document doc, final ActionEvent ae) {
				CmdAttachComp cmd = new CmdAttachComp(doc, _selection);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});

		_actionMap.addAction("detach-comp", new ContextualGrifAbstractAction("MENU_TOOLS_DETACH_COMP",
				null, null) {

			@Override
			public void actionPerformed(final Document doc, final ActionEvent ae) {
				CmdDetachComp cmd = new CmdDetachComp(doc, _selection);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});

		_actionMap.addAction("initiator-set", new DocGrifAbstractAction("MENU_TOOLS_SET_INITIATOR",
				null, null) {

			@Override
			public void actionPerformed(final Document doc, final ActionEvent ae) {
				// The boolean is the only difference from initiator-unset, which passes false;
				// both report the same help id.
				CmdSetInitiator cmd = new CmdSetInitiator(doc, true);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}

			@Override
			public String getHelpId() {
				return "Calculs.Albizia.UFI.Cfg";
			}
		});

		_actionMap.addAction("initiator-unset", new DocGrifAbstractAction("MENU_TOOLS_SET_NON_INITIATOR",
				null, null) {
			
			@Override
			public void actionPerformed(final Document doc, final ActionEvent ae) {
				CmdSetInitiator cmd = new CmdSetInitiator(doc, false);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}

			@Override
			public String getHelpId() {
				return "Calculs.Albizia.UFI.Cfg";
			}
		});
	}

	// **********************************************
	// Action de l'onglet Donnees et calculs
	// **********************************************
	private void createActionsDataAndCompute_Data() {

		// Each data panel goes through the ApplActionsCreator helper with a map key, two resource
		// keys and an icon, here a CCFIcon sized square from the frame's icon size.
		ApplActionsCreator.createActionsDataPanel(_actionMap, ACTION_DATA_CCF, 
				"MENU_NET_CCF", "MENU_DATA_AND_COMPUTE_CCFS", 
				new CCFIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize()));

		// The icon is a ToolDataIcon configured for button use, unlike the ResIcon lookups of the
		// other panels.
		ApplActionsCreator.createActionsDataPanel(_actionMap, "csts", 
				"DLG_EDIT_CST", "MENU_DATA_AND_COMPUTE_CST",
				new ToolDataIcon(101, null).configure(ToolIcon.IconConfiguration.BUTTON));

		ApplActionsCreator.createActionsDataPanel(_actionMap, ACTION_DATA_LAWS, 
				"DLG_EDIT_LAWS",  "MENU_DATA_AND_COMPUTE_LAWS",
				ResIcon.getIcon("LAWS"));

		ApplActionsCreator.createActionsDataPanel(_actionMap, ACTION_DATA_DEGRADED_OP, 
				"MENU_NET_DEGRADED_OPERATION",  "MENU_DATA_AND_COMPUTE_DEGRADED_OPERATION",
				ResIcon.getIcon("DEGRADED_OPERATIONS"));

		// The component/system panel passes the same resource key for both text arguments.
		ApplActionsCreator.createActionsDataPanel(_actionMap, ACTION_DATA_COMPONENT_SYS, 
				"MENU_NET_SYS_COMPS", "MENU_NET_SYS_COMPS",
				ResIcon.getIcon("SYSTEMS"));
	}
	
	// **********************************************
	// Action de l'onglet Donnees et calculs
	// **********************************************
	private void createActionsDataAndCompute_Options() {
		// Action de l'onglet Donnees et calculs : Modification de la méthode de calcul lambdaDCC
		_actionMap.addAction(ACTION_CONFIG_LAMBDA_CCF, new DocGrifAbstractAction("MENU_LAMBDA_DCC_COMPUTATION_METHOD", 
				null,null) {

			@Override
			public void actionPerformed(final Document doc, final ActionEvent ae) {
				// Opens the lambda CCF method configuration as an undoable command; this action
				// has no icon and no help id override.
				final CmdConfigLambdaCFF cmd = new CmdConfigLambdaCFF(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}

		});

		_actionMap.addAction("bddConfig", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_CONFIG_BDD",
				null, null) {

			@Override
			public void actionPerformed(final Document doc, final ActionEvent ae) {
				final CmdChangeAraliaData cmd = new CmdChangeAraliaData(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}

			@Override
			public String getHelpId() {
				return "Calculs.Albizia.V2V4";
			}
		});

		_actionMap.addAction("bddConfigAdv", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_CONFIG_BDD_ADV",
				null,null) {

			@Override
			public void actionPerformed(final Document doc, final ActionEvent ae) {
				// Advanced variant of bddConfig; both report the same help id.
				final CmdChangeAlbiziaCfgAdv cmd = new CmdChangeAlbiziaCfgAdv(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}

			@Override
			public String getHelpId() {
				return "Calculs.Albizia.V2V4";
			}
		});
	}

	// **********************************************
	// Action de l'onglet Donnees et calculs
	// **********************************************
	private void createActionsDataAndCompute_Compute() {
		_actionMap.addAction("albizia", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_RELAUNCH_ALBIZIA",
				ResIcon.getIcon("COMPUTE_RESTART")) {

			@Override
			public void actionPerformed(final Document doc, final ActionEvent ae) {
				// Records the current page's selection before the computation command runs.
				doc.getGraphicManager().keepCurrentPageSelection(doc.getCurrentPage());

				// The application frame is passed so the command can tie its user interface to the
				// main window.
				final CmdComputeAlbizia cmd = new CmdComputeAlbizia(doc, doc.getAppl().getFrame());
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});

		_actionMap.addAction("bddConfigAndAlbizia", new DocGrifAbstractAction(
				"MENU_DATA_AND_COMPUTE_CONFIG_BDD_AND_ALBIZIA",
				ResIcon.getIcon("COMPUTE_CONFIG_AND_START")) {

			@Override
			public void actionPerformed(final Document doc, final ActionEvent ae) {
				final CmdChangeAraliaData cmd = new CmdChangeAraliaData(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
				// The computation runs only when the configuration command reports an effect; with
				// no effect only the configuration command is recorded. The "albizia" action is
				// looked up through the application and cast, so that key must map to a
				// DocGrifAbstractAction.
				if (!cmd.noEffect()) {
					((DocGrifAbstractAction) doc.getAppl().getAction("albizia")).actionPerformed(doc, ae);
				}
			}

			@Override
			public String getHelpId() {
				return "Calculs.Albizia.V2V4";
			}
		});
		
		_actionMap.addAction("moca", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_MOCARELAUNCH",
				ResIcon.getIcon("COMPUTE_RESTART"), null) {

			@Override
			public void actionPerformed(final Document doc, final ActionEvent ae) {

				final CmdComputeMoca cmdMoca = new CmdComputeMoca(doc, doc.getAppl().getFrame());
				cmdMoca.firstdo();
				doc.addCommandUndo(cmdMoca);
			}

			@Override
			public String getHelpId() {
				return "Moca.Calculs.MOCA.DATA";
			}
		});

		_actionMap.addAction("configAndMoca", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_MOCAMOCA_C",
				ResIcon.getIcon("COMPUTE_CONFIG_AND_START")) {

			@Override
			public void actionPerformed(final Document doc, final ActionEvent ae) {

				final CmdChangeMoca12DataV2 cmd = new CmdChangeMoca12DataV2(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
				// Same chaining as bddConfigAndAlbizia: when the Moca data command changed
				// something, the "moca" action is fetched and run with the same document and
				// event.
				if (!cmd.noEffect()) {
					((DocGrifAbstractAction) doc.getAppl().getAction("moca")).actionPerformed(doc, ae);
				}
			}

			@Override
			public String getHelpId() {
				return "Calculs";
			}
		});

		_actionMap.addAction("batch", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_BATCH",
				ResIcon.getIcon("batch.gif")) {

			@Override
			public void actionPerformed(final Document doc, final ActionEvent ae) {
				final CmdManualBatchLaunch cmd = new CmdManualBatchLaunch(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});
		_actionMap.addAction("markovPreproc", new DocGrifAbstractAction("MENU_MARKOV_PREPROCESSING",
				null, null) {

			@Override
			public void actionPerformed(final Document doc, final ActionEvent ae) {
				final CmdMarkovEmpiricPreproc cmd = new CmdMarkovEmpiricPreproc(doc);
				// true restricts the Markov preprocessing to what setOnlyTheNecessary selects;
				// markovPreprocForced builds the same command with false.
				cmd.setOnlyTheNecessary(true);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});

		_actionMap.addAction("markovPreprocForced", new DocGrifAbstractAction("MENU_MARKOV_PREPROCESSING_FORCED",
				null, null) {

			@Override
			public void actionPerformed(final Document doc, final ActionEvent ae) {
				final CmdMarkovEmpiricPreproc cmd = new CmdMarkovEmpiricPreproc(doc);
				cmd.setOnlyTheNecessary(false);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});

		_actionMap.addAction("invalidateComputationCash", new DocGrifAbstractAction(
				"MENU_DEBUG_INVALID_COMPUTE_CASH", null, null) {

			@Override
			public void actionPerformed(final Document doc, final ActionEvent ae) {
				// Only documents that implement ComputeCacheProvider have a cache; other
				// documents, or a null cache, make this action do nothing, and nothing is recorded
				// for undo.
				if (doc instanceof ComputeCacheProvider) {
					final ComputeCache cache = ((ComputeCacheProvider) doc).getCache();
					if (cache != null)
						cache.invalidComputeCache();
				}
			}
		});
	}

	// **********************************************
	// Action de l'onglet Donnees et calculs
	// **********************************************
	private void createActionsDataAndCompute_Delay(final ApplAralia appl) {
		
		_actionMap.addAction(ACTION_AUTO_ALBIZIA, new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_RELAUNCH_ALBIZIA",
				ResIcon.getIcon("SIGMA_MATRIX")) {

			@Override
			public void actionPerformed(final Document doc, final ActionEvent ae) {
				// Options are read from the document, refreshed from the application's combo,
				// adjusted, then handed to the "albizia" action, which runs the actual
				// computation.
				final OptionsTools optTools = doc.getDocOptions();
				try {
					appl.updateOptionsFromCombo(optTools);
				} catch (DialogException e) {
					GRIFMessagesBox.showMessages(e.getSrc(), e);
				}
				DataManager mng = doc.getLogicalManager();

				// The IF options are switched off first, before either branch configures the
				// computation.
				AraliaOptions.setIFOptions(optTools, false);
				// The branch depends on the count of SIF_COMP data: one or more uses the SIF cut
				// and computation settings, zero uses the automatic settings of AraliaOptions.
				if (mng.size(DataTypes.SIF_COMP) > 0) {
					SCmdCompute.configureCutsAndIF(optTools, doc.getLogicalManager().isMultiManager());
					SCmdCompute.configureComputation(doc, optTools);
				} else {
					AraliaOptions.setAutoComputeOptions(doc, optTools);
				}
				// After either branch the option named "Target" is set to TARGET_ALL, and the
				// chained "albizia" action then computes with these options.
				AraliaOptions.setTarget(optTools, "Target", ComputationTarget.TARGET_ALL);

				((DocGrifAbstractAction) doc.getAppl().getAction("albizia")).actionPerformed(doc, ae);
			}
		});
		
		// A UI-only action that builds its own toolbar widget instead of running a command; it
		// shows a duration label, the application's delay control and a launch button.
		_actionMap.addAction("autoCompute", new GrifUIAction() {

			// Kept as a field so refreshUI can reset its text from the resource key, as when
			// resources are reloaded.
			private final JLabel _durationLbl = new JLabel(ResAralia.getString("DLG_OPERATION_DURATION_YEAR"));
			// Stays null until addTo has been called.
			private JButton _launchButSIF = null;
			
			@Override
			public Component addTo(final JComponent bar) {
				CvtJToolBar panel = new CvtJToolBar();
				
				panel.add(_durationLbl);

				panel.add(appl.getDelayCtrl());

				// Installation du bouton de lancement du calcul SIF
				_launchButSIF = new JButton((DocGrifAbstractAction) _actionMap.getAction(ACTION_AUTO_ALBIZIA));
				_launchButSIF.setHideActionText(true);
				// Width is twice the default button height and height is the default, e.g. a
				// default of 24 gives a 48 by 24 button.
				ToolBarButtonUtils.configureSize(_launchButSIF, 
						ToolBarButtonUtils.getDefaultButtonHeight()*2, 
						ToolBarButtonUtils.getDefaultButtonHeight());
				panel.add(_launchButSIF);

				bar.add(panel);
				return panel;
			}

			@Override
			public void setEnabled(final boolean enable) {
				// Only the delay control follows the enabled state; the label and the launch
				// button are left as they are.
				appl.getDelayCtrl().setEnabled(enable);
			}

			@Override
			public void refreshUI() {
				_durationLbl.setText(ResAralia.getString("DLG_OPERATION_DURATION_YEAR"));
			}			
		});
	}
	
	// **********************************************
	// Action de l'onglet Fichier
	// **********************************************
	private void createActionsFile(final ApplAralia appl) {
		_actionMap.addAction("dagExport", new DocGrifAbstractAction("MENU_FILE_EXPORT_DAG",
				null, null) {

			@Override
			public void actionPerformed(final Document doc, final ActionEvent ae) {
				// Uses the default CmdExportDag constructor with none of the flags set below.
				final CmdExportDag cmd = new CmdExportDag(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});
		
		_actionMap.addAction("dagAlbizia", new DocGrifAbstractAction("MENU_FILE_EXPORT_DAG_ALBIZIA",
				null, null) {

			@Override
			public void actionPerformed(final Document doc, final ActionEvent ae) {
				final CmdExportDag cmd = new CmdExportDag(doc);
				// Drops unused CCFs and expands neither all CCFs nor the beta ones before export.
				cmd.setRemoveUnusedCCF(true);
				cmd.setExpandAllCCF(false);
				cmd.setExpandBetaTOTALCCF(false);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});
		
		_actionMap.addAction("dagExportSimple", new DocGrifAbstractAction("MENU_FILE_EXPORT_DAG_SIMPLE",
				null, null) {

			@Override
			public void actionPerformed(final Document doc, final ActionEvent ae) {
				// true with TARGET_ALL; the observed and selected variants below pass false with
				// their own target.
				final CmdExportDag cmd = new CmdExportDag(doc, true, ComputationTarget.TARGET_ALL);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});
		
		_actionMap.addAction("dagExportObserved", new DocGrifAbstractAction("MENU_FILE_EXPORT_DAG_OBERVED",
				null, null) {

			@Override
			public void actionPerformed(final Document doc, final ActionEvent ae) {
				final CmdExportDag cmd = new CmdExportDag(doc, false, ComputationTarget.TARGET_OBSERVED);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});
		
		_actionMap.addAction("dagExportSelected", new DocGrifAbstractAction("MENU_FILE_EXPORT_DAG_SELECTED",
				null, null) {

			@Override
			public void actionPerformed(final Document doc, final ActionEvent ae) {
				final CmdExportDag cmd = new CmdExportDag(doc, false, ComputationTarget.TARGET_SELECTED);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});
		
		_actionMap.addAction("exportExpandedDag", new DocGrifAbstractAction("MENU_FILE_EXPORT_DAG_EXPANDED",
				null, null) {

			@Override
			public void actionPerformed(final Document doc, final ActionEvent ae) {
				// Exports through CmdExportAlbiStore in ARALIA format with every CCF expanded;
				// exportOpenPSA uses the OPENPSA format without that flag.
				final CmdExportAlbiStore cmd = new CmdExportAlbiStore(doc,AlbiStore.Format.ARALIA);
				cmd.setExpandAllCCF(true);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});
		
		_actionMap.addAction("exportOpenPSA", new DocGrifAbstractAction("MENU_FILE_EXPORT_OPEN_PSA",
				null, null) {

			@Override
			public void actionPerformed(final Document doc, final ActionEvent ae) {
				final CmdExportAlbiStore cmd = new CmdExportAlbiStore(doc,AlbiStore.Format.OPENPSA);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});
	}
}
