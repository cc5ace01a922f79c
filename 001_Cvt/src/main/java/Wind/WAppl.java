/*
 * Configures the Wind application on top of the simulation application base. It registers custom
 * export strategies, refuses to start unless CvtHasp reports the full version, and supplies the
 * document type, file suffix, resource bundles, options, modes, theme, frame layout and actions
 * through the hooks the base class calls. The mode ids created in createModes ("create",
 * "compute", "simul") are the same strings that WApplActionsCreator switches to and
 * WApplChangeModeListener reacts to. Data panels are keyed by string: a numeric key is a Wind data
 * type and gets a table editor, "DLG_EDIT_RESULT_BANK" gets the result bank, and any other key
 * goes to the base class.
 */
package Wind;

import Computation.Bank.BankTreeModel;
import Computation.Bank.ResultBankPanel;

import Cvt.Action.GrifActionMap;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Arbo.ArboPanel;
import Cvt.CentralisedData;
import Cvt.CentralizedMode;
import Cvt.DefaultToolCreator;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.LogTypeDefineFactory;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.TableLog.PanelEditLog;
import Cvt.ToolsMode.ToolsMode;
import Cvt.View;

import Flex.Export.Strategy.UExpLogBlocCustomProcessInput;
import Flex.Export.Strategy.UExpLogBlocCustomProcessOutput;
import Flex.UAppl;

import Petri.ApplSimulAbstract;
import Petri.SimulActionEnabler;

import Petro.Computation.Ihm.OBankTree;
import Petro.Computation.Ihm.OResultDisplayer;
import Petro.Export.Blocs.OExpLogBlocInput;
import Petro.Export.Blocs.OExpLogBlocOutput;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.Strategy.StrategyFactory;
import Petro.Tables.OPanelEditFlow;
import Petro.Tables.OPanelEditTab;
import Petro.Tables.OPanelEditTabProfil;

import Sentinel.CvtHasp;

import Util.Exception.GrifException;
import Util.Swing.ICvtTabbedablePanel;

import Wind.Cmd.JComboLogModifierFLCreateAction;
import Wind.Cmd.JComboLogModifierFLEditAction;
import Wind.Computation.WMocaEngineManager;
import Wind.Computation.WMocaOptions;
import Wind.Doc.WDoc;
import Wind.Log.Cable.WLogCableTemplate;
import Wind.Res.Icons.FlatEditionIcon;
import Wind.Ui.Tables.WPanelEditCriticalFailure;
import Wind.Ui.Tables.WPanelEditLog;
import Wind.Ui.Tables.WPanelEditPreventiveMaintenance;
import Wind.Ui.Tables.WPanelEditWTG;
import Wind.Ui.WBoat.Tables.WPanelEditStockPart;
import Wind.Ui.WCable.Tables.WPanelEditCable;
import Wind.Ui.WFormPane;
import Wind.Ui.WLayeredPane;
import Wind.Ui.WStation.Tables.WPanelEditOFSS;
import Wind.Ui.WStation.Tables.WPanelEditONSS;
import Wind.Ui.WToolBar;
import Wind.Ui.WView;

import com.formdev.flatlaf.FlatLaf;

import java.awt.Dimension;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;

public class WAppl extends ApplSimulAbstract {

    /**
     * When true, initApplFrame reserves no space for forms in the left split, so no WFormPane is
     * registered there.
     */
    public static boolean FORMS_AS_LAYER = false;

    public static boolean SHOW_WORLD = false;

    /**
     * Flag value that makes getMaxDtdVersion and getDocType answer for an imported QDoc instead of
     * the native WDoc.
     */
    public static final int FLAG_IMPORT_PETRI = 30;

    /**
     * Bounds on the page width that a zoom step may produce; zoomValueChanged drops any step that
     * would leave this range.
     */
    public static final int MIN_ZOOM_WIDTH = 500;
    public static final int MAX_ZOOM_WIDTH = 100_000;

