package Markov.Doc;

import Bool.Law.ArlLawManager;
import Bool.Parsing.BoolVerifyHelper;
import Bool.Parsing.ParamCompiler;

import Computation.EngineComputeHelper;

import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logging.GRIFMessagePage;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.LogCst;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Logical.NetManager;
import Cvt.Mediator;
import Cvt.Res.ResCvt;
import Cvt.Res.ResGreek;

import Markov.Doc.MarkXPR.MCompilTranslate;
import Markov.Res.ResMarkov;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.CvtDecimalFormat;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.CvtDimension;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * DataManager de donnees pour le modele Markov.
 */
public class MNetManager extends DataManager implements NetManager {

	/**
	 * Relies on create() from the parent constructor chain; the no-argument constructor passes a
	 * null document.
	 */
	public MNetManager(Document doc) {
		super(doc);
		create();
	}

	public MNetManager() {
		this(null);
	}

	@Override
	public String getModelName() {
		return "MENU_NET_MODEL_MARKOV";
	}

	@Override
	public int getType() {
		return DataManagerTypes.MARKOV;
	}

	/**
	 * Retourne vrai si le type est celui d'une transition (poids transition).
	 */
	@Override
	public boolean isLink(int type) {
		return type == 31;
	}


	/**
	 * Retourne le type des transitions.
	 */
	@Override
	public int getLinkDataType(int mngType) {
		return 31;
	}

	/**
	 * Cree une nouvelle variable en fonction d'une forme
	 * q'un reseau Markov peut utiliser.
	 * la seule forme possible etant une constante Double
	 * @param name nom de la constante
	 * @param value forme de la constante
	 * @param domain exclu et passe a FLOAT
	 * @param dim dimension de la constante
	 * @param cst exclu et passe a vrai
	 * @return LogCst cree.
	 */
	@Override
	public LogVar createVar(String name, Double value,
			CvtDomain domain, CvtDimension dim, boolean cst) {
		// Only FLOAT constants are supported; domain and cst are checked by assertions alone.
		assert cst;
		assert domain == CvtDomain.FLOAT;
		return new LogCst(name, value.doubleValue(), dim);
	}

	/**
	 * retourne vrai si le document ne contient aucun etat.
	 */
	@Override
	public boolean isEmptyManager() {
		return size(DataTypes.NODES)==0;
	}

