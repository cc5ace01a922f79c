package Petri.Doc;

import Cvt.Box.BoxGlobalAction;
import Cvt.Document;
import Cvt.DocumentAction;
import Cvt.Graphic.GraphManager;
import Cvt.Import.XMLDocumentHandler;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.LogCst;
import Cvt.Mediator;

import Petri.Import.PXMLDocConnectHandler;
import Petri.Import.PXMLDocCreateHandler;
import Petri.Res.ResPetri;
import Petri.Simul.CentralizedSimul;

import Sentinel.CvtHasp;

import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.xml.sax.SAXException;

/** Document for Petri.
 */
public class PDoc extends Document {
    /** Size of a complex drawing. */
    public static final int SIZE_OF_COMPLEX_DOC = 5000;
    
    /***************************************************************
     *                            Message
     **************************************************************/
    public static final String TITLE_PARAMS_ERROR = "Appl.Error.Title";
    /**
     * Shares the resource key of TITLE_PARAMS_ERROR, so both show the same title.
     */
    static public final String TITLE_ERROR = "Appl.Error.Title";

    /***************************************************************
     *                            Save
     **************************************************************/
    static protected final String FILE_SAVE_AS = "Command.SaveAs";

    /***************************************************************
     *                   Message de non validite
     **************************************************************/
    static protected final String TITLE_OUTPUT_ALREADY_USED = "ApplPetri.Error.Ouput.Already.Used";

    /***************************************************************
     *                        XML reader manager
     **************************************************************/
    public static final String XML_HEADER_NAME_PETRI10 = "JaGrif-Petri10";

    /***************************************************************
     *                       Test de demo
     **************************************************************/
    public boolean isSizeUnderDemoLimit(GRIFMessages msgs, CvtHasp.GRIFVersion grifVersion, boolean strictlyUnder) {
		// The version argument is ignored; the same fixed limit arrays apply to every version.
		return isSizeUnderDemoLimit(msgs, new int[] {10, 10}, new int[] {3, 4}, strictlyUnder);
    }

    /***************************************************************
     *                      Gestion des elements
     **************************************************************/
    /** Return the default type of manager, without heritage. */
    protected int getDefaultMngType() {
		return DataManagerTypes.PETRI;
    }
    protected DataManager createLogicalManager(Document doc) {
		return new PNetManager(doc);
    }
    protected Mediator createMediator(Document doc, GraphManager graphManager, DataManager dataManager) {
		return new PNetMediator(doc, graphManager, dataManager);
    }
    protected DocumentAction createDocAction() {
		return new PDocAction(this);
    }

    public String getBaseNameDoc() {
		return "Petri";
    }
    public String getExtNameDoc() {
    	return "jpn";
    }

    /***************************************************************
     *                          Save and Open
     **************************************************************/
    protected void writeHeaderXML(IndentWriter xmlIndent) throws IOException {
		// The declared encoding must match how IndentWriter encodes bytes, or non-ASCII names will
		// not reread correctly.
		xmlIndent.write("<?xml version=\"1.0\" encoding=\"iso-8859-15\"?>\n");
		xmlIndent.write("<!DOCTYPE ");
		xmlIndent.write(XML_HEADER_NAME_PETRI10);
		// The DTD is referenced as a file URI built from getDtdLocation, so overriding that method
		// changes the written header.
		xmlIndent.write(" SYSTEM \"file:");
		xmlIndent.write(getDtdLocation());
		xmlIndent.write("\">\n");
		// The root element is literal here but written from the constant in the footer; both must
		// stay equal or the file is malformed.
		xmlIndent.write("<JaGrif-Petri10>\n");
		// Indentation is raised for the body and lowered again in writeFooterXML; the two must
		// stay paired.
		xmlIndent.addIndent(1);

		writeDtdVersion(xmlIndent);
    }
    /** Return the location of the DTD. */
    public String getDtdLocation() {
		return "/Dtd/PDoc.dtd";
    }    
    protected void writeFooterXML(IndentWriter xmlIndent) throws IOException {
		xmlIndent.addIndent(-1);
		xmlIndent.write("</");
		xmlIndent.write(XML_HEADER_NAME_PETRI10);
		xmlIndent.write(">");
    }
    
    public XMLDocumentHandler createXMLDocCreateHandler(String version, String baseVersion, String doctype, int docGenre) throws SAXException {
    	// Doctype and genre are ignored; every file is read with the Petri handlers.
    	return new PXMLDocCreateHandler(this, version, baseVersion);
    }
    public XMLDocumentHandler createXMLDocConnectHandler(XMLDocumentHandler create, String version, String baseVersion, String doctype, int docGenre) throws SAXException {
		return new PXMLDocConnectHandler(create, version, baseVersion);
    }

