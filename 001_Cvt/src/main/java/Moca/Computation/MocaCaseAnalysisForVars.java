/*
 * Stores the "moca" engine's statistical results for variable data, per target, and serves them to
 * tables, XML result paths and export commands. addResult sends each result to one of seven
 * target-keyed maps, chosen by its compute subtype. Most of these maps hold a nine-slot list
 * indexed by stat number minus one; the chronogram map holds a single result per target.
 * getCAResult reads the maps back with the same routing. The getFull...TableModel methods call it
 * for each stored target and each of the nine types to fill Swing table models, while clearResults
 * and removeTarget prune these maps along with the base class state.
 */
package Moca.Computation;

import Computation.Batch.DefaultModelModifier;
import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPointKeyVal;
import Computation.Case.Point.CAPointTimeValue;
import Computation.CmdExportCA;
import Computation.ComputeType;
import Computation.EngineComputeHelper;
import Computation.Ihm.CAResultBox;
import Computation.Ihm.TargetTypePointTableModel;
import Computation.ResultProvider;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import Moca.Computation.Ihm.MocaResultBoxForVars;
import Moca.MocaOptions;
import Moca.Res.ResMoca;

import Util.Bean.CvtFloat;
import Util.Bean.CvtNumber;
import Util.Collection.CvtCollections;
import Util.Export.TableWriter;
import Util.Xml.XMLEscape;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.swing.table.TableModel;

public class MocaCaseAnalysisForVars extends MocaCaseAnalysis {
	/**
	 * Per target, a list of exactly nine STAT results where slot i holds stat number i+1 and
	 * unfilled slots stay null; as a TreeMap it iterates targets in key order, which fixes the row
	 * order of the tables built from it.
	 */
	protected Map<CATarget, List<CAResult<MocaCAPointTime>>> _statTarget2ResultsMap = new TreeMap<CATarget, List<CAResult<MocaCAPointTime>>>();
	/**
	 * Same nine-slot layout as above, filled only by STAT_HST results.
	 */
	protected Map<CATarget, List<CAResult<MocaCAPointTime>>> _statHstTarget2ResultsMap = new TreeMap<CATarget, List<CAResult<MocaCAPointTime>>>();

	/**
	 * This map and the next two hold nine-slot lists of interval results, chosen by getIntervalMap
	 * from the STAT_DEFINED, STAT_FIX and STAT_EQUI subtypes.
	 */
	protected Map<CATarget, List<CAResult<MocaCAPointInterval>>> _statHstDefinedStedMap = new TreeMap<CATarget, List<CAResult<MocaCAPointInterval>>>();
	protected Map<CATarget, List<CAResult<MocaCAPointInterval>>> _statHstFixedStedMap = new TreeMap<CATarget, List<CAResult<MocaCAPointInterval>>>();
	protected Map<CATarget, List<CAResult<MocaCAPointInterval>>> _statHstEquiprobaMap = new TreeMap<CATarget, List<CAResult<MocaCAPointInterval>>>();
	protected Map<CATarget, List<CAResult<MocaCAPointInterval>>> _statTargetToCVGMap = new TreeMap<CATarget, List<CAResult<MocaCAPointInterval>>>();

	/**
	 * One chronogram result per target, with no slots; a later STAT_CHRO result for the same
	 * target replaces the earlier one.
	 */
	protected Map<CATarget, CAResult<CAPointTimeValue>> _chronos = new TreeMap<CATarget, CAResult<CAPointTimeValue>>();

	/**
	 * Nine-slot lists of MERGGRF convergence results per target, indexed like the STAT lists.
	 */
	protected Map<CATarget, List<CAResult<MocaCAPointTime.MocaCAPointTimeConv>>> _convergences = new TreeMap<CATarget, List<CAResult<MocaCAPointTime.MocaCAPointTimeConv>>>();

	public MocaCaseAnalysisForVars() {
		super();
		_engineID = "moca";
		_caseType = "default";
		MocaOptions.addComputationOptions(null, _params);
	}

