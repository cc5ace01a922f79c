/*
 * Derives the display values for one production output of a case analysis. Most values come from
 * the last point of a STAT_TYPE5 result fetched with argument 100. The mean comes from tgtProd and
 * the reference mean from tgtProdN. The availabilities come from variable targets looked up by
 * name. The total and mean quantity come from a DispoTableModel built once in the constructor.
 * Every getter except those two queries the analysis again on each call. Each result is wrapped in
 * an OOutputResultsValue with a unit text and a formatter.
 */
package Petro.Computation.Ihm.Table;

import Computation.Case.CAResult;
import Computation.Case.CATarget;

import Cvt.Logical.DataTypes;
import Cvt.Res.ResCvt;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Computation.MocaComputeType;

import Petro.Computation.CATargetOutput;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Doc.OComponentOutput;
import Petro.Doc.OLogFlow;

import Util.DigitsFormater;
import Util.Math.CvtUnit;

/**
 * Classe utilisée pour stocker les résultats d'une sortie de production
 * calculés à partir d'une analyse de cas.
 *
 */
public class OOutputResultsRes
{
	
	private final MocaCaseAnalysisForVars _ca;
	private final CvtUnit _unit ;
	private final CATargetOutput _tgtProd;
	private final CATargetOutput _tgtProdN;
	private final DigitsFormater _df;
	private final DigitsFormater _dfPercent;
	private final DispoTableModel _model;



	public OOutputResultsRes(MocaCaseAnalysisForVars ca, CvtUnit unit,CATargetOutput tgtProd, CATargetOutput tgtProdN,DigitsFormater df
			,DigitsFormater dfPercent)
	{
		_ca = ca;
		_unit = unit;
		_tgtProd = tgtProd;
		_tgtProdN = tgtProdN;
		_df =df;
		_dfPercent =dfPercent;
		// The model's nominal flag is true exactly when a reference target is given.
		_model = new DispoTableModel(_ca,_tgtProdN!=null,_unit,_tgtProd,_tgtProdN);
		
	}
	
	public MocaCAPointTime getLastPointProd() 
	{
		// The result for _tgtProd must be non-null and non-empty. MultiResultInfoTableModel
		// filters its cases on this before building this object.
		CAResult stat5Prod =  _ca.getCAResult(100,MocaComputeType.STAT_TYPE5, _tgtProd);
		return (MocaCAPointTime) stat5Prod.get(stat5Prod.size() - 1);
	}
	
	private MocaCAPointTime getLastPointProdN() 
	{
		// The same precondition applies to _tgtProdN, which is not checked before this call.
		CAResult stat5Prod =  _ca.getCAResult(100,MocaComputeType.STAT_TYPE5, _tgtProdN);
		return (MocaCAPointTime) stat5Prod.get(stat5Prod.size() - 1);
	}

	private double getMeanProd() {
		return getLastPointProd().getValue();
	}
	
	private double getMeanProdN() {
		return getLastPointProdN().getValue();
	}
	
	private double getIC() 
	{
		// The value at index 2 is read with the analysis parameters and unboxed, so it must be a
		// non-null Double.
		return (Double) getLastPointProd().getValue( 2, _ca.getParams());
	}
	
	private  double getConfPercent() 
	{
		
		return _ca.getParams().getFloatProperty( "Moca", "ConfPercent");
	}

	public OOutputResultsValue getMeanProduOver7Years()
	{
		// The text is the flow units followed by the interval message, which carries the
		// confidence percent and the value from getIC formatted with _df.
		return new OOutputResultsValue(getMeanProd(), _tgtProd.getFlow().formatUnits() + " " + ResCvt.msgFormat("DLG_COMPUTATION_IC", getConfPercent(),_df.format( getIC())),_df);
	}

	

	public OOutputResultsValue getMeanRefProd()
	{
		// The reference mean is labelled with the units of _tgtProd's flow, not those of
		// _tgtProdN.
		return new OOutputResultsValue(getMeanProdN(), _tgtProd.getFlow().formatUnits(),_df);
	}

	public OOutputResultsValue getResult(CATarget tgt)
	{
		// A null target gives a null value, which callers add to their row lists unchanged.
		if (tgt == null) return null;
		long  nbHistories = _ca.getParams().getLongProperty("Moca", "NbrHistory");
		CAResult<MocaCAPointTime> stat5Prod = _ca.getCAResult(100,MocaComputeType.STAT_TYPE5, tgt);
		MocaCAPointTime pt = stat5Prod.getLast();
		// Both the value and its interval are stored as fractions and scaled to percent. For
		// example, a point value of 0.95 gives 95.0, and an interval of 0.012 gives 1.2.
		double val = pt.getValue() * 100.0;
		double icDispoMean = pt.getIC(nbHistories, getConfPercent()) * 100.0;
		// The interval is passed to the message as a raw double, not through _dfPercent.
		String unit = "% "+ResCvt.msgFormat("DLG_COMPUTATION_IC", getConfPercent(), icDispoMean)+'%';
		
		return new OOutputResultsValue(val,unit,_dfPercent);
	}
	

	public OOutputResultsValue getDispoMean()
	{
		CATarget tgt = getTargetAvailability("_INST_AVAILABILITY");
		return getResult(tgt);
	}
	
	public OOutputResultsValue getProductionAvailablity()
	{
		CATarget tgt = getTargetAvailability("_PROD_AVAILABILITY");
		return getResult(tgt);
	}

	 public CATarget getTargetAvailability(String suffixe) {
		 OComponentOutput log = (OComponentOutput)_tgtProd.getLogical();
		 OLogFlow flow = _tgtProd.getFlow();
		 // The target name is the output flow's variable name plus the suffix, for example the
		 // variable name followed by "_INST_AVAILABILITY". The first target among the VARS targets
		 // whose name matches exactly is used.
		 String engineID = log.getVarNameOutputFlow(log.getFlowIdx(flow))+suffixe;
		 CATarget tgt = null;
		 for (CATarget tmpTgt : _ca.getAllTargets(DataTypes.VARS))
		 {
			 if(tmpTgt.getTargetName().equals(engineID)) {
				 tgt = tmpTgt;
				 break;
			 }
		}
		// cible absente de l'analyse : on la recrée
		 if(tgt ==null) {
			 // This fallback casts to OMocaCaseAnalysis, so it requires the analysis to be of that
			 // type.
			 tgt =  ((OMocaCaseAnalysis)_ca).getMeanProdTgt(engineID);
		 }
		return tgt;
		 
	 }

	public OOutputResultsValue getOverallProduction()
	{
		// Both totals come from the model built in the constructor. The flow's VolUnit property
		// must be a String for this cast.
		return new OOutputResultsValue(_model.getProdTotal(), (String) _tgtProd.getFlow().getProperty("VolUnit"),_df);
	}

	public OOutputResultsValue getMeanQuantity()
	{
		return new OOutputResultsValue(_model.getQuantityMean(), (String) _tgtProd.getFlow().getProperty("VolUnit"),_df);
	}

}
