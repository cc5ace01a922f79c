package Risk.Doc;

import Bool.Computation.BoolComputeHelper;
import Bool.Doc.BoolLogCst;
import Bool.Doc.BooleanManager;
import Bool.Doc.BooleanManagerUtils;
import Bool.Doc.LogMatrixModel;
import Bool.Law.ArlLawManager;
import Bool.Parsing.BoolVerifyHelper;

import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Logical.Name.UnallowedKeys;
import Cvt.Res.ResCvt;
import Cvt.Script.ScriptMode;

import ETree.Doc.BarrierMode;
import ETree.Doc.ELogBarrierLaw;
import ETree.Doc.StateCharacter;

import Risk.Cmd.DCmdEditBarrier;
import Risk.Computation.DComputeHelper;
import Risk.DCompilHelper;
import Risk.Res.ResRisk;
import Risk.Script.DScriptMode;
import Risk.Utils.DLopaBuilder;
import Risk.Utils.DLopaBuilderCreateMode;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Logging.GRIFMessages;
import Util.Math.CvtDimension;
import Util.Math.CvtMath;
import Util.Math.RateUnit;
import Util.UniqFlag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

//=========================================================================
//  CLASSE DNetManager: gere les logicals du model d'arbre des causes
//    contient :
//        La liste de n noeuds etat-ER
//        La liste de m noeuds barriere
//        La liste de n noeuds etat-CI
//        Les liens entre etat-ER, barriere et etat-CI
//=========================================================================
public class DNetManager extends DataManager implements BooleanManager
{
	//===================================================================
	//  PRIVATE STATIC CONSTANTS
	//===================================================================
	//  Namespace of type for dag variables
	private static final Set<Integer> DAGVAR_NAMESPACE = new HashSet<Integer>(Arrays.asList(
			new Integer[] { 101, 301, 300, 48, 57, 51 } ));

	//===================================================================
	//  PRIVATE VARIABLES
	// Map<dataType, Map<typeOfBarrier, maxCount>> _maxBarriersTypeCount
	private Map<Integer, Map<ELogBarrierLaw.BarrierType, Integer>> _maxBarriersTypeCount;

	//  Helper pour la verification de la syntaxe
	private FormatLogsVerifyHelper _verifyHelper;
	//  Helper pour la compilation
	private FormatLogsCompileHelper _compiler;
	//  Helper pour le calcul
	private DComputeHelper _computeHelper;

	//  LOPA builder, registered as listener of the document's logical manager
	private final DLopaBuilder _lopaBuilder;

	//===================================================================
	//  CONSTRUCTORS
	//===================================================================
	public DNetManager(Document doc)
	{
		super(doc);

		_maxBarriersTypeCount = new HashMap<Integer, Map<ELogBarrierLaw.BarrierType,Integer>>();
		_verifyHelper = null;
		_compiler = null;
		_computeHelper = null;

		// The LOPA builder is created here but registered as a listener only in init, once a
		// document is known.
		_lopaBuilder = new DLopaBuilderCreateMode(this);

		// create() runs after the fields above are set, so it can rely on them.
		create();

	} //  Fin de DNetManager (constructeur)


	//===================================================================
	public DNetManager()
	{
		this(null);

	} //  Fin de DNetManager (constructeur)

	//===============================================================
	public void init()
	{
		super.init();

		//  Initialisation du gestionnaire de LOPAs
		if (this.getDoc()!=null)
			this.getDoc().getLogicalManager().addLogicalListener(_lopaBuilder);

	} //  Fin de init

	//===============================================================
	public void trash()
	{
		//  Desallocation du gestionnaire de LOPAs
		if (this.getDoc()!=null)
			this.getDoc().getLogicalManager().removeLogicalListener(_lopaBuilder);

		// The listener is removed before the parent is trashed, so no further logical events reach
		// the builder.
		super.trash();

	} //  Fin de trash


	//===================================================================
	//  Renvoie le nom du model
	//  IMPLEMENTATION Logical
	//===================================================================
	public String getModelName() { return "MENU_NET_RISK_MODEL"; }

