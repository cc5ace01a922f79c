/*
 * Builds one document that holds pages of several modules, each page carrying a manager type:
 * fault tree, SIL, TalveVel, Torsalio, event tree and risk. It merges each module's element lists,
 * element names, global actions and print options into its own. When a file is read, the XML
 * doctype picks a matching pair of create and connect handlers. defineLogicalManager must run
 * first, because it builds the CCF and failure mode listeners that doAfterOptionChanged later
 * moves from one option set to the next. Print option visibility is switched by the manager type
 * of the selected page.
 */
package Bool.Doc;

import TalveVel.Doc.BDoc;
import TalveVel.Doc.BXMLDocConnectHandler;
import TalveVel.Doc.BXMLDocCreateHandler;

import Bool.BoolMultiAppl;
import Bool.Computation.Ihm.BoolMultiBoxComputationResults;
import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;
import Bool.Import.MultiBoolXMLDocConnectHandler;
import Bool.Import.MultiBoolXMLDocCreateHandler;
import Bool.SRS.OptionPrintSRS;

import Computation.Bank.ResultBank;

import Cvt.Appl;
import Cvt.Box.BoxGlobalAction;
import Cvt.Document;
import Cvt.DocumentAction;
import Cvt.Export.Pdf.PrintableOptions;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.XMLDocCreateHandler;
import Cvt.Import.XMLDocumentHandler;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;

import ETree.Doc.EDoc;
import ETree.Doc.EToolColumn;
import ETree.Doc.EToolNode;
import ETree.Import.EXMLDocConnectHandler;
import ETree.Import.EXMLDocCreateHandler;

import Torsalio.Doc.RDoc;
import Torsalio.Import.RXMLDocConnectHandler;
import Torsalio.Import.RXMLDocCreateHandler;

import Risk.Doc.DDoc;
import Risk.Import.DXMLDocConnectHandler;
import Risk.Import.DXMLDocCreateHandler;

import SIL.Doc.CCFLogListener;
import SIL.Doc.FailureModeLogListener;
import SIL.Doc.SDoc;
import SIL.Doc.SToolCourbe;
import SIL.Doc.ToolSIF;
import SIL.Doc.ToolSIFLogListener;
import SIL.Import.S2014XMLDocConnectHandler;
import SIL.Import.S2014XMLDocCreateHandler;
import SIL.Import.SXMLDocConnectHandler;
import SIL.Import.SXMLDocCreateHandler;

import Sentinel.CvtHasp;

import Tree.Doc.TDoc;
import Tree.Import.TXMLDocConnectHandler;
import Tree.Import.TXMLDocCreateHandler;

import Util.Appl.Option.OptionToolsInterface;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import org.xml.sax.SAXException;

public class BoolMultiDoc extends BoolDocument {
    /**
     * Created in defineLogicalManager and registered there as a logical listener, so it is null
     * until that method has run.
     */
    private ToolSIFLogListener _toolSifListener;
    /**
     * Besides listening to the logical manager, this listener and the failure mode one are
     * subscribed to the current OptionsTools in doAfterOptionChanged.
     */
    private CCFLogListener _ccfListener;
    private FailureModeLogListener _failureModeListener;
    /**
     * These base names match the prefixes that getNewPageName writes as string literals.
     */
    public static final String BASE_PAGE_NAME_TREE = "FaultTree";
    public static final String BASE_PAGE_NAME_BLOC = "BlocDiagram";
    public static final String BASE_PAGE_NAME_SIL = "SafetyLoop";
    public static final String BASE_PAGE_NAME_ETREE = "EventTree";
    public static final String BASE_PAGE_NAME_TORSALIO = "ReliabilityNetwork";
    public static final String BASE_PAGE_NAME_RISK = "RiskAnalysis";

    public BoolMultiDoc() {
        super();
    }

