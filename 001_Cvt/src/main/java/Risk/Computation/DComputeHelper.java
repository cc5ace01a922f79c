/*
 * Checks the options and model of a risk network before a Boolean computation, maps engine
 * variable names back to model elements, and writes the equation text the engine reads.
 * prepareGeneration can switch on ComputeOnlyRevisedRisk. That option then decides whether
 * createConnectionMap and printDag produce phase-1 variables, which end in _P1, next to phase-2
 * variables, which have no suffix. Both methods build names through the same getVariableName
 * overloads, so each name printed in an equation matches a registered connection. Flags 4L and 8L
 * on the logicals decide which elements each printing pass writes.
 */
package Risk.Computation;

import Bool.AraliaOptions;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Computation.BDDNodeWithDescTarget;
import Bool.Computation.BoolComputeHelper;
import Bool.Computation.CaseAnalysisWithDags;
import Bool.Computation.ComputationTarget;
import Bool.Doc.BooleanManagerUtils;
import Bool.Indexing.ManagerIndexor;
import Bool.Law.ArlLawManager;

import Computation.Case.CAParams;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.EngineManager;

import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Import.DocumentProvider;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogComparator.LogComparatorExport;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import ETree.Doc.ELogBarrierLaw;
import ETree.Doc.ETreeComputeHelper;
import ETree.Res.ResETree;

import Risk.Doc.DLogBarrierNode;
import Risk.Doc.DLogLink;
import Risk.Doc.DLogLopaDetailed;
import Risk.Doc.DLogLopaSimplBarStudy;
import Risk.Doc.DLogLopaSimplER;
import Risk.Doc.DLogLopaWithoutIntermediate;
import Risk.Doc.DLogState;
import Risk.Doc.DLogStateNode;
import Risk.Doc.DNetManager;
import Risk.Doc.IBarrier;
import Risk.Doc.ILopa;
import Risk.Doc.StateBehavior;
import Risk.UseModeRiskOmega25;
import Risk.Utils.DLopaBuilder;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Risk-network specialisation of the Boolean compute helper. _mng is the manager given to the
 * constructor. Some loops walk getMngOfDoc() instead, and the two sources are not interchangeable
 * in the code below.
 */
public class DComputeHelper extends BoolComputeHelper {
    public DComputeHelper(DNetManager mng) {
        super(mng);
    }

    /**
     * Returns true at once for an empty manager that is not the document's manager. For "arnica"
     * the Aralia options Probaw and Mean are both required, then the heuristic and initiator
     * checks run; every check runs even after a failure, so all messages are gathered.
     * super.verifyModel is evaluated first in the final AND, so it runs for every engine.
     */
    @Override
    public boolean verifyModel(CaseAnalysis ca, GRIFMessages sb) {
        if(_mng.isEmptyManager()&&!_mng.isManagerOfTheDoc())
            return true;

        boolean correct=true;
        String engineID=ca.getEngineID();
        if(engineID.equals("arnica")) {
            CAParams options=ca.getParams();
            boolean ufi=options.isProperty("Aralia","Probaw");
            boolean meanProba=options.isProperty("Aralia","Mean");
            // One error is reported if either option, or both, is off.
            if(!ufi||!meanProba) {
                sb.addError(ResETree.getString("VERIFY_COMPUTE_OPTIONS"));
                correct= false;
            }
            if(!verifyHeuristic(ca,sb))
                correct=false;

            if(!verifyInitiators(ca.getParams(),sb))
                correct=false;
        }
        return super.verifyModel(ca,sb)&&correct;
    }

 
    /**
     * Returns true in the Omega25 use mode and when neither Probaw nor the W-for-cuts option is
     * active. Otherwise the three-argument overload checks each risk state that is CI-only and
     * reports into err.
     */
    protected boolean verifyInitiators(OptionsToolsInterface opts,GRIFMessages err) {
        if(UseModeRiskOmega25.isCurrent(getDoc()))
        	return true;
        
        boolean withUFI=(Boolean) opts.getProperty("Aralia","Probaw")||AraliaOptions.withWForCuts(opts);
        if(!withUFI)
            return true;

        if(_mng==null)
        	return false;
        Iterator<Logical> it=(Iterator<Logical>) _mng.iterator(DataTypes.RISK_STATE);
        while(it.hasNext()) {
            DLogState log= (DLogState) it.next();
            if(log.isCIOnly()) {
            	verifyInitiators(opts,err,log);
            }
        }
        
        // The result reflects every warning in err, including any added before this method was
        // called.
        return !err.containsWarnings();
    }

    /**
     * Acts only for "arnica": it prints the DAG of the case analysis, merges the parts into the
     * full DAG, then writes the merged parts to wr. The case analysis must be a
     * CaseAnalysisWithDags, or the casts throw ClassCastException.
     */
    public void writeDataEngine(CaseAnalysis ca,Appendable wr)
        throws java.io.IOException, GrifException {
        if(!ca.getEngineID().equals("arnica"))
            return;

        printDagOnCaseAnalysis(ca,false,true);
        ((CaseAnalysisWithDags) ca).mergeDagPartsToFullDag();
        ((CaseAnalysisWithDags) ca).mergeDagParts(wr);
    }

