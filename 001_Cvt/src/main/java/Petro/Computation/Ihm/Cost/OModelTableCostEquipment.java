/*
 * Table with one row per cost-target name and one column per cost category, plus a total column.
 * populate indexes the targets by name to form the rows and keeps the full list for matching. It
 * then calls getCostByVar once per category with a type substring. Each of the thirteen calls also
 * adds into summ, so summ ends up holding the per-row total shown in the last column. Other table
 * models read cells of this one by column index.
 */
package Petro.Computation.Ihm.Cost;

import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;

import Cvt.Logical.DataTypes;

import Petro.Computation.CATargetCompCost;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Res.ResPetro;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class OModelTableCostEquipment extends OModelTableCostAbstract
{
    /**
     * Column indexes; they must stay aligned with the setColumn indexes in populate.
     * OModelTableCostOrigine reads cells through these constants, and OModelTableCostAttributes
     * reads the total through the literal 14.
     */
    public static final int INITIAL_COST = 1;
    public static final int CRITICAL_FAILURE = 2;
    public static final int DEGRADED_FAILURE = 3;
    public static final int ADDITIONAL_FAILURE = 4;
    public static final int STARTUP_FAILURE = 5;
    public static final int STORAGE_COST = 6;
    public static final int SPARE_PARTS = 7;
    public static final int PM_TYPE_1 = 8;
    public static final int PM_TYPE_2 = 9;
    public static final int PM_TYPE_3 = 10;
    public static final int PM_TYPE_4 = 11;
    public static final int PM_TYPE_5 = 12;
    public static final int CM_PM_TEAMS = 13;
    public static final int SUMM = 14;


    public OModelTableCostEquipment(OMocaCaseAnalysis ca)
    {
        super(ca);
    }

    public String getHeaderToolTip(int column)
    {
        String tip;
        switch (column)
        {

            case INITIAL_COST: tip = ResPetro.getString("DLG_EDIT_EQUIPMENT_COST_TOOLTIP");
                break;
            case CRITICAL_FAILURE: tip = ResPetro.getString("RES_COST_COL_EQUIP_CRITICAL_FAILURE_COST_TOOLTIP");
                break;
            case DEGRADED_FAILURE: tip = ResPetro.getString("RES_COST_COL_EQUIP_DEGRADED_FAILURE_COST_TOOLTIP");
                break;
            case ADDITIONAL_FAILURE: tip = ResPetro.getString("RES_COST_COL_EQUIP_ADDITIONAL_FAILURE_COST_TOOLTIP");
                break;
            case STARTUP_FAILURE: tip = ResPetro.getString("DLG_EDIT_TAB_FAILURE_FTS_COST_TOOLTIP");
                break;
            case STORAGE_COST: tip = ResPetro.getString("DLG_BLOC_SPARE_STORAGE_COST_TOOLTIP");
                break;
            case SPARE_PARTS: tip = ResPetro.getString("TABLEMODEL_SPARE_FAILURE_COST_TOOLTIP");
                break;
            case PM_TYPE_1: tip = ResPetro.getString("OPTION_COST_TYPE_PM_1_TOOLTIP");
                break;
            case PM_TYPE_2: tip = ResPetro.getString("OPTION_COST_TYPE_PM_2_TOOLTIP");
                break;
            case PM_TYPE_3: tip = ResPetro.getString("OPTION_COST_TYPE_PM_3_TOOLTIP");
                break;
            case PM_TYPE_4: tip = ResPetro.getString("OPTION_COST_TYPE_PM_4_TOOLTIP");
                break;
            case PM_TYPE_5: tip = ResPetro.getString("OPTION_COST_TYPE_PM_5_TOOLTIP");
                break;
            case CM_PM_TEAMS: tip = ResPetro.getString("RES_COST_COL_CM_PM_COST_TOOLTIP");
                break;
            case SUMM: tip = ResPetro.getString("RES_COST_COL_EQUIP_SUMM_COST_TOOLTIP");
                break;
            default : tip = super.getHeaderToolTip(column);
        }
        return tip;
    }

    protected void populate(OMocaCaseAnalysis ca)
    {
        // One row per target name. A later target with the same name replaces the stored value but
        // keeps the first position.
        Map<String, CATargetCompCost> tgtComp = new LinkedHashMap<String, CATargetCompCost>();
        Collection<CATarget> tgts = ca.getAllTargets(DataTypes.VARS);
        // Holds every target, including those replaced in tgtComp, so costs of all targets sharing
        // a row's name are matched against this list.
        List<CATargetCompCost> tgtListComp = new ArrayList<>();
        for (CATarget tgt : tgts)
        {
            if (CATargetCompCost.class.equals(tgt.getClass()))
            {
                CATargetCompCost compCost = (CATargetCompCost)tgt;
                tgtComp.put(compCost.getTargetName(), compCost);
                tgtListComp.add(compCost);
            }
        }
        // With no cost targets no column is set.
        if (tgtComp.isEmpty())
        {
            return;
        }
        // Starts empty; the first getCostByVar call appends one entry per row and each later call
        // adds into them.
        List<Double> summ = new ArrayList<Double>();
        // Same order as tgtComp.values(), which getCostByVar also iterates, so names line up with
        // every cost column.
        List<String> names = tgtComp.values().stream().map(CATargetLogical::getTargetName).collect(Collectors.toList());

        // Each category key is matched with contains against target types; e.g. "_SpareParts"
        // selects any type containing that text.
        List<Double> equipmentCost = getCostByVar(ca, tgtComp, tgtListComp, "_Equipment_Purchase", summ);
        List<Double> criticalCost = getCostByVar(ca, tgtComp, tgtListComp, "_Critical_Failure", summ);
        List<Double> degradedCost = getCostByVar(ca, tgtComp, tgtListComp, "_Degraded_Failure", summ);
        List<Double> additionalCost = getCostByVar(ca, tgtComp, tgtListComp, "_Additional_Failure", summ);
        List<Double> startUpCost = getCostByVar(ca, tgtComp, tgtListComp, "_FTS", summ);
        // Matched as a substring like the others; only targets whose type equals Storage_Cost
        // exactly switch to STAT_TYPE5 and time scaling in the base class.
        List<Double> storage = getCostByVar( ca, tgtComp,tgtListComp,"Storage_Cost", summ);
        List<Double> spareParts= getCostByVar(ca, tgtComp, tgtListComp,"_SpareParts", summ);
        List<Double> pmType1Cost = getCostByVar( ca, tgtComp, tgtListComp,"Local_COST_DETAILED_PM_TYPE_1", summ);
        List<Double> pmType2Cost = getCostByVar( ca, tgtComp, tgtListComp,"Local_COST_DETAILED_PM_TYPE_2", summ);
        List<Double> pmType3Cost = getCostByVar( ca, tgtComp, tgtListComp,"Local_COST_DETAILED_PM_TYPE_3", summ);
        List<Double> pmType4Cost = getCostByVar( ca, tgtComp, tgtListComp,"Local_COST_DETAILED_PM_TYPE_4", summ);
        List<Double> pmType5Cost = getCostByVar( ca, tgtComp, tgtListComp,"Local_COST_DETAILED_PM_TYPE_5", summ);
        List<Double> cm_pm= getCostByVar( ca, tgtComp,tgtListComp,"_CM_PM_TEAMS", summ);

        // Literal indexes equal the column constants above.
        setColumn(0, ResPetro.getString("RES_COST_COL_DETAILED_NAME"),names) ;
        setColumn(1, ResPetro.getString("DLG_EDIT_EQUIPMENT_COST"),equipmentCost) ;
        setColumn(2, ResPetro.getString("RES_COST_COL_EQUIP_CRITICAL_FAILURE_COST"),criticalCost) ;
        setColumn(3, ResPetro.getString("RES_COST_COL_EQUIP_DEGRADED_FAILURE_COST"),degradedCost) ;
        setColumn(4, ResPetro.getString("RES_COST_COL_EQUIP_ADDITIONAL_FAILURE_COST"),additionalCost) ;
        setColumn(5, ResPetro.getString("DLG_EDIT_TAB_FAILURE_FTS_COST"),startUpCost) ;
        setColumn(6, ResPetro.getString("DLG_BLOC_SPARE_STORAGE_COST"),storage) ;
        setColumn(7, ResPetro.getString("TABLEMODEL_SPARE_FAILURE_COST"),spareParts) ;
        setColumn(8, ResPetro.getString("OPTION_COST_TYPE_PM_1"),pmType1Cost) ;
        setColumn(9, ResPetro.getString("OPTION_COST_TYPE_PM_2"),pmType2Cost) ;
        setColumn(10, ResPetro.getString("OPTION_COST_TYPE_PM_3"),pmType3Cost) ;
        setColumn(11, ResPetro.getString("OPTION_COST_TYPE_PM_4"),pmType4Cost) ;
        setColumn(12, ResPetro.getString("OPTION_COST_TYPE_PM_5"),pmType5Cost) ;
        setColumn(13, ResPetro.getString("RES_COST_COL_CM_PM_COST"),cm_pm) ;
        // Complete only after all thirteen category calls above have run.
        setColumn(14, ResPetro.getString("RES_COST_COL_EQUIP_SUMM_COST"),summ) ;
    }
}