    @Override
    public boolean isSizeUnderDemoLimit(GRIFMessages msgs, CvtHasp.GRIFVersion grifVersion, boolean strictlyUnder) {
        // The DEMO_JPS version is refused outright, with one error and no size checks.
        if (grifVersion == CvtHasp.GRIFVersion.DEMO_JPS) {
            msgs.addError(ResCvt.msgFormat("DLG_MSG_EVAL_VERSION_MF", 0));
            return false;
        } else {
            // The non-short-circuit &= runs every later check even after one fails, so all limit
            // errors are added to msgs, not just the first.
            boolean underLimit = SDoc.isSizeUnderDemoLimit(msgs, grifVersion, this, strictlyUnder);
            // Each call passes two arrays to the inherited overload, paired by position, so both
            // arrays must have the same length.
            underLimit &= isSizeUnderDemoLimit(msgs, new int[]{8}, new int[]{20}, strictlyUnder);

            underLimit &= isSizeUnderDemoLimit(msgs, new int[]{6}, new int[]{43}, strictlyUnder);

            underLimit &= isSizeUnderDemoLimit(msgs, new int[]{8}, new int[]{30}, strictlyUnder);

            underLimit &= isSizeUnderDemoLimit(msgs, new int[]{5, 5}, new int[]{300, 48}, strictlyUnder);

            underLimit &= isSizeUnderDemoLimit(msgs, new int[]{6}, new int[]{10}, strictlyUnder);
            return underLimit;
        }
    }

    @Override
    public String getDtdLocation() {
        return "/Dtd/MultiBool.dtd";
    }

    @Override
    protected int getDefaultMngType() {
        return DataManagerTypes.TREE;
    }

    @Override
    protected DataManager createLogicalManager(Document doc) {
        return new BoolMultiManager(doc);
    }

    @Override
    protected Mediator createMediator(Document doc, GraphManager graphManager, DataManager dataManager) {
        return new BoolMultiMediator(doc, dataManager, graphManager);
    }

    @Override
    protected void defineLogicalManager(Document doc, GraphManager graphManager) {
        // The manager is created and its listeners are added before init() is called, so they are
        // in place for whatever init() reports.
        _logicalManager = createLogicalManager(doc);
        _toolSifListener = new ToolSIFLogListener();
        // The CCF and failure mode listeners take this document. Unlike the SIF listener, they are
        // also tied to the options in doAfterOptionChanged.
        _ccfListener = new CCFLogListener(this);

        _failureModeListener = new FailureModeLogListener(this);
        _logicalManager.addLogicalListener(graphManager);
        _logicalManager.addLogicalListener(_toolSifListener);
        _logicalManager.addLogicalListener(_ccfListener);
        _logicalManager.addLogicalListener(_failureModeListener);

        _logicalManager.init();
    }

    @Override
    protected void defineGraphManager(Document doc) {
        super.defineGraphManager(doc);
        // The page made by the superclass is marked as a fault tree page and named to match what
        // getNewPageName gives the first tree page.
        Page firstPage = _graphicManager.getCurrentPage();
        firstPage.setMngType(DataManagerTypes.TREE);
        firstPage.setName("FaultTree 1");
    }

    @Override
    protected DocumentAction createDocAction() {
        return new BoolMultiDocAction(this);
    }

    @Override
    public String getPagePrefix(int mngType) {
        return getNewPageName(mngType);
    }

    /**
     * Counts the existing pages of the same manager type and adds one. With two SafetyLoop pages,
     * a SIL request gives "SafetyLoop 3". Any other type returns null.
     */
    public String getNewPageName(int mngType) {
        int nbPages = 1;
        for (Page page : _graphicManager.getPages()) {
            if (page.getMngType() == mngType) {
                ++nbPages;
            }
        }
        switch (mngType) {
            case DataManagerTypes.TREE:
                return "FaultTree " + nbPages;
            case DataManagerTypes.SIL:
                return "SafetyLoop " + nbPages;
            case DataManagerTypes.TALVEVEL:
                return "BlocDiagram " + nbPages;
            case DataManagerTypes.TORSALIO:
                return "ReliabilityNetwork " + nbPages;
            case DataManagerTypes.ETREE:
                return "EventTree " + nbPages;
            case DataManagerTypes.RISK:
                return "RiskAnalysis " + nbPages;
            default:
                return null;
        }
    }

