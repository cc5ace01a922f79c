/*
 * Builds a read-only table that compares several case analyses side by side. A case analysis is
 * kept only if its STAT_TYPE5 result for tgtProd, fetched with argument 100, is non-null and has
 * at least one point. Column 0 holds the row labels, and each kept case adds one column headed by
 * its name and its document's file name. The rows are a mean-production line plus four more when
 * withNominal is set. Labels come from populateFirstColumn and cell values from getValues, so both
 * must produce the same number of rows in the same order.
 */
package Petro.Computation.Ihm.Table;

import Computation.Case.CAResult;

import Cvt.Document;
import Cvt.Res.ResCvt;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaComputeType;

import Petro.Computation.CATargetOutput;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Res.ResPetro;

import Util.DigitsFormater;
import Util.Math.CvtUnit;
import Util.Swing.Table.CvtDefaultTableModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiResultInfoTableModel extends CvtDefaultTableModel
{
   
	/**
	 * Model index of the label column; value columns start right after it, at 1.
	 */
	public static final int VALUE_NAME = 0;

	public MultiResultInfoTableModel(Map<Document,List<OMocaCaseAnalysis>> caseAnalysis, boolean withNominal, CvtUnit unit,
			CATargetOutput tgtProd, CATargetOutput tgtProdN, DigitsFormater df, DigitsFormater dfPercent)
	{
		super();
		init( caseAnalysis, withNominal, unit, tgtProd, tgtProdN, df, dfPercent);
	}

	private void init(Map<Document,List<OMocaCaseAnalysis>> caseAnalysis, boolean withNominal, CvtUnit unit,
			CATargetOutput tgtProd, CATargetOutput tgtProdN, DigitsFormater df, DigitsFormater dfPercent)
	{
		
		List<OMocaCaseAnalysis> caseAnalysisFiltered = new ArrayList<OMocaCaseAnalysis>();
		// Remembers the document each kept case came from, because the filtered list loses that
		// link and the column header needs the file name.
		Map<OMocaCaseAnalysis,Document> mapCaDoc = new HashMap<OMocaCaseAnalysis,Document>();
		// Attention on supprime les case analysis qui n'ont pas de production en valeur d'onde 
		caseAnalysis.forEach((document , mocaCaseAnalyses )->{
			mocaCaseAnalyses.forEach(ca -> {
				
				// Empty results are dropped here because populateFirstColumn and OOutputResultsRes
				// read the last point with size() - 1, which would fail on an empty result.
				if(ca.getCAResult(100,MocaComputeType.STAT_TYPE5,tgtProd) != null &&
						ca.getCAResult(100,MocaComputeType.STAT_TYPE5,tgtProd).size() >0) {
					mapCaDoc.put(ca,document);
					caseAnalysisFiltered.add(ca);
				}
			});
		});
		
		// When no case survives the filter, no column is set and the model stays as the super
		// constructor left it.
		if(caseAnalysisFiltered.size()>0) {
			// Labels are derived from the first kept case only, so the time shown in the first
			// label is that case's last time point, whatever the other columns hold.
			OMocaCaseAnalysis firstCA = caseAnalysisFiltered.iterator().next();
			setColumn(VALUE_NAME, "Value name",populateFirstColumn(firstCA,withNominal,  unit, tgtProd,df ));
			
			int valuesCol = VALUE_NAME +1 ;
			// Column order follows the iteration order of the given map, then each document's list
			// order.
			for (OMocaCaseAnalysis ca : caseAnalysisFiltered)
			{
				setColumn(valuesCol, ca.getName()+" ("+mapCaDoc.get(ca).getFileName()+")", 
						getValues(ca, withNominal, unit, tgtProd, tgtProdN, df, dfPercent));
				valuesCol++;
			}
		}
	}

	private List<String> populateFirstColumn(OMocaCaseAnalysis ca, boolean withNominal, CvtUnit unit, CATargetOutput tgtProd, DigitsFormater df)
	{
		List<String> names = new ArrayList<>();
		CAResult stat5Prod = ca.getCAResult(100,MocaComputeType.STAT_TYPE5, tgtProd);
		// The last STAT_TYPE5 point holds the time at which the mean is reported. For example, a
		// standard time of 8760 converted by a unit with factor 1/8760 gives 1.0 in the label.
		MocaCAPointTime lastPoint = (MocaCAPointTime) stat5Prod.get(stat5Prod.size() - 1);
		double time = lastPoint.getTimeInDouble();
		double timeInUnit = unit.fromStandardValue(time);
		// The time is written with String.valueOf, not through df, so it shows the raw double
		// text.
		String formatedTimeInUnit = String.valueOf(timeInUnit);
		names.add(ResCvt.msgFormat("DLG_CONTRIB_TO_LOSS_PROD_MEAN", formatedTimeInUnit, unit.getDesc()) + " :");
		if (withNominal)
		{
			names.add(ResPetro.getString("DLG_CONTRIB_TO_LOSS_PROD_MEAN_REF"));
			names.add(ResPetro.getString("DLG_COMPUTATION_PROD_MEAN_DISPO"));
			names.add(ResPetro.getString("DLG_COMPUTATION_PROD_MEAN_DISPO_20815"));
			names.add(ResPetro.getString("DLG_COMPUTATION_PROD_TOTAL"));
		}

		return names;
	}

	private List<OOutputResultsValue> getValues(OMocaCaseAnalysis ca, boolean withNominal, CvtUnit unit, 
			CATargetOutput tgtProd, CATargetOutput tgtProdN, DigitsFormater df, DigitsFormater dfPercent)
	{
		// Values are added in the same order as the labels: one row, or five when withNominal is
		// set.
		List<OOutputResultsValue> values = new ArrayList<OOutputResultsValue>();
		OOutputResultsRes res = new OOutputResultsRes(ca, unit, tgtProd, tgtProdN, df, dfPercent);
		values.add(res.getMeanProduOver7Years());
		if (withNominal)
		{
			values.add(res.getMeanRefProd());
			values.add(res.getDispoMean());
			values.add(res.getProductionAvailablity());
			values.add(res.getOverallProduction());
		}
		return values;
	}

	@Override
	public Class< ? > getColumnClass(int columnIndex)
	{
		// Every column is reported as Double, although the cells hold label strings and
		// OOutputResultsValue objects.
		return Double.class;
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return false;
	}

}
