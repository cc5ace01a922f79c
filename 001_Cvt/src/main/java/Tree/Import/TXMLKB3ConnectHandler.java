/*
 * Links the gates and basic events of a tree document by reading a KB3 XML file; the nodes it
 * names must already exist in the document's data manager. endEntity reacts only to closing
 * GATE_REF, BASIC_EVENT_REF and FLAG_REF elements. It resolves the referenced child, finds the
 * parent gate from the NAME of the enclosing GATE element, and passes both to createLink, which
 * draws a link or a report node and may insert a negation gate. When parsing ends, endDocument
 * reattaches children, turns some GLM laws into constant laws, notifies listeners and refreshes
 * graphics, then groups the document and lays out every page.
 */
package Tree.Import;

import Bool.Doc.BoolDocument;
import Bool.Doc.GateType;
import Bool.Law.ArlLawManager;

import Cvt.Cmd.CmdCreateLink;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.Param;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogCompilerFixParent;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Mediator;

import Tree.Cmd.TCmdAddExistingSon;
import Tree.Cmd.TCmdGroupDoc;
import Tree.Cmd.TCmdInsertGate;
import Tree.Cmd.TCmdOrganisePage;
import Tree.Doc.LogEvt;
import Tree.Doc.LogGate;
import Tree.Doc.TReportEvent;
import Tree.Doc.TReportGate;
import Tree.Doc.ToolTLink;

import Util.Xml.CvtXMLDefaultHandler;

import java.util.Iterator;
import java.util.Map;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Importeur de KB3
 * <p>
 * Lit le fichier XML probabiliste KB3 reliant les nodes de l'arbre
 * </p>
 */
public class TXMLKB3ConnectHandler extends CvtXMLDefaultHandler {
	// Balise
	private static final String GATE_REF = "GATE_REF";
	private static final String FLAG_REF = "FLAG_REF";
	private static final String BASIC_EVENT_REF = "BASIC_EVENT_REF";
	private static final String GATE = "GATE";
    private static final String NAME = "NAME";
    public static final String DAUGHTERS = "DAUGHTERS";
    private static final String OBJECT_NAME = "OBJECT_NAME";
    private static final String FAILURE_NAME = "FAILURE_NAME";

	private static final String NEGATED = "NEGATED";

	private final BoolDocument _doc;

	private final DataManager _mng;

	private final Mediator _med;

	public TXMLKB3ConnectHandler(BoolDocument bool) {
		_doc = bool;
		_mng = _doc.getLogicalManager();
		_med = _doc.getMediator();
		// on a besoin de memoriser les entités sons
		_memorizedSons = true;
	}

	/**
	 * Nothing is done on opening tags; all the work waits for the end of an element, when its
	 * children are known.
	 */
	@Override
	protected void startEntity(String name, Map attribMap) throws SAXException{
	}

	/**
	 * Acces Data
	 * <p>
	 * Fin d'une entity.
	 * </p>
	 * 
	 * @param name
	 *            Nom de l'éntity
	 * @param attribMap
	 *            AttributesImple clonée
	 */
	@Override
	protected void endEntity(String name, Map attribMap)
			throws SAXException {

		if (name.equals(GATE_REF)) {
			// les sons sont presorbés et stockés
			Map<String, Object> sonGateNameEntity = getSonEntity(attribMap, NAME);
			if (sonGateNameEntity == null)
				throw new SAXParseException("Missing name entity", _locator);

			StringBuffer sonName = (StringBuffer) sonGateNameEntity.get("@Char");
			LogGate sonGate = findGate(String.valueOf(sonName));
			if (sonGate == null) {
				// jusqu'à présent le GATE_REF fils doit etre crée.
				throw new SAXParseException("Wrong daughter gate " + sonName, _locator);
			}
			
			boolean neg = containsNegation(attribMap);
			
			LogGate parentGate = getParentGate();
			
			createLink(parentGate, sonGate, neg);

		} else if (name.equals(BASIC_EVENT_REF)) {
			// The event name is built from the object and failure names by the static helper of
			// TXMLKB3CreateHandler, then looked up among EVENTS.
			String objectName = getSonPcData(attribMap, OBJECT_NAME);
			String failureName = getSonPcData(attribMap, FAILURE_NAME);
			String evtName = TXMLKB3CreateHandler.getEvtName(objectName, failureName);
			
			LogEvt evt = (LogEvt) _mng.findByName(DataTypes.EVENTS, evtName);
			if(evt == null)
				throw new SAXParseException("Basic Evt not found: "+evtName, _locator);
			
			boolean neg = containsNegation(attribMap);
			createLink(getParentGate(), evt, neg);
		} else if(name.equals(FLAG_REF)) {
			// A flag reference is resolved by its NAME child alone, and is also looked up among
			// EVENTS.
			String configEvtName = getSonPcData(attribMap, NAME);
			LogEvt evt = (LogEvt) _mng.findByName(DataTypes.EVENTS, configEvtName);
			if(evt == null)
				throw new SAXParseException("FLAG not found: "+configEvtName, _locator);
			
			boolean neg = containsNegation(attribMap);
			createLink(getParentGate(), evt, neg);
		}
	}

