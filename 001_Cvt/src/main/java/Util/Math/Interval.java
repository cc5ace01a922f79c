/*
 * Represents a real interval whose two ends are each included or excluded, and offers parsing,
 * display, containment checks, merging and the clipped length of a line segment. Bounds and
 * inclusion flags are public and mutable, and union changes the instance in place. Text uses
 * reversed-bracket notation, where a bracket facing outward marks an excluded end, as in ]0,1].
 * The String constructor reads the same form. The verify methods append localized messages to a
 * StringBuilder that the caller supplies.
 */
package Util.Math;

import Cvt.Res.ResCvt;

import Util.DigitsFormater;

/** Cette classe defini un intervalle pour un nombre reel sans se
 * soucier d'une valeur en particulier */
public class Interval implements Comparable {
    public Interval(Interval ref) {
        this(ref.min, ref.max, ref.isMinIncluded, ref.isMaxIncluded);
    }
    
    public Interval(double minVal, double maxVal) {
        this(minVal, maxVal, true, true);
    }
    
    public Interval(double minVal, double maxVal, boolean minIncluded, boolean maxIncluded) {
        min = minVal;
        max = maxVal;
        isMinIncluded = minIncluded;
        isMaxIncluded = maxIncluded;
    }

    /** 
     * creates an interval with the value contained in the string  
     * @param interval string format is <code>"[ReelMin,ReelMax]"</code>, 
     * first char [ => isMinIncluded = true, otherwise false
     * last char ] => isMaxIncluded = true, otherwise false
     * exemple : [1.0,23.45] => Interval(1.0,23.45,true,true) 
     */
    public Interval(String interval) {       
        // Only the first and last characters decide inclusion; any character other than '[' or ']'
        // at those places means excluded. For "]0,1]" the result is min 0 excluded and max 1
        // included. Fewer than two comma-separated values throws ArrayIndexOutOfBoundsException,
        // and unparsable values throw NumberFormatException.
        String includeInf = interval.substring(0, 1);
        String includeSup = interval.substring(interval.length() - 1, interval.length());
        String inner = interval.substring(1, interval.length() - 1);
        String[] values = inner.split(",");

        this.isMinIncluded = "[".equals(includeInf);
        this.isMaxIncluded = "]".equals(includeSup);
        this.min = Double.parseDouble(values[0]);
        this.max = Double.parseDouble(values[1]);
    }
    
    public String toString() { return getInterval(null); }


    public double getMin() { return min; }
    
    public boolean isMinIncluded() { return isMinIncluded; }
    
    public double getMax() { return max; }

    public boolean isMaxIncluded() { return isMaxIncluded; }

    public String getInterval(DigitsFormater df) {
        // A null argument falls back to the interval's own format, and if that is also null the
        // plain String.valueOf form is used.
        if (df==null)
            df = _format;

        StringBuffer sb = new StringBuffer();
        sb.append(isMinIncluded ? "[" : "]");
        if (df==null)
            sb.append(String.valueOf(min));
        else
            sb.append(df.format(min));
        sb.append(",");
        if (df==null)
            sb.append(String.valueOf(max));
        else
            sb.append(df.format(max));
        sb.append(isMaxIncluded ? "]" : "[");
        return sb.toString();
    }

    public int compareTo(Object otherObject) {
        if (!(otherObject instanceof Interval))
            return Integer.MIN_VALUE;
        Interval other = (Interval) otherObject;
        
        // Orders by lower bound only. At equal bounds, an included bound sorts before an excluded
        // one, and the upper bound is never consulted.
        if (min > other.min)
            return 1;
        if (min < other.min)
            return -1;
        
        if (min == other.min) {
            if (isMinIncluded && other.isMinIncluded)
                return 0;
            if (!isMinIncluded && !other.isMinIncluded)
                return 0;
            if (!isMinIncluded && other.isMinIncluded)
                return 1;
            return -1;
        }
        
        return 0;
    }

