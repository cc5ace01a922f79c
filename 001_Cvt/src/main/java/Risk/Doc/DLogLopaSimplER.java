package Risk.Doc;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import ETree.Doc.ELogBarrierLaw;

import Risk.Computation.DComputeHelper;
import Risk.Computation.Struct3.LopaExpr3;
import Risk.Computation.Struct3.LopaNodeBarrier3;

import Util.Bean.CvtBool;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * LOPA built from one ER state, one CI state and a simplified list of barriers, indexed by barrier
 * type.
 */
public class DLogLopaSimplER extends Logical implements ILopa
	{
	/**
	 * With false, several TOSTUDY barriers are grouped into one AND expression in the type index.
	 */
	public static final boolean MULTI_BAR_SUPPL_TOSTUDY = false;
	/**
	 * With true, an EXISTING AND expression is replaced by its members in the scenario.
	 */
	public static final boolean MULTI_BAR_SUPPL_EXISTING = true;

	/** la liste des barrières dans lequel on a exploded */
	private List<IBarrier> _simplifiedScenario;

	/** map des LopaNodeBarriers par type de barrière */
	private Map<ELogBarrierLaw.BarrierType, List<IBarrier>> _nodesByType;

	/**
	 * Leaves the scenario and type index null; updateNodesByType must run before getBarriers is
	 * used.
	 */
	public DLogLopaSimplER()
		{
		super();
		setProperty("AutoName", new CvtBool(false));
		}

	/**
	 * The name is "ERName_CIName", so er and ci must both have a Name property.
	 */
	public DLogLopaSimplER(DLogState er, DLogState ci, List<IBarrier> scenario)
		{
		super();
		setProperty("ER", er);
		setProperty("CI", ci);
		setSimplifiedScenario(scenario);
		updateNodesByType();
		setProperty("AutoName", new CvtBool(false));
		setProperty("Name",
		            er.getProperty("Name")
			            .toString()
			            + "_" + ci.getProperty("Name").toString());
		}

	@Override
	public int getDataType()
		{
		return DataTypes.RISK_LOPA_SIMPL_ER;
		}

	@Override
	public String getBaseName()
		{
		return "lopa";
		}

	@Override
	public Logical clone()
		{
		DLogLopaSimplER clone = new DLogLopaSimplER();
		clone.copy(this);
		copyScenarioTo(clone);
		return clone;
		}

	/**
	 * Gives a clone its own copy of the scenario and of the type index.
	 */
	protected void copyScenarioTo(DLogLopaSimplER clone)
		{
		clone._simplifiedScenario = _simplifiedScenario == null ? null
		        : new ArrayList<IBarrier>(_simplifiedScenario);
		clone._nodesByType = _nodesByType == null ? null
		        : new HashMap<ELogBarrierLaw.BarrierType, List<IBarrier>>(_nodesByType);
		}

	@Override
	final public String getExport()
		{
		// The export joins the ER export, the barriers' logicals and the CI export with "_".
		List<Logical> lst = new ArrayList<Logical>();
		for (IBarrier n : _simplifiedScenario)
			lst.addAll(n.getLogicals());
		StringBuilder sb = new StringBuilder();
		sb.append(getERState().getExport());
		sb.append("_");
		sb.append(DComputeHelper.getExport(this, lst));
		sb.append("_");
		sb.append(getCIState().getExport());
		return sb.toString();
		}

	@Override
	public void writeExternalXML(IndentWriter out) throws IOException
		{
		}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
		{
		}

	/**
	 * renvoie l'ER qui a été simplifié.
	 */
	@Override
	public DLogState getERState()
		{
		return (DLogState) getProperty("ER");
		}

	/**
	 * renvoie le CI que interdit de l'ER après simplification.
	 */
	@Override
	public DLogState getCIState()
		{
		return (DLogState) getProperty("CI");
		}

	/**
	 * @return la liste des arbres qui composent le LOPA (que les fils
	 *         importants).
	 */
	public List<IBarrier> getSimplifiedScenario()
		{
		return _simplifiedScenario;
		}

	/**
	 * @param scenario
	 *            la liste des arbres qui composent le LOPA (que les fils
	 *            importants).
	 */
	public void setSimplifiedScenario(List<IBarrier> scenario)
		{
		_simplifiedScenario = scenario;
		}

	/**
	 * remplie le _nodeByType (qui est déjà construit)
	 */
	private void fillNodeByType()
		{
		// The null key holds every barrier, whatever its type, so getBarriers(null) returns the
		// whole scenario.
		_nodesByType.clear();

		// les barrières sans type
		List<IBarrier> nullType = new ArrayList<IBarrier>();

		Iterator<IBarrier> it = _simplifiedScenario.iterator();
		while (it.hasNext())
			{
			IBarrier node = it.next();

			// ajout à la liste des barrieres sans type
			nullType.add(node);

			ELogBarrierLaw.BarrierType type = node.getBarrierType();

			List<IBarrier> nodeType = _nodesByType.get(type);
			if (nodeType == null)
				{
				nodeType = new ArrayList<IBarrier>();
				_nodesByType.put(type, nodeType);
				}
			nodeType.add(node);
			}

		// on met la liste des barrieres sans type
		_nodesByType.put(null, nullType);
		}

	/**
	 * Rebuilds the index from scratch; with a null scenario the map stays empty and getBarriers
	 * returns empty lists.
	 */
	public void updateNodesByType()
		{
		_nodesByType = new HashMap<ELogBarrierLaw.BarrierType, List<IBarrier>>();
		if (_simplifiedScenario == null)
			return;
		fillNodeByType();

		// les barrières EXISTING en AND sont remplacées par leurs membres
		List<IBarrier> lstBarr = getSimplifiedScenario();
		List<IBarrier> newLstBarr = new ArrayList<IBarrier>();
		for (IBarrier b : lstBarr)
			{
			assert (b instanceof LopaNodeBarrier3);
			if (b.getBarrierType() == ELogBarrierLaw.BarrierType.EXISTING)
				{
				if (MULTI_BAR_SUPPL_EXISTING && (b instanceof LopaExpr3)
				        && (((LopaExpr3) b).getOp() == LopaExpr3.Op.AND))
					{
					newLstBarr.addAll(((LopaExpr3) b).getMembers());
					}
				else
					{
					newLstBarr.add(b);
					}
				}
			else
				{
				// on insère les autres barrières inchangées
				newLstBarr.add(b);
				}
			}

		// The flattened list replaces the scenario, so the index is filled again to show the
		// members in place of the AND expressions.
		setSimplifiedScenario(newLstBarr);
		fillNodeByType();

		// on force les barrières To Study à être And (on triche...)
		// on crée juste un LopaExpr3 And avec tous les fils, et on l'insere
		// dans la map des barrières To Study.
		// c'est la "triche"...
		List<IBarrier> lstBarr1 = getBarriers(ELogBarrierLaw.BarrierType.TOSTUDY);
		// A single TOSTUDY barrier is left as it is; two or more become one AND expression, e.g.
		// [B1, B2] becomes [AND(B1, B2)]. Only the index changes; the scenario still lists B1 and
		// B2 apart.
		if ((!MULTI_BAR_SUPPL_TOSTUDY) && (lstBarr1 != null) && (lstBarr1.size() > 1))
			{
			List<LopaNodeBarrier3> nodes = new ArrayList<LopaNodeBarrier3>();
			for (IBarrier b : lstBarr1)
				{
				assert (b instanceof LopaNodeBarrier3);
				nodes.add((LopaNodeBarrier3) b);
				}

			LopaExpr3 expr = new LopaExpr3(LopaExpr3.Op.AND, nodes);
			List<IBarrier> newLstBarr1 = new ArrayList<IBarrier>();
			newLstBarr1.add(expr);
			_nodesByType.put(ELogBarrierLaw.BarrierType.TOSTUDY, newLstBarr1);
			}
		}

	/**
	 * -> "[ER-CI] :barrière1|barrière2|..."
	 */
	@Override
	public String toStringDebug()
		{
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append(getERState().getUserUnderstandableName());
		sb.append("-");
		sb.append(getCIState().getUserUnderstandableName());
		sb.append("] :");

		Iterator<IBarrier> it = _simplifiedScenario.iterator();
		while (it.hasNext())
			{
			IBarrier node = it.next();
			sb.append(node.toString());
			if (it.hasNext())
				{
				sb.append("|");
				}
			}
		return sb.toString();
		}

	/**
	 * Si on a effectivement des to study, retournera au moins 1 expr and qui
	 * englobe les to study
	 * 
	 * @param type
	 *            null pour les barrières sans type
	 */
	@Override
	public List<IBarrier> getBarriers(ELogBarrierLaw.BarrierType type)
		{
		List<IBarrier> res = _nodesByType.get(type);
		// A missing type gives a new empty list, never null; changes to it are lost.
		return res == null ? new ArrayList<IBarrier>() : res;
		}

	/**
	 * Renvoie true si un scénario contient une logical
	 */
	@Override
	public boolean contains(Logical b)
		{
		if (_simplifiedScenario != null)
			{
			Iterator<IBarrier> it = _simplifiedScenario.iterator();
			while (it.hasNext())
				{
				IBarrier log = it.next();
				if (log.contains(b))
					return true;
				}
			}
		return false;
		}
	}
