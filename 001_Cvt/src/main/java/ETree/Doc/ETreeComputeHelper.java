package ETree.Doc;

import Bool.AraliaOptions;
import Bool.Computation.BDDNodeWithDescTarget;
import Bool.Computation.BoolComputeHelper;
import Bool.Computation.CaseAnalysisWithDags;
import Bool.Computation.ComputationTarget;
import Bool.Doc.BooleanManagerUtils;
import Bool.Doc.DagVariable;
import Bool.Doc.LogConsequence;
import Bool.Indexing.ManagerIndexor;
import Bool.Law.ArlLawManager;

import Computation.Case.CAParams;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import ETree.Res.ResETree;

import Moca.Computation.MocaEngineManager;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.Iterator;

/**
 * Helper de calcul pour les arbres d'événements (Event Tree).
 */
public class ETreeComputeHelper extends BoolComputeHelper
{
	/**
	 * Instantiates a new compute helper.
	 * @param mng the mng
	 */
	public ETreeComputeHelper(ETreeManager mng)
	{
		super(mng);
	}
	
	/**
	 * Write external file(s) to be used for the computation.
	 * Arnica implementation is to write a single symbolic file to be used by the algebric post treatment.
	 * @param ca the CaseAnalysis
	 * @param wr the wr
	 * @throws IOException Signal writing error 
	 * @throws GrifException 
	 */
	@Override
	public void writeDataEngine(CaseAnalysis ca, Appendable wr) throws IOException, GrifException
	{
		String engineID = ca.getEngineID();
	
		// For this engine, DAG parts are printed with cleaning disabled, merged into the full DAG,
		// then written. The order matters because the merge needs the printed parts.
		if (engineID.equals("arnica"))
		{
			printDagOnCaseAnalysis(ca, /*AllNodes*/false, /*disableClean*/true);			
			((CaseAnalysisWithDags)ca).mergeDagPartsToFullDag();
			((CaseAnalysisWithDags)ca).mergeDagParts(wr);
		}

		if (engineID.equals("moca"))
		{
			// Exception to signal that the file to be written is an engine data file instead of a data model one
			throw new IOException("Not supported");
		}
	}

	/**
	 * Compute index order.
	 * @param opts the opts
	 */
	@Override
	public void computeIndexOrder(OptionsToolsInterface opts)
	{
		ManagerIndexor.computeETreeIndex((ETreeManager)getDataManager(), opts, false, 1);		
	}	

	@Override
	public boolean verifyModel(CaseAnalysis ca, GRIFMessages sb)
	{
    	// Traite le cas d'un document vide
    	if (_mng.isEmptyManager() && !_mng.isManagerOfTheDoc())
            return true;  
		
        String engineID = ca.getEngineID();

        if (engineID.equals("arnica"))
        {
        	CAParams options = ca.getParams();

	        // When type 44 items exist, both the Aralia Probaw and Mean options must be set, or
	        // verification stops with an error.
	        if (this.getMngOfDoc().size(DataTypes.CONSEQUENCES)>0)
	        { // detection de portes Ufi
            	boolean ufi = options.isProperty("Aralia","Probaw");
            	boolean meanProba = options.isProperty("Aralia","Mean");

            	if (!ufi || !meanProba)
            	{	sb.addError(ResETree.getString("VERIFY_COMPUTE_OPTIONS")); 
	            	return false;
            	}
	        }

	        if (!verifyHeuristic(ca,sb))
		        return false;
	        
	        if (!verifyInitiators(ca.getParams(),sb))
		        return false;
        }

        return super.verifyModel(ca,sb);
	}

	@Override
	protected boolean verifyInitiators(OptionsToolsInterface opts, GRIFMessages err)
	{
        // Initiators are checked only when w-factors are computed. Any warning then fails the
        // check, including warnings added by earlier checks.
        boolean withUFI = 
        	(Boolean)opts.getProperty("Aralia","Probaw") || 
        	AraliaOptions.withWForCuts(opts);

        if (!withUFI)
        	return true;

        if (_mng==null)
            return false;
        
        Iterator<Logical> it = (Iterator<Logical>)_mng.iterator(DataTypes.ETREE_INITIAL_EVTS);
        
        while (it.hasNext())
        {
            Logical log = it.next();
            verifyInitiators(opts, err,log);
        }

        return !err.containsWarnings();
	}
	
