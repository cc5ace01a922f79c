/*
 * Holds an ordered list of named intervals and builds such lists, either parsed from an option
 * string or as two fixed SIL scales for PFD and PFH values. Intervals stay in insertion order, and
 * both the parser and the fixed scales add them by rising bounds. Each fixed scale is built on
 * first request, and that same instance is returned afterwards.
 */
package Util.Math;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class DefaultWithNamedInterval implements WithNamedIntervals
{

    @Override
    public NamedInterval getInterval(int idx) {
        // An out-of-range idx throws IndexOutOfBoundsException from the list.
        return _intervals.get(idx);
    }

    @Override
    public int getIntervalSize() {
        return _intervals.size();
    }
    
    public void addInterval(NamedInterval interval)
    {
        _intervals.add(interval);
    }

    public DefaultWithNamedInterval clone() {
        DefaultWithNamedInterval clone = new DefaultWithNamedInterval();
        // Each interval is cloned, so changing bounds in the copy leaves this one untouched.
        for (NamedInterval interval : _intervals) {
            clone.addInterval(interval.clone());
        }
        return clone;
    }

    public static WithNamedIntervals createIntervals(String scaleOption) {
        // Of three ';' tokens, the first is skipped, the second holds comma-separated bounds and
        // the third holds comma-separated names; n names need n+1 bounds. "x;0,1,2;low,high" gives
        // low [0,1[ and high [1,2], because only the last interval includes its upper bound. A
        // missing token throws NoSuchElementException.
        StringTokenizer st = new StringTokenizer(scaleOption,";");
        st.nextToken();
        String boundsString = st.nextToken();
        String namesString = st.nextToken();
        ArrayList<String> names = new ArrayList<String>();
        StringTokenizer namesSt = new StringTokenizer(namesString,",");
        while (namesSt.hasMoreElements())
            names.add(namesSt.nextToken());
        ArrayList<Double> bounds = new ArrayList<Double>();
        StringTokenizer boundsSt = new StringTokenizer(boundsString,",");
        while (boundsSt.hasMoreElements())
            bounds.add(new Double(boundsSt.nextToken()));

        if (names.size() != bounds.size()- 1)
            throw new NumberFormatException("names.size() != bound.size()-1");
        DefaultWithNamedInterval interval = new DefaultWithNamedInterval();
        for(int i=0; i<names.size(); i++)
            interval.addInterval(new NamedInterval(names.get(i),bounds.get(i), bounds.get(i+1),true,i==names.size()-1));
        return interval;
    }

    public static WithNamedIntervals getPFDIntervals() {
       if (__PFDIntervals==null) {
            __PFDIntervals = new DefaultWithNamedInterval();
            // Neighbouring intervals share a bound and only lower bounds are included, so 0.001
            // falls in SIL2, not SIL3.
            __PFDIntervals.addInterval(new NamedInterval("SIL4",0,0.0001,true,false));
            __PFDIntervals.addInterval(new NamedInterval("SIL3",0.0001,0.001,true,false));
            __PFDIntervals.addInterval(new NamedInterval("SIL2",0.001,0.01,true,false));
            __PFDIntervals.addInterval(new NamedInterval("SIL1",0.01,0.1,true,false));
            __PFDIntervals.addInterval(new NamedInterval("SIL0",0.1,1,true,true));
        }
        return __PFDIntervals;
    }

    
    public static WithNamedIntervals getPFHIntervals() {
        if (__PFHIntervals==null) {
            __PFHIntervals = new DefaultWithNamedInterval();
            __PFHIntervals.addInterval(new NamedInterval("SIL4",          0.00,              1.e-08,true,false));
            __PFHIntervals.addInterval(new NamedInterval("SIL3",          1.e-08,       1.e-07,true,false));
            __PFHIntervals.addInterval(new NamedInterval("SIL2",          1.e-07,       1.e-06,true,false));
            __PFHIntervals.addInterval(new NamedInterval("SIL1",          1.e-06,       1.e-05,true,false));
            // SIL0 reaches up to Double.MAX_VALUE, so any non-negative finite rate finds an
            // interval.
            __PFHIntervals.addInterval(new NamedInterval("SIL0",          1.e-05,              Double.MAX_VALUE,true,true));
        }
        return __PFHIntervals;
    }
    
    List<NamedInterval> _intervals = new ArrayList<NamedInterval>();
    private static DefaultWithNamedInterval __PFDIntervals;
    private static DefaultWithNamedInterval __PFHIntervals;
}