	@Override
	public boolean verifyLogicals(Collection<Logical> logs,	GRIFMessages mess, OptionsToolsInterface opts) {

		// If the parent checks fail, nothing further is checked and no Markov messages are added.
		boolean result = super.verifyLogicals(logs, mess, opts);

		if (!result) {
			return false;
		}

		// Further checks use &= so that all of them run and report, even after an earlier one
		// fails.
		result &= verifyImmediateState(logs, mess);

		// unicite des identifiants de matrices
		Map<Integer, MLogMatrix> map = new HashMap<Integer, MLogMatrix>();
		for (Iterator<Logical> it = getConcernedLogicals(logs, DataTypes.MATRIXES).iterator(); it.hasNext();) {
			MLogMatrix matrix = (MLogMatrix) it.next();
			// A duplicate matrix ID is reported on the later matrix and makes the result false.
			if (map.put(matrix.getID(), matrix) != null) {
				result = false;
				GRIFMessageLog.addLogicalError(mess, matrix,
						ResCvt.msgFormat("VERIFY_ID_CONFLICT_AUTO_RENUM_MF", matrix.getID()));
			}
		}

// verification des variables
		for (Iterator<Logical> it = getConcernedLogicals(logs, DataTypes.CSTS)
				.iterator(); it.hasNext();) {
			LogCst cst = (LogCst) it.next();
			result &= verifyName(mess, cst, (String)cst.getProperty("Name"));
		}
		result &= verifyExport(getConcernedLogicals(logs, DataTypes.CSTS).iterator(),
				mess, ResCvt.getString("VERIFY_DOUBLE_CST"));

// Somme des probabilites

		GraphManager graphMng = getDoc().getGraphicManager();
		List<Page> graphs = graphMng.getPages();
		// Each non-empty page must have initial probabilities summing to 1.0, allowing for the
		// rounding of the floating additions (e.g. 0.7+0.2+0.1 adds to 0.9999999999999999).
		for (Page page : graphs) {
			// verification somme des probabilites ==1
			List<MLogNode> nodesOfPg = getNodes(page);

			if (nodesOfPg.isEmpty()) {
				continue;
			}
			double sumOfProba = 0;

			for (MLogNode mLogNode : nodesOfPg) {
				sumOfProba += mLogNode.getFloatProperty("Proba");
			}

			if (Math.abs(sumOfProba - 1.) > nodesOfPg.size() * Math.ulp(1.)) {
				mess.addMessage(new GRIFMessagePage(
						page, Level.SEVERE,
						ResGreek.getString("SYMBOL_SIGMA_MAJ")+"proba="
								+ sumOfProba + " (!= 1)"));
				result = false;
			}
		}


// Noms d'etats doivent etre differents

		Map<Long, MLogNode> statesById = new HashMap<Long, MLogNode>();
		Map<String, MLogNode> statesByNames = new HashMap<String, MLogNode>();

		// Mediator necessaire pour recuperer le page parente
		Map<String, List<Page>> statesPages = new HashMap<String, List<Page>>();
		Mediator med = getMediator();
		for (Iterator<Logical> it = getConcernedLogicals(logs, DataTypes.NODES).iterator(); it.hasNext();) {
			MLogNode node = (MLogNode) it.next();
			// The same ID with different names (case ignored) is reported on the earlier node, but
			// result is left unchanged; the final mess.isEmpty() still makes verification fail.
			MLogNode old = statesById.put(node.getLongProperty("ID"), node);
			if (old != null) {
				if (!node.getProperty("Name").toString().toLowerCase().equals(old.getProperty("Name").toString().toLowerCase())) {
					GRIFMessageLog.addLogicalError(mess, old, ResCvt.msgFormat("VERIFY_MARKOV_STATES_NAME", node.getProperty("Name")));
				}
			}

			// Names are keyed in lower case, so "Up" and "up" count as the same state.
			old = statesByNames.put(node.getProperty("Name").toString().toLowerCase(), node);
			if (old != null) {
				if (!node.getLongProperty("ID").equals(old.getLongProperty("ID"))) {
					GRIFMessageLog.addLogicalError(mess, old, ResCvt.msgFormat("VERIFY_MARKOV_STATES_ID", node.getLongProperty("ID")));
				}
			}

			// Gestion du conflit sur l'unicité par page de nom
			List<Page> pages = statesPages.get(node.getProperty("Name").toString().toLowerCase());
			if (pages == null) {
				pages = new ArrayList<Page>();
			}

			// A name may appear on many pages but only once on each page.
			Page page = med.getGraph(node).getParentPage();
			if (pages.contains(page)) {
				GRIFMessageLog.addLogicalError(mess, node, ResCvt.getString("VERIFY_MARKOV_PAGE_ALREADY"));
			} else {
				pages.add(page);
			}

			statesPages.put(node.getProperty("Name").toString().toLowerCase(), pages);
		}

// IDs doit etre consecutifs
		List<Long> ids = new ArrayList<Long>(statesById.keySet());
		// Sorted IDs must run without gaps; for 1,2,4 the missing value reported is 3.
		Collections.sort(ids);

		if (!ids.isEmpty()) {
			Long prev = ids.get(0);
			for (int i=1; i<ids.size(); i++) {
				if (prev.longValue()+1 != ids.get(i).longValue()) {
					mess.addError(ResCvt.msgFormat("VERIFY_MARKOV_STATES_CONSECUTIVE_MF", String.valueOf(prev.longValue()+1)));
				}
				prev = ids.get(i);
			}
		}
		// Non convergence de transitions
		if (_doc.getDocOptions().isProperty("Verif", "Convergence")) {
			Iterator<Logical> i = getConcernedLogicals(logs, DataTypes.LINKS_NET).iterator();
			MCompilTranslate translator = new MCompilTranslate(new CvtDecimalFormat(1, 10), this);

			while (i.hasNext()) {
				MLogLink link = (MLogLink)i.next();
				translator.restart(new StringReader(link.getProperty("Trans").toString()));
				translator.run();
				if (translator.withError()) {
					StringWriter err = new StringWriter();
					try {
						err.write(ResCvt.getString("VERIFY_MARKOV_LINK_CONVERGENCE"));
						err.close();
					} catch (IOException e) {
						Loggeur.log(e);
					}
					GRIFMessageLog.addLogicalWarning(mess, link, err.toString());
				}

			}
		}

		// Any message, including a warning, makes verification fail.
		return result && mess.isEmpty();
	}