	//===================================================================
	//  Renvoie le type du manager
	//  IMPLEMENTATION Logical
	//===================================================================
	public int getType() { return 12; }

	//===================================================================
	//  Controle si le type passe en parametre est associé au manager
	//  IMPLEMENTATION DataManager
	//===================================================================
	public boolean isLink(int type) { return type==DataTypes.RISK_LINK; }

	//===================================================================
	//  Gets the type of the Link associated with the given logical type.
	//  IMPLEMENTATION DataManager
	//===================================================================
	public int getLinkDataType(int mngType) { return 302; }

	//===================================================================
	//  Gets the types used in DagVar namespace.
	//  IMPLEMENTATION DataManager
	//===================================================================
	public Set<Integer> getDataTypesInDagVarNameSpace(){ return DAGVAR_NAMESPACE; }

    //===================================================================
	//  Gets the types under same namespace as the given dataType.
	//  IMPLEMENTATION SolManager
	//===================================================================
	public Set<Integer> getDataTypesOfSameNamespace(int dataType)
	{
		//  Gestion des differentes namespace:
		if (DAGVAR_NAMESPACE.contains(dataType)) return DAGVAR_NAMESPACE;

		return super.getDataTypesOfSameNamespace(dataType);
	}

	//===================================================================
	//  Controle si le manager contient au moins une donnée.
	//===================================================================
	public boolean isEmptyManager()
	{
		// Emptiness is judged on type 303 only, the type iterated as detailed LOPAs in getLopas.
		return size(DataTypes.RISK_LOPA_DETAILED)==0;

	}	//  Fin de isEmptyManager

	//===================================================================
	//  Verifie les elements des logicals
	//  IMPLEMENTATION DataManager
	//===================================================================
	public boolean verifyLogicals(Collection<Logical> logs, GRIFMessages mess, OptionsToolsInterface opts)
	{
		boolean result = true;

        //  Check coherence between CI and ER
        result &= verifyCIwithER(logs, mess, opts);

        //  Check outgoing links of barrier and state nodes
        result &= isCorrectLinks(logs, mess, opts);

        //  Check DAG (directed acyclic graph)
        result &= isCloseDAG(logs, mess);

        //  Verification uniquement lorsqu'il s'agit de la verification des logicals
        //    du document associe a ce manager
        if (!this.isManagerOfTheDoc())
        	return result;

        //  Verifie les elements applicatifs
        result &= super.verifyLogicals(logs, mess, opts);

        //  Verifie les elements booleens
        result &= BooleanManagerUtils.verifyLogicals(logs, this, mess, opts);

		return result;

	}	//  Fin de verifyLogicals

	//===================================================================
	/*
     *  Check DAG (directed acyclic graph)
     */
    //===================================================================
    private boolean isCloseDAG(Collection<Logical> logs, GRIFMessages mess)
    {
    	boolean result = true;

        //  Initialisations
        setFlagLogicals(0);

        //  Pour chaque noeud d'etat sans parent:
        Collection<Logical> nodes = getConcernedLogicals(logs, DataTypes.RISK_STATE_NODE);
        for (Iterator<Logical> it = nodes.iterator(); it.hasNext();)
        {
        	DLogStateNode log = (DLogStateNode)it.next();

            //  Ignore les noeuds qui ont un parent
            if (log.getCountPrev()!=0)
            	continue;

            //  Flag DAG children and search loop
            List<Logical> listLogs = new ArrayList<Logical>();
            // Two distinct flags mark nodes entered and nodes finished during the walk; findLoop
            // returns false when a loop is found and fills listLogs with its logicals.
            long in = UniqFlag.get();
            long out = UniqFlag.get();
            if (!log.findLoop(listLogs, in, out))
            {
            	//  Pour un affichage dans l'ordre des logicals en boucle
            	Collections.reverse(listLogs);
            	GRIFMessageLog.addLogicalError(mess, listLogs.get(0), ResCvt.getString("VERIFY_LOOP")+"\n"+logs.toString());
            	return false;
            }
        }

        return result;

    }	//  Fin de isCloseDAG

