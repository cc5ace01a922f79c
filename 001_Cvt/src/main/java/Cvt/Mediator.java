/*
 * Links each graphical tool to the logical object behind it, keeping the association in two maps
 * that addConnect and removeConnect update together. A logical is created for a tool in one of two
 * ways. If a LogTypeDefine is registered for the tool's exact class in _defines (filled from the
 * data manager at construction), that define is used; otherwise a fixed fallback by tool type
 * applies. addLogical then connects the logical and registers it in the data manager. Connections
 * are read back one connect element at a time and written as a mediator element keyed by creation
 * indices, with consistency checks that abort the save.
 */
package Cvt;

import Cvt.Courbe.CourbeControleur;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolComment;
import Cvt.Graphic.ToolCourbe;
import Cvt.Graphic.ToolDynaField;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolPage;
import Cvt.Graphic.ToolReport;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogComment;
import Cvt.Logical.LogDynaField;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.LogPage;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Util.Bean.CvtLong;
import Util.CvtDesktop;
import Util.IO.IndentWriter;
import Util.Logging.Loggeur;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class Mediator{
	/**
	 * Keyed by tool class; the assertion in addNewDataset expects at most one define per class.
	 */
	protected final Map<Class<? extends ToolGraph>,LogTypeDefine> _defines = new HashMap<Class<? extends ToolGraph>,LogTypeDefine>();

	/**
	 * When false, the define-based path of addLogical(ToolGraph) returns the new logical without
	 * connecting it, and initLogical skips linking the nodes.
	 */
	protected boolean _addToManager = true;
	protected GraphManager _graphManager;
	protected DataManager _dataManager;
	protected Document _document;

	public Mediator(Document document,GraphManager graphMgr,DataManager mathMgr,boolean addToManager){
		_document = document;
		_dataManager = mathMgr;
		_graphManager = graphMgr;
		_addToManager = addToManager;
		// create reads the data manager, so the fields must be assigned before this call.
		create();
	}

	public Mediator(Document document,GraphManager graphMgr,DataManager mathMgr){
		this(document,graphMgr,mathMgr,true);
	}

	protected void create(){
		Collection<LogTypeDefine> defines = _dataManager.getLogTypeDefines();
		for (LogTypeDefine define : defines) {

			addNewDataset(define);

		}
	}

/** @param define le nouveau dataset a ajouter */
	protected final void addNewDataset(LogTypeDefine define){
		// Defines without a tool class cannot be matched to a tool and are not registered.
		if(define.getToolClass() != null){
			LogTypeDefine oldDef = _defines.put(define.getToolClass(),define);

			assert oldDef == null;
		}
	}

	/** @return le gestionnaire de graphismes */
	public GraphManager getGraphManager(){
		return _graphManager;
	}

	/** @param manager le gestionnaire de graphismes */
	public boolean setGraphManager(GraphManager manager){
		assert manager != null;
		_graphManager = manager;
		return true;
	}

	/** @return le gestionnaire de donnees logiques */
	public DataManager getDataManager(){
		return _dataManager;

	}
	/** @return le document contenant le mediator */
	public Document getDoc(){
		return _document;
	}

	/** vide les liens et relache les references */
	public void trash(){
		// Afterwards getDoc, getGraphManager and getDataManager return null.
		_logToGrf.clear();
		_grfToLog.clear();
		_document = null;
		_graphManager = null;
		_dataManager = null;
	}

	// mediation interface
	protected Map<Logical,ToolGraph> _logToGrf = new HashMap<Logical,ToolGraph>();
	protected Map<ToolGraph,Logical> _grfToLog = new HashMap<ToolGraph,Logical>();

	public final void readConnectXML(Map attMap,XMLHelperReader helper) throws SAXParseException{
		// get objects
		ToolGraph grf = (ToolGraph) helper.getGraphicsMap().get(helper.getLongAttribut(attMap,"grph"));
		Logical log = (Logical) helper.getLogicalsMap().get(helper.getLongAttribut(attMap,"logic"));
		if((log == null) || (grf == null))
			throw new SAXParseException("Invalid connect grph=" + helper.getLongAttribut(attMap,"grph") + " - logic=" + helper.getLongAttribut(attMap,"logic"),helper.getLocator());
		// Any failure while connecting or registering is rethrown as a SAXParseException carrying
		// the locator and the original cause.
		try{
			this.addLogical(grf,log);
		}catch(Exception e){
			throw new SAXParseException("Invalic connect grph=" + helper.getLongAttribut(attMap,"grph") + " - logic=" + helper.getLongAttribut(attMap,"logic"),helper.getLocator(),e);
		}
	}

	public void writeExternalXML(IndentWriter out) throws IOException{
		out.write("<mediator>\n");
		out.addIndent(1);
		Map<String, ToolGraph> grphMap = new HashMap<String, ToolGraph>();
		Map<String, Logical> logMap = new HashMap<String, Logical>();
		Map<Logical, ToolGraph> medMap = new HashMap<Logical, ToolGraph>();
		// Every tool that has a logical gets a connect element. The three local maps exist only to
		// detect duplicates during this pass.
		Iterator i = getDoc().getGraphicManager().graphicIterator();
		StringBuffer errorMsg = new StringBuffer();
		while (i.hasNext() ) {
			ToolGraph curGrf = (ToolGraph) i.next();
			Logical log = getLogical(curGrf);

			// A report tool with a logical is recorded as an error, but its connect is still
			// written.
			if (curGrf instanceof ToolReport && log != null){
				errorMsg.append("Report with log " + log.getExport());
				errorMsg.append("\n");
			}

			if (log != null){
				out.write("<connect grph=\"");
				String grfCreate = String.valueOf(curGrf.getCreateIdx());
				// put returns the tool already stored under the same creation index, which signals
				// a duplicate.
				ToolGraph existingGrfCreate = grphMap.put(grfCreate, curGrf);
				out.write(grfCreate);
				out.write("\" logic=\"");
				String logCreate = log.getProperty("$Create").toString();
				Logical existingLog = logMap.put(logCreate, log);
				out.write(logCreate);
				out.write("\"/>\n");
				if (existingGrfCreate != null){
					errorMsg.append("grfCreate " + grfCreate + " twice in mediator"
					+ " \n\t--1:" + curGrf.getDisplayedName() + "\n\t--2:" + existingGrfCreate.getDisplayedName());
					errorMsg.append("\n");
				}
				if (existingLog != null) {
					errorMsg.append("logCreate " + logCreate + " twice in mediator"
					+ " \n\t--1:" + log.getUserUnderstandableName() + "\n\t--2:" + existingLog.getUserUnderstandableName());
					errorMsg.append("\n");
				}
				// medMap keeps the first tool seen for each logical. When a later tool reaches the
				// very same logical object, the message can therefore name both tools with their
				// page paths.
				if (existingGrfCreate == null && existingLog == null) {
					medMap.put(log, curGrf);
				} else if (existingGrfCreate == null && existingLog == log ){
					errorMsg.append("Les tools :\n\t "
					+ medMap.get(existingLog).getParentPage().getPath()+" "+medMap.get(existingLog).getDisplayedName()
					+"\n\t"+ curGrf.getParentPage().getPath()+" "+curGrf.getDisplayedName()
					+ "\npointent sur la meme logique :" + log.getProperty("Name"));
					errorMsg.append("\n");
				}
			}
		}
		out.addIndent(-1);
		out.write("</mediator>");
		// Errors are raised only after the closing tag, so the whole element is written first. The
		// document is then dumped and all collected messages are thrown in one IOException.
		if (errorMsg.length() > 0) {
			_document.dump();
			throw new IOException(errorMsg.toString());
		}
	}

	public void dump(IndentWriter wr) throws IOException{
		// Writes one line per tool-to-logical pair as hash codes, in HashMap order.
		Iterator<Map.Entry<ToolGraph,Logical>> it = _grfToLog.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<ToolGraph,Logical> entry = it.next();
			if (entry!= null) {
				wr.write("grf=");
				wr.write(String.valueOf(entry.getKey().hashCode()));
				wr.write(" log=");
				wr.write(String.valueOf(entry.getValue().hashCode()));
				wr.write("\n");
			}
		}
	}

	public boolean verifyCreateIdxNotUsedForLogs(long createIdx) {
		boolean ok = true;
		CvtDesktop.isTUMode();
		Iterator<Logical> logIt;
		// Returns false at the first connected logical whose "$Create" property equals createIdx,
		// after logging it; only keys of _logToGrf are checked.
		for (logIt=_logToGrf.keySet().iterator();logIt.hasNext(); ) {  // on verifie creation index logic uniques
			Logical log2 = logIt.next();
			long createIdx2 = log2.getLongProperty("$Create");
			if (createIdx == createIdx2) {
				Loggeur.log(Loggeur.SEVERE, "CreateIdx twice in mediator (log): " + createIdx);
				ok = false;
				break;
			}
		}
		return ok;
	}

	public boolean verifyCreateIdxNotUsedForTools(long createIdx) {
		boolean ok = true;
		// The same check, run against the creation index of each tool in _grfToLog.
		for (Iterator<ToolGraph> itTg = _grfToLog.keySet().iterator(); itTg.hasNext(); ) {  // on verifie creation index graphiques uniques
			ToolGraph tg = itTg.next();
			long createIdx2 = tg.getCreateIdx();
			if (createIdx == createIdx2) {
				Loggeur.log(Loggeur.SEVERE, "CreateIdx twice in mediator (tool): " + createIdx);
				ok = false;
				break;
			}
		}
		return ok;
	}

	//---- liens wrapper METTRE EN PRIVATE
	public final void addConnect(ToolGraph grf,Logical log){
		// Both maps must change together, because getLogical and getGraph each read only one of
		// them.
		_logToGrf.put(log,grf);
		_grfToLog.put(grf,log);
	}

	public final void removeConnect(ToolGraph grf,Logical log){
		_logToGrf.remove(log);
		_grfToLog.remove(grf);
	}

	public Logical getLogical(ToolGraph grf){
		return _grfToLog.get(grf);
	}

	public ToolGraph getGraph(Logical log){
		return _logToGrf.get(log);
	}

	private boolean attached(LogLink link,LogNode node){
		// Compares by identity, so an equal but distinct link does not count as attached.
		Iterator<LogLink> links = node.linkIterator();
		while(links.hasNext()){
			if(links.next()==link)
				return true;
		}
		return false;
	}

	//---- gestion logique METTRE EN PRIVATE
	/**
	 * relie le tool et la logique, puis ajoute la logique au dataManager
	 */
	public final void addLogical(ToolGraph tg,Logical log){
		// The connection is made before the data manager receives the logical.
		addConnect(tg,log);
		this.getDataManager().addLogical(log);
	}


	/**
	 * on retire l'objet mathematique, et toute sa mediation
	 */
	public final  Logical removeLogical(ToolGraph tg){
		// on va chercher la logique a retirer de this
		Logical log = this.getLogical(tg);
		// A tool with no connected logical is left alone, and null is returned.
		if(log==null){
			return null;
		}
		this.removeConnect(tg, log);
		this.getDataManager().removeLogical(log);
		return log;
	}
	//----



	//------------------------------------ interface de creation
	/** on cree un nouvel objet logique et le relie au tool */
	public Logical addLogical(ToolGraph tg){
		// The lookup uses the tool's exact class, so subclasses of a registered class take the
		// fallback below.
		if(_defines.containsKey(tg.getClass())){
			Page pge = tg.getParentPage();
			assert pge != null;

			// on cree la logique
			Logical log = createLogical(tg);
			if(log != null){
				LogTypeDefine define = _defines.get(tg.getClass());
				// on initialise la logique
				if(define.isPropIdDefined()){
					CvtLong id = (CvtLong) log.getProperty("ID");
					// The new ID is one past the data manager's last ID for this data type: a last
					// ID of 7 gives 8.
					id.setValue(this.getDataManager().getLastID(log.getDataType()) + 1L);
				}
				if(define.isPropNameDefined())
					log.setProperty("Name",log.getExportID());
				// lie les champs logique et graphique
				if(_addToManager){
					log.setDoc(tg.getParentDoc());
					addLogical(tg,log);
					return log;

				}
			}

			// Reached when _addToManager is false; the logical is returned unconnected and
			// unregistered.
			if(log != null)
				return log;
		}

		// on cree la logique associee
		Page pge = tg.getParentPage();
		assert pge != null;
		Logical res = createLogical(tg);

		res.setDoc(tg.getParentDoc());
		addLogical(tg,res);
		return res;
	}


