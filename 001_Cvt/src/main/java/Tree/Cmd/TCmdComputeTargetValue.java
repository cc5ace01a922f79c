/*
 * Derives target values for every node below a chosen fault-tree gate and records each change as
 * an undoable property command. firstdo checks the document (no enabled CCF, a nonzero gate
 * target, no non-coherent descendant), then zeroes the descendants' targets. computeTarget_Rec and
 * propageTarget_Rec then push the gate's target down according to each gate's type. optimize
 * exports the subtree, builds a BDD once, and bisects a scale coefficient by calling
 * computeTopGateProba until the top probability sits just under the target. Every descendant
 * target is finally multiplied by that coefficient; the store, BDD, weights and compute sets are
 * fields so each bisection step reuses them.
 */
package Tree.Cmd;

import Bool.AraliaOptions;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Computation.BoolComputeHelper;
import Bool.Computation.ComputationTarget;
import Bool.Doc.DagVariable;
import Bool.Doc.GateType;
import Bool.Doc.LogCCF;

import Computation.Case.CAParams;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.SelectLogs.PanelSelectLogicals;
import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Tree.Doc.LogGate;
import Tree.Doc.TReportGate;
import Tree.Doc.ToolGate;
import Tree.Res.ResTree;

import Util.Bean.CvtFloat;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;
import Util.Math.Combinaisons;
import Util.Swing.CvtOptionPane;

import com.total.albizia.api.AlbiBDD;
import com.total.albizia.api.AlbiBDDManager;
import com.total.albizia.api.AlbiComputeFactory;
import com.total.albizia.api.AlbiComputePr;
import com.total.albizia.api.AlbiErrorHandler;
import com.total.albizia.api.AlbiNode;
import com.total.albizia.api.AlbiResultHandler;
import com.total.albizia.api.AlbiResultMagn;
import com.total.albizia.api.AlbiStopComputeException;
import com.total.albizia.api.AlbiStore;
import com.total.albizia.expression.ExpressionConstant;
import com.total.albizia.store.Store;