    //===================================================================
    /*
     *  Check coherence between CI and ER :
     *   Each CI state node without parent must reach at least one dangerous ER state node
     */
    //===================================================================
    private boolean verifyCIwithER(Collection<Logical> logs, GRIFMessages mess, OptionsToolsInterface opts)
    {
    	boolean isCorrect = true;
    	List<DLogStateNode> srcs = new ArrayList<DLogStateNode>();
        List<DLogStateNode> tgts = new ArrayList<DLogStateNode>();

    	//  Noeuds d'etat sources (CI) et cibles (ER dangereux)
        Collection<Logical> nodes = getConcernedLogicals(logs, DataTypes.RISK_STATE_NODE);
        for (Iterator<Logical> it = nodes.iterator(); it.hasNext();)
        {
        	DLogStateNode log = (DLogStateNode)it.next();
            DLogState state = log.getState();
            if (state==null) continue;

            //  Source or Target
            if (log.getCountPrev()==0)
            {
                if (state.isCI())	srcs.add(log);
            }
            else
            {
                if ( state.getProperty("Character")==StateCharacter.DANGEROUS)
                    tgts.add(log);
            }
        }

        //  Verify coherence between CI and dangerous ER
        for (DLogStateNode src : srcs)
        {
            // A fresh flag per source makes the test below see only the nodes reached from this
            // source, not flags left by a previous one.
            long flag = UniqFlag.get();
            src.flagDAGParent(flag, false, true);
            boolean withEr = false;
            for (DLogStateNode tgt : tgts)
            {
                // A target carrying this flag is reachable from the source; a source reaching no
                // target gets its own message, so every faulty CI is listed.
                if (tgt.getFlag()==flag)
                {
                    withEr = true;
                    break;
                }
            }
            if (!withEr)
            {
            	mess.addMessage(new GRIFMessageLog(src, ResRisk.getString("VERIFY_NODE_SRC_WITHOUT_ER")));
                isCorrect = false;
            }
        }

        return isCorrect;

    }	//  Fin de verifyCIwithER