	/**
	 * Building through the constructor gives the clone the engine id, case type and computation
	 * options before copy takes over the base state and the result maps.
	 */
	public CaseAnalysis clone() {
		MocaCaseAnalysisForVars clone = new MocaCaseAnalysisForVars();
		clone.copy(this);
		return clone;
	}

	/**
	 * src must be a MocaCaseAnalysisForVars, or the cast throws ClassCastException; the base state
	 * is copied first, then each result map that addResult fills.
	 */
	@SuppressWarnings("unchecked")
	public void copy(CaseAnalysis src) {
		super.copy(src);
		MocaCaseAnalysisForVars Src = (MocaCaseAnalysisForVars) src;
		CvtCollections.shallowCopy(Src._statTarget2ResultsMap,
				_statTarget2ResultsMap);
		CvtCollections.shallowCopy(Src._statHstTarget2ResultsMap,
				_statHstTarget2ResultsMap);

		CvtCollections.shallowCopy(Src._statHstFixedStedMap,
				_statHstFixedStedMap);
		CvtCollections.shallowCopy(Src._statHstEquiprobaMap,
				_statHstEquiprobaMap);
		CvtCollections.shallowCopy(Src._statHstDefinedStedMap,
				_statHstDefinedStedMap);
		CvtCollections.shallowCopy(Src._chronos, _chronos);
		CvtCollections.shallowCopy(Src._convergences, _convergences);
	}

	@Override
	public CAResultBox getResultBox(Window parent, Document doc) {
		return new MocaResultBoxForVars(parent, doc, this);
	}

	/**
	 * True only when a STAT list exists for the target; results of the other subtypes are not
	 * consulted.
	 */
	public boolean containsESResultFor(CATarget es) {
		return _statTarget2ResultsMap.get(es) != null;
	}

	/**
	 * Slot index is stat number minus one, so stat number 3 lands in slot 2; a stat number outside
	 * 1..9 throws IndexOutOfBoundsException, and a repeat of the same target and stat number
	 * overwrites the earlier result.
	 */
	public void addResult(CAResult caResult) {
		CATarget tgt = caResult.getTarget();
		MocaComputeType computeType = (MocaComputeType) caResult
				.getComputeType();
		MocaComputeType.MocaComputeSubType subType = computeType.getSubType();
		if (subType == MocaComputeType.MocaComputeSubType.STAT) {
			int idx = computeType.getStatNumber() - 1;
			List<CAResult<MocaCAPointTime>> tgtStats = _statTarget2ResultsMap
					.get(tgt);
			if (tgtStats == null) {
				tgtStats = new ArrayList<CAResult<MocaCAPointTime>>();
				// ArrayList.set only works on existing indexes, so a new target's list is first
				// filled with nine nulls to make every slot 0..8 settable in any order.
				for (int i = 0; i < 9; i++)
					tgtStats.add(null);
				_statTarget2ResultsMap.put(tgt, tgtStats);
			}
			tgtStats.set(idx, caResult);
		} else if (subType == MocaComputeType.MocaComputeSubType.STAT_HST) {
			int idx = computeType.getStatNumber() - 1;
			List<CAResult<MocaCAPointTime>> tgtStats = _statHstTarget2ResultsMap
					.get(tgt);
			if (tgtStats == null) {
				tgtStats = new ArrayList<CAResult<MocaCAPointTime>>();
				for (int i = 0; i < 9; i++)
					tgtStats.add(null);
				_statHstTarget2ResultsMap.put(tgt, tgtStats);
			}
			tgtStats.set(idx, caResult);
		} else if (subType == MocaComputeType.MocaComputeSubType.STAT_FIX
				|| subType == MocaComputeType.MocaComputeSubType.STAT_EQUI
				|| subType == MocaComputeType.MocaComputeSubType.STAT_DEFINED) {
			int idx = computeType.getStatNumber() - 1;
			List<CAResult<MocaCAPointInterval>> tgtStats = getIntervalMap(
					subType).get(tgt);
			if (tgtStats == null) {
				tgtStats = new ArrayList<CAResult<MocaCAPointInterval>>();
				for (int i = 0; i < 9; i++)
					tgtStats.add(null);
				getIntervalMap(subType).put(tgt, tgtStats);
			}
			tgtStats.set(idx, caResult);
		} else if (computeType == MocaComputeType.STAT_CHRO) {
			_chronos.put(tgt, caResult);
		} else if (subType == MocaComputeType.MocaComputeSubType.MERGGRF) {
			int idx = computeType.getStatNumber() - 1;
			List<CAResult<MocaCAPointTime.MocaCAPointTimeConv>> tgtConvs = _convergences
					.get(tgt);
			if (tgtConvs == null) {
				tgtConvs = new ArrayList<CAResult<MocaCAPointTime.MocaCAPointTimeConv>>();
				for (int i = 0; i < 9; i++)
					tgtConvs.add(null);
				_convergences.put(tgt, tgtConvs);
			}
			tgtConvs.set(idx, caResult);
		} else
			assert (false);
	}

