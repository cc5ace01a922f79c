/*
 * Configures a risk diagram editor application on top of a generic application framework by
 * overriding its setup hooks: the document type and file suffix, editing tools, resource bundles,
 * options, compute engines, actions and side panels. Appl.run, called from main, drives the
 * lifecycle and calls these overrides, which add risk-specific pieces and hand everything else to
 * the superclass. The static helpers fillModes, defineTool, createDApplSpecifPanelInfo and
 * fillActions take their mode, application or action map as parameters and use no instance state.
 * Panels are built from string keys: the same constants select a panel in
 * createDApplSpecifPanelInfo and list it in RISK_SPECIFIC_PANELS_KEYS.
 */
package Risk;

import Bool.ApplAralia;
import Bool.AraliaOptions;
import Bool.Tables.PanelEditAcceptability;
import Bool.Tables.PanelEditDegradedOperation;
import Bool.Tables.PanelEditLaw;
import Bool.Tables.PanelEditMatrixModel;

import Computation.Bank.BankTreeModel;
import Computation.Bank.BankTreeWithSynthesis;
import Computation.Bank.ResultBankPanel;
import Computation.DefaultResultSynthDisplayer;

import Cvt.Action.ContextualActionsManager;
import Cvt.Action.GrifActionMap;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Att.GRIFAttributes;
import Cvt.CentralizedMode;
import Cvt.DefaultToolCreator;
import Cvt.Document;
import Cvt.Export.Pdf.TableProviderExportPDF;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Logical.Logical;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.Icon.ToolLinkIcon;
import Cvt.Res.ResIcon;
import Cvt.TableLog.PanelEditLog;
import Cvt.ToolsMode.ToolsMode;
import Cvt.UseMode.UseMode;
import Cvt.Util.File.GrifDirectories;
import Cvt.View;

import ETree.Courbe.RiskMatrixToolCourbe;
import ETree.Doc.BarrierMode;
import ETree.EApplOptionsCreator;
import ETree.Tables.EPanelEditMatrixCoeff;

import Plugins.TE.TEAttributes;

import Risk.Computation.AlbiziaEngineManagerRisk;
import Risk.Doc.DDoc;
import Risk.Doc.DLogLopaDetailed;
import Risk.Doc.DToolBarrier;
import Risk.Doc.DToolLink;
import Risk.Doc.DToolState;
import Risk.Import.DImportFileHazop;
import Risk.Res.DToolBarrierIcon;
import Risk.Res.DToolStateIcon;
import Risk.Tables.DPanelEditBarrier;
import Risk.Tables.DPanelEditLopa;
import Risk.Tables.DPanelEditStates;
import Risk.Tables.DPanelResBarrierSol;
import Risk.Tables.DPanelResVerifER;

import Sentinel.CvtHasp;

import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Editeur d'arbres d'événements.
 */
public class DAppl extends ApplAralia {


    /**
     * Key under which the LOPA table is registered with the frame and placed in the bottom split;
     * PANEL_INFO_LOPA is the separate key the panel factory uses to build it.
     */
    public static final String LOPA_PANEL_KEY = "LOPA";
    /**
     * Tool ids, each passed both to defineTool to choose the tool object and to
     * addTool/addUserTool to register it and set its place in the mode.
     */
    public static final String TOOL_ID_STATE = "RiskState";
    public static final String TOOL_ID_BARRIER = "RiskBarrier";
    public static final String TOOL_ID_CONDI_BARRIER = "ConditionnelEvent";
    public static final String TOOL_ID_ENABLING_EVENT_BARRIER = "EnablingEvent";
    public static final String TOOL_ID_RISKMATRIX = "RiskMatrix";

    /**
     * Panel keys matched by createDApplSpecifPanelInfo; an unmatched key makes it return null.
     */
    public static final String PANEL_INFO_STATES = "GLOBAL_RISK_STATE_INTERN";
    public static final String PANEL_INFO_BARRIER = "GLOBAL_BARRIER";

    public static final String PANEL_INFO_BARRIER_CONDITIONAL = "GLOBAL_BARRIER_CONDITIONAL";
    public static final String PANEL_INFO_BARRIER_ENABLING_EVENT = "GLOBAL_BARRIER_ENABLING_EVENT";

    public static final String PANEL_INFO_LOPA = "GLOBAL_LOPA";

