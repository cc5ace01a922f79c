/*
 * Shows risk-frequency results by filling the cell hook that ResultsUnionsTableModel calls with a
 * result, one of its points and a column. The first two columns show the result's consequence
 * target and matrix target; the rest are delegated to the point model given at construction,
 * shifted by two.
 */
package Bool.Computation.Ihm;

import Bool.Computation.Riskmatrix.CAResultRiskFreq;
import Bool.Res.ResAralia;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;
import Computation.Ihm.ResultsUnionsTableModel;

public class RiskFreqTableModel extends ResultsUnionsTableModel {

   public static final int CSQ_IDX           = 0;
   public static final int MATRIX_IDX        = 1;

   private CAPoint _pointModel;
   private CaseAnalysis _ca;

   public RiskFreqTableModel(CaseAnalysis ca, CAPoint pointModel) {
      _pointModel = pointModel;
      _ca = ca;
   }

   @Override
   protected Object getValueAt(CAResult<CAPoint> result, CAPoint point, int columnIndex) {
      switch (columnIndex) {
         case CSQ_IDX :
            return result.getTarget();
         case MATRIX_IDX :
            // Every result shown here must be a CAResultRiskFreq, or this cast throws.
            return ((CAResultRiskFreq) result).getMatrixTgt();
         default :
            // Point columns start after the two fixed ones: table column 3 reads point value index
            // 1.
            return point.getValue(columnIndex-2, _ca.getParams());
      }
   }

   @Override
   public int getColumnCount() {
      // Two fixed columns plus one per point-model column.
      return _pointModel.size() + 2;
   }

   @Override
   public Class<?> getColumnClass(int columnIndex) {
      if (columnIndex == CSQ_IDX || columnIndex == MATRIX_IDX ) {
         return CATarget.class;
      }
      return _pointModel.getColumnClass(columnIndex-2);
   }

   @Override
   public String getColumnName(int column) {
      switch (column) {
         case CSQ_IDX :
            return ResAralia.getString("MENU_NET_CONSEQUENCE");
         case MATRIX_IDX :
            return ResAralia.getString("MENU_MATRIX_MODEL");
         default :
            return _pointModel.getColumnName(column-2, _ca.getParams());
      }
   }

}
