/*
 * Pairs a CATarget with a double value as a two-column result point: column 0 holds the target
 * object itself and column 1 the value. The target must not be null, because the name, ID and
 * toString accessors all dereference it without a check. Neither column has a unit or an
 * uncertainty, and both bound indexes are -1.
 */
package Computation.Case.Point;

import Computation.Case.CATarget;

import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Math.CvtUnit;
import Util.Math.NoUnit;

/**
 * Un point de resultat pour une cible et une valeur donn&eacute;es
 */
public class CAPointTargetVal implements CAPoint {

    public static final int TARGET_IDX = 0;
    
    public static final int VALUE_IDX = 1;

    CATarget _tgt;
    
    double _value;
    
    /**
     * The target column uses the script name key, the same word CAPointKeyVal uses for its key
     * column, so a script reads either kind of point under one name.
     */
    public static final String SCRIPT_TARGET = "key";

    public static final String SCRIPT_VALUE = "value";

    public CAPointTargetVal(CATarget tgt, double value) {
        assert (tgt != null);
        _tgt = tgt;
        _value = value;
    }

    public double getValue() {
        return _value;
    }
    
    public String getTargetName() {
        return _tgt.getTargetName();
    }
    
    public Long getTargetID() {
        return _tgt.getTargetID().Long();
    }
    
    public CATarget getTarget() {
        return _tgt;
    }
    
    /**
     * Produces text such as "T1 val=2.0" from the target's name and the value.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(_tgt.getTargetName());
        sb.append(" val=");
        sb.append(String.valueOf(_value));
        return sb.toString();
    }

    /**
     * Column 0 returns the CATarget itself, not its name, which matches the CATarget class
     * reported by getColumnClass; column 1 returns the boxed value.
     */
    @Override
    public Object getValue(int idx, OptionsToolsInterface options) {
         switch (idx) {
            case TARGET_IDX:
                return _tgt;
            case VALUE_IDX:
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
            case TARGET_IDX:
                return CATarget.class;
            case VALUE_IDX:
                return Double.class;
            default:
                assert false;
        }
        return null;
    }

    /**
     * An unknown column fails the assertion when assertions are enabled and otherwise returns an
     * empty string rather than null.
     */
    @Override
    public String getColumnName(int column, OptionsToolsInterface options) {
        switch (column) {
            case TARGET_IDX:
                return ResCvt.getString("DLG_CASEANALYSIS_COLUMN_TITLE_TARGET");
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
            case TARGET_IDX:
                return SCRIPT_TARGET;
            case VALUE_IDX:
                return SCRIPT_VALUE;
            default:
                assert false;
        }
        return null;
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