	/**
	 * Goes up to the enclosing GATE element, reads the text of its NAME child and resolves it with
	 * findGate; an unknown gate aborts the import and reports the parser position.
	 */
	private LogGate getParentGate() throws SAXParseException {
		String parentName = null;
		Map<String, Object> parentGateMap = getFatherEntity(GATE);
		Map<String, Object> parentGateNameEntity = getSonEntity(parentGateMap, NAME);
		parentName = String.valueOf(parentGateNameEntity.get("@Char"));
		LogGate parentGate = findGate(parentName);
		if (parentGate == null)
			throw new SAXParseException("Gate not found: " + parentName, _locator);
		return parentGate;
	}

	/**
	 * Only the exact text "VRAI" in a NEGATED child counts as negated; any other value, including
	 * null, means no negation.
	 */
	private boolean containsNegation(Map<String, Object> attMap) {
		String negate = getSonPcData(attMap, NEGATED);
		return "VRAI".equals(negate);
	}

	/**
	 * Relie logiques
	 * 
	 * @param parent
	 *            parent du lien à créer
	 * @param child
	 *            Fils du lien à créer
	 * @param addNeg
	 *            si true, insérer une porte de négation entre les deux.
	 */
	public void createLink(LogGate parent, LogNode child, boolean addNeg) {
		ToolNode createdChild = null;
		// A child with no outgoing link yet is drawn once: CmdCreateLink adds a new link that
		// joins the child's own graphic to the parent's graphic.
		if(child.getCountNext() == 0) {
			ToolTLink link = new ToolTLink();
			link.setParentDoc(_doc);
			link.setParentPage(_doc.getCurrentPage());
			link.setConnectAndAttach((ToolNode) _med.getGraph(child),
					(ToolNode) _med.getGraph(parent));
			CmdCreateLink cmdCreateLink = new CmdCreateLink(_doc, link);
			cmdCreateLink.firstdo();
			
			createdChild = (ToolNode) _med.getGraph(child);
		} else {
			//enfant déjà lié
			//on crée un report du noeud attendu
			TCmdAddExistingSon cmd = null;
			// A child that already has a link is not linked a second time. TCmdAddExistingSon adds
			// a report node under the parent instead: a TReportGate for a gate, or a TReportEvent
			// for anything else. That report node then becomes the node to negate.
			if(child instanceof LogGate)
				cmd = new TCmdAddExistingSon(_doc, new int[] { 11 },
                        new ToolNode[] { new TReportGate() });
			else //sinon événement de base
				cmd = new TCmdAddExistingSon(_doc, new int[] { 10 },
                        new ToolNode[] { new TReportEvent() });
			
			cmd.setDuringImport();
			
			cmd.setParentNode(parent);
			cmd.setSonToBeAdded(child);
			cmd.firstdo ();
			
		    createdChild = cmd.getCreatedToolNodes().get(0);
		}
		
		// The negation gate goes over createdChild, which is either the child's own graphic or the
		// new report node just made.
		if (addNeg) {
			//on cree une nouvelle porte
			TCmdInsertGate insert = new TCmdInsertGate(_doc, GateType.NEG);
			//pas beshoin d'ajouter l'enfant puisque deja créé.
			insert.setNode(createdChild);
			insert.setDuringImport();
			insert.firstdo();
		}
	}