	/**
	 * Only STAT_FIX, STAT_EQUI and STAT_DEFINED are expected; any other subtype fails the assert
	 * when assertions are on and otherwise returns null, which the callers would dereference.
	 */
	private Map<CATarget, List<CAResult<MocaCAPointInterval>>> getIntervalMap(
			MocaComputeType.MocaComputeSubType subType) {
		switch (subType) {
		case STAT_FIX:
			return _statHstFixedStedMap;
		case STAT_EQUI:
			return _statHstEquiprobaMap;
		case STAT_DEFINED:
			return _statHstDefinedStedMap;
		default:
			assert false;
			return null;
		}
	}

	/**
	 * Expects params as (Integer data type, MocaComputeType, CATarget). Returns null for fewer
	 * than two params, a non-MocaComputeType second param, a data type other than 100, a missing
	 * or null target, an unknown target, or an empty slot. A non-Integer first param throws
	 * ClassCastException.
	 */
	public CAResult getCAResult(Object... params) {
		if (params.length < 2)
			return null;
		Integer typeOfData = (Integer) params[0];
		if (!(params[1] instanceof MocaComputeType))
			return null;
		MocaComputeType computeType = (MocaComputeType) params[1];
		// 100 is the variable data type
		if (typeOfData.intValue() == 100) {
			if (params.length < 3)
				return null;
			CATarget tgt = (CATarget) params[2];
			if (tgt == null)
				return null;
			MocaComputeType.MocaComputeSubType subtype = computeType
					.getSubType();
			if (subtype == MocaComputeType.MocaComputeSubType.STAT) {
				List<CAResult<MocaCAPointTime>> list = _statTarget2ResultsMap
						.get(tgt);
				if (list == null)
					return null;
				// For a STAT compute type whose stat number is 4, this returns slot 3 of the
				// target's list, mirroring where addResult stored it.
				return list.get(computeType.getStatNumber() - 1);
			} else if (subtype == MocaComputeType.MocaComputeSubType.STAT_HST) {
				List<CAResult<MocaCAPointTime>> list = _statHstTarget2ResultsMap
						.get(tgt);
				if (list == null)
					return null;
				return list.get(computeType.getStatNumber() - 1);
			} else if (subtype == MocaComputeType.MocaComputeSubType.STAT_FIX
					|| subtype == MocaComputeType.MocaComputeSubType.STAT_EQUI
					|| subtype == MocaComputeType.MocaComputeSubType.STAT_DEFINED) {
				List<CAResult<MocaCAPointInterval>> list = getIntervalMap(
						subtype).get(tgt);
				if (list == null)
					return null;
				return list.get(computeType.getStatNumber() - 1);
			} else if (computeType == MocaComputeType.STAT_CHRO) {
				return _chronos.get(tgt);
			} else if (computeType.getSubType() == MocaComputeType.MocaComputeSubType.MERGGRF) {
				List<CAResult<MocaCAPointTime.MocaCAPointTimeConv>> list = _convergences
						.get(tgt);
				if (list == null)
					return null;
				return list.get(computeType.getStatNumber() - 1);
			}
		}
		return null;
	}