	/**
	 * retourne la liste des MLogNode appartenant a la pg.
	 * @param pg
	 * @return la liste des noeuds
	 */
	public List<MLogNode> getNodes(Page pg) {
		// Nodes are found through the page's graphics, so a state that has no graphic on the page
		// is left out.
		ArrayList<MLogNode> nodes = new ArrayList<MLogNode>();
		for (Iterator it = _doc.getGraphicManager().graphicIterator(pg); it.hasNext(); ) {
			/*
			 * Il peut etre utile d'avoir une gestion hors graphique de cette recupération
			 */
			Object graph = it.next();
			if (graph instanceof MToolNode) {
				MLogNode node = (MLogNode)getDoc().getMediator().getLogical((MToolNode)graph);
				nodes.add(node);
			}

		}
		return nodes;
	}

	/**
	 * Retourne la derniere valeur de identifiant
	 * @param pg
	 * @return Dernier identifiant utilise.
	 */
	public long getLastNodeID(Page pg) {
		// Returns 0 when the page has no states.
		long max = 0;
		for (Iterator it = _doc.getGraphicManager().graphicIterator(pg); it.hasNext();) {
			Object graph = it.next();
			if (graph instanceof MToolNode) {
				max = Math.max(max,
						getDoc().getMediator().getLogical((MToolNode) graph)
								.getLongProperty("ID"));
			}
		}
		return max;
	}

	/**
	 * Cherche les MLogNode de la page pg dont le nom est name (ignore la case).
	 * @param mng le manager appelant cette methode.
	 * @param pg la page que doivent contenir les noeuds recherches
	 * @param name le nom (ignore la case) recherche
	 * @return une liste eventuellement vide de noeuds satisfaisant le nom.
	 */
	public List<MLogNode> findNodes(MNetManager mng, Page pg, String name) {
		// Searches the page of the given manager, not of this one.
		List<MLogNode> pageNodes = mng.getNodes(pg);
		List<MLogNode> nodes = new ArrayList<MLogNode>();

		for (MLogNode n : pageNodes) {
			if (n.getProperty("Name").toString().equalsIgnoreCase(name)) {
				nodes.add(n);
			}
		}

		return nodes;
	}

	/**
	 * retourne la liste des MLogLink appartenant a la pg.
	 * @param pg
	 * @return la liste des transitions
	 */
	public List<MLogLink> getTrans(Page pg) {
		ArrayList<MLogLink> nodes = new ArrayList<MLogLink>();
		for (Iterator it = _doc.getGraphicManager().graphicIterator(pg); it.hasNext(); ) {
			/*
			 * Il peut etre utile d'avoir une gestion hors graphique de cette recupération
			 */
			Object graph = it.next();
			if (graph instanceof MToolLink) {
				MLogLink node = (MLogLink)getDoc().getMediator().getLogical((MToolLink)graph);
				nodes.add(node);
			}

		}
		return nodes;
	}