    /**
     * Flags the DAG below consequences and without-intermediate LOPAs, then below each ER state,
     * passing false for incr in both cases; target is not read.
     */
    public void flagDAGChildren(long flag,boolean incr,ComputationTarget target,OptionsToolsInterface opts)
    {
        flagDagChildren(flag,false,opts,null,DataTypes.CONSEQUENCES,DataTypes.RISK_LOPA_WITHOUT_INTERMEDIATE);

        Iterator<? extends Logical> it=getMngOfDoc().iterator(DataTypes.RISK_STATE);
        while(it.hasNext()) {
            DLogState logical = (DLogState) it.next();
            if(logical.isER())
                logical.flagDAGChildren(flag,false,opts);
        }

        // Setting 4L here is what lets printDag emit these LOPAs, because their equations are
        // printed only when matchFlag(4L) holds.
        it = getMngOfDoc().iterator(DataTypes.RISK_LOPA_SIMPL_ER,
                DataTypes.RISK_LOPA_DETAILED,
                DataTypes.RISK_LOPA_SIMPL_BARSTUDY);
        while(it.hasNext()) {
            it.next().setFlag(4L);
        }
    }

    /**
     * Flags the DAG under two kinds of source: the state behind a state-node link marked Negate,
     * and the barrier law behind a barrier-node link marked Success. It then handles the negative
     * gates of state nodes and returns true if any of these was found.
     */
    public boolean flagNegativPart(long flag,boolean incr,OptionsToolsInterface opts) {
        boolean withNeg=false;
        Iterator<? extends Logical> it=_mng.iterator(DataTypes.RISK_LINK);
        while(it.hasNext()) {
            DLogLink logLink=(DLogLink) it.next();
            LogNode src=logLink.getSrc();
            if(src instanceof DLogStateNode&&logLink.isBoolProperty("Negate")) {
                // recuperation de l'etat ou les arbres de panne en late
                DLogStateNode stateNode = (DLogStateNode) src;
                DLogState state = stateNode.getState();
                state.flagDAGChildren(flag,incr,opts);
                withNeg=true;
                continue;
            }
            if(src instanceof DLogBarrierNode&&logLink.isBoolProperty("Success")) {
                // recuperation de la barriere ou les arbres de panne en late
                DLogBarrierNode bNode = (DLogBarrierNode) src;
                ELogBarrierLaw bLaw=bNode.getBarrierLaw();
                bLaw.flagDAGChildren(flag,incr,opts);
                withNeg=true;
            }
        }

        // The gate call comes first in the OR so that it runs even when withNeg is already true.
        withNeg=flagNegativeIGate(DataTypes.RISK_STATE_NODE,flag,incr,opts)||withNeg;
        return withNeg;
    }

    //*******************
    // definition des cibles de calcul
    //*******************
    private final static ComputationTarget[] COMPUTATION_TARGETS = {
        ComputationTarget.TARGET_ALL
    };

    /**
     * Returns the same static one-element array on every call.
     */
    public ComputationTarget[] getTargets()
    {
        return COMPUTATION_TARGETS;
    }

    //********************
    // calcul de l<index
    //********************

    public void computeIndexOrder(OptionsToolsInterface opts)
    {
        // The data manager must be a DNetManager, or the cast throws.
        ManagerIndexor.computeRiskIndex((DNetManager) getDataManager(),opts,false,1.0);
    }

    //******************
    // creation de la carte de connection
    //******************

    /**
     * Create the target for the computation. This way a logical it can be accessed easily
     * by its export.
     */
    public CATarget createTarget(CaseAnalysis ca,int dataType,String engineID,boolean onComputedDoc) {
        // For "arnica", data type codes are tried in a fixed order and the first hit picks the
        // target class. Codes 300, 304 and 301 give a phase-aware target; 302 gives a BDD or
        // phase-aware target; 305, 303 and 307 give a LOPA target. The phase flag passed is true
        // unless ComputeOnlyRevisedRisk is set.
        if(ca.getEngineID().equals("arnica")) {
            Logical existingLog = ca.getLogical(300,engineID,onComputedDoc);
            if(existingLog==null)
                existingLog=ca.getLogical(304,engineID,onComputedDoc);
            if(existingLog==null)
                existingLog=ca.getLogical(301,engineID,onComputedDoc);
            if(existingLog!=null)
                return new CATargetWithPhase(existingLog,engineID,!ca.getParams().isProperty("Bool","ComputeOnlyRevisedRisk"));

            if(existingLog==null)
                existingLog=ca.getLogical(302,engineID,onComputedDoc);

            // The engine ID is unquoted before the suffix test. A name like "L1_LAW", such as the
            // extra link variable registered in createConnectionMap, gets a BDDNodeWithDescTarget,
            // while "L1" gets a CATargetWithPhase.
            if(existingLog!=null) {
                String dagName=AlbiziaEngineManager.unQuote(engineID);
                if(dagName.endsWith("_LAW"))
                    return new BDDNodeWithDescTarget(existingLog, engineID);
                else
                    return new CATargetWithPhase(existingLog, engineID,!ca.getParams().isProperty("Bool","ComputeOnlyRevisedRisk"));
            }

            existingLog=ca.getLogical(305,engineID,onComputedDoc);
            if(existingLog==null)
                existingLog=ca.getLogical(303,engineID,onComputedDoc);
            if(existingLog==null)
                existingLog=ca.getLogical(307,engineID,onComputedDoc);
            if(existingLog!=null)
                return new CATargetLopa(existingLog,engineID);

            // si pas d'element specifique au delta -> chercher dans les autres modules
            return BooleanManagerUtils.createTargetForAlbiziaCommonData(ca,dataType,engineID,onComputedDoc);
        }

        // "moca" is delegated entirely; any other engine ID gets null.
        if(ca.getEngineID().equals("moca"))
            return BooleanManagerUtils.createTargetForMoca(ca,dataType,engineID,onComputedDoc);

        return null;
    }