    public static final String PANEL_INFO_CONSEQUENCE_COEFF = "MENU_NET_COEFFS";
    public static final String PANEL_INFO_ACCEPTABILITY = "MENU_ACCEPTABILITIES_LEVEL";
    public static final String PANEL_INFO_MATRIX_MODEL = "MENU_MATRIX_MODEL";


    public static final String PANEL_RES_VERIF_ER = "MENU_PANEL_VERIF_ER";
    public static final String PANEL_RES_BARRIER_SOL = "MENU_PANEL_BARRIER_SOL";

    /**
     * Returned by getSpecificKeysPanel; the LOPA, consequence-coefficient and two result panels
     * can be built from their keys but are not listed here.
     */
    public static final String[] RISK_SPECIFIC_PANELS_KEYS = new String[]{PANEL_INFO_STATES, PANEL_INFO_BARRIER, PANEL_INFO_BARRIER_CONDITIONAL, PANEL_INFO_BARRIER_ENABLING_EVENT, PANEL_INFO_ACCEPTABILITY, PANEL_INFO_MATRIX_MODEL};

    public static void main(String[] args) {
        Appl.run(new DAppl(), args);
    }


    @Override
    public String getOpenSuffix() {
        // Open pattern for the file chooser; selectedOpen also accepts matching XML files for
        // import.
        return "*.jri";
    }

    @Override
    public String getDocType(int pos) {
        // Every position gets the same type, so pos is ignored; it matches the DDoc class named in
        // defineDocClassName.
        return "DDoc";
    }
    @Override
    public String getID() {
        return "Risk";
    }
    @Override
    public String getApplIconKey() {
        return "Risk.svg";
    }
    @Override
    public int getModuleHaspID() {
        return 25;
    }
    @Override
    public void createModes() {
        // A single tool mode is registered before fillModes fills it.
        CentralizedMode modes = getModes();
        ToolsMode create = new ToolsMode("create", "MENU_MODE_EDIT", modes);
        modes.addMode(create);

        fillModes(create);
    }

    /**
     * Registers the framework defaults and each risk tool with its label key, help id and icon,
     * then lays out the user tool list and selects a starting tool.
     */
    public static void fillModes(ToolsMode create) {


        // "Group" is not one of the risk ids, so defineTool falls through to Appl.defineTool for
        // it.
        DefaultToolCreator.addDefaultToolsToMode(create, (ToolGroup) defineTool("Group"));

        create.addTool(TOOL_ID_STATE, defineTool(TOOL_ID_STATE), "GLOBAL_RISK_STATE", "Risk.Diagramme.Saisie.Evenement", null,
                new DToolStateIcon().configure(ToolIcon.IconConfiguration.TOOLMODE));

        // The three barrier tools share DToolBarrierIcon and DToolBarrier and differ only in
        // BarrierMode; the conditional and enabling-event tools also share one help id.
        create.addTool(TOOL_ID_BARRIER, defineTool(TOOL_ID_BARRIER), "GLOBAL_RISK_BARRIER", "Risk.Diagramme.Saisie.Barriere", null,
                new DToolBarrierIcon(ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize(), false, BarrierMode.BARRIER));

        create.addTool(TOOL_ID_CONDI_BARRIER, defineTool(TOOL_ID_CONDI_BARRIER), "GLOBAL_BARRIER_CONDITIONAL", "Tree.Diagramme.Saisie.Porte", null,
                new DToolBarrierIcon(ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize(), false, BarrierMode.CONDITIONAL_MODIFIER));

        create.addTool(TOOL_ID_ENABLING_EVENT_BARRIER, defineTool(TOOL_ID_ENABLING_EVENT_BARRIER), "GLOBAL_BARRIER_ENABLING_EVENT", "Tree.Diagramme.Saisie.Porte", null,
                new DToolBarrierIcon(ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize(), false, BarrierMode.ENABLING_EVENT));

        create.addTool("Link", defineTool("Link"), "GLOBAL_LINKS", "Risk.Diagramme.Saisie.Liens", null,
                new ToolLinkIcon(ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize(), false, true));

        create.addTool(TOOL_ID_RISKMATRIX, defineTool(TOOL_ID_RISKMATRIX), "MENU_NET_RISK_MATRIX", "Diagramme.Saisie.Matrix", null,
                ResIcon.getIcon("MATRIX_RISK", ApplFrame.getToolModeSize()));

        // The order of addUserTool calls sets the order of the user tools; null entries are placed
        // between groups of tools.
        create.addUserTool("Select");
        create.addUserTool("Group");
        create.addUserTool((String) null);

        create.addUserTool(TOOL_ID_STATE);
        create.addUserTool(TOOL_ID_BARRIER);
        create.addUserTool(TOOL_ID_CONDI_BARRIER);
        create.addUserTool(TOOL_ID_ENABLING_EVENT_BARRIER);
        create.addUserTool("Link");

        create.addUserTool((String) null);
        create.addUserTool(TOOL_ID_RISKMATRIX);
        create.addUserTool((String) null);
        create.addUserTool(DefaultToolCreator.getDrawingCommentsID());
        create.addUserTool(DefaultToolCreator.getDrawingToolsID());
        create.addUserTool("Courbe");


        // "Select" was registered by the default tools, so it can be made current here.
        create.setCurrentTool("Select");
    }