    public WAppl() {
        // Enregistrement des stratégies spécifiques
        StrategyFactory factory = StrategyFactory.getInstance();
        factory.register(OExpLogBlocInput.class, OComponentExportPetri12.ExportMode.PROC_PROCESS,
                new UExpLogBlocCustomProcessInput());
        factory.register(OExpLogBlocOutput.class, OComponentExportPetri12.ExportMode.PROC_PROCESS,
                new UExpLogBlocCustomProcessOutput());
    }

    public static void main(String[] args) {
        Appl.run(new WAppl(), args);
    }

    @Override
    protected void initAppl() throws GrifException {
        super.initAppl();

        // Runs after the base initialisation and throws a GrifException carrying the version
        // message unless CvtHasp reports the full version.
        if (!CvtHasp.getInstance().isVersionFullTotal()) {
            throw new GrifException(ResCvt.getString("DLG_SPLASH_VERSION_TE"));
        }
    }


    @Override
    public String getID() {
        return "Wind";
    }

    @Override
    public int getPackageHaspID() {
        return 2;
    }

    @Override
    public int getModuleHaspID() {
        return 29;
    }

    /**
     * Renvoi la clé de l'icon application
     */
    @Override
    public String getApplIconKey() {
        return "Wind.svg";
    }

    @Override
    protected String defineDocClassName() {
        // Every document handled here is therefore a WDoc, which is what initNewDoc and the
        // actions rely on when they cast it.
        return "Wind.Doc.WDoc";
    }

    /**
     * Renvoi les extensions de fichier ouvrable.
     */
    @Override
    public String getOpenSuffix() {
        return "*.jwd";
    }

    /**
     * Renvoi l'extension par défaut pour la sauvegarde des fichiers de l'appli.
     */
    public String getExtNameDoc() {
        return "jwd";
    }

    /**
     * Renvoi le nom de base pour la complétion automatique des noms de fichiers
     */
    public String getBaseNameDoc() {
        return "Wind";
    }

    public String getDtdLocation() {
        return "/Dtd/WDoc.dtd";
    }

    @Override
    public int getMaxDtdVersion(int flag) {
        // Example: getMaxDtdVersion(30) gives 17 for a QDoc import, while any other flag, such as
        // 0, gives 1 for WDoc.
        if (flag == FLAG_IMPORT_PETRI) {
            return 17;
        } else {
            return 1;
        }
    }

    @Override
    public String getDocType(int flag) {
        if (flag == FLAG_IMPORT_PETRI) {
            return "QDoc";
        } else {
            return "WDoc";
        }
    }

    public String getXMLHeader() {
        return "Grif-Wind";
    }

    //--------------------------------------------------------------------------------------------
    @Override
    public String[] getKeysExternalPanel() {
        // The result bank key listed here is also the one that createPanelInfo builds specially.
        return new String[]{
                    "DLG_EDIT_RESULT_BANK",
                    "DLG_VIEW_SIMUL"
                };
    }

    @Override
    public boolean withSimulStartConfigSollicitation() {
        return false;
    }

    @Override
    protected void createComputeManager() {
        super.createComputeManager();
        // The Moca engine manager is added to the compute manager that the base call sets up.
        _computeManager.addEngineManager(new WMocaEngineManager());
    }

    @Override
    protected SimulActionEnabler createSimulActionEnabler() {

        // Anonymous enabler whose init adds the three mode-switch actions to those the base
        // enables; the names must match the ones WApplActionsCreator registers.
        return new SimulActionEnabler() {

            @Override
            public void init(GrifActionMap actionMap) {
                super.init(actionMap);

                add(actionMap.getAction("modeEdit"));
                add(actionMap.getAction("modeSimul"));
                add(actionMap.getAction("modeCompute"));
            }

        };
    }

    //--------------------------------------------------------------------------------------------
    @Override
    protected void defineRessources() {
        super.defineRessources();
        // Bundles are appended after those added by the base call: Wind first, then the Petro,
        // Petri12 and Petri string bundles.
        _resBundlesStringPaths.add("Wind.WStringResources");
        _resBundlesStringPaths.add("Petro.OStringResources");
        _resBundlesStringPaths.add("Petri12.Petri12StringResources");
        _resBundlesStringPaths.add("Petri.PetriStringResources");

        _resBundlesIconsPaths.add("Wind.WIconResources");

        _resBundlesLogPropsPaths.add("Wind.WLogPropResources");

        _resDocBookPaths.add("Wind.WDocbookResources");
    }

