/*
 * Defines the wind document. It creates the wind data manager and a compute cache, and it wires
 * listeners: the graph manager and the cache listen to logical changes, and a GPS computer listens
 * to graph events and to the application frame. A new document is filled with default substructure
 * templates, technician types, an energy flow and, when enabled, a world map comment over the
 * whole page. The document also writes its XML header and footer, supplies the XML parse handlers,
 * and sets up a result bank with a default moca case. Undo and redo are blocked while the layered
 * pane is editing.
 */
package Wind.Doc;

import Computation.Bank.ResultBank;
import Computation.Case.CaseAnalysis;
import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Appl;
import Cvt.Cmd.CmdChgImage;
import Cvt.Cmd.CmdCreateLogicalUtil;
import Cvt.Document;
import Cvt.DocumentAction;
import Cvt.Graphic.GraphEvent;
import Cvt.Graphic.GraphListener;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolComment;
import Cvt.Images.DocImage;
import Cvt.Images.DocImagesList;
import Cvt.Import.XMLDocumentHandler;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogComment;
import Cvt.Petri12ExportableDoc;
import Cvt.Res.ResFile;

import Petro.Doc.OLogFlow;

import Sentinel.CvtHasp;

import Util.Bean.CvtColor;
import Util.Bean.CvtLong;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Math.TimeUnit;

import Wind.Computation.WComputeCache;
import Wind.Computation.WMocaCaseAnalysis;
import Wind.Export.Proto.ResProtoVar;
import Wind.GPS.GPSComputer;
import Wind.Import.WXMLDocConnectHandler;
import Wind.Import.WXMLDocCreateHandler;
import Wind.Log.Resource.WLogTechnicianType;
import Wind.Log.Resource.WTechnicianType;
import Wind.Log.SubStructureType;
import Wind.Log.WLogWTG;
import Wind.Log.WLogWTGSubStructureTemplate;
import Wind.Ui.Computation.Classical.WBoxComputationResults;
import Wind.Ui.WLayeredPane;
import Wind.WAppl;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.time.LocalDate;

import org.xml.sax.SAXException;

public class WDoc extends Document implements Petri12ExportableDoc {

    /** Document base name */
    public static final String DOC_BASE_NAME = "Project";
    public static final String XML_HEADER_NAME = "Grif-Wind";

    /**
     * Created in the constructor, added to the graph manager and the frame, and taken off the
     * frame in trash.
     */
    private final GPSComputer _gpsComuter;

    public WDoc() {
        this._gpsComuter = new GPSComputer(this);
    }

    public GPSComputer getGPSComputer() {
        return _gpsComuter;
    }

    @Override
    protected int getDefaultMngType() {
        return DataManagerTypes.WIND;
    }

    @Override
    protected DataManager createLogicalManager(Document doc) {
        return new WDataManager(doc);
    }

    @Override
    protected void defineGraphManager(Document doc) {
        super.defineGraphManager(doc);
        // The GPS computer receives the graph events of this document's graph manager.
        this._graphicManager.addGraphListener(_gpsComuter);
    }

    @Override
    protected void defineLogicalManager(Document doc, GraphManager graphManager) {
        _logicalManager = createLogicalManager(doc);
        // The cache listens to logical changes so it can react to model edits, and both listeners
        // are added before init() runs.
        _cacheCompute = new WComputeCache();
        _logicalManager.addLogicalListener(graphManager);
        _logicalManager.addLogicalListener(_cacheCompute);
        _logicalManager.init();
    }

    @Override
    public void initDoc() {
        super.initDoc();
        // Without an application there is no frame, so no frame listener is added; trash makes the
        // same check before removing it.
        if (getAppl() != null) {
            this.getAppl().getFrame().addComponentListener(this._gpsComuter);
        }
    }

    @Override
    public void trash() {
        super.trash();
        if (getAppl() != null) {
            this.getAppl().getFrame().removeComponentListener(this._gpsComuter);
        }
    }

