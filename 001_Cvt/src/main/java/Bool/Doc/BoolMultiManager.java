/*
 * Puts six sub-managers (TreeManager, BBlocManager, SManager, ETreeManager, DNetManager,
 * RNetManager) behind one DataManager, so a single document can hold the logicals of all of them.
 * The constructor builds every sub-manager on the same document and then calls create(). create()
 * merges their type defines and fills a map from data type to sub-manager for each type not
 * already in this manager's own _datas. Lookup, collection, XML writing and verification first
 * test isDirectlyManaged and otherwise go through that map. Index counters, init, script modes and
 * reserved keys are passed to every sub-manager, and tree-view display is taken from the TREE
 * sub-manager.
 */
package Bool.Doc;

import TalveVel.Doc.BBlocManager;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Cmd.Barrier.BoolCmdEditBarrier;
import Bool.Computation.BoolComputeHelper;
import Bool.Law.ArlLawManager;
import Bool.Parsing.BoolVerifyHelper;
import Bool.Parsing.ParamCompiler;
import Bool.Res.ResAralia;
import Bool.WithBooleanReference;

import Cvt.Arbo.CvtTreeUserObject;
import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Document;
import Cvt.Evaluator.DefaultRecursiveEvaluator;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Evaluator.RecursiveEvaluator;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Logical.Name.UnallowedKeys;
import Cvt.Res.ResCvt;
import Cvt.Script.ScriptMode;
import Cvt.Util.Collection.TreeRankLog;

import ETree.Doc.ELogBarrierLaw;
import ETree.Doc.ETreeManager;

import Torsalio.Doc.RNetManager;

import Risk.Doc.DNetManager;

import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogWithSons;
import SIL.Doc.SManager;
import SIL.Doc.SSIF;
import SIL.Doc.WithSpuriousTrip;

import Tree.Doc.TreeManager;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Debug;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.CvtDimension;

import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;

import javax.swing.Icon;

/** 
 * Implémentation du DataManager pour les documents GRIF FLAG réunissant plusieurs métiers: arbre, bloc, Sil, ... 
 */
