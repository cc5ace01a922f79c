/*
 * Table model for LOPA rows built from delegates: a main LOPA delegate, a barrier delegate and
 * three script-result columns that read engine variables. The barrier delegate and the barrier
 * probability column are registered under keys, and those keys drive column grouping. getGroups,
 * isGrouped and getGroupKey place exactly those two delegates under one header keyed
 * DLG_LOPA_COL_BARRIERS. The two frequency columns take their options from the document when one
 * exists, otherwise from the application.
 */
package Risk.Tables;

import Bool.Computation.BDDComputeTypes;
import Bool.Tables.Delegates.ModelTableScriptDelegate;

import Cvt.Appl;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Script.ScriptItemResult;
import Cvt.TableLog.GroupableCol.ModelTableLogWithDelegateWithGroupedCol;
import Cvt.TableLog.ModelTableLogDelegateInterface;
import Cvt.TableLog.ModelTableLogWithDelegates;

import Risk.Computation.DComputeHelper;
import Risk.Doc.DLogLopaDetailed;
import Risk.Doc.ILopa;
import Risk.Res.ResRisk;
import Risk.Tables.Delegates.DModelTableDelegateLopa;
import Risk.Tables.Delegates.DModelTableDelegateLopaELogBarriers;

import Util.Appl.Option.OptionsToolsInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DModelTableLopa extends ModelTableLogWithDelegates
		implements ModelTableLogWithDelegateWithGroupedCol {

	/**
	 * These keys link delegate registration to the grouping methods; renaming a key on one side
	 * only breaks the barrier header group.
	 */
	private static final String DELEGATE_BARS = "BARS";
	private static final String DELEGATE_BARS_UAVG = "BARS_UAVG";

	public DModelTableLopa(Appl appl) {
		super(appl, 303);
	}

	@Override
	protected void addDelegates() {
		addDelegate(new DModelTableDelegateLopa(this));
		addDelegate(DELEGATE_BARS, new DModelTableDelegateLopaELogBarriers(this));
		// Script result of type PR, read through "value" and "avg", for the barrier probability
		// column.
		ScriptItemResult proba = new ScriptItemResult(null, new Object[] { 100, BDDComputeTypes.PR, null }, "value", "avg", null);
		addDelegate(DELEGATE_BARS_UAVG, new ModelTableScriptDelegate(this, proba) {
			@Override
			public String getColumnName(int column) {
				return ResRisk.getString("DLG_LOPA_COL_U_BAR");
			}

			@Override
			public String getHeaderToolTip(int col) {
				return ResRisk.getString("DLG_LOPA_COL_U_BAR_TOOLTIP");
			}

			@Override
			protected String getEngineId(Logical log) {
				// Variable name built from the row with prefix DETAILED_ and suffix _BARS; rows
				// must implement ILopa or the cast fails.
				return DComputeHelper.getVariableName("DETAILED_", (ILopa) log, "_BARS");
			}

		});
		// Same settings as the probability result but with type UFI, used for the scenario
		// frequency column.
		ScriptItemResult freqSil = new ScriptItemResult(null, new Object[] { 100, BDDComputeTypes.UFI, null }, "value", "avg", null);
		addDelegate(new ModelTableScriptDelegate(this, freqSil) {
			@Override
			protected OptionsToolsInterface getOptions() {
				// Uses the open document's options when there is one, else the application's.
				if (getDoc() != null)
					return getDoc().getDocOptions();
				else return _appl.getDocOptions();
			}
			
			@Override
			public String getColumnName(int column) {
				// The header carries the symbol of the preferred rate unit.
				return ResCvt.msgFormat("DLG_LOPA_COL_W", getPreferedRateUnit().getSymbol());
			}

			@Override
			public String getHeaderToolTip(int col) {
				return ResRisk.getString("DLG_LOPA_COL_W_TOOLTIP");
			}

			@Override
			protected String getEngineId(Logical log) {
				// Scenario variable: same prefix, with the suffix _SCENARIO.
				return DComputeHelper.getVariableName("DETAILED_", (ILopa) log, "_SCENARIO");
			}

		});
		ScriptItemResult freqSilTotal = new ScriptItemResult(null, new Object[] { 100, BDDComputeTypes.UFI, null }, "value", "avg", null);
		addDelegate(new ModelTableScriptDelegate(this, freqSilTotal) {
			@Override
			protected OptionsToolsInterface getOptions() {
				if (getDoc() != null)
					return getDoc().getDocOptions();
				else return _appl.getDocOptions();
			}
			
			@Override
			public String getColumnName(int column) {
				return ResCvt.msgFormat("DLG_LOPA_COL_W_ER", getPreferedRateUnit().getSymbol());
			}

			@Override
			public String getHeaderToolTip(int col) {
				return ResRisk.getString("DLG_LOPA_COL_W_ER_TOOLTIP");
			}

			@Override
			protected String getEngineId(Logical log) {
				// The total column reads the variable exported by the row's ER state, with an
				// empty prefix; rows must be DLogLopaDetailed.
				DLogLopaDetailed lopa = (DLogLopaDetailed) log;
				return DComputeHelper.getVariableName("", lopa.getERState().getExport());
			}

		});
	}

	@Override
	public Map<String, List<String>> getGroups() {
		// Builds a new map on each call, holding one group that lists both keyed delegates.
		Map<String, List<String>> groups = new HashMap<>();
		List<String> groupKeys = new ArrayList<>();
		groupKeys.add(DELEGATE_BARS);
		groupKeys.add(DELEGATE_BARS_UAVG);
		groups.put("DLG_LOPA_COL_BARRIERS", groupKeys);
		return groups;
	}

	@Override
	public boolean isGrouped(int modelColIdx) {
		ModelTableLogDelegateInterface deleg = getDelegate(modelColIdx);
		String delegKey = getDelegateKey(deleg);
		// Columns of any other delegate, including unkeyed ones, are not grouped.
		if (!DELEGATE_BARS.equals(delegKey) && !DELEGATE_BARS_UAVG.equals(delegKey)) {
			return false;
		}
		return true;
	}

	@Override
	public String getGroupKey(int col) {
		if (isGrouped(col))
			return "DLG_LOPA_COL_BARRIERS";
		return null;
	}

	@Override
	public String getGroupName(String groupKey) {
		// The group key is also the resource key for the group's header text.
		return ResRisk.getString(groupKey);
	}

}