    @Override
    public boolean setCurrentPage(Page pg, boolean saveOrLoadCoordPage) {
        // Selecting the page that is already current does nothing and reports false.
        if (_graphicManager.getCurrentPage() == pg) {
            return false;
        } else {
            // When a current SIF has a graph, the application panels must validate before the page
            // can change. A failed validation keeps the current page and returns false.
            Logical currentSif = getCurrentSif();
            ToolGraph graph = getMediator().getGraph(currentSif);
            if (currentSif != null && graph != null) {
                boolean valid = ((BoolMultiAppl) getAppl()).validatePanels();
                if (!valid) {
                    return false;
                }
            }
            return super.setCurrentPage(pg, saveOrLoadCoordPage);
        }
    }

    @Override
    public boolean allowPagePaste(GRIFMessages msgs, ToolGraph grf,
                                  Page dest, List<ToolGlue> selectedGlues) {
        // The superclass gets the first veto. If the source graph's page is known, both pages must
        // also share the same manager type and the same page type.
        boolean allowed = super.allowPagePaste(msgs, grf, dest, selectedGlues);
        if (!allowed) {
            return false;
        } else {
            Page src = grf.getParentPage();
            if (src != null) {
                if (src.getMngType() != dest.getMngType()) {
                    return false;
                }

                if (src.getPageType() != dest.getPageType()) {
                    return false;
                }
            }

            // SIF and SToolCourbe graphs can only be pasted onto an empty page.
            if (dest.size() > 0 && (grf instanceof ToolSIF || grf instanceof SToolCourbe)) {
                return false;
            } else {
                // EToolNode and EToolColumn graphs follow the same empty-page rule. For example,
                // pasting an EToolNode onto a page with one element returns false, while other
                // graph types pass.
                return dest.size() <= 0 || !(grf instanceof EToolNode) && !(grf instanceof EToolColumn);
            }
        }
    }

    @Override
    public Icon getIcon(int mngType, int pgType) {
        // pgType is ignored, so the icon depends only on the module's manager type.
        return BoolMultiAppl.getModulePageIcon(mngType);
    }

    @Override
    public List<Class> getAvalaibleElements() {
        // LinkedHashSet drops duplicate classes across modules and keeps first-seen order: this
        // document's own elements first, then Tree, TalveVel, SIL, ETree, Torsalio and Risk.
        LinkedHashSet<Class> classes = new LinkedHashSet<>();
        getAvalaibleElements(classes);
        TDoc.getAvalaibleElements(classes);
        BDoc.getAvalaibleElements(classes);
        SDoc.getAvalaibleElements(classes);
        EDoc.getAvalaibleElements(classes);
        RDoc.getAvalaibleElements(classes);
        DDoc.getAvalaibleElements(classes);

        return new ArrayList<>(classes);
    }

    @Override
    public List<Class> getDefaultElements() {
        // A plain HashSet is used here, so the order of the returned default list is not fixed.
        Set<Class> classes = new HashSet<>();
        getDefaultElements(classes);
        TDoc.getDefaultElements(classes);
        BDoc.getDefaultElements(classes);
        SDoc.getDefaultElements(classes);
        EDoc.getDefaultElements(classes);
        RDoc.getDefaultElements(classes);
        DDoc.getDefaultElements(classes);
        return new ArrayList<>(classes);
    }

    /**
     * Joins the module and element names, for example "SIL" and "Sensor" give "SIL - Sensor".
     */
    private String getEltNameWithModule(String baseDocName, String eltName) {
        StringBuffer sb = new StringBuffer();
        sb.append(baseDocName);
        sb.append(" - ");
        sb.append(eltName);
        return sb.toString();
    }