	/**
	 * Builds "/<data type>/<compute type name>" plus "/<escaped engine id>" when a target is
	 * given, e.g. (100, STAT_CHRO) gives "/100/STAT_CHRO"; null or fewer than two params give "/",
	 * and params[1] must be a MocaComputeType.
	 */
	public String toXMLResultPath(final Object... params) {
		if (params == null || params.length < 2)
			return "/";
		StringBuffer sb = new StringBuffer();
		sb.append("/");
		sb.append(String.valueOf(params[0]));
		sb.append("/");
		sb.append(String.valueOf(((MocaComputeType) params[1]).name()));
		if (params.length > 2) {
			sb.append("/");
			sb.append(XMLEscape.toXML(((CATarget) params[2]).getEngineID()));
		}
		return sb.toString();
	}

	/**
	 * Inverse of toXMLResultPath: rejects null, anything shorter than two characters, or no
	 * leading slash. It then reads an integer, an enum name and an optional escaped engine id,
	 * which getTarget resolves through the helper. "/100/STAT_CHRO" yields {100, STAT_CHRO}. A
	 * non-numeric type, unknown enum name or missing token is caught and yields null.
	 */
	public Object[] fromXMLResultPath(final String xmlPath,
			final EngineComputeHelper helper) {
		if (xmlPath == null || xmlPath.length() < 2 || !xmlPath.startsWith("/"))
			return null;
		StringTokenizer st = new StringTokenizer(xmlPath.substring(1), "/");
		try {
			Integer dataType = new Integer(st.nextToken());
			MocaComputeType computeType = MocaComputeType.valueOf(st
					.nextToken());
			if (!st.hasMoreTokens())
				return new Object[] { dataType, computeType };
			String engineID = XMLEscape.fromXML(st.nextToken());
			CATarget tgt = getTarget(helper, dataType.intValue(), engineID);
			return new Object[] { dataType, computeType, tgt };
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Base results are cleared first, then every map that addResult fills, so no target keeps
	 * stale slots.
	 */
	public void clearResults() {
		super.clearResults();
		_statTarget2ResultsMap.clear();
		_statHstTarget2ResultsMap.clear();
		_statHstFixedStedMap.clear();
		_statHstEquiprobaMap.clear();
		_statHstDefinedStedMap.clear();
		_chronos.clear();
		_convergences.clear();
	}

	/**
	 * dataType is passed only to the base class; here the target is dropped from each map
	 * addResult fills, whatever its type.
	 */
	public void removeTarget(int dataType, CATarget target) {
		super.removeTarget(dataType, target);
		_statTarget2ResultsMap.remove(target);
		_statHstTarget2ResultsMap.remove(target);
		_statHstFixedStedMap.remove(target);
		_statHstEquiprobaMap.remove(target);
		_statHstDefinedStedMap.remove(target);
		_chronos.remove(target);
		_convergences.remove(target);
	}

	public ResultProvider createResultProvider() {
		return new MocaResultProviderForVars(this);
	}

	/**
	 * With no filter every result is added, including the nulls getCAResult returns for empty
	 * slots; with a filter, the filter alone decides and is also handed those nulls.
	 */
	protected final void addCAResult(Collection results, Filter filter,
			CAResult result) {
		if (filter != null && filter.accept(result)==false)
			return;
		results.add(result);
	}

	/**
	 * Two-stage screen: accept(target) is asked first and a rejected target's results are never
	 * looked up; accept(result) then screens each looked-up result.
	 */
	public static interface Filter {
		public boolean accept(CATarget target);

		public boolean accept(CAResult result);
	}

	/**
	 * Each stored STAT target contributes up to nine rows, in type order 1..9, within the
	 * TreeMap's target order; the modified parameters passed to the model may be null.
	 */
	public TableModel getFullESTableModel(Filter filter) {
		List<CAResult<MocaCAPointTime>> results = new ArrayList<CAResult<MocaCAPointTime>>();
		Set<CATarget> tgts = _statTarget2ResultsMap.keySet();
		for (CATarget target : tgts) {
			if (filter != null && filter.accept(target)==false)
				continue;
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_TYPE1, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_TYPE2, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_TYPE3, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_TYPE4, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_TYPE5, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_TYPE6, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_TYPE7, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_TYPE8, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_TYPE9, target));
		}

		TargetTypePointTableModel model = new TargetTypePointTableModel(this,
				new MocaCAPointTime(), getModifiedParameters());
		model.setResult(results);
		return model;
	}

