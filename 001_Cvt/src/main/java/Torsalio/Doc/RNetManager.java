/*
 * Manages the nodes and links of a reliability network document and checks that the network is
 * well formed. verifyLogicals first checks for duplicate names and collects the source and target
 * nodes. It then clears two flag bits on every node and link, floods forward from each source and
 * backward from each target, and reports every node that lacks either bit. Sources and targets
 * must also be reliable. Data type 30 (nodes) and 31 (links) recur in the name-space set and the
 * link tests. The helper getters create their helpers lazily and keep them afterwards.
 */
package Torsalio.Doc;

import Bool.Computation.BoolComputeHelper;
import Bool.Doc.BoolLogCst;
import Bool.Doc.BooleanManager;
import Bool.Doc.BooleanManagerUtils;
import Bool.Indexing.IndexableNetworkManager;
import Bool.Law.ArlLawManager;
import Bool.Parsing.BoolVerifyHelper;
import Bool.Parsing.ParamCompiler;

import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Logical.Name.UnallowedKeys;
import Cvt.Logical.NetManager;
import Cvt.Res.ResCvt;

import Moca.Moca12Manager;

import Torsalio.Res.ResTorsalio;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Logging.GRIFMessages;
import Util.Math.CvtDimension;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Gestionnaire des reseaux (noeuds et liens).
 */