    @Override
    public String getElementName(Class eltClass) {
        // A non-empty name from this document is returned as is. Otherwise each module is asked in
        // a fixed order, the first non-empty name wins and gets its module prefix, and an empty
        // string is returned when no module knows the class.
        String name = getElementFilterName(eltClass);
        if (name == null || name.isEmpty()) {
            name = TDoc.getElementFilterName(eltClass);
            if (name != null && !name.isEmpty()) {
                return getEltNameWithModule("Tree", name);
            }

            name = BDoc.getElementFilterName(eltClass);
            if (name != null && !name.isEmpty()) {
                return getEltNameWithModule("TalveVel", name);
            }

            name = SDoc.getElementFilterName(eltClass);
            if (name != null && !name.isEmpty()) {
                return getEltNameWithModule("SIL", name);
            }

            name = EDoc.getElementFilterName(eltClass);
            if (name != null && !name.isEmpty()) {
                return getEltNameWithModule("ETree", name);
            }

            name = RDoc.getElementFilterName(eltClass);
            if (name != null && !name.isEmpty()) {
                return getEltNameWithModule("Torsalio", name);
            }

            name = DDoc.getElementFilterName(eltClass);
            if (name != null && !name.isEmpty()) {
                return getEltNameWithModule("Risk", name);
            }
            return "";
        }

        return name;
    }

    @Override
    public XMLDocumentHandler createXMLDocCreateHandler(String version, String baseVersion, String doctype, int flag) throws SAXException {
        // Picks the create handler from the doctype, and a null doctype throws
        // NullPointerException. Module-specific handlers are marked with setFirstPage(false),
        // which the native MultiBool handler is not. An unknown doctype returns null.
        if (doctype.equals("JaGrif-MultiBool")) {
            return new MultiBoolXMLDocCreateHandler(this, version, baseVersion);
        } else if (doctype.equals("JaGrif-Tree")) {
            XMLDocCreateHandler create = new TXMLDocCreateHandler(this, version, baseVersion);
            create.setFirstPage(false);
            return create;
        } else if (doctype.equals("JaGrif-TalveVel")) {
            XMLDocCreateHandler create = new BXMLDocCreateHandler(this, version, baseVersion);
            create.setFirstPage(false);
            return create;
        } else if (doctype.equals("JaGrif-ETree")) {
            XMLDocCreateHandler create = new EXMLDocCreateHandler(this, version, baseVersion);
            create.setFirstPage(false);
            return create;
        } else if (doctype.equals("JaGrif-Torsalio")) {
            XMLDocCreateHandler create = new RXMLDocCreateHandler(this, version, baseVersion);
            create.setFirstPage(false);
            return create;
        } else if (doctype.equals("JaGrif-Risk")) {
            XMLDocCreateHandler create = new DXMLDocCreateHandler(this, version, baseVersion);
            create.setFirstPage(false);
            return create;
        } else if (doctype.equals("JaGrif-Sil") || doctype.equals("grif-part")) {
            // version must parse as an integer, or NumberFormatException is thrown. Version "4"
            // picks the 2014 handler and "5" or above picks the current SIL handler.
            int dtdVersion = Integer.parseInt(version);
            if (dtdVersion < 5) {
                XMLDocCreateHandler create = new S2014XMLDocCreateHandler(this, version, baseVersion);
                create.setFirstPage(false);
                return create;
            } else {
                XMLDocCreateHandler create = new SXMLDocCreateHandler(this, version, baseVersion);
                create.setFirstPage(false);
                return create;
            }
        } else {
            return null;
        }
    }

    @Override
    public XMLDocumentHandler createXMLDocConnectHandler(XMLDocumentHandler create, String version, String baseVersion, String doctype, int flag) throws SAXException {
        // Mirrors the dispatch in createXMLDocCreateHandler, so each create handler is paired with
        // the connect handler of the same module and DTD version.
        if (doctype.equals("JaGrif-MultiBool")) {
            return new MultiBoolXMLDocConnectHandler(create, version, baseVersion);
        } else if (doctype.equals("JaGrif-Tree")) {
            return new TXMLDocConnectHandler(create, version, baseVersion);
        } else if (doctype.equals("JaGrif-TalveVel")) {
            return new BXMLDocConnectHandler(create, version, baseVersion);
        } else if (doctype.equals("JaGrif-ETree")) {
            return new EXMLDocConnectHandler(create, version, baseVersion);
        } else if (doctype.equals("JaGrif-Torsalio")) {
            return new RXMLDocConnectHandler(create, version, baseVersion);
        } else if (doctype.equals("JaGrif-Risk")) {
            return new DXMLDocConnectHandler(create, version, baseVersion);
        } else if (doctype.equals("JaGrif-Sil") || doctype.equals("grif-part")) {
            // Uses the same version-5 cut-off as the create side, so both handlers read one SIL
            // format.
            int dtdVersion = Integer.parseInt(version);
            if (dtdVersion < 5) {
                return new S2014XMLDocConnectHandler(create, version, baseVersion);
            } else {
                return new SXMLDocConnectHandler(create, version, baseVersion);
            }
        } else {
            return null;
        }
    }

