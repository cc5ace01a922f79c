/*
 * Export command for a risk case analysis that writes two sheets: a table of all per-phase
 * risk-matrix results, followed by the risk frequency table. Each sheet title is either the
 * compute type's code or its function name, and both sheets apply the same optional result filter.
 */
package Risk.Computation;

import Bool.Computation.BDDCAResult;
import Bool.Computation.BDDComputeTypes;
import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;
import Bool.Computation.Riskmatrix.CmdExportCARiskMatrix;

import Computation.Ihm.TargetTypePointTableModel;

import Cvt.Document;

import Util.Export.TableWriter;

import java.util.Collection;
import java.util.stream.Collectors;

import javax.swing.table.TableModel;

public class CmdExportCARisk extends CmdExportCARiskMatrix
{

   public CmdExportCARisk(Document doc, CaseAnalysisRisk ca, TableWriter writer)
   {
      super(doc, ca, writer);
   }

   @Override
   protected CaseAnalysisRisk getCA()
   {
      return (CaseAnalysisRisk) super.getCA();
   }

   @Override
   protected void createWorkSheetsEx(TableWriter writer) throws Exception
   {
      // Uses the enum name when codes are requested, and the function name otherwise.
      String title = _exportTitleAsCode ? BDDComputeTypes.RISK.name() : BDDComputeTypes.RISK.getFunctionName();
      Collection<BDDCAResult> res = getCA().getRiskPhaseResults();
      if (_resultPredicate != null)
         res = res.stream().filter(_resultPredicate).collect(Collectors.toList());
      TargetTypePointTableModel model = new CaseAnalysisRiskMatrix.RiskMatrixTableModel(getCA());
      model.setResult(res);
      writer.writeTable(title, model, false);

      title = (_exportTitleAsCode ? BDDComputeTypes.RISKFRQ.name() : BDDComputeTypes.RISKFRQ.getFunctionName());
      TableModel freqTableModel = getCA().getRiskFreqTableModel(_resultPredicate);
      writer.writeTable(title, freqTableModel, false);
   }

}