    /**
     * Returns a new tool object on each call. The first checks are written as constant.equals(id),
     * but the conditional-barrier test calls id.equals, so a null id throws NullPointerException
     * there.
     */
    public static ToolGraph defineTool(String id) {
        if (TOOL_ID_STATE.equals(id)) {
            return new DToolState();
        } else if (TOOL_ID_BARRIER.equals(id)) {
            return new DToolBarrier(BarrierMode.BARRIER);
        } else if ("Link".equals(id)) {
            return new DToolLink();
        } else if (id.equals(TOOL_ID_CONDI_BARRIER)) {
            return new DToolBarrier(BarrierMode.CONDITIONAL_MODIFIER);
        } else if (id.equals(TOOL_ID_ENABLING_EVENT_BARRIER)) {
            return new DToolBarrier(BarrierMode.ENABLING_EVENT);
        } else if (TOOL_ID_RISKMATRIX.equals(id)) {
            return new RiskMatrixToolCourbe();
        }
        // Any id not handled above, such as "Group", is resolved by the framework.
        return Appl.defineTool(id);
    }

    @Override
    protected String defineDocClassName() {
        return DDoc.class.getCanonicalName();
    }

    @Override
    protected View createApplView() {
        return new DView(this);
    }

    @Override
    protected void initApplFrame(ApplFrame frame) {

        // The superclass sets up the frame first; the LOPA panel then comes from createPanelInfo,
        // which routes PANEL_INFO_LOPA to createDApplSpecifPanelInfo. The cast needs
        // DPanelEditLopa to be a PanelEditLog, or it throws ClassCastException.
        super.initApplFrame(frame);
        PanelEditLog p = (PanelEditLog) createPanelInfo(PANEL_INFO_LOPA);

        addLggChgListener(p);

        // Only the height floor matters here: the panel keeps at least 200 pixels of height, with
        // no width floor.
        p.setMinimumSize(new Dimension(0, 200));
        frame.addAvailablePanel(LOPA_PANEL_KEY, p);

        // The diagram scroll area goes above and the LOPA table below in the centre split, so the
        // panel must already be registered under LOPA_PANEL_KEY.
        frame.setComponentPosition(ApplFrame.CENTER_SPLIT_TOP, "viewScroll");
        frame.setComponentPosition(ApplFrame.CENTER_SPLIT_BOTTOM, LOPA_PANEL_KEY);

        addArboTemplate();
    }

    @Override
    protected File getTotalDefaultTemplate() {
        File f = GrifDirectories.getBuiltInTemplateDir();
        return new File(f, "TotalEnergies_Risk_Matrix.jri");
    }
    @Override
    protected void createComputeManager() {
        // The superclass builds _computeManager first, then the risk engine manager is added to
        // it.
        super.createComputeManager();
        _computeManager.addEngineManager(new AlbiziaEngineManagerRisk());
    }

    @Override
    protected void defineRessources() {
        // Paths are added before super.defineRessources runs, Risk first and ETree second in each
        // list.
        _resBundlesStringPaths.add("Risk.RiskStringResources");
        _resBundlesStringPaths.add("ETree.EStringResources");
        _resBundlesIconsPaths.add("Risk.RiskIconResources");
        _resBundlesIconsPaths.add("ETree.EIconResources");
        _resBundlesLogPropsPaths.add("Risk.RiskLogPropResources");
        _resBundlesLogPropsPaths.add("ETree.ELogPropResources");
        _resDocBookPaths.add("Risk.RiskDocbookResources");
        _resDocBookPaths.add("ETree.EDocbookResources");

        super.defineRessources();
    }

