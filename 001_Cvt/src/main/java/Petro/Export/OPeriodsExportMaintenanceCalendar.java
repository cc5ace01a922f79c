/*
 * Exports the preventive-maintenance calendar of one component as assignment text, one block for
 * each calendar period. The constructor resolves the component's own names for seven fixed script
 * variables through getVarNameFromRdp and loads the component's calendar periods. createAssigment
 * then writes the statements for one period. These set the cost type and detailed type, raise the
 * maintenance duration and, when costs are enabled, the cost to at least the period's values. When
 * the component has ageing, they also update its repair efficiency and efficiency mode.
 */
package Petro.Export;

import Cvt.Graphic.Page;
import Cvt.Logical.Logical;

import Petri12.QDoc;

import Petro.Doc.EfficiencyModel;
import Petro.Doc.OComponentWithPM;
import Petro.Doc.PetroDoc;
import Petro.Planning.CvtPeriod;
import Petro.Planning.Impl.Cost.OPeriodCost;
import Petro.Planning.Impl.PM.OPeriodMaintenance;

public class OPeriodsExportMaintenanceCalendar extends OPeriodsExport {
	private static final String VAR_DELAY_PM_PLANNING = "Delay_PM_Planning";
	private static final String VAR_COST_PM_PLANNING = "Cost_PM_Planning";
	public static final String VAR_COST_TYPE_PM = "Local_COST_TYPE_PM";
	public static final String VAR_COST_DETAILED_TYPE_PM = "Local_COST_DETAILED_TYPE_PM";

	private static final String VAR_HOURLY_COST = "Hourly_Cost_PM";

	private static final String VAR_AGEING_REP_EFF = "Eff_Rep_Ageing_PM";
	private static final String VAR_AGEING_EFF_MODE = "Eff_Mode_Ageing_PM";

	protected final String _pmiDurationVarName;
	protected final String _varCostPMPlanning;
	protected final String _varHoulyCostPM;

	protected final String _varCostTypePM;
	protected final String _varCostDetailedTypePM;

	protected final String _varAgeingRepEff;
	protected final String _varAgeingModeEff;

	protected final OComponentWithPM _log;

	public OPeriodsExportMaintenanceCalendar(final PetroDoc petroDoc, final QDoc destDoc, final Page pg,
			final OComponentWithPM comp) {
		super(petroDoc, destDoc, pg);
		_log = comp;
		// Each name comes from the component through its fixed key; comp must also be a Logical,
		// or these casts throw ClassCastException.
		_pmiDurationVarName = getVarNameFromRdp((Logical) comp, VAR_DELAY_PM_PLANNING);
		_varCostPMPlanning = getVarNameFromRdp((Logical) comp, VAR_COST_PM_PLANNING);
		_varHoulyCostPM = getVarNameFromRdp((Logical) comp, VAR_HOURLY_COST);

		_varCostTypePM = getVarNameFromRdp((Logical) comp, VAR_COST_TYPE_PM);
		_varCostDetailedTypePM = getVarNameFromRdp((Logical) comp, VAR_COST_DETAILED_TYPE_PM);

		_varAgeingRepEff = getVarNameFromRdp((Logical) comp, VAR_AGEING_REP_EFF);
		_varAgeingModeEff = getVarNameFromRdp((Logical) comp, VAR_AGEING_EFF_MODE);

		// Calendar periods are loaded here; the operational-time subclass replaces them after this
		// constructor returns.
		setPeriods(comp.getCalendarPeriods().getPeriods());

	}

	/**
	 * Reads the "Cost" document option under the given key; createAssigment uses the returned text
	 * as a CostType constant name.
	 */
	protected String getCostTypeName(final String type) {
		return (String) _petroDoc.getDocOptions().getProperty("Cost", type);
	}

	@Override
	protected String getToolsVarName() {
		// The "_cal" suffix keeps this name apart from the operational-time variant's "_op".
		return _pmiDurationVarName + "_cal";
	}

	@Override
	protected String getKeyNameAttributValue() {
		return VAR_DELAY_PM_PLANNING;
	}