	/**
	 * KB3 identifiers are tried first as numeric ids, so "42" gives findById(GATES, 42). Text that
	 * does not parse as a long is looked up by name instead.
	 */
	private LogGate findGate(String kb3ID) {
		try{
			long id = Long.parseLong(kb3ID);
			return (LogGate) _mng.findById(DataTypes.GATES, id);
		} catch(NumberFormatException e) {
	    	return (LogGate) _mng.findByName(DataTypes.GATES, kb3ID);
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		
		// On refixe les enfants orphelins
		FormatLogCompilerFixParent fixParent = new FormatLogCompilerFixParent();

		// Each system component is set as the current parent before compilFormat visits its
		// daughters.
		Iterator<? extends Logical> comps = _mng.iterator(DataTypes.SYSCOMPS);

		while (comps.hasNext()) {
			Logical log = comps.next();
			fixParent.setParent(log);
			// filtre ses filles
			log.compilFormat(fixParent);
		}
		
		//visit des opes : detecte distr expo et le remplace par une de type constant
		EvaluateHelper eval = _mng.getEvaluateHelper();
		LawManager lawMng = LawManager.getManager("Aralia");
		Iterator<? extends Logical> events = _mng.iterator(DataTypes.EVENTS);
		while (events.hasNext()) {
			Logical event = events.next();
			Law law = (Law) event.getProperty("Law");
			// A GLM law whose parameters 1 and 2 both evaluate to 0.0 is replaced by a CST2 law
			// that reuses parameter 0 as the CST2 Q parameter. For example, parameters (0.01, 0,
			// 0) become a constant law with Q = 0.01. If either of those parameters is nonzero,
			// the law is left unchanged.
			if (law.getID() == ArlLawManager.IDLAW_GLM) {
				double lambda = law.getParamAt(1).getDoubleValue(eval);
				double mu = law.getParamAt(2).getDoubleValue(eval);
				if (lambda == 0.0 && mu == 0.0) {
					Law cstLaw = lawMng.createLaw(ArlLawManager.IDLAW_CST2);
					Param gammaParam = law.getParamAt(0);
					gammaParam.setID(ArlLawManager.IDPARAM_CST2_Q);
					cstLaw.setParamAt(0, gammaParam);
					event.setProperty("Law", cstLaw);
					
					//free memory (memcheck)
					law.setParamAt(0, null);
					law.setParamAt(1, null);
					law.setParamAt(2, null);
				}
			}
		}

		// Listeners are notified once per category, after all link and law changes are done.
		_mng.fireLogicalModified(DataTypes.GATES);
		_mng.fireLogicalModified(DataTypes.EVENTS);
		_mng.fireLogicalModified(DataTypes.CSTS);
		_mng.fireLogicalModified(DataTypes.CCF);
		
		// Every graphic is asked to update its resources, with a null argument, once all logical
		// changes are finished.
		Iterator graphs = _doc.getGraphicManager().graphicIterator();
		while (graphs.hasNext()) {
			ToolGraph grf = (ToolGraph) graphs.next();
            grf.updateRessources(null);
		}
		
		// Grouping uses the application's Import/Cutdeapth option with auto layout off; layout is
		// left to the page organisation below, which also arranges the groups.
		TCmdGroupDoc cmdGroup = new TCmdGroupDoc(_doc,  _doc.getAppl().getApplOptions().getLongProperty("Import", "Cutdeapth"));
		cmdGroup.setAutoLayout(false);
		cmdGroup.firstdo();
		
		TCmdOrganisePage cmdOrganise = new TCmdOrganisePage(_doc);
		cmdOrganise.setOrganiseGroups(true);
		Iterator pages =  _doc.getGraphicManager().pageIterator();
		// One TCmdOrganisePage is reused and switched to each page in turn before firstdo.
		while(pages.hasNext()) {
			Page page = (Page) pages.next();
			cmdOrganise.setCurrentPage(page);
			cmdOrganise.firstdo();
		}
	}
}