	/**
	 * Create connection map: which data type should be exported, which as non-essential information, which as cut-set information.
	 * @param ca the CaseAnalysis
	 */
	@Override
	public void createConnectionMap(CaseAnalysis ca)
	{	
		BooleanManagerUtils.createStandardDataConnectionMap(ca, _mng);		
		BooleanManagerUtils.createWithCCFConnectionMap(ca, _mng, 48);
		
		// The standard and CCF maps are built for every engine. Only these two engine IDs add
		// their own connections.
		if (ca.getEngineID().equals("arnica"))
	    {
	        BooleanManagerUtils.createConnectionMap(ca, _mng,DataTypes.ETREE_BARRIER_LAWS);
	        BooleanManagerUtils.createConnectionMap(ca, _mng,DataTypes.MATRIX_MODELS);
	        BooleanManagerUtils.createConnectionMap(ca, _mng,DataTypes.CONSEQUENCES);
	        BooleanManagerUtils.createConnectionMap(ca, _mng,DataTypes.ETREE_SEQUENCES);
	        BooleanManagerUtils.createConnectionMap(ca, _mng,DataTypes.ETREE_INITIAL_EVTS);
	        BooleanManagerUtils.createConnectionMap(ca, _mng,DataTypes.ETREE_LINKS);
	    }
		else if (ca.getEngineID().equals("moca"))
	    {
	    	boolean allNodes = ca.getParams().isProperty("Moca", "CompAllNodes");
	    	
	    	// Des liaisons addInformation pour le calcul de la probabilité des branches 
    		Iterator<? extends Logical> it = _mng.iterator(DataTypes.ETREE_SEQUENCES,DataTypes.CONSEQUENCES);
    		
	    	while (it.hasNext())
	        {
	            Logical logical = it.next();
	    		ca.addConnection(100,getMocaVariableName(logical, "UnAvail."),logical);
	    		ca.addConnection(100,getMocaVariableName(logical, "UnReliab."),logical);
	        }
	    	
    		if (allNodes)
    		{
    			// All initiators, final nodes
	    		it = getMngOfDoc().iterator(DataTypes.ETREE_INITIAL_EVTS,DataTypes.ETREE_LINKS);
	    		
		    	while (it.hasNext())
		        {
		            Logical logical = it.next();
		    		ca.addConnection(100,getMocaVariableName(logical, "UnAvail."),logical);
		    		ca.addConnection(100,getMocaVariableName(logical, "UnReliab."),logical);
		        }
    		}
	    }		
	}

	@Override
	public String getMocaVariableName(Logical log, String mocaPreffix)
	{
		// Prefix joined directly to the name, then quoted. For example, "UnAvail." with name S1
		// gives a quoted "UnAvail.S1".
		StringBuffer sb = new StringBuffer();
		sb.append(mocaPreffix);
		sb.append(log.getProperty("Name"));
		
		return MocaEngineManager.quote(sb.toString());
	}
	
	// ==========================================
	// Construction et utilisation de targets
	// ==========================================

	/**
	 * Cree un target (basé sur une formule DAG) à l'issue d'un calcul.
	 * @param ca the CaseAnalysis
	 * @param dataType the data type
	 * @param engineID the engine ID
	 * @param onComputedDoc true to search on the computed document
	 * @return le target, ou null
	 */
	@Override
	public CATarget createTarget(CaseAnalysis ca, int dataType, String engineID, boolean onComputedDoc)
	{
		if (ca.getEngineID().equals("arnica"))
		{	// Find the desired item
			// Lookup order is type 43, then 40, then 42. The first match wins and other types fall
			// through to common data.
			Logical existingLog = ca.getLogical(Integer.valueOf(43),engineID,onComputedDoc);
			
			if (existingLog==null)
				existingLog = ca.getLogical(Integer.valueOf(40),engineID, onComputedDoc);
			if (existingLog==null)
				existingLog = ca.getLogical(Integer.valueOf(42),engineID,onComputedDoc);
			
			if (existingLog!=null)
				return new BDDNodeWithDescTarget(existingLog, engineID);
			
			// suite a traiter avec les evenements en commun
			return BooleanManagerUtils.createTargetForAlbiziaCommonData(ca,dataType,engineID,onComputedDoc);
		}
		else if (ca.getEngineID().equals("moca"))
		{
	    	return BooleanManagerUtils.createTargetForMoca(ca,dataType,engineID,onComputedDoc);
	    }
		
	    // Any other engine gets no target.
	    return null;
	}