    /**
     * For "moca" nothing is registered, and a non-empty manager raises
     * UnsupportedOperationException. For other engines, each variable name the equations use is
     * bound to its logical: a phase-2 name always, and a _P1 name too unless
     * ComputeOnlyRevisedRisk is set.
     */
    public void createConnectionMap(CaseAnalysis ca) {
        if(ca.getEngineID().equals("moca")) {
            if(!_mng.isEmptyManager())
                throw new javax.help.UnsupportedOperationException();
            return;
        }

        // The check runs only when assertions are enabled.
        assert !_mng.getDoc().isComputedDocument();

        boolean computeCurrentRisk= !ca.getParams().isProperty("Bool","ComputeOnlyRevisedRisk");

        // les proprietes (donnees auto) sont automatiquement exportees par leur parents
        BooleanManagerUtils.createStandardDataConnectionMap(ca,_mng);
        BooleanManagerUtils.createConnectionMap(ca,_mng,DataTypes.MATRIX_MODELS);
        BooleanManagerUtils.createConnectionMap(ca,_mng,DataTypes.ETREE_BARRIER_LAWS);
        BooleanManagerUtils.createWithCCFConnectionMap(ca,_mng,48);

        // consequence
        Iterator<? extends Logical> itCsqs=_mng.iterator(DataTypes.CONSEQUENCES);
        // For example, a consequence exported as C1 is registered under quoted C1_P1 and quoted
        // C1, since getVariableName(phase, export) appends the phase to the export.
        while(itCsqs.hasNext()) {
            Logical logical=itCsqs.next();
            if(computeCurrentRisk)
                ca.addConnection(logical.getDataType(),getVariableName(DAGVAR_PHASE1,logical.getExport()),logical);
            ca.addConnection(logical.getDataType(),getVariableName(DAGVAR_PHASE2,logical.getExport()),logical);

        }

        // les etats
        Iterator<? extends Logical> it=getMngOfDoc().iterator(DataTypes.RISK_STATE,DataTypes.RISK_STATE_NODE,DataTypes.RISK_BARRIER_NODE);
        while(it.hasNext()) {
            Logical logical=it.next();
            if(computeCurrentRisk)
                ca.addConnection(logical.getDataType(),getVariableName(DAGVAR_PHASE1,logical.getExport()),logical);

            ca.addConnection(logical.getDataType(),getVariableName(DAGVAR_PHASE2,logical.getExport()),logical);
        }

        // les barriere a puit -> solicitation
        it=getMngOfDoc().iterator(DataTypes.ETREE_BARRIER_LAWS);
        // Only barrier laws used as BarrierIntern by some barrier node get a solicitation name,
        // the same skip printEquationSolBarrier applies; law B1 yields SOL_B1_P1 and SOL_B1.
        while(it.hasNext()) {
            ELogBarrierLaw logical=(ELogBarrierLaw) it.next();
            Collection<DLogBarrierNode> users = logical.getParentUsers(DLogBarrierNode.class,"BarrierIntern");
            if(users.isEmpty())
                continue;

            if(computeCurrentRisk)
                ca.addConnection(logical.getDataType(),getVariableName(VARNAME_SOL,DAGVAR_PHASE1,logical.getExport()),logical);

            ca.addConnection(logical.getDataType(),getVariableName(VARNAME_SOL,DAGVAR_PHASE2,logical.getExport()),logical);
        }

        // les link
        it=_mng.iterator(DataTypes.RISK_LINK);
        while(it.hasNext()) {
            DLogLink logical=(DLogLink) it.next();
            if(computeCurrentRisk)
                ca.addConnection(logical.getDataType(),getVariableName(DAGVAR_PHASE1,logical.getExport()),logical);

            ca.addConnection(logical.getDataType(),getVariableName(DAGVAR_PHASE2,logical.getExport()),logical);
            // Links get a third name ending in _LAW, such as L1_LAW, which createTarget routes to
            // a BDD target.
            ca.addConnection(logical.getDataType(),getVariableName(DAGVAR_PHASE2,logical.getExport()+"_LAW"),logical);

        }

        // les lopas
        it= _mng.iterator(DataTypes.RISK_LOPA_WITHOUT_INTERMEDIATE);
        // Without-intermediate LOPAs use DAGVAR_PHASE2, the empty string, as prefix, so their
        // names start with the export. Detailed and simplified LOPAs get the DETAILED_ and SIMPL_
        // prefixes.
        while(it.hasNext()) {
            DLogLopaWithoutIntermediate logical= (DLogLopaWithoutIntermediate) it.next();
            createConnectionMap(ca,logical,DAGVAR_PHASE2,computeCurrentRisk);
        }
        it= _mng.iterator(DataTypes.RISK_LOPA_DETAILED);
        while(it.hasNext()) {
            DLogLopaDetailed logical= (DLogLopaDetailed) it.next();
            createConnectionMap(ca,logical,VARNAME_LOPA_DETAILED,computeCurrentRisk);
        }
        it= _mng.iterator(DataTypes.RISK_LOPA_SIMPL_ER);
        while(it.hasNext()) {
            DLogLopaSimplER logical= (DLogLopaSimplER) it.next();
            createConnectionMap(ca,logical,VARNAME_LOPA_SIMPLIFIED,computeCurrentRisk);
        }
    }

