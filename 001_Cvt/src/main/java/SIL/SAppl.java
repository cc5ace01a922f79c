/*
 * Adapts the generic Aralia application to the SIL module by overriding framework hooks and adding
 * static helpers. `main` passes a new instance to `Appl.run`, which drives the overridden hooks.
 * These hooks register resources, the document class, option defaults, tools and modes, actions,
 * panels and the BDD provider. The hooks and helpers share the inherited `_actionMap`,
 * `_optionManager`, `_optAppl` and `_optTools`. The check actions are kept in step with document
 * options whenever a document changes. Panel key constants are matched by `equals` in
 * `createSApplSpecifPanelInfo`, which builds the panel for each key, and they are grouped into the
 * key arrays the framework asks for.
 */
package SIL;

import Bool.ApplAralia;
import Bool.Tables.PanelEditAcceptability;
import Bool.Tables.PanelEditCCF;
import Bool.Tables.PanelEditMatrixModel;
import Bool.ViewOneLogSelection;

import Cvt.Action.ContextualActionsManager;
import Cvt.Action.GrifAbstractCheckAction;
import Cvt.Action.GrifActionMap;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Arbo.ArboPanel;
import Cvt.Arbo.CvtTreeEX;
import Cvt.Arbo.GraphicalTreeModel;
import Cvt.CentralizedMode;
import Cvt.DefaultToolCreator;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionsTools;
import Cvt.Res.Icon.ToolGroupIcon;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.TableLog.PanelEditLog;
import Cvt.ToolsMode.ToolsMode;
import Cvt.UseMode.UseMode;
import Cvt.Util.File.GrifDirectories;
import Cvt.Util.Swing.JTabbedPanelEdits;
import Cvt.View;

import SIL.ArboLog.SLogSysTreePanel;
import SIL.BDD.SBDDProvider;
import SIL.BDD.SManagerBDDConnexion;
import SIL.BDD.SPanelBDDActuator;
import SIL.BDD.SPanelBDDSensor;
import SIL.BDD.SPanelBDDSolver;
import SIL.BDD.SPanelBDDTabbedPane;
import SIL.Cmd.SCmdCreateSSIF;
import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SLogFailureMode;
import SIL.Doc.SToolCourbeUser;
import SIL.Doc.SToolSelect;
import SIL.Doc.ToolSIF;
import SIL.Ihm.SArch.SArchiPanel;
import SIL.Ihm.SComp.SPanelTab.SPanelTabForComponentsOfSIF;
import SIL.Ihm.SPanelForBDDVariable;
import SIL.Ihm.SPanelTabForBDDVariable;
import SIL.Ihm.SReport.SPanelTab.SifReportPanel;
import SIL.Ihm.STreeEX;
import SIL.Tables.SPanelEditActuator;
import SIL.Tables.SPanelEditComponent;
import SIL.Tables.SPanelEditFailureMode;
import SIL.Tables.SPanelEditSIF;
import SIL.Tables.SPanelEditSensor;
import SIL.Tables.SPanelEditSolver;
import SIL.Util.StandardIEC;

import Util.CvtDesktop;
import Util.Debug;
import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;
import Util.Swing.ICvtTabbedablePanel;

import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Classe principale de l'application.
 */
public class SAppl extends ApplAralia {

    /**
     * Panel keys below are compared by string equality in `createSApplSpecifPanelInfo`, so two
     * constants sharing a value would always resolve to the first matching branch there.
     */
    public static final String panelSIFComponents = "DLG_SIL_CONTAINT";

    public static final String panelSIFArchi = "DLG_ARCH_CFG_TITLE";

    public static final String PanelInfoSifReports = "DLG_SIL_SIF_REPORT";

    public static final String panelInfoComponents = "GLOBAL_COMPONENTS";

    public static final String panelInfoSensors = "DLG_SIL_SENSORS";

    public static final String panelInfoSolvers = "DLG_SIL_SOLVER";

    public static final String panelInfoActuators = "DLG_SIL_ACTUATORS";

    public static final String panelInfoSIFs = "DLG_SIL_SIFS";

    public final static String panelInfoCCFs = "MENU_NET_CCF";

    public static final String panelInfoFailureModes = "GLOBAL_FAILURE_MODES";

