/*
 * Abstract row of a cut results table. It holds a probability and a frequency, both NaN until set,
 * and maps four column indexes to a value, a column type, a header title and a script name.
 * Subclasses supply the order, the events and the content column value.
 */
package Bool.Computation.Cuts;

import Bool.Res.ResAralia;

import Computation.Case.CATarget;
import Computation.Case.Point.CAPoint;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Math.CvtUnit;
import Util.Math.NoUnit;

import java.util.Collection;

public abstract class BDDCAPointCut implements CAPoint {

    /**
     * Column indexes shared by getValue, getColumnClass, getColumnName and getScriptName; size()
     * returns 4 to match them.
     */
    public static final int IDX_CUT_ORDER = 0;
    public static final int IDX_CUT_CONTENT = 1;
    public static final int IDX_CUT_PROBA = 2;
    public static final int IDX_CUT_W = 3;
    
    /**
     * NaN marks a value that has not been set.
     */
    private double _proba = Double.NaN;
    private double _freq = Double.NaN;
    
    public double getProba()
    {
        return _proba;
    }

    public void setProba(double proba)
    {
        _proba = proba;
    }
    
    public double getFrequency()
    {
        return _freq;
    }

    public void setFrequency(double w)
    {
        _freq = w;
    }


    public abstract int getOrder();
    public abstract Collection<CATarget> getEvents();

    @Override
    public Object getValue(int idx, OptionsToolsInterface options) {
        if (idx == IDX_CUT_ORDER) {
            // Autoboxed to Integer, and proba and frequency to Double, matching the types that
            // getColumnClass reports.
            return getOrder();
        }
        else if (idx == IDX_CUT_PROBA)
        {
            return getProba();
        }
        else if (idx == IDX_CUT_W)
        {
            return getFrequency();
        }
        assert false;
        return null;
    }
    
    public int size()
    {
        return 4;
    }

    @Override
    public Class getColumnClass(int idx) {
        if (idx == IDX_CUT_ORDER) {
            return Integer.class;
        }
        if (idx == IDX_CUT_CONTENT) {
            return String.class;
        }
        if (idx == IDX_CUT_PROBA) {
            return Double.class;
        }  
        if (idx == IDX_CUT_W) {
            return Double.class;
        }  
        // Any unknown index is typed as Object.
        return Object.class;
    }

    @Override
    public String getColumnName(int column, OptionsToolsInterface options) {
        if (column == IDX_CUT_ORDER)
            return ResAralia.getString("DLG_RESULT_CUTS_ORDER_TITLE");
        if (column == IDX_CUT_CONTENT)
            return ResAralia.getString("DLG_RESULT_CUTS_CONTENT_TITLE");
        // The probability header carries the time read from options section "Aralia", property
        // "CutsTime". For example, a value of 10 gives the title followed by " (t = 10 h)". With
        // null options only the bare title is returned.
        if (column == IDX_CUT_PROBA) {
            StringBuffer sb = new StringBuffer();
            sb.append(ResAralia.getString("DLG_RESULT_CUTS_PROBA"));
            if (options != null) {
                sb.append(" (");
                sb.append("t = ").append(options.getProperty("Aralia", "CutsTime")).append(" h");
                sb.append(")");
            }
            return sb.toString();
        }
        if (column == IDX_CUT_W)
            return ResAralia.getString("DLG_RESULT_CUTS_FREQ");
        return null;
    }
    
    /**
     * Column names used from scripts, returned by getScriptName for the matching index.
     */
    public static final String SCRIPT_ORDER = "order";
    public static final String SCRIPT_PRODUCT = "product";
    public static final String SCRIPT_PROBA = "proba";
    public static final String SCRIPT_W = "w";

    @Override
    public String getScriptName(int column) {
        if (column == IDX_CUT_ORDER)
            return SCRIPT_ORDER;
        if (column == IDX_CUT_CONTENT)
            return SCRIPT_PRODUCT;
        if (column == IDX_CUT_PROBA) 
            return SCRIPT_PROBA;
        if (column == IDX_CUT_W)
            return SCRIPT_W;
        return null;
    }

    /**
     * No column has a unit, bound columns or uncertainty; -1 means no lower or upper bound index.
     */
    @Override public CvtUnit getUnit(int idx) { return NoUnit.NO_UNIT; }
    @Override public int getBorneInfIdx() { return -1; }
    @Override public int getBorneSupIdx() { return -1; }
    @Override public boolean hasIncertitude(int idx) { return false; }
}