    public void defineSimulBooleanOptions(CentralizedSimul centralizedSimul) {
		// Entries appear in the simulation options menu in this order, with the separator after
		// PrepareFire.
		centralizedSimul.createOptionAction("Run");
		centralizedSimul.createOptionMenu("PrepareFire");
		centralizedSimul.createOptionSeparator();
		centralizedSimul.createOptionAction("Graphic");
		centralizedSimul.createOptionAction("Histo");
		centralizedSimul.createOptionAction("Redirect");
    }

    /***************************************************************
     *                        Undo / Redo
     **************************************************************/
    /** Test si the command undo is possible. */
    public boolean isCommandUndoPossible() {
		// Undo and redo are refused outside create mode, for example during simulation, before the
		// parent rules are checked.
		boolean create = _appl.getCurrentMode().isCreateMode();
		if (!create) return false;
		return super.isCommandUndoPossible();
    }
    /** Test si the command redo is possible. */
    public boolean isCommandRedoPossible()    {
		boolean create = _appl.getCurrentMode().isCreateMode();
		if (!create) return false;
		return super.isCommandRedoPossible();
    }
  
    /** Add to the dialog box "Global Action", the types managed by the document:
     * the places, <CODE>defineGlobalActionTrans()</CODE>, <CODE>defineGlobalActionVar()</CODE>
     * and <CODE>defineGlobalActionCst()</CODE>, then those of the parent.
     */
    public void defineGlobalAction(BoxGlobalAction dlg) {
		// Places go first, then transitions, messages and constants, and the parent types last,
		// which fixes their order in the dialog.
		dlg.addType(PLogPlace.getGlobalAction());

		defineGlobalActionTrans(dlg);
		defineGlobalActionVar(dlg);
		defineGlobalActionCst(dlg);
		super.defineGlobalAction(dlg);
    }
    /** Add to the dialog box "Global Action", a new type for the constants.
     * The method add by default: the actions for the '@Const@'.
     */
    public void defineGlobalActionCst(BoxGlobalAction dlg) {
		dlg.addType(LogCst.getGlobalAction());
   	}
    /** Add to the dialog box "Global Action", a new type for the Msg.
     * The method add by default: the actions for the '@Msg@'.
     */
    public void defineGlobalActionVar(BoxGlobalAction dlg) {
		dlg.addType(PLogMsg.getGlobalAction());
 	}
    /** Add to the dialog box "Global Action", a new type for single.
     * The method add by default: the actions for the '@Trans@'.
     */
    public void defineGlobalActionTrans(BoxGlobalAction dlg) {
		dlg.addType(PLogTrans.getGlobalAction());
    }

    public static void getAvalaibleElements(Collection<Class> elts) {
		Document.getAvalaibleElements(elts);
		
		// Links can be shown in the available set but are left out of the defaults below.
		elts.add(PToolTrans.class);
		elts.add(PToolPlace.class);
		elts.add(PToolReport.class);
		
		elts.add(PToolLink.class);
    }
    public static void getDefaultElements(Collection<Class> elts) {
		Document.getDefaultElements(elts);
		elts.add(PToolTrans.class);
		elts.add(PToolPlace.class);
		elts.add(PToolReport.class);
    }
    public static String getElementFilterName(Class elt) {
		if (elt == PToolTrans.class) {
		    return ResPetri.getString("DLG_ARBO_FILTER_TRANS");
		}
		else if (elt == PToolPlace.class) {
		    return ResPetri.getString("DLG_ARBO_FILTER_PLACES");
		}
		else if (elt == PToolReport.class) {
		    return ResPetri.getString("DLG_ARBO_FILTER_REPORT");
		}
		else if (PToolLink.class.isAssignableFrom(elt)) {
		    return ResPetri.getString("DLG_ARBO_FILTER_ARC");
		}
		return Document.getElementFilterName(elt);
    }
    public List<Class> getAvalaibleElements() {
    	List<Class> elts = new ArrayList<Class>();
    	getAvalaibleElements(elts);
    	return elts;
    }
    /** Return the element that can be used by default. */
    public List<Class> getDefaultElements() {
    	List<Class> elts = new ArrayList<Class>();
		getDefaultElements(elts);
		return elts;
    }
    /** Return the name of an element, one when it is given. */
    public String getElementName (Class elt) {
    	return getElementFilterName(elt);
    }
}
