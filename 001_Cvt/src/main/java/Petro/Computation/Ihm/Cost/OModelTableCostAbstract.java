/*
 * Read-only Swing table model base whose subclasses fill columns with discounted cost totals
 * computed from a case analysis. Each constructor reads the currency and then calls the subclass's
 * populate. populate usually goes through getCostByVar, or a variant of createCostType, to reach
 * the shared pipeline. That pipeline sums the statistic results of the selected cost targets per
 * time step, turns the running totals into per-step increments, discounts each increment by the
 * actual and inflation rates, and adds them up. The sample times are fetched once into _timesHour,
 * shared by every cost column of the model and cleared only by rebuild.
 */
package Petro.Computation.Ihm.Cost;

import Computation.Case.CAResult;
import Computation.Case.Point.CAPointTimeValue;

import Cvt.Att.Attribut;

import Moca.Computation.MocaComputeType;

import Petro.Computation.CATargetCompCost;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Res.ResPetro;

import Util.Math.TimeUnit;
import Util.Swing.Table.CvtDefaultTableModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Function to override in order to propose the cost in table
 *
 */
public abstract class OModelTableCostAbstract extends CvtDefaultTableModel
{
    /**  Name column */
    public static final int NAME = 0;
    /**
     * Sample times shared by every cost computation of this model. Null until first needed, then
     * filled lazily by getCostByVar or a subclass from the first target that has a result.
     */
    protected List<Double> _timesHour;
    /**
     * Read once per construction from the "Moca" parameters and cast to String.
     */
    private final String _currency ;
    /**
     * Filter value that subclasses compare against each logical's attribute value. Only the second
     * constructor sets it, so it stays null otherwise.
     */
    protected Object _attrValue;
    protected Attribut _attr;

    /**
     * Constructor
     *
     */
    public OModelTableCostAbstract(OMocaCaseAnalysis ca)
    {
        super();
        _currency = (String) ca.getParams().getProperty("Moca", "Currency");
        // populate runs inside the superclass constructor, before any subclass field initializer.
        // A subclass field given an initializer would therefore overwrite whatever populate stored
        // in it.
        populate(ca);
    }
    public OModelTableCostAbstract(OMocaCaseAnalysis ca, Attribut attr, Object attrValue)
    {
        super();
        _currency = (String) ca.getParams().getProperty("Moca", "Currency");
        // Both filter fields are assigned before populate because a subclass's populate reads
        // them.
        _attrValue = attrValue;
        _attr = attr;
        populate(ca);
    }

    public String getCurrency()	{
        return _currency;
    }
    @Override
    public String getHeaderToolTip(int column)
    {
        String tip;
        switch (column)
        {
            case NAME : tip = ResPetro.getString("RES_COST_COL_DETAILED_NAME_TOOLTIP");
                break;
            default : tip = super.getHeaderToolTip(column);
        }
        return tip;
    }

    public boolean isCellEditable(int row, int column)
    {
        return false;
    }

    public Class<?> getColumnClass(int columnIndex)
    {
        return Double.class;
    }

    public void rebuild(OMocaCaseAnalysis ca)
    {
        // Drops the rows and _timesHour, so a rebuild recomputes the sample times from the new
        // case analysis.
        clearRows();
        _timesHour = null;
        populate(ca);
    }

    protected abstract void populate(OMocaCaseAnalysis ca);

    /**
     * Stops at the first target whose STAT_TYPE3 result is non-null and returns that result's
     * times; later targets are not consulted. If no target has a result the list is empty, and
     * every cost computed against it comes out 0.
     */
    protected List<Double> getComputeTimesHours(OMocaCaseAnalysis ca, List<CATargetCompCost> compCostList)
    {
        List<Double> times = new ArrayList<>();
        for (CATargetCompCost tgt : compCostList)
        {

            CAResult stat3Prod = ca.getCAResult(100, MocaComputeType.STAT_TYPE3, tgt);
            if (stat3Prod != null)
            {
                for (int i=0; i<stat3Prod.size();++i)
                {
                    CAPointTimeValue pt = (CAPointTimeValue)stat3Prod.get(i);
                    times.add(pt.getTimeInDouble());
                }
                return times;
            }
        }
        return times;
    }

