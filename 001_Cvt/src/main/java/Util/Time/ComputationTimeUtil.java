/*
 * Builds an option string from three strings, e.g. ("0", "10", "1") gives "from 0 to 10 step 1".
 */
package Util.Time;

public abstract class ComputationTimeUtil {

    public static final String createFromToStepOpt(final String from, final String to, final String step) {
        final StringBuilder sb = new StringBuilder();
        sb.append("from ").append(from);
        sb.append(" to ").append(to);
        sb.append(" step ").append(step);
        return sb.toString();
    }
}
