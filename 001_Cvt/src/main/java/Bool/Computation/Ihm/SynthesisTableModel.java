/*
 * Shows, per result, the target and its minimum, maximum, mean and sum values, plus one
 * confidence-interval column once setTries has given a positive number of tries. setResults fires
 * a data change. setTries fires a structure change because the column count depends on _tries. The
 * tries, confidence range and position set by setTries are passed to
 * QuantilisableResultUtil.getInterval to build the interval cells.
 */
package Bool.Computation.Ihm;

import Bool.Computation.BDDCAResult;
import Bool.Computation.QuantilisableResultUtil;
import Bool.Res.ResAralia;

import Computation.Case.CATarget;
import Computation.Case.Point.CAPoint;

import Util.Math.Interval;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class SynthesisTableModel extends AbstractTableModel {

   public static final int TARGET_IDX        = 0;

   public static final int MIN_IDX           = 1;
   public static final int MAX_IDX           = 2;
   public static final int MEAN_IDX          = 3;
   public static final int SUN_IDX           = 4;

   public static final int MEAN_INTERVAL_IDX = 5;
   public static final int MIN_INTERVAL_IDX  = 6;
   public static final int MAX_INTERVAL_IDX  = 7;
   public static final int SUN_INTERVAL_IDX  = 8;

   private List<BDDCAResult<CAPoint>> _results;

   /**
    * Set together only by setTries; while _tries stays 0 the interval column is hidden and these
    * values are never read.
    */
   long _tries;
   double _confRange;
   long _position;


   /**
    * With null, Java picks the more specific List constructor, so _results starts null and the
    * table has no rows.
    */
   public SynthesisTableModel() {
      this(null);
   }

   /**
    * Keeps the given list itself, unlike setResults which copies it, and fires no event.
    */
   public SynthesisTableModel(List<BDDCAResult<CAPoint>> results) {
      _results = results;
   }

   public SynthesisTableModel(Collection<BDDCAResult<CAPoint>> results) {
      setResults(results);
   }

   public void setResults(Collection<BDDCAResult<CAPoint>> results) {
      if (results != null) {
         _results = new ArrayList<BDDCAResult<CAPoint>>();
         _results.addAll(results);
      } else {
         _results = null;
      }
      fireTableDataChanged();
   }

   public void setTries(long nbTries, double conf, long position) {
      _tries = nbTries;
      _confRange = conf;
      _position = position;
      fireTableStructureChanged();
   }

   @Override
   public int getColumnCount() {
      // With tries there are 6 columns, 0 to 5, so only MEAN_INTERVAL_IDX is shown; indices 6 to 8
      // lie beyond the count and are not reached through it.
      return _tries > 0 ? 6 : 5;
   }

   @Override
   public int getRowCount() {
      return _results != null ? _results.size() : 0;
   }

   @Override
   public Object getValueAt(int rowIndex, int columnIndex) {
      // rowIndex must be below getRowCount; each case reads the matching time statistic of this
      // result.
      final BDDCAResult result = _results.get(rowIndex);

      switch (columnIndex) {
         case TARGET_IDX :
            return result.getTarget();
         case MIN_IDX :
            return result.getTimeMin().getValue();
         case MAX_IDX :
            return result.getTimeMax().getValue();
         case MEAN_IDX :
            return result.getTimeMean().getValue();
         case SUN_IDX :
            return result.getTimeSum().getValue();
         case MEAN_INTERVAL_IDX :
            // Builds an Interval for the mean from the values stored by setTries; this is the only
            // interval column the column count exposes.
            return QuantilisableResultUtil.getInterval(result.getTimeMean(), _confRange, _position);
         case MIN_INTERVAL_IDX :
            return QuantilisableResultUtil.getInterval(result.getTimeMin(), _confRange, _position);
         case MAX_INTERVAL_IDX :
            return QuantilisableResultUtil.getInterval(result.getTimeMax(), _confRange, _position);
         case SUN_INTERVAL_IDX :
            return QuantilisableResultUtil.getInterval(result.getTimeSum(), _confRange, _position);
         default :
            return null;
      }
   }

   @Override
   public String getColumnName(int column) {
      switch (column) {
         case TARGET_IDX :
            return ResAralia.getString("DLG_RESULT_NODE_NAME");
         case MIN_IDX :
            return ResAralia.getString("DLG_RESULT_NODE_MIN");
         case MAX_IDX :
            return ResAralia.getString("DLG_RESULT_NODE_MAX");
         case MEAN_IDX :
            return ResAralia.getString("DLG_RESULT_NODE_MEAN");
         case SUN_IDX :
            return ResAralia.getString("DLG_RESULT_NODE_SUM");
         case MEAN_INTERVAL_IDX :
            // Interval columns reuse the plain statistic titles, so the mean column and its
            // interval column share one heading.
            return ResAralia.getString("DLG_RESULT_NODE_MEAN");
         case MIN_INTERVAL_IDX :
            return ResAralia.getString("DLG_RESULT_NODE_MIN");
         case MAX_INTERVAL_IDX :
            return ResAralia.getString("DLG_RESULT_NODE_MAX");
         case SUN_INTERVAL_IDX :
            return ResAralia.getString("DLG_RESULT_NODE_SUM");
         default :
            return "err";
      }
   }

   @Override
   public Class<?> getColumnClass(int columnIndex) {
      if (columnIndex == 0) {
         return CATarget.class;
      } else if (columnIndex < 5) {
         return Double.class;
      } else {
         return Interval.class;
      }
   }

}
