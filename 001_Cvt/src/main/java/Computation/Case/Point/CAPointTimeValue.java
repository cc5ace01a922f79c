/*
 * Stores one sample of a computed response as a time and a double value, shown as two columns:
 * index 0 is the time, reported in hours, and index 1 is the value, which has no unit. The time is
 * kept as a CvtFloatEspsilon, and the convenience constructor and setters build one from a double.
 * The no-argument constructor leaves the time null and the value NaN, so setTime must be called
 * before getTimeInDouble or toString, which dereference the time. Subclasses add columns from
 * index 2 upward and delegate indexes 0 and 1 here.
 */
package Computation.Case.Point;

import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtFloat;
import Util.Bean.CvtFloatEspsilon;
import Util.Math.CvtUnit;
import Util.Math.NoUnit;
import Util.Math.TimeUnit;

/**
 * Un point d'etude de cas d'etude : un temps +  une valeur
 */
public class CAPointTimeValue implements CAPoint {

    /**
     * A single shared instance with NaN time and value; its setters are public, so a change made
     * through this reference is seen by every user of DEFAULT.
     */
    public static final CAPointTimeValue DEFAULT = new CAPointTimeValue(new CvtFloatEspsilon(Double.NaN), Double.NaN);
    
    public static final int TIME_IDX = 0;
    
    public static final int VALUE_IDX = 1;

    private CvtFloatEspsilon _time;
    /**
     * Starts as NaN, so a point built with the empty constructor reports NaN until setValue is
     * called.
     */
    private double _value = Double.NaN;
 
    public static final String SCRIPT_TIME = "time";
    
    public static final String SCRIPT_VALUE = "value";

    public CAPointTimeValue() {
    }

    public CAPointTimeValue(CvtFloatEspsilon ptTime, double ptValue) {
        _time = ptTime;
        _value = ptValue;
    }
    
    public CAPointTimeValue(double ptTime, double ptValue) {
        this (new CvtFloatEspsilon (ptTime), ptValue);
    }

    public CvtFloatEspsilon getTime() {
        return _time;
    }
    
    public double getTimeInDouble() {
        return _time.Float();
    }
    
    public void setTime(CvtFloatEspsilon time) {
        _time = time;
    }
    
    public void setTime(double time) {
        _time = new CvtFloatEspsilon(time);
    }
    
    public void setTime(double time, CvtFloat.TYPE type) {
        _time = new CvtFloatEspsilon(time, type);
    }
    
    /**
     * Renvoit la valeur de ce point (le temps correspondant est obtenu par
     * {@link #getTime()}).
     * 
     * @return -double: la valeur du point analys&eacute;
     */
    public double getValue() {
        return _value;
    }

    public void setValue(double value) {
        _value = value;
    }

    /**
     * Unlike the other column methods here, an unknown index returns null directly, with no
     * assertion.
     */
    @Override
    public Object getValue(int idx, OptionsToolsInterface options) {
        switch (idx) {
            case TIME_IDX:           
                return getTime();
            case VALUE_IDX:
                return getValue();
            default:
                return null;
        }
    }

    @Override
    public int size() {
        return 2;
    }

    @Override
    public Class getColumnClass(int idx) {
        switch (idx) {
            case TIME_IDX:
                return CvtFloatEspsilon.class;
            case VALUE_IDX:
                return Double.class;
            default:
                assert false;
        }
        return null;
    }

    @Override
    public String getColumnName(int column, OptionsToolsInterface options) {
        switch (column) {
            case TIME_IDX:
                return ResCvt.getString("DLG_CASEANALYSIS_COLUMN_TITLE_TIME");
            case VALUE_IDX:
                return ResCvt.getString("DLG_CASEANALYSIS_COLUMN_TITLE_VALUE");
            default:
                assert false;
        }
        return "";
    }
    
    @Override
    public String getScriptName(int column) {
        switch (column) {
            case TIME_IDX:
                return SCRIPT_TIME;
            case VALUE_IDX:
                return SCRIPT_VALUE;
            default:
                assert false;
        }
        return "";
    }

    /**
     * Only column 0 has a unit, hours; every other index, including columns added by subclasses
     * that do not override this method, maps to no unit.
     */
    @Override
    public CvtUnit getUnit(int idx) {
        return idx== TIME_IDX ? TimeUnit.HOUR : NoUnit.NO_UNIT;
    }
    
    @Override
    public int getBorneInfIdx() {
        return -1;
    }
    
    @Override
    public int getBorneSupIdx() {
        return -1;
    }
    
    @Override
    public boolean hasIncertitude(int idx) {
        return false;
    }

    /**
     * Joins the time's own text and the value in the form "t=<time> , v=<value>".
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("t=");
        sb.append(_time.toString());
        sb.append(" , v=");
        sb.append(_value);
        return sb.toString();
    }
}