/** @return le lien logique nouvellement cree */
	public LogLink initLogical(LogLink link,ToolLink graph){
		link.setDoc(getDoc());
		CvtLong ID = (CvtLong) link.getProperty("ID");
		ID.setValue(getDataManager().getLastID(link.getDataType()) + 1L);
		link.setProperty("Name",link.getExportID());
		if(_addToManager){
			// The link's endpoints are resolved to tools and then, through this mediator, to
			// logical nodes, so both endpoint tools must already be connected.
			LogNode src = (LogNode) getLogical(graph.getSource().getSource());
			LogNode dst = (LogNode) getLogical(graph.getDestination().getSource());

			link.setConnect(src,dst);
		}
		return link;
	}

/** @return l'objet logique nouvellement cree */
	public Logical createLogical(ToolGraph tg){
		if(_defines.containsKey(tg.getClass())){
			LogTypeDefine define = _defines.get(tg.getClass());
			try{
				// The logical class needs an accessible no-argument constructor; reflection
				// failures are logged and the method then returns null.
				return (Logical) define.getLogClass().getDeclaredConstructor().newInstance();
			}catch (InstantiationException | NoSuchMethodException | InvocationTargetException| IllegalAccessException e){
	 			Loggeur.log(e);
   	 		}
		}else if(tg instanceof ToolDynaField){
			return new LogDynaField();
		} else if (tg instanceof ToolComment) {
			return new LogComment();
		} else if (tg instanceof ToolCourbe) {
			return new CourbeControleur();
		} else if (tg instanceof ToolPage) {
			return new LogPage();
		}
		// null when neither a define nor any of the four tool types matches.
		return null;
	}

	protected Mediator getTrueMediator(){
		// Returns the mediator the document holds, which need not be this instance.
		return getDoc().getMediator();
	}
}