	//===================================================================
	/*
     *  Check outgoing links of barrier nodes and state nodes
     *  (success/failure counts and probability coefficients)
     */
    //===================================================================
    private boolean isCorrectLinks(Collection<Logical> logs, GRIFMessages mess, OptionsToolsInterface opts)
    {
        boolean isCorrect = true;

        // Each barrier node is checked on its outgoing links: at most one success link, and
        // failure coefficients that sum to 1 when any are given.
        Collection<Logical> nodes = getConcernedLogicals(logs, DataTypes.RISK_BARRIER_NODE);

        for (Iterator<Logical> it = nodes.iterator(); it.hasNext();)
        {
            DLogBarrierNode barr = (DLogBarrierNode)it.next();
            int countSuccess = 0;
            int countFailure = 0;
            //  Count of failure outgoing edges with an associated coefficent
            int countFailWithCoeff = 0;
            double sumCoeff = 0.;
            List<LogLink> outLinks = barr.getOutLinks();
            for (LogLink lk : outLinks)
            {
                DLogLink outlink = (DLogLink)lk;
                if (outlink.getBoolProperty("Success"))
                	countSuccess++;
                else
                {
                	// A failure link with no coefficient counts as 1, so two failure links without
                	// coefficients give a sum of 2 and are reported unless the node is in BARRIER
                	// mode and the sum is 0.
                	countFailure++;
                	if (!outlink.hasProba())
                		sumCoeff += 1.;
                	else
                	{
                		countFailWithCoeff++;
                		sumCoeff += outlink.getProba();
                	}
                }
            }

            if (!barr.getBarrierMode().equals(BarrierMode.BARRIER))
            {
                if (outLinks.size()>2)
                {
                	mess.addMessage(new GRIFMessageLog(barr, Level.SEVERE, ResRisk.getString("VERIFY_LINK_MORE_THAN_TWO") ));
                    isCorrect = false;
                }
                if ((countSuccess>1)||(countFailure>1))
                {
                	mess.addMessage(new GRIFMessageLog(barr, Level.SEVERE, ResRisk.getString("VERIFY_LINK_ONE_SUCCESS_ONE_FAILURE") ));
                    isCorrect = false;
                }
                // A sum of exactly 0 is accepted because it can only come from no failure links at
                // all; any other sum must equal 1 within CvtMath tolerance, e.g. 0.3 + 0.7 passes
                // and 0.3 + 0.6 fails.
                if ((sumCoeff!=0.)&&(!CvtMath.equalsDouble(sumCoeff, 1.)))
                {
                	mess.addMessage(new GRIFMessageLog(barr, Level.SEVERE, ResRisk.getString("VERIFY_LINK_FAILURE_COEFFS_SUM") ));
                    isCorrect = false;
                }
            }
            else if ((sumCoeff!=0.)&&(!CvtMath.equalsDouble(sumCoeff, 1.)))
            {
            	mess.addMessage(new GRIFMessageLog(barr, Level.SEVERE, ResRisk.getString("VERIFY_LINK_FAILURE_COEFFS_SUM") ));
                isCorrect = false;
            }

            if (countSuccess>1)
            {
            	mess.addMessage(new GRIFMessageLog(barr, Level.SEVERE, ResRisk.getString("VERIFY_LINK_SUCCESS_ONE") ));
                isCorrect = false;
            }

            // Coefficients must be given on none, two or three failure links; a single coefficient
            // or four or more are rejected.
            if ((countFailWithCoeff!=0)&&(countFailWithCoeff!=2)&&(countFailWithCoeff!=3))
            {
            	mess.addMessage(new GRIFMessageLog(barr, Level.SEVERE, ResRisk.getString("VERIFY_LINK_FAILURE_COEFFS_COUNT") ));
                isCorrect = false;
            }
        }

        // This loop runs over every state node of the manager, not only those in logs, so the
        // check does not depend on which logicals were passed in.
        for (Iterator<Logical> it = (Iterator<Logical>)this.iterator(DataTypes.RISK_STATE_NODE); it.hasNext(); )
        {
            DLogStateNode state = (DLogStateNode)it.next();
            List<LogLink> links = state.getOutLinks();
            //  This state is not the source of any arrows.
            if (links.isEmpty())
                continue;
            boolean withProba = false;
            boolean withNeg = false;
            double prob = 0;
            int count = 0;
            for (LogLink link : links)
            {
                DLogLink dLink = (DLogLink)link;
                if (dLink.hasProba())
                {
                    withProba = true;
                    prob += dLink.getProba();
                    count++;
                }
                if (dLink.getBoolProperty("Negate"))
                    withNeg = true;

                // Once a coefficient has been seen, any later link without one is an error; a link
                // without a coefficient seen before the first one is caught by the count test
                // below.
                if (withProba && !dLink.hasProba())
                {
                	mess.addMessage(new GRIFMessageLog(state, Level.SEVERE, ResRisk.getString("VERIFY_LINK_FAILURE_COEFFS_SUM") ));
                    isCorrect = false;
                    break;
                }
            }

            // After the first error, the remaining state nodes are skipped here, and the breaks
            // below stop the loop, so at most one state message is added.
            if (!withProba || !isCorrect)
                continue;

            // All outgoing links must carry a coefficient and the coefficients must sum to 1, e.g.
            // 0.5 + 0.5 on two links.
            if (!CvtMath.equalsDouble(prob, 1.) || (withProba && count != links.size()))
            {
                // the sum of coeff is not equal to 1 or at least one coeff is missing
                mess.addMessage(new GRIFMessageLog(state, Level.SEVERE, ResRisk.getString("VERIFY_LINK_FAILURE_COEFFS_SUM") ));
                isCorrect = false;
                break;
            }
            else
            {
                // A negated link cannot be mixed with probability coefficients on the same state
                // node.
                if (withNeg && withProba)
                {
                    mess.addMessage(new GRIFMessageLog(state, Level.SEVERE, ResRisk.getString("VERIFY_LINK_PROBA_AND_NEGATIF") ));
                    isCorrect = false;
                    break;
                }

                if (withProba && count>3)
                {
                    mess.addMessage(new GRIFMessageLog(state, Level.SEVERE, ResRisk.msgFormat("VERIFY_LINKS_COUNT_SUP_3_MF", state.getUserUnderstandableName()) ));
                    isCorrect = false;
                    break;
                }
            }
        }

        return isCorrect;

    }	//  Fin de isCorrectLinks

