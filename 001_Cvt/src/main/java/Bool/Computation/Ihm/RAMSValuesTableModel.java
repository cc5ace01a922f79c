/*
 * Lists RAMS figures in a Swing table, one row per target of the case analysis whose UFI or LBDEQ
 * result has a first point at time zero. setCaseAnalysis filters the targets into _tgts and fires
 * a data change. getValueAt then asks RAMSUtils for each figure on demand, passing the stored case
 * analysis and the row's target, so only the target list is kept. The *_IDX constants fix column
 * positions shared by getValueAt, getColumnName and getColumnClass.
 */
package Bool.Computation.Ihm;

import Bool.Computation.BDDComputeTypes;
import Bool.Res.ResAralia;
import Bool.Utils.RAMSUtils;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;
import Computation.Case.Point.CAPointTimeValue;

import Util.Appl.Option.OptionsToolsInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class RAMSValuesTableModel extends AbstractTableModel {

   /**
    * Column positions 0 to 7; getColumnCount returns 8, so adding a column means adding a
    * constant, a case in each switch and raising that count.
    */
   public static final int TARGET_IDX         = 0;
   public static final int MTTF_IDX           = 1;
   public static final int MDT_IDX            = 2;
   public static final int MUT_IDX            = 3;
   public static final int MTBF_IDX           = 4;
   public static final int NB_FAILURE_IDX     = 5;

   public static final int UP_TIME_IDX        = 6;
   public static final int DOWN_TIME_IDX      = 7;

   private CaseAnalysis _ca;
   private final List<CATarget> _tgts = new ArrayList<CATarget>();


   public OptionsToolsInterface _optAralia;


   public RAMSValuesTableModel() {

   }

   public RAMSValuesTableModel(CaseAnalysis ca) {
      setCaseAnalysis(ca);
   }

   /**
    * Replaces the case analysis and rebuilds the rows from it; passing null leaves an empty table.
    */
   public void setCaseAnalysis(CaseAnalysis ca) {
      _ca = ca;
      // Cleared before the null check so rows from a previous analysis never survive, even when
      // the new one is null.
      _tgts.clear();

      if (_ca == null) {
         fireTableDataChanged();
         return;
      }

      Collection<CATarget> allTgts = _ca.getAllTargets(100);

      for (CATarget tgt : allTgts) {

         CAResult<CAPoint> wResult = getResult(tgt, BDDComputeTypes.UFI);
         Boolean wResultOK = false;
         // A target qualifies only when the result exists, is not empty and its first point is a
         // CAPointTimeValue whose time equals exactly 0.0; a first point at time 0.5 does not
         // qualify. The cast throws if the first point is of another CAPoint type.
         if (wResult != null && wResult.size() > 0 && ((CAPointTimeValue) wResult.get(0)).getTime().Float() == 0.0) {
            wResultOK = true;
         }

         CAResult<CAPoint> lambdaResult = getResult(tgt, BDDComputeTypes.LBDEQ);
         Boolean lambdaResultOK = false;
         if (lambdaResult != null && lambdaResult.size() > 0 && ((CAPointTimeValue) lambdaResult.get(0)).getTime().Float() == 0.0) {
            lambdaResultOK = true;
         }

         // Either result is enough, so a target with a qualifying LBDEQ result but no UFI result
         // is still listed.
         if (wResultOK || lambdaResultOK) {
            _tgts.add(tgt);
         }
      }
      fireTableDataChanged();
   }

   /**
    * Returns null without a case analysis, which setCaseAnalysis treats as a result that does not
    * qualify.
    */
   private CAResult<CAPoint> getResult(CATarget tgt, BDDComputeTypes computeType) {
      if (_ca == null) {
         return null;
      }
      return _ca.getCAResult(100, computeType, tgt);
   }


   @Override
   public int getColumnCount() {
      return 8;
   }

   @Override
   public int getRowCount() {
      return _tgts.size();
   }

   @Override
   public Object getValueAt(int rowIndex, int columnIndex) {

      // rowIndex must be below getRowCount, as _tgts is indexed directly.
      final CATarget tgt = _tgts.get(rowIndex);

      switch (columnIndex) {
         case TARGET_IDX :
            return tgt;
         case MTTF_IDX :
            return RAMSUtils.getMTTF(_ca, tgt);
         case MDT_IDX :
            return RAMSUtils.getMDT(_ca, tgt);
         case MUT_IDX :
            return RAMSUtils.getMUT(_ca, tgt);
         case MTBF_IDX :
            return RAMSUtils.getMTBF(_ca, tgt);
         case NB_FAILURE_IDX :
            return RAMSUtils.getNbFailures(_ca, tgt);
         case UP_TIME_IDX :
            return RAMSUtils.getUpTime(_ca, tgt);
         case DOWN_TIME_IDX :
            return RAMSUtils.getDownTime(_ca, tgt);
         default :
            // Unknown columns yield NaN, in keeping with the Double class declared for every
            // column but the first.
            return Double.NaN;
      }
   }

   @Override
   public String getColumnName(int column) {

      switch (column) {
         case TARGET_IDX :
            return ResAralia.getString("DLG_RESULT_NODE_NAME");
         case MTTF_IDX :
            return ResAralia.getString("DLG_RESULT_RAMS_VALUES_MTTF");
         case MDT_IDX :
            return ResAralia.getString("DLG_RESULT_RAMS_VALUES_MDT");
         case MUT_IDX :
            return ResAralia.getString("DLG_RESULT_RAMS_VALUES_MUT");
         case MTBF_IDX :
            return ResAralia.getString("DLG_RESULT_RAMS_VALUES_MTBF");
         case NB_FAILURE_IDX :
            return ResAralia.getString("DLG_RESULT_RAMS_VALUES_NB_FAILURES");

         case UP_TIME_IDX :
            return ResAralia.getString("DLG_RESULT_RAMS_VALUES_TOTAL_UT");

         case DOWN_TIME_IDX :
            return ResAralia.getString("DLG_RESULT_RAMS_VALUES_TOTAL_DT");

         default :
            return "";
      }

   }

   @Override
   public Class<?> getColumnClass(int columnIndex) {
      // Column 0 holds the CATarget itself; the other seven are declared as Double.
      if (columnIndex == TARGET_IDX) {
         return CATarget.class;
      }
      return Double.class;
   }

}
