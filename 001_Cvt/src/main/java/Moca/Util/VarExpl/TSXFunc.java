/*
 * Turns a time table into per-row series for display: each input row holds a time in column 0 and
 * one value per history in the following columns, and each output row is a Double[] with one entry
 * per history. Each of the nine functions is registered in MAP_TSX_TO_FUNCTION under a compute
 * type. Seven of them take the table directly. funcTS7 and funcTS9 instead return a second
 * function that takes an integer step, and isFuncWithStep reports exactly those two. No state is
 * shared between calls; rows are read in order and assumed sorted by ascending time, and several
 * functions emit a fixed two-element zero array for the first row.
 */
package Moca.Util.VarExpl;

import Moca.Computation.MocaComputeType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class TSXFunc {

    /**
     * Cumulated time each history has spent non-zero: the length of each interval between
     * consecutive rows is added only when the value is non-zero at both ends. Example with times
     * 0, 10, 20 and values 1, 1, 0: the entries are 0, 10, 10, because the second interval ends at
     * zero.
     */
    public static final Function<double[][], List<Double[]>> funcTS1 = (tab) -> {
        // Generate list of histories to display
        List<Double[]> intermediateVal = new ArrayList<Double[]>();
        intermediateVal.add(new Double[]{0d, 0d});
        double prevTime = tab[0][0];
        double[] cumul = new double[tab[0].length - 1];
        for (int i = 1; i < tab.length; i++) {
            double[] prevVal = tab[i - 1];
            double[] val = tab[i];
            double time = val[0];
            for (int j = 1; j < val.length; j++) {
                double valHist = val[j];
                double prevValHist = prevVal[j];
                
                if (valHist != 0 && prevValHist != 0) {
                    cumul[j - 1] += (time - prevTime);
                }
            }
            prevTime = time;
            // A fresh array is built per row, so later additions to cumul leave the entries
            // already in the list unchanged.
            Double[] intermediaireVal = new Double[tab[0].length - 1];
            int j = 0;
            for (double cumulVal : cumul) {
                intermediaireVal[j++] = cumulVal;
            }
            
            intermediateVal.add(intermediaireVal);
        }

        return intermediateVal;
    };

    /**
     * Marks each history 1 when its value in the row is non-zero and 0 otherwise, the first row
     * included; time is ignored.
     */
    public static final Function<double[][], List<Double[]>> funcTS2 = (tab) -> {
        // Generate list of histories to display
        List<Double[]> result = new ArrayList<Double[]>();
        for (int i = 0 ; i < tab.length; i++) {
            double[] values = tab[i];
            
            Double[] intermediaiteSteps = new Double[values.length - 1];
            for (int j = 1; j < values.length; j++) {
                // add 1 if history is positive or 0 otherwise
                double probaHistory = values[j];
                double val = (probaHistory != 0) ? 1d : 0d;
                intermediaiteSteps[j - 1] = val;
            } 
            
            result.add(intermediaiteSteps);
        }
        
        return result;
    };
    
    /**
     * Copies each row's values without the time column.
     */
    public static final Function<double[][], List<Double[]>> funcTS3 = (tab) -> {
        // Generate list of histories to display
        List<Double[]> result = new ArrayList<Double[]>(tab.length);
        for (int i = 0 ; i < tab.length; i++) {
            double[] values = tab[i];
            Double[] intermediaiteSteps = new Double[values.length - 1];
            
            for (int j = 1; j < values.length; j++) {
                double valueHistory = values[j];
                intermediaiteSteps[j - 1] = valueHistory;
            }
            result.add(intermediaiteSteps);
        }
        
        return result;
    };
    
    /**
     * Running count of transitions from zero to non-zero between consecutive rows. Example with
     * values 0, 1, 1, 0, 2: the counts are 0, 1, 1, 1, 2, since only the second and fifth rows
     * follow a zero.
     */
    public static final Function<double[][], List<Double[]>> funcTS4 = (tab) -> {
        // Generate list of histories to display
        List<Double[]> result = new ArrayList<Double[]>(tab.length);
        int[] cumulValues = new int[tab[0].length - 1];
        
        result.add(new Double[]{0d, 0d});
        
        for (int i = 1 ; i < tab.length; i++) {
            double[] values = tab[i];
            double[] previousValues = tab[i -1];
           for (int j =1 ; j < values.length; j++) {
               if (previousValues[j] == 0 && values[j] != 0) {
                   // transition in en event we increment cumulated value
                   cumulValues[j - 1]++;
               }
           }
            
           Double[] intermediateSteps = new Double[values.length - 1];
           for (int j = 0 ; j < cumulValues.length; j++) {
               intermediateSteps[j] = (double) cumulValues[j];
            }
           
           result.add(intermediateSteps);
        }
        
        return result;
    };
    
    /**
     * Each entry is the sum of the counted values of rows 1 to i-1, divided by one plus the number
     * of rows counted so far; a row's own value is added only after its entry is written, and row
     * 0 is never added. Example with rows 1 and 2 holding 4 and 6: the entries are 0 (0/1), 2
     * (4/2) and then 10/3 for row 3.
     */
    public static final Function<double[][], List<Double[]>> funcTS5 = (tab) -> {
        // Generate list of histories to display
        List<Double[]> result = new ArrayList<Double[]>(tab.length);
        double[] cumulValues = new double[tab[0].length - 1];
        
        result.add(new Double[]{0d, 0d});
        int divider = 1;
        for (int i = 1 ; i < tab.length; i++) {
            double[] values = tab[i];
            
            // check if there is the epsilon time between 
            boolean notEpsilon = true;
            
            if(i != (tab.length -1 )) {
                // A row is left out of both the sum and the divider when the next row's time is
                // exactly its own time plus EPSILON; this is an exact floating-point comparison,
                // and the last row has no successor, so it is always counted.
                notEpsilon = values[0] + TSXExplainedPanel.EPSILON != tab[i +1][0];
            }
            Double[] res = new Double[values.length - 1];
            for (int j = 1; j < values.length; j++) {
                res[j-1] = cumulValues[j-1] / divider; 
                
                if (notEpsilon) {
                    cumulValues[j-1] += values[j];
                }
            }
            result.add(res);
            if (notEpsilon) {
                divider++;
            }
        }
        
        return result;
    };
    
    /**
     * First time at which each history becomes non-zero, kept from then on. It is NaN until then.
     * A first non-zero value at time 0 is kept as 0.
     */
    public static final Function<double[][], List<Double[]>> funcTS6 = (tab) -> {
        // Generate list of histories to display
        List<Double[]> result = new ArrayList<Double[]>(tab.length);
        double[] timesAtNotNull = new double[tab[0].length - 1];
        // NaN marks a history that has not yet been non-zero; 0 cannot serve as that marker
        // because 0 is a valid first time.
        Arrays.fill(timesAtNotNull, Double.NaN);
        
        for (int i = 0 ; i < tab.length; i++) {
            double[] values = tab[i];
            double time = values[0];
            Double[] res = new Double[timesAtNotNull.length];
            for (int j = 1; j < values.length; j++) {
                double proba = values[j];
                
                if (proba != 0d && Double.isNaN(timesAtNotNull[j-1])) {
                    timesAtNotNull[j-1] = time;
                    res[j-1] = time;
                    
                } else if (!Double.isNaN(timesAtNotNull[j-1])) {
                    // historic put proba to 0
                    // we don't reset timesAtNotNull to 0d
                    res[j-1] = timesAtNotNull[j-1];
                    
                } else {
                    res[j-1] = Double.NaN;
                }
            }
            result.add(res);
        }
        
        return result;
    };
    
    /**
     * Averages the values in consecutive buckets of width step starting at time 0, and shows each
     * average on the row whose time equals the bucket's end; the row at time 0 gets zeros and
     * every other row gets [NaN, NaN]. Example with step 10 and rows at times 0, 5, 10, 15, 20:
     * time 10 shows the mean of rows 0 and 5, time 20 shows the mean of rows 10 and 15, and times
     * 5 and 15 show NaN.
     */
    public static final Function<double[][], Function<Integer, List<Double[]>>> funcTS7 =  (tab) -> {
        return (step) -> {
            Map<Double, Double[]> map = new LinkedHashMap<Double, Double[]>();
            map.put(0d, new Double[]{0d, 0d});
            
            double lastTime = tab[tab.length -1][0];
            // The last time must be a whole number of steps, so that the final bucket ends exactly
            // at the last row and the inner loop stops there. A step of 0 also fails here, because
            // a double remainder by zero is NaN.
            if (lastTime %  step != 0) {
                throw new IllegalArgumentException("Le dernier temps doit être multiple de l'interval.");
            }
    
            int i = 0;
            // The row index i carries over from one bucket to the next, so each row is read once.
            // A row lying exactly on a bucket's end belongs to the next bucket, and the last row
            // itself is never summed.
            for (int tmpStep = 0; tmpStep < lastTime;) {
                double[] cumulValues = new double[tab[0].length - 1];
                int nbrPts = 0;
                while (tab[i][0] < tmpStep + step) {
                    double[] values = tab[i];
                    // check if there is the epsilon time between 
                    boolean notEpsilon = true;
                    if(i != (tab.length -1 )) {
                        notEpsilon = values[0] + TSXExplainedPanel.EPSILON != tab[i +1][0];
                    }
                    
                    for (int j=1 ; j < values.length ;j++) {
                        if (notEpsilon) {
                            cumulValues[j-1] += values[j];
                        }
                    }
                    
                    if (notEpsilon) {
                        nbrPts++;
                    }
                    
                    i++;
                }
            
                Double[] res = new Double[cumulValues.length];
                for (int j = 0 ; j < cumulValues.length ; j++) {
                    // When no row of a bucket is counted, nbrPts is 0 and the entry is 0/0, which
                    // is NaN.
                    res[j] = cumulValues[j] / nbrPts;
                }
                
                map.put((double) tmpStep + step, res);
                tmpStep += step;
                cumulValues = new double[tab[0].length - 1];
            }
            
            List<Double[]> result = new ArrayList<Double[]>(tab.length);
            for (i = 0; i < tab.length; i++) {
                double time = tab[i][0];
                // Matching uses Double equality, so a row time picks up a bucket result only when
                // it equals the bucket end exactly.
                if (!map.containsKey(time)) {
                    result.add(new Double[]{Double.NaN,Double.NaN});
                    
                } else {
                    result.add(map.get(time));    
                }
            }
            
            return result;
        };
    };
    
    /**
     * Cumulative integral by the left rectangle rule: each interval adds the previous row's value
     * times the interval length, and cumul holds two totals. Example with times 0, 10, 20 and
     * values 2, 3: the entries are 0, 20 and 50.
     */
    public static final Function<double[][], List<Double[]>> funcTS8 = (tab) -> {
        // Generate list of histories to display
        List<Double[]> result = new ArrayList<Double[]>();
        result.add(new Double[]{0d, 0d});
        double[] cumul = {0d, 0d};
        for (int i = 1; i < tab.length; i ++) {
            double[] lastValues = tab[i - 1];
            double[] values = tab[i];
            Double[] res = new Double[values.length - 1];
            for (int j = 1; j < values.length; j++) {
                double time = values[0];
                double val = lastValues[j];
                double integral =  val * (time - lastValues[0]);
                cumul[j - 1] += integral;
                res[j - 1] = cumul[j-1];
            }
            result.add(res);
        }
        
        return result;
    };
    
    /**
     * Same bucketing as funcTS7, but each bucket shows the plain sum of its counted values
     * multiplied by step rather than an average. Example with step 10 and rows at times 0 and 5
     * holding 1 and 3: time 10 shows 40.
     */
    public static final Function<double[][], Function<Integer, List<Double[]>>> funcTS9 =  (tab) -> {
        return (step) -> {
            Map<Double, Double[]> map = new LinkedHashMap<Double, Double[]>();
            map.put(0d, new Double[]{0d, 0d});
            
            double lastTime = tab[tab.length -1][0];
            if (lastTime %  step != 0) {
                throw new IllegalArgumentException("Le dernier temps doit être multiple de l'interval.");
            }
    
            int i = 0;
            for (int tmpStep = 0; tmpStep < lastTime;) {
                double[] cumulValues = new double[tab[0].length - 1];
                // A row is summed only if it has a successor whose time is not exactly its own
                // time plus EPSILON.
                while (tab[i][0] < tmpStep + step) {
                    double[] values = tab[i];
                    
                    // check if there is the epsilon time between 
                    if(i != (tab.length -1 ) && values[0] + TSXExplainedPanel.EPSILON != tab[i + 1][0]) {
                        for (int j=1 ; j < values.length ;j++) {
                            cumulValues[j-1] += values[j];
                        }    
                    }
                    
                    i++;
                }
            
                Double[] res = new Double[cumulValues.length];
                for (int j = 0 ; j < cumulValues.length ; j++) {
                    res[j] = cumulValues[j] * step;
                }
                
                map.put((double) tmpStep + step, res);
                tmpStep += step;
                cumulValues = new double[tab[0].length - 1];
            }
            
            List<Double[]> result = new ArrayList<Double[]>(tab.length);
            for (i = 0; i < tab.length; i++) {
                double time = tab[i][0];
                
                if (!map.containsKey(time)) {
                    result.add(new Double[]{Double.NaN,Double.NaN});
                    
                } else {
                    result.add(map.get(time));    
                }
            }
            
            return result;
        };
    };
    
    /**
     * Values are typed Object because funcTS7 and funcTS9 are curried, so the result of getFunc
     * has to be cast, and isFuncWithStep tells which of the two shapes applies.
     */
    protected static final Map<MocaComputeType, Object> MAP_TSX_TO_FUNCTION = new LinkedHashMap<>();
    static {
        MAP_TSX_TO_FUNCTION.put(MocaComputeType.STAT_TYPE1, funcTS1);
        MAP_TSX_TO_FUNCTION.put(MocaComputeType.STAT_TYPE2, funcTS2);
        MAP_TSX_TO_FUNCTION.put(MocaComputeType.STAT_TYPE3, funcTS3);
        MAP_TSX_TO_FUNCTION.put(MocaComputeType.STAT_TYPE4, funcTS4);
        MAP_TSX_TO_FUNCTION.put(MocaComputeType.STAT_TYPE5, funcTS5);
        MAP_TSX_TO_FUNCTION.put(MocaComputeType.STAT_TYPE6, funcTS6);
        MAP_TSX_TO_FUNCTION.put(MocaComputeType.STAT_TYPE7, funcTS7);
        MAP_TSX_TO_FUNCTION.put(MocaComputeType.STAT_TYPE8, funcTS8);
        MAP_TSX_TO_FUNCTION.put(MocaComputeType.STAT_TYPE9, funcTS9);
    }

    /**
     * Indicates if function needs step to be computed
     *
     * @param type type to compute
     * 
     * @return true if needs step
     */
    public static final boolean isFuncWithStep(MocaComputeType type) {
        // Returns true exactly for the two types whose registered function expects a step.
        switch (type) {
            case STAT_TYPE7:
            case STAT_TYPE9:
                return true;
            default:
                return false;
        }
    }
    
    /**
     * Return the function associated with computation
     *
     * @param type
     * 
     * @return the function or null if no function found
     */
    public static final Object getFunc(MocaComputeType type) {
        return MAP_TSX_TO_FUNCTION.get(type);
    }
    
    public static void main(String[] args) {
        // Runs funcTS7 with a step of 10 on the panel's default table and prints the resulting
        // list.
        System.out.println(funcTS7.apply(TSXExplainedPanel.defaultValues).apply(10));
    }
}