public class BoolMultiManager
  extends DataManager implements BooleanManager, CvtTreeUserObject
{
  /**
   * Name of the XML element that wraps each sub-manager's logicals in writeExternalXML; its
   * mngtype attribute holds the sub-manager's getType() value.
   */
  public static final String SUB_MANAGER_XML_ENTITY = "logicals-delegate-manager";
  public static final int[] SUB_MANAGER_TYPES = new int[] {
  	DataManagerTypes.TREE,
  	DataManagerTypes.ETREE,
  	DataManagerTypes.TALVEVEL,
  	DataManagerTypes.SIL,
  	DataManagerTypes.TORSALIO,
  	DataManagerTypes.RISK
  };

  // Les managers
  /** Liste des managers **/
  private final List<DataManager> _managers;
  /**
   * Filled only by create(), and only for types that are not directly managed. If two sub-managers
   * report the same type, put keeps the one later in _managers.
   */
  private final Map<Integer, DataManager> _typeManagerMap = new TreeMap<>();
  
  /** Vérificateur de syntaxe d'un logique GRIF **/
  private FormatLogsVerifyHelper _verifyHelper;
  /** Compilateur attaché **/
  private FormatLogsCompileHelper _compiler = null;
  /** Evaluation booléenne et probabiliste **/
  private BoolMultiComputeHelper _computeHelper;
  
  /** Constructeur sans document */
  public BoolMultiManager()
  {
  	this(null);
  }
  
  /** Constructeur 
   * @param d Document courant
   */
  public BoolMultiManager(final Document d)
  {
    super(d);
    
    // The list order sets precedence in create(), where later entries overwrite earlier ones, and
    // the order in which every broadcast loop reaches the sub-managers.
    _managers = new ArrayList<>();
    _managers.add(new TreeManager(_doc));
    _managers.add(new BBlocManager(_doc));
    _managers.add(new SManager(_doc));
    _managers.add(new ETreeManager(_doc));
    _managers.add(new DNetManager(_doc));
    _managers.add(new RNetManager(_doc));

    // Must run after _managers is filled, because create() iterates the sub-managers to merge
    // defines and build _typeManagerMap.
    create();
  }
  
  @Override
  public void init()
  {
    super.init();
    // Initialises this manager's own state first, then each sub-manager in list order.
    for (final DataManager manager: _managers)
    	manager.init();
  }
  
  @Override
  protected void create()
  {
    super.create();

    for (final DataManager dataManager: _managers)
    {
    	// Ajout des defines uniques de tous les managers dans le documents à défaut de ceux du doc lui-même
      final Collection<LogTypeDefine> defines = dataManager.getLogTypeDefines();
      defines.forEach(d ->
      {
      	// A type already held in _datas keeps the document's own define, so sub-manager defines
      	// only fill types the document lacks.
      	if (_datas.containsKey(d.getDataType())) return;
        // Among sub-managers a later define replaces an earlier one for the same type. In debug
        // mode a differing replacement is logged as severe, and the assert fails when assertions
        // are enabled.
        final LogTypeDefine old = _defines.put(d.getDataType(), d);
        if (Debug.isDebug() && old != null && !old.equals(d))
        {
          Loggeur.log(Loggeur.SEVERE, "Type de donnée défini de 2 manières différentes : " + old.getDataType());
          assert false;
        }
      });
    }
    
    // Map typeDonnees managés => manager (quand le type n'est pas completé directement dans le manager du document)
    for (final DataManager dataManager: _managers)
    {
      final int[] types = dataManager.getTypesLogical();
      for (int i = 0; i < types.length; i++)
      {
        final int dataType = types[i];
        // Example: if TreeManager reports GATES and GATES is not in _datas, the map gets GATES →
        // TreeManager, and getManager(GATES) later returns that TreeManager.
        if (!_datas.keySet().contains(Integer.valueOf(dataType))) _typeManagerMap.put(Integer.valueOf(dataType), dataManager);
      }
    }
  }
  
  /**
   * True only for types stored in this manager's own _datas. Every routing method tests this
   * before consulting _typeManagerMap.
   */
  public boolean isDirectlyManaged(final int dataType)
  {
    //Si le type de la donnée concernée ne fait pas  partie die ses propres types, c'est un type d'un des sous managers
  	return _datas.keySet().contains(Integer.valueOf(dataType));
  }
  
  @Override
  public boolean isLink(final int type)
  {
    //En fonction du type de donnée, il faut envoyer la requête au manager le gérant directement
    for (final DataManager dataManager: _managers)
    {
      // Returns true as soon as any sub-manager treats the type as a link; this manager's own
      // answer from super is not consulted.
      if (dataManager.isLink(type)) return true;
    }
    return false;
  }
  
  @Override
  public int getLinkDataType(final int type)
  {
    final DataManager mng = getSubManager(type);
    assert mng != null;
    return mng.getLinkDataType(type);
  }
  
  @Override
  public String getModelName()
  {
    return "MENU_NET";
  }

  @Override
  public int getType()
  {
    return DataManagerTypes.BOOLMULTI;
  }

  @Override
  public DataManager getManager(final int type)
  {
  	// Returns this for its own types, the sub-manager recorded in create() for the others, and
  	// null when no sub-manager declared the type.
  	return isDirectlyManaged(type) ? this : _typeManagerMap.get(Integer.valueOf(type));
  }
  
  @Override
  public List<DataManager> getSubManagers()
  {
  	return Collections.unmodifiableList(_managers);
  }
  
  @Override
  public DataManager getSubManager(final int mngType)
  {
  	// Turns a manager-type code into a manager by looking up one data type owned by that domain.
  	// Example: TREE → getManager(GATES) → the TreeManager, unless GATES is directly managed, in
  	// which case it returns this. Any other code gives null.
  	switch (mngType)
  	{
  		case DataManagerTypes.TREE:
  			return getManager(DataTypes.GATES);
  		case DataManagerTypes.SIL:
  			return getManager(DataTypes.SSIFS);
  		case DataManagerTypes.TALVEVEL:
  			return getManager(DataTypes.BLOCS);
  		case DataManagerTypes.TORSALIO:
  			return getManager(DataTypes.LINKS_NET);
  		case DataManagerTypes.ETREE:
  			return getManager(DataTypes.ETREE_NODES);
  		case DataManagerTypes.RISK:
  			return getManager(DataTypes.RISK_STATE);
  		
  		default:
  	}
  	return null;
  }

  @Override
  public TreeRankLog collect(final int dataType)
  {
    // Own types use the base collection. Other types are passed to their sub-manager, and the
    // result is null when none is mapped.
    if (isDirectlyManaged(dataType)) return super.collect(dataType);
    final DataManager mng = getManager(dataType);
    if (mng == null) return null;
    return mng.collect(dataType); 
  }

  /**
   * Static cache shared by all instances. The first call fills it from that instance's
   * sub-managers, and later calls return it unchanged.
   */
  private static Set<Integer> DAGVAR_NAMESPACE = null;
  
  /**
   * Liste des types de donnees se trouvant dans l'espace de nomage global du document,
   * réunie depuis tous les sous managers
   * @return Les types de donnees de cet espace de nommage
   */
  @Override
  public Set<Integer> getDataTypesInDagVarNameSpace()
  {
  	if (DAGVAR_NAMESPACE == null)
  	{
  		DAGVAR_NAMESPACE = new HashSet<>();
  	  for (final DataManager manager : _managers)
  	  {
  	  	// The cast requires every sub-manager to implement BooleanManager; a sub-manager that does
  	  	// not would throw ClassCastException here.
  	  	final BooleanManager bm = (BooleanManager)manager;
	  		DAGVAR_NAMESPACE.addAll(bm.getDataTypesInDagVarNameSpace());
  	  }
  	}
  	
  	return DAGVAR_NAMESPACE;
  }

  @Override
  public Set<Integer> getDataTypesOfSameNamespace(final int dataType)
  {
  	// 1. Vérifier si le type en paramètre appartient à l'ensemble des types 'EDagVar'
  	final Set<Integer> dagVar = getDataTypesInDagVarNameSpace();
  	// Any type in the DAG-variable set shares that whole set as its namespace; other types get the
  	// namespace rules from super.
  	if (dagVar.contains(dataType)) return dagVar;
  	
  	// 2. Autre, appel standard
  	return super.getDataTypesOfSameNamespace(dataType);
  }

  @Override
  public Set<Integer> getDataTypesOfSameIdspace(final int dataType)
  {
  	// Récupérer les types sur tous les sous managers
  	final Set<Integer> set = new HashSet<>();
	  for (final DataManager manager : _managers)
	  {
	  	// Union of the sub-managers' answers only; the base-class answer for this manager is not
	  	// included.
	  	set.addAll(manager.getDataTypesOfSameIdspace(dataType));
	  }
  	
	  return set;
  }
  
  @Override
	public boolean isEmptyManager()
  {
  	boolean empty = true;
	  // The sub-manager call comes before && so each isEmptyManager runs even after one reports
	  // data. This manager's own _datas is not checked.
	  for (final DataManager manager : _managers)
		  empty = manager.isEmptyManager() && empty;
  	
  	return empty;
  }

  @Override
  public boolean verifyLogicals(final Collection<Logical> logs, final GRIFMessages mess, final OptionsToolsInterface opts)
  {
  	// Each check is written before "&& r" (or uses &=) so all of them run and add their messages
  	// even after an earlier one fails. r is false if any check fails.
  	boolean r = super.verifyLogicals(logs, mess, opts);
  	r = BooleanManagerUtils.verifyLogicals(logs, this, mess, opts) && r;
    r &= verifySRSDocOptions(mess, opts);
 
  	for (final DataManager manager : _managers)
  		r = manager.verifyLogicals(logs, mess, opts) && r;
  	
    // For each barrier law marked toStudy, the loop collects its users. It warns when at least one
    // user is a RISK_BARRIER_NODE and at least one other user is not. The warning does not change
    // r.
    final Collection<Logical> barriers = getConcernedLogicals(logs, DataTypes.ETREE_BARRIER_LAWS);
    for (final Iterator<Logical> i = barriers.iterator(); i.hasNext();)
    {
      final ELogBarrierLaw b = (ELogBarrierLaw)i.next();
      // Recherche que sur les "toStudy"
      if (!b.getBoolProperty("toStudy")) continue;  	
      final Collection<WithBooleanReference> users = BooleanReferenceUtils.getUsers(b);
   	  boolean needSol = false;
      final List<Logical> notWithSol = new ArrayList<>();
       for (final WithBooleanReference parent : users) 
  	  	{
        // Users of type RISK_BARRIER_NODE set needSol; every other user is listed as a user
        // without that node.
        final boolean locNeedSol = ((Logical)parent).getDataType() == DataTypes.RISK_BARRIER_NODE;
        if (locNeedSol) needSol = true;
        else notWithSol.add((Logical)parent);
      }
      
      // Rien sur une Phase Elv, on ressort
      if (!needSol || notWithSol.isEmpty()) continue;
      
      // Un logical est connecté sur une PF et pas sur une Phase Elv, on ajoute une MF
      final StringBuilder sb = new StringBuilder("");
      // Builds "name (localisation)" entries separated by ", ". For users A at L1 and B at L2 the
      // text is "A (L1), B (L2)", and a closing parenthesis is then appended after the list.
      for (final Iterator<Logical> itLog = notWithSol.iterator(); itLog.hasNext();)
      {
        final Logical log = itLog.next();
        sb.append(log.getUserUnderstandableName());
        sb.append(" ("); //$NON-NLS-1$
        sb.append(log.getProperty("@Localisation"));
        sb.append(")");
        if (itLog.hasNext()) sb.append(", "); //$NON-NLS-1$
      }
      sb.append(")");
      mess.addMessage(new GRIFMessageLog(b, 
      		Level.WARNING, ResCvt.msgFormat("VERIFY_COMPUTE_SOLLICITATION", sb.toString())));
    }      
     
    // Adds warnings only; its outcome does not affect the returned value.
    verifySpuriousTripWithBooleanRef(mess, opts);
    
    return r;
  }
  
  private boolean verifySRSDocOptions(final GRIFMessages msgs, final OptionsToolsInterface opts)
  {
    // Warning lors de la vérification si l'option Compute Mean est désactivée alors que le document contient des moyennes
    final Boolean opt = (Boolean)opts.getProperty("Aralia", "Mean");
    // Fails only when the Aralia/Mean option is explicitly false and SRS data exists. A missing
    // option (null) passes.
    if (opt != null && !opt && !isEmpty(DataTypes.SRS))
  	{
      msgs.addWarning(ResAralia.getString("SRS_WARNING_NO_MEAN_COMPUTE"));	
  		return false;
  	}
  	
  	return true;
  }
  
  @Override
  public LogVar createVar(final String name, final Double cst, final CvtDomain domain, final CvtDimension dim, final boolean isCst)
  {
  	// Only real-valued constants are expected; the assertions check this only when enabled, and
  	// cst must be non-null for doubleValue().
  	assert isCst;  // constante seulement
  	assert domain == CvtDomain.FLOAT;  // que des réels
  	return new BoolLogCst(name, cst.doubleValue(), dim);
  }
  
  @Override
  public long nextIdx()
  {
    // After this manager advances its counter, the same value is pushed to every sub-manager.
    // Example: if super returns 42, each sub-manager's next create index becomes 42.
    final long next = super.nextIdx();
    for (final DataManager dataManager: _managers)
      dataManager.setNextCreateIdx(next);
    return next;
  }

  // Propagation aux sous managers
  @Override
  public void setNextCreateIdx(final long createIdx)
  {
    super.setNextCreateIdx(createIdx);
    for (final DataManager dataManager: _managers)
      dataManager.setNextCreateIdx(createIdx);
  }
  
  ///////////////////////////////////////////////////////////////////////////////
  // EXTERNALISATEUR
  @SuppressWarnings("boxing")
  @Override
  public void writeExternalXML(final IndentWriter out, final int type) throws IOException
  {
    // Type 0 writes everything. A directly managed type is written bare, and any other single type
    // is wrapped in the element of the sub-manager that owns it.
    writeHeaderXML(out);
    
    // Le cas le plus "simple" : tous les logiques
    if (type == 0)
    {
    	// Own types are written first. Then one wrapper element is written for every sub-manager,
    	// even when it has nothing to write, containing its non-empty types that are not directly
    	// managed.
    	for (final Integer dataType : _datas.keySet())
    		writeDataType(out, dataType);
      for (final DataManager dataManager: _managers)
      {
        out.append("<");
        out.append(SUB_MANAGER_XML_ENTITY);
        out.append(" mngtype=\"");
        out.append(String.valueOf(dataManager.getType()));
        out.append("\">\n");
        // Augmentation de l'indentation
        out.addIndent(1);
        final int[] types = dataManager.getTypesLogical();
        for (int i = 0; i < types.length; i++)
        {
          final int typeInSub = types[i];
          if (!isDirectlyManaged(typeInSub) && size(typeInSub) != 0) 
          	writeDataType(out, typeInSub);
        }
        out.addIndent(-1);
        out.append("</");
        out.append(SUB_MANAGER_XML_ENTITY);
        out.append(">\n");
      }
    }
    // Juste un type
    else if (isDirectlyManaged(type)) 
    	writeDataType(out, type);
    else
    {
      // Relies on getManager finding a sub-manager for this type.
      final DataManager subMng = getManager(type);
      out.append("<");
      out.append(SUB_MANAGER_XML_ENTITY);
      out.append(" mngtype=\"");
      out.append(String.valueOf(subMng.getType()));
      out.append("\">\n");
      // Augmentation de l'indentation
      out.addIndent(1);
      writeDataType(out, type);
      out.addIndent(-1);
      out.append("</");
      out.append(SUB_MANAGER_XML_ENTITY);
      out.append(">\n");
    }
    
    writeFooterXML(out);
  }
  
  /**
   * Writes each logical of the type from this manager's iterator, each followed by a newline.
   */
  private void writeDataType(final IndentWriter out, final int type) throws IOException
  {
    for (final Iterator<? extends Logical> i = iterator(type); i.hasNext();)
    {
      final Logical log = i.next();
      log.writeExternalXML(out);
      out.write("\n");
    }
  }


  // /////////////////////////////////////////////////////////////////////////////
  // HACK sur partie Arbre
  private TreeManager getTreeManager()
  {
    // The display methods below depend on the TREE sub-manager being a TreeManager, which the cast
    // requires.
    return (TreeManager)getSubManager(DataManagerTypes.TREE);
  }
  
  @Override
  public Icon getDisplayedIcon()
  {
    return getTreeManager().getDisplayedIcon();
  }

  @Override
  public String getDisplayedName()
  {
    return getTreeManager().getDisplayedName();
  }
  
  @Override
  public String getToolTip(final MouseEvent event)
  {
    return getTreeManager().getToolTip(event);
  }

  @Override
  public Collection<CvtTreeUserObject> getChilds()
  {
    return getTreeManager().getChilds();
  }

  /////////////////////////////////////////////////////////////////////////////
  // EVALUATION
  @Override
  public EvaluateHelper getEvaluateHelper()
  {
    // Each call builds a new DefaultRecursiveEvaluator around the helper returned by ArlLawManager
    // for this manager.
    return ArlLawManager.getEvaluator(this);
  }
  
  @Override
  public RecursiveEvaluator getRecursiveEvaluator()
  {
    return new DefaultRecursiveEvaluator(getEvaluateHelper(), this); 
  }
  

  /////////////////////////////////////////////////////////////////////////////
  // VERIFICATION DE LA SYNTAXE D'UN LOGIQUE GRIF
  @Override
  public FormatLogsVerifyHelper getSyntaxVerifyHelper()
  {
    // The helpers in this section are created on first request and then reused by this manager.
    if (_verifyHelper == null) _verifyHelper = new BoolVerifyHelper();
    return _verifyHelper;
  }
  
  
  /////////////////////////////////////////////////////////////////////////////
  // COMPILATION
  @Override
  public FormatLogsCompileHelper getCompileHelper()
  {
    if (_compiler == null) _compiler = new ParamCompiler();
    return _compiler;
  }
  
  
  /** Evaluation booléenne et probabiliste **/
  @Override
  public BoolComputeHelper getComputeHelper()
  {
  	if (_computeHelper == null) _computeHelper = new BoolMultiComputeHelper(this);
  	return _computeHelper;
  }
  
  @Override
  public void setFlagLogicals(final long flag)
  {
  	// Sets the flag through the two-argument overload with 0 first, then on every logical returned
  	// by iterator().
  	setFlagLogicals(flag, 0);

  	// Positionnement du flag sur chaque logique
    for (final Iterator<? extends Logical> it = iterator(); it.hasNext();)
    {
      final Logical log = it.next();
      log.setFlag(flag);
    }
  }
  
	/** Avertit, si l'option SpuriousComp est active, pour chaque SIF dont un composant
	 * porte une référence booléenne sans déclenchement intempestif
	 */
	private void verifySpuriousTripWithBooleanRef(final GRIFMessages mess, final OptionsToolsInterface opts)
	{
  	// Runs only when the Bool/SpuriousComp option is set.
  	if (!opts.isProperty("Bool", "SpuriousComp"))
  		return;
  	
		for (final Iterator<? extends Logical> iter = iterator(DataTypes.SSIFS); iter.hasNext();)
		{
			final SSIF sif = (SSIF)iter.next();
			
			// Warns for a SIF only when the reference found is itself a Logical, so its name can
			// appear in the message.
			final BooleanReference ref = getBooleanReference(sif);
			if (ref instanceof Logical)
			  mess.addWarning(ResCvt.msgFormat("VERIFY_SSIF_SPURIOUSTRIP_WITH_BOOLREF_MF",
			  												sif.getUserUnderstandableName(), ((Logical)ref).getUserUnderstandableName()));
		}
	}
	
  /**
   * Depth-first search through the SIF's sons. It returns the first component reference that is
   * not a WithSpuriousTrip, or null when there is none.
   */
  private BooleanReference getBooleanReference(final SLogWithSons sif)
  {
  	for (final LogSILBDDVariable son : sif.getSons())
  	{
  		if (son instanceof SLogWithSons)
  		{
    		final BooleanReference ref = getBooleanReference((SLogWithSons) son);
    		if (ref != null) return ref;
  		}
  		else if (son instanceof SLogComponent)
  		{
  			final SLogComponent comp = (SLogComponent) son;
  			if (comp.getBooleanReference() != null &&
  					!(comp.getBooleanReference() instanceof WithSpuriousTrip))
  			 	return comp.getBooleanReference();
  		}
  	}
  	
		return null;
  }
  
  @Override
	public Set<ScriptMode> getScriptModes(final int dataType)
  {
  	// Adds each sub-manager's modes for the type to the set returned by super.
  	final Set<ScriptMode> modes = super.getScriptModes(dataType);
  	for (final DataManager mng : getSubManagers())
  		modes.addAll(mng.getScriptModes(dataType));  	
  	
  	return modes;
  }

  @Override
	public UnallowedKeys getUnallowedKeys()
  {
  	// Merges the base keys, the reserved keywords and every sub-manager's unallowed keys into one
  	// set.
  	final UnallowedKeys keys = super.getUnallowedKeys();
  	keys.addAll(getAlbiziaReservedKeyword());
  	for (final DataManager mng : _managers)
    	keys.addAll(mng.getUnallowedKeys());        	
  	
  	return keys;
  }

	@Override
  public Class<? extends CmdEditBasicProp> getCmdEditLog(final Class<? extends Logical> logClass)
  { 
  	// Barrier laws are edited with BoolCmdEditBarrier; every other class uses the command chosen
  	// by super.
  	if (logClass.equals(ELogBarrierLaw.class)) return BoolCmdEditBarrier.class;
    else return super.getCmdEditLog(logClass);
  }
}