    @Override
    protected void doAfterVersionUpdate() {
        super.doAfterVersionUpdate();
        // After a version update, the Flex models are installed again through UAppl.
        UAppl.installModels(this, "Flex");
    }

    @Override
    protected void createOptionsTools() {
        super.createOptionsTools();
        // Options Générales / Options Wind
        WApplOptionsCreator.createApplOptions(this, _optionManager, _optAppl, _optTools);

        // options synchro
        OptionItem optOptSynchroAppl = new OptionItemCheckBool(
                "OPTION_TAB_001_OPTIONS", OptionItem.APPLOPTION, "OPTION_OPTION_SYNCHRO_APPL", "Options", "Synchroappl"
        );
        optOptSynchroAppl.setDocDescription("OPTION_DESC_OPTION_SYNCHRO_APPL");
        // The application-level synchro option defaults to Boolean.FALSE, and the document-level
        // one below defaults to Boolean.TRUE.
        _optionManager.addOption(optOptSynchroAppl, Boolean.FALSE, false);

        OptionItem optOptSynchroDoc = new OptionItemCheckBool(
                "OPTION_TAB_001_OPTIONS", OptionItem.APPLOPTION, "OPTION_OPTION_SYNCHRO_DOC", "Options", "Synchrodoc"
        );
        optOptSynchroDoc.setDocDescription("OPTION_DESC_OPTION_SYNCHRO_DOC");
        _optionManager.addOption(optOptSynchroDoc, Boolean.TRUE, false);

        // Options Calculs / Options Moca
        WMocaOptions.addComputationOptions(_optTools);
        // Computation options are added first, then configured on the same tool option set.
        WMocaOptions.configureMocaOptions(_optTools);
    }

    @Override
    protected void createModes() {
        CentralizedMode modes = getModes();

        // Only the edit mode gets the selection tool; compute and simul get no tools here.
        ToolsMode modeEdit = new ToolsMode("create", "MENU_MODE_EDIT", modes);
        DefaultToolCreator.addToolSelectToMode(modeEdit);
        modes.addMode(modeEdit);

        ToolsMode modeCompute = new ToolsMode("compute", "MENU_MODE_COMPUTE", modes);
        modes.addMode(modeCompute);

        ToolsMode modeSimul = new ToolsMode("simul", "MENU_MODE_SIMUL", modes);
        modes.addMode(modeSimul);

        // The listener is attached once all three modes exist.
        modes.addChangeListener(new WApplChangeModeListener(this));
    }

    @Override
    protected void zoomValueChanged(ChangeEvent event) {

        Document doc = getDocument();
        if (doc == null) {
            return;
        }

        // The event is cast to a CentralisedData.DataChangeEvent carrying Double zoom values. Only
        // the direction of the change is used, not its size.
        double oldZoom = (Double) ((CentralisedData.DataChangeEvent) event).getOldValue();
        double newZoom = (Double) ((CentralisedData.DataChangeEvent) event).getNewValue();

        if (oldZoom == newZoom) {
            return; // rien à faire
        }

        // Each change scales the page by a fixed step. Example: a 1000 x 800 page becomes 1100 x
        // 880 when zoomed in and 900 x 720 when zoomed out, and the int casts truncate any
        // fraction.
        double zoom = newZoom > oldZoom ? 1.1d : 0.9d;
        Page page = doc.getCurrentPage();
        Dimension pageDim = page.getSize();
        Dimension dim = new Dimension(
                (int) (pageDim.width * zoom),
                (int) (pageDim.height * zoom)
        );
        // Example: a 540-wide page zoomed out gives 486, which is below MIN_ZOOM_WIDTH, so the
        // page is left unchanged. Otherwise the page zoom is reset to 1 because the page size
        // itself carries the enlargement, and listeners are told through fireZoomChange.
        if (dim.width >= MIN_ZOOM_WIDTH && dim.width <= MAX_ZOOM_WIDTH) {
            page.setSize(dim);
            page.setZoom(1d);
            doc.getGraphicManager().fireZoomChange(page);
        }
    }

