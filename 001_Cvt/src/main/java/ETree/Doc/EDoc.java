/*
 * Defines the event-tree document kind on top of BoolDocument. It plugs in the ETree manager,
 * mediator, action and XML handlers through factory overrides, and adds event-tree rules for demo
 * limits, paste, options and results. Saving writes a header that opens the JaGrif-ETree root and
 * a footer that closes it, so the base class's content lands between them one indent deeper. The
 * static methods hold the element lists, global actions and option handling, and the instance
 * overrides delegate to them.
 */
package ETree.Doc;

import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;
import Bool.Doc.BoolDocument;
import Bool.Doc.LogAcceptability;
import Bool.Doc.LogConsequence;
import Bool.Doc.LogMatrixModel;

import Computation.Bank.ResultBank;

import Cvt.Appl;
import Cvt.ApplOptionsCreator;
import Cvt.Box.BoxGlobalAction;
import Cvt.Document;
import Cvt.DocumentAction;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.XMLDocumentHandler;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataManagerTypes;
import Cvt.Mediator;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;

import ETree.Box.Result.EBoxComputationResults;
import ETree.Cmd.ECmdOrganisePage;
import ETree.Import.EXMLDocConnectHandler;
import ETree.Import.EXMLDocCreateHandler;
import ETree.Res.ResETree;

import Sentinel.CvtHasp;

import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.xml.sax.SAXException;

public class EDoc extends BoolDocument {
	//--- CONSTANTS ------------------------------------------------------------
	//--------------------------------------------------------------------------
	public static final String DOC_BASE_NAME   = "ETree";
	/**
	 * Root element name of saved files, also used as the DOCTYPE name.
	 */
	public static final String XML_HEADER_NAME = "JaGrif-" + DOC_BASE_NAME;

	//--- SIZE LIMITE PROTECTION -----------------------------------------------
	//--------------------------------------------------------------------------
	@Override
	public boolean isSizeUnderDemoLimit(GRIFMessages msgs, CvtHasp.GRIFVersion grifVersion, boolean strictlyUnder){
        // The DEMO_JPS version is refused outright with an error message. Every other version goes
        // through the shared limit check with this document's own limit arrays.
        if (grifVersion == CvtHasp.GRIFVersion.DEMO_JPS){
            msgs.addError( ResCvt.msgFormat("DLG_MSG_EVAL_VERSION_MF",50));
            return false;
        }
		return isSizeUnderDemoLimit(msgs, new int[]{6}, new int[]{43}, strictlyUnder);
	}

	//--- MANAGER --------------------------------------------------------------
	//--------------------------------------------------------------------------
    @Override
	protected int getDefaultMngType() {
		return DataManagerTypes.ETREE;
	}

	@Override
    protected DataManager createLogicalManager(Document doc) {
		return new ETreeManager(doc);
	}

	@Override
    protected Mediator createMediator(Document doc, GraphManager graphManager, DataManager dataManager) {
		return new ETreeMediator(doc, graphManager, dataManager);
	}

	@Override
    protected DocumentAction createDocAction() {
		return new EDocAction(this);
	}

    @Override
    public boolean allowPagePaste(GRIFMessages msgs, ToolGraph grf, Page dest, List<ToolGlue> selectedGlues) {
        boolean allowed = super.allowPagePaste(msgs, grf, dest, selectedGlues);
        if(!allowed) {
            return false;
        }
        // Only a node or a column is refused, and only when the target page already holds an
        // EToolInitEvt. Any other element pasted there is allowed once the base check passes.
        boolean alreadyContainETree = false;
        for(ToolGraph toolGraph : dest) {
            if(toolGraph instanceof EToolInitEvt) {
                alreadyContainETree = true;
                break;
            }
        }
        if(alreadyContainETree && (grf instanceof EToolNode || grf instanceof EToolColumn)) {
            return false;
        }
        return true;
    }

	@Override
    public String getDtdLocation() {
		return "/Dtd/EDoc.dtd";
	}

	//--- GLOBAL ACTION --------------------------------------------------------
	//--------------------------------------------------------------------------
	public static void defineETreeGlobalAction(BoxGlobalAction dlg) {
		// Event-tree global actions are registered before the consequence, acceptability and
		// matrix-model ones; the instance override then adds the base document's actions after all
		// of these.
		dlg.addType( ELogInitEvt.getGlobalAction() );
		dlg.addType( ELogBarrierLaw.getGlobalAction() );
        dlg.addType( ELogSequence.getGlobalAction() );
        dlg.addType(LogConsequence.getGlobalAction());
        dlg.addType(LogAcceptability.getGlobalAction());
        dlg.addType(LogMatrixModel.getGlobalAction());
	}

	@Override
    public void defineGlobalAction(BoxGlobalAction dlg) {
		defineETreeGlobalAction(dlg);
		super.defineGlobalAction(dlg);
	}

	//--- EXPORT / IMPORT ------------------------------------------------------
	//--------------------------------------------------------------------------
    @Override
    public String getBaseNameDoc() {
        return DOC_BASE_NAME;
    }

    @Override
    public String getExtNameDoc() {
        return "jetr";
    }

