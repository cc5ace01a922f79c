/*
 * Extends a time-value point with a third column at index 2, holding a free-form name as a String
 * with no unit, so size grows from 2 to 3. Each column method handles index 2 itself and passes
 * every other index to CAPointTimeValue. The name stays null until setName is called, and toString
 * then shows it as null inside quotes.
 */
package Computation.Case.Point;

import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Math.CvtUnit;
import Util.Math.NoUnit;

public class CAPointTimeValueName extends CAPointTimeValue {
    
    public static final int NAME_IDX = 2;

    private String _name;
    
    public static final String SCRIPT_NAME = "name";

    public CAPointTimeValueName() {
        super();
    }


    public String getName() {
        return _name;
    }
    
    public void setName(String name) {
        _name = name;
    }
    
    @Override
    public Object getValue(int idx, OptionsToolsInterface options) {
        // Checked before delegating, because the parent handles only indexes 0 and 1 and returns
        // null for anything else.
        if (idx == NAME_IDX) {
            return _name;
        }
        return super.getValue(idx, options);
    }

    @Override
    public int size() {
        return super.size() + 1;
    }
    
    @Override
    public String getScriptName(int column) {
        if (column == NAME_IDX) {
            return SCRIPT_NAME;
        }
        return super.getScriptName(column);
    }

    @Override
    public CvtUnit getUnit(int idx) {
        if (idx == NAME_IDX) {
            return NoUnit.NO_UNIT;
        }
        return super.getUnit(idx);
    }
    
    @Override
    public Class getColumnClass(int idx) {
        if (idx == NAME_IDX) {
            return String.class;
        }
        return super.getColumnClass(idx);
    }

    @Override
    public String getColumnName(int column, OptionsToolsInterface options) {
        if (column == NAME_IDX) {
            return ResCvt.getString("GLOBAL_NAME");
        }
        return super.getColumnName(column, options);
    }
    
    /**
     * Appends the name in quotes after the parent text, for example "..., name='run1'".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append(", ");
        sb.append("name=");
        sb.append("'");
        sb.append(_name);
        sb.append("'");
        return sb.toString();
    }
}
