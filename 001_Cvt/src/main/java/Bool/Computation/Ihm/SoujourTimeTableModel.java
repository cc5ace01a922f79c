/*
 * Lists sojourn times: one row per result that has intervals, the target in column 0, then one
 * column per interval holding its duration. The interval count and the column headers come from
 * the first result only, so every result is read with that same interval layout. Headers format
 * interval bounds with the DigitsFormater built in the constructor.
 */
package Bool.Computation.Ihm;

import Bool.Computation.BDDCAResult;
import Bool.Res.ResAralia;

import Computation.Case.CATarget;
import Computation.Case.Point.CAPoint;

import Util.DigitsFormater;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class SoujourTimeTableModel extends AbstractTableModel {

   public static final int TARGET_IDX        = 0;

   private final DigitsFormater _df;
   private List<BDDCAResult> _results;
   private int nbInterval = 0;

   public SoujourTimeTableModel() {
      this(null);
   }

   /**
    * Drops results with no intervals; a null collection gives an empty table.
    */
   public SoujourTimeTableModel(Collection<BDDCAResult<CAPoint>> results) {
      if (results != null) {
         Collection<BDDCAResult> resultsWthSojournTime  = new ArrayList<BDDCAResult>();
         for (BDDCAResult bddcaResult : results) {
            if (bddcaResult.getIntervalSize() > 0) {
               resultsWthSojournTime.add(bddcaResult);
            }
         }

         setResults(resultsWthSojournTime);
      } else {
         setResults(null);
      }
      // create a DF for the columns header
      _df = new DigitsFormater();
      _df.setScientificBeginLimit(0.9);
      _df.setScientificEndLimit(2.0);
      _df.setDigitsAfterSeparator(0);
      _df.reconstructDF();
   }

   /**
    * Copies the results into a new list; null or empty input sets _results to null and nbInterval
    * to 0, giving zero rows and one column.
    */
   public void setResults(Collection<BDDCAResult> results) {
      if (results != null && results.size() > 0) {
         _results = new ArrayList<BDDCAResult>();
         _results.addAll(results);

         // A first result with 4 intervals gives 5 columns: the target plus intervals 0 to 3.
         nbInterval = _results.get(0).getIntervalSize();

      } else {
         _results = null;
         nbInterval = 0;
      }
   }

   @Override
   public int getColumnCount() {
      return nbInterval + 1;
   }

   @Override
   public int getRowCount() {
      return _results != null && nbInterval != 0 ? _results.size() : 0;
   }

   @Override
   public Object getValueAt(int rowIndex, int columnIndex) {
      final BDDCAResult result = _results.get(rowIndex);


      if (columnIndex == TARGET_IDX) {
         return result.getTarget();
      } else {
         // Columns shift by one against intervals: column 1 reads interval 0.
         return result.getInterval(columnIndex-1).getDuration();
      }
   }

   @Override
   public String getColumnName(int column) {
      if (column == 0) {
         return ResAralia.getString("DLG_RESULT_NODE_NAME");
      } else {

         // interval headers are taken from the first result
         final StringBuffer sb = new StringBuffer();
         // Only reached when nbInterval is above zero, so _results is not null here.
         sb.append(_results.get(0).getInterval( column-1 ).getName());
         sb.append(" ");
         sb.append(_results.get(0).getInterval( column-1 ).getInterval(_df));
         return sb.toString();
      }
   }

   @Override
   public Class<?> getColumnClass(int columnIndex) {
      if (columnIndex == 0) {
         return CATarget.class;
      }
      return Double.class;
   }

}