    /**
     * The four BDD keys appear in neither key array of this class; their panels are built only
     * when `createSApplSpecifPanelInfo` is called with one of them directly.
     */
    public static final String panelInfoComponentsBDD = "DLG_BDD_COMPONENTS";

    public static final String panelInfoSensorsBDD = "DLG_BDD_SENSORS";

    public static final String panelInfoActuatorsBDD = "DLG_BDD_ACTUATORS";

    public static final String panelInfoSolversBDD = "DLG_BDD_SOLVERS";

    public static final String panelInfoAcceptabilities = "MENU_ACCEPTABILITIES_LEVEL";

    public static final String panelInfoMatrices = "MENU_MATRIX_MODEL";

    /**
     * Specific keys for tabbed panel.
     */
    public final static String SIL_SPECIFIC_PANEL_KEYS[] = { panelInfoSIFs, panelInfoFailureModes,
            panelSIFArchi, panelSIFComponents, PanelInfoSifReports,
            panelInfoComponents, panelInfoSensors, panelInfoActuators, panelInfoSolvers };

    /**
     * Returned as-is by `getKeysTabbedPanelAllData`. "DLG_EDIT_CST" and "DLG_EDIT_ATT" have no
     * branch in `createSApplSpecifPanelInfo`, so `createPanelInfo` hands them to the parent class.
     */
    public final static String[] SIL_PANEL_KEYS_ALLDATA = { panelInfoCCFs, panelInfoFailureModes,
            panelInfoComponents, panelInfoSensors, panelInfoActuators, panelInfoSolvers, panelInfoSIFs,
            "DLG_EDIT_CST", "DLG_EDIT_ATT",
            panelInfoAcceptabilities, panelInfoMatrices };

    /**
     * Outil pour sif
     */
    public final static String TOOL_ID_SIF = "ToolSif";

    /**
     * Lanceur de l'application
     */
    public static void main(String[] args) {
        // appelle la classe pour lancer l'appli
        Appl.run(new SAppl(), args);
    }

    /**
     * Opens the "FullSplit" divider when the document holds several SSIF objects; called from
     * `changeDocument` after the new document is installed.
     */
    public void adjustArbo() {
        // With no document there is nothing to count, so the layout is left as it is.
        if (getDocument() == null)
            return;
        // With 0 or 1 SSIF the divider is not touched, e.g. a new document from `initNewDoc`,
        // which starts with the one SSIF its command creates.
        int count = getDocument().getLogicalManager().size(DataTypes.SSIFS);
        if (count > 1) {
            ApplFrame frame = getFrame();
            // Only a fully collapsed divider (location 0) is moved to 100; a position the user
            // already set, say 250, is kept.
            if (frame.getDividerLocation("FullSplit", false) == 0) {
                frame.setDividerLocation("FullSplit", 100);
            }
        }
    }

    /**
     * @param resetOnview <code>boolean</code> indique si on doit réinitialiser la vue
     * @param logs <code>Logical[]</code> les logiques à afficher.
     * @return true si la selection a bien pu être faite.
     */
    @Override
    protected boolean displayLogicalOnView(boolean resetOnview, Logical... logs) {
        // Only the first logical is examined, and the length test keeps an empty varargs call from
        // indexing past the end. The cast assumes the current view is a `ViewOneLogSelection`
        // whenever a BDD variable is shown.
        if (logs.length > 0 && logs[0] instanceof LogSILBDDVariable) {
            ((ViewOneLogSelection) getView()).setSelection(logs[0], true);
        }
        // The parent display still runs after the special selection, so both happen for BDD
        // variables.
        return super.displayLogicalOnView(resetOnview, logs);
    }

    @Override
    protected Logical getLogDisplayableOnView(Logical log) {
        // A failure mode is swapped for the logical returned by its `getSLogComponent`, and that
        // object is what the parent method then resolves.
        if (log instanceof SLogFailureMode) { return ((SLogFailureMode) log).getSLogComponent(); }
        return super.getLogDisplayableOnView(log);
    }

    @Override
    protected void defineRessources() {
        // The SIL bundle paths are appended before delegating, so they are already in the lists
        // when the parent method runs.
        _resBundlesStringPaths.add("SIL.SILStringResources");
        _resBundlesIconsPaths.add("SIL.SILIconResources");
        _resDocBookPaths.add("SIL.SILDocbookResources");
        _resBundlesLogPropsPaths.add("SIL.SILLogPropResources");
        super.defineRessources();
    }