	//===================================================================
	/**
	 * Creates a new value.
	 * <p>
	 * Specific to Boolean due to the dynamic necessity to create values as a result of computations
	 *
	 * Returns a new variable value of the requested type
	 * according to the parameters
	 *  - domain = CvtDomain.FLOAT
	 *  - dim = Cdim euro, euros, hour...
	 *
	 * IMPLEMENTATION : BooleanManager
	 * @return variable value
	 */
	//===================================================================
	public LogVar createVar(String name, Double value, CvtDomain domain, CvtDimension dim, boolean cst)
	{
		// Only float constants are supported; with assertions disabled, other arguments still
		// produce a constant and a null value fails on unboxing.
		assert(cst);
		assert(domain==CvtDomain.FLOAT);

		return new BoolLogCst(name, value.doubleValue(), dim);
	}

	//===================================================================
	/**
	 * Returns a helper for evaluation.
	 * <p>
	 * The version depends on the manager's content.
	 *
	 * Renvoie l'evaluateur du modele Boolean
	 *
	 * IMPLEMENTATION : LogManager
	 * @return evaluateur
	 */
	//===================================================================
	public EvaluateHelper getEvaluateHelper() { return ArlLawManager.getEvaluator(this); }

	//===================================================================
	/**
	 * Returns the syntax verifier.
	 * <p>
	 * Classe utilitaire pour la verification de la syntaxe des formats logicals
	 *
	 * IMPLEMENTATION : LogManager
	 * @return helper pour la verification de la syntaxe
	 */
	//===================================================================
	public FormatLogsVerifyHelper getSyntaxVerifyHelper()
	{
		// The helpers are created on first use and kept for the life of the manager.
		if (_verifyHelper==null)
			_verifyHelper = new BoolVerifyHelper();
		return _verifyHelper;
	}

	//===================================================================
	/**
	 * Returns the compilation assistant.
	 * <p>
	 * Classe utilitaire pour la compilation des formats logicals
	 *
	 * IMPLEMENTATION : LogManager
	 * @return helper pour la compilation
	 */
	//===================================================================
	public FormatLogsCompileHelper getCompileHelper()
	{
		if (_compiler==null)
			_compiler = new DCompilHelper();
		return _compiler;
	}

	//===================================================================
	/**
	 * Returns the computation assistant.
	 *
	 * IMPLEMENTATION : BooleanManager
	 * @return helper for computation
	 */
	//===================================================================
	public BoolComputeHelper getComputeHelper()
	{
		if (_computeHelper == null)
			_computeHelper = new DComputeHelper(this);
		return _computeHelper;
	}

	//===================================================================
	/**
	 * sets the maximum number of barriers in a LOPA.
	 * @param dataType the data type
	 * @param type the barrier type
	 * @param maxBarriersCount the maximum number of barriers
	 */
	//===================================================================
	public void setMaxBarriersCount(int dataType, ELogBarrierLaw.BarrierType type, int maxBarriersCount)
	{
		Map<ELogBarrierLaw.BarrierType, Integer> map = _maxBarriersTypeCount.get(dataType);
		if(map==null)
		{
			map=new HashMap<ELogBarrierLaw.BarrierType, Integer>();
			_maxBarriersTypeCount.put(dataType, map);
		}
		map.put(type, maxBarriersCount);
	}