	// =============================================================
	// Raw dataflow output and solving environment for computations 
	// =============================================================

	/**
	 * Output laws in algebric format.
	 * @param engine the engine
	 * @param opts the opts
	 * @param formulaWriter Generated list of formulata 
	 * @param lawsAndParameterWriter Laws and parameters
	 * @param evaluateExpression true to evaluate expressions
	 * @throws IOException Signal writing error
	 */
	@Override
	public void printDag(	EngineManager engine,
							OptionsToolsInterface opts,
							Appendable formulaWriter, 
							Appendable lawsAndParameterWriter,
							boolean evaluateExpression) throws IOException
	{
		// Writing order: consequences, sequences, links, barrier laws, link laws, initiator laws,
		// node-barrier laws, then common data. Only items flagged 4 are written.
		lawsAndParameterWriter.append("\n/* Laws specification */\n");
		printConsequence(_mng,formulaWriter, lawsAndParameterWriter, 4L);

		if (_mng.size(DataTypes.ETREE_SEQUENCES)>0)
		{
			formulaWriter.append("\n/* Sequences specification */\n");
			
			Iterator i = _mng.iterator(DataTypes.ETREE_SEQUENCES);
			
			while (i.hasNext())
			{
				ELogSequence log = (ELogSequence)i.next();

				if (log.matchFlag(4L))
					log.printEquation(formulaWriter,lawsAndParameterWriter);
			}
		}
		
		if (_mng.size(DataTypes.ETREE_LINKS)>0)
		{ 
			formulaWriter.append("\n/* links specification */\n");
			
			Iterator i = _mng.iterator(DataTypes.ETREE_LINKS);
			
			while (i.hasNext())
			{
				ELogLink log = (ELogLink)i.next();
			
				if (log.matchFlag(4L))
					log.printEquation(formulaWriter,lawsAndParameterWriter);
			}
		}
		
		// Output of barrier laws
		EvaluateHelper evaluator = ArlLawManager.getEvaluator(_mng); 
		printBarrierLaws(_mng,formulaWriter,lawsAndParameterWriter,evaluator,evaluateExpression,engine,opts, 4L);

		Iterator i = _mng.iterator(DataTypes.ETREE_LINKS);

    	while (i.hasNext())
        {
            ELogLink log = (ELogLink)i.next();

            if (log.matchFlag(4L))
            	log.printLawEquation(formulaWriter,lawsAndParameterWriter,evaluator,evaluateExpression,engine,opts);
        }
    	
    	Iterator initEvtIt = _mng.iterator(DataTypes.ETREE_INITIAL_EVTS);

    	while (initEvtIt.hasNext())
        {
            ELogInitEvt log = (ELogInitEvt)initEvtIt.next();

            if (log.matchFlag(4L))
            	log.printLawEquation(formulaWriter,lawsAndParameterWriter,evaluator,evaluateExpression,engine,opts);
        }
    	
    	Iterator nodeBarrierIt = _mng.iterator(DataTypes.ETREE_NODES);

    	while (nodeBarrierIt.hasNext())
        {
            ELogNodeBarrier log = (ELogNodeBarrier)nodeBarrierIt.next();

            if (log.matchFlag(4L))
            	log.printLawEquation(formulaWriter,lawsAndParameterWriter,evaluator);
        }
    	
    	// Output of common data
    	BooleanManagerUtils.printCommonData(_mng, formulaWriter, lawsAndParameterWriter, opts, evaluateExpression);
	}
	