    @Override
    protected View createApplView() {
        // Supplies the SIL-specific view in place of the default one.
        return new SView(this);
    }

    @Override
    public String getID() {
        return "SIL";
    }

    @Override
    public int getModuleHaspID() {
        return 22;
    }

    @Override
    public String getApplIconKey() {
        return "SIL.svg";
    }

    @Override
    protected String defineDocClassName() {
        // Document class given as a fully qualified name string rather than a class reference.
        return "SIL.Doc.SDoc";
    }

    @Override
    public String getOpenSuffix() {
        // Pattern offered for opening; `selectedOpen` separately checks the suffix
        // case-insensitively.
        return "*.sil";
    }

    /**
     * Creation des options de l'application
     */
    @Override
    protected void createOptionsTools() {
        // Parent options first, then the SIL options, then the `defineProperty` calls below, so
        // these defaults are the last ones applied.
        super.createOptionsTools();
        SApplOptionsCreator.createApplOptions(_optionManager, _optAppl, _optTools);
        //Adjust default value for option for CPUAllowed
        _optAppl.defineProperty("Compute", "CPUAllowed", 4);
        _optTools.defineProperty("Compute", "AlwaisVisible", true);
        _optTools.defineProperty("Compute", "HideOnFinish", true);
        _optTools.defineProperty("Compute", "AutoOpenResults", false);
        _optTools.defineProperty("Compute", "UseDefaultCA", false);
        _optTools.defineProperty("Bool", "LimitNumberPointsInResult", true);
        _optTools.defineProperty("Bool", "UseDigitsFormater", true);
    }