	//===================================================================
	/**
	 * Returns the maximum number of barriers in a LOPA.
	 * @param dataType the data type
	 * @param type the barrier type
	 * @return the maximum number of barriers
	 */
	//===================================================================
	public int getMaxBarriersCount(int dataType, ELogBarrierLaw.BarrierType type)
	{
		Map<ELogBarrierLaw.BarrierType, Integer> map = _maxBarriersTypeCount.get(dataType);
		// An unset data type or barrier type reads as 0.
		if(map==null) return 0;
		Integer count = map.get(type);
		if(count==null) return 0;
		return count.intValue();
	}

	//===================================================================
	/** Gets LOPAs having the two endpoints.
	 *
	 * @param er :object state ER
	 * @param ci :object state CI
	 */
	//===================================================================
	public List<DLogLopaDetailed> getLopas(DLogStateNode er, DLogStateNode ci)
	{
		List<DLogLopaDetailed> lopas = new ArrayList<DLogLopaDetailed>();
		for (Iterator i = iterator(DataTypes.RISK_LOPA_DETAILED) ;i.hasNext()  ; )
		{
			DLogLopaDetailed lopa = (DLogLopaDetailed)i.next() ;
			// Nodes are matched by identity, not by equals.
			if (lopa.getER()==er && lopa.getCI()==ci)
				lopas.add(lopa) ;
		}
		return lopas ;

	} // fin de getLopas

	//===================================================================
	/** gets the LOPA having the node.
	 *
	 * @param log :object state node ER or CI
	 * @param er: true if er is parameter, false if ci is parameter
	 */
	//===================================================================
	public List<DLogLopaDetailed> getLopas(DLogStateNode log, boolean er)
	{
		List<DLogLopaDetailed> lopas = new ArrayList<DLogLopaDetailed>();
		for (Iterator i = iterator(DataTypes.RISK_LOPA_DETAILED) ;i.hasNext()  ; )
		{
			DLogLopaDetailed lopa = (DLogLopaDetailed)i.next() ;
			DLogStateNode state = er ? lopa.getER() : lopa.getCI();
			if (log==state)
				lopas.add(lopa) ;
		}
		return lopas ;

	} // fin de getLopas

	//===================================================================
	/** gets LOPA list having a given state.
	 *
	 * @param dataType : type LOPA
	 * @param log : désirée state
	 * @param er indicate if log is an ER of a CI if not ER
	 * @return LOPA
	 */
	//===================================================================
	public List<ILopa> getLopas(int dataType, DLogState log, boolean er)
	{
		List<ILopa> lopas = new ArrayList<ILopa>();
		for (Iterator i = iterator(dataType) ;i.hasNext()  ; )
		{
			ILopa lopa = (ILopa)i.next() ;
			DLogState state = er ? lopa.getERState() : lopa.getCIState() ;
			if (log==state)
				lopas.add(lopa) ;
		}
		return lopas ;

	} // fin de getLopas

	//===================================================================
    /** Gets LOPAs having the given barrier.
     *
     * @param log :object barrier
     */
    //===================================================================
    public List<ILopa> getLopas(int dataType, DLogBarrierNode log)
    {
        List<ILopa> lopas = new ArrayList<ILopa>();
        for (Iterator i = iterator(dataType) ;i.hasNext()  ; )
        {
            ILopa lopa = (ILopa)i.next() ;
            if (lopa.contains(log))
                lopas.add(lopa) ;

        }
        return lopas ;

    }   //  Fin de getLopas

    //===================================================================
    /** Gets LOPAs having the given link.
     *
     * @param log : link
     */
    //===================================================================
    public List<ILopa> getLopas(int dataType, DLogLink log)
    {
        List<ILopa> lopas = new ArrayList<ILopa>();
        for (Iterator i = iterator(dataType) ;i.hasNext()  ; )
        {
            ILopa lopa = (ILopa)i.next() ;
            if (lopa.contains(log))
                lopas.add(lopa) ;
        }

        return lopas ;

    }   //  Fin de getLopas