    @Override
    public String getBaseNameDoc() {
        return "Bool";
    }

    @Override
    public String getExtNameDoc() {
        return "bool";
    }

    @Override
    protected void writeHeaderXML(IndentWriter xmlIndent) throws IOException {
        // Declares iso-8859-15 encoding and points the DOCTYPE at getDtdLocation. It then opens
        // the root element and indents one level, which writeFooterXML undoes, so the two must be
        // used as a pair.
        xmlIndent.write("<?xml version=\"1.0\" encoding=\"iso-8859-15\"?>\n");
        xmlIndent.write("<!DOCTYPE JaGrif-MultiBool SYSTEM \"file:");
        xmlIndent.write(getDtdLocation());
        xmlIndent.write("\">\n");
        xmlIndent.write("<JaGrif-MultiBool>\n");
        xmlIndent.addIndent(1);
        writeDtdVersion(xmlIndent);
    }

    @Override
    protected void writeFooterXML(IndentWriter xmlIndent) throws IOException {
        // Removes the indent added by writeHeaderXML before the root element is closed.
        xmlIndent.addIndent(-1);
        xmlIndent.write("</JaGrif-MultiBool>");
    }

    @Override

    public void defineGlobalAction(BoxGlobalAction dlg) {
        // Module actions are added after the inherited ones, in a fixed module order.
        super.defineGlobalAction(dlg);
        BDoc.defineTalveVelGlobalAction(dlg);
        EDoc.defineETreeGlobalAction(dlg);
        RDoc.defineTorsalioGlobalAction(dlg);
        SDoc.defineSILGlobalAction(dlg);
        TDoc.defineTreeGlobalAction(dlg);
        DDoc.defineRiskGlobalAction(dlg);
    }

    /**
     * Applies the option change, then moves the CCF and failure mode listeners
     * from the old options to the new ones.
     */
    @Override
    public void doAfterOptionChanged(OptionsTools oldOpt, OptionsTools newOpt) {
        // The superclass and event tree updates run even when the option set is unchanged. Only
        // the listener re-registration below is skipped in that case.
        super.doAfterOptionChanged(oldOpt, newOpt);
        EDoc.doAfterOptionChanged(this, oldOpt, newOpt);

        if (oldOpt == newOpt) {
            return;
        }

        // A null old or new option set is allowed: that side's remove or add is skipped.
        if (oldOpt != null) {
            oldOpt.removeOptionsToolsListener(_ccfListener);
            oldOpt.removeOptionsToolsListener(_failureModeListener);
        }
        if (newOpt != null) {
            newOpt.addOptionsToolsListener(_ccfListener);
            newOpt.addOptionsToolsListener(_failureModeListener);
        }

        // Runs after the move, so each listener reads the new options once. Since _ccfListener is
        // called directly here, defineLogicalManager must already have run.
        _ccfListener.optionsChanged();
        _failureModeListener.optionsChanged();
    }

