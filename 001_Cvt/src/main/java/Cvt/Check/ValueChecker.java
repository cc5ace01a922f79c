/*
 * Contract for validating a single value, together with shared checker instances. Implementations
 * supply only the three-argument check, which throws GrifException. The default overloads adapt
 * that one method for three callers: a dialog component, a JTable cell, or logging into
 * GRIFMessages against a Logical. The constants are ready-made interval, integer, date-time and
 * double checkers.
 */
package Cvt.Check;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;

import Util.Bean.CvtFloat;
import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;
import Util.Math.Interval;
import Util.Time.DateTimeUtility;
import Util.Time.DateUtility;

import java.awt.Component;
import java.time.format.DateTimeParseException;
import java.util.Date;
import java.util.logging.Level;

import javax.swing.JTable;

public interface ValueChecker {
    /**
     * nonNullrateChecker and rateChecker both cover 0.0 to 1.0. They differ only in the first
     * boolean flag passed to Interval.
     */
    final static ValueChecker nonNullrateChecker =  new IntervalFLValueChecker(new Interval(0.0, 1.0, false, false));
    final static  ValueChecker rateChecker = new IntervalFLValueChecker(new Interval(0.0, 1.0, true, false));
    final static  ValueChecker positiveStrictChecker = new IntervalFLValueChecker(Interval.POSITIV_INTERVAL);
    final static  ValueChecker positiveOrNullChecker = new IntervalFLValueChecker(Interval.POSITIV_OR_NULL_INTERVAL);
    final static  ValueChecker probabilityChecker = new IntervalFLValueChecker(Interval.PROBABILITY);
    final static  ValueChecker percentChecker = new IntervalFLValueChecker(Interval.PERCENTAGE);
    /**
     * Uses the IntegerValueChecker defaults: whole numbers only, zero rejected, negatives
     * rejected.
     */
    final static ValueChecker posIntegerChecker = new IntegerFLValueChecker();

    final static ValueChecker POSITIV_INTERVAL_CHECKER = new IntervalValueChecker(Interval.POSITIV_INTERVAL);
    final static ValueChecker POSITIV_OR_NULL_INTERVAL_CHECKER = new IntervalValueChecker(Interval.POSITIV_OR_NULL_INTERVAL);
    /**
     * The same instance as POSITIV_OR_NULL_INTERVAL_CHECKER, not a separate object.
     */
    final static  ValueChecker TIME_CHECKER = POSITIV_OR_NULL_INTERVAL_CHECKER;
    final static ValueChecker PROBABILITY_CHECKER = new IntervalValueChecker(Interval.PROBABILITY);


    /**
     * Rejects null and accepts a Date as is. Any other value is converted with toString and parsed
     * by DateTimeUtility. A DateTimeParseException is handed to DateUtility.throwDateException
     * together with the expected pattern.
     */
    final static ValueChecker datetimeChecker  = new  ValueChecker() {
        @Override
        public void check(EvaluateHelper evaluateHelper, Object value, String propDescKeyForUser) throws GrifException  {
            if(value == null) {
                throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
            }
            
            if(value instanceof Date) {
                return;  // TODO regarde pour les logicals comment ce testeur estefait
            }
            
            String dateStr = value.toString();
            try {
                // TODO regarde pour les logicals comment ce testeur estefait
                DateTimeUtility.getDateTimeFromStr(dateStr);
            } catch (DateTimeParseException e) {
                DateUtility.throwDateException("yyyy-MM-dd HH:mm:ss", dateStr);
            }
            
        }
    };
 
    /**
     * Rejects null, and accepts Double and CvtFloat without parsing. Any other value passes only
     * if its toString parses with Double.parseDouble. For example, Integer 5 gives "5" and passes,
     * while "abc" throws. The property description is not added to these messages.
     */
    final static ValueChecker doubleChecker = new  ValueChecker() {

        @Override
        public void check(EvaluateHelper evaluateHelper, Object value, String propDescKeyForUser)  throws GrifException{
            if(value == null) {
                throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
            }
            
            if(value instanceof Double || value instanceof CvtFloat) {
                return;
            }
            
           String dble = value.toString(); 
            try {
                Double.parseDouble(dble);
                return;
            }
            catch(Exception exc) {
                throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
            }
            
        }
    };
    
 
     /**
      * Turns the GrifException into a DialogException tied to comp and keeps its message.
      */
     public default void check(Component comp, EvaluateHelper evaluateHelper, Object value, String propDescKeyForUser) throws DialogException {
         try {
             check(evaluateHelper, value, propDescKeyForUser);
        } catch (GrifException e) {
            throw new DialogException(e.getMessage(), comp);
        }
     }


    /**
     * modelRow and modelCol are model indexes. They are converted to view indexes first, so the
     * error points at the visible cell even when the table is sorted or filtered. A
     * DialogException with a null component is thrown afterwards whether or not table is null.
     */
    default void check(JTable table, int modelRow, int modelCol, EvaluateHelper evaluateHelper, Object value, String propDescKeyForUser) throws DialogException {
        try {
            check(evaluateHelper,  value, propDescKeyForUser);
       } catch (GrifException e) {
           if(table != null) {
               int row =table.convertRowIndexToView(modelRow);
               int col =table.convertColumnIndexToView(modelCol);
               CvtJXTable.throwError(e.getMessage(), table, value, row, col);
           }
           throw new DialogException(e.getMessage(), null);
       }
    }

    /**
     * Never lets a GrifException escape. The failure is recorded as a SEVERE message on log, so in
     * DefaultLogChecker a failing checker does not stop the ones after it.
     */
    public default void check(EvaluateHelper evaluateHelper,  Object value, Logical log, GRIFMessages msgs, String propDescKeyForUser) {
        try {
            check(evaluateHelper,  value, propDescKeyForUser);
        } catch (GrifException e) {
            GRIFMessageLog.addLogicalMessage(msgs, log, e.getMessage(), Level.SEVERE); 
        }
  }

    /**
     * The only abstract method; all the default overloads funnel into it.
     */
    public void check(EvaluateHelper evaluateHelper, Object value, String propDescKeyForUser) throws GrifException; 
}