    /**
     * Retourne le nombre maximum de coeurs de CPU utilisables
     * 
     * @return Le nombre maximum de coeurs de CPU utilisables
     */
    @Override
    public int getMaxCPUNb() {
        // Reports every processor the JVM sees, e.g. 8 on an 8-core machine, independently of the
        // "CPUAllowed" default of 4 set above.
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * Definit les bons outils
     * 
     * @param key <code>String</code> la clé de l'outil
     * @return <code>ToolGraph</code> l'outil correspondant a la clé
     */
    public static ToolGraph defineTool(String key) {
        // outil selection
        if (key.equals("Select")) return new SToolSelect();
        else if (key.equals("Courbe")) return new SToolCourbeUser();
        else if (key.equals(TOOL_ID_SIF)) return new ToolSIF();
        // Any other key, such as "Group" from `fillModes`, gets the generic tool; `key` must not
        // be null since `equals` is called on it.
        return Appl.defineTool(key);
    }

    /**
     * Remplit le ToolsMode qui lui est passe
     * 
     * @param create <code>ToolsMode</code> le mode de création d'outils
     */
    public static void fillModes(ToolsMode create) {
        // selection
        DefaultToolCreator.addToolSelectToMode(create, defineTool("Select"));
        // groupe
        create.addTool("Group", defineTool("Group"), "MENU_NET_GROUP", "Reseau.PagesGroupes",
                null, new ToolGroupIcon(ApplFrame.getToolModeSize()));
        // Separates the select and group tools from the comment and curve tools in the mode.
        create.addSeparator();
        //commentaires
        DefaultToolCreator.addToolCommentToMode(create);
        create.addTool("Courbe", defineTool("Courbe"), "MENU_NET_COURBE", "courbes.Courbes",
                null, ResIcon.getIcon("CURVE16", ApplFrame.getToolModeSize()));
        //remplissage graphique des outils
        create.addUserTool("Select");
        // The user tool list is filled in the order Select, Group, a null entry, Comment, Courbe;
        // the `ToolSif` tool from `defineTool` is not put in this mode.
        create.addUserTool("Group");
        create.addUserTool((String) null);
        create.addUserTool("Comment");
        create.addUserTool("Courbe");
    }

    /**
     * Definit les bons modes
     */
    @Override
    protected void createModes() {
        // Only one mode, the edit mode, is created for this application.
        CentralizedMode modes = getModes();
        // mode EDIT par defaut
        ToolsMode create = new ToolsMode("create", "MENU_MODE_EDIT", modes);
        // The mode is registered before being filled; `fillModes` then adds tools to that same
        // object.
        modes.addMode(create);

        // remplissage des outils
        fillModes(create);
    }

    /**
     * initialise l'application
     * 
     * @throws GrifException en cas d'erreur d'initialisation
     */
    @Override
    protected void initAppl() throws GrifException {
        // Parent initialisation runs first, before any of the SIL setup below.
        super.initAppl();
        //Init Albizia
        String albiziaConfigKey = System.getProperty("albizia.config.file");
        // A value already set, for instance with -D on the command line, is kept; otherwise the
        // path becomes the tools install dir, then Albizia, then AlbiziaBDDManager.config.sil.
        if (albiziaConfigKey == null || albiziaConfigKey.isEmpty()) {
            File albiziaDir = new File(GrifDirectories.getToolsInstallDir(), "Albizia");
            File configFile = new File(albiziaDir, "AlbiziaBDDManager.config.sil");
            System.setProperty("albizia.config.file", configFile.getAbsolutePath());
        }
        // The frame, toolbar and check-action steps are skipped in console mode; the BDD provider
        // below is set up in both modes.
        if (!CvtDesktop.isConsoleMode()) {
            //Hide tab "Link dependencies option
            _optionManager.hideTab("OPTION_TAB_030_LINK");
            // The graphical toolbar is hidden and its toggle action unchecked so the menu state
            // agrees with what is shown.
            getFrame().getPanel("graphicalToolsBar").setVisible(false);
            GrifAbstractCheckAction graphicalBarToogle = (GrifAbstractCheckAction ) _actionMap.getAction("toogleGraphicalToolsBar");
            graphicalBarToogle.refreshSelect(false);
            // Check actions are aligned with the document options at start-up, the same refresh
            // `changeDocument` performs later.
            refreshSelectActions(_actionMap, getOptionsTools(OptionItem.DOCOPTION));
            refreshIECSelection(_actionMap, getOptionsTools(OptionItem.DOCOPTION));
            // Layout and validation are redone after the toolbar visibility change.
            getFrame().getContentPane().doLayout();
            getFrame().validate();
        }
        // The provider is attached to the connection manager named "ApplMng", the same name the
        // BDD sensor, actuator and solver panels are built with.
        SBDDProvider bddProvider = new SBDDProvider(this);
        SManagerBDDConnexion manager = SManagerBDDConnexion.getInstance("ApplMng");
        manager.setProvider(bddProvider);
    }

    /**
     * Builds only the common actions for another application and action map; unlike
     * `createActions` it does not add the SIL-specific ones.
     */
    public static void fillActions(Appl appl, GrifActionMap actionMap) {
        SApplActionsCreator creator = new SApplActionsCreator(appl, actionMap);
        creator.createApplCommonsActions();
    }

    @Override
    protected void createActions() {
        // Order is parent actions, then common actions, then SIL actions, all into the shared
        // `_actionMap`.
        super.createActions();
        SApplActionsCreator creator = new SApplActionsCreator(this, _actionMap);
        creator.createApplCommonsActions();
        // Les actions speciales SIL
        creator.createSApplActions();
    }

    /**
     * Checks the action of the IEC standard stored in the options and unchecks the others. The
     * stored text must be a constant name accepted by `IEC.valueOf`, or that call throws
     * `IllegalArgumentException`.
     */
    public static void refreshIECSelection(GrifActionMap actionMap, OptionsTools opts) {
        String normKey = opts.getProperty("Aralia", "StandardIEC")
                .toString();
        StandardIEC.IEC norm = StandardIEC.IEC.valueOf(normKey);
        for (StandardIEC.IEC std : StandardIEC.IEC.values()) {
            // `IEC_61511` gets no action lookup here, so when it is the stored standard every
            // action visited ends up unchecked.
            if (std.equals(StandardIEC.IEC.IEC_61511)) continue;
            GrifAbstractCheckAction iecVersionAction = (GrifAbstractCheckAction) actionMap.getAction(std.getActionKey());
            // Exactly one visited action is checked when the stored standard is among them,
            // compared by identity on the enum constant.
            iecVersionAction.refreshSelect(norm == std);
        }
    }

    /**
     * Each check action mirrors one boolean option from the given options. For example, when
     * "Display"/"BetaDD" is true, "showBetaDD" is shown checked.
     */
    public static void refreshSelectActions(GrifActionMap actionMap, OptionsTools opts) {
        //show existing architecture in results graph
        GrifAbstractCheckAction action = (GrifAbstractCheckAction) actionMap.getAction("showExistingArch");
        // `isProperty` supplies the boolean for the section and key pair; the same pattern repeats
        // for the six actions below.
        boolean selected = opts.isProperty("Display", "ExistingArch");
        action.refreshSelect(selected);
        //show specific architecture in results graph
        action = (GrifAbstractCheckAction) actionMap.getAction("showSpecificArch");
        selected = opts.isProperty("Display", "SpecificArch");
        action.refreshSelect(selected);
        //activate beta-Double Dependence
        action = (GrifAbstractCheckAction) actionMap.getAction("showBetaDD");
        selected = opts.isProperty("Display", "BetaDD");
        action.refreshSelect(selected);
        // Spurious Resolutions computation
        action = (GrifAbstractCheckAction) actionMap.getAction("computeSpurious");
        selected = opts.isProperty("Bool", "SpuriousComp");
        action.refreshSelect(selected);
        // Spurious Resolutions Simplification
        action = (GrifAbstractCheckAction) actionMap.getAction("simplifyCCF");
        selected = opts.isProperty("Bool", "SimplifyTestParam");
        action.refreshSelect(selected);
        // Use Sum Beta
        action = (GrifAbstractCheckAction) actionMap.getAction("useSumBeta");
        selected = opts.isProperty("Bool", "SumBetaComps");
        action.refreshSelect(selected);
        // Compute Uncertainty
        action = (GrifAbstractCheckAction) actionMap.getAction("computeUncertainty");
        selected = opts.isProperty("Aralia", "Activatepropag");
        action.refreshSelect(selected);

    }

    @Override
    protected ContextualActionsManager createContextualActionManager() {
        // Supplies the SIL contextual action manager in place of the default one.
        return new SContextualActionsManager(this);
    }

    @Override
    public String[] getKeysExternalPanel() {
        // The keys are copied into an `ArrayList` because the list from `Arrays.asList` is
        // fixed-size and its `remove` would throw.
        List<String> keys = new ArrayList<String>();
        keys.addAll(Arrays.asList(super.getKeysExternalPanel()));
        // suppression du panneau d'info sur les CCF hors mode debug
        if(!Debug.isDebug())
            keys.remove(panelInfoCCFs);
        // Removing a key that the parent did not list leaves the list unchanged, so these removals
        // need no presence check.
        keys.remove("MENU_NET_SYS_COMPS");
        keys.remove("DLG_EDIT_LAWS");
        keys.remove("MENU_NET_DEGRADED_OPERATION");
        return keys.toArray(new String[0]);
    }

    @Override
    protected String[] getKeysTabbedPanel() {
        // Same copy-then-remove approach as the external panel keys. Here the CCF panel is removed
        // even in debug mode, and "DLG_EDIT_LAWS" is not removed.
        List<String> keys = new ArrayList<String>();
        keys.addAll(Arrays.asList(super.getKeysTabbedPanel()));
        keys.remove(panelInfoCCFs);
        keys.remove("MENU_NET_SYS_COMPS");
        keys.remove("MENU_NET_DEGRADED_OPERATION");
        return keys.toArray(new String[0]);
    }

    @Override
    protected String[] getSpecificKeysPanel(boolean tabbedPanel) {
        // Tabbed placement gets only the three SIF panels; otherwise the shared nine-key array is
        // returned.
        if (tabbedPanel) return new String[] { panelSIFArchi, panelSIFComponents, PanelInfoSifReports };
        else return SIL_SPECIFIC_PANEL_KEYS;
    }

    @Override
    protected String[] getKeysTabbedPanelAllData() {
        return SIL_PANEL_KEYS_ALLDATA;
    }

    @Override
    protected JTabbedPanelEdits createDataTables() {
        // Two parent tabs are hidden, and index 1 is then selected by position, so which tab opens
        // depends on the tab order built by the parent.
        JTabbedPanelEdits tabs = super.createDataTables();
        tabs.hideTab("DLG_EDIT_RESULT_BANK");
        tabs.hideTab("GLOBAL_COMMENTS");
        tabs.setSelectedIndex(1);
        return tabs;
    }

    @Override
    protected JComponent createPanelInfo(String type) {
        // The SIL factory is tried first; a null result means the key has no SIL branch, so the
        // parent builds it. SIL keys therefore take precedence over any parent panel with the same
        // key.
        JComponent panel = createSApplSpecifPanelInfo(type, this);
        if (panel != null) { return panel; }

        return super.createPanelInfo(type);
    }

    /**
     * Creation des differents panneaux d'information
     * 
     * @param type <code>String</code> Type de panneau
     * @param appl <code>Appl</code> Application
     * @return <code>JComponent</code> le panneau correspondant
     */
    public static JComponent createSApplSpecifPanelInfo(String type, Appl appl) {

        // Panneau d'edition d'un composant
        if (type.equals(panelInfoComponents)) { 
            // Each table panel is initialised before it is returned. "Cvt.Frame.defSize" carries
            // its default window size: 1024x600 for these tables, 300x600 for SIF panels, 1200x600
            // for BDD panels and 800x600 for acceptability and matrix panels.
            PanelEditLog res = new SPanelEditComponent(appl);
            res.init();
            res.putClientProperty("Cvt.Frame.defSize", new Dimension(1024, 600));
            return res; 
            }

        // Panneau d'edition d'un capteur
        if (type.equals(panelInfoSensors)) { 
            PanelEditLog res = new SPanelEditSensor(appl);
            res.init();
            res.putClientProperty("Cvt.Frame.defSize", new Dimension(1024, 600));
            return res; 
            }

        // Panneau d'edition d'un actionneur
        if (type.equals(panelInfoActuators)) { 
            PanelEditLog res = new SPanelEditActuator(appl);
            res.init();
            res.putClientProperty("Cvt.Frame.defSize", new Dimension(1024, 600));
            return res; 
            }

        // Panneau d'edition d'un solveur
        if (type.equals(panelInfoSolvers)) { 
            PanelEditLog res = new SPanelEditSolver(appl);
            res.init();
            res.putClientProperty("Cvt.Frame.defSize", new Dimension(1024, 600));
            return res; 
            }

        // Panneau d'edition d'une SIF
        if (type.equals(panelInfoSIFs)) { 
            PanelEditLog res = new SPanelEditSIF(appl);
            res.init();
            res.putClientProperty("Cvt.Frame.defSize", new Dimension(1024, 600));
            return res; 
            }

        // Panneau d'edition d'un mode de defaillance
        if (type.equals(panelInfoFailureModes)) { 
            PanelEditLog res = new SPanelEditFailureMode(appl);
            res.init();
            res.putClientProperty("Cvt.Frame.defSize", new Dimension(1024, 600));
            return res; 
            }

        // Panneau d'edition d'un CCF
        if (type.equals(panelInfoCCFs)) { 
            // The CCF editor is built here even though the CCF key is removed from the external
            // keys outside debug mode and from the tabbed keys.
            PanelEditLog res = new PanelEditCCF(appl);
            res.init();
            res.putClientProperty("Cvt.Frame.defSize", new Dimension(1024, 600));
            return res;
            }

        // The three SIF panels are not initialised with `init`; they register listeners for
        // document, page and selection changes instead.
        if (type.equals(panelSIFArchi)) {
            SArchiPanel res = new SArchiPanel(appl);
            res.registerSIFChangeDocListener();
            res.registerSIFChangePageListener();
            res.registerSIFChangeSelectionListener();
            res.putClientProperty("Cvt.Frame.defSize", new Dimension(300, 600));
            return res; }

        if (type.equals(panelSIFComponents)) {
            // The SIF components panel is created with a null second argument and given no BDD
            // variable before its listeners are registered.
            SPanelTabForBDDVariable res = new SPanelTabForComponentsOfSIF(appl, null);
            res.setBDDVariable(null, null);
            res.registerSIFChangeDocListener();
            res.registerSIFChangePageListener();
            res.registerSIFChangeSelectionListener();
            res.putClientProperty("Cvt.Frame.defSize", new Dimension(300, 600));
            return res; }

        if (type.equals(PanelInfoSifReports)) {
            SifReportPanel res = new SifReportPanel(appl);
            res.registerSIFChangeDocListener();
            res.registerSIFChangePageListener();
            res.registerSIFChangeSelectionListener();
            res.putClientProperty("Cvt.Frame.defSize", new Dimension(300, 600));
            return res; }
        if (type.equals(panelInfoComponentsBDD)) {
            // This is the only panel built without the application reference; `init(true)`
            // prepares it.
            SPanelBDDTabbedPane res = new SPanelBDDTabbedPane();
            res.init(true);
            res.putClientProperty("Cvt.Frame.defSize", new Dimension(1200, 600));
            return res; }

        // Panneau d'edition d'un actionneur
        if (type.equals(panelInfoActuatorsBDD)) { 
            // The BDD panels use the "ApplMng" connection manager that `initAppl` gives its
            // provider.
            PanelEditLog res = new SPanelBDDActuator(appl, "ApplMng");
            res.init();
            res.putClientProperty("Cvt.Frame.defSize", new Dimension(1200, 600));
            return res; }
        // Panneau d'edition d'un capteur
        if (type.equals(panelInfoSensorsBDD)) { 
            PanelEditLog res = new SPanelBDDSensor(appl, "ApplMng");
            res.init();
            res.putClientProperty("Cvt.Frame.defSize", new Dimension(1200, 600));
            return res; }
        // Panneau d'edition d'un solveur
        if (type.equals(panelInfoSolversBDD)) { 
            PanelEditLog res = new SPanelBDDSolver(appl, "ApplMng");
            res.init();
            res.putClientProperty("Cvt.Frame.defSize", new Dimension(1200, 600));
            return res; }

        // Panneau d'edition d'acceptabilities
        if (type.equals(panelInfoAcceptabilities)) { 
            PanelEditLog res = new PanelEditAcceptability(appl);
            res.init();
            res.putClientProperty("Cvt.Frame.defSize", new Dimension(800, 600));
            return res; }
        // Panneau d'edition des modeles de matrice
        if (type.equals(panelInfoMatrices)) { 
            PanelEditLog res = new PanelEditMatrixModel(appl);
            res.init();
            res.putClientProperty("Cvt.Frame.defSize", new Dimension(800, 600));
            return res; }

        // Unknown keys, including null-safe misses such as "DLG_EDIT_CST", return null so callers
        // can fall back; a null `type` would throw on `equals`.
        return null;
    }

    /**
     * Creation de l'arborescence systeme specifique a SIL
     * 
     * @return <code>ArboPanel</code> le panneau d'arborescence utilisant un STreeEX
     */
    @Override
    protected ArboPanel createArboPanel() {
        // Anonymous subclass whose only change is making the tree an `STreeEX`.
        ArboPanel panelArbo = new ArboPanel(this) {

            @Override
            protected CvtTreeEX createTree(GraphicalTreeModel model, Appl appl) {
                return new STreeEX(model, appl);
            }

        };
        return panelArbo;
    }

    /**
     * @param frame <code>ApplFrame</code> la fenêtre de l'application
     */
    @Override
    protected void initApplFrame(ApplFrame frame) {
        // Parent frame setup runs first. The SIL system tree panel is then initialised, registered
        // through `addLggChgListener`, published under "sysTree" and placed in the lower left
        // split.
        super.initApplFrame(frame);

        SLogSysTreePanel sysLogPanelSIL = new SLogSysTreePanel(this);
        sysLogPanelSIL.init();
        addLggChgListener(sysLogPanelSIL);
        frame.addAvailablePanel("sysTree", sysLogPanelSIL);
        frame.setComponentPosition(ApplFrame.LEFT_SPLIT_BOTTOM, "sysTree");
    }

    /**
     * Action appelee par les panneaux de selection de fichier
     * 
     * @param openFile <code>File</code> le fichier a ouvrir
     * @param type <code>String</code> le type de document
     * @param displayError <code>boolean</code> apparition des messages d'erreurs
     * @return <code>boolean</code> retourne vrai si l'ouverture a reussie
     */
    @Override
    public boolean selectedOpen(File openFile, String type, boolean displayError) {
        // The ".jtr" test is case-sensitive; such files are refused with an error message instead
        // of being opened.
        if (openFile.getAbsolutePath().endsWith(".jtr")) {
            GRIFMessages msgs = new GRIFMessages();
            msgs.addError(ResCvt.msgFormat("DLG_MSG_DOCUMENT_TOO_OLD", openFile.getName(), "GRIF 2010 (jtr)"));
            GRIFMessagesBox.showMessages(getFrame(), msgs, (String) null, null);
            return false;
        }
        // The lower-cased path only has to end with "sil", so "Plant.SIL" is accepted. Any other
        // file returns false with no message.
        if (openFile.getAbsolutePath().toLowerCase().endsWith("sil")) { return super.selectedOpen(openFile, type,
                displayError); }
        return false;
    }

    /**
     * Initialise le nouveau document
     * 
     * @param doc Le document a initialise
     */
    @Override
    protected void initNewDoc(Document doc) {
        // After the parent setup, the SSIF creation command is run on the new document, so it
        // starts with an SSIF.
        super.initNewDoc(doc);
        SCmdCreateSSIF cmdNewSSif = new SCmdCreateSSIF(doc);
        cmdNewSSif.firstdo();
    }

    /**
     * Defini le comportement de la premiere utilisation
     * 
     */
    @Override
    protected void firstLaunch() {
        super.firstLaunch();
        //et on change de répertoire courant par défaut pour client.
        try {
            // Target directory is the user's module home for the id "SIL" plus "application".
            // `mkdir` failing because the directory exists is ignored, and any exception leaves
            // the current path unchanged.
            File applicationDir = new File(GrifDirectories.getModuleHomeForUser(getID()), "application");
            applicationDir.mkdir();
            setCurrentPath(applicationDir.getAbsolutePath());
        } catch (Exception e) {
            // en cas d'echec, le repertoire courant par defaut reste inchange
        }

    }

    /**
     * Valide entierement l'ensemble des panneaux
     * 
     * @return <code>boolean</code> indiquant si la validation s'est bien passee
     */
    public static boolean validateSILPanels() {
        // Reads the "dataTables" panel from the running application's frame and validates all its
        // leaf tabs.
        JTabbedPanelEdits tabs = ((JTabbedPanelEdits) Appl.getAppl().getFrame().getPanel("dataTables"));
        Collection<ICvtTabbedablePanel> tabbedDatas = tabs.getLeafTabs();
        return validatePanels(tabbedDatas);
    }

    public static boolean validatePanels(Collection<ICvtTabbedablePanel> tabbedDatas) {
        // Only `SPanelTabForBDDVariable` tabs are validated; the first one to throw
        // `DialogException` stops the loop, so later tabs are not checked.
        for (Iterator iterator = tabbedDatas.iterator(); iterator.hasNext();) {
            ICvtTabbedablePanel tabbedDataComp = (ICvtTabbedablePanel) iterator.next();
            if (tabbedDataComp instanceof SPanelTabForBDDVariable) {
                try {
                    ((SPanelTabForBDDVariable) tabbedDataComp).forceValidation();
                }
                catch (DialogException e) {
                    SPanelForBDDVariable pPanel = (SPanelForBDDVariable) SwingUtilities.getAncestorOfClass(
                            SPanelForBDDVariable.class, e.getSrc());
                    // Focus moves to the component named by the exception before the message is
                    // shown, so the user lands on the faulty field.
                    e.getSrc().requestFocusInWindow();
                    GRIFMessagesBox.showMessages(e.getSrc(), e);
                    return false;
                }
            }
        }
        // Reached when no validation failed, including for an empty collection.
        return true;
    }

    @Override
    protected void changeDocument() {
        // Parent work first, then the divider adjustment, then the check actions are refreshed
        // from the new document's options, or from the application options when there is no
        // document.
        super.changeDocument();
        Document doc = getDocument();
        adjustArbo();
        refreshIECSelection(_actionMap, doc != null ? doc.getDocOptions() : getDocOptions());
        refreshSelectActions(_actionMap, doc != null ? doc.getDocOptions() : getDocOptions());
    }

    @Override
    protected UseMode[] getAvailableUseModes() {
        // Two use modes are offered, with the default SIL mode listed first.
        return new UseMode[] { UseModeSilDefault.get(),
                               UseModeSilSimple.get() };
    }

    @Override
    protected void useModeChanged() {
        super.useModeChanged();
    }
}
