/*
 * Lists the logical objects that use the given attribute with the given value, each with its total
 * cost. The totals are taken by name from a nested equipment cost table built over the same case
 * analysis. The attribute and value come from the base constructor and must be set before populate
 * runs.
 */
package Petro.Computation.Ihm.Cost;

import Cvt.Att.Attribut;
import Cvt.Logical.Logical;

import Petro.Computation.OMocaCaseAnalysis;
import Petro.Res.ResPetro;

import java.util.ArrayList;
import java.util.List;

public class OModelTableCostAttributes extends OModelTableCostAbstract
{
    public static final int SUMM = 1;

    /**
     * Built anew on each populate and read only by getSumm.
     */
    private OModelTableCostEquipment _equipmentCostModel;

    public OModelTableCostAttributes(OMocaCaseAnalysis ca, Attribut attr, Object attrValue)
    {
        super(ca, attr, attrValue);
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
        _equipmentCostModel = new OModelTableCostEquipment(ca);
        List<String> names = new ArrayList<String>();
        List<Double> summ = new ArrayList<Double>();

        // Values are compared by their string form, so different objects with the same text match.
        // Several matching users with the same name each get their own row.
        for (Logical l : _attr.getParentUsers())
        {
            if (l.getAttValue(_attr).toString().equals(_attrValue.toString()))
            {
                names.add(l.getProperty("Name").toString());
                summ.add(getSumm(l.getProperty("Name").toString()));
            }
        }
        setColumn(NAME, ResPetro.getString("RES_COST_COL_DETAILED_NAME"), names);
        setColumn(SUMM, ResPetro.getString("RES_COST_COL_EQUIP_SUMM_COST"), summ);
    }

    private double getSumm(String logcalName)
    {
        // total cost of the equipment row with this name
        for (int i=0; i<_equipmentCostModel.getRowCount();++i)
        {
            // The first row whose name matches wins. Column 14 is the equipment model's SUMM
            // column. Returns 0 when no row matches.
            if (_equipmentCostModel.getValueAt(i,0).equals(logcalName))
            {
                return (Double)_equipmentCostModel.getValueAt(i,14);
            }
        }
        return 0;
    }
}
