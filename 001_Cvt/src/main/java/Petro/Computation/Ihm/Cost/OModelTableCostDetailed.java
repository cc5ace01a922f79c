/*
 * Table with one row per bloc name, showing its bloc type and its OPEX and CAPEX totals. populate
 * groups every target of exactly class CATargetCompCost by target name, in first-seen order.
 * getCostByBloc then calls, for each bloc, a private createCostType that picks targets by cost
 * type rather than by type substring. The inherited increment and discount steps then turn each
 * selection into one number. Both cost columns reuse the sample times fetched from the first bloc.
 */
package Petro.Computation.Ihm.Cost;

import Computation.Case.CATarget;

import Cvt.Logical.DataTypes;

import Moca.Computation.MocaComputeType;

import Petro.Computation.CATargetCompCost;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Planning.Impl.Cost.OPeriodCost;
import Petro.Res.ResPetro;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Table model of the OPEX and CAPEX costs per bloc
 *
 */
public class OModelTableCostDetailed extends OModelTableCostAbstract
{
    /**  Type column */
    public static final int TYPE = 1;
    /**  OPEX value column */
    public static final int OPEX = 2;
    /**  CAPEX value column */
    public static final int CAPEX = 3;


    /**
     * Constructor
     *
     */
    public OModelTableCostDetailed(OMocaCaseAnalysis ca)
    {
        super(ca);
    }

    public String getHeaderToolTip(int column) {
        String tip;
        switch (column) {
            case TYPE:
                tip = ResPetro.getString("RES_COST_COL_DETAILED_TYPE_TOOLTIP");
                break;
            case OPEX:
                tip = ResPetro.getString("RES_COST_COL_OPEX_TOOLTIP");
                break;
            case CAPEX:
                tip = ResPetro.getString("RES_COST_COL_CAPEX_TOOLTIP");
                break;
            default:
                tip = super.getHeaderToolTip(column);
        }
        return tip;
    }


    protected void populate(OMocaCaseAnalysis ca)
    {
        Map<String, List<CATargetCompCost>> tgtCompCost = new LinkedHashMap<>();
        Map<String, String> tgtCompTypes = new LinkedHashMap<>();
        Collection<CATarget> tgts = ca.getAllTargets(DataTypes.VARS);
        for (CATarget tgt : tgts)
        {
            // Exact class match, so instances of any subclass of CATargetCompCost are left out.
            if (CATargetCompCost.class.equals(tgt.getClass()))
            {
                CATargetCompCost compCost = (CATargetCompCost) tgt;
                List<CATargetCompCost> listTgt = tgtCompCost.get(compCost.getTargetName());
                if (listTgt==null)
                {
                    listTgt=new ArrayList<>();
                }
                listTgt.add(compCost);
                tgtCompCost.put(compCost.getTargetName(), listTgt);
                // Overwritten for each target, so the type shown for a bloc is that of its last
                // target.
                tgtCompTypes.put(compCost.getTargetName(), compCost.getBlocType().toString());
            }
        }
        // With no matching targets no column is set.
        if (tgtCompCost.isEmpty())
        {
            return;
        }


        // Contruction des différents tableaux pour les targetName, les blocType et enfin les opex et capex (tableaux calculés en fonction)
        List<String> names=new ArrayList<String>(tgtCompCost.keySet());
        // Both lists follow the key order of the two LinkedHashMaps, which receive the same names
        // in the same order.
        List<String> types=new ArrayList<String>(tgtCompTypes.values());
        // Each list has one entry per key of tgtCompCost, aligned with names.
        List<Double> opex = getCostByBloc(ca, tgtCompCost, OPeriodCost.CostType.OPEX);
        List<Double> capex = getCostByBloc(ca, tgtCompCost, OPeriodCost.CostType.CAPEX);

        // Construction des colonnes
        setColumn(0, ResPetro.getString("RES_COST_COL_DETAILED_NAME"),names) ;
        // Literal indexes here equal the NAME, TYPE, OPEX and CAPEX constants used for the
        // tooltips.
        setColumn(1, ResPetro.getString("RES_COST_COL_DETAILED_TYPE"),types) ;
        setColumn(2, ResPetro.getString("RES_COST_COL_OPEX"), opex);
        setColumn(3, ResPetro.getString("RES_COST_COL_CAPEX"), capex);
    }

    private List<Double> getCostByBloc( OMocaCaseAnalysis ca, Map<String, List<CATargetCompCost>> compCostMap, OPeriodCost.CostType type)
    {
        List<Double> toReturn = new ArrayList<>();
        for (String blocName : compCostMap.keySet())
        {
            List<CATargetCompCost> compCostList = compCostMap.get(blocName);
           // Filled from the first bloc only; every later bloc and the CAPEX pass reuse it.
           if (_timesHour==null)
            {
                _timesHour = getComputeTimesHours(ca, compCostList);
            }
            toReturn.add(createCostType(ca, compCostList, _timesHour, type));
        }
        return toReturn;
    }

    /**
     * Unlike the inherited overload, this picks every target of the bloc whose cost type equals
     * the requested type.
     */
    private double createCostType(OMocaCaseAnalysis ca, List<CATargetCompCost> tgtList, List<Double> timesHour, OPeriodCost.CostType type)
    {
        double[] valuesResOpex = new double[timesHour.size()];
        for (CATargetCompCost tgt : tgtList)
        {

            // Detailed PM targets are skipped, so they count in neither column.
            if (tgt.getTargetType().contains("Local_COST_DETAILED_PM_TYPE"))
                continue;
             if (type== OPeriodCost.CostType.OPEX && tgt.getCostType()== OPeriodCost.CostType.OPEX)
            {
                // OPEX storage targets read STAT_TYPE5 and are scaled by time in getValuesResOpex;
                // CAPEX targets always read STAT_TYPE3.
                if (tgt.getTargetType().equals("Storage_Cost"))
                {
                    getValuesResOpex(ca, timesHour, tgt, valuesResOpex, MocaComputeType.STAT_TYPE5);
                }
                else
                {
                    getValuesResOpex(ca, timesHour, tgt, valuesResOpex, MocaComputeType.STAT_TYPE3);
                }
            }
            else if (tgt.getCostType()== OPeriodCost.CostType.CAPEX && type== OPeriodCost.CostType.CAPEX)
            {
                getValuesResOpex(ca, timesHour, tgt, valuesResOpex, MocaComputeType.STAT_TYPE3);
            }
        }
        // Same running-total-to-increment step as the base class; for example, totals [5,5,8] give
        // increments [5,0,3].
        double valPrec = 0;
        List<Double> values = new ArrayList<>();
        for (int i=0; i< timesHour.size(); ++i)
        {
            double sum = valuesResOpex[i];
            double newVal = Math.max(0, sum-valPrec);
            values.add(newVal);
            valPrec+=newVal;
        }
        return getBlocValue(ca, timesHour, values);
    }
}
