package Moca.Util.CDFCalc.Utils;

import Moca.Res.ResMoca;
import Moca.Util.CDFCalc.Tables.ComputeCDFTableModel;

import Util.Bean.CvtNumber;
import Util.Logging.GRIFMessages;
import Util.Math.CvtMath;
import Util.Math.TimeUnit;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import org.apache.commons.math3.analysis.polynomials.PolynomialFunction;

/**
 * Each function clears the son table and refills it from the father rows, returning any errors as
 * messages instead of throwing.
 */
public class ComputeCDFFunctions {
    
    /**
     * 
     * Functions filling a son table from the values of its father table.
     */
    
    
    public static BiFunction<ComputeCDFTableModel, ComputeCDFTableModel, GRIFMessages> toPrimitive = new 
                        BiFunction<ComputeCDFTableModel, ComputeCDFTableModel, GRIFMessages>(){
        @Override
        public GRIFMessages apply(ComputeCDFTableModel father, ComputeCDFTableModel son){
            GRIFMessages msgs = new GRIFMessages();
            // Clear table
            if(son.getRowCount() != 0){
                son.clearRows();
            }
            // Father is h(t) and can be symbolic (jour, mois, heure ...)
            TimeUnit unitTime = father.getFather().getUnitTimes();
            // Create points list
            List<Point2D> pointsFct = new ArrayList<>();
            
            // Caution is required (first and final points)
            for(int i = 0; i < father.getRowCount(); ++i){
                // to standardize the time ... to H unit.
                double time = (double)father.getValueAt(i, 0);
                // Set at standard h - double double value h unit
                time = unitTime.toStandardValue(time);
                double value = (double)father.getValueAt(i, 1);
                // Convert the rate to the hour unit
                switch(unitTime){
                    // Rates are brought to per hour: 24 h per day, 730 h per month and 8760 h per
                    // year, so 2.4 per day becomes 0.1 per hour.
                    case DAY:
                        value /= 24;
                        break;
                    case MONTH:
                        value /= 730;
                        break;
                    case YEAR:
                        value /= 8760;
                        break;
                    default:
                        // 1 H 
                        break;
                }
                // Only the first point may be at time zero
                if(i == 0 || time != 0){
                    pointsFct.add(new Point2D.Double(time, value));
                }
            }
            
            if(pointsFct.isEmpty()){
                msgs.addError(ResMoca.getString("COMPUTE_CDF_ERROR_EMPTY_TABLE"));
                return msgs;
            }
            // The first point must be at time zero
            if(pointsFct.get(0).getX() != 0){
                msgs.addError(ResMoca.getString("COMPUTE_CDF_ERROR_TIMES_ZERO"));
                return msgs;
            }
            
            // Compute trapeze (double) and add it to a List. This List of value is used with
            // integral to compute primitives
            List<Double> valueTrap = new ArrayList<>();
            for (int j = 0; j < pointsFct.size(); ++j) {
                if (j == 0) {
                    valueTrap.add(0.);
                } else {
                    // Each entry is the area of the trapezium between two points; the cumulated
                    // sum below gives the integral up to that time.
                    valueTrap.add(CvtMath.surfaceTrapeze(pointsFct.get(j - 1).getX(), pointsFct.get(j - 1).getY(), pointsFct.get(j).getX(), pointsFct.get(j).getY()));
                }
            }
            // Cumulated integral points
            List<Point2D> result = new ArrayList<>();

            for (int k = 0; k < valueTrap.size(); k++) {
                // {(x, y)}_i: list of points representing the function
                double value = valueTrap.get(k);
                // Integral, need to not forget'add the previous value'
                if (k != 0) {
                    // Running sum: with areas 0, 0.5 and 1.5 the son gets 0, 0.5 and 2.0.
                    value += result.get(k - 1).getY();
                }
                // format point (x, y)
                result.add(new Point2D.Double(pointsFct.get(k).getX(), value));
            }
            for (Point2D point : result) {
                son.addRow(point.getX(), point.getY());
            }
            // Messages sent to the parent graph (or empty messages list)
            return msgs;
        }
    };
    
    public static BiFunction<ComputeCDFTableModel, ComputeCDFTableModel, GRIFMessages> toFt = new BiFunction<ComputeCDFTableModel, ComputeCDFTableModel, GRIFMessages>(){
        @Override
        public GRIFMessages apply(ComputeCDFTableModel father, ComputeCDFTableModel son){
            GRIFMessages msgs = new GRIFMessages();
                // Table reset
                if(son.getRowCount() != 0){
                    son.clearRows();
                }
                // One dimension value
                List<Double> integralesValues = new ArrayList<>();
                for(int i = 0; i < father.getRowCount(); ++i){
                    double value = (double)father.getValueAt(i, 1);
                    integralesValues.add(value);
                }
                // Compute value: F(t) from primitive
                List<Double> result = new ArrayList<>();
                for(double val : integralesValues){
                    double newVal = CvtMath.getFtFromHt(val);
                    // F(t) is capped at 1 so that rounding cannot give a probability above one.
                    if(newVal > 1.){
                        newVal = 1.;
                    }
                    result.add(newVal);
                }
              
                // Add results into the F(t) table
                for (int i = 0; i < result.size(); i++) {
                    double time = (double)father.getValueAt(i, 0);
                    double value = result.get(i);
                    // Append all the tables
                    son.addRow(time, value);
                }
            return msgs;
        }
    };
    