    /**
     * Registers the names that printEquationBARS and printEquationLopa write: _BARS_EXISTING,
     * _BARS_TOSTUDY, _BARS and _SCENARIO, plus _SCENARIO_P1 when current risk is computed. For
     * example, simplified LOPA X gives SIMPL_X_SCENARIO_P1. The three bar names are registered
     * whatever barriers the LOPA has.
     */
    private void createConnectionMap(CaseAnalysis ca,ILopa lopa,String prefix,boolean computeCurrentRisk) {
        Logical logical=(Logical) lopa;
        // les barrieres
        ca.addConnection(logical.getDataType(),getVariableName(prefix,lopa,VARNAME_BARS_EXISTING),logical);
        ca.addConnection(logical.getDataType(),getVariableName(prefix,lopa,VARNAME_BARS_TOSTUDY),logical);
        ca.addConnection(logical.getDataType(),getVariableName(prefix,lopa,VARNAME_BARS),logical);
        // le scenario
        if(computeCurrentRisk)
            ca.addConnection(logical.getDataType(),getVariableName(prefix,lopa,VARNAME_SCENARIO+DAGVAR_PHASE1),logical);

        ca.addConnection(logical.getDataType(),getVariableName(prefix,lopa,VARNAME_SCENARIO),logical);
    }


    //*******************
    // definition des conventions de nommage des exports
    //*******************
    
    public static <T extends Logical> Collection<T> getExportOrder(Collection<T> scenario) {
    	// Sorts with LogComparatorExport and keeps each barrier node. A link is kept only if it is
    	// marked Success or has a probability. Because a TreeSet is used, elements the comparator
    	// finds equal are kept once. Only links and barrier nodes are expected, as the assertion
    	// checks.
    	Collection<T> logs=new TreeSet<>(new LogComparatorExport());
    	for(T log:scenario) {
    		
    		assert log instanceof DLogLink||log instanceof DLogBarrierNode;
    		
    		if(log instanceof DLogLink) {
    			DLogLink lk=(DLogLink)log;
    			if(!lk.getBoolProperty("Success")&&!lk.hasProba())
    				continue;
    			logs.add(log);
    			continue;
    		}
    		
    		logs.add(log);
    	}
    	return logs;
    }
    
    /**
     * Gives 21 for a null logical, a null document, a non-computed document or a missing provider.
     * So only computed documents with a lower base version fall under the threshold 18 used below.
     * A non-numeric base version throws NumberFormatException.
     */
    private static int getComputedDocBaseDtdVersion(Logical log) {
    	if(log==null)
    		return 21;
    	
    	Document doc=log.getDoc();
    	if(doc==null)
    		return 21;
    	
    	if(!doc.isComputedDocument())
    		return 21;
    	
    	DocumentProvider provider=doc.getDocumentProvider();
    	if(provider==null)
    		return 21;
    	
    	return Integer.parseInt(provider.getBaseVersion());
    }
    
    /**
     * Joins the exports with underscores: exports A, B and C give "A_B_C", and an empty scenario
     * gives "". Below base version 18 the scenario is first filtered and reordered by
     * getExportOrder; otherwise its own iteration order is used.
     */
    public static String getExport(Logical lopa,final Collection<Logical> scenario) {
    	Collection<Logical> logs=scenario;
    	if(getComputedDocBaseDtdVersion(lopa)<18)
    		logs=getExportOrder(scenario);
    	Iterator<Logical> it=logs.iterator();
    	StringBuilder sb=new StringBuilder();
    	while(it.hasNext()) {
    		sb.append(it.next().getExport());
    		if(it.hasNext())
    			sb.append("_");
    	}
    	return sb.toString();
    }

    /**
     * Picks the phase from flag 8L: a logical carrying it gets the _P1 name, and any other gets
     * the plain phase-2 name.
     */
    @Deprecated
    public static String getVariableName(Logical var,String exportName) {
        if(var.matchFlag(8L)) 
            return getVariableName(DAGVAR_PHASE1,exportName);
        return getVariableName(DAGVAR_PHASE2,exportName);
    }

    /**
     * The phase goes after the export: ("_P1", "C1") gives quoted C1_P1, and ("", "C1") gives
     * quoted C1.
     */
    public static String getVariableName(String phase,String exportName) {
        return AlbiziaEngineManager.quote(exportName+phase);
    }

    /**
     * The prefix goes before the export and the phase after it: ("SOL_", "_P1", "B1") gives quoted
     * SOL_B1_P1.
     */
    public static String getVariableName(String pref,String phase,String exportName) {
        return AlbiziaEngineManager.quote(pref+exportName+phase);
    }

    /**
     * A non-ER state keeps its bare export in both phases; only an ER state takes the suffix. With
     * "_P1", ER state S gives S_P1, while a non-ER state S stays S.
     */
    public static String getVariableName(String prefix,DLogState state) {
        if(!state.isER())
            return AlbiziaEngineManager.quote(state.getExport());
        return AlbiziaEngineManager.quote(state.getExport()+prefix);
    }
    
    /**
     * Builds prefix + export + suffix and quotes the result. For computed documents below base
     * version 18, a detailed LOPA also gets " (By <scenario>)" inserted before quoting. Connection
     * registration and equation printing both call this, so the two names stay identical.
     */
    public static String getVariableName(String prefix,ILopa lopa,String suffix) {
    	StringBuilder sb=new StringBuilder();
    	sb.append(prefix);
    	sb.append(lopa.getExport());
    	sb.append(suffix);
    	if(getComputedDocBaseDtdVersion((Logical)lopa)<18) {
    		appendAdditionalInfo(sb,lopa);
    	}
        return AlbiziaEngineManager.quote(sb.toString());
    }
    