    /**
     * Créé la vue de l'appli
     */
    @Override
    protected View createApplView() {
        return new WView(this);
    }

    @Override
    protected ArboPanel createArboPanel() {
        return null;
    }

    @Override
    protected void initApplTheme() {

        // The system look and feel is turned off, and the "Wind" defaults source is registered
        // before defineApplTheme so that the theme set-up there can use it.
        ApplFrame.setSystemLAF(false);
        FlatLaf.registerCustomDefaultsSource("Wind");
        ApplFrame.defineApplTheme();

        // Remplacer l'icon dans le panel de sélection date + heure
        UIManager.put("timepicker.icon", ResIcon.getIcon("CLOCK"));
        UIManager.put("datepicker.icon", ResIcon.getIcon("CALENDAR"));

        // Remplacer les icons et actions des composants combo logiques
        UIManager.put("combo.add.icon", ResIcon.getIcon("APPEND"));
        UIManager.put("combo.edit.icon", new FlatEditionIcon());

        // Besides the icons above, the add and edit buttons of the logical combo components get
        // Wind's create and edit actions through UIManager.
        UIManager.put("combo.add.action", new JComboLogModifierFLCreateAction());
        UIManager.put("combo.edit.action", new JComboLogModifierFLEditAction());

    }

    @Override
    protected void initApplFrame(ApplFrame frame) {
        super.initApplFrame(frame);

        // Hides the inherited graphical toolbar and clears the top of the left and right splits;
        // Wind places its own panels in the north, left-middle and centre-top positions.
        frame.getPanel("graphicalToolsBar").setVisible(false);

        // disable prev Left and Right spliPane
        frame.setComponentPosition(ApplFrame.LEFT_SPLIT_TOP, null);
        frame.setComponentPosition(ApplFrame.RIGHT_SPLIT_TOP, null);

        // The form pane is registered under the key "WFormPane", which WApplChangeModeListener
        // uses to find it and its split pane.
        if (!FORMS_AS_LAYER) {
            // on réserve un espace pour les formulaires
            WFormPane dataBarAndFormsContainer = new WFormPane(this);
            frame.addAvailablePanel("WFormPane", dataBarAndFormsContainer);
            frame.setComponentPosition(ApplFrame.LEFT_SPLIT_MIDDLE, "WFormPane");
        }

        WToolBar toolBar = new WToolBar(this);
        frame.addAvailablePanel("northtoolsbar", toolBar);
        frame.setComponentPosition(ApplFrame.NORTH, "northtoolsbar");

        WLayeredPane layeredPane = new WLayeredPane(this);
        // The pane is built with doCreate before it is handed to the frame as "windLayeredPane" in
        // the top of the centre split.
        layeredPane.doCreate();
        frame.addAvailablePanel("windLayeredPane", layeredPane);
        frame.setComponentPosition(ApplFrame.CENTER_SPLIT_TOP, "windLayeredPane");

    }

    @Override
    protected void changeDocument() {
        super.changeDocument();
        Document doc = getDocument(); // celui arrivant
        // With no incoming document there is nothing to refresh. Otherwise a page change is fired
        // for its current page so listeners follow the new document.
        if (doc == null) {
            return;
        }
        doc.getGraphicManager().firePageChange(doc.getCurrentPage());
    }

    @Override
    protected void initNewDoc(Document doc) {
        super.initNewDoc(doc);

        ((WDoc) doc).initNewDoc();

        // The WDoc-specific init runs after the base one, and then a page add is fired for the
        // current page.
        doc.getGraphicManager().firePageAdd(doc.getCurrentPage());
    }

    //--------------------------------------------------------------------------------------------
    @Override
    protected void createActions() {
        super.createActions();
        // Wind actions are created after the base ones, so the creator can remove inherited
        // actions from the same _actionMap and add its own.
        WApplActionsCreator creator = new WApplActionsCreator(this, _actionMap);
        creator.createApplActions();
    }