	@Override
    protected void writeHeaderXML(IndentWriter xmlIndent) throws IOException {
		// Declares ISO-8859-15 encoding and the DOCTYPE from getDtdLocation, then opens the root
		// and indents by one so the body nests under it.
		xmlIndent.write("<?xml version=\"1.0\" encoding=\"iso-8859-15\"?>\n");
		xmlIndent.write("<!DOCTYPE " + XML_HEADER_NAME + " SYSTEM \"file:");
		xmlIndent.write( getDtdLocation() );
		xmlIndent.write("\">\n");
		xmlIndent.write("<" + XML_HEADER_NAME + ">\n");
		xmlIndent.addIndent(1);
        writeDtdVersion(xmlIndent);
	}

	@Override
	protected void writeFooterXML(IndentWriter xmlIndent)
		throws IOException
	{
		// Reverses the header's indent and closes the root. The two must stay paired, or the
		// output nests wrongly.
		xmlIndent.addIndent(-1);
		xmlIndent.write("</" + XML_HEADER_NAME + ">");
	}

	@Override
    public XMLDocumentHandler createXMLDocCreateHandler(String version, String baseVersion, String doctype, int flag)
		throws SAXException
	{
		// The doctype and flag arguments are not used; the handler depends only on the version
		// strings.
		return new EXMLDocCreateHandler(this, version, baseVersion);
	}

	@Override
    public XMLDocumentHandler createXMLDocConnectHandler(XMLDocumentHandler create, String version, String baseVersion, String doctype, int flag)
		throws SAXException
	{
		return new EXMLDocConnectHandler(create, version, baseVersion);
	}

	//--- OPTIONS --------------------------------------------------------------
	//--------------------------------------------------------------------------
	public static void doAfterOptionChanged(Document doc, OptionsTools oldOpt, OptionsTools newOpt) {
		// The same options object means nothing changed, so no page is reorganized.
		if (oldOpt == newOpt) {
			return;
		}

		ApplOptionsCreator.updateLimitedCharactersOpt(doc.getDocOptions(), newOpt, "ELink" );

		Page originalPage = doc.getGraphicManager().getCurrentPage();
		// Every page managed as ETREE is laid out again by running an organize command directly
		// with firstdo. These commands are not put on the undo stack.
		for ( Page pg : doc.getGraphicManager().getPages() ) {
			int pageType = pg.getMngType();
			if(pageType== DataManagerTypes.ETREE){
		    	ECmdOrganisePage cmd = new ECmdOrganisePage(doc);
		    	cmd.setCurrentPage(pg);
		    	cmd.firstdo();
			}
		}
		// The page that was current before the loop is set back, so the user stays on the page
		// they were viewing.
		doc.setCurrentPage(originalPage);
	}

	@Override
    public void doAfterOptionChanged(OptionsTools oldOpt, OptionsTools newOpt) {
        // Base option handling runs first, then the event-tree relayout.
        super.doAfterOptionChanged(oldOpt, newOpt);
		doAfterOptionChanged(this, oldOpt, newOpt);
	}

	//--- RESSOURCES -----------------------------------------------------------
	//--------------------------------------------------------------------------
	public static void getAvalaibleElements(Collection<Class> classes) {
		// Appends the five event-tree element classes after the base document's list, so callers
		// get the base entries first.
		Document.getAvalaibleElements(classes);
		classes.add(EToolInitEvt.class);   // Event Tree
		classes.add(EToolNodeBarrier.class);  // add the Node
		classes.add(EToolSequence.class);  // add the Sequences
		classes.add(EToolBarrier.class);  // add the Barriers
		classes.add(EToolLink.class);  // add the Link
	}

	public static void getDefaultElements(Collection<Class> classes) {
		Document.getDefaultElements(classes);
	}

	/**
	 * Maps each event-tree element class to its menu label; any other class falls back to the base
	 * naming.
	 */
	public static String getElementFilterName(Class eltClass) {
		if (eltClass == EToolInitEvt.class) {
			return ResETree.getString("MENU_ARBO_INIT_EVT");
		} else if (eltClass == EToolNodeBarrier.class) {
			return ResETree.getString("MENU_ARBO_NODE");
		} else if (eltClass == EToolSequence.class) {
			return ResETree.getString("MENU_ARBO_SEQUENCE");
		} else if (eltClass == EToolBarrier.class) {
			return ResETree.getString("MENU_ARBO_BARRIER");
		} else if (eltClass == EToolLink.class) {
			return ResETree.getString("MENU_ARBO_LINK");
		}
		return Document.getElementFilterName(eltClass);
	}

    @Override
    public List<Class> getAvalaibleElements()
    {
        List<Class> classes = new ArrayList<>();
        EDoc.getAvalaibleElements(classes);
        return classes;
    }

    @Override
    public List<Class> getDefaultElements()
    {
        List<Class> classes = new ArrayList<>();
        EDoc.getDefaultElements(classes);
        return classes;
    }

    @Override
    public String getElementName(Class eltClass)
    {
        return EDoc.getElementFilterName(eltClass);
    }

	@Override
    protected void createResultBank() {
		// The factory builds a results box only for risk-matrix case analyses and returns null for
		// any other kind.
		_resultBank = new ResultBank((doc, ca) -> {
            if (ca instanceof CaseAnalysisRiskMatrix){
                return new EBoxComputationResults(Appl.getAppl().getFrame(), doc, (CaseAnalysisRiskMatrix) ca);
            }
            return null;
        });
		// Seeding the default case comes only after _resultBank has been assigned.
		initBankWithDefaultCase();
	}
}