    private static void appendAdditionalInfo(StringBuilder sb,ILopa lopa) {
    	if(lopa instanceof DLogLopaDetailed) {
    		sb.append(" (By ");
    		sb.append(((DLogLopaDetailed)lopa).getScenario().toString());
    		sb.append(")");
    	}
    }

    /**
     * These parts are combined by getVariableName. Changing one renames engine variables in both
     * the connection map and the printed equations.
     */
    public final static String VARNAME_BARS_EXISTING="_BARS_EXISTING";
    public final static String VARNAME_BARS_TOSTUDY="_BARS_TOSTUDY";
    public final static String VARNAME_BARS="_BARS";
    public final static String VARNAME_SCENARIO="_SCENARIO";
    public final static String VARNAME_SOL="SOL_";
    
    /**
     * Used only by getVariableNameRRF.
     */
    public final static String VARNAME_RRF="RRF_";
    
    public final static String VARNAME_LOPA_DETAILED="DETAILED_";
    public final static String VARNAME_LOPA="";
    public final static String VARNAME_LOPA_SIMPLIFIED="SIMPL_";

    /**
     * The group key is the LOPA's Name property plus its ER state's export: Name G and export E
     * give quoted RRF_G_E. A missing Name property makes toString throw.
     */
    public static String getVariableNameRRF(ILopa lopa) {
    	String groupKey=((Logical)lopa).getProperty("Name").toString();
		String er=lopa.getERState().getExport();
		return AlbiziaEngineManager.quote(VARNAME_RRF + groupKey+"_"+er);
    }

    /**
     * A phase-2 name is the same as the unsuffixed name, because the phase-2 suffix is empty.
     */
    public final static String DAGVAR_PHASE1="_P1";
    public final static String DAGVAR_PHASE2="";
    
    //*******************
    // definition des equations et de leur dependances (lawMng)
    public void prepareGeneration(DataManager mng,OptionsToolsInterface opts) throws GrifException {
    	// After the inherited preparation, the LOPA model for results is built on the document's
    	// logical manager. Unless revised-only is already requested, the option is then switched
    	// on when no barrier node is of type TOSTUDY. The first TOSTUDY barrier returns at once
    	// and leaves the option unchanged.
    	super.prepareGeneration(mng,opts);
    	
    	DLopaBuilder.buildModelForResults(getDoc().getLogicalManager());
    	
    	if(opts.isProperty("Bool", "ComputeOnlyRevisedRisk"))
        	return;
    	
        Iterator<? extends Logical> iter=mng.iterator(DataTypes.RISK_BARRIER_NODE);
        while(iter.hasNext()) {
            Object obj=iter.next();

            DLogBarrierNode barrNode = (DLogBarrierNode)obj;
            ELogBarrierLaw.BarrierType type=barrNode.getBarrierType();
            if(type==ELogBarrierLaw.BarrierType.TOSTUDY)
                return;
        }

        // Written into opts, so createConnectionMap and printDag in the same run skip every
        // phase-1 output.
        opts.setProperty("Bool","ComputeOnlyRevisedRisk",Boolean.TRUE);

    }