	/** 
	 * Output of consequence equations.
	 * @param mng the mng
	 * @param formulaWriter the formula writer
	 * @param lawsAndParamsWriter the laws and params writer
	 * @param flagToMatch flag the consequences must match
	 * @throws IOException Signal Writing I/O error
	 */
	public static void printConsequence(DataManager mng, Appendable formulaWriter, Appendable lawsAndParamsWriter,long flagToMatch) throws IOException
	{
		// Output of consequence equation
        if (mng.size(DataTypes.CONSEQUENCES)>0)
        {
			formulaWriter.append("\n/* Consequences specification */\n");
			
			Iterator i = mng.iterator(DataTypes.CONSEQUENCES);
			
			while (i.hasNext())
			{
				LogConsequence log = (LogConsequence)i.next();

				if (log.matchFlag(flagToMatch))
					log.printEquation(formulaWriter,lawsAndParamsWriter);
			}
        }		
	}

	/**
	 * Print barrier laws.
	 * @param mng Manager to read
	 * @param formulaWriter Appendable to write the list of expression
	 * @param lawsAndParamsWriter Appendable to write the list of basic laws
	 * @param evaluator the evaluator
	 * @param evaluate the evaluate
	 * @throws IOException Signal Writing I/O error
	 */
	public static void printBarrierLaws(	DataManager mng,
			Appendable formulaWriter, 
			Appendable lawsAndParamsWriter,
			EvaluateHelper evaluator,
			boolean evaluate,
			EngineManager engine,
			OptionsToolsInterface opts, long flagToMatch) throws IOException
	{
    	Iterator i = mng.iterator(DataTypes.ETREE_BARRIER_LAWS);
		
	    while (i.hasNext())
	    {
	        ELogBarrierLaw log = (ELogBarrierLaw)i.next();
	
	        if (log.matchFlag(flagToMatch))
	        	log.printLawEquation(formulaWriter,lawsAndParamsWriter,evaluator,evaluate,engine,opts);
	    }
	}
	
	/**
	 * Initialize the list of CATrackedObject.
	 * @param ca the CaseAnalysis
	 */
	public void createETreeRiskConnexionMap(CaseAnalysis ca)
	{		
		BooleanManagerUtils.createStandardDataConnectionMap(ca, _mng);
		
		if (ca.getEngineID().equals("arnica"))
		{
	    	BooleanManagerUtils.createConnectionMap(ca, _mng,DataTypes.MATRIX_MODELS);
	        BooleanManagerUtils.createConnectionMap(ca, _mng,DataTypes.CONSEQUENCES);
	        BooleanManagerUtils.createConnectionMap(ca, _mng,DataTypes.ETREE_BARRIER_LAWS);
	        // Unlike createConnectionMap, the CCF map is added only for this engine here.
	        BooleanManagerUtils.createWithCCFConnectionMap(ca, _mng,48);
	        BooleanManagerUtils.createConnectionMap(ca, _mng,DataTypes.ETREE_SEQUENCES);
	        BooleanManagerUtils.createConnectionMap(ca, _mng,DataTypes.ETREE_INITIAL_EVTS);
	        BooleanManagerUtils.createConnectionMap(ca, _mng,DataTypes.ETREE_LINKS);
	    }
		else if (ca.getEngineID().equals("moca"))
	    {
	    	boolean allNodes = ca.getParams().isProperty("Moca", "CompAllNodes");
	    	
	    	// Des liaisons addInformation pour le calcul de la probabilité des branches 
    		Iterator<? extends Logical> it = _mng.iterator(DataTypes.ETREE_SEQUENCES,DataTypes.CONSEQUENCES);
    		
	    	while (it.hasNext())
	        {
	            Logical logical = it.next();
	    		ca.addConnection(100,getMocaVariableName(logical, "UnAvail."),logical);
	    		ca.addConnection(100,getMocaVariableName(logical, "UnReliab."),logical);
	        }
	    	
    		if (allNodes)
    		{
    			// All initiators, final nodes
	    		it = getMngOfDoc().iterator(DataTypes.ETREE_INITIAL_EVTS,DataTypes.ETREE_LINKS);
	    		
		    	while (it.hasNext())
		        {
		            Logical logical = it.next();
		    		ca.addConnection(100,getMocaVariableName(logical, "UnAvail."),logical);
		    		ca.addConnection(100,getMocaVariableName(logical, "UnReliab."),logical);
		        }
    		}
	    }	
	}
	
	// =======================
	// TARGETS	
	// =======================
	