    @Override
    protected void createOptionsTools() {
        // Superclass options are created first, then the event-tree/risk options, the module's own
        // options and the risk matrix options, all added to the same option manager and groups.
        super.createOptionsTools();

        EApplOptionsCreator.createETreeRiskApplOptions(_optionManager, _optAppl, _optTools);
        DApplOptionsCreator.createApplOptions(_optionManager, _optAppl, _optTools);
        AraliaOptions.addRiskMatrixOptions(_optionManager, _optTools);
    }

    @Override
    protected JComponent createPanelInfo(String key) {

        // Lookup order is module panels, then three framework panels, then the superclass. For
        // "DLG_EDIT_LAWS" the module factory returns null, so a PanelEditLaw(this, 48, 300) is
        // built, initialised and given an 800x400 default size.
        JPanel res = createDApplSpecifPanelInfo(key, this);
        if (res != null) {
            return res;
        }

        if (key.equals("DLG_EDIT_LAWS")) {
            res = new PanelEditLaw(this, 48, 300);
            ((PanelEditLaw) res).init();
            // The "Cvt.Frame.defSize" client property carries the panel's default window size.
            res.putClientProperty("Cvt.Frame.defSize", new Dimension(800, 400));
            return res;
        }
        if (key.equals("DLG_EDIT_RESULT_BANK")) {
            res = new ResultBankPanel(this, new BankTreeWithSynthesis(new BankTreeModel(), this, new DefaultResultSynthDisplayer()));
            ((ResultBankPanel) res).registerDocumentChanging();
            res.putClientProperty("Cvt.Frame.defSize", new Dimension(300, 300));
            return res;
        }

        if (key.equals("MENU_NET_DEGRADED_OPERATION")) {
            res = new PanelEditDegradedOperation(this, 48);
            ((PanelEditDegradedOperation) res).init();
            res.putClientProperty("Cvt.Frame.defSize", new Dimension(550, 300));
            return res;
        }

        return super.createPanelInfo(key);
    }

    /**
     * Each branch builds the panel, calls init and, for most panels, sets a default size. Unknown
     * keys return null, which createPanelInfo reads as not handled. A null key passes the LOPA
     * test and then throws NullPointerException at key.equals.
     */
    public static JPanel createDApplSpecifPanelInfo(String key, Appl appl) {

        JPanel res;
        if (PANEL_INFO_LOPA.equals(key)) {
            res = new DPanelEditLopa(appl);
            ((DPanelEditLopa) res).init();
            return res;
        }


        if (key.equals(PANEL_INFO_STATES)) {
            res = new DPanelEditStates(appl);
            ((DPanelEditStates) res).init();
            res.putClientProperty("Cvt.Frame.defSize", new Dimension(300, 300));
            return res;
        }

        if (key.equals(PANEL_INFO_BARRIER)) {
            // The boolean is true only for plain barriers; the conditional and enabling-event
            // panels pass false with their own BarrierMode.
            res = new DPanelEditBarrier(appl, true, BarrierMode.BARRIER);
            ((DPanelEditBarrier) res).init();
            res.putClientProperty("Cvt.Frame.defSize", new Dimension(550, 300));
            return res;
        }

        if (key.equals(PANEL_INFO_BARRIER_CONDITIONAL)) {
            res = new DPanelEditBarrier(appl, false, BarrierMode.CONDITIONAL_MODIFIER);
            ((DPanelEditBarrier) res).init();
            res.putClientProperty("Cvt.Frame.defSize", new Dimension(550, 300));
            return res;
        }

        if (key.equals(PANEL_INFO_BARRIER_ENABLING_EVENT)) {
            res = new DPanelEditBarrier(appl, false, BarrierMode.ENABLING_EVENT);
            ((DPanelEditBarrier) res).init();
            res.putClientProperty("Cvt.Frame.defSize", new Dimension(550, 300));
            return res;
        }
        if (key.equals(PANEL_INFO_ACCEPTABILITY)) {
            res = new PanelEditAcceptability(appl);
            ((PanelEditAcceptability) res).init();
            res.putClientProperty("Cvt.Frame.defSize", new Dimension(550, 300));
            return res;
        }
        if (key.equals(PANEL_INFO_MATRIX_MODEL)) {
            res = new PanelEditMatrixModel(appl);
            ((PanelEditMatrixModel) res).init();
            res.putClientProperty("Cvt.Frame.defSize", new Dimension(550, 300));
            return res;
        }
        // Unlike the other panels, the coefficient panel sets no default size.
        if (key.equals(PANEL_INFO_CONSEQUENCE_COEFF)) {
            res = new EPanelEditMatrixCoeff(appl);
            ((EPanelEditMatrixCoeff) res).init();
            return res;
        }

        if (key.equals(PANEL_RES_VERIF_ER)) {
            res = new DPanelResVerifER(appl);
            ((DPanelResVerifER) res).init();
            res.putClientProperty("Cvt.Frame.defSize", new Dimension(550, 300));
            return res;
        }

        if (key.equals(PANEL_RES_BARRIER_SOL)) {
            res = new DPanelResBarrierSol(appl);
            ((DPanelResBarrierSol) res).init();
            res.putClientProperty("Cvt.Frame.defSize", new Dimension(550, 300));
            return res;
        }

        return null;
    }