    public void printDag(
        EngineManager engine,
        OptionsToolsInterface computationOpts,
        Appendable formulaWriter,
        Appendable lawsAndParameterWriter,
        boolean evaluateExpression)
        throws IOException {

        _mng.printFlags("beforeBuilModels");

        // Writes the sections in a fixed order: current risk (only without
        // ComputeOnlyRevisedRisk), SIL achievement, LOPAs, RRF phase 1, barrier solicitation, then
        // common data. Laws produced in the current-risk pass go to a local StringBuilder that is
        // never appended to lawsAndParameterWriter.
        boolean computeCurrentRisk= !computationOpts.isProperty("Bool","ComputeOnlyRevisedRisk");

        EvaluateHelper evaluator=ArlLawManager.getEvaluator(_mng);

        
        boolean withForcedNode=false;

        lawsAndParameterWriter.append("\n/* Laws specification */\n");

        if(computeCurrentRisk) {
            formulaWriter.append("\n/**************** Current Risk *********************/\n");
    		// Adds 8L to each document logical that carries 4L. The private printDag then prints
    		// only elements matching 8L.
    		flagDagForSilAssignment(8L);
            _mng.printFlags("Current Risk");
            // Initial Condition
            StringBuilder sblawsAndParameterWritePhase1=new StringBuilder();
            printDag(formulaWriter,
                sblawsAndParameterWritePhase1,
                evaluator,
                evaluateExpression,
                engine,
                computationOpts,
                8L);
        }
        
        //Sil Achievment
        resetFlagSilAssignment();
        // At this point 8L has been cleared from every document logical, so this pass and any
        // later use of the deprecated getVariableName see no phase-1 marking.
        formulaWriter.append("\n/**************** SIL Achievment *********************/\n");
        _mng.printFlags("SIL Achievment");

        printDag(formulaWriter,
                lawsAndParameterWriter,
                evaluator,
                evaluateExpression,
                engine,
                computationOpts,
                4L);

        //Lopa
        boolean withLopaSimpl=_mng.size(DataTypes.RISK_LOPA_SIMPL_ER)>0;
        boolean withLopaDetl=_mng.size(DataTypes.RISK_LOPA_DETAILED)>0;
        
        if(withLopaSimpl||withLopaDetl)
        	formulaWriter.append("\n/**************** LOPAS *********************/\n");
        
        // When current risk is off, phase2Only is true, so no SCENARIO_P1 equation is written.
        if (withLopaSimpl) {
            formulaWriter.append("\n/* Lopas simplified specification */\n");

            Iterator<? extends Logical> i=_mng.iterator(DataTypes.RISK_LOPA_SIMPL_ER);
            while (i.hasNext()) {
            	DLogLopaSimplER log=(DLogLopaSimplER)i.next();
                if(log.matchFlag(4L))
                    printEquationLopa(log,VARNAME_LOPA_SIMPLIFIED,formulaWriter,lawsAndParameterWriter,computationOpts,withForcedNode,!computeCurrentRisk);
            }
        }
        
        if (withLopaDetl) {
            formulaWriter.append("\n/* Lopas detailed specification */\n");

            Iterator<? extends Logical> i=_mng.iterator(DataTypes.RISK_LOPA_DETAILED);
            while (i.hasNext()) {
            	DLogLopaDetailed log=(DLogLopaDetailed)i.next();
                // See isLopaToIgnore: one scenario element without 4L is enough to drop the whole
                // detailed LOPA.
                if(isLopaToIgnore(log))
                    continue;
                if(log.matchFlag(4L))
                    printEquationLopa(log,VARNAME_LOPA_DETAILED,formulaWriter,lawsAndParameterWriter,computationOpts,false,!computeCurrentRisk);
            }      	
        }


        //RRF Phase 1
        if(_mng.size(DataTypes.RISK_LOPA_SIMPL_BARSTUDY)>0&&computeCurrentRisk) {
            formulaWriter.append("\n/***************** RRF phase1 specification *****************/\n");

            
            Iterator<? extends Logical> i=_mng.iterator(DataTypes.RISK_LOPA_SIMPL_BARSTUDY);
            
            // Groups the flagged bar-study LOPAs by their RRF name, so LOPAs sharing Name and ER
            // state are ORed into one equation. The HashMap leaves the order of the groups
            // unspecified.
            Map<String,List<ILopa>> groups=new HashMap<String,List<ILopa>>();
            while(i.hasNext()) {
            	DLogLopaSimplBarStudy log=(DLogLopaSimplBarStudy)i.next();
            	if(!log.matchFlag(4L))
            		continue;
            	
            	String eid=getVariableNameRRF(log);
            	List<ILopa> lopas=groups.get(eid);
            	if(lopas==null) {
            		lopas=new ArrayList<ILopa>();
            		groups.put(eid, lopas);
            	}
            	lopas.add(log);
            }
            
            for(Map.Entry<String,List<ILopa>> entry:groups.entrySet()) {
            	printEquationRRF(entry.getKey(),entry.getValue(),formulaWriter,lawsAndParameterWriter,computationOpts);	
            }
        }

        //Barrier Solicitation
        formulaWriter.append("\n/**************** Barrier sollicitation *********************/\n");

        Iterator<? extends Logical> i=getMngOfDoc().iterator(DataTypes.ETREE_BARRIER_LAWS);
        
        // Phase-1 solicitation equations are all written before the phase-2 ones, and the iterator
        // is re-created for the second pass.
        if(computeCurrentRisk) {
	        while(i.hasNext()) {
	        	ELogBarrierLaw log=(ELogBarrierLaw)i.next();
	            if(log.matchFlag(4L))
	                printEquationSolBarrier(log,DAGVAR_PHASE1,formulaWriter,lawsAndParameterWriter,computationOpts);
	        }
        }
        
        i=getMngOfDoc().iterator(DataTypes.ETREE_BARRIER_LAWS);
        while(i.hasNext()) {
        	ELogBarrierLaw log=(ELogBarrierLaw)i.next();
            if(log.matchFlag(4L))
                printEquationSolBarrier(log,DAGVAR_PHASE2,formulaWriter,lawsAndParameterWriter,computationOpts);
        }
        
        // Data : CCF, Pbc, etc  
        BooleanManagerUtils.printCommonData(_mng,formulaWriter,lawsAndParameterWriter,computationOpts,evaluateExpression);
    }

