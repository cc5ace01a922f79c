/*
 * Builds a read-only table of economic results over the compute times of a case analysis, with one
 * row per time and one Double column per quantity. populate takes the time axis from the first
 * retail price target. It then derives each column in a fixed order, because later columns
 * (repayment, profit, tax, cash flow, NPV) are built from earlier ones. rebuild clears the rows
 * and repeats the same pass for a new analysis.
 */
package Petro.Computation.Ihm.Cost;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.Point.CAPointTimeValue;
import Computation.EngineComputeHelper;
import Computation.WrongResultsComputationException;

import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Option.OptionDoubleNullable;

import Moca.Computation.MocaComputeType;

import Petro.Computation.CATargetCompCost;
import Petro.Computation.CATargetOutput;
import Petro.Computation.CATargetOutputRetailPrice;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.OLogFlow;
import Petro.Planning.Impl.Cost.OPeriodCost;
import Petro.Res.ResPetro;

import Util.Logging.Loggeur;
import Util.Math.CvtUnit;
import Util.Math.TimeUnit;
import Util.Swing.Table.CvtDefaultTableModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class OModelTableCost extends CvtDefaultTableModel
{
    /**
     * Column indices passed to setColumn and getHeaderToolTip; they must stay distinct and match
     * the order the columns are filled.
     */
    public static final int         TIME                = 0;
    public static final int         INCOME              = 1;
    public static final int         OPEX                = 2;
    public static final int         CAPEX               = 3;
    public static final int         CAPEX_REPAIEMENT    = 4;
    public static final int         PROFIT_UNTAXED      = 5;
    public static final int         TAXE                = 6;
    public static final int         PROFIT              = 7;
    public static final int         CASH_FLOW           = 8;
    public static final int         NPV                 = 9;

    private final Document          _doc;
    private final String            _currency;
    private final TimeUnit          _unit;
    
    public OModelTableCost(Document doc, OMocaCaseAnalysis ca)
    {
        _doc  = doc;
        // The display unit is read from the case parameters; it converts the hour-based compute
        // times shown in the TIME column.
        _unit = TimeUnit.getUnit((String)ca.getParams().getProperty("Moca", "ComputeTimesUnit"));
        _currency = (String)ca.getParams().getProperty("Moca", "Currency");
        populate(ca);
    }
    public String getCurrency() 
    {
        return _currency;
    }
    @Override
    public String getHeaderToolTip(int column) 
    {
    	switch (column)
    	{
	    	case INCOME:              return ResPetro.getString("RES_COST_COL_INCOME_TOOLTIP");
	    	case OPEX:                return ResPetro.getString("RES_COST_COL_OPEX_TOOLTIP");
	    	case CAPEX:               return ResPetro.getString("RES_COST_COL_CAPEX_TOOLTIP");
	    	case CAPEX_REPAIEMENT:    return ResPetro.getString("RES_COST_COL_CAPEX_REPAIEMENT_TOOLTIP");
	    	case PROFIT_UNTAXED:      return ResPetro.getString("RES_COST_COL_PROFIT_UNTAXED_TOOLTIP");
	    	case TAXE:              return ResPetro.getString("RES_COST_COL_TAXE_TOOLTIP");
	    	case PROFIT:              return ResPetro.getString("RES_COST_COL_PROFIT_TOOLTIP");
	    	case CASH_FLOW:           return ResPetro.getString("RES_COST_COL_CASH_FLOW_TOOLTIP");
	    	case NPV:                 return ResPetro.getString("RES_COST_COL_NPV_TOOLTIP");
    	}
        return super.getHeaderToolTip(column);
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
        return false;
    }
    
    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
        return Double.class;
    }
      
    public void rebuild(OMocaCaseAnalysis ca)
    {
        // Rows are cleared first so that populate does not stack a second set of values on the old
        // ones.
        clearRows();
        populate(ca);
    }
    private void populate(OMocaCaseAnalysis ca)
    {
    	List<CATargetOutputRetailPrice> tgtRetailPrices = new ArrayList<CATargetOutputRetailPrice>();
        Collection<CATarget> tgts = ca.getAllTargets(DataTypes.VARS);
        for(CATarget tgt : tgts)
        {
        	// Exact class comparison, so subclasses of CATargetOutputRetailPrice are not
        	// collected.
        	if (CATargetOutputRetailPrice.class.equals(tgt.getClass()))
        		tgtRetailPrices.add((CATargetOutputRetailPrice)tgt);
        }
        // With no retail price target, no column is set and the table stays empty.
        if (tgtRetailPrices.isEmpty())
        	return;
        
        // The first target's STAT_TYPE7 times fix the row count; every other column is built to
        // this length.
        List<Double> timesHour = getComputeTimesHours(ca, tgtRetailPrices.get(0));
        List<Double> times = createColTimes(ca, timesHour); 
        List<Double> sales = createColSales(ca, timesHour, tgtRetailPrices);
        List<Double> incomes = createColIncomes(ca, timesHour, sales);
        List<Double> opex = createCostType(ca, timesHour, OPeriodCost.CostType.OPEX);
        List<Double> capex = createCostType(ca, timesHour, OPeriodCost.CostType.CAPEX);
        // Repayment needs incomes, opex and capex, so it must follow them; taxes and profits in
        // turn depend on profitUntaxed.
        List<Double> capexRepaiment = createCapexRepaiment(ca, timesHour, incomes, opex, capex);
        List<Double> profitUntaxed = createProfitUntaxed(ca, incomes, opex, capexRepaiment);
        List<Double> taxes = createTaxe(ca, profitUntaxed);
        List<Double> profits = createProfit(ca, timesHour, profitUntaxed, taxes);
        List<Double> cashFlow = createCashFlow(ca, incomes, opex, capex, taxes);
        List<Double> npv = createNPV(ca, cashFlow);

        String unitDesc = _unit.getDesc();
        setColumn(TIME,                                       unitDesc,                          times);
        setColumn(INCOME,                                     ResPetro.getString("RES_COST_COL_INCOME"),                        incomes);
        setColumn(OPEX,                                       ResPetro.getString("RES_COST_COL_OPEX"),                          opex);
        setColumn(CAPEX,                                      ResPetro.getString("RES_COST_COL_CAPEX"),                         capex);
        setColumn(CAPEX_REPAIEMENT,                           ResPetro.getString("RES_COST_COL_CAPEX_REPAIEMENT"),              capexRepaiment);
        setColumn(PROFIT_UNTAXED,                             ResPetro.getString("RES_COST_COL_PROFIT_UNTAXED"),                profitUntaxed);
        setColumn(TAXE,                                     ResPetro.getString("RES_COST_COL_TAXE"),                        taxes);
        setColumn(PROFIT,                                     ResPetro.getString("RES_COST_COL_PROFIT"),                        profits);
        setColumn(CASH_FLOW,                                  ResPetro.getString("RES_COST_COL_CASH_FLOW"),                     cashFlow);
        setColumn(NPV,                                        ResPetro.getString("RES_COST_COL_NPV"),                           npv);
    }
    
    /**
     * Collects the time of each STAT_TYPE7 point; the rest of the class treats these values as
     * hours.
     */
    private List<Double> getComputeTimesHours(OMocaCaseAnalysis ca, CATargetOutput tgtProd)
    {
    	List<Double> times = new ArrayList<Double>();
    	CAResult stat7Prod = ca.getCAResult(100 , MocaComputeType.STAT_TYPE7, tgtProd);
        for (int i=0 ; i<stat7Prod.size() ; i++)
        {
            CAPointTimeValue            pt      = (CAPointTimeValue)stat7Prod.get(i);
            times.add(pt.getTimeInDouble());
        }
        return times;
    }
    private List<Double> createColTimes(OMocaCaseAnalysis ca, List<Double> timeshours)
    {
    	List<Double> times = new ArrayList<Double>();
    	for(int i=0 ; i<timeshours.size() ; i++)
    		times.add(_unit.fromStandardValue(timeshours.get(i)));    	
        return times;
    }
    /**
     * Sums, over every retail price target, production times price times the number of flow time
     * units in each interval. If no target yields results the list holds one zero per compute
     * time.
     */
    private List<Double> createColSales(OMocaCaseAnalysis ca, List<Double> timesHour, List<CATargetOutputRetailPrice> tgtRetailPrices)
    {
    	List<Double> res = new ArrayList<Double>();
    	for(CATargetOutputRetailPrice tgtPrice : tgtRetailPrices)
    	{
    		OLogFlow flow = tgtPrice.getFlow();
    		OLogBlocProcessOutput output = (OLogBlocProcessOutput)tgtPrice.getLogical();
    		CATarget tgtProd = null;
    		try
    		{
                // Without a document no production target is looked up, so this price target is
                // skipped below.
                if (_doc != null)
                {
                    EngineComputeHelper helper = _doc.getLogicalManager().getComputeHelper();
                    tgtProd = ca.getTarget(helper, 100, CATargetOutput.getTargetEngineId(output, flow));
                }
            }
            catch (WrongResultsComputationException e)
            {
                Loggeur.log(e);
                // A target whose results cannot be read is logged and left out of the sum instead
                // of aborting the table.
                continue;
            }
    		if (tgtProd == null)
    			continue;
    			
    		CAResult stat7Prod = ca.getCAResult(100 , MocaComputeType.STAT_TYPE7, tgtProd);
    	    CAResult stat7Retail = ca.getCAResult(100 , MocaComputeType.STAT_TYPE7, tgtPrice);
    	    
    	    if (stat7Prod != null && stat7Retail != null)
    	    {
    	    	assert(stat7Prod.size() == stat7Retail.size());
    	    	// The result list is sized lazily by the first target that has results, so later
    	    	// targets add into existing slots.
    	    	if (res.isEmpty())
    	    		res.addAll(Collections.nCopies(stat7Retail.size(), 0.0));
    	    	
    	    	// A price set in the case parameters for this target overrides the per-point price
    	    	// from the results.
    	    	OptionDoubleNullable optPrice  = (OptionDoubleNullable)ca.getParams().getProperty("Moca", "CostsPrice."+tgtPrice.getEngineID()); 
    	    	CvtUnit flowUnit = (CvtUnit)flow.getProperty("TimeUnit"); 
    	    	// Number of standard units (hours) in one flow time unit; a flow measured per day
    	    	// gives 24.
    	    	double factor = flowUnit.toStandardValue(1);
    	    	
    	    	for(int i=0 ; i<timesHour.size() ; i++)
    	        {
    	    		// Each interval runs from the previous compute time, the first from zero. With
    	    		// times 8760 and 17520 hours and a per-day flow, each interval counts 365
    	    		// units.
    	    		double t0 = (i == 0) ? 0 : timesHour.get(i-1);
    	    		double t1 = timesHour.get(i);
    	    		double nbHours = t1 - t0;
    	    		double count = (nbHours / factor);
    	    		
    	            CAPointTimeValue ptPrice = (CAPointTimeValue)stat7Retail.get(i);
    	            CAPointTimeValue ptProd = (CAPointTimeValue)stat7Prod.get(i);
    	            double price = optPrice !=null ? optPrice.getValue() : ptPrice.getValue();
    	            Double sum = res.get(i);
    	            res.set(i, sum + (ptProd.getValue() * price * count));
    	        }
    	    }
    	}
    	if (res.isEmpty())
    		res.addAll(Collections.nCopies(timesHour.size(), 0.0));
        return res;
    }

    /**
     * Discounts each value with whole elapsed years: value × (1+infl)^t / (1+act)^t, with t the
     * floored year count. With act 0.1, infl 0.02 and 2.5 years, t is 2 and 1000 becomes 1000 ×
     * 1.0404 / 1.21 ≈ 859.83.
     */
    private List<Double> getActualesedValues(OMocaCaseAnalysis ca, List<Double> timesHour, List<Double> values)
    {
    	List<Double> res = new ArrayList<Double>();
    	double act = ca.getParams().getFloatProperty("Moca", "Rate.Actual");
    	double infl = ca.getParams().getFloatProperty("Moca", "Rate.Inflat");
    	
    	TimeUnit yearUnit = TimeUnit.YEAR;
    	for(int i=0 ; i<timesHour.size() ; i++)
        {
    		double t = yearUnit.fromStandardValue(timesHour.get(i));
    		t = Math.floor(t);
    		double act_t = Math.pow((1 + act), t);
    		double infl_t = Math.pow((1 + infl), t);
    		double r = values.get(i) * (1/act_t) * infl_t;
    		res.add(r);
        }
        return res;
    }
    private List<Double> createColIncomes(OMocaCaseAnalysis ca, List<Double> timesHour, List<Double> sales)
    {
    	return getActualesedValues(ca, timesHour, sales);
    }
    /**
     * Produces per-interval costs of one type from its global export target, discounted like
     * incomes. A missing document or target, or a failed lookup, gives one zero per compute time.
     */
    private List<Double> createCostType(OMocaCaseAnalysis ca, List<Double> timesHour, OPeriodCost.CostType type)
    {
    	List<Double> res = new ArrayList<Double>();
        CATarget tgt = null;
    	try
    	{
            if (_doc != null)
            {
                EngineComputeHelper helper = _doc.getLogicalManager().getComputeHelper();
                tgt = ca.getTarget(helper, 100, type.getGlobalExport());
            }
        }
        catch (WrongResultsComputationException e)
        {
            Loggeur.log(e);
            res.addAll(Collections.nCopies(timesHour.size(), 0.0));
            return res;
        }
        if (tgt == null)
        {
            res.addAll(Collections.nCopies(timesHour.size(), 0.0));
            return res;
        }
        
        // The STAT_TYPE3 values are handled as running totals; the loop further down turns them
        // into increments.
        CAResult stat3Prod = ca.getCAResult(100 , MocaComputeType.STAT_TYPE3, tgt);
        assert (stat3Prod.size() == timesHour.size());
        double[] valuesGlobalOpex = new double[timesHour.size()];
        for (int i=0 ; i<stat3Prod.size() ; i++)
        {
        	CAPointTimeValue            pt      = (CAPointTimeValue)stat3Prod.get(i);
        	valuesGlobalOpex[i] = pt.getValue();
        }
        
        double[] valuesResOpex = new double[timesHour.size()];
        // Only OPEX adds storage costs: each Storage_Cost target's STAT_TYPE5 value is multiplied
        // by its time and added to the matching slot.
        if (type == OPeriodCost.CostType.OPEX)
        {
	        Collection<CATarget> tgts = ca.getAllTargets(DataTypes.VARS);
	        for(CATarget tgtRes : tgts)
	        {
	        	if (tgtRes instanceof CATargetCompCost && 
	        		((CATargetCompCost)tgtRes).getTargetType().equals("Storage_Cost"))
	        	{
	        		CAResult stat5 = ca.getCAResult(100 , MocaComputeType.STAT_TYPE5, tgtRes);
	        		assert(stat5.size() == timesHour.size());
	        		for (int i=0 ; i<stat5.size() ; i++)
	        		{
	        			CAPointTimeValue            pt      = (CAPointTimeValue)stat5.get(i);
	        			assert(timesHour.get(i) == pt.getTime().Float());
	        			valuesResOpex[i] += (pt.getValue() * pt.getTime().Float());
	        		}
	        	}
	        }
        }
        
        List<Double> values = new ArrayList<Double>();
        // valPrec holds the highest total reached so far, so each step adds only the new growth.
        // Totals 10, 25, 20, 30 give 10, 15, 0, 5; a drop yields zero and is not charged back.
        double valPrec = 0.0;
        for (int i=0 ; i<stat3Prod.size() ; i++)
        {
        	double sum = valuesGlobalOpex[i] + valuesResOpex[i];
        	double val = Math.max(0, sum - valPrec);
    		values.add(val);
    		valPrec += val;
        }

    	return getActualesedValues(ca, timesHour, values);
    }

    /**
     * Sums t[from] through t[to], both ends included.
     */
    private double sumT(List<Double> t, int from, int to)
    {
    	double s = 0.0;
    	for (int i=from; i<=to ;i++)
    		s += t.get(i);
    	return s;
    }
    /**
     * Repays capex from what remains of rate × income after opex in each interval. rest is the
     * capex spent so far minus what has already been repaid. When rest exceeds that margin, the
     * margin is paid (never below zero); otherwise the whole rest is paid. With capex 100 then 0,
     * incomes 50, opex 10 and rate 0.5, both intervals repay 15.
     */
    private List<Double> createCapexRepaiment(OMocaCaseAnalysis ca, List<Double> timesHour, List<Double> incomes, List<Double> opex, List<Double> capex)
    {
    	double rate = ca.getParams().getFloatProperty("Moca", "Rate.Repayment");    		
    	List<Double> res = new ArrayList<Double>();

        for(int i=0 ; i<timesHour.size() ; i++)
        {
        	double rest = (sumT(capex, 0, i) - (i == 0 ? 0.0 : sumT(res, 0, i-1)));
        	
        	double part = rate * incomes.get(i) - opex.get(i);    			
        	
        	if (rest > part)
        	{
        		double val = Math.max(0, part);
        		res.add(val);
        	}
        	else
        	{
        		res.add(rest);
        	}
        }
        return res;
    }
    
    private List<Double> createProfitUntaxed(OMocaCaseAnalysis ca, List<Double> incomes, List<Double> opex, List<Double> capexRepaiment)
    {
    	List<Double> res = new ArrayList<Double>();
        for(int i=0 ; i<incomes.size() ; i++)
        {
            // Profit before tax subtracts the repayment, not the raw capex.
            double v = incomes.get(i) - opex.get(i) - capexRepaiment.get(i);
            res.add(v);
        }
    	return res;
    }
    private List<Double> createTaxe(OMocaCaseAnalysis ca, List<Double> profitUntaxed)
    {
    	double rate = ca.getParams().getFloatProperty("Moca", "Rate.Taxe");    		
    	List<Double> res = new ArrayList<Double>();
        for(int i=0 ; i<profitUntaxed.size() ; i++)
        {
            // Flat rate on the untaxed profit; a negative profit gives a negative tax.
            double v = profitUntaxed.get(i) * rate;
            res.add(v);
        }
    	return res;
    }
    private List<Double> createProfit(OMocaCaseAnalysis ca, List<Double> timesHour, List<Double> profitUntaxed, List<Double> taxes)
    {
    	List<Double> res = new ArrayList<Double>();
        for(int i=0 ; i<profitUntaxed.size() ; i++)
        {
            double v = profitUntaxed.get(i) - taxes.get(i);
            res.add(v);
        }
    	return res;
    }
    private List<Double> createCashFlow(OMocaCaseAnalysis ca, List<Double> incomes, List<Double> opex, List<Double> capex, List<Double> taxes)
    {
    	List<Double> res = new ArrayList<Double>();
        for(int i=0 ; i<incomes.size() ; i++)
        {
            // Cash flow subtracts the capex actually spent in the interval rather than the
            // repayment.
            double v = incomes.get(i) - opex.get(i) - capex.get(i) - taxes.get(i);
            res.add(v);
        }
    	return res;
    }
    /**
     * Running total of the already discounted cash flows: -100, 30, 80 give -100, -70, 10.
     */
    private List<Double> createNPV(OMocaCaseAnalysis ca, List<Double> cashFlow)
    {
    	List<Double> res = new ArrayList<Double>();
    	double precVal = 0.0;
        for(int i=0 ; i<cashFlow.size() ; i++)
        {
            double v = cashFlow.get(i) + precVal;
            res.add(v);
            precVal = v;
        }
    	return res;
    }
    
}