    public void initNewDoc() {
        DataManager mng = getLogicalManager();
        if (mng == null) {
            return;
        }
        // IDs go on from the last ID of the type and are pre-incremented: if the last ID is 4,
        // Fixed gets 5 and Floating gets 6.
        long lastId = mng.getLastID(DataTypes.WIND_SUBSTRUCTURE_TEMPLATE);

        WLogWTGSubStructureTemplate subStructure1 = new WLogWTGSubStructureTemplate();
        subStructure1.setDoc(this);
        subStructure1.setProperty("Name", "Fixed");
        subStructure1.setProperty("ID", new CvtLong(++lastId));
        subStructure1.setProperty("SubStructureType", SubStructureType.FIXED);
        mng.addLogical(subStructure1);

        WLogWTGSubStructureTemplate subStructure2 = new WLogWTGSubStructureTemplate();
        subStructure2.setDoc(this);
        subStructure2.setProperty("Name", "Floating");
        subStructure2.setProperty("ID", new CvtLong(++lastId));
        subStructure2.setProperty("SubStructureType", SubStructureType.FLOATING);
        mng.addLogical(subStructure2);

        // Each data type has its own ID count, so lastId is read again for technician types.
        lastId = mng.getLastID(DataTypes.WIND_TECHNICIAN_TYPE);
        // One technician type is added per enum value, using the value's icon and description.
        for (WTechnicianType techTypeDefault : WTechnicianType.values()) {
            WLogTechnicianType techType = new WLogTechnicianType(techTypeDefault.getIco());
            techType.setDoc(this);
            techType.setProperty("Name", techTypeDefault.getDesc());
            techType.setProperty("ID", new CvtLong(++lastId));
            mng.addLogical(techType);
        }

        // Ajout flux d'énergie
        lastId = mng.getLastID(DataTypes.PETRO_FLOW);
        OLogFlow energy = new OLogFlow();
        energy.setDoc(this);
        energy.setProperty("Name", ResProtoVar.FLOW_ENERGY.getExportName());
        energy.setProperty("ID", new CvtLong(++lastId));
        energy.setProperty("Type", OLogFlow.FlowType.OTHER);
        energy.setProperty("Color", new CvtColor(new Color(51, 204, 0)));
        // The energy flow is measured in MWh per hour.
        energy.setProperty("VolUnit", "MWh");
        energy.setProperty("TimeUnit", TimeUnit.HOUR);
        mng.addLogical(energy);

        // Ajout d'un commentaire global avec l'image du monde
        if (WAppl.SHOW_WORLD) {
            final Page currentPage = this.getCurrentPage();
            // The page gets a fixed size, and the comment is placed at its origin and sized to
            // cover it fully.
            currentPage.setSize(new Dimension(2000, 857));
            final ToolComment toolCmt = new ToolComment();
            toolCmt.setParentDoc(this);
            toolCmt.setParentPage(currentPage);
            toolCmt.setCoord(0, 0);
            toolCmt.setWidth(currentPage.getSize().width);
            toolCmt.setHeight(currentPage.getSize().height);
            final CmdCreateLogicalUtil cmdCreate = new CmdCreateLogicalUtil(this, toolCmt);
            cmdCreate.setCurrentPage(currentPage);
            cmdCreate.setClearSelection(true);
            cmdCreate.setRelocalize(true);
            cmdCreate.setUpdateView(true);
            // Running the command creates the comment logical, which is read back just below.
            cmdCreate.firstdo();
            LogComment logComment = (LogComment) cmdCreate.getCreatedLog();
            File worldSVG = ResFile.getResource(WAppl.class, "Icons/world.svg", false);
            DocImage img = new DocImage();
            img.initializeFromFile(worldSVG);
            DocImagesList newImgList = getGenInfo().getImages();
            // The image joins the document's image list before the command sets it on the comment.
            newImgList.addImage(img);
            CmdChgImage setImageCmd = new CmdChgImage(this);
            setImageCmd.setSelected(logComment);
            setImageCmd.setNewImage(img);
            setImageCmd.firstdo();
            // The size is set again after the image command, and then the buffered image is
            // rebuilt from the list.
            toolCmt.setWidth(currentPage.getSize().width);
            toolCmt.setHeight(currentPage.getSize().height);
            toolCmt.updateBufferedImgFromList();
            toolCmt.setAnchor(true);
            // On every zoom change of this page, the comment is moved back to the origin and
            // resized to cover the page.
            this.getGraphicManager().addGraphListener(new GraphListener() {
                @Override
                public void zoomChanged(GraphEvent evt) {
                    if (evt.getPage() == currentPage) {
                        toolCmt.setCoord(0, 0);
                        toolCmt.setWidth(currentPage.getSize().width);
                        toolCmt.setHeight(currentPage.getSize().height);
                        toolCmt.updateBufferedImgFromList();
                    }
                }
            });

        }
    }

    @Override
    protected DocumentAction createDocAction() {
        return new DocumentAction(this);
    }