	/**
	 * Retourne la derniere valeur de identifiant
	 * @param pg
	 * @return Dernier identifiant utilise.
	 */
	public long getLastLinkID(Page pg) {
		long max = 0;
		for (Iterator it = _doc.getGraphicManager().graphicIterator(pg); it.hasNext();) {
			Object graph = it.next();
			if (graph instanceof MToolLink) {
				max = Math.max(max,
						getDoc().getMediator().getLogical((MToolLink) graph)
								.getLongProperty("ID"));
			}
		}
		return max;
	}

	/**
	 * Cherche les MLogLink de la page pg dont l'id est id.
	 * @param mng le manager appelant cette methode.
	 * @param pg la page que doivent contenir les transitions recherchees
	 * @param id la valeur id recherche
	 * @return une liste eventuellement vide de transitions d'identifiant id.
	 */
	public List<MLogLink> findTrans(MNetManager mng, Page pg, long id) {
		List<MLogLink> pageNodes = mng.getTrans(pg);
		List<MLogLink> nodes = new ArrayList<MLogLink>();

		for (MLogLink n : pageNodes) {
			if (n.getLongProperty("ID") == id) {
				nodes.add(n);
			}
		}

		return nodes;
	}


	/**
	 * Cette methode effectue la verification que la somme des probabilités de
	 * transition des etats instantanes est égale a 1.
	 */
	public boolean verifyImmediateState(Collection<Logical> logs, GRIFMessages mess) {

		// Only instantaneous states among the given logicals are checked; their outgoing
		// transition values must add to 1.0, up to floating rounding.
		boolean result = true;

		// Récupération des noeuds instantanes
		Collection<MLogNode> collecNodes = this.collect(DataTypes.NODES);

		// collect(30) is narrowed in place, so only nodes present in logs are checked.
		collecNodes.retainAll(logs);

		Iterator<MLogNode> nodes = collecNodes.iterator();

		while (nodes.hasNext()) {

			MLogNode node = nodes.next();

			if (((CvtBool) node.getProperty("Immediate")).Bool()) {

				Collection<LogLink> links = node.getOutLinks();

				double sommeSortie = 0.;

				// Vérification que la somme des probabilités de transition du
				// noeuds est égale a 1.
				for (LogLink logLink : links) {
					sommeSortie += ((MLogLink) logLink).getTransValue();
				}
				// An instantaneous state with no outgoing links sums to 0 and is reported.
				if (Math.abs(sommeSortie - 1.0) > links.size() * Math.ulp(1.0)) {

					// ajout d'un message d'erreur sur le noeud signalant que la somme des sortantes est différente de 1.
					StringBuilder error = new StringBuilder();
					error.append(ResMarkov.getString("VERIFY_IMMEDIATE_STATE_OUT_SUM"));
					error.append(" (=");
					error.append(String.valueOf(sommeSortie));
					error.append(")");

					GRIFMessageLog.addLogicalError(mess, node, error);
					result = false;
				}
			}
		}

		return result;

	}

	@Override
	public EvaluateHelper getEvaluateHelper() {
		return ArlLawManager.getEvaluator(this);
	}

	private FormatLogsVerifyHelper _verifyHelper=null;

	@Override
	public FormatLogsVerifyHelper getSyntaxVerifyHelper() {
		if (_verifyHelper==null)
			_verifyHelper = new BoolVerifyHelper();
		return _verifyHelper;
	}

	private FormatLogsCompileHelper _compiler = null;
	private MNetComputeHelper _computeHelper;

	@Override
	public FormatLogsCompileHelper getCompileHelper() {
		if (_compiler == null)
			_compiler = new ParamCompiler();
		return _compiler;
	}

	@Override
	public EngineComputeHelper getComputeHelper() {
		// Created lazily on first use and reused for later calls.
		if (_computeHelper == null) {
			_computeHelper = new MNetComputeHelper(this);
		}
		return _computeHelper;
	}
}