	@Override
	public void flagDAGChildren(long flag, boolean incr, ComputationTarget target, OptionsToolsInterface opts)
	{
		switch (target)
		{
		case TARGET_ALL:
			flagUseFulDagChildren(flag,incr,opts,null,DataTypes.CONSEQUENCES);	// Conseq useful
			flagDagChildren(flag,incr,opts,null,DataTypes.ETREE_SEQUENCES);
			break;
		case TARGET_ROOT:
			flagUseFulDagChildren(flag,incr,opts,null,DataTypes.CONSEQUENCES);	// Conseq useful
			
			Iterator<? extends Logical> seqsIt = getMngOfDoc().iterator(DataTypes.ETREE_SEQUENCES);
			while (seqsIt.hasNext())
			{
				ELogSequence seq = (ELogSequence)seqsIt.next();
				
				// Only start when no preceding consequences
				if (seq.getConsequences()==null)
					seq.flagDAGChildren(flag,incr, opts);
			}			
			break;
		case TARGET_ROOT_2:
			// Every type 43 item is flagged, whatever comes before it.
			for (Object log : getMngOfDoc().logicals(DataTypes.ETREE_SEQUENCES))
				((DagVariable)log).flagDAGChildren(flag, incr, opts);
			break;
		case TARGET_OBSERVED:
		case TARGET_OBSERVED_TIME_SPENT:
		case TARGET_OBSERVED_CUTS:
			flagUseFulDagChildren(flag,incr,opts,target.getPropertyName(),DataTypes.CONSEQUENCES);	// Conseq useful
			break;
		}
	}
	
	/**
	 * Flag working children under the given data type(s), if corresponding property is set to true (or target property is null)
	 * @param flag
	 * @param incr
	 * @param opts
	 * @param propKey
	 * @param dataTypes
	 */
	protected void flagUseFulDagChildren(long flag, boolean incr, OptionsToolsInterface opts, String propKey, int ...dataTypes)
	{
		Iterator<? extends Logical> it = getMngOfDoc().iterator(dataTypes);
		while (it.hasNext())
		{
			Logical logical = it.next();
			if (!logical.isNotUseful())
			{
				if (propKey==null || logical.getBoolProperty(propKey))
					((DagVariable)logical).flagDAGChildren(flag, incr, opts);
			}
		}
	}

	// FLagging
	@Override
	public boolean flagNegativPart(long flag, boolean incr, OptionsToolsInterface opts)
	{
		Iterator<? extends Logical> links = getMngOfDoc().iterator(DataTypes.ETREE_LINKS);
		while (links.hasNext()) 
		{
			ELogLink link = (ELogLink)links.next();
			// Only links that are not bypass links and have SuccessType 0, plus node barriers with
			// efficacity other than exactly 1.0, lead into the negative part.
			if (!link.isByPassLink() && link.getLongProperty("SuccessType").longValue() == 0L)
				link.flagDAGChildren(flag, incr, opts);
		}
		
		Iterator<? extends Logical> nodes = getMngOfDoc().iterator(DataTypes.ETREE_NODES);
		while (nodes.hasNext()) 
		{
			Logical logical = nodes.next();
			if (logical instanceof ELogNodeBarrier)
			{
				double efficacity = logical.getFloatProperty("Efficacity").doubleValue();
				if (efficacity!=1.0)
					((ELogNodeBarrier)logical).flagDAGChildren(flag, incr, opts);
			}
		}
		
		// Reports true whenever any link exists, even if none was flagged.
		return getMngOfDoc().size(DataTypes.ETREE_LINKS)>0;
	}

	/**
	 * Targets offered for event trees. TARGET_OBSERVED_CUTS is handled in flagDAGChildren but is
	 * not listed here.
	 */
	private static final ComputationTarget[] COMPUTATION_TARGETS = 
	{
		ComputationTarget.TARGET_ALL,
		ComputationTarget.TARGET_ROOT_2,
		ComputationTarget.TARGET_ROOT,
		ComputationTarget.TARGET_OBSERVED,
		ComputationTarget.TARGET_OBSERVED_TIME_SPENT
	};
	
	@Override
	public ComputationTarget[] getTargets()
	{
		return COMPUTATION_TARGETS;
	}
}
