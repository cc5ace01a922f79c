/*
 * Exports a risk-matrix case analysis by writing two more sheets: RISK results, then
 * risk-frequency results, each filtered by the export's result predicate. A sheet title is the
 * compute type's code name when _exportTitleAsCode is set, and its function name otherwise.
 */
package Bool.Computation.Riskmatrix;

import Bool.Computation.BDDComputeTypes;
import Bool.Computation.CmdExportBDDCA;

import Cvt.Document;

import Util.Export.TableWriter;

import javax.swing.table.TableModel;

public class CmdExportCARiskMatrix extends CmdExportBDDCA {

    public CmdExportCARiskMatrix(Document doc, CaseAnalysisRiskMatrix ca, TableWriter writer) {
        super(doc, ca, writer);
    }

    @Override
    protected CaseAnalysisRiskMatrix getCA() {
        // The cast gives access to the risk table-model builders.
        return (CaseAnalysisRiskMatrix)super.getCA();
    }

    @Override
    protected void createWorkSheetsEx(TableWriter writer) throws Exception {
        String title;

        // Risk functions
        title = _exportTitleAsCode ? BDDComputeTypes.RISK.name() : BDDComputeTypes.RISK.getFunctionName();
        TableModel model = getCA().getRiskTableModel(_resultPredicate);
        writer.writeTable(title, model, false);

        // RiskFreq functions
        title = _exportTitleAsCode ? BDDComputeTypes.RISKFRQ.name() : BDDComputeTypes.RISKFRQ.getFunctionName();
        model = getCA().getRiskFreqTableModel(_resultPredicate);

        writer.writeTable(title, model, false);
    }

}
