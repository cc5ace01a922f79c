/*
 * Wraps a single double as a one-column result point: column 0 is the value, typed Double, with no
 * unit, no uncertainty and both bound indexes at -1.
 */
package Computation.Case.Point;

import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Math.CvtUnit;
import Util.Math.NoUnit;

/**
 * Un point de case d'etude (invariant) contenant 1 seule valeur
 */
public class CAPointNumVal implements CAPoint {
    
    public static final int VALUE = 0;
    
    double _value;
    
    public static final String SCRIPT_VALUE = "value";

    public CAPointNumVal(double value) {
        _value = value;
    }
    
    public double getValue() {
        return _value;
    }
    
    @Override
    public String toString() {
        return String.valueOf(_value);
    }

    /**
     * Only index 0 is valid; with assertions disabled any index still returns the value, boxed as
     * a Double.
     */
    @Override
    public Object getValue(int idx, OptionsToolsInterface options) {
        assert (idx == VALUE);
        return getValue();
    }

    @Override
    public int size() {
        return 1;
    }

    @Override
    public Class getColumnClass(int idx) {
        assert (idx == VALUE);
        return Double.class;
    }

    /**
     * The column argument is ignored, so every index gets the same value title.
     */
    @Override
    public String getColumnName(int column, OptionsToolsInterface options) {
        return ResCvt.getString("DLG_CASEANALYSIS_COLUMN_TITLE_VALUE");
    }

    /**
     * Unlike getValue, an index other than 0 returns null here when assertions are disabled.
     */
    @Override
    public String getScriptName(int column) {
        switch (column) {
            case VALUE:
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