    @Override
    protected void definePrintOptions() {
        super.definePrintOptions();

        // SIL and risk print options are added to the shared printable set before the SRS
        // checkbox, which starts checked under "Print"/"PrintSRS".
        PrintableOptions opts = _printOptions.getOptionPrintables();
        SDoc.definePrintOptions(opts, this);
        DDoc.definePrintOptions(opts, this);

        OptionItem srs = new OptionItemCheckBool("DLG_PRINT_OPTIONS", 3,
                "OPTION_PRINT_SRS", "Print", "PrintSRS", true);
        srs.setDocDescription("OPTION_PRINT_SRS_TOOLTIP");
        opts.defineProperty(srs, new OptionPrintSRS(), false);

        // BOOLMULTI falls into the default branch, so the form starts with risk-only hiding undone
        // and the SIL export items hidden.
        updatePrintOptions(opts, DataManagerTypes.BOOLMULTI);
    }

    /**
     * Method allowing customizing dialog Option
     */
    public void updatePrintOptions(PrintableOptions opts, int mngType) {
        //Hide fault tree options when a safety loop or risk page is selected
        switch (mngType) {
            // The order matters here. The risk call first makes every item with a panel visible,
            // and the SIL call then hides the listed print items and shows the export items.
            case DataManagerTypes.SIL:
                updatePrintOptionsRisk(opts, false);
                updatePrintOptionsSIL(opts, true);
                break;
            // On a risk page, every item with a panel is hidden except PrintRiskMatrix.
            case DataManagerTypes.RISK:
                updatePrintOptionsRisk(opts, true);
                break;
            default:
                // Restores all items with a panel, then hides the SIL export items again.
                updatePrintOptionsRisk(opts, false);
                updatePrintOptionsSIL(opts, false);
        }
    }

    /**
     * Method allowing customizing dialog Option
     */
    private void updatePrintOptionsSIL(PrintableOptions opts, boolean visible) {
        //Hide fault tree options when a safety loop page is selected

        opts.getOptionItem("Print", "TrackModif").setVisible(!visible);
        // Each of these print items is shown exactly when the SIL export items are hidden, and the
        // reverse.
        opts.getOptionItem("Print", "PageIndex").setVisible(!visible);
        opts.getOptionItem("Print", "TOC").setVisible(!visible);
        opts.getOptionItem("Print", "PrintRiskResults").setVisible(!visible);
        opts.getOptionItem("Print", "PrintRiskMatrix").setVisible(!visible);
        opts.getOptionItem("Print", "PrintSRS").setVisible(!visible);

        // These export items are shown only while a SIL page is selected.
        opts.getOptionItem("Export", "Systems").setVisible(visible);
        opts.getOptionItem("Export", "Spurious").setVisible(visible);
        opts.getOptionItem("Export", "Summary").setVisible(visible);
        opts.getOptionItem("Export", "TestPeriods").setVisible(visible);
        opts.getOptionItem("Export", "SojournTime").setVisible(visible);
        opts.getOptionItem("Export", "ActionPlan").setVisible(visible);
        opts.getOptionItem("Export", "ExportDocFiles").setVisible(visible);
    }

    private void updatePrintOptionsRisk(PrintableOptions opts, boolean visible) {
        // Walks every option and resolves each one to its OptionItem by key and ID. Items with no
        // item or no panel are left as they are.
        Iterator<? extends OptionToolsInterface> it = opts.iterator();
        while (it.hasNext()) {
            OptionToolsInterface option = it.next();
            OptionItem optionItem = opts.getOptionItem(option.getKey(), option.getID());
            if (optionItem != null && optionItem.getPanel() != null) {
                // With visible true, only PrintRiskMatrix stays shown. With false, every item with
                // a panel is shown.
                optionItem.setVisible(!visible || optionItem.getID().equals("PrintRiskMatrix"));
            }
        }
    }

    @Override
    public void createResultBank() {
        // The bank builds a results box on the application frame only for risk-matrix cases, and
        // gets null for any other case analysis.
        _resultBank = new ResultBank((doc, ca) -> {
            if (ca instanceof CaseAnalysisRiskMatrix) {
                return new BoolMultiBoxComputationResults(Appl.getAppl().getFrame(), doc, (CaseAnalysisRiskMatrix) ca);

            } else {
                return null;
            }
        });
        // The default case is added only after _resultBank has been replaced.
        initBankWithDefaultCase();
    }
}