    /**
     * Returns true as soon as one scenario element lacks 4L; an empty scenario gives false.
     */
    private boolean isLopaToIgnore(DLogLopaDetailed lopa) {
        for(Logical log: lopa.getScenario()) {
            if(!log.matchFlag(4L)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only logicals that already carry 4L get the bit; the others are left unchanged.
     */
    private void flagDagForSilAssignment(long flag) {
    	Iterator<? extends Logical> it=getMngOfDoc().iterator();
        while(it.hasNext()) {
        	Logical log=it.next();
            if(log.matchFlag(4L))
            	log.incFlagBin(flag);
        }
    }

    /**
     * Clears 8L on every document logical, undoing flagDagForSilAssignment.
     */
    private void resetFlagSilAssignment() {
    	Iterator<? extends Logical> it=getMngOfDoc().iterator();
        while(it.hasNext()) {
        	Logical log=it.next();
        	log.resetFlagBin(8L);
        }
    }
    
    /**
     * Prints consequences and barrier laws, then the states, state nodes, barrier nodes and links
     * of _mng that carry flagToMatch. For the 8L pass, consequences and barrier laws come from the
     * document manager, the same set on which flagDagForSilAssignment set 8L.
     */
    private void printDag(Appendable formulaWriter,
            Appendable lawsAndParameterWriter,
            EvaluateHelper evaluator,
            boolean evaluate,
            EngineManager engine,
            OptionsToolsInterface computationOpts,
            long flagToMatch) throws IOException {
    	if(flagToMatch==8L) {
    		ETreeComputeHelper.printConsequence(getMngOfDoc(), formulaWriter, lawsAndParameterWriter, flagToMatch);
    		ETreeComputeHelper.printBarrierLaws(getMngOfDoc(), formulaWriter,
            		lawsAndParameterWriter,evaluator,evaluate,engine,computationOpts,flagToMatch);
    	}else {
    		ETreeComputeHelper.printConsequence(_mng, formulaWriter, lawsAndParameterWriter, flagToMatch);
    		ETreeComputeHelper.printBarrierLaws(_mng, formulaWriter,
            		lawsAndParameterWriter,evaluator,evaluate,engine,computationOpts,flagToMatch);
    	}

        if(_mng.size(DataTypes.RISK_STATE)>0) {
            formulaWriter.append("\n/* States specifications */\n");

            Iterator<? extends Logical> i=_mng.iterator(DataTypes.RISK_STATE);
            while(i.hasNext()) {
                DLogState log=(DLogState)i.next();
                if(log.matchFlag(flagToMatch))
                    log.printEquation(formulaWriter,lawsAndParameterWriter,evaluator,evaluate,engine,computationOpts);
            }

            i=_mng.iterator(DataTypes.RISK_STATE_NODE);
            // A state node is told false only if an earlier node of the same state was FORCED. So
            // the first node of each state, and any node after non-forced ones, gets true.
            Set<DLogState> statesTreated=new HashSet<DLogState>();
            while(i.hasNext()) {
                DLogStateNode log=(DLogStateNode)i.next();
                if(log.matchFlag(flagToMatch)) {
                    log.printEquation(formulaWriter,
                            lawsAndParameterWriter,
                            evaluator,
                            evaluate,
                            engine,
                            computationOpts,
                            !statesTreated.contains(log.getState()));
                    // ne pas exporter l'arbre de panne etat si c'est une action forcee
                    if(log.getProperty("BehaviorState")==StateBehavior.FORCED)
                        statesTreated.add(log.getState());
                }
            }
        }

        if(_mng.size(DataTypes.RISK_BARRIER_NODE)>0) {
            formulaWriter.append("\n/* Barriers specifications */\n");

            Iterator<? extends Logical> i=_mng.iterator(DataTypes.RISK_BARRIER_NODE);
            while(i.hasNext()) {
                DLogBarrierNode log=(DLogBarrierNode)i.next();
                if(log.matchFlag(flagToMatch))
                    log.printEquation(formulaWriter);
            }
        }

        if(_mng.size(DataTypes.RISK_LINK)>0) {
            formulaWriter.append("\n/* Links specifications */\n");

            Iterator<? extends Logical> i=_mng.iterator(DataTypes.RISK_LINK);
            while(i.hasNext()) {
                DLogLink log=(DLogLink)i.next();
                if(log.matchFlag(flagToMatch))
                    log.printEquation(formulaWriter,lawsAndParameterWriter,evaluator,evaluate,engine,computationOpts);
            }
        }
    }

    /**
     * Joins the barriers with " & " and adds parentheses only for two or more. For example, [b1,
     * b2] gives (b1 & b2), [b1] gives b1, and an empty list writes nothing.
     */
    private void printEquationBARSListe(Appendable formulaWriter, List<IBarrier> barriers,OptionsToolsInterface computationOpts) throws IOException {
        if (!barriers.isEmpty()) {
            if (barriers.size() > 1)
                formulaWriter.append("(");
            for (Iterator<IBarrier> it=barriers.iterator();it.hasNext();) {
                IBarrier b=it.next();
                b.printEquation(formulaWriter, computationOpts);
                if (it.hasNext())
                    formulaWriter.append(" & ");
            }
            if (barriers.size() > 1)
                formulaWriter.append(")");
        }
    }
    
    /**
     * Writes one named equation, such as SIMPL_X_BARS_EXISTING := (b1 & b2);, and nothing at all
     * for an empty list.
     */
    private void printEquationBARS(Appendable formulaWriter,String pref,ILopa lopa,String suff,List<IBarrier> barriers,OptionsToolsInterface computationOpts) throws IOException {
        if (!barriers.isEmpty()) {
            formulaWriter.append(getVariableName(pref,lopa,suff));
            formulaWriter.append(" := ");
            printEquationBARSListe(formulaWriter,barriers,computationOpts);
            formulaWriter.append(";\n");
        }
    }
    
    /**
     * Writes the EXISTING and TOSTUDY sub-equations only when the LOPA asks for them, then _BARS
     * as the AND of both groups. A group that has no sub-equation is written out in full instead
     * of referenced. With existing [b1] referenced and to-study [b2, b3] inlined, the result is
     * SIMPL_X_BARS := (SIMPL_X_BARS_EXISTING & (b2 & b3)); with quoted names. With no barrier of
     * either type, nothing is written.
     */
    private void printEquationBARS(ILopa lopa,String prefixe,Appendable formulaWriter,Appendable lawsAndParamsWriter,OptionsToolsInterface computationOpts,boolean withForcedNode) throws IOException {
        List<IBarrier> existing = lopa.getBarriers(ELogBarrierLaw.BarrierType.EXISTING);
        List<IBarrier> toStudy = lopa.getBarriers(ELogBarrierLaw.BarrierType.TOSTUDY);
        
        if(existing.isEmpty()&&toStudy.isEmpty())
            return;
        
        // barrieres existantes et a etudier
        if(lopa.withDagBarsExisting())
            printEquationBARS(formulaWriter,prefixe,lopa,VARNAME_BARS_EXISTING,existing,computationOpts);
        if(lopa.withDagBarsToStudy())
            printEquationBARS(formulaWriter,prefixe,lopa,VARNAME_BARS_TOSTUDY,toStudy,computationOpts);
        // BARS=bars_existing&bars_tostudy
        formulaWriter.append(getVariableName(prefixe,lopa,VARNAME_BARS));
        formulaWriter.append(" := (");
        if(!existing.isEmpty()) {
        	if(lopa.withDagBarsExisting())
	            formulaWriter.append(getVariableName(prefixe,lopa,VARNAME_BARS_EXISTING));
        	else 
        		printEquationBARSListe(formulaWriter,existing,computationOpts);
        }
        if(!toStudy.isEmpty()) {
            if(!existing.isEmpty())
                formulaWriter.append(" & ");
            if(lopa.withDagBarsToStudy())
            	formulaWriter.append(getVariableName(prefixe,lopa,VARNAME_BARS_TOSTUDY));
        	else 
        		printEquationBARSListe(formulaWriter,toStudy,computationOpts);
        }
        formulaWriter.append(");\n");
    }

    /**
     * Writes the barrier equations first, then the scenarios. Phase 1 ANDs the CI state's _P1 name
     * with _BARS_EXISTING; phase 2 ANDs its phase-2 name with _BARS. For a simplified LOPA X with
     * ER CI state S and one existing barrier, phase 1 gives SIMPL_X_SCENARIO_P1 := (S_P1 &
     * SIMPL_X_BARS_EXISTING);.
     */
    private void printEquationLopa(ILopa lopa,String prefix,Appendable formulaWriter,Appendable lawsAndParamsWriter,OptionsToolsInterface computationOpts,boolean withForcedNode,boolean phase2Only) throws IOException {
        printEquationBARS(lopa,prefix,formulaWriter,lawsAndParamsWriter,computationOpts,withForcedNode);
        List<IBarrier> all=lopa.getBarriers(null);
        List<IBarrier> existing = lopa.getBarriers(ELogBarrierLaw.BarrierType.EXISTING);
        // Phase 1: SCENARIO_P1 = CI + BARS_EXISTING
        if(lopa.withDagScenarioP1()&&!phase2Only) {
            formulaWriter.append(getVariableName(prefix,lopa,VARNAME_SCENARIO+DAGVAR_PHASE1));
            formulaWriter.append(" := (");
            formulaWriter.append(getVariableName(DAGVAR_PHASE1,lopa.getCIState()));
            if(!existing.isEmpty()) {
                formulaWriter.append(" & ");
                formulaWriter.append(getVariableName(prefix,lopa,VARNAME_BARS_EXISTING));
            }
            formulaWriter.append(");\n");
        }
        // Phase 2: etat, scenario := sequence+barrieres
        formulaWriter.append(getVariableName(prefix,lopa,VARNAME_SCENARIO));
        formulaWriter.append(" := (");
        formulaWriter.append(getVariableName(DAGVAR_PHASE2,lopa.getCIState()));
        // _BARS is referenced only when getBarriers(null) is non-empty; otherwise the scenario is
        // the CI state alone in parentheses.
        if(!all.isEmpty()) {
            formulaWriter.append(" & ");
            formulaWriter.append(getVariableName(prefix,lopa,VARNAME_BARS));
        }
        formulaWriter.append(");\n");
    }

    /**
     * ORs the phase-1 scenarios of the group, always with the SIMPL_ prefix. A group over X and Y
     * gives RRF_G_E := (SIMPL_X_SCENARIO_P1 | SIMPL_Y_SCENARIO_P1);. eid arrives already quoted
     * from getVariableNameRRF.
     */
    private void printEquationRRF(String eid,List<ILopa> lopas,Appendable formulaWriter,Appendable lawsAndParamsWriter,OptionsToolsInterface computationOpts) throws IOException {
        formulaWriter.append(eid);
        formulaWriter.append(" := (");
        Iterator<ILopa> it = lopas.iterator();
        while(it.hasNext()) {
            ILopa lopa = it.next();
            formulaWriter.append(getVariableName(VARNAME_LOPA_SIMPLIFIED, lopa,VARNAME_SCENARIO +DAGVAR_PHASE1));
            if (it.hasNext())
                formulaWriter.append(" | ");
        }
        formulaWriter.append(");\n");
    }

    /**
     * ORs the phase names of the barrier nodes that use this law as BarrierIntern and carry 4L,
     * for example SOL_B1_P1 := (N1_P1 | N2_P1);. The text is buffered and written only if at least
     * one user matched. The parentheses depend on the number of users, not on how many matched.
     */
    private void printEquationSolBarrier(ELogBarrierLaw log,String phase, Appendable formulaWriter,
            Appendable lawsAndParamsWriter,OptionsToolsInterface computationOpts) throws IOException {
        Collection<DLogBarrierNode> users=log.getParentUsers(DLogBarrierNode.class,"BarrierIntern");
        if(users.isEmpty())
            return;

        StringBuilder sb=new StringBuilder();
        sb.append(getVariableName(VARNAME_SOL,phase,log.getExport()));
        sb.append(" := ");
        if(users.size()>1)
            sb.append("(");
        boolean appended=false;
        for(Iterator<DLogBarrierNode>it=users.iterator();it.hasNext();) {
            DLogBarrierNode parent=it.next();
            if(parent.matchFlag(4L)) {
                if(appended)
                    sb.append(" | ");

                sb.append(getVariableName(phase,parent.getExport()));
                appended=true;
            }
        }
        if(users.size()>1)
            sb.append(")");

        sb.append(";\n");

        if(appended)
            formulaWriter.append(sb.toString());
    }
}