    /** @see Object#equals(Object) */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final Interval other = (Interval) obj;
        // Only the bounds are compared, so [0,1] and ]0,1[ are equal here, while compareTo orders
        // them apart.
        return (other.min == min) && (other.max == max);
    }
    
    public Interval clone() {
        return new Interval(min, max, isMinIncluded, isMaxIncluded);
    }
    
    public void setFormat(DigitsFormater format) {
        _format = format;
    }
    
    public DigitsFormater getFormat() {
        return _format;        
    }
    
    /** merge current object with.         
     * @param inter interval to include in current interval */
    public void union(Interval inter) {
        // Each end takes whichever bound reaches further. On a tie, the end becomes included if
        // either side included it, so [0,1[ united with ]0,1] gives [0,1].
        if (inter.min < min) {
            min = inter.min;
            isMinIncluded = inter.isMinIncluded;
        } else if (inter.min == min) {
            if (inter.isMinIncluded && !isMinIncluded)
                isMinIncluded = true;
        }

        if (inter.max > max) {
            max = inter.max;
            isMaxIncluded = inter.isMaxIncluded;
        } else if (inter.max == max) {
            if (inter.isMaxIncluded && !isMaxIncluded)
                isMaxIncluded = true;
        }
    }

    /** returns true if this intersets interval Inter */
    public boolean intersectp(Interval inter) {
        if (max < inter.min || inter.max < min)
            return false;
        return true;
    }
    
    /** returns true if value is defined in the interval */
    public boolean contains(double val) {
        // The bound tests come before the range tests, so for a single-point interval such as
        // [2,2] the min flag alone decides. A NaN val matches no test and yields false.
        if (val == min)
            return isMinIncluded;
        if (val < min)
            return false;
        
        if (val == max)
            return isMaxIncluded;     
        return val < max;
    }

    /** 
     * @return true if strValue is a number belonging to the defined 
     * interval 
     */
    public boolean verify(String strVal, StringBuilder err) {
        // err must not be null; messages are appended and never cleared, so repeated failures
        // accumulate.
        if ((strVal==null) || strVal.isEmpty()) {
            err.append(ResCvt.getString("VERIFY_DEFINE_EMPTY"));
            return false;
        }
        
        try {
            double val = Double.parseDouble(strVal);
            return verify(val, err);
        } catch (Exception e) {
            err.append(ResCvt.getString("DLG_MSG_VALUE_ERROR"));
            err.append("\n");
            err.append(e.getMessage());
            return false;
        }
    }

    /** 
     * @return true if val fits to the defined interval
     */
    public boolean verify(double val, StringBuilder err) {
        if (!contains(val)) {
            err.append(ResCvt.getString("DLG_MSG_VALUE_ERROR"));
            err.append(" : ");
            err.append(val);
            err.append(" \u2209");
            // The message shows the value, the not-an-element sign and the interval in its default
            // format.
            err.append(getInterval(null));
            
            return false;
        }
        return true;
    }

    public double center() { return (min + max)/2.;}


    public boolean isValGreater(double val)
    {        
        // True when val lies below the interval: strictly below an included min, or at or below an
        // excluded one.
        return isMinIncluded ? val < min : val <=min ;
    }

    public boolean isValSmaller(double val)
    {        
        // Mirror of isValGreater: true when val lies above the interval.
        return isMaxIncluded ? val > max : val >=max;
    }

 


    /** length on the x axis of the part of segment (x1,y1)-(x2,y2) whose y values lie in the interval */
    public double duration(double x1,double y1,
                               double x2,double y2)
    {
        // Both ends on the same outer side means the segment never enters the interval. Ends on
        // opposite outer sides still go on, because the segment then crosses the whole interval.
        boolean smallerThanMin1 = isValGreater(y1);
        boolean smallerThanMin2 = isValGreater(y2);
        if(smallerThanMin1 && smallerThanMin2)
            return(0);

        boolean greaterThanMax1 = isValSmaller(y1);
        boolean greaterThanMax2 = isValSmaller(y2);
        if(greaterThanMax1 && greaterThanMax2)
            return(0);

        double xd = java.lang.Double.NaN;

        // An end outside the interval is replaced by the x where the segment meets the bound on
        // that end's side. For [0,10] and the segment (0,-5)-(10,15), entry is at 0+5/20*10=2.5
        // and exit at 0+15/20*10=7.5, so the result is 5.
        if (smallerThanMin1 || greaterThanMax1) 
            xd = x1 + durationBeforeCrossingBound(x1, y1, x2, y2,
                                                  smallerThanMin1 ? min : max);
        else
            xd = x1;


        double xfin = java.lang.Double.NaN;

        if (smallerThanMin2 || greaterThanMax2)
            xfin = x1 + durationBeforeCrossingBound(x1, y1, x2, y2,
                                                    smallerThanMin2 ? min : max);
        else
            xfin = x2;

        return(xfin - xd) ;
    }

 
    private static double durationBeforeCrossingBound(double x1,double y1,double x2,double y2,
                                                     double xd)
    {
        // Interpolates the x offset from x1 at which y reaches the bound passed as xd; an offset
        // past x2 gives NaN, which carries into the duration. It is never called with y1 == y2: a
        // flat segment outside the interval returns early, and one inside skips the call.
        double xf = (xd - y1)/(y2 - y1)*(x2 - x1);
        if (x1 + xf > x2) 
            return(java.lang.Double.NaN);
        else
            return(xf);
    }



 
    /** minimum value of the interval */
    public double min;
    /** true iff min value is included in the interval */
    public boolean isMinIncluded;

    /** maximum value of the interval */
    public double max;
    /** true iff max value is included in the interval */
    public boolean isMaxIncluded;
    
    /** format used to display the interval */
    DigitsFormater _format;
    
    /** @return [0,1] */
    public static final Interval PROBABILITY = new Interval(0, 1, true, true);
    /** @return ]0,1] */
    public static final Interval PROBABILITY_NOT_NULL = new Interval(0, 1, false, true);
    /** @return [0,100] */
    public static final Interval PERCENTAGE = new Interval(0, 100, true, true);
    /** @return [0,inf[ */
    public static final Interval POSITIV_OR_NULL_INTERVAL = new Interval(0, Double.POSITIVE_INFINITY, true, true);
    /** @return ]0,inf[ */
    public static final Interval POSITIV_INTERVAL = new Interval(0, Double.POSITIVE_INFINITY, false, true);
    /** @return [1,4] */
    public static final Interval SIL = new Interval(1, 4, true, true);
    /** @return [0,inf[ */
    public static final Interval ZERO_VALUE = new Interval(0, Double.POSITIVE_INFINITY, true, true);
}
