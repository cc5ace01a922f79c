/*
 * Holds and verifies the logicals of a Petri net document and drives the life cycle of its
 * simulation. Verification adds duplicate-export checks for places, tables, messages and constants
 * to the parent's checks, combining the results so every check runs and reports. A PSimulator is
 * built from a Moca simulator, initialised, then started, which puts the document in simul mode,
 * hands the simulator to the application's centralized simulation and may run it at once. Stopping
 * undoes these steps and returns to create mode, while clearSimulator drops the reference. Moca
 * errors are shown to the user on the Swing event thread.
 */
package Petri.Doc;

import Computation.EngineComputeHelper;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Evaluator.RecursiveEvaluator;
import Cvt.Graphic.Page;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Logical.NetManager;
import Cvt.Res.ResCvt;
import Cvt.TableLog.TableModelWithDataManager;

import Moca.Moca12ManagerEx;
import Moca.MocaCodeEditor;
import Moca.MocaTrException;

import Petri.ApplSimul;
import Petri.Res.ResPetri;
import Petri.Simul.CentralizedSimul;
import Petri.Simul.PSimThreadGoInitialState;

import Util.Appl.Option.OptionsToolsInterface;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Math.CvtDimension;
import Util.Swing.CvtOptionPane;

import com.total.moca.MocaException;
import com.total.moca.MocaSimulator;

import java.awt.EventQueue;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

public class PNetManager extends DataManager implements NetManager, Moca12ManagerEx {

	public PNetManager(Document doc) {
		super(doc);
		// Setup through create() follows the parent constructor for both constructors, since the
		// no-argument one delegates here with a null document.
		create();
	}

	public PNetManager() {
		this(null);
	}

	@Override
	public String getModelName() {
		return "MENU_NET_MODEL_RDP";
	}

	@Override
	public int getType() {
		return 6;
	}

	@Override
	public void writeHeaderXML(IndentWriter out) throws IOException {
		out.write("<logicals-manager next-id=\"");
		// The next-id attribute records the next index to assign, and the indent increase makes
		// the elements written after this header nest one level deeper.
		out.write(Long.toString(getNextIdx()));
		out.write("\">\n");
		out.addIndent(1);
	}

	@Override
	public boolean isLink(int type) {
		return type == 31;
	}

	@Override
	public int getLinkDataType(int mngType) {
		// The manager type passed in is ignored; every call yields the same link type that isLink
		// accepts.
		return 31;
	}

	@Override
	public int getAllPlaceType() {
		return 3;
	}

	/**
	 * Vérification sémantique des messages et constantes (dégénérés en
	 * logicals).
	 * 
	 * @param logs
	 *            tous les logicals à vérifier
	 * @param mess
	 *            messages à remplir
	 * @return <code>true</code> si l'ensemble des logicaux ne pose pas de
	 *         problèmes.
	 */
	protected boolean isCorrectSpecial(Collection<Logical> logs, GRIFMessages mess) {
		boolean result = true;

		// Using &= instead of && keeps evaluating: a duplicate among messages still lets the
		// constant check run and add its own messages.
		result &= verifyExport(this.getConcernedLogicals(logs, DataTypes.VARS).iterator(), mess, ResPetri.getString("VERIFY_DOUBLE_MSG"));
		result &= verifyExport(this.getConcernedLogicals(logs, DataTypes.CSTS).iterator(), mess, ResCvt.getString("VERIFY_DOUBLE_CST"));
		return result;
	}

	/**
	 * Indique s'il n'y a pas de composants et donc n'a pas à subir de
	 * vérification.
	 */
	@Override
	public boolean isEmptyManager() {
	    // Only places and transitions count: a document with 0 places and 0 transitions is
	    // reported empty even if it holds constants or messages.
	    return size(DataTypes.PLACES) + size(DataTypes.TRANSS) == 0;
	}

	@Override
	public boolean verifyLogicals(Collection<Logical> logicals, GRIFMessages mess, OptionsToolsInterface opts) {
		boolean result = super.verifyLogicals(logicals, mess, opts);

		result &= verifyExport(this.getConcernedLogicals(logicals, DataTypes.PLACES).iterator(), mess, ResPetri.getString("VERIFY_DOUBLE_PLACE"));
		result &= verifyExport(this.getConcernedLogicals(logicals, DataTypes.TABS).iterator(), mess, ResPetri.getString("VERIFY_DOUBLE_TAB"));
		// Both table kinds use the same message key but are checked in separate calls, each over
		// one type.
		result &= verifyExport(this.getConcernedLogicals(logicals, DataTypes.TABS_PROFIL).iterator(), mess, ResPetri.getString("VERIFY_DOUBLE_TAB"));
		result &= isCorrectSpecial(logicals, mess);
		return result;
	}

	// la simulation est-elle en cours d'execution ?
	protected PSimulator _simul = null;

	/**
	 * Retour du simulateur.
	 */
	@Override
	public PSimulator getSimulator() {
		return _simul;
	}

	/**
	 * Creation du simulateur.
	 * 
	 * @param sim resolution donnees pour reseau RdP
	 */
	public void createSimulator(MocaSimulator sim) throws MocaException {
		// A null Moca simulator clears the current one instead of wrapping it.
		if (sim == null) {
			_simul = null;
		} else {
			_simul = new PSimulator(this, sim);
		}
	}

