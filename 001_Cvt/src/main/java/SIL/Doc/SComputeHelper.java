package SIL.Doc;

import Bool.Computation.BoolComputeHelper;
import Bool.Computation.ComputationTarget;
import Bool.Doc.BoolLogSysComponent;
import Bool.Doc.BooleanManagerUtils;
import Bool.Doc.DagVariable;
import Bool.Doc.FailureMode;
import Bool.Indexing.ManagerIndexor;
import Bool.Law.AlbiziaEvaluateHelper;
import Bool.Law.ArlLawManager;

import Computation.Case.CAParams;
import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;
import Computation.Case.CATargetNotConnected;
import Computation.Case.CaseAnalysis;
import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import SIL.Computation.SCATargetBDDVariable;
import SIL.Computation.SCATargetBDDVariableForMoca;
import SIL.Computation.SCATargetSpurious;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtLong;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Class for implementing computations on doc for sil.
 * 
 */
public class SComputeHelper extends BoolComputeHelper {

	/** Constant used to call printDagRec. */
	private static final int DAG_FAILURE_MODE     = 0;
	/** Constant used to call printDagRec. */
	private static final int DAG_COMPONENT_MODE   = 1;
	/** Constant used to call printDagRec. */
	private static final int DAG_SPURIOUS_MODE    = 2;

	/**
	 * Constructor by a Manager.
	 * @param mng the manager
	 */
	public SComputeHelper(SManager mng) {
		super(mng);
	}

	/**
	 * Spurious computation is only made if option "Bool.SpuriousComp" is set to true.
	 * @return true if spurious are used for computation
	 */
	private boolean withSpurious() {
		return _mng.getDoc().getDocOptions().isProperty("Bool", "SpuriousComp");
	}

