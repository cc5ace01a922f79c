/*
 * Registers the SIL application's Swing actions in a GrifActionMap under string keys, so menus and
 * toolbars can later look them up by key. The constructor only stores the application and the map.
 * createApplCommonsActions and createSApplActions are the two entry points, and each calls private
 * builders that add anonymous action subclasses. Most document actions follow one path: optionally
 * validate the edited panels, build a command on the document, call firstdo to run it, then push
 * it onto the document's undo stack. Check actions bound to document options refuse to be
 * unchecked while objects in the document still depend on them. createSApplActions casts the
 * stored application to both SAppl and ApplAralia, so it needs an application of both types.
 */
package SIL;

import Bool.ApplAralia;
import Bool.BoolMultiAppl;
import Bool.Doc.BoolDocument;
import Bool.Ihm.CCFIcon;
import Bool.Res.ResAralia;
import Bool.SRS.SRSTreePanel;
import Bool.WithBooleanReference;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.DocOptionCheckAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Action.GrifAbstractCheckAction;
import Cvt.Action.GrifActionMap;
import Cvt.Action.GrifUIAction;
import Cvt.Appl;
import Cvt.ApplActionsCreator;
import Cvt.ApplFrame;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdChgOptionDoc;
import Cvt.Courbe.CourbeControleur;
import Cvt.Document;
import Cvt.Graphic.ToolCourbe;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataTypes;
import Cvt.Res.Icon.TxtIcon;
import Cvt.Res.Icon.TxtIconAutoFont;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.SHA256;
import Cvt.Util.Swing.JTabbedPanelEdits;

import SIL.BDD.SManagerBDDConnexion;
import SIL.BDD.SPanelBDDTabbedPane;
import SIL.Cmd.CmdComputeFromFolder;
import SIL.Cmd.SCmdCompute;
import SIL.Cmd.SCmdCourbeRestoreFromFactory;
import SIL.Cmd.SCmdCreateSSIF;
import SIL.Cmd.SCmdEditT0T1;
import SIL.Cmd.SCmdImportSIF;
import SIL.Cmd.SCmdMocaForCTG;
import SIL.Cmd.SCmdRepareDocument;
import SIL.Cmd.SCmdUpdateCompFromBDD;
import SIL.Courbe.SCmdCourbeEdit;
import SIL.Doc.SChanel;
import SIL.Doc.SComponentGroup;
import SIL.Doc.SPart;
import SIL.Export.Pdf2.SCmdReportPDFSil;
import SIL.Export.Xls.SCmdExportXLSXFull;
import SIL.Export.Xls.SCmdExportXLSXReport;
import SIL.Res.ResSIL;
import SIL.Res.ToolActuatorIcon;
import SIL.Res.ToolSIFIcon;
import SIL.Res.ToolSensorIcon;
import SIL.Res.ToolSolverIcon;
import SIL.Util.StandardIEC;

import Util.Exception.DialogException;
import Util.Exception.GrifUIException;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Holds no state beyond the application and the action map; it builds no components itself, it
 * only fills the map with actions that are invoked later.
 */
public class SApplActionsCreator {
    /**
     * Application used by the actions for its frame, option sets, use modes and cursor; it is also
     * handed to CmdComputeFromFolder, and createSApplActions casts it to SAppl and ApplAralia.
     */
    private final Appl _appl;
    /**
     * Destination map; every action built by this class is added here under its key, so a key
     * reused by two calls is registered twice on the same map.
     */
    private final GrifActionMap _actionMap;
    /**
     * The public keys let other classes fetch these particular actions from the map with the same
     * strings used here to register them.
     */
    public static final String ACTION_EDIT_T0T1 = "editT0T1";
    public static final String ACTION_SIMPLIFY_CCF = "simplifyCCF";
    public static final String ACTION_SHOW_EXISTING_ARCH = "showExistingArch";
    public static final String ACTION_SHOW_SPECIFIC_ARCH = "showSpecificArch";
    public static final String ACTION_SHOW_BETA_DD = "showBetaDD";
    public static final String ACTION_COMPUTE_SPURIOUS = "computeSpurious";
    public static final String ACTION_COMPUTE_UNCERTAINTY = "computeUncertainty";
    public static final String ACTION_USE_SUM_BETA = "useSumBeta";
    public static final String ACTION_BDD_CONNEXION = "connectBDD";
    public static final String ACTION_BDD_INITIALISATION = "initBDD";
    public static final String ACTION_BDD_UPDATE = "updateBDD";
    public static final String ACTION_BDD_DECONNEXION = "deconnectBDD";
    public static final String ACTION_BDD_COMPONENTS = "componentsBDD";
    public static final String ACTION_BDD_COMPONENTS_RELOAD = "componentsBDDReload";


    /**
     * Keys used only inside this class for the compute and report-from-folder actions.
     */
    private static final String ACTION_COMPUTE_ALL_SIF_KEY = "computeAll";
    private static final String ACTION_COMPUTE_ALL_SIF_FROM_FILE_KEY = "computeFile";
    private static final String ACTION_COMPUTE_SIF_KEY = "computeSIF";
    private static final String ACTION_COMPUTE_DOC_KEY = "computeDoc";

    /**
     * Key of the action that shows the document's SHA-256 checksum panel.
     */
    private static final String ACTION_CHECKSUM = "checkSum";

    /**
     * Creates an instance of {@link SApplActionsCreator}
     * @param appl Application associated with this manager
     * @param actionMap Action map associated with this manager
     */
    public SApplActionsCreator(Appl appl, GrifActionMap actionMap) {
        // Only stores the references; no action exists in the map until one of the create methods
        // is called.
        _appl = appl;
        _actionMap = actionMap;
    }

