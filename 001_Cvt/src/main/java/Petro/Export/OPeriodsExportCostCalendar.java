/*
 * Exports a cost planning's periods as a timed chain in the destination doc: one transition for
 * each period whose cost is not known to be zero. Each transition adds that period's cost to a
 * shared float variable for its cost type. The constructor creates these per-type variables before
 * export() runs, and the chain's group is named after the cost logical's export name.
 */
package Petro.Export;

import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import Petri12.QDoc;

import Petro.Doc.OLogCost;
import Petro.Doc.PetroDoc;
import Petro.Planning.CvtPeriod;
import Petro.Planning.Impl.Cost.OPeriodCost;
import Petro.Util.OComponentUtils;

import Util.Bean.CvtBool;

/**
 * Helper for export periods cost.
 * <p>
 * One variable per cost type (<code>_TYPE_ScheduleCost</code>) is created once in the destination doc and
 * incremented by the cost of each exported period.
 */
public class OPeriodsExportCostCalendar extends OPeriodsExport
{
	public static final String VAR_SCHEDULE_COST = "ScheduleCost";
	// blocs
	private OLogCost _log;

	public OPeriodsExportCostCalendar(PetroDoc petroDoc, QDoc destDoc, Page pg, OLogCost log)
	{
		// Periods come from the cost logical's planning, so log must not be null.
		super(petroDoc, destDoc, pg, log.getPlanning().getPeriods());
		_log = log;
		createGlobals(destDoc.getLogicalManager());
	}

	private void createGlobals(DataManager dstManager)
	{
		// If the OPEX variable exists, all type variables are assumed to exist, so a second
		// exporter on the same doc creates no duplicates.
		Logical var = dstManager.findByName(DataTypes.VARS, getVarName(OPeriodCost.CostType.OPEX, VAR_SCHEDULE_COST));
		if (var != null)
		{
			return;
		}
		for (OPeriodCost.CostType type : OPeriodCost.CostType.values())
		{
			var = createVar(getVarName(type, VAR_SCHEDULE_COST), CvtDomain.FLOAT, "0.0");
			var.setProperty("Observed", new CvtBool(true));
			var.setProperty("TS3", new CvtBool(true));
			addToManager(dstManager, var);
		}
	}

	/**
	 * @param period
	 *            Period
	 * @return <code>true</code>if the period must be exported (cost unknown or not equal to 0).
	 */
	@Override
	protected boolean exportPeriod(CvtPeriod period)
	{
		// The cost is resolved to a constant when possible; a period is skipped only when it
		// evaluates exactly to 0, while a non-constant (null) or NaN cost is kept.
		String relValue = period.getFLProperty("Cost").getFormatedText();
		Double relPrio = OComponentUtils.getCstValueIfPossible(_petroDoc.getLogicalManager(), null, null, relValue, null);
		return relPrio == null || Double.isNaN(relPrio) || Double.compare(relPrio, 0) != 0;
	}

	private static String getVarName(OPeriodCost.CostType type, String suffix)
	{
		// Example: OPEX with "ScheduleCost" gives "_OPEX_ScheduleCost".
		StringBuilder sb = new StringBuilder();
		sb.append("_");
		sb.append(type.name());
		sb.append("_");
		sb.append(suffix);
		return sb.toString();
	}

	@Override
	protected String createAssigment(CvtPeriod period, boolean endOfPrecPeriod)
	{
		// The period's "Type" property must be a CostType; a cost of 150 yields
		// "_OPEX_ScheduleCost = \n_OPEX_ScheduleCost + 150;\n".
		OPeriodCost.CostType type = (OPeriodCost.CostType) period.getProperty("Type");
		String var = getVarName(type, VAR_SCHEDULE_COST);
		StringBuilder sb = new StringBuilder();
		sb.append(var);
		sb.append(" = \n");
		sb.append(var);
		sb.append(" + ");
		sb.append(period.getFLProperty("Cost").getFormatedText());
		sb.append(";\n");
		return sb.toString();
	}

	@Override
	protected String getToolsVarName()
	{
		// Used as the group name and as the prefix of every place and transition in the chain.
		return _log.getExport();
	}

	@Override
	protected String getKeyNameAttributValue()
	{
		return VAR_SCHEDULE_COST;
	}
}