	/**
	 * @param engine for which printing DAG
	 * @param optTools option tool
	 * @param formulaWriter the writer receiving the formulas
	 * @param lawsAndParameterWriter the writer receiving the laws, parameters and attributes
	 * @param evaluateExpression if formula are evaluate or not
	 * @throws IOException
	 */
	@Override
	public void printDag(EngineManager engine, OptionsToolsInterface optTools,
			Appendable formulaWriter, Appendable lawsAndParameterWriter,
			boolean evaluateExpression) throws IOException {
		AlbiziaEvaluateHelper evaluator = ArlLawManager.getEvaluator(_mng);
		// iterator on logical System/SIF/SolverSystem
		Iterator<? extends Logical> i = _mng.iterator(DataTypes.SIF_SYS);
		// Print Systems if there are some
		if (i.hasNext()) {
			formulaWriter.append("\n/* Systems specification */\n");
			while (i.hasNext()) {
				SLogSys sys = (SLogSys) i.next();
				// Only logicals carrying flag 4 are written here and in the loops below; the same
				// flag gates printDagRec.
				if( sys.matchFlag(4L) ) sys.printDAG(formulaWriter, lawsAndParameterWriter);
			}
		}
		// Spurious
		boolean withSpurious = withSpurious();
		// Spurious formulas are emitted only when Bool.SpuriousComp is set, system trips before
		// SIF trips.
		if(withSpurious) {
			// print systems spurious
			formulaWriter.append("\n/* Spurious Trip */\n");
			Iterator<? extends Logical> systemes = _mng.iterator(DataTypes.SIF_SYS);
			while (systemes.hasNext()) {
				SLogSys sys = (SLogSys) systemes.next();
				if( sys.matchFlag(4L) ) sys.printSpuriousDag(formulaWriter,evaluator);
			}
			// print sifs spurious
			Iterator<? extends Logical> sifs = _mng.iterator(DataTypes.SSIFS);
			while (sifs.hasNext()) {
				SSIF sif = (SSIF) sifs.next();
				printDagRec(sif, formulaWriter, lawsAndParameterWriter, evaluator, evaluateExpression,engine,optTools,DAG_SPURIOUS_MODE);
			}
		}
		// print Component
		if((BoolLogSysComponent.getVariableMode(optTools) == 1L) ||
				(BoolLogSysComponent.getVariableMode(optTools) == 2L)) {
			formulaWriter.append("\n/* Components specification */\n");
			i = _mng.iterator(DataTypes.SSIFS);
			while (i.hasNext()) {
				SSIF sif = (SSIF) i.next();
				printDagRec(sif, formulaWriter, lawsAndParameterWriter, evaluator, evaluateExpression,engine,optTools,DAG_COMPONENT_MODE);
			}
		} else {
			formulaWriter.append("\n/* SIFs specification */\n");
			lawsAndParameterWriter.append("\n/* Laws definitions */\n");
			// Iterate on SIF
			i = _mng.iterator(DataTypes.SSIFS);
			SSIF sif;
			while (i.hasNext()) {
				sif = (SSIF) i.next();
				if( sif.matchFlag(4L) ) {
					formulaWriter.append("/* ");
					formulaWriter.append(sif.getUserUnderstandableName());
					formulaWriter.append(" */");
					formulaWriter.append('\n');
				}
				printDagRec(sif, formulaWriter, lawsAndParameterWriter, evaluator, evaluateExpression,engine,optTools,DAG_FAILURE_MODE);
			}
		}
		// print ccfs if they are used
		if((BoolLogSysComponent.getVariableMode(optTools) == 0L)) {
			formulaWriter.append("\n/* CCFs specification */\n");
			BooleanManagerUtils.printDagCCFs(_mng, formulaWriter, lawsAndParameterWriter,evaluateExpression,engine,optTools);
			// print failure modes
			i = _mng.iterator(DataTypes.FAILURE_MODE); //FAILURE_MODE
			SLogFailureMode fm;
			while (i.hasNext()) {
				fm = (SLogFailureMode) i.next();
				if(fm.matchFlag(4L) ) {
					fm.printDag(formulaWriter, lawsAndParameterWriter,evaluator,evaluateExpression,engine,optTools);
				}
			}
			// parameters
			BooleanManagerUtils.printDagParameters(_mng, formulaWriter, lawsAndParameterWriter, evaluateExpression);
			// For the moca engine an Infinity parameter is appended after the other parameters.
			if(engine.getID().equals("moca")) {
				lawsAndParameterWriter.append("set parameter Infinity 1E300;\n");
			}
		}
		// attributes 
		lawsAndParameterWriter.append("\n/* Attributs specification */\n");
		// attribute Isroot ?
		if(BoolLogSysComponent.getVariableMode(optTools) == 0L) {
			i = _mng.iterator(DataTypes.SSIFS,DataTypes.SIF_PART,DataTypes.SIF_SYS);
			while (i.hasNext()) {
				DagVariable var = (DagVariable) i.next();
				if(((Logical)var).matchFlag(4L) ) {
					if(var instanceof SSIF) BooleanManagerUtils.printAttribut(lawsAndParameterWriter,var.getVariableName(), "ObservedTimeSpent_GRIF","true");
					BooleanManagerUtils.printAttribut(lawsAndParameterWriter,var.getVariableName(), "isroot_GRIF","true");
				}
			}
		}
		// observed cuts
		i = _mng.iterator(DataTypes.SIF_PART);
		while (i.hasNext()) {
			DagVariable var = (DagVariable) i.next();
			// The parent of each observed-cuts logical is cast to a SIF; its flag, not the
			// child's, decides whether the attribute is written.
			SSIF sif = (SSIF) ((SLogWithSons) var).getParent();
			if(!sif.matchFlag(4L) ) continue;
			BooleanManagerUtils.printAttribut(lawsAndParameterWriter,var.getVariableName(),"ObservedCuts_GRIF","true");
		}
		// print possibles attributs for dialog selection
		BooleanManagerUtils.printSelectedAttributs(lawsAndParameterWriter,optTools);
	}

	/**
	 * Recursive fonction called for printing formulas and laws.
	 * Should be called with mode : DAG_FAILURE_MODE, DAG_COMPONENT_MODE or DAG_SPURIOUS_MODE.
	 * 
	 * @param log the logical to print, with its children
	 * @param wrForm the writer receiving the formulas
	 * @param wrLaw the writer receiving the laws
	 * @param evaluatorHelper the evaluator
	 * @param evaluate if formula are evaluate or not
	 * @param def the engine to print for
	 * @param mode the mode for printing formulas
	 * @throws IOException
	 */
	private void printDagRec(LogSILBDDVariable log, Appendable wrForm,
			Appendable wrLaw,EvaluateHelper evaluatorHelper,boolean evaluate,EngineManager def, OptionsToolsInterface opts,int mode) throws IOException {
		// A logical flagged here but holding a reference prints only its delegation line, and in
		// spurious mode prints nothing at all; either way its own formula is skipped.
		if( log.matchFlag(4L) ) {
			if (log.getReference() != null) {
				switch (mode) {
				case DAG_FAILURE_MODE :
				case DAG_COMPONENT_MODE :
					log.printRefDelegationDAG(wrForm);
				}
				return;
			}
			switch (mode) {
			case DAG_FAILURE_MODE :
				log.printDAG(wrForm, wrLaw, evaluatorHelper, evaluate, def,opts);
				break;
			case DAG_COMPONENT_MODE :
				log.printDAGModeComponent(wrForm);
				break;
			case DAG_SPURIOUS_MODE :
				log.printSpuriousDag(wrForm, evaluatorHelper);
				break;
			}
			}
		// iterate on children
		if (log instanceof SLogWithSons) {
			// Recursion depth follows the depth of the son tree; each son is printed with the same
			// mode as its parent.
			for(LogSILBDDVariable child : (((SLogWithSons) log).getSons(false))) { 
				printDagRec(child, wrForm, wrLaw, evaluatorHelper, evaluate, def, opts, mode);
			}
		}
	}