    /**
     *
     * @param var part of the target type to select, e.g. "_SpareParts" for spare parts cost
     * @param total summ values for each current row
     * @return cost of each row for the targets matching var
     */
    protected List<Double> getCostByVar(OMocaCaseAnalysis ca, Map<String, CATargetCompCost> tgtComp, List<CATargetCompCost> comps, String var, List<Double> total)
    {
        // Produces one value per entry of tgtComp, in its iteration order, and adds the same
        // values into total. total must be empty on the first call and hold exactly tgtComp.size()
        // entries afterwards, so the first call appends and later calls add in place. Example: a
        // first call yielding [3,4] gives total [3,4]; a second yielding [1,2] gives [4,6].
        List<Double> toReturn = new ArrayList<>();
        int i=0;
        for (CATargetCompCost cp : tgtComp.values())
        {
            // The times come from the whole comps list, not only cp's targets, and are kept for
            // every later column.
            if (_timesHour==null)
            {
                _timesHour = getComputeTimesHours(ca, comps);
            }
            double value = createCostType(ca, tgtComp, comps, _timesHour, var, cp);
            toReturn.add(value);
            if (total.size()<tgtComp.size())
            {
                total.add(value);
            }
            else
            {
                Double oldTotal = total.get(i);
                total.set(i, oldTotal+value);
            }
            i++;
        }
        return toReturn;
    }

    /**
     * Every target in tgtList whose type contains var and whose name equals cp's name adds into
     * the same time series, so several targets of one row accumulate. Storage_Cost targets read
     * STAT_TYPE5; all others read STAT_TYPE3.
     */
    protected double createCostType(OMocaCaseAnalysis ca, Map<String, CATargetCompCost> tgtComp,
                                    List<CATargetCompCost> tgtList, List<Double> timesHour,
                                    String var, CATargetCompCost cp)
    {
        double[] valuesResOpex = new double[timesHour.size()];
        for (CATargetCompCost tgt : tgtList)
        {
            if (tgt.getTargetType().contains(var) && tgt.getTargetName().equals(cp.getTargetName()))
            {
                if (tgt.getTargetType().equals("Storage_Cost"))
                {
                    getValuesResOpex(ca, timesHour, tgt, valuesResOpex, MocaComputeType.STAT_TYPE5);
                }
                else
                {
                    getValuesResOpex(ca, timesHour, tgt, valuesResOpex, MocaComputeType.STAT_TYPE3);
                }
            }
        }
        // Treats each summed entry as a running total and keeps only its rise above the highest
        // total seen so far; drops are clamped to 0. Example: totals [10,25,20,30] give increments
        // [10,15,0,5].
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

    /**
     * Fill valuesResOpex array
     */
    protected void getValuesResOpex(OMocaCaseAnalysis ca, List<Double> timesHour, CATargetCompCost tgt, double[] valuesResOpex, MocaComputeType statType)
    {
        // A null result leaves the array unchanged. Otherwise the result must have as many points
        // as timesHour; this is checked only by the asserts.
        CAResult statProd = ca.getCAResult(100, statType, tgt);
        if (statProd == null)
        {
            return;
        }
        assert statProd.size()==timesHour.size();
        for (int i=0; i<statProd.size();++i)
        {
            CAPointTimeValue pt = (CAPointTimeValue)statProd.get(i);
            assert timesHour.get(i)==pt.getTime().Float();

            // Storage cost values are multiplied by their sample time before being added.
            if(tgt.getTargetType().equals("Storage_Cost"))
            {
                valuesResOpex[i] += pt.getValue()*pt.getTime().Float();
            }
            else
            {
                valuesResOpex[i] += pt.getValue();
            }
        }
    }

    /**
     * The cell value is the plain sum of the discounted increments; an empty timesHour yields 0.
     */
    protected double getBlocValue(OMocaCaseAnalysis ca, List<Double> timesHour, List<Double> values)
    {
        double valToReturn = 0;
        for (double val : getActualesedValues(ca, timesHour, values))
            valToReturn+=val;
        return valToReturn;
    }

    protected List<Double> getActualesedValues(OMocaCaseAnalysis ca, List<Double> timesHour, List<Double> values)
    {
        List<Double> res = new ArrayList<>();
        // Couts affichés
        // On ramène chaque valeur au taux d'intérêt / au taux d'inflation
        double act = ca.getParams().getFloatProperty("Moca", "Rate.Actual");
        // Both rates are re-read from the parameters on every call and used as fractions in
        // 1+rate.
        double infl = ca.getParams().getFloatProperty("Moca", "Rate.Inflat");
        final TimeUnit yearUnit = TimeUnit.YEAR;
        for (int i =0 ; i< timesHour.size(); i++)
        {
            // On on convertit en années
            double t = yearUnit.fromStandardValue(timesHour.get(i));
            // On tronque pour éviter d'avoir valeur non nulle à t0
            t = Math.floor(t);
            // Example: with act 0.05, infl 0.02 and t of 2.7 years floored to 2, a value of 100
            // becomes 100 × 1.0404 / 1.1025 ≈ 94.37.
            double act_t = Math.pow(1.0+act, t);
            double infl_t = Math.pow(1.0+infl, t);
            double r = values.get(i) * (1 / act_t) * infl_t;
            res.add(r);
        }
        return res;
    }
}