    @Override
    protected boolean isSizeUnderDemoLimit(GRIFMessages msgs, CvtHasp.GRIFVersion grifVersion,
            boolean strictlyUnder) {
        // Always false, whatever messages, version or strictness flag are passed.
        return false;
    }

    @Override
    public String getBaseNameDoc() {
        return DOC_BASE_NAME;
    }

    @Override
    public String getExtNameDoc() {
        return "jwd";
    }

    @Override
    public String getDtdLocation() {
        return "/Dtd/WDoc.dtd";
    }

    @Override
    protected void writeHeaderXML(IndentWriter xmlIndent) throws IOException {
        // The header writes the declaration, a DOCTYPE naming the DTD path, and the opening root
        // tag, then indents one level; writeFooterXML undoes that indent and closes the root.
        xmlIndent.write("<?xml version=\"1.0\" encoding=\"iso-8859-15\"?>\n");
        xmlIndent.write("<!DOCTYPE ");
        xmlIndent.write(XML_HEADER_NAME);
        xmlIndent.write(" SYSTEM \"file:");
        xmlIndent.write(getDtdLocation());
        xmlIndent.write("\">\n");
        xmlIndent.write("<");
        xmlIndent.write(XML_HEADER_NAME);
        xmlIndent.write(">\n");
        xmlIndent.addIndent(1);

        writeDtdVersion(xmlIndent);
    }

    @Override
    protected void writeFooterXML(IndentWriter xmlIndent) throws IOException {
        xmlIndent.addIndent(-1);
        xmlIndent.write("</");
        xmlIndent.write(XML_HEADER_NAME);
        xmlIndent.write(">");
    }

    @Override
    public XMLDocumentHandler createXMLDocCreateHandler(String version, String baseVersion, String doctype, int flag) throws SAXException {
        return new WXMLDocCreateHandler(this, version, baseVersion);
    }

    @Override
    public XMLDocumentHandler createXMLDocConnectHandler(XMLDocumentHandler create, String version, String baseVersion, String doctype, int flag) throws SAXException {
        return new WXMLDocConnectHandler(create, version, baseVersion);
    }

    @Override
    protected void createResultBank() {
        // Only moca case analyses get a results window; any other case gives null.
        _resultBank = new ResultBank((doc, ca) -> {
            if (ca instanceof WMocaCaseAnalysis) {
                // Fenetre des resultats
                return new WBoxComputationResults(Appl.getAppl().getFrame(), doc, (WMocaCaseAnalysis) ca);
            }
            return null;
        });
        // A default moca case analysis named "default" is added to every document's result bank.
        EngineManager moca = ComputeManager.getEngine("moca");
        CaseAnalysis caMoca = moca.createEmptyCaseAnalysis("default");
        getResultBank().addDefautCaseAnalysis(caMoca, "moca");
    }

    /**
     * Return the minimum start Date
     */
    public LocalDate getModelStartDate() {
        // Earliest start date over the type 604 turbines that have one, taken as an epoch day
        // count; a date of 0 or less counts as unset and is left out.
        long minStartDate = getLogicalManager().stream(WLogWTG.class, DataTypes.WIND_TURBINE)
                .map(WLogWTG::getStartDate)
                .filter(date -> date > 0)
                .reduce(Long.MAX_VALUE, Math::min);
        // No turbine with a date leaves MAX_VALUE, which gives null.
        if (minStartDate <= 0 || Long.MAX_VALUE == minStartDate) {
            return null;
        }
        return LocalDate.ofEpochDay(minStartDate);
    }

    /**
     * Set in defineLogicalManager at the same time as the data manager, and read by the two
     * methods below.
     */
    private WComputeCache _cacheCompute = null;

    @Override
    public WComputeCache getCacheCompute() {
        return _cacheCompute;
    }

    @Override
    public void invalideComputeCache() {
        _cacheCompute.invalidComputeCache();
    }

    @Override
    public boolean isTabsFlow() {
        return false;
    }

    @Override
    public boolean isCommandUndoPossible() {
        // While the layered pane is editing, undo is refused; otherwise the base class decides.
        boolean editing = WLayeredPane.getInstance().isEditing(false);
        if (editing) {
            return false;
        }
        return super.isCommandUndoPossible();
    } 

    @Override
    public boolean isCommandRedoPossible() {
        // Redo follows the same editing rule as undo.
        boolean editing = WLayeredPane.getInstance().isEditing(false);
        if (editing) {
            return false;
        }
        return super.isCommandRedoPossible();
    }
}