	/**
	 * Method called to flag DAG children according to the computation target.
	 * @param flag the flag
	 * @param incr if counter must be incremented
	 * @param opts the tools
	 * @param target the computation target
	 */
	@Override
	public void flagDAGChildren(long flag,boolean incr, ComputationTarget target, OptionsToolsInterface opts) {
		switch(target) {
		case TARGET_SELECTED:
			// Selected targets go through the selection path over SIFs and systems; the root and
			// all targets flag every SIF and system without a property filter.
			flagDAGChildrenForSelection(flag,incr,opts, DataTypes.SSIFS,DataTypes.SIF_SYS);
			break;
		case TARGET_ALL:
		case TARGET_ROOT:
		case TARGET_ROOT_2:
			flagDagChildren(flag ,incr,opts,null,DataTypes.SSIFS,DataTypes.SIF_SYS);
			break;
		case TARGET_OBSERVED:
		case TARGET_OBSERVED_TIME_SPENT:
		case TARGET_OBSERVED_CUTS:
			// Observed targets filter on the target's property name and start from systems only.
			flagDagChildren(flag ,incr,opts,target.getPropertyName(),DataTypes.SIF_SYS);
			break;
		}

	}

	/**
	 * Method used to flagged Negativ part of SIFs.
	 * @param flag the flag
	 * @param incr if counter must be incremented
	 * @param opts the tools
	 * @return true if at least one sensor channel was flagged
	 */
	@Override
	public boolean flagNegativPart(long flag, boolean incr,OptionsToolsInterface opts) {
		boolean withNeg = false;
		Iterator<? extends Logical> sifs = _mng.iterator(DataTypes.SSIFS);
		while (sifs.hasNext()) {
			SSIF sif = (SSIF) sifs.next();
			SPart sensorsPart = sif.getPart(SPart.PartID.SENSORS);
			List<? extends SChanel> chanels = sensorsPart.getSons();

			// A channel with sord "S" is always flagged; any other channel is flagged only when
			// its tripLimit exceeds 1, e.g. a limit of 2 is flagged and a limit of 1 is not.
			for (SChanel sChanel : chanels) {
				String sOrD = sChanel.getTrueProperty("sord").toString();
				if(sOrD.equals("S")) {
					sChanel.flagDAGChildren(flag,incr,opts);
					if(!withNeg) withNeg = true;
				} else {
					// Auto-unboxing of the limit throws if the property yields a null Long.
					Long k = ((CvtLong) sChanel.getTrueProperty("tripLimit")).Long();
					if(k > 1) {
						sChanel.flagDAGChildren(flag,incr,opts);
						if(!withNeg) withNeg = true;
					}
				}
			}
		}
		// Stays false when no SIF has a qualifying sensor channel, including when there are no
		// SIFs.
		return withNeg;
	}

	private static final ComputationTarget [] COMPUTATION_TARGETS = new ComputationTarget [] {
	ComputationTarget.TARGET_ALL,
	ComputationTarget.TARGET_ROOT,
	ComputationTarget.TARGET_OBSERVED,
	ComputationTarget.TARGET_OBSERVED_TIME_SPENT,
	ComputationTarget.TARGET_SELECTED,
	ComputationTarget.TARGET_OBSERVED_CUTS,
	ComputationTarget.TARGET_ROOT_2
	};

	/**
	 * @return tables of ComputationTarget available
	 */
	@Override
	public ComputationTarget [] getTargets() {
		return COMPUTATION_TARGETS;
	}