    /**
     * Create actions which may be used by both BoolMulti and SAppl
     */
    public void createApplCommonsActions() {
        // Uses only the Appl type, which is why it suits both application kinds; the PDF builder
        // receives _appl so it can tell at creation time whether it runs inside a BoolMultiAppl.
        createActionDebug();
        createActionsDataAndCompute_Data();
        createActionsDataAndCompute_Options();
        createActionsDataAndCompute_BDD();
        createActionsDataAndCompute_Standard();
        createActionsFile_ExportPDF(_appl);
    }

    /**
     * Create the actions
     */
    public void createSApplActions() {
        // Each cast throws ClassCastException if _appl is not an SAppl or an ApplAralia, before
        // any of the remaining builders run.
        createActionsFile((SAppl)_appl);
        // Also called by createApplCommonsActions, so calling both entry points on one map adds
        // the four PDF actions a second time under the same keys.
        createActionsFile_ExportPDF(_appl);
        createActionsTools();
        createActionsDataAndCompute_Compute((ApplAralia)_appl);
        createActionsDataAndCompute_Delay((ApplAralia)_appl);
    }

    /**
     * Create debug actions
     */
    private void createActionDebug() {
         // Correction menus
         // --------------------------------------------------------------
        _actionMap.addAction("repareDocument",
                                new DocGrifAbstractAction("MENU_DEBUG_REPARE_DOCUMENT",null,null) {

                                    // Repair of the current document: the command runs at once
                                    // through firstdo and is then recorded, so it can be undone
                                    // like an edit.
                                    public void actionPerformed(Document doc, ActionEvent ae) {
                                        SCmdRepareDocument cmd = new SCmdRepareDocument(doc);
                                        cmd.firstdo();
                                        // Registered after firstdo so the undo stack only holds a
                                        // command that has already been applied.
                                        doc.addCommandUndo(cmd);
                                    }
                                });
         // Activation des menus
         // --------------------------------------------------------------
        _actionMap.addAction("activateUseModes",
                                new DocGrifAbstractAction("OPTION_OPTION_USEMODE",null,null) {

                                     // Switches the application to its use modes, declaring the
                                     // default and the simple SIL modes as the available ones.
                                     public void actionPerformed(Document doc, ActionEvent ae) {
                                         // Define the available use modes
                                         _appl.getCentralisedUseMode().setAvailableModes(UseModeSilDefault.get(),UseModeSilSimple.get());
                                         // Runs after setAvailableModes, so the modes defined here
                                         // are the two just declared.
                                         _appl.getCentralisedUseMode().defineModes();
                                         // The options tab is built from the application's option
                                         // manager together with both the application and the
                                         // document option sets.
                                         _appl.getCentralisedUseMode().defineOptionsTab(
                                                                    _appl.getOptionManager(),_appl.getApplOptions(),_appl.getDocOptions());
                                         // Utilises le mode par defaut des documents
                                         _appl.getDocOptions().setProperty("UseMode","UseModeChoice",UseModeSilDefault.get().getOptKey());
                                         // Called right after the property change on the document
                                         // option set, before the command below is run.
                                         _appl.getDocOptions().changeIndice();
                                         // Previens du changement de valeur de l'option.
                                         CmdChgOptionDoc cmd = new CmdChgOptionDoc(doc,"UseMode","UseModeChoice",UseModeSilDefault.get().getOptKey());
                                         // Unlike the repair action, this command is run but never
                                         // added to the undo stack, so the mode switch cannot be
                                         // undone.
                                         cmd.firstdo(); // A appeler directement.
                                     }
                                });
    }

    /**
     * Create actions that will Permit action on data
     */
    private void createActionsDataAndCompute_Data() {
        // Via rattachement de Panels
        ApplActionsCreator.createActionsDataPanel(_actionMap, "failureModes", "GLOBAL_FAILURE_MODES", "MENU_DATA_AND_COMPUTE_FAILURE_MODES", ResIcon.getIcon("FLAG_RED"));
        // The CCF icon is sized from the frame icon size for both width and height, so it matches
        // the other toolbar icons.
        ApplActionsCreator.createActionsDataPanel(_actionMap, "ccfs", "MENU_NET_CCF", "MENU_DATA_AND_COMPUTE_CCFS", new CCFIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize()));
        // Each createActionsDataPanel call takes the map, the action key, the panel title key, the
        // menu label key and the icon.
        ApplActionsCreator.createActionsDataPanel(_actionMap, "components", "GLOBAL_COMPONENTS", "MENU_DATA_AND_COMPUTE_COMPONENTS", ResIcon.getIcon("COMPONENT"));
         // ------------------------------------------------------------------
        ApplActionsCreator.createActionsDataPanel(_actionMap, "sensors", "DLG_SIL_SENSORS", "MENU_DATA_AND_COMPUTE_SENSORS", new ToolSensorIcon());
        // Sensor, actuator and solver panels get their own tool icons, the same ones used for
        // these element kinds elsewhere in SIL.
        ApplActionsCreator.createActionsDataPanel(_actionMap, "actuators", "DLG_SIL_ACTUATORS", "MENU_DATA_AND_COMPUTE_ACTUATORS", new ToolActuatorIcon());
        ApplActionsCreator.createActionsDataPanel(_actionMap, "solvers", "DLG_SIL_SOLVER", "MENU_DATA_AND_COMPUTE_SOLVERS", new ToolSolverIcon());
        // ToolSIFIcon is built with false here; the flag only changes how the icon is drawn.
        ApplActionsCreator.createActionsDataPanel(_actionMap, "sifs", "DLG_SIL_SIFS", "MENU_DATA_AND_COMPUTE_SIFS_EDIT", new ToolSIFIcon(false));
         // ------------------------------------------------------------------
        ApplActionsCreator.createActionsDataPanel(_actionMap, "matrices", "MENU_MATRIX_MODEL", "MENU_DATA_AND_COMPUTE_MATRIX", ResIcon.getIcon("MATRIX_RISK"));
        // Risk matrix and acceptability panels complete the group of data panels reachable from
        // the data menu.
        ApplActionsCreator.createActionsDataPanel(_actionMap, "acceptabilities", "MENU_ACCEPTABILITIES_LEVEL", "MENU_DATA_AND_COMPUTE_ACCEPTABILITY", ResIcon.getIcon("TRAFFIC_LIGHT_16"));

