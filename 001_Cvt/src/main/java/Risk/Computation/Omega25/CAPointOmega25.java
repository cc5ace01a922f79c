/*
 * Point for Omega 25 that adds a duration column, in hours, to the inherited time, value and name
 * columns. Each column accessor handles DURATION_IDX itself and passes any other index to the
 * superclass. The inherited value column is shown as NC, and the name column as NP. getNP converts
 * the name into an NPOmegaType constant, and getNC reads the value as an int.
 */
package Risk.Computation.Omega25;

import Computation.Case.Point.CAPointTimeValueName;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Math.CvtUnit;
import Util.Math.TimeUnit;

/**
 * Information on a point for Omega 25:<br/>
 * <ul>
 * <li>NC (Conditional Modifier) (considered as constant)</li>
 * <li>NP (Poor Performance Rating) (associated to name)</li>
 * <li>Duration (considered as constant)</li>
 * </ul>
 *
 *
 */
public class CAPointOmega25 extends CAPointTimeValueName {

    /**
     * The extra duration column; size() reports one more column than the superclass to cover it.
     */
    public static final int DURATION_IDX = 3;

    ///////////////////////
    // ATTRIBUTES
    ///////////////////////
    private double _duration;
    /**
     * Name under which the duration column is exposed to scripts.
     */
    public static final String SCRIPT_DURATION = "duration";

    ///////////////////////
    // METHODS
    ///////////////////////
    /**
     * @return the duration
     */
    public double getDuration() {
        return _duration;
    }

    /**
     * @param duration the duration to set
     */
    public void setDuration(double duration) {
        this._duration = duration;
    }

    @Override
    public Object getValue(int idx, OptionsToolsInterface options) {
        if (idx == DURATION_IDX) {
            return _duration;
        } else {
            return super.getValue(idx, options);
        }
    }

    @Override
    public int size() {
        return super.size() + 1;
    }

    @Override
    public String getScriptName(int column) {
        if (column == DURATION_IDX) {
            return SCRIPT_DURATION;
        } else {
            return super.getScriptName(column);
        }
    }

    @Override
    public CvtUnit getUnit(int idx) {
        if (idx == DURATION_IDX) {
            // Durations are expressed in hours.
            return TimeUnit.HOUR;
        } else {
            return super.getUnit(idx);
        }
    }

    @Override
    public Class getColumnClass(int idx) {
        if (idx == DURATION_IDX) {
            return Double.class;
        } else {
            return super.getColumnClass(idx);
        }
    }

    @Override
    public String getColumnName(int column, OptionsToolsInterface options) {
        // The inherited value and name columns are relabeled for Omega 25.
        switch (column) {
            case VALUE_IDX:
                return "NC";
            case NAME_IDX:
                return "NP";
            case DURATION_IDX:
                return "Duration";
            default:
                return super.getColumnName(column, options);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString()).append(", ");
        sb.append("duration='").append(_duration).append("'");
        return sb.toString();
    }

    public Omega25Utils.NPOmegaType getNP() {
        String value = getName();

        try {
            // The stored name must exactly match an enum constant. A null or unknown name yields
            // null instead of throwing.
            return Omega25Utils.NPOmegaType.valueOf(value);
        } catch (IllegalArgumentException | NullPointerException error) {
            return null;
        }
    }

    public int getNC() {
        return (int) getValue();
    }
}