    @Override
    public String[] getKeysExternalPanel() {

        // Copies the superclass keys into a new array without adding any, so the result holds the
        // same entries.
        List<String> extPanels = new ArrayList<String>();
        extPanels.addAll(Arrays.asList(super.getKeysExternalPanel()));
        return extPanels.toArray(new String[0]);
    }

    @Override
    protected String[] getKeysTabbedPanel() {

        List<String> extPanels = new ArrayList<String>();
        extPanels.addAll(Arrays.asList(super.getKeysTabbedPanel()));
        return extPanels.toArray(new String[0]);
    }

    @Override
    protected String[] getSpecificKeysPanel(boolean isDisconnectedView) {
        // isDisconnectedView is ignored; every call returns the same array instance.
        return RISK_SPECIFIC_PANELS_KEYS;
    }

    @Override
    protected void createActions() {

        // Framework actions are created first, then the module's actions are added to the same
        // _actionMap.
        super.createActions();
        fillActions(this, _actionMap);

    }

    public static void fillActions(Appl appl, GrifActionMap actionMap) {

        // A new creator is made per call and fills the map given, so the static form can fill any
        // action map.
        DApplActionsCreator creator = new DApplActionsCreator(appl, actionMap);
        creator.createApplActions();
    }

    @Override
    protected void initNewDoc(Document doc) {

        // After the standard set-up, each new document gets the predefined category attribute.
        super.initNewDoc(doc);
        TEAttributes.createCmdTEAttr(doc, GRIFAttributes.PredefinedAttr.ATT_CATEGORY, false);
    }

    @Override
    protected ContextualActionsManager createContextualActionManager() {
        return new DContextualActionsManager(this);
    }

    @Override
    protected Logical getLogDisplayableOnView(Logical selectedLog) {
        // A detailed LOPA entry is shown on the view through the object returned by its getCI();
        // every other logical goes to the superclass.
        if (selectedLog instanceof DLogLopaDetailed) {
            return ((DLogLopaDetailed) selectedLog).getCI();
        }
        return super.getLogDisplayableOnView(selectedLog);
    }

    @Override
    public boolean selectedOpen(File f, String filterName, boolean maximised) {

        // The path is lower-cased so suffix tests ignore case: "Study.XML" becomes "study.xml" and
        // passes the ".xml" test before the content check.
        String fileStr = f.getAbsolutePath().toLowerCase();

        // The "PHAPRO" filter imports without the content check; other files need an ".xml" suffix
        // and a positive isPHAProXMLFile result. Either way the file is imported into a new
        // document.
        if ("PHAPRO".equals(filterName) || (fileStr.endsWith(".xml") && DImportFileHazop.isPHAProXMLFile(f))) {
            DImportFileHazop pfi = new DImportFileHazop(this);
            return pfi.importInNewDoc(f);
        } else if (f.getAbsolutePath().toLowerCase().endsWith("jri")) {
            return super.selectedOpen(f, filterName, maximised);
        }
        return false;
    }

    @Override
    public TableProviderExportPDF getTableProviderExportPDF() {

        // Created on first request and cached in _tableProvider, so later calls return the same
        // provider.
        if (_tableProvider == null) {
            _tableProvider = new DTableProviderExportPDF();
        }
        return _tableProvider;
    }

    @Override
    protected UseMode[] getAvailableUseModes() {
        // The full licence edition offers three use modes, others two; new UseMode instances are
        // built on each call.
        if (CvtHasp.getInstance().isVersionFullTotal()) {
            return new UseMode[]{new UseModeRiskDefault(), new UseModeRiskOmega25(), new UseModeRiskCo()};
        } else {
            return new UseMode[]{new UseModeRiskDefault(), new UseModeRiskOmega25()};
        }
    }
}
