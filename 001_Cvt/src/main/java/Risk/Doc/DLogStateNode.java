/*
 * Models a state node in a risk network. The node takes its event from a DLogState stored under
 * the "State" property and acts as a Boolean gate over its incoming links, with the gate kind
 * given by its StateType. The constructor sets default properties, and the XML write and read
 * methods pass those same defaults. The graph walks (loop search, DAG flagging, ancestry search
 * and flag propagation) visit the assigned state along with the node, so one flag value marks
 * both. Equation printing emits one of three forms: a gate formula over the inputs, a constant 0
 * when there are no inputs, or a reference to a forced variable built from the state's name.
 */
package Risk.Doc;

import Bool.Computation.AlbiziaEngineManager;
import Bool.Doc.DagVariable;
import Bool.Doc.GateType;
import Bool.Doc.IGate;
import Bool.Indexing.LogIndexingUtils;
import Bool.LogNodeUtils;

import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Risk.Computation.DComputeHelper;
import Risk.Res.ResRisk;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.xml.sax.SAXParseException;

public class DLogStateNode extends LogNodeWithDelegate
    implements DagVariable, IGate
{
	public static final String BASE_NAME = "NS";

	public static final String ID_XML = "state-node";

	public static final String PROP_STATE = "State";

	public static final String PROP_BEHAVIOR = "BehaviorState";

	public static final String PROP_TYPE = "Type";

	public static final String PROP_KOFN = "KofN";

	public static final String PROP_CCE = "CCE";

	/**
	 * Each default here (OR type, K of 1, CCE off, DEFAULT behavior) is also given to
	 * writeAttributXML and readExternalXML, so these three places must be changed together.
	 */
	public DLogStateNode()
	{
		setProperty("AutoName", new CvtBool(true));
		setProperty(PROP_TYPE, StateType.OR);
		setProperty(PROP_KOFN, new CvtLong(1L));
		setProperty(PROP_CCE, new CvtBool(false));
		setProperty(PROP_BEHAVIOR, StateBehavior.DEFAULT);
	}

	@Override
	public Logical clone()
	{
		// The clone begins with the constructor defaults, and copy(this) then brings over this
		// node's values.
		DLogStateNode clone = new DLogStateNode();
		clone.copy(this);
		return clone;
	}

	@Override
	public int getDataType()
	{
		return DataTypes.RISK_STATE_NODE;
	}

	public DLogState getState()
	{
		return (DLogState)getLogDelegate();
	}

	@Override
	public String getLogDelegatePropKey()
	{
		return PROP_STATE;
	}

	public boolean isCIOnly()
	{
		// A node with no assigned state is never CI-only.
		DLogState state = getState();
		return (state != null) && state.isCIOnly();
	}

	@Override
	public String getXMLKey()
	{
		return ID_XML;
	}

	@Override
	public void writeAttributXML(IndentWriter out)
	    throws IOException
	{
		super.writeAttributXML(out);
		writeEnumPropertyXML(out, PROP_TYPE, StateType.OR);
		writeEnumPropertyXML(out, PROP_BEHAVIOR, StateBehavior.DEFAULT);
		writePropertyXML(out, PROP_KOFN, new CvtLong(1L));
		writePropertyXML(out, PROP_CCE);
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper)
	    throws SAXParseException
	{
		super.readExternalXML(attMap, helper);
		readEnumPropertyXML(attMap, helper, PROP_TYPE, StateType.class, StateType.OR);
		readEnumPropertyXML(attMap, helper, PROP_BEHAVIOR, StateBehavior.class, StateBehavior.DEFAULT);
		readLongPropertyXML(attMap, helper, PROP_KOFN, 1L);
		readBoolPropertyXML(attMap, helper, PROP_CCE, false);
	}

	@Override
	public String getBaseName()
	{
		return BASE_NAME;
	}

	public StateType getType()
	{
		return (StateType)getProperty(PROP_TYPE);
	}

	@Override
	public GateType getGateType()
	{
		return getType().getGateType();
	}

	@Override
	protected String getLogDegateDescKey()
	{
		return "GLOBAL_RISK_STATE_INTERN";
	}

	@Override
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts)
	{
		// The checks add their messages and keep going rather than stopping at the first error. A
		// node with neither incoming nor outgoing links fails. A K-of-N node fails when K exceeds
		// its number of incoming links: with K = 3 and 2 inputs, the message is formatted with 3
		// and 2.
		boolean result = super.isCorrect(mess, opts);
		if (getCountPrev() == 0 && getCountNext() == 0)
		{
			GRIFMessageLog.addLogicalError(mess, this, ResRisk.getString("VERIFY_NODE_NO_SRC_DST"));
			result = false;
		}
		StateType type = getType();
		if (type == StateType.KOFN)
		{
			int N = getCountPrev();
			long K = getLongProperty(PROP_KOFN);
			if (K > N)
			{
				result = false;
				GRIFMessageLog.addLogicalError(mess, this, ResCvt.msgFormat("VERIFY_STATE_K_OF_N_INVALID_K", K, N));
			}
		}
		return result;
	}

	@Override
	public boolean isBooleanSonOfRef(DagVariable possibleParent, List<Object> chain)
	{
		// This is a depth-first search for possibleParent through the state first, then through
		// each outgoing link. The chain gains this node before the search and loses it on a miss,
		// so on success it holds the path from this node to the parent.
		chain.add(this);
		if (this == possibleParent)
		{
			return true;
		}
		DLogState state = getState();
		if (state != null && state.isBooleanSonOfRef(possibleParent, chain))
		{
			return true;
		}
		ArrayList<LogLink> outs = getOutLinks();
		for (LogLink out: outs)
		{
			if (((DLogLink)out).isBooleanSonOfRef(possibleParent, chain))
			{
				return true;
			}
		}
		chain.remove(this);
		return false;
	}

	@Override
	public boolean findLoop(List<Logical> logs, long valCurrent, long valClose)
	{
		logs.add(this);
		// valCurrent marks nodes on the current path. Reaching this node, or its state, while it
		// is still marked means a cycle, and logs then keeps the nodes of that cycle.
		if (getFlag() == valCurrent)
		{
			return false;
		}
		DLogState state = getState();
		if (state != null && state.getFlag() == valCurrent)
		{
			return false;
		}
		setFlag(valCurrent);
		if (state != null)
		{
			state.setFlag(valCurrent);
		}
		for (Iterator i = _links.iterator(); i.hasNext();)
		{
			LogLink cur = (LogLink)i.next();
			if (cur.getSrc() == this)
			{
				LogNode next = cur.getDest();
				if (!next.findLoop(logs, valCurrent, valClose))
				{
					return false;
				}
			}
		}
		// Nodes are marked closed only after all successors return true, so later passes skip
		// them; the state, when assigned, is closed as well.
		setFlag(valClose);
		if (state != null)
		{
			state.setFlag(valClose);
		}
		logs.remove(this);
		return true;
	}

	@Override
	public String getVariableName()
	{
		return DComputeHelper.getVariableName(this, getExport());
	}

	@Override
	public void flagDAGChildren(long flag, boolean incr, OptionsToolsInterface opts)
	{
		// changeFlag decides whether the walk goes on from this node.
		if (!changeFlag(flag, incr))
		{
			return;
		}
		// A FORCED node's equation uses its forced variable instead of its inputs, so the walk
		// stops here and the inputs are not flagged through it.
		if (getProperty(PROP_BEHAVIOR) == StateBehavior.FORCED)
		{
			return;
		}
		ArrayList<LogLink> ins = getInLinks();
		for (LogLink in: ins)
		{
			((DLogLink)in).flagDAGChildren(flag, incr, opts);
		}
	}

	@Override
	public void flagDAGParent(long flag, boolean incr, boolean parentOnly)
	{
		// With parentOnly, this node's own flag is left as it is, but the walk still goes on to
		// the state and the outgoing links.
		if (!parentOnly && !changeFlag(flag, incr))
		{
			return;
		}
		DLogState state = getState();
		if (state != null)
		{
			state.flagDAGParent(flag, incr, false);
		}
		ArrayList<LogLink> outs = getOutLinks();
		for (LogLink out: outs)
		{
			((DLogLink)out).flagDAGParent(flag, incr, false);
		}

	}

	@Override
	public int getK()
	{
		return getLongProperty(PROP_KOFN).intValue();
	}

	@Override
	public int getAtMost()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public LogNode getIfNode()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public LogNode getElseNode()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public LogNode getThenNode()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public List<? extends Logical> getChildren()
	{
		// The gate's inputs are its incoming links, which is why the K-of-N check counts
		// getCountPrev.
		return getInLinks();
	}

	@Override
	public String getGateChildFormula(Logical child, OptionsToolsInterface opts)
	{
		StringBuilder sb = new StringBuilder();
		// The " -" prefix is added only when the link comes from another state node and has Negate
		// set. For example, a negated link whose variable is X yields " -X".
		if (child instanceof DLogLink link && link.getSrc() instanceof DLogStateNode &&
		        link.getBoolProperty("Negate"))
		{
			sb.append(" -");
		}
		sb.append(((DagVariable)child).getVariableName());
		return sb.toString();
	}

	public void printEquation(Appendable formulaWriter, Appendable lawsAndParamsWriter, EvaluateHelper evaluator,
	                          boolean evaluate, EngineManager engine, OptionsToolsInterface opts, boolean writeLaw)
	    throws IOException
	{
		ArrayList<LogLink> ins = getInLinks();
		// Only DEFAULT behavior builds a gate equation. Any other behavior reads the state's Name,
		// so a state must be assigned. A state named A gives "<var> := " followed by the quoted
		// A_Forced name.
		if (getProperty(PROP_BEHAVIOR) == StateBehavior.DEFAULT)
		{
			if (!ins.isEmpty())
			{
				formulaWriter.append(getVariableName());
				formulaWriter.append(" := ");
				LogNodeUtils.printGateEquation(this, formulaWriter, lawsAndParamsWriter, opts);
				formulaWriter.append(";\n");
			}
			else
			{
				formulaWriter.append(getVariableName());
				formulaWriter.append(" := 0;\n");
			}
		}
		else
		{
			String newName = AlbiziaEngineManager.quote((String)getState().getProperty("Name") + "_Forced");
			formulaWriter.append(getVariableName());
			formulaWriter.append(" := " + newName + ";\n");
		}
	}

	@Override
	public double setIndexing(OptionsToolsInterface opts, double d, boolean overwriteIfExisting)
	{
		// Two consecutive indices are reserved starting at d: the first for the "_P1" name, the
		// second for the plain name. With d = 5 they get 5 and 6, and 7 is returned. Because &=
		// does not short-circuit, both calls always run, and NaN is returned if either fails.
		boolean indexingOK = LogIndexingUtils.setIndexing(this,
		    DComputeHelper.getVariableName("_P1", getExport()), d++, overwriteIfExisting);
		indexingOK &= LogIndexingUtils.setIndexing(this, DComputeHelper.getVariableName("",
		    getExport()), d++, overwriteIfExisting);
		return (indexingOK) ? d : Double.NaN;
	}

	public final void propageFlagOnStateNode(final long flag, final boolean previous, final boolean next,
	                                    final boolean withReports)
	{
		if (!withReports)
		{
			propageFlag(flag, previous, next);
		}
		else
		{
			// With reports, each visited state node also passes the flag to every other state node
			// that uses the same state under "State". Nodes sharing one event are therefore
			// flagged together.
			Consumer<LogNode> consumer = new Consumer<LogNode>()
			{
				@Override
				public void accept(LogNode t)
				{
					t.propageFlag(flag, previous, next, this);
					if (!(t instanceof DLogStateNode node))
					{
						return;
					}
					DLogState state = node.getState();
					Collection<Logical> logs = state.getParentUsers(PROP_STATE);
					for (Logical log : logs)
					{
						if (log instanceof DLogStateNode)
						{
							((DLogStateNode)log).propageFlag(flag, previous, next, this);
						}
					}
				}
			};
			propageFlag(flag, previous, next, consumer);
		}
	}
}