    //--------------------------------
    @Override
    protected String[] getKeysTabbedPanelAllData() {
        LogTypeDefineFactory f = LogTypeDefineFactory.getDefineFactory(DataManagerTypes.WIND);
        // Each Wind data type becomes its decimal string (a type 12, say, becomes "12"), and the
        // result bank key is inserted at index 0. createPanelInfo turns these keys back into
        // panels.
        List<String> dataDefines
                = f.getDefines().stream()
                        .map((LogTypeDefine def) -> {
                            return "" + def.getDataType();
                        })
                        .collect(Collectors.toList());
        dataDefines.add(0, "DLG_EDIT_RESULT_BANK");
        return dataDefines.toArray(new String[0]);
    }

    @Override
    protected JComponent createPanelInfo(String typeStr) {

        // The result bank panel is built on a fresh BankTreeModel, registers for document changes
        // and asks for a default size of 300 x 300.
        if (typeStr.equals("DLG_EDIT_RESULT_BANK")) {
            ResultBankPanel res = new ResultBankPanel(this,
                    new OBankTree(new BankTreeModel(), this, new OResultDisplayer()));
            res.registerDocumentChanging();
            res.putClientProperty(
                    "Cvt.Frame.defSize",
                    new Dimension(300, 300)
            );
            return res;
        }

        try {
            // Numeric keys are Wind data types. Example: "DLG_VIEW_SIMUL" throws
            // NumberFormatException and goes to the base createPanelInfo.
            int dataType = Integer.parseInt(typeStr);

            LogTypeDefineFactory f = LogTypeDefineFactory.getDefineFactory(DataManagerTypes.WIND);

            LogTypeDefine typeDefine = f.getTypeDefine(dataType);

            PanelEditLog panelEditLog = getPanelEditLog(typeDefine);

            // Data types with no editor in getPanelEditLog yield no panel.
            if (panelEditLog == null) {
                return null;
            }

            // Wind table panels are told to listen to the document before init runs; other panels
            // are initialised unchanged.
            if (panelEditLog instanceof WPanelEditLog) {
                ((WPanelEditLog) panelEditLog).setDocListener(true);
            }
            panelEditLog.init();
            panelEditLog.setKeyTitle(typeDefine.getTypeNameKey());

            // Data editors ask for a default size of 800 x 600.
            panelEditLog.putClientProperty(
                    "Cvt.Frame.defSize",
                    new Dimension(800, 600)
            );

            return panelEditLog;

        } catch (NumberFormatException nfe) {
            return super.createPanelInfo(typeStr);
        }

    }

    @Override
    protected String getKeyTitle(String key, ICvtTabbedablePanel panel) {
        // The tab title comes from the panel itself, such as the type name key set in
        // createPanelInfo, not from the key.
        return panel.getKeyTitle();
    }

    private PanelEditLog getPanelEditLog(LogTypeDefine typeDefine) {

        // Maps each data type to its editor. Petro flow and table types reuse Petro panels, the
        // two cable template types share WPanelEditCable with a different template Type, and any
        // other type gives null.
        switch (typeDefine.getDataType()) {

            case DataTypes.PETRO_FLOW:
                return new OPanelEditFlow(this);

            case DataTypes.TABS:
                return new OPanelEditTab(this);

            case DataTypes.TABS_PROFIL:
                return new OPanelEditTabProfil(this);

            case DataTypes.WIND_TURBINE:
                return new WPanelEditWTG(this);

            case DataTypes.WIND_CABLE_TEMPLATE_IAC:
                return new WPanelEditCable(this, WLogCableTemplate.Type.IAC);

            case DataTypes.WIND_CABLE_TEMPLATE_EXC:
                return new WPanelEditCable(this, WLogCableTemplate.Type.EXC);

            case DataTypes.WIND_FAILURE_MODES:
                return new WPanelEditCriticalFailure(this);

            case DataTypes.WIND_PREVENTIVE_MAINTENANCE:
                return new WPanelEditPreventiveMaintenance(this);

            case DataTypes.WIND_OFSS:
                return new WPanelEditOFSS(this);

            case DataTypes.WIND_ONSS:
                return new WPanelEditONSS(this);

            case DataTypes.WIND_SPARE_PART:
                return new WPanelEditStockPart(this);

        }

        return null;
    }

}
