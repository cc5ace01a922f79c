/*
 * Table of total cost per cost category across all equipment. It builds a nested equipment model
 * and, for each category, sums that category's column over every row. Labels and totals are added
 * in the same order, so each label lines up with its total. Storage and spare-part rows come after
 * the PM rows, unlike the equipment column order.
 */
package Petro.Computation.Ihm.Cost;

import Petro.Computation.OMocaCaseAnalysis;
import Petro.Res.ResPetro;

import java.util.ArrayList;
import java.util.List;

public class OModelTableCostOrigine extends OModelTableCostAbstract
{

    public static final int SUMM = 1;
    /**
     * Rebuilt by each populate and read only by getSumm.
     */
    private OModelTableCostEquipment _equipmentCostModel;

    public OModelTableCostOrigine(OMocaCaseAnalysis ca)
    {
        super(ca);
    }

    public String getHeaderToolTip(int column)
    {
        String tip;
        switch (column)
        {
            case SUMM: tip = ResPetro.getString("RES_COST_COL_EQUIP_SUMM_COST_TOOLTIP");
                break;
            default : tip = super.getHeaderToolTip(column);
        }
        return tip;
    }

    protected void populate(OMocaCaseAnalysis ca)
    {
        // Must be built before the getSumm calls below.
        _equipmentCostModel = new OModelTableCostEquipment(ca);
        List<String> names = new ArrayList<String>();
        names.add(ResPetro.getString("DLG_EDIT_EQUIPMENT_COST"));
        names.add(ResPetro.getString("RES_COST_COL_EQUIP_CRITICAL_FAILURE_COST"));
        names.add(ResPetro.getString("RES_COST_COL_EQUIP_DEGRADED_FAILURE_COST"));
        names.add(ResPetro.getString("RES_COST_COL_EQUIP_ADDITIONAL_FAILURE_COST"));
        names.add(ResPetro.getString("DLG_EDIT_TAB_FAILURE_FTS_COST"));
        names.add(ResPetro.getString("OPTION_COST_TYPE_PM_1"));
        names.add(ResPetro.getString("OPTION_COST_TYPE_PM_2"));
        names.add(ResPetro.getString("OPTION_COST_TYPE_PM_3"));
        names.add(ResPetro.getString("OPTION_COST_TYPE_PM_4"));
        names.add(ResPetro.getString("OPTION_COST_TYPE_PM_5"));
        names.add(ResPetro.getString("DLG_BLOC_SPARE_STORAGE_COST"));
        names.add(ResPetro.getString("TABLEMODEL_SPARE_FAILURE_COST"));
        names.add(ResPetro.getString("RES_COST_COL_CM_PM_COST"));
        // Entries must keep the order of names above; each one reads its column by constant, not
        // by position.
        List<Double> summ = new ArrayList<Double>();
        summ.add(getSumm(OModelTableCostEquipment.INITIAL_COST));
        summ.add(getSumm(OModelTableCostEquipment.CRITICAL_FAILURE));
        summ.add(getSumm(OModelTableCostEquipment.DEGRADED_FAILURE));
        summ.add(getSumm(OModelTableCostEquipment.ADDITIONAL_FAILURE));
        summ.add(getSumm(OModelTableCostEquipment.STARTUP_FAILURE));
        summ.add(getSumm(OModelTableCostEquipment.PM_TYPE_1));
        summ.add(getSumm(OModelTableCostEquipment.PM_TYPE_2));
        summ.add(getSumm(OModelTableCostEquipment.PM_TYPE_3));
        summ.add(getSumm(OModelTableCostEquipment.PM_TYPE_4));
        summ.add(getSumm(OModelTableCostEquipment.PM_TYPE_5));
        summ.add(getSumm(OModelTableCostEquipment.STORAGE_COST));
        summ.add(getSumm(OModelTableCostEquipment.SPARE_PARTS));
        summ.add(getSumm(OModelTableCostEquipment.CM_PM_TEAMS));

        setColumn(NAME, ResPetro.getString("RES_COST_COL_DETAILED_NAME"), names);
        setColumn(SUMM, ResPetro.getString("RES_COST_COL_EQUIP_SUMM_COST"), summ);
    }

    private double getSumm(int costTypeColumn)
    {
        double summ=0;
        // sum of the given cost column over all equipment rows
        for (int i=0; i<_equipmentCostModel.getRowCount();++i)
        {
            // Each cell is cast to Double. With no rows the sum stays 0.
            summ += (Double)_equipmentCostModel.getValueAt(i, costTypeColumn);
        }
        return summ;
    }
}
