/*
 * Extends a time-value point with two more Double columns, a time-weighted mean at index 2 and a
 * running integral at index 3, for four columns in all. Both start as NaN; computeMeanAndSum fills
 * them for a whole ordered result series with the trapezoid rule, so it must run after all times
 * and values are set. The column methods handle indexes 2 and 3 themselves and pass the rest to
 * CAPointTimeValue.
 */
package Computation.Case.Point;

import Computation.Case.CAResult;

import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;

/**
 * Un point d'etude de cas d'etude : un temps +  une valeur + moy total + somme
 */

public class CAPointTimeWithAvgSum extends CAPointTimeValue {
    
    public static final int MEAN_IDX = 2;
    
    public static final int SUM_IDX = 3;

    double _avg = Double.NaN;
    
    double _sum = Double.NaN;
 
    public static final String SCRIPT_MEAN = "avg";
    
    public static final String SCRIPT_SUM = "sum";
    

    public CAPointTimeWithAvgSum() {
        super();
    }
    
    public double getTimeMean() {
        return _avg;
    }
    
    public double getTimeSum() {
        return _sum;
    }

    /**
     * Initialise la valeur de la moyenne de la rsponse calculee
     */
    public void setTimeMean(double avg) {
        _avg = avg;
    }
    
    /**
     * Initialise la valeur de la somme pour la response calculee
     */
    public void setTimeSum(double sum) {
        _sum = sum;
    }
    public int size() {
        return super.size() + 2;
    }
    
    public Object getValue(int idx, OptionsToolsInterface options) {
        if (idx == MEAN_IDX) {
            return _avg;
        }
        if (idx == SUM_IDX) {
            return _sum;
        }
        
        return super.getValue(idx, options);
    }
    
    
    public Class getColumnClass(int idx) {
        if (idx == MEAN_IDX) {
            return Double.class;
        }
        if (idx == SUM_IDX) {
            return Double.class;
        }
        return super.getColumnClass(idx);
    }

    
    public String getColumnName(int column, OptionsToolsInterface options) {
        if (column == MEAN_IDX) {
            return ResCvt.getString("GLOBAL_AVERAGE");
        }
        if (column == SUM_IDX) {
            return ResCvt.getString("GLOBAL_INTEGRAL");
        }
        return super.getColumnName(column, options);
    }
    
    @Override
    public String getScriptName(int column) {
        switch (column) {
            case MEAN_IDX:
                return SCRIPT_MEAN;
            case SUM_IDX:
                return SCRIPT_SUM;
            default:
                return super.getScriptName(column);
        }
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(super.toString());
        sb.append(" avg=");
        sb.append(_avg);
        sb.append(" , sum="); 
        sb.append(_sum);
        return sb.toString();
    }

    /**
     * Calcule la moyenne par rapport au temps de ce point (meme si les point du
     * signal ne sont pas regulierement espaces)
     * 
     * @param result
     *            il est calcule sur les points deja saisis (begin etant le
     *            premier)
     */
    public static void computeMeanAndSum(CAResult<CAPointTimeWithAvgSum> result) {
        // A null or empty series is left untouched.
        if ((result == null) || (result.size() == 0)) {
            return;
        }

        CAPointTimeWithAvgSum first = result.get(0);
        // The first point has zero elapsed time, so its integral is 0 and its mean is simply its
        // own value.
        first.setTimeMean(first.getValue());
        first.setTimeSum(0.); // Somme pour deltaTimeMSec = 0.
        if (result.size() == 1) {
            return;
        }

        double firsttime = first.getTime().Float();// premier point
        double aire = 0.; // accumulateur
        CAPointTimeWithAvgSum lastPt = null;
        double lastTime = firsttime;
        double lastValue = first.getValue();
        // Walks the series in order and skips the first point through lastPt, which serves only as
        // a first-iteration flag. Each later point adds the trapezoid between itself and the
        // previous point, so uneven spacing is weighted by the real time gap. The times are not
        // sorted, so a time smaller than the previous one adds negative area.
        for (CAPointTimeWithAvgSum currentPt : result) {
            if (lastPt == null) {
                lastPt = currentPt;
                continue;
            }

            double currentTime = currentPt.getTimeInDouble();
            double currentValue = currentPt.getValue();

            // aire allant de firstime --> TimeMec
            aire += (currentValue + lastValue) / 2. * (currentTime - lastTime);

            
            // The sum is the integral from the first time up to this point, and the mean divides
            // it by the elapsed time: for points (0,2), (10,4) and (20,6), the second point gets
            // sum 30 and mean 3, and the third gets sum 80 and mean 4.
            currentPt.setTimeSum(aire);
            currentPt.setTimeMean(aire / (currentTime - firsttime));
            
            lastTime = currentTime;
            lastValue = currentValue;
        }
    }
    
     /**
      * Small check run on seven points with values 0 to 6 at the uneven times 0, 12, 24, 33, 45,
      * 57 and 66; for example, the point at 12 gets sum 6 and mean 0.5, and the one at 24 gets sum
      * 24 and mean 1.
      */
     public static void main(String[] args) {
         
        CAResult<CAPointTimeWithAvgSum> test = new CAResult<CAPointTimeWithAvgSum>();
        for (int i = 0; i<=6; i++) {
            CAPointTimeWithAvgSum pt = new CAPointTimeWithAvgSum();
            pt.setTime(i*10+(i%3)+(i%8));
            pt.setValue(i);
            test.add(pt);
        }
        computeMeanAndSum(test);
        for (CAPointTimeWithAvgSum mcaPointWithAvg : test) {
            System.out.println(mcaPointWithAvg.toString());
        }
    }   
}