	/**
	 * Shared by the ...ByMocaComputeType methods: collects one compute type across a given key
	 * set. enumCode should belong to the same family as the map the key set came from; otherwise
	 * getCAResult reads another map and mostly returns null, which is still added when there is no
	 * filter.
	 */
	private List<CAResult> getTargetsForMocaComputeType(Set<CATarget> tgts,
			Filter filter, MocaComputeType enumCode) {
		List<CAResult> results = new ArrayList<CAResult>();
		for (CATarget target : tgts) {
			if (filter != null && filter.accept(target)==false)
				continue;
			addCAResult(results, filter, getCAResult(100,
					enumCode, target));
		}
		return results;
	}

	public List<CAResult> getFullESTableModelByMocaComputeType(Filter filter,
			MocaComputeType enumCode) {
		return getTargetsForMocaComputeType(_statTarget2ResultsMap.keySet(),
				filter, enumCode);
	}

	/**
	 * Same nine-rows-per-target build as the STAT table, over STAT_HST targets, with columns 2 and
	 * 3 relabelled and typed Long and Double so the table treats them as numbers; other columns
	 * keep the base behaviour.
	 */
	public TableModel getFullESHSTTableModel(Filter filter) {
		List<CAResult<CAPointKeyVal>> results = new ArrayList<CAResult<CAPointKeyVal>>();
		Set<CATarget> tgts = _statHstTarget2ResultsMap.keySet();
		for (CATarget target : tgts) {
			if (filter != null && filter.accept(target)==false)
				continue;
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_HST_TYPE1, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_HST_TYPE2, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_HST_TYPE3, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_HST_TYPE4, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_HST_TYPE5, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_HST_TYPE6, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_HST_TYPE7, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_HST_TYPE8, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_HST_TYPE9, target));
		}

		TargetTypePointTableModel model = new TargetTypePointTableModel(this,
				new CAPointKeyVal(), getModifiedParameters()) {
			@Override
			public String getColumnName(int column) {
				switch (column) {
				case 2:
					return ResMoca.getString("DLG_ES_HST_NUMHST");
				case 3:
					return ResMoca.getString("DLG_ES_HST_VALUEATEND");
				default:
					return super.getColumnName(column);
				}
			}

			@Override
			public Class<?> getColumnClass(int column) {
				switch (column) {
				case 2:
					return Long.class;
				case 3:
					return Double.class;
				default:
					return super.getColumnClass(column);
				}
			}
		};
		model.setResult(results);
		return model;
	}

	public List<CAResult> getFullESHSTTableModelByMocaComputeType(
			Filter filter, MocaComputeType enumCode) {
		return getTargetsForMocaComputeType(
				_statHstTarget2ResultsMap.keySet(), filter, enumCode);
	}

	/**
	 * Fixed-step interval table: up to nine STAT_HSTFIX rows per target, built with an interval
	 * point prototype.
	 */
	public TableModel getFullHSTFixedStepTableModel(Filter filter) {
		List<CAResult<CAPointKeyVal>> results = new ArrayList<CAResult<CAPointKeyVal>>();
		Set<CATarget> tgts = _statHstFixedStedMap.keySet();
		for (CATarget target : tgts) {
			if (filter != null && filter.accept(target)==false)
				continue;
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_HSTFIX_TYPE1, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_HSTFIX_TYPE2, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_HSTFIX_TYPE3, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_HSTFIX_TYPE4, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_HSTFIX_TYPE5, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_HSTFIX_TYPE6, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_HSTFIX_TYPE7, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_HSTFIX_TYPE8, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_HSTFIX_TYPE9, target));
		}

		TargetTypePointTableModel model = new TargetTypePointTableModel(this,
				new MocaCAPointInterval(), getModifiedParameters());
		model.setResult(results);
		return model;
	}

	public List<CAResult> getFullHSTFixedStepTableModelByMocaComputeType(
			Filter filter, MocaComputeType enumCode) {
		return getTargetsForMocaComputeType(_statHstFixedStedMap.keySet(),
				filter, enumCode);
	}

	/**
	 * Equiprobable interval table: up to nine STAT_HSTEQ rows per target, built the same way as
	 * the fixed-step table.
	 */
	public TableModel getFullHSTEquiTableModel(Filter filter) {
		List<CAResult<CAPointKeyVal>> results = new ArrayList<CAResult<CAPointKeyVal>>();
		Set<CATarget> tgts = _statHstEquiprobaMap.keySet();
		for (CATarget target : tgts) {
			if (filter != null && filter.accept(target)==false)
				continue;
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_HSTEQ_TYPE1, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_HSTEQ_TYPE2, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_HSTEQ_TYPE3, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_HSTEQ_TYPE4, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_HSTEQ_TYPE5, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_HSTEQ_TYPE6, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_HSTEQ_TYPE7, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_HSTEQ_TYPE8, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_HSTEQ_TYPE9, target));
		}

		TargetTypePointTableModel model = new TargetTypePointTableModel(this,
				new MocaCAPointInterval(), getModifiedParameters());
		model.setResult(results);
		return model;
	}

	public List<CAResult> getFullHSTEquiTableModelByMocaComputeType(
			Filter filter, MocaComputeType enumCode) {
		return getTargetsForMocaComputeType(_statHstEquiprobaMap.keySet(),
				filter, enumCode);
	}

	/**
	 * Defined-step interval table: up to nine STAT_HSTDEF rows per target, built the same way as
	 * the fixed-step table.
	 */
	public TableModel getFullHSTDefinedTableModel(Filter filter) {
		List<CAResult<CAPointKeyVal>> results = new ArrayList<CAResult<CAPointKeyVal>>();
		Set<CATarget> tgts = _statHstDefinedStedMap.keySet();
		for (CATarget target : tgts) {
			if (filter != null && filter.accept(target)==false)
				continue;
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_HSTDEF_TYPE1, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_HSTDEF_TYPE2, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_HSTDEF_TYPE3, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_HSTDEF_TYPE4, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_HSTDEF_TYPE5, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_HSTDEF_TYPE6, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_HSTDEF_TYPE7, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_HSTDEF_TYPE8, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_HSTDEF_TYPE9, target));
		}

		TargetTypePointTableModel model = new TargetTypePointTableModel(this,
				new MocaCAPointInterval(), getModifiedParameters());
		model.setResult(results);
		return model;
	}

	public List<CAResult> getFullHSTDefinedTableModelByMocaComputeType(
			Filter filter, MocaComputeType enumCode) {
		return getTargetsForMocaComputeType(_statHstDefinedStedMap.keySet(),
				filter, enumCode);
	}

	/**
	 * At most one row per target, since chronograms have no stat-number slots.
	 */
	public TableModel getFullESChroTableModel(Filter filter) {
		List<CAResult<CAPointTimeValue>> results = new ArrayList<CAResult<CAPointTimeValue>>();
		Set<CATarget> tgts = _chronos.keySet();
		for (CATarget target : tgts) {
			if (filter != null && filter.accept(target)==false)
				continue;
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_CHRO, target));
		}

		TargetTypePointTableModel model = new TargetTypePointTableModel(this,
				new CAPointTimeValue(), getModifiedParameters());
		model.setResult(results);
		return model;
	}

	/**
	 * Only STAT_CHRO finds anything here, because getCAResult reads chronograms by that compute
	 * type alone.
	 */
	public List<CAResult> getFullESChroTableModelByMocaComputeType(
			Filter filter, MocaComputeType enumCode) {
		return getTargetsForMocaComputeType(_chronos.keySet(), filter, enumCode);
	}

	/**
	 * Up to nine STAT_MGRF rows per convergence target; the first column after the model's base
	 * columns, at index getBaseSize(), gets its own header.
	 */
	public TableModel getConvergenceTableModel(Filter filter) {
		List<CAResult<CAPointTimeValue>> results = new ArrayList<CAResult<CAPointTimeValue>>();
		Set<CATarget> tgts = _convergences.keySet();
		for (CATarget target : tgts) {
			if (filter != null && filter.accept(target)==false)
				continue;
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_MGRF1, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_MGRF2, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_MGRF3, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_MGRF4, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_MGRF5, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_MGRF6, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_MGRF7, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_MGRF8, target));
			addCAResult(results, filter, getCAResult(100,
					MocaComputeType.STAT_MGRF9, target));
		}

		TargetTypePointTableModel model = new TargetTypePointTableModel(this,
				new MocaCAPointTime.MocaCAPointTimeConv(), getModifiedParameters()) {

			@Override
			public String getColumnName(int column) {
				if (column == this.getBaseSize() + 0) {
					return ResMoca.getString("DLG_ES_STORY");
				}
				return super.getColumnName(column);
			}
		};
		model.setResult(results);
		return model;
	}

	/**
	 * Returns null, not an empty map, when there are no params, no modifier set or an empty
	 * modifier list; a map is returned even if every modifier is skipped.
	 */
	public TreeMap<String, CvtFloat> getModifiedParameters() {
		TreeMap<String, CvtFloat> parameters = new TreeMap<String, CvtFloat>();
		if (getParams() == null
				|| getParams().getModelModifiers() == null
				|| getParams().getModelModifiers().getModifiers().size() == 0)
			return null;
		for (DefaultModelModifier model : getParams().getModelModifiers()
				.getModifiers()) {
			CmdLogModifier cmd = model.getCommand();
			Logical log = cmd.getLogical();
			if (log == null) {
				assert false : "CmdLogModifier de batch qui ne modifie pas de logical";
				continue;
			}
			// only parameter logicals (data type 101) are reported
			if (log.getDataType() != DataTypes.CSTS)
				continue;
			// String.valueOf turns a missing "Name" property into the key "null"; two modifiers on
			// the same name leave the later value in the map.
			String paramName = String.valueOf((log).getProperty("Name"));
			// The new property must be a CvtNumber, otherwise the cast throws ClassCastException.
			CvtNumber value = (CvtNumber) model.getCommand().getNewProperty();
			parameters.put(paramName, new CvtFloat(value.Float()));
		}
		return parameters;
	}

	public CmdExportCA getCmdExportCA(Document doc, TableWriter writer) {
		return new CmdExportMocaCA(doc, this, writer);
	}

	public CmdExportCA getCmdExportMultiCA(Document doc, TableWriter writer,
			List<CaseAnalysis> cas, CATarget caTarget, ComputeType computeType) {
		// computeType must be a MocaComputeType, or the cast throws ClassCastException.
		return new CmdExportMocaMultiCA(doc, cas, writer, caTarget,
				(MocaComputeType) computeType);
	}
	
	/**
	 * Case-insensitive match, so "Variable" gives 100, "PLACE" gives 3 and "transition" gives 4;
	 * any other name, null included, gives -1.
	 */
	@Override
	public int getShortNametype(String shortName) {
		if ("variable".equalsIgnoreCase(shortName)) {
			return 100;
		}
		if ("place".equalsIgnoreCase(shortName)) {
			return 3;
		}
		if ("transition".equalsIgnoreCase(shortName)) {
			return 4;
		}
		return -1;
	}
	
	/**
	 * Inverse of getShortNametype for 3, 4 and 100; any other type gives an empty string.
	 */
	@Override
	public String getTypeShortName(int type) {
		switch (type) {
		case 3:
			return "place";
		case 4:
			return "transition";
		case 100:
			return "variable";
		default:
			return "";
		}
	}
}