import java.awt.Cursor;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class TCmdComputeTargetValue extends AbstractContextualCommand {

	/**
	 * For each descendant node, the target before the command ran and the target it ends with;
	 * both are filled by firstdo.
	 */
	private final Map<LogNode, CvtFloat> _oldValues;
	private final Map<LogNode, CvtFloat> _newValues;
	/**
	 * Gate whose target is distributed; when null, firstdo takes it from the first selected graph
	 * or asks the user.
	 */
	private LogGate _startGate;	
	/**
	 * Every TgtValue change made through setTarget, in execution order; undo and redo replay this
	 * array.
	 */
	private final CmdArray _cmds;
	
	// Attributs pour l'optimisation
	private AlbiStore _store;
	private AlbiBDD _bdd;
	private double _targetValue;
	/**
	 * Built in optimize from the propagated targets; computeTopGateProba multiplies each one by
	 * the trial coefficient.
	 */
	private Map<String, Double> _varName2weight; // Poids associées aux variables feuilles
	private TreeSet<AlbiComputePr.PrMagnitude> _magnitudes;
	private TreeSet<String> _systems;
	private TreeSet<Double> _times;

	/**
	 * On veut recalculer toutes les valeurs cibles des noeuds du graphe descendants de startGate
	 */
	public TCmdComputeTargetValue(final Document doc) {
		this(doc, null);
	}
	
	public TCmdComputeTargetValue(final Document doc, LogGate start) {
		super(doc);
		_startGate = start;		
		_oldValues = new HashMap<>();
		_newValues = new HashMap<>();
		_cmds = new CmdArray(doc);
	}

	/**
	 * Early returns happen before any target is touched; a failure inside optimize leaves the
	 * propagated but unscaled targets in place.
	 */
	@Override
	public void firstdo() {
		// 0) Si il y a des CCF on n'applique pas le calcul
		Iterator<? extends Logical> ccfs = _doc.getLogicalManager().iterator(DataTypes.CCF);
		// A single enabled CCF is enough to refuse the whole computation.
		while(ccfs.hasNext()) {
			LogCCF ccf = (LogCCF) ccfs.next();
			if(!ccf.isBoolProperty("Desable")) {
				CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(), ResTree.getString("DLG_MSG_TARGET_VALUE_WITH_CCF"));
				withoutEffect = true;
				return;
			}
		}
		
		// 1) récupérer la porte de départ :
		populateGraphListIfEmpty();
		// Only a gate node or a gate report as first graph supplies the start gate; any other
		// selection falls through to the dialog.
		if(_startGate == null) {
			ToolGraph graph = getFirst();
			if(graph instanceof ToolGate || graph instanceof TReportGate) {
				_startGate = (LogGate) getDoc().getMediator().getLogical(((ToolNode) graph).getSource());
			}
		}
		if(_startGate == null) {
			DataManager mng = _doc.getLogicalManager();
			PanelSelectLogicals panel = new PanelSelectLogicals();
			panel.setDataTypes(mng, 11);
			panel.init(_doc.getGraphicManager(), mng);
			panel.setMultiSelectionAllowed(false);
			DefaultBoxDialogEx box = new DefaultBoxDialogEx(_doc.getAppl().getCurrentModal(), panel);
			box.setTitle(ResCvt.getString("DLG_TARGET_VALUE"));
			if(!box.DoModal()) {
				withoutEffect = true;
				return;
			}
			List<Logical> selecteds = panel.getSelectedItems();
			if(selecteds == null || selecteds.size() == 0) {
				withoutEffect = true;
				return;
			}			
			_startGate = (LogGate) selecteds.get(0);
		}
		
		// 4) On vérifie la valeur de la porte
		_targetValue = getTarget(_startGate);
		// A zero target is refused: propageTarget_Rec treats 0 as not yet assigned, and
		// nextCoefPosition divides by this value.
		if(_targetValue == 0) {
			CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(), ResCvt.msgFormat("DLG_MSG_TARGET_VALUE_CANT_BE_ZERO", _targetValue, _startGate));
			withoutEffect = true;
			return;
		}
		
		// 2) vérifier qu'on ne traverse pas de porte non cohérente :
		_doc.getLogicalManager().setFlagLogicals(0L);
		Set<LogNode> children = new HashSet<LogNode>(); // Noeuds descendants
		_startGate.getPreviousNodesRec(children, 5, 0);
		children.remove(_startGate);
		for(LogNode logNode : children) {
			if(logNode instanceof LogGate && ((LogGate) logNode).isNonCoherent()) {
				CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(), ResTree.getString("DLG_MSG_TARGET_VALUE_NOT_COHERANT"));
				withoutEffect = true;
				return;
			}
		}	
		
		// 3) Mettre à 0 les valeurs cibles de tous les descendants
		for(LogNode logNode : children) {
			// Zeroing must happen before propagation, since a 0 target marks a node that
			// propagation has not reached yet; the prior value is kept in _oldValues.
			_oldValues.put(logNode, new CvtFloat(getTarget(logNode)));
			setTarget(logNode, 0.0);
		}
		
		// 5) Propagation des valeurs cibles puis optimisation du coefficient multiplicateur
		getDoc().getAppl().setApplCursor(Cursor.WAIT_CURSOR);

		// After this call each descendant holds the smallest target that any path from the start
		// gate gives it.
		computeTarget_Rec(_startGate);
		
		try {
			// Scaling by one coefficient keeps the ratios between descendants fixed, e.g.
			// propagated targets 0.1 and 0.2 with coefficient 1.5 become 0.15 and 0.3.
			double bestCoef = optimize();
			
			for(LogNode logNode : children) {
				double newTgt = getTarget(logNode)*bestCoef;
				setTarget(logNode, newTgt);				
				_newValues.put(logNode, new CvtFloat(newTgt));
			}
		} catch (IOException e) {
			Loggeur.log(e);
			CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(), e);
		} catch (AlbiStopComputeException e) {
			// Ne doit pas arriver !
		} catch (GrifException e) {
			Loggeur.log(e);
			CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(), e);
		}
		// Runs on success and failure alike, so _newValues reflects whatever targets the nodes
		// hold, overwriting the entries put just above.
		for(LogNode logNode : children) {
			_newValues.put(logNode, new CvtFloat(getTarget(logNode)));
		}
		
		getDoc().getAppl().setApplCursor(Cursor.DEFAULT_CURSOR);	
	}
	
	/**
	 * Splits a gate's target evenly among its direct children, treating them as independent
	 * inputs; non-gates and childless gates end the recursion.
	 */
	private void computeTarget_Rec(LogNode node) {
		if (!(node instanceof LogGate)) {
			return;
		}
		LogGate gate = (LogGate) node;
		double target = getTarget(gate);

		List<LogNode> children = gate.getPreviousNodes();
		int nbChildren = children.size();
		if (nbChildren == 0) {
			return;
		}
		GateType gateType = gate.getGateType();
		// One child: NEG passes the complement, e.g. 0.3 becomes 0.7; any other type passes the
		// target unchanged.
		if (nbChildren == 1) {
			LogNode child = children.get(0);
			propageTarget_Rec(child, gateType == GateType.NEG ? 1d-target : target);
			return;
		}

		// C'est une porte k/n ou OU ou ET
		double newTgtForChildren = 0d;
		// OR with n children gives each child 1-(1-t)^(1/n), so t=0.19 and n=2 give
		// 1-sqrt(0.81)=0.1, and 1-(1-0.1)^2 returns 0.19; AND gives t^(1/n), so t=0.01 and n=2
		// give 0.1.
		if (gateType == GateType.OR) {
			newTgtForChildren = 1d - Math.pow(1d-target, 1d/nbChildren);			
		} else if (gateType == GateType.AND) {
			newTgtForChildren = Math.pow(target, 1d/nbChildren);
		} else if (gateType == GateType.KOFN) {
			int k = gate.getLongProperty("KofN").intValue();
			// K-of-n: p' follows the OR formula with Combinaisons.cnp(n, k) in place of n, then
			// the child value follows the AND formula on p' with k in place of n.
			double pPrime = 1d - Math.pow(1d-target, 1d/Combinaisons.cnp(nbChildren, k));
			newTgtForChildren = Math.pow(pPrime, 1d/k);
		} else {
			assert false;
		}

		// Propagation de newTgtForChildren à ces fils
		for(LogNode logNode : children) {
			propageTarget_Rec(logNode, newTgtForChildren);
		}

	}

	/**
	 * Keeps the minimum over all parents for nodes shared by several branches: a node is rewritten
	 * and re-descended only when unset (0) or when the new target is lower, e.g. 0.1 then 0.05
	 * gives 0.05, but 0.1 then 0.2 stays 0.1.
	 */
	private void propageTarget_Rec(LogNode node, double newTgt) {
		double oldTgt = getTarget(node);
		if (oldTgt == 0d) {
			setTarget(node, newTgt);
			computeTarget_Rec(node);
		} else if (newTgt < oldTgt) {
			setTarget(node, newTgt);
			computeTarget_Rec(node);
		}
	}

	private double getTarget(LogNode node) {
		return ((CvtFloat) node.getProperty("TgtValue")).Float();
	}
	/**
	 * Applies the change at once and records it in _cmds so undo restores it; each call adds a
	 * command, even for repeated writes to the same node.
	 */
	private void setTarget(LogNode node, double tgt) {
		CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(_doc, node, "TgtValue", new CvtFloat(tgt));
		cmd.firstdo();
		_cmds.add(cmd);
	}

	/**
	 * Only recorded property changes are reverted; the graph selection made in optimize is not
	 * part of _cmds.
	 */
	@Override
	public void undo() {
		_cmds.undo();
	}

	@Override
	public void redo() {
		_cmds.redo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
	
	// ==== OPTIMISATION ====

	/**
	 * Optimisation du coefficient par dichotomie
	 * @throws GrifException 
	 */
	private double optimize() throws IOException, AlbiStopComputeException, GrifException {
		// Weights are the propagated targets, read after computeTarget_Rec; every descendant is
		// cast to DagVariable to get its engine variable name.
		_varName2weight = new HashMap<>();
		for(LogNode logNode : _oldValues.keySet()) {
			_varName2weight.put(((DagVariable) logNode).getVariableName(), getTarget(logNode));
		}

		// 0) Faisons une arborescence
		DataManager boolMng = _doc.getLogicalManager();
		BoolComputeHelper computeHelper = (BoolComputeHelper) boolMng.getComputeHelper();	

		// 1) Options de calcul
		BDDDefaultCaseAnalysis ca = new BDDDefaultCaseAnalysis("arnica", "arnicaDefault");
		CAParams opts = ca.getParams();
		computeHelper.prepareGeneration(boolMng, opts);

		StringBuilder dag = new StringBuilder();
		
		// The start gate is selected and named as the only computation target, so the export
		// writes its subtree.
		_doc.getGraphicManager().setSelected(_doc.getMediator().getGraph(_startGate), true);
		AraliaOptions.setTarget(opts,
				"Target",
				ComputationTarget.TARGET_SELECTED);
		opts.setProperty("Aralia",
				"TargetsSelected",
				_startGate.getVariableName());

		// 2) Export de l'arbre
		computeHelper.flagAllDagVar(0L);
		computeHelper.flagDAGChildren(4L, false,
				ComputationTarget.TARGET_SELECTED, opts);				
		computeHelper.writeDataEngine(ca, dag);

		// 3) Construction de l'arbre de probabilité
		_store = AlbiStore.createStore();
		AlbiErrorHandler errors = new AlbiErrorHandler();
		// The exported text is parsed in ARALIA format; a load failure becomes an IOException
		// carrying the collected errors, which firstdo catches.
		boolean res = _store.loadStream(AlbiStore.Format.ARALIA, new StringReader(dag.toString()), "Optimise", errors);
		if (!res) {
			throw new IOException(errors.toString());
		}

		// Single magnitude, system and time point: the probability of the start gate at time 0.
		_magnitudes = new TreeSet<>();
		_magnitudes.add(AlbiComputePr.PrMagnitude.PR);
		_systems = new TreeSet<>();
		_systems.add(_startGate.getVariableName());
		_times = new TreeSet<>();
		_times.add(0d);
		// 4) On calcule le BDD
		AlbiBDDManager albiMng = AlbiziaEngineManager.createAlbiBDDManager(false);
		_bdd = albiMng.createBDD(_store);
		// The BDD is built once here; each bisection step only changes leaf distributions.
		_bdd.computeBDD(_systems);
		
		// Bisection over [0, 100] starting at 50, for at most 1000 steps; e.g. if the top
		// probability at 50 exceeds the target, the range becomes [0, 50] and 25 is tried; if it
		// falls short, [50, 100] and 75.
		int security = 0;
		double lastMinCoef = 0, lastMaxCoef = 100, currentCoef = 50;
				
		double result = computeTopGateProba(currentCoef);		
		int nextPositionPosition;
		while((nextPositionPosition = nextCoefPosition(result)) != 0 && security < 1000) {			
			security++;
			if(nextPositionPosition < 0) {
				lastMaxCoef = currentCoef;
				currentCoef = (lastMaxCoef+lastMinCoef)/2;
				// Stops once the midpoint can no longer differ from a bound in double precision.
				if(currentCoef == lastMaxCoef || currentCoef == lastMinCoef) {
					break;
				}
			} else {
				lastMinCoef = currentCoef;
				currentCoef = (lastMaxCoef+lastMinCoef)/2;
				if(currentCoef == lastMaxCoef || currentCoef == lastMinCoef) {
					break;
				}
			}
			result = computeTopGateProba(currentCoef);
		}
		// If the loop ends without meeting the stop criterion, the last midpoint tried is still
		// returned.
		return currentCoef;
		
	}
	
	/**
	 * Affecte aux feuilles leur poids multiplié par le coef (borné à 1) puis renvoie la proba du top
	 * @param coef
	 * @throws IOException 
	 * @throws AlbiStopComputeException 
	 */
	private double computeTopGateProba(double coef) throws IOException, AlbiStopComputeException {
		// Distributions are set through the concrete Store type.
		Store store = (Store) _store;
		
    	List<? extends AlbiNode> leaves = _store.getSortedLeaves();
    	for (AlbiNode albiNode : leaves) {
    		// Only leaves named after the start gate's descendants get a new constant; other
    		// leaves keep their exported distribution.
    		Double weight = _varName2weight.get(albiNode.getName());
    		if(weight==null) {
				continue;
			}
    		ArrayList<String> nodeCollec = new ArrayList<>();
    		nodeCollec.add(albiNode.getName());
			// Probabilities are capped at 1, so weight 0.3 with coef 5 gives the leaf 1, not 1.5;
			// past that point the top probability stops growing with the coefficient.
			store.setVariablesDistribution(nodeCollec, 
    				new ExpressionConstant(Math.min(1d, weight * coef)), null);
    	}

    	// A new computation object is made per call, reusing the shared store and BDD.
    	AlbiComputePr compute = AlbiComputeFactory.getInstance().createComputePr(_store, _bdd);
        compute.setTimes(_times);
        compute.setSystems(_systems);
        compute.setMagnitudes(_magnitudes);
        
        if (!compute.run()) {
            throw new IOException(compute.getErrorHandler().toString());
        }
         
        TopGateResultHandler resultHandler = new TopGateResultHandler();
        if (!compute.displayResult(resultHandler, Arrays.asList("Magnitude", "System")))  {  
            throw new IOException(compute.getErrorHandler().toString());
        }
        
        return resultHandler.getResult();
	}
	
	/**
	 * Captures the value passed to playValue; with one magnitude, system and time, that is the
	 * start gate's probability. It stays NaN if no value is played.
	 */
	class TopGateResultHandler implements AlbiResultHandler {
		private double _result = Double.NaN;
				
		@Override
		public boolean withDisplay(AlbiResultHandler.Displayable dsp) {
			return true;
		}

		@Override
		public void startDocument() throws IOException { }

		@Override
		public void startElement(String element, Object param) throws IOException { }

		@Override
		public void playValue(AlbiResultMagn result) throws IOException {
			_result = result.getValue();			
		}

		@Override
		public void endElement(String element, Object param) throws IOException { }

		@Override
		public void endDocument() throws IOException { }
		
		public double getResult() {
			return _result;
		}
	}

	/**
	 * Guides the bisection: 0 to stop, -1 to lower the coefficient when the result is above the
	 * target, 1 to raise it otherwise; e.g. target 1e-3 and result 0.999995e-3 give a relative gap
	 * of 5e-6, so 0 is returned, while an exact match returns 1.
	 */
	private int nextCoefPosition(double result) {
		if((_targetValue - result) > 0 && (_targetValue - result)/_targetValue < 0.00001) { // Critère d'arrêt : écart relatif inférieur à 1e-5 sous _targetValue
			return 0;
		}
		if((result - _targetValue) > 0) { // Résultat strictement croissant
			return -1;
		}
		return 1;
	}
}