public class RNetManager extends DataManager
    implements Moca12Manager, BooleanManager, NetManager, IndexableNetworkManager
{
	public RNetManager(Document doc)
	{
		super(doc);
        // The no-argument constructor passes a null document, and create runs in both cases.
        create();
	}
    public RNetManager() { this(null); }

    /*
    * Retourne le nom du modele associe
    */
    @Override
	public String getModelName()
    {
		return "MENU_NET_MODEL_RN";
	}

    /*
    * Type de network association
    */
    @Override
	public int getType()
    {
        return DataManagerTypes.TORSALIO;
	}

    @Override
	public boolean isLink(int type)
    {
        // Only data type 31 counts as a link, and getLinkDataType returns 31 whatever manager type
        // it is given.
        return type == 31;
	}

    @Override
	public int getLinkDataType(int mngType)
    {
        return 31;
	}

	/**
	 * getDataTypesOfSameNamespace returns this whole set for any of its members and defers to the
	 * superclass for other types.
	 */
	private static final Set<Integer> DAGVAR_NAMESPACE = new HashSet<Integer>(Arrays.asList(
        30, 31, 51, 101));
	/**
	 * Bits marked during the connectivity check; verifyLogicals and the two traversal methods use
	 * the matching literals 1L and 2L.
	 */
	public static final long FLAG_CONNECTED_TO_SRC = 1L;
	public static final long FLAG_CONNECTED_TO_TGT = 2L;
	
    @Override
	public Set<Integer> getDataTypesInDagVarNameSpace()
    {
		return DAGVAR_NAMESPACE;
	}

    @Override
	public Set<Integer> getDataTypesOfSameNamespace(int dataType)
    {
		if (DAGVAR_NAMESPACE.contains(dataType))
			return DAGVAR_NAMESPACE;
		return super.getDataTypesOfSameNamespace(dataType);
	}

    @Override
	public boolean isEmptyManager()
    {
		// Only nodes and links count, so a manager holding other types still reports itself empty.
		return
            size(DataTypes.NODES) + size(DataTypes.LINKS_NET) == 0;
	}

    /*
    * Verifie si les logiques sont correctes
    */
    @Override
	public boolean verifyLogicals(Collection<Logical> logs, GRIFMessages mess, OptionsToolsInterface opts)
    {
		// A manager that is not the document's own and holds no nodes or links passes without any
		// checks.
		if (!isManagerOfTheDoc() && isEmptyManager())
			return true;
		boolean result = true;
		Iterator i;
		// Nodes, links and CCF are checked together for duplicate exports; constants are checked
		// separately.
		result &= verifyExport(getConcernedLogicals(logs, DataTypes.NODES,
            DataTypes.LINKS_NET, DataTypes.CCF).iterator(), mess, ResCvt.getString("VERIFY_DOUBLE_NODE"));
		result &= verifyExport(getConcernedLogicals(logs, DataTypes.CSTS).iterator(), mess, ResCvt.getString("VERIFY_DOUBLE_CST"));

        List<LogNode> srcs = new ArrayList<LogNode>();
        List<LogNode> tgts = new ArrayList<LogNode>();
        //rechercher les src et les tgt
		for(i = getConcernedLogicals(logs, DataTypes.NODES).iterator(); i.hasNext(); )
		{
            LogNode log = (LogNode)i.next();
			if (log.isBoolProperty("Src"))
				srcs.add(log);
            if (log.isBoolProperty("Tgt"))
				tgts.add(log);
		}
		// Without at least one source and one target, the connectivity pass is skipped and only
		// this error is added.
		if (srcs.isEmpty()|| tgts.isEmpty())
		{
			result = false;
			getDoc().getGraphicManager().pageIterator();
			mess.addError(ResTorsalio.getString("VERIFY_NO_SRC_OR_TGT"));
		}
		if (!(srcs.isEmpty() || tgts.isEmpty()))
		{
            for (Logical log : getConcernedLogicals(logs, DataTypes.LINKS_NET, DataTypes.NODES))
            {
                // Both bits are cleared on nodes and links first, so marks left by an earlier
                // verification cannot make a node look reached.
                log.resetFlagBin(1L);
                log.resetFlagBin(2L);
            }

			//recursivement verifier si ils sont connectes a src
			for(LogNode src : srcs)
				verifyConnectToSrc(src);
			//recursivement verifier si ils sont connectes a target
			for(LogNode tgt : tgts)
				verifyConnectToTgt(tgt);

			//verifier le flag du flagBin pour etre sur
			//qu'ils sont connectes a la fois a src et tgt
            for (Logical log : getConcernedLogicals(logs, DataTypes.NODES))
            {
                if (!log.matchFlag(1L))
                {
                    GRIFMessageLog.addLogicalError(mess, log, ResTorsalio.getString("VERIFY_NOT_CONNECTED_TO_SRC"));
                    result &= false;
                }
                if (!log.matchFlag(2L))
                {
                    GRIFMessageLog.addLogicalError(mess, log, ResTorsalio.getString("VERIFY_NOT_CONNECTED_TO_TGT"));
                    result &= false;
                }
            }
		}
		LogNode log;
		// Sources and targets must be reliable; each unreliable one gets its own
		// VERIFY_SAFE_SRC_AND_DST error.
		for(Iterator iSrc = srcs.iterator(); iSrc.hasNext(); )
		{
			log = (LogNode)iSrc.next();
			if (!log.getBoolProperty("Reliable"))
			{
				result &= false;
				GRIFMessageLog.addLogicalError(mess,log,ResTorsalio.getString("VERIFY_SAFE_SRC_AND_DST"));
			}
		}
		for(Iterator iTgt = tgts.iterator(); iTgt.hasNext(); )
		{
			log = (LogNode)iTgt.next();
			if (!log.getBoolProperty("Reliable"))
			{
				result &= false;
				GRIFMessageLog.addLogicalError(mess, log, ResTorsalio.getString("VERIFY_SAFE_SRC_AND_DST"));
			}
		}
		// Only the document's own manager runs the superclass and boolean-manager checks.
		if (!isManagerOfTheDoc())
			return result;
		result &= super.verifyLogicals(logs, mess, opts);
		result &= BooleanManagerUtils.verifyLogicals(logs, this, mess, opts);
		return result;
	}

    private void verifyConnectToTgt(LogNode cur)
    {
		// Returning on an already marked node stops the walk on cycles and on bidirectional links,
		// which would otherwise lead straight back.
		if(cur.matchFlag(2L))
			return;

		cur.incFlagBin(2L);
        Iterator<LogLink> iLink = cur.linkIterator();
        while(iLink.hasNext())
        {
            LogLink curLink = iLink.next();
            // Backward walk: a bidirectional link is followed to its other end, and a directed
            // link only from its destination back to its source.
            if (curLink.getProperty("bidirect").equals(CvtBool.True))
            {
                LogNode curNode = curLink.getSrc();
				if (curNode == cur)
                    curNode = curLink.getDest();
                verifyConnectToTgt(curNode);
            }
			else if (curLink.getDest() == cur)
                verifyConnectToTgt(curLink.getSrc());
        }
    }

    private void verifyConnectToSrc(LogNode cur)
    {
		if(cur.matchFlag(1L))
			return;

		cur.incFlagBin(1L);
        Iterator<LogLink> iLink = cur.linkIterator();
        while(iLink.hasNext())
        {
            LogLink curLink = iLink.next();
            // Forward walk: a bidirectional link is followed to its other end, and a directed link
            // only from its source to its destination.
            if (curLink.isBoolProperty("bidirect"))
            {
                LogNode curNode = curLink.getSrc();
				if (curNode == cur)
                    curNode = curLink.getDest();
                verifyConnectToSrc(curNode);
            }
            else if(curLink.getSrc() == cur)
                verifyConnectToSrc(curLink.getDest());
        }
    }

    @Override
	public int[] getDagNodesTypes()
    {
        return new int[] { 30 };
	}

	public List<Logical> getRoots()
	{
        List<Logical> roots = new ArrayList<Logical>();
        // Roots are the nodes whose Tgt is true; a node without a Tgt property is skipped.
        for (Iterator nodes = iterator(DataTypes.NODES) ; nodes.hasNext()  ; ) {
            Logical node = (Logical) nodes.next();
            CvtBool isTgt = (CvtBool)node.getProperty("Tgt");
            if ((isTgt != null) && isTgt.Bool()) {
                roots.add(node);
            }

        }
		return roots;
	}

    @Override
	public LogVar createVar(String name, Double value, CvtDomain domain, CvtDimension dim, boolean cst)
    {
        // Only float constants are expected here; value is unboxed, so a null value throws
        // NullPointerException.
        assert cst;
        assert domain == CvtDomain.FLOAT;
        return new BoolLogCst(name, value.doubleValue(), dim);
	}

	//===============================================================================
    @Override
	public EvaluateHelper getEvaluateHelper()
    {
		return ArlLawManager.getEvaluator(this);
	}

    @Override
	public FormatLogsVerifyHelper getSyntaxVerifyHelper()
    {
		// Created on first use and then reused for every later call.
		if(_verifyHelper == null)
			_verifyHelper = new BoolVerifyHelper();
		return _verifyHelper;
	}
    private FormatLogsVerifyHelper _verifyHelper;

    @Override
	public FormatLogsCompileHelper getCompileHelper()
    {
		if(_compiler == null)
            _compiler = new ParamCompiler();
		return _compiler;
	}
    private FormatLogsCompileHelper _compiler = null;

    @Override
	public BoolComputeHelper getComputeHelper()
    {
		if (_computeHelper == null)
            _computeHelper = new RComputeHelper(this);
		return _computeHelper;
	}
    private RComputeHelper _computeHelper;

    @Override
	public UnallowedKeys getUnallowedKeys()
    {
        // Adds the engine's reserved keywords plus whole words such as RZA.root and C.all, and the
        // prefixes NF.N, NF.L, F.N, F.L, C.N and C.L. As a result, no user name can start like the
        // variable names RLogNode generates.
        UnallowedKeys set = super.getUnallowedKeys();
        set.addAll(getAlbiziaReservedKeyword());
        set.add("Whole_Word","RZA.root",0);
        set.add("Whole_Word","RZA.src",0);
        set.add("Whole_Word","RZA.tgt",0);
        set.add("Whole_Word","C.all",0);
        set.add("Start_With","NF.N",0);
        set.add("Start_With","NF.L",0);
        set.add("Start_With","F.L",0);
        set.add("Start_With","F.N",0);
        set.add("Start_With","C.L",0);
        set.add("Start_With","C.N",0);
        return set;
    }


}
