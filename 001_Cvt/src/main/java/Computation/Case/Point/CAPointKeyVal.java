/*
 * Holds one result point made of a key of any type and a double value, exposed as two columns:
 * index 0 returns the key and index 1 the value. Column names come from the ResCvt resource
 * strings, script names are the fixed words key and value, no column has a unit or an uncertainty,
 * and both bound indexes are -1.
 */
package Computation.Case.Point;

import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Math.CvtUnit;
import Util.Math.NoUnit;

/**
 * Un point de cas d'etude associ&eacute; a une cl&eacute; et
 * une valeur (invariant)
 */
public class CAPointKeyVal implements CAPoint {
    
    public static final int KEY = 0;
    
    public static final int VALUE = 1;

    private Object _key;
    
    private double _value;
    
    public static final String SCRIPT_KEY = "key";
    
    public static final String SCRIPT_VALUE = "value";

    /**
     * Leaves the key null and the value 0.0; no setter exists here, so a point built this way
     * keeps those values.
     */
    public CAPointKeyVal() {
    }
    
    /**
     * Constructeur permettant d'initailiser la cl&eacute; et la valeur
     * 
     * @param key
     *            la cl&eacute; (invariant)
     * @param value
     *            la valeur (invariant)
     */
    public CAPointKeyVal(Object key, double value) {
        _key = key;
        _value = value;
    }

    public double getValue() {
        return _value;
    }
    
    public Object getKey() {
        return _key;
    }

    /**
     * The value column comes back as a boxed Double; any index other than 0 or 1 fails the
     * assertion when assertions are enabled and otherwise yields null.
     */
    @Override
    public Object getValue(int idx, OptionsToolsInterface options) {
        switch (idx) {
            case KEY:
                return getKey();
            case VALUE:
                return getValue();
            default:
                assert false;
        }
        return null;
    }

    @Override
    public int size() {
        return 2;
    }

    @Override
    public Class getColumnClass(int idx) {
        switch (idx) {
            case KEY:
                return Object.class;
            case VALUE:
                return Double.class;
            default:
                assert false;
        }
        return null;
    }

    /**
     * The options argument is not read; the title depends only on the column index.
     */
    @Override
    public String getColumnName(int column, OptionsToolsInterface options) {
        switch (column) {
            case KEY:
                return ResCvt.getString("GLOBAL_ID");
            case VALUE:
                return ResCvt.getString("GLOBAL_VALUE");
            default:
                assert false;
        }
        return null;
    }
    
    @Override
    public String getScriptName(int column) {
        switch (column) {
            case KEY:
                return SCRIPT_KEY;
            case VALUE:
                return SCRIPT_VALUE;
            default:
                assert false;
        }
        return null;
    }

    /**
     * Builds text such as "A val=1.5" for key A and value 1.5; a null key is appended as the text
     * null.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(_key);
        sb.append(" val=");
        sb.append(String.valueOf(_value));
        return sb.toString();
    }

    @Override
    public CvtUnit getUnit(int idx) {
        return NoUnit.NO_UNIT;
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
}