	@Override
	protected String createAssigment(final CvtPeriod oPeriod, final boolean endOfPrecPeriod) {
		final StringBuilder sb = new StringBuilder();

		final OPeriodMaintenance.MaintenanceType type = (OPeriodMaintenance.MaintenanceType) oPeriod.getProperty("Type");
		String costTypeName = null;
		// The option keys are offset by one: TYPE_0 reads "Type.PM.1" and TYPE_4 reads
		// "Type.PM.5"; any other type leaves costTypeName null, so the cost-type line is omitted.
		switch (type) {
		case TYPE_0:
			costTypeName = getCostTypeName("Type.PM.1");
			break;
		case TYPE_1:
			costTypeName = getCostTypeName("Type.PM.2");
			break;
		case TYPE_2:
			costTypeName = getCostTypeName("Type.PM.3");
			break;
		case TYPE_3:
			costTypeName = getCostTypeName("Type.PM.4");
			break;
		case TYPE_4:
			costTypeName = getCostTypeName("Type.PM.5");
			break;
		default:
			// Do nothing
			break;
		}

		if (costTypeName != null) {
			sb.append(_varCostTypePM);
			sb.append(" =  ");
			// valueOf throws IllegalArgumentException if the option text is not a CostType
			// constant name.
			sb.append(OPeriodCost.CostType.valueOf(costTypeName).getValue());
			sb.append(";\n");
		}

		sb.append(_varCostDetailedTypePM);
		sb.append(" =  ");
		sb.append(type.getValue());
		sb.append(";\n");

		// Taking max keeps the larger of the current duration and this period's length; for
		// example, a current value of 8 and a length of 12 give 12.
		sb.append(_pmiDurationVarName);
		sb.append(" = \n  ");
		sb.append("max(");
		sb.append(_pmiDurationVarName);
		sb.append(",");
		sb.append(oPeriod.getFLProperty("length").getFormatedText());
		sb.append(");\n");

		// The cost statement is written only when the destination document has the Moca
		// CostsEnable option set.
		if (_destDoc.getDocOptions().isProperty("Moca", "CostsEnable")) {
			sb.append(_varCostPMPlanning);
			sb.append(" = \n  ");
			sb.append("max(");
			sb.append(_varCostPMPlanning);
			sb.append(",");
			sb.append(oPeriod.getFLProperty("Cost").getFormatedText());

			// Without a PM team, labour is costed inside the max: a cost of 100 and a length of 4
			// give "max(C,100 + 4 * H)".
			if (_log.getPMTeam() == null) {
				sb.append(" + ");
				sb.append(oPeriod.getFLProperty("length").getFormatedText());
				sb.append(" * ");
				sb.append(_varHoulyCostPM);
			}

			// This statement ends with ";" and no newline, so any ageing text follows it on the
			// same line.
			sb.append(");");
		}

		final Logical log = (Logical) _log;
		// If the stored mode equals this period's efficiency-model parameter, the larger
		// efficiency is kept; otherwise the efficiency and the mode are both overwritten by this
		// period's values.
		if (log.isBoolProperty("WithAgeing")) {
			final EfficiencyModel model = (EfficiencyModel) ((OPeriodMaintenance) oPeriod).getProperty("efficiencymodel");
			final String eff = ((OPeriodMaintenance) oPeriod).getFLProperty("AganPM").getFormatedText();
			sb.append("if(");
			sb.append(eq(_varAgeingModeEff, model.getParam()));
			sb.append("){\n");
			sb.append("  ");
			sb.append(_varAgeingRepEff);
			sb.append(" = ");
			sb.append(max(_varAgeingRepEff, eff));
			sb.append(";\n");

			sb.append("} else {\n");
			sb.append("  ");
			sb.append(_varAgeingRepEff);
			sb.append(" = ");
			sb.append(eff);
			sb.append(";\n");

			sb.append("  ");
			sb.append(_varAgeingModeEff);
			sb.append(" = ");
			sb.append(model.getParam());
			sb.append(";\n");
			sb.append("}\n");

		}

		return sb.toString();
	}

}
