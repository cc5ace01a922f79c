/*
 * Builds a read-only comparison table of failure statistics, with one column per case analysis
 * from several documents. Only analyses whose STAT_TYPE1 result for the failure target is
 * non-empty are kept, and each one is paired with its document. The first column holds two row
 * labels: total count and mean time. Each following column takes its count from an already-built
 * digits table and its mean from the analysis's own result.
 */
package Petro.Computation.Ihm.Table;

import Computation.Case.CAResult;

import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaComputeType;

import Petro.Computation.CATargetInFailure;
import Petro.Computation.Ihm.Compared.OResultComparedAbstract;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Res.ResPetro;

import Util.DigitsFormater;
import Util.Swing.Table.CvtDefaultTableModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Model de tableau pour les résultats de la dialogue contenant la description d'une liste existante de résultats
 *
 */

public class MultiResultDescTableModel extends CvtDefaultTableModel {

    // **********************************************************
    // Constantes
    // **********************************************************
    public static final int VALUE_NAME=0;

    // **********************************************************
    // Processus
    // **********************************************************
    /**
     * Constructeur
     */
    public MultiResultDescTableModel(Map<Document, List<OMocaCaseAnalysis>> caseAnalysis, CATargetInFailure tgtInFailure, DigitsFormater df, Map<String, Map<String, CvtJXTableDigits>> tables, int tableColId) {
        init(caseAnalysis, tgtInFailure, df, tables, tableColId);
    }

    private void init(Map<Document, List<OMocaCaseAnalysis>> caseAnalysis, CATargetInFailure tgtInFailure, DigitsFormater df, Map<String, Map<String, CvtJXTableDigits>> tables, int tableColId){

        List<OMocaCaseAnalysis> caseAnalysisFiltered = new ArrayList<>();
        Map<OMocaCaseAnalysis, Document> mapCaDoc = new HashMap<>();

        // An analysis is kept only when its STAT_TYPE1 result at 100 exists and has points, so
        // getValues can read the last point safely. The column order follows the iteration order
        // of the outer map and of each list.
        caseAnalysis.forEach((document, mocaCaseAnalyses) -> mocaCaseAnalyses.forEach(mocaCa -> {
            if(mocaCa.getCAResult(100, MocaComputeType.STAT_TYPE1, tgtInFailure) != null && mocaCa.getCAResult(100, MocaComputeType.STAT_TYPE1, tgtInFailure).size() > 0){
                mapCaDoc.put(mocaCa,document);
                caseAnalysisFiltered.add(mocaCa);
            }
        }));

        // If no analysis passes the filter, no column is set and the model stays empty.
        if(caseAnalysisFiltered.size() > 0){
            setColumn(VALUE_NAME,"Value name",populateFirstColumn());
            int valuesCol = 1;
            for (OMocaCaseAnalysis ca:caseAnalysisFiltered){
                Document doc = mapCaDoc.get(ca);
                String caUID = OResultComparedAbstract.getUniqueCaseAnalysisKey(doc,ca);
                // Value columns start at index 1, right after the label column. Each header shows
                // the analysis name with its document's file name.
                setColumn(valuesCol,ca.getName()+" ("+doc.getFileName()+")",getValues(caUID,ca,tgtInFailure,df,tables,tableColId));
                valuesCol++;
            }
        }
    }

    private List<String> populateFirstColumn(){
        List<String> names = new ArrayList<>();
        names.add(ResCvt.msgFormat("DLG_DURATIONFAILURES_TOTAL_COUNT"));
        names.add(ResPetro.getString("DLG_DURATIONFAILURES_MEAN_TIME"));
        return names;
    }

    private List<Number> getValues(String key, OMocaCaseAnalysis ca, CATargetInFailure tgtInFailure, DigitsFormater df, Map<String, Map<String, CvtJXTableDigits>> tables, int tableColId){
        List<Number> values = new ArrayList<>();
        double count = 0;
        // The tables for this case are reached by its unique key, and tableColId picks one table
        // by its position in that inner map's iteration order. The count is the sum of that
        // table's column 1.
        List<CvtJXTableDigits> t = new ArrayList<>(tables.get(key).values());
        for (int i = 0;i<t.get(tableColId).getRowCount();i++){
            count += (Double)t.get(tableColId).getValueAt(i,1);
        }
        CAResult statFailureTime = ca.getCAResult(100, MocaComputeType.STAT_TYPE1, tgtInFailure);
        MocaCAPointTime lastPoint = (MocaCAPointTime) statFailureTime.get(statFailureTime.size()-1);
        // The last point of the cumulative statistic serves as the total failure time. For
        // example, a value of 20 with a count of 4 gives a mean of 5.
        double meanFailureTime = lastPoint.getValue();
        if(count!=0){
            values.add(count);
            values.add(meanFailureTime/count);
        }
        else {
            // With a zero count, the row shows 0 and a NaN mean instead of dividing.
            values.add(0);
            values.add(Double.NaN);
        }
        return values;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return Double.class;
    }

    @Override
    public boolean isCellEditable(int row, int column){
        return false;
    }
}