	/**
	 * Use to compute index for sil.
	 * 
	 * @param opts the option tool
	 */
	@Override
	public void computeIndexOrder(OptionsToolsInterface opts) {
		ManagerIndexor.computeSILIndex((SManager)getDataManager(),opts,false,1.0);
	}


	/**
	 * For sil, allows to compute on sif, sifs components and spurious variables.
	 * They could be targets.
	 * @param ca the CA
	 * @param dataType the datatype of the target
	 * @param engineID the name of the logical
	 * @param onComputedDoc true: use the computed Doc
	 * @return the target matching the name, or null if the engine is not handled
	 */
	@Override
	public CATarget createTarget(CaseAnalysis ca, int dataType, String engineID, boolean onComputedDoc) {
		// Only the "arnica" and "moca" engines build targets; any other engine gets null.
		if(ca.getEngineID().equals("arnica")) {
			// for SIF Trip variables /  SIF spurious Trip variables
			Iterator<? extends Logical> i = _mng.iterator(DataTypes.SSIFS);
			while (i.hasNext()) {
				SSIF sif = (SSIF) i.next();
				// Matching stops at the first SIF, in iteration order, whose trip or spurious name
				// equals engineID; a SIF's own names are tried before those of its sensors,
				// solvers and actuators parts.
				if (sif.getVariableName().equals(engineID)) {
					return new SCATargetBDDVariable(sif);
				} else 	if (sif.getSpuriousVarName().equals(engineID)) {
					return new SCATargetSpurious(sif);
				}
				SPart sensorsPart = sif.getPart(SPart.PartID.SENSORS);
				if (sensorsPart.getVariableName().equals(engineID)) {
					return new SCATargetBDDVariable(sensorsPart);
				} else 	if (sensorsPart.getSpuriousVarName().equals(engineID)) {
					return new SCATargetSpurious(sensorsPart);
				}
				SPart solverPart = sif.getPart(SPart.PartID.SOLVERS);
				if (solverPart.getVariableName().equals(engineID)) {
					return new SCATargetBDDVariable(solverPart);
				} else 	if (solverPart.getSpuriousVarName().equals(engineID)) {
					return new SCATargetSpurious(solverPart);
				}
				SPart actusPart = sif.getPart(SPart.PartID.ACTUATORS);
				if (actusPart.getVariableName().equals(engineID)) {
					return new SCATargetBDDVariable(actusPart);
				} else 	if (actusPart.getSpuriousVarName().equals(engineID)) {
					return new SCATargetSpurious(actusPart);
				}
			}
			CAParams optTools = ca.getParams();
			// Components become targets only when the Aralia.ProductsFailureComponent option is
			// set.
			if( optTools.isProperty("Aralia","ProductsFailureComponent") ) {
				//Get Components
				i = _mng.iterator(DataTypes.SIF_COMP);
				while (i.hasNext()) {
					SLogComponent comp = (SLogComponent) i.next();
					if (comp.getVariableName().equals(engineID)) {
						return new SCATargetBDDVariable(comp);
					}
				}
			}

			// get System
			i = _mng.iterator(DataTypes.SIF_SYS);
			while(i.hasNext()) {
				SLogSys sys = (SLogSys) i.next();
				if (sys.getVariableName().equals(engineID)) {
					return new CATargetLogical(sys,engineID);
				} 
				else if (sys.getSpuriousVarName().equals(engineID)) {
					return new SCATargetSpurious(sys);
				}
			}
			// no target choosen
			return new CATargetNotConnected(engineID);
		} else if(ca.getEngineID().equals("moca")) {
			String unquoted = DataManager.unQuote(engineID);
			// A name with neither prefix is only logged, then treated as unreliability, since the
			// type is UNAVAIL only when the unavailability prefix is found.
			boolean unavail = unquoted.startsWith("UnAvail.");
			boolean unreliab = unquoted.startsWith("UnReliab.");
			if(!unavail && !unreliab) {
				Loggeur.log(Loggeur.FINEST,"Name not recognized "+engineID);
			}
			// The logical is looked up by the raw engineID, while the prefix test uses the
			// unquoted form.
			SBDDVariable var = (SBDDVariable) ca.getLogical(Integer.valueOf(100),engineID,onComputedDoc);
			return new SCATargetBDDVariableForMoca(var,engineID,unavail ? SCATargetBDDVariableForMoca.MocaVarType.UNAVAIL : SCATargetBDDVariableForMoca.MocaVarType.UNRELIAB);
		}
		return null;
	}