        // Opens the SRS tree in a modal-style box instead of a panel attached to the frame, and
        // uses a text icon instead of an image.
        _actionMap.addAction("srs",
                                new DocGrifAbstractAction("MENU_DATA_AND_COMPUTATION_SRS",new TxtIcon("SRS")) {

                                     public void actionPerformed(Document doc, ActionEvent ae) {
                                         // Obtient le panel
                                         SRSTreePanel res = new SRSTreePanel(_appl,"loc","unit");
                                         // init builds the panel content before it is wrapped in
                                         // the box; the "loc" and "unit" arguments are passed
                                         // through unchanged.
                                         res.init();
                                         // Et le place dans une boite.
                                         DefaultBoxDialogEx box = new DefaultBoxDialogEx(_appl.getFrame(),res) {
                                                                        // Overridden to add no buttons, so the box shows
                                                                        // only the SRS panel.
                                                                        protected void addButtons() {
                                                                            /* does nothing */
                                                                        }
                                                                    };
                                         // Active le non reconstruction lors de doVisible
                                         box.setPanelAlreadyConstructed(true);
                                         box.DoVisible();
                                     }
                                });
    }


    /**
     * Create actions that will modify options (choices, checkbox, simplifications) for SIL
     */
    private void createActionsDataAndCompute_Options() {
        // Edition des T0 T1 (appel de cmd)
        _actionMap.addAction(ACTION_EDIT_T0T1,
                                new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_T0T1",
                                        new TxtIconAutoFont("T1").setFont("SansSerif", 16, Font.BOLD)) {

                                     // Runs only when every edited cell in the data tables is
                                     // valid, so the T0/T1 edit never works from a half-typed
                                     // value.
                                     public void actionPerformed(Document doc, ActionEvent ae) {
                                         // Test la validite des donnees
                                         // Pour voir si on n'a pas une bete saisie dans une case
                                         // C'est eux qui affichent un message d'erreur
                                         JTabbedPanelEdits tabs = (JTabbedPanelEdits)Appl.getAppl().getFrame().getPanel("dataTables");
                                         // If any leaf tab fails validation the action returns
                                         // without creating a command.
                                         if (!SAppl.validatePanels(tabs.getLeafTabs())) return;
                                         // Creation du cmd
                                         SCmdEditT0T1 cmd = new SCmdEditT0T1(doc);
                                         // The T0/T1 edit is applied first and then pushed onto
                                         // the undo stack.
                                         cmd.firstdo();
                                         doc.addCommandUndo(cmd);
                                     }
                                });
        // Simplification des calculs de DCC
        _actionMap.addAction(ACTION_SIMPLIFY_CCF,
                                new DocOptionCheckAction("DLG_DATABOX_OPTIONS_SIMPLIFIED_DCC_TESTED_LAW","Bool","SimplifyTestParam"));
        // Activation des architectures de reference
        _actionMap.addAction(ACTION_SHOW_EXISTING_ARCH,
                                new DocOptionCheckAction("MENU_SHOW_EXISTING_ARCH","Display","ExistingArch") {

                                    // Called before the option changes; returning false keeps the
                                    // option as it was.
                                    @Override
                                    protected boolean canChange(Document doc,boolean newVal) {
                                        // Turning the display on is always allowed; only turning
                                        // it off is checked.
                                        if (newVal) return true;
                                        // Si les normes sont actives, l'option n'est implicitement pas active
                                        // donc nie le passage a false
                                        Iterator sifs = doc.getLogicalManager().iterator(DataTypes.SIF_PART,DataTypes.SIF_CHANEL);
                                        while (sifs.hasNext()) {
                                        	// Teste si la reference booleenne est differente de null
                                            WithBooleanReference arch = (WithBooleanReference)sifs.next();
                                            // The first object with a non-null boolean reference
                                            // blocks the change; later objects are not examined.
                                            if (arch.getBooleanReference()!=null) {
                                            	// Le desactive
                                                refreshSelect(true);
                                                // Prevenir que ca ne changera pas
                                                CvtOptionPane.showMessageDialog(
                                                            doc.getAppl().getFrame(),
                                                            ResSIL.getString("MENU_SHOW_EXISTING_ARCH_ERR"));
                                                // Refused after the user has read the message
                                                // explaining why the option stays on.
                                                return false;
                                            }
                                        }
                                        // Reached when no part or channel has a boolean reference,
                                        // including a document with none of them.
                                        return true;
                                    }
                                });
        // Activation des architectures specifiques
        _actionMap.addAction(ACTION_SHOW_SPECIFIC_ARCH,
                                new DocOptionCheckAction("MENU_SHOW_SPECIFIC_ARCH","Display","SpecificArch") {

                                    @Override
                                    protected boolean canChange(Document doc,boolean newVal) {
                                        // Same rule as the existing-architecture check: switching
                                        // on passes, switching off is checked.
                                        if (newVal) return true;
                                        // Si les normes sont actives, l'option n'est implicitement pas active
                                        // donc nie le passage a false
                                        Iterator parts = doc.getLogicalManager().iterator(DataTypes.SIF_PART);
                                        while(parts.hasNext()) {
                                            SPart part = (SPart)parts.next();
                                            // One part with that property set is enough to keep
                                            // the option on; the loop stops at the first one.
                                            if (part.getBoolProperty("cgfspecificnormeactivate")) {
                                            	// Prevenir que ca ne changera pas
                                                CvtOptionPane.showMessageDialog(
                                                                doc.getAppl().getFrame(),
                                                                ResSIL.getString("MENU_SHOW_SPECIFIC_ARCH_ERR"));
                                                return false;
                                            }
                                        }
                                        // No part uses a specific architecture, so the display can
                                        // be switched off.
                                        return true;
                                    }
                                });
        // Activation des affichages de DD Beta
        _actionMap.addAction(ACTION_SHOW_BETA_DD,
                                new DocOptionCheckAction("MENU_SHOW_BETA_DD","Display","BetaDD") {

                                    @Override
                                    protected boolean canChange(Document doc,boolean newVal) {
                                        // Enabling the beta DD display always passes; disabling it
                                        // is checked against parts, channels and groups.
                                        if (newVal) return true;
                                        // Errors are collected rather than returned at the first
                                        // hit, so the user sees every object that still has a
                                        // non-zero beta DD.
                                        GRIFMessages msgs = new GRIFMessages();
                                        // Refuse la desactivation si une beta DD n'est pas nulle
                                        Iterator parts = doc.getLogicalManager().iterator(DataTypes.SIF_PART);
                                        while(parts.hasNext()) {
                                            SPart part = (SPart)parts.next();
                                            // Compared exactly with 0.0: a part with an effective
                                            // beta of 0.02 logs an error, a part with 0.0 does
                                            // not.
                                            if (part.getEffectiveBeta(true)!=0.0D) GRIFMessageLog.addLogicalError(msgs,part,ResSIL.getString("MENU_SHOW_BETA_DD_ERR"));
                                        }
                                        Iterator chanels = doc.getLogicalManager().iterator(DataTypes.SIF_CHANEL);
                                        while(chanels.hasNext()) {
                                            SChanel channel = (SChanel)chanels.next();
                                            // Each channel's first effective beta is always
                                            // checked, whatever the kind of its parent part.
                                            if (channel.getEffectiveBeta1(true)!=0.0D) GRIFMessageLog.addLogicalError(msgs,channel,ResSIL.getString("MENU_SHOW_BETA_DD_ERR"));
                                            // The second beta is checked only for channels whose
                                            // parent part has partid ACTUATORS; for sensors and
                                            // solvers it is ignored.
                                            if (channel.getParent().getTrueProperty("partid")==SPart.PartID.ACTUATORS) {
                                                if (channel.getEffectiveBeta2(true)!=0.0D) GRIFMessageLog.addLogicalError(msgs,channel,ResSIL.getString("MENU_SHOW_BETA_DD_ERR"));
                                            }
                                        }
                                        // Component groups carry their own beta and are checked
                                        // the same way as parts.
                                        Iterator groups = doc.getLogicalManager().iterator(DataTypes.SIF_GROUP);
                                        while(groups.hasNext()) {
                                            SComponentGroup grp = (SComponentGroup)groups.next();
                                            if (grp.getEffectiveBeta(true)!=0.0D) GRIFMessageLog.addLogicalError(msgs,grp,ResSIL.getString("MENU_SHOW_BETA_DD_ERR"));
                                        }
                                        // Any collected error refuses the change and all errors
                                        // are listed in one message box.
                                        if (msgs.containsErrors()) {
                                            GRIFMessagesBox.showMessages(doc.getAppl().getFrame(),msgs);
                                            return false;
                                        }
                                        // No part, channel or group has a non-zero beta DD, so the
                                        // display may be switched off.
                                        return true;
                                    }
                                });
        // Compute spurious
        _actionMap.addAction(ACTION_COMPUTE_SPURIOUS,
                new DocOptionCheckAction("MENU_DATA_AND_COMPUTE_SPURIOUS","Bool","SpuriousComp"));
        // Compute uncertainty
        _actionMap.addAction(ACTION_COMPUTE_UNCERTAINTY,
                new DocOptionCheckAction("MENU_DATA_AND_COMPUTE_UNCERTAINTY","Aralia","Activatepropag"));
        // use the sum of beta
        _actionMap.addAction(ACTION_USE_SUM_BETA,
                new DocOptionCheckAction("MENU_DATA_AND_COMPUTE_SUM_BETA","Bool","SumBetaComps"));
    }

    /**
     * Create actions for usage of BDD and connexion (database)
     */
    private void createActionsDataAndCompute_BDD() {
        // Connects to the component database and, on success, shows its records panel.
        _actionMap.addAction(ACTION_BDD_CONNEXION,
                                new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_BDD_COMP_CONNEXION",null,null) {

                                     public void actionPerformed(Document doc, ActionEvent ae) {
                                         // Effectue la connexion
                                         Appl appl = Appl.getAppl();
                                         // Effectue la connexion au BDD
                                         GRIFMessages msgs = new GRIFMessages();
                                         // The shared manager instance "ApplMng" performs the
                                         // connection and reports problems into msgs, which starts
                                         // empty.
                                         SManagerBDDConnexion.getInstance("ApplMng").updateBDDManager(appl.getFrame(),msgs);
                                         // Warnings are shown and the action continues; only
                                         // errors stop it after the message box.
                                         if (!msgs.isEmpty()) {
                                             GRIFMessagesBox.showMessages(appl.getFrame(),msgs);
                                             if (msgs.containsErrors()) return;
                                         }
                                         // Si c'est bon affiche le panel
                                         boolean isConnected = appl.getApplOptions().isProperty("BDDComp","ConnectedComp");
                                         if (!isConnected) return;// Connexion foireuse (sans erreur)
                                         // Affiche aussi les records.
                                         Appl.ExternalPane xPane = appl.getFrame("DLG_BDD_COMPONENTS");
                                         // The external pane's content is cast to the BDD tabbed
                                         // panel, so that pane must hold that type.
                                         SPanelBDDTabbedPane panel = (SPanelBDDTabbedPane)xPane._content;
                                         // The title is refreshed before the frame is shown, so it
                                         // reflects the new connection.
                                         panel.refreshTitle();
                                         appl.displayFrame("DLG_BDD_COMPONENTS");
                                         // The action can run with no open document, so the
                                         // document call is guarded.
                                         if (doc!=null) doc.modifEnabledCommand();
                                     }

                                    @Override
                                    public String getHelpId() {
                                        // All six database actions return this same help
                                        // identifier.
                                        return "BDD.Components";
                                    }
                                });
        // Deconnexion de la base de donnees
        _actionMap.addAction(ACTION_BDD_DECONNEXION,
                                new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_BDD_COMP_DECONNEXION", null, null) {

                                    public void actionPerformed(Document doc, ActionEvent ae) {
                                    	// Effectue la deconnexion
                                        // cache le panel
                                        Appl appl = Appl.getAppl();
                                        // The component frame is hidden before the disconnect, so
                                        // it is never visible while the manager is disconnected.
                                        appl.displayFrame("DLG_BDD_COMPONENTS",false);
                                        GRIFMessages msgs = new GRIFMessages();
                                        // Effectue la deconnexion au BDD toujours
                                        SManagerBDDConnexion bddMng = SManagerBDDConnexion.getInstance("ApplMng");
                                        // The disconnect is always requested, whatever the state
                                        // read from the options.
                                        bddMng.disconnectBBDManager();
                                        if (!msgs.isEmpty()) {
                                            GRIFMessagesBox.showMessages(appl.getFrame(),msgs);
                                            return;
                                        }
                                        // Guarded for the case where no document is open.
                                        if (doc!=null) doc.modifEnabledCommand();
                                    }

                                    @Override
                                    public String getHelpId() {
                                        return "BDD.Components";
                                    }
                                });
        // Initialisation de la base de donnees
        _actionMap.addAction(ACTION_BDD_INITIALISATION,
                                new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_BDD_COMP_EXPORT_XLSX",ResIcon.getIcon("EXPORT_XLS"),null) {

                                    // Writes the initial database export for the document, with a
                                    // wait cursor during the export.
                                    public void actionPerformed(Document doc, ActionEvent ae) {
                                    	// Effectue l'export initial
                                        Appl appl = Appl.getAppl();
                                        // Initialisation
                                        boolean isConnected = appl.getApplOptions().isProperty("BDDComp","ConnectedComp");
                                        // Checked only when the JVM runs with assertions enabled;
                                        // otherwise the export runs even if a connection is open.
                                        assert(!isConnected);
                                        GRIFMessages msgs = new GRIFMessages();
                                        // The wait cursor is set before the export and restored
                                        // right after it returns.
                                        appl.setApplCursor(Cursor.WAIT_CURSOR);
                                        // The initial export passes true as the last argument,
                                        // while the update action passes false for the same call.
                                        SManagerBDDConnexion.getInstance("ApplMng").exportBDD(doc, msgs, true);
                                        appl.setApplCursor(Cursor.DEFAULT_CURSOR);
                                        // Any message, warning or error, is shown and ends the
                                        // action before the document is touched.
                                        if (!msgs.isEmpty()) {
                                            GRIFMessagesBox.showMessages(appl.getFrame(),msgs);
                                            return;
                                        }
                                        if (doc!=null) doc.modifEnabledCommand();
                                    }

                                    @Override
                                    public String getHelpId() {
                                        return "BDD.Components";
                                    }
                                });
        // Mise a jour de la base de donnees
        _actionMap.addAction(ACTION_BDD_UPDATE,
                                new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_BDD_COMP_UPDATE",null,null) {

                                    public void actionPerformed(Document doc, ActionEvent ae) {
                                    	// Effectue la mise a jour
                                        Appl appl = Appl.getAppl();
                                        boolean isConnected = appl.getApplOptions().isProperty("BDDComp","ConnectedComp");
                                        assert(isConnected);
                                        GRIFMessages msgs = new GRIFMessages();
                                        appl.setApplCursor(Cursor.WAIT_CURSOR);
                                        // The update export returns a path, which is null when
                                        // there is nothing to report to the user.
                                        String path = SManagerBDDConnexion.getInstance("ApplMng").exportBDD(doc, msgs, false);
                                        appl.setApplCursor(Cursor.DEFAULT_CURSOR);
                                        // Unlike the initial export, messages are shown without
                                        // returning, so the path dialog may still follow.
                                        if (!msgs.isEmpty()) GRIFMessagesBox.showMessages(appl.getFrame(),msgs);
                                        // The returned path is formatted into the information
                                        // message shown to the user.
                                        if (path!=null) CvtOptionPane.showMessageDialog(
                                                                    appl.getFrame(),
                                                                    ResCvt.msgFormat("MENU_DATA_AND_COMPUTE_BDD_COMP_UPDATE_INFO",path));
                                        // Reached whether or not messages were shown; guarded for
                                        // the case where no document is open.
                                        if (doc!=null) doc.modifEnabledCommand();
                                    }

                                    @Override
                                    public String getHelpId() {
                                        return "BDD.Components";
                                    }
                                });
        // Components
        _actionMap.addAction(ACTION_BDD_COMPONENTS,
                new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_BDD_COMP_COMPONENTS",null,null) {

                    // Shows the component frame without connecting first; the panel title is
                    // refreshed before display.
                    public void actionPerformed(Document doc, ActionEvent ae) {
                        Appl appl = Appl.getAppl();
                        Appl.ExternalPane xPane = appl.getFrame("DLG_BDD_COMPONENTS");
                        SPanelBDDTabbedPane panel = (SPanelBDDTabbedPane)xPane._content;
                        panel.refreshTitle();
                        appl.displayFrame("DLG_BDD_COMPONENTS");
                    }

                    @Override
                    public String getHelpId() {
                        return "BDD.Components";
                    }
                });
        // Components import
        _actionMap.addAction(ACTION_BDD_COMPONENTS_RELOAD,
                new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_BDD_COMP_UPDATEALL",null,null) {

                    public void actionPerformed(Document doc, ActionEvent ae) {
                        // Reloading components needs a document to update, so with none open the
                        // action does nothing.
                        if (doc==null) return;
                        SCmdUpdateCompFromBDD cmd = new SCmdUpdateCompFromBDD(doc);
                        cmd.firstdo();
                        // The reload is recorded for undo after it has been applied.
                        doc.addCommandUndo(cmd);
                    }

                    @Override
                    public String getHelpId() {
                        return "BDD.Components";
                    }
            });
    }

    /**
     * Create actions for Standard IEC
     */
    private void createActionsDataAndCompute_Standard() {
        // One check action is created for each IEC standard except IEC_61511, which gets none from
        // this loop.
        for(StandardIEC.IEC std : StandardIEC.IEC.values()) {
            if (!std.equals(StandardIEC.IEC.IEC_61511)) {
                // Each standard supplies its own action key and label key, so adding a standard to
                // the enum adds an action here.
                _actionMap.addAction(std.getActionKey(),
                        new GrifAbstractCheckAction(std.getShortDescKey(),null,null) {

                            public void actionPerformed(ActionEvent e) {
                                // Reads the current document when fired instead of receiving it,
                                // and beeps when none is open.
                                Document doc = Appl.getAppl().getDocument();
                                if (doc==null) {
                                    Toolkit.getDefaultToolkit().beep();
                                    return;
                                }
                                // The enum constant name is what is stored in the document option
                                // Aralia/StandardIEC.
                                doc.getDocOptions().setProperty("Aralia","StandardIEC",std.name());
                                // The map and the updated document options are passed on so the
                                // standard check actions can be set from the stored value.
                                SAppl.refreshIECSelection(_actionMap,doc.getDocOptions());
                            }
                        });
            }
        }
    }

    /**
     * Create actions for Compute
     * @param appl Application associated with this manager
     */
    public void createActionsDataAndCompute_Compute(final ApplAralia appl) {
        // Runs the MOCA computation command without panel validation and without adding it to the
        // undo stack.
        _actionMap.addAction("mocaSDF",
                                new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_MOCA_SDF",null,null) {

                                     public void actionPerformed(Document doc, ActionEvent ae) {
                                         // Creation du cmd
                                         SCmdMocaForCTG cmd = new SCmdMocaForCTG(doc);
                                         cmd.firstdo();
                                     }
                                });
        _actionMap.addAction(ACTION_COMPUTE_DOC_KEY,
                                new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_DOC",ResIcon.getIcon("sigmaFlag.gif"),KeyStroke.getKeyStroke(KeyEvent.VK_D,InputEvent.ALT_DOWN_MASK)) {

                                    // Computes the whole document; bound to Alt+D.
                                    public void actionPerformed(Document doc, ActionEvent ae) {
                                        // Stops before any computation when an edited SIL panel
                                        // holds invalid input.
                                        if (!SAppl.validateSILPanels()) return;
                                        try {
                                            // Copies the values chosen in the combos into the
                                            // document options, so the computation uses them.
                                            appl.updateOptionsFromCombo(doc.getDocOptions());
                                        }
                                        catch(DialogException ex) {
                                            // After the exception's messages are shown, execution
                                            // goes on to the computation with the options as they
                                            // now stand.
                                            GRIFMessagesBox.showMessages(ex.getSrc(),ex);
                                        }
                                        // Creation du cmd
                                        SCmdCompute cmd = new SCmdCompute(doc, true);
                                        cmd.firstdo();
                                        doc.addCommandUndo(cmd);
                                    }
                                });
        _actionMap.addAction(ACTION_COMPUTE_SIF_KEY,
                                new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_SIF",ResIcon.getIcon("COMPUTE_RESTART"),KeyStroke.getKeyStroke(KeyEvent.VK_C,InputEvent.ALT_DOWN_MASK)) {

                                    // Computes only the current SIF; bound to Alt+C.
                                    public void actionPerformed(Document doc, ActionEvent ae) {
                                        if (!SAppl.validateSILPanels()) return;
                                        try {
                                            appl.updateOptionsFromCombo(doc.getDocOptions());
                                        }
                                        catch(DialogException ex) {
                                            GRIFMessagesBox.showMessages(ex.getSrc(),ex);
                                        }
                                        // Creation du cmd
                                        SCmdCompute cmd = new SCmdCompute(doc, ((BoolDocument)doc).getCurrentSif());
                                        cmd.firstdo();
                                        doc.addCommandUndo(cmd);
                                    }
                                });
        _actionMap.addAction(ACTION_COMPUTE_ALL_SIF_KEY,
                                new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_ALL",ResIcon.getIcon("sigmaPlus16.gif")) {

                                    // Computes all SIFs, with the same validation and option copy
                                    // as the other two compute actions.
                                    public void actionPerformed(Document doc, ActionEvent ae) {
                                        if (!SAppl.validateSILPanels()) return;
                                        try {
                                            appl.updateOptionsFromCombo(doc.getDocOptions());
                                        }
                                        catch(DialogException ex) {
                                            GRIFMessagesBox.showMessages(ex.getSrc(),ex);
                                        }
                                        // Creation du cmd
                                        SCmdCompute cmd = new SCmdCompute(doc, false);
                                        cmd.firstdo();
                                        doc.addCommandUndo(cmd);
                                    }
                                });
    }

    /**
     * Create the action to edit the operation duration
     * @param appl Application associated with this manager
     */
    private void createActionsDataAndCompute_Delay(final ApplAralia appl) {
        // Not a menu command but a UI action that places the operation-duration field on a bar.
        _actionMap.addAction("editDelay",
                                new GrifUIAction() {
                                    // The label is created once per action; its text is first read
                                    // from ResAralia and refreshUI later reloads it from ResSIL.
                                    private final JLabel _durationLbl = new JLabel(ResAralia.getString("DLG_OPERATION_DURATION_YEAR"));

                                    @Override
                                    public Component addTo(JComponent bar) throws GrifUIException {
                                        // Wraps the label and the application's delay control in a
                                        // panel without a border, adds it to the bar and returns
                                        // it.
                                        JPanel panel = new JPanel();
                                        panel.setBorder(BorderFactory.createEmptyBorder());
                                        panel.add(_durationLbl);
                                        // The delay control belongs to the application and is the
                                        // same component on each call, so adding it to a second
                                        // bar moves it there under Swing's single-parent rule.
                                        panel.add(appl.getDelayCtrl());
                                        bar.add(panel);
                                        return panel;
                                    }

                                    @Override
                                    public void setEnabled(boolean enable) {
                                        // Enabling affects only the delay field; the label stays
                                        // enabled.
                                        appl.getDelayCtrl().setEnabled(enable);
                                    }

                                    @Override
                                    public void refreshUI() {
                                        // Called when the UI is refreshed, so the label text is
                                        // reloaded from the resources.
                                        _durationLbl.setText(ResSIL.getString("DLG_OPERATION_DURATION_YEAR"));
                                    }
                                });
    }

    /**
     * Create actions for File (new SIL, import, exports, etc...)
     * @param appl As SApplication
     */
    private void createActionsFile(final SAppl appl) {
        // Creates a new SIF in the document as an undoable command.
        _actionMap.addAction("newSSIL",
                                new DocGrifAbstractAction("MENU_NEW_SSIL",ResIcon.getIcon("page-sif"),null) {
                                    public void actionPerformed(Document doc, ActionEvent ae) {
                                        SCmdCreateSSIF cmd = new SCmdCreateSSIF(doc);
                                        cmd.firstdo();
                                        doc.addCommandUndo(cmd);
                                        // ajuste les sif dans l'arbo
                                        appl.adjustArbo();
                                    }
                                });
        _actionMap.addAction("exportXLSXReport",
                                new DocGrifAbstractAction("MENU_FILE_EXPORT_XLSX_REPORT",null,null) {

                                    public void actionPerformed(Document doc, ActionEvent ae) {
                                        // Report export runs only on valid panels and is not added
                                        // to the undo stack.
                                        if (!SAppl.validateSILPanels()) return;
                                        SCmdExportXLSXReport cmd = new SCmdExportXLSXReport(doc);
                                        cmd.firstdo();
                                    }
                                });
        _actionMap.addAction("exportXLSXFull",
                                new DocGrifAbstractAction("MENU_FILE_EXPORT_XLSX_FULL",null,null) {

                                    public void actionPerformed(Document doc, ActionEvent ae) {
                                        // Full export uses the same validation as the report
                                        // export and is also left off the undo stack.
                                        if (!SAppl.validateSILPanels()) return;
                                        SCmdExportXLSXFull cmd = new SCmdExportXLSXFull(doc);
                                        cmd.firstdo();
                                    }
                                });
        // A plain action rather than a document action, so it can run without an open document.
        _actionMap.addAction(ACTION_COMPUTE_ALL_SIF_FROM_FILE_KEY,
                                new GrifAbstractAction("MENU_FILE_GENERATE_REPORT_FROM_FILE", null) {

                                    public void actionPerformed(ActionEvent e) {
                                        if (!SAppl.validateSILPanels()) return;
                                        // Creation du cmd
                                        CmdComputeFromFolder cmd = new CmdComputeFromFolder(_appl);
                                        cmd.firstdo();
                                    }
                                });
        // Import d'une SIF.
        _actionMap.addAction("importSIFs",
                                new DocGrifAbstractAction("MENU_FILE_IMPORT_ACTION",null,null) {

                                    public void actionPerformed(Document doc, ActionEvent ae) {
                                        // Creation du cmd
                                        SCmdImportSIF cmd = new SCmdImportSIF(doc);
                                        cmd.firstdo();
                                        doc.addCommandUndo(cmd);
                                    }
                                });
        // Verification de l'integrite du document
        _actionMap.addAction(ACTION_CHECKSUM,
                                new DocGrifAbstractAction("MENU_FILE_CHECKSUM") {

                                    public void actionPerformed(Document doc, ActionEvent ae) {
                                        // Shows the checksum panel for the current document;
                                        // nothing is added to the undo stack.
                                        SHA256.displayCheckSumPanel(doc);
                                    }
                                });
    }

    /**
     * Create actions for File (Export PDF)
     * @param appl Application associated with this manager
     */
    private void createActionsFile_ExportPDF(Appl appl) {
        // Computed once when the actions are built; in a BoolMultiAppl the reports skip
        // verification and computation.
        final boolean boolMultiAppl = appl instanceof BoolMultiAppl;
        _actionMap.addAction("exportPDFEn_SIL",
                                new DocGrifAbstractAction("MENU_TOOLS_REPORT_PDF_EN",null,null) {

                                     public void actionPerformed(Document doc, ActionEvent ae) {
                                         // Test la validite des donnees
                                         // Pour voir si on n'a pas une bete saisie dans une case
                                         // C'est eux qui affichent un message d'erreur
                                         if (!SAppl.validateSILPanels()) return;
                                         // Creation du cmd
                                         SCmdReportPDFSil cmd = new SCmdReportPDFSil(doc);
                                         // The four PDF actions differ only in language ("en" or
                                         // "fr") and whether the external report flag is set.
                                         cmd.setLanguage("en");
                                         // Verification and computation before the report run only
                                         // when the application is not a BoolMultiAppl.
                                         cmd.setVerifyAndCompute(!boolMultiAppl);
                                         cmd.firstdo();
                                     }
                                });
        _actionMap.addAction("exportPDFFr_SIL",
                                new DocGrifAbstractAction("MENU_TOOLS_REPORT_PDF_FR",null,null) {

                                     public void actionPerformed(Document doc, ActionEvent ae) {
                                         // Test la validite des donnees
                                         // Pour voir si on n'a pas une bete saisie dans une case
                                         // C'est eux qui affichent un message d'erreur
                                         if (!SAppl.validateSILPanels()) return;
                                         // Creation du cmd
                                         SCmdReportPDFSil cmd = new SCmdReportPDFSil(doc);
                                         // French variant of the internal report; otherwise
                                         // identical to the English action above.
                                         cmd.setLanguage("fr");
                                         cmd.setVerifyAndCompute(!boolMultiAppl);
                                         cmd.firstdo();
                                     }
                                });
        _actionMap.addAction("exportPDFExtEn_SIL",
                                new DocGrifAbstractAction("MENU_TOOLS_REPORT_PDF_EXT_EN",null,null) {

                                     public void actionPerformed(Document doc, ActionEvent ae) {
                                         // Test la validite des donnees
                                         // Pour voir si on n'a pas une bete saisie dans une case
                                         // C'est eux qui affichent un message d'erreur
                                         if (!SAppl.validateSILPanels()) return;
                                         // Creation du cmd
                                         SCmdReportPDFSil cmd = new SCmdReportPDFSil(doc);
                                         cmd.setLanguage("en");
                                         // The external-report flag is set only in the two Ext
                                         // actions; the internal ones leave it at its default.
                                         cmd.setReportExtern(true);
                                         cmd.setVerifyAndCompute(!boolMultiAppl);
                                         cmd.firstdo();
                                     }
                                });
        _actionMap.addAction("exportPDFExtFr_SIL",
                                new DocGrifAbstractAction("MENU_TOOLS_REPORT_PDF_EXT_FR",null,null) {

                                     public void actionPerformed(Document doc, ActionEvent ae) {
                                         // Test la validite des donnees
                                         // Pour voir si on n'a pas une bete saisie dans une case
                                         // C'est eux qui affichent un message d'erreur
                                         if (!SAppl.validateSILPanels()) return;
                                         // Creation du cmd
                                         SCmdReportPDFSil cmd = new SCmdReportPDFSil(doc);
                                         cmd.setLanguage("fr");
                                         // French external report, combining the "fr" language
                                         // with the external flag.
                                         cmd.setReportExtern(true);
                                         cmd.setVerifyAndCompute(!boolMultiAppl);
                                         cmd.firstdo();
                                     }
                                });
    }

    /**
     * Create actions for Tools
     */
    private void createActionsTools() {
        _actionMap.addAction("restoreFactoryDefaultChart",
                                new DocGrifAbstractAction("MENU_TOOLS_COURBES_RESTORE_FACTORYMODEL",null,null) {

                                     // Version ou l'on force la restauration
                                     public void actionPerformed(Document doc, ActionEvent ae) {
                                         // Restores the factory chart model as an undoable
                                         // command; the document comment states that restoration
                                         // is forced.
                                         SCmdCourbeRestoreFromFactory cmd = new SCmdCourbeRestoreFromFactory(doc);
                                         cmd.firstdo();
                                         doc.addCommandUndo(cmd);
                                     }
                                });
        _actionMap.addAction("modifyChart",
                                new DocGrifAbstractAction("MENU_TOOLS_COURBES_MODIFY",null,null) {

                                     // Edition de la courbe PFD
                                     public void actionPerformed(Document doc, ActionEvent ae) {
                                         // Looks up the curve controller named "PFD" among the
                                         // document's curves.
                                         CourbeControleur ccPFD = (CourbeControleur)doc.getLogicalManager().findByName(
                                                 DataTypes.COURBES,"PFD");
                                         // Without a PFD curve a generic error dialog is shown and
                                         // no command is created.
                                         if (ccPFD==null) {
                                             CvtOptionPane.showMessageDialog(
                                                 Appl.getAppl().getFrame(),ResCvt.getString("GLOBAL_ERROR"));
                                             return;
                                         }
                                         SCmdCourbeEdit cmd = new SCmdCourbeEdit(
                                                 doc,(ToolCourbe)doc.getMediator().getGraph(ccPFD),ccPFD);
                                         cmd.firstdo();
                                         // The curve edit is pushed onto the undo stack after it
                                         // has been applied.
                                         doc.addCommandUndo(cmd);
                                     }

                                });
    }

}