    /**
     * 
     * @param coeff coefficient applied to the times
     * @return function scaling the father times by the coefficient
     */
    public static BiFunction<ComputeCDFTableModel, ComputeCDFTableModel, GRIFMessages> createCoeffFunction(String coeff){
        return new BiFunction<ComputeCDFTableModel, ComputeCDFTableModel, GRIFMessages>(){
        @Override
        public GRIFMessages apply(ComputeCDFTableModel father, ComputeCDFTableModel son){
            GRIFMessages msgs = new GRIFMessages();
            double coeffVal = -1;
            try{
                // A coefficient that cannot be parsed, or one below zero, returns an error and
                // leaves the son table unchanged.
                coeffVal = CvtNumber.parseDouble(coeff);
            } catch (NumberFormatException err){
                msgs.addError(err.getMessage());
                return msgs;
            }
            if(coeffVal < 0){
                msgs.addError(ResMoca.getString("COMPUTE_CDF_ERROR_NEGATIF_COEFF"));
                return msgs;
            }
                // Table reset
                if(son.getRowCount() != 0){
                    son.clearRows();
                }
                // One dimension value
                List<Double> timesValues = new ArrayList<>();
                
                for(int i = 0; i < father.getRowCount(); ++i){
                    double value = (double)father.getValueAt(i, 0);
                    timesValues.add(value);
                }
                
                double coeffLmb = coeffVal;
                // Scale the times by the coeff
                List<Double> FTValuesWithCoeff = timesValues.stream().map(x -> x * coeffLmb)
                                                .collect(Collectors.toList());
                
                for(int i = 0; i < FTValuesWithCoeff.size(); ++i){
                    double timeCoeff = FTValuesWithCoeff.get(i);
                    double value = (double)father.getValueAt(i, 1);
                    son.addRow(timeCoeff, value);
                }
            return msgs;
        }
    };
    
    }
    
    public static BiFunction<ComputeCDFTableModel, ComputeCDFTableModel, GRIFMessages> toHT = new BiFunction<ComputeCDFTableModel, ComputeCDFTableModel, GRIFMessages>(){
        @Override
        public GRIFMessages apply(ComputeCDFTableModel father, ComputeCDFTableModel son){
            GRIFMessages msgs = new GRIFMessages();
                // Table reset
                if(son.getRowCount() != 0){
                    son.clearRows();
                }
                // One dimension value
                List<Double> FTValues = new ArrayList<>();
                for(int i = 0; i < father.getRowCount(); ++i){
                    double value = (double)father.getValueAt(i, 1);
                    FTValues.add(value);
                }
                // Compute H(t) from F(t)
                List<Double> HTValues = new ArrayList<>();
                for(double val : FTValues){
                    double res = CvtMath.getHtFromFt(val);
                    
                    HTValues.add(res);
                }
              
                // Add results into model of HT - Propagate it
                for (int i = 0; i < HTValues.size(); i++) {
                    double time = (double)father.getValueAt(i, 0);
                    double ftVal = HTValues.get(i);
                    // Append all the tables
                    if(ftVal < 0){
                        ftVal = 0;
                    }
                    son.addRow(time, ftVal);
                }
            return msgs;
        }
    };
    
    /**
     * Create a Bi Function which do H(t) from polynomial derivative
     * @return 
     */
    public static BiFunction<ComputeCDFTableModel, ComputeCDFTableModel, GRIFMessages> createDerivateFunction(int pDegree){
        return new BiFunction<ComputeCDFTableModel, ComputeCDFTableModel, GRIFMessages>(){
        @Override
        public GRIFMessages apply(ComputeCDFTableModel father, ComputeCDFTableModel son){
            GRIFMessages msgs = new GRIFMessages();
                // Table reset
                if(son.getRowCount() != 0){
                    son.clearRows();
                }
                
                // Get polynomiale function (apache library)
                PolynomialFunction fnct = ComputeCDFBankResult.getBankResult().getPolynomialAtOrder(pDegree);
                assert(fnct != null);
                // Get derivate
                PolynomialFunction derivate = fnct.polynomialDerivative();
                if(derivate == null) {
                    msgs.addError(ResMoca.getString("COMPUTE_CDF_ERROR_DERIVATE_NOT_FOUND"));
                    return msgs;
                }
                // Get savable result into son table
                TimeUnit fatherTimeUnit = father.getTimeUnit();
                TimeUnit sonTimeUnit = son.getTimeUnit();
                for (int i = 0; i < father.getRowCount(); i++) {
                    double time = (double)father.getValueAt(i, 0);
                    double valueAt = derivate.value(time);
                    // Convert the time into the son table time unit
                    time = sonTimeUnit.fromValue(time, fatherTimeUnit);
                    if(valueAt < 0){
                        // A negative derivative is set to 0 so the rate is never negative.
                        valueAt = 0;
                    }
                    // Linked to the derivate function
                    valueAt = sonTimeUnit.getInverseUnit().fromValue(valueAt, fatherTimeUnit.getInverseUnit());
                    son.addRow(time, valueAt);
                }
            return msgs;
        }
    };
    
    }
    
    
}