	/**
	 * Use of spurious variable only if the option Bool.SpuriousComp is set.
	 * @param ca the CA
	 */
	@Override
	public void createConnectionMap(CaseAnalysis ca) {
		// Are spurious used?
		boolean withSpurious = withSpurious();
		if(ca.getEngineID().equals("arnica")) {
			Iterator<? extends Logical> it = _mng.iterator(DataTypes.SSIFS);
			// SIF
			SSIF logical;
			while (it.hasNext()) {
				logical = (SSIF) it.next();
				ca.addConnection(501,logical.getVariableName(),logical);
				// spurious
				if(withSpurious)
					ca.addConnection(501,logical.getSpuriousVarName(),logical);
			}
			// components
			SLogComponent logicalComp;
			it = _mng.iterator(DataTypes.SIF_COMP);
			while (it.hasNext()) {
				logicalComp = (SLogComponent) it.next();
				ca.addConnection(500,logicalComp.getVariableName(),logicalComp);
				// spurious
				if(withSpurious)
					ca.addConnection(500,logicalComp.getSpuriousVarName(),logicalComp);
				// Failure modes
				if(logicalComp.getBooleanReference() != null) continue;
				Collection<FailureMode> fms = logicalComp.getTrueFailureModes();
				for(FailureMode fm : fms) {
					ca.addConnection(53,fm.getVariableName(),logicalComp);
				}
			}
			// SIF Part / OR ...
			it = _mng.iterator(DataTypes.SIF_GROUP,DataTypes.SIF_PART,DataTypes.SIF_CHANEL);
			while(it.hasNext()) {
				SLogWithSons sif = (SLogWithSons) it.next();
				ca.addConnection(sif.getDataType(), sif.getVariableName(),sif);
				// spurious
				if(withSpurious)
					ca.addConnection(sif.getDataType(),sif.getSpuriousVarName(),sif);
			}
			//System - big OR
			it = _mng.iterator(DataTypes.SIF_SYS);
			while(it.hasNext()) {
				SLogSys sys = (SLogSys) it.next();
				ca.addConnection(505,sys.getVariableName(),sys);
				// spurious
				if(withSpurious)
					ca.addConnection(505,sys.getSpuriousVarName(),sys);
			}
		} else if(ca.getEngineID().equals("moca")) {
			Iterator<? extends Logical> it = _mng.iterator(DataTypes.SSIFS);
			// SIF
			SSIF logical;
			Logical part;
			while (it.hasNext()) {
				logical = (SSIF) it.next();
				// For moca every name, whether SIF, part or system, is registered under type 100,
				// and part names resolve to the owning SIF rather than the part.
				ca.addConnection(100,logical.getVariableName(),logical);
				ca.addConnection(100,getMocaVariableName(logical,"UnReliab."),logical);
				ca.addConnection(100,getMocaVariableName(logical,"UnAvail."),logical);
				// Actuators
				part = logical.getPart(SPart.PartID.ACTUATORS);
				ca.addConnection(100,getMocaVariableName(part,"UnReliab."),logical);
				ca.addConnection(100,getMocaVariableName(part,"UnAvail."),logical);
				// Solvers
				part = logical.getPart(SPart.PartID.SOLVERS);
				ca.addConnection(100,getMocaVariableName(part,"UnReliab."),logical);
				ca.addConnection(100,getMocaVariableName(part,"UnAvail."),logical);
				// Sensors
				part = logical.getPart(SPart.PartID.SENSORS);
				ca.addConnection(100,getMocaVariableName(part,"UnReliab."),logical);
				ca.addConnection(100,getMocaVariableName(part,"UnAvail."),logical);
			}
			//System - big OR
			it = _mng.iterator(DataTypes.SIF_SYS);
			while(it.hasNext()) {
				SLogSys sys = (SLogSys) it.next();
				ca.addConnection(100,sys.getVariableName(),sys);
			}
		}
	}

	@Override
	public boolean verifyModel(CaseAnalysis ca, GRIFMessages sb) {
		// An empty manager that is not the document's own manager passes without any check.
		if(_mng.isEmptyManager() && !_mng.isManagerOfTheDoc()) return true;
		boolean result = super.verifyModel(ca, sb);
		// Heuristic
		String engineID = ca.getEngineID(); 
		 // The heuristic check runs only for arnica and can turn a passing base check into a
		 // failure; it never turns a failure into a pass.
		 if( engineID.equals("arnica") &&
				!verifyHeuristic(ca,sb) ) return false;
		return result;
	}

}