	@Override
	public void clearSimulator() {
		_simul = null;
	}

	/**
	 * Initialisation de la simulation.
	 * 
	 * @return <code>true</code> si l'initialisation est OK
	 */
	public boolean initSimulation() {
		try {
			// Tree rank access is off for the duration of initialisation; the finally block turns
			// it back on whether initSimulator succeeds or throws.
			this.setTreeRankAccessible(false);
			// Requires createSimulator to have set a non-null simulator; only MocaException is
			// caught here.
			_simul.initSimulator();
		} catch (MocaException e) {
			// The exception is swallowed and reported only as false.
			return false;
		} finally {
			this.setTreeRankAccessible(true);
		}
		return true;
	}

	/**
	 * Démarrage de la simulation.
	 * 
	 * @return toujours <code>true</code>
	 */
	public boolean startSimulation() {
		assert _simul != null;
		ApplSimul appl = (ApplSimul) Appl.getAppl();
		Document doc = getDoc();
		doc.setDocMode("simul");
		this.setTreeRankAccessible(false); // activation ensuite en dehors du
										// thread graphique
		this.fireLogicalModified(DataTypes.VARS);
		this.fireLogicalModified(DataTypes.PLACES);
		this.fireLogicalModified(DataTypes.TRANSS);
		this.fireLogicalModified(DataTypes.DYNAFIELDS);

		CentralizedSimul centralizedSimul = appl.getSimul();
		// The application's centralized simulation now refers to this simulator; stopSimulation
		// sets it back to null.
		centralizedSimul.setValue(_simul);
		if (((Boolean) doc.getDocOptions().getProperty("Simul", "RunAtStart")).booleanValue()) {
			// With the Simul option RunAtStart set, a PSimThreadGoInitialState thread starts on
			// this simulator at once.
			centralizedSimul.startSimulThread(new PSimThreadGoInitialState(_simul, true));
		}
		return true;
	}

	@Override
	public void stopSimulation() {
		assert _simul != null;
		ApplSimul appl = (ApplSimul) Appl.getAppl();
		Document doc = getDoc();
		// Undoes startSimulation: tree rank access returns before the simulator stops, and the
		// document goes back to create mode last.
		setTreeRankAccessible(true);
		_simul.stopSimulation();
		this.fireLogicalModified(DataTypes.VARS);
		this.fireLogicalModified(DataTypes.PLACES);
		this.fireLogicalModified(DataTypes.TRANSS);
		this.fireLogicalModified(DataTypes.DYNAFIELDS);
		for (Iterator i = doc.getGraphicManager().pageIterator(); i.hasNext();) {
			Page curPg = (Page) i.next();
			// Each page's #Simul counter is reset to zero.
			curPg.changeCpt("#Simul", 0);
		}
		CentralizedSimul centralizedSimul = appl.getSimul();
		// The _simul field itself is kept; clearSimulator is what drops it.
		centralizedSimul.setValue(null);

		doc.setDocMode("create");
	}

	//
	// GESTION DES EXCEPTIONS
	//
	@Override
	public void traceMocaException(MocaException e) {
		assert EventQueue.isDispatchThread();
		// With assertions disabled, a call made off the event thread shows nothing.
		if (EventQueue.isDispatchThread()) {
			Page curPg = _doc.getAppl().getDocument().getCurrentPage();
			// The application switches to the create mode matching the current page's manager and
			// page type before the message appears.
			_doc.getAppl().getModes().setValue(_doc.getAppl().getModes().getCreateMode(curPg.getMngType(), curPg.getPageType()));
			if (e instanceof MocaTrException) {
				MocaTrException ex = (MocaTrException) e;
				StringBuffer msg = new StringBuffer();
				msg.append("Firing time : ");
				msg.append(ex.getTr().getFiringTime());
				msg.append(" h");
				msg.append("\n");
				msg.append(e.getMessage());
				// For a transition error, the message is tied to that transition and starts with
				// its firing time, e.g. Firing time : 12.5 h, followed by the error text on the
				// next line.
				GRIFMessageLog grifMsg = new GRIFMessageLog(ex.getTr().getTrans(), msg.toString());
				GRIFMessagesBox.showMessages(_doc.getAppl().getFrame(), grifMsg);
			} else {
				CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(), e.getMessage());
			}
		}
	}
	
	@Override
	public EvaluateHelper getEvaluateHelper() {
		return null;
	}
	
	@Override
	public EvaluateHelper getEvaluateSimulationHelper() {
		return null;
	}

	@Override
	public FormatLogsVerifyHelper getSyntaxVerifyHelper() {
		return null;
	}
	
	@Override
	public FormatLogsCompileHelper getCompileHelper() {
		return null;
	}

	@Override
	public RecursiveEvaluator getRecursiveEvaluator() {
		return null;
	}

	@Override
	public MocaCodeEditor getCodeEditor(int type, TableModelWithDataManager model) {
		return null;
	}

	@Override
	public LogVar createVar(String name, Double value, CvtDomain domain, CvtDimension dim, boolean cst) {
		return null;
	}

	@Override
	public EngineComputeHelper getComputeHelper() {
		return null;
	}

}