    //===================================================================
	/** Returns main frequency unit of scenarios.
	 */
	//===================================================================
	public RateUnit getFreqUnit()
	{
		RateUnit defaultUnit = null;
		for (Iterator<LogMatrixModel> it = (Iterator<LogMatrixModel>)getDoc().getLogicalManager().iterator(DataTypes.MATRIX_MODELS); it.hasNext();)
		{
			LogMatrixModel mat = it.next();
			RateUnit unit = (RateUnit)mat.getProperty("FrequenceUnit");
			// When all matrices share one unit it is returned; mixed units fall back to HOUR_1,
			// and with no matrix the result is null.
			if (defaultUnit == null)
				defaultUnit = unit;
			else if (defaultUnit != unit)
			{
				defaultUnit = RateUnit.HOUR_1;
				break;
			}
		}
		return defaultUnit;

	}	//  Fin de getFreqUnit


	//===================================================================
	/** Gets the manager of boolean model in a document.
	*/
	//===================================================================
	public static final DNetManager getDNetManager(DataManager mng)
	{
		// Type 12 is the type returned by getType here; otherwise only the direct sub-managers are
		// searched and the first match is returned.
		if (mng==null) return null ;

		if (mng.getType() == 12)
		{
			return (DNetManager)mng ;
		}
		else
		{
	        List <DataManager> mngs = mng.getSubManagers() ;
			if (mngs!=null)
	        for (DataManager dataManager : mngs)
			{
				if (dataManager.getType() == 12)
				{
					return (DNetManager)dataManager ;
				}
			}
			return null ;
		}

	}	//  Fin de getDNetManager

	//===============================================================
	/** renvoie la liste des field description pour CCE
	*/
	//===============================================================
	public List<String> getDescriptionFields()
	{
		List<String>list=new ArrayList<String>();
		list.addAll(super.getDescriptionFields());
		list.add("CCEDescription");
		list.add("datasource");
		list.add("remark");

		return list;


	} //  Fin de getDescription Fields


	//===================================================================
	/** Get script modes .
	 *
	 * Adds the barrier script modes for the state node type and the unknown type.
	 */
	//===================================================================
	public Set<ScriptMode> getScriptModes(int dataType)
	{
	  Set<ScriptMode> modes = super.getScriptModes(dataType);
	  // Barrier modes are added for type 48 and for type 0.
	  if (dataType == 48 || dataType == 0)
	      {
	      modes.add(DScriptMode.MODE_BARRIERS_PREVENTIVE);
	      modes.add(DScriptMode.MODE_BARRIERS_PROTECTIVE);
	      }
	  return modes;

	}  // END getScriptModes

	//===================================================================
	/** Get the unallowed keys.
	 */
	//===================================================================
	public UnallowedKeys getUnallowedKeys()
	{
	  UnallowedKeys set = super.getUnallowedKeys();
	  // Names with these prefixes or suffixes are rejected, which keeps user names apart from the
	  // generated names that use them.
	  set.addAll(getAlbiziaReservedKeyword());
	  set.add("Start_With", "SOL_", 0);
	  set.add("Start_With", "RRF_", 0);
      set.add("Start_With", "DETAILED_", 0);
      set.add("Start_With", "SIMPL_", 0);

	  set.add("Ends_With", "_BARS_EXISTING", 0);
	  set.add("Ends_With", "_BARS_TOSTUDY", 0);
	  set.add("Ends_With", "_BARS", 0);
	  set.add("Ends_With", "_SCENARIO", 0);
	  set.add("Ends_With", "_P1", 0);
	  set.add("Start_With", "rpath", 0);
	  return set;

	}  // END getUnallowedKeys

	//===================================================================
	/** Get edit command according to the type of the logical.
	 * @param logClass the class type of the logical
	 */
	//===================================================================
	public Class<? extends CmdEditBasicProp> getCmdEditLog(Class<? extends Logical> logClass)
	{
		// Only an exact ELogBarrierLaw class gets the barrier edit command; subclasses go to the
		// parent.
		if (logClass.equals(ELogBarrierLaw.class))
		    return DCmdEditBarrier.class;
		return super.getCmdEditLog(logClass);
	}
}
