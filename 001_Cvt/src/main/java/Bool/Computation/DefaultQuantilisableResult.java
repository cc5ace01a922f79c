package Bool.Computation;

import java.util.Arrays;

/**
 * Default implementation of QuantilisableResult A class that can store a
 * 'quantilisable result' informations. This information could be :<br>-
 * Quantiles, mean , deviation<br> The Result have a method which give Quantiles
 * according to an interval
 *
 */
public class DefaultQuantilisableResult implements QuantilisableResult {

    double[] _quantiles;
    double _value;
    double _stdDev;

    public DefaultQuantilisableResult() {
    }

    /**
     * @param value
     *
     */
    public DefaultQuantilisableResult(double value) {
        _value = value;
    }

    @Override
    public DefaultQuantilisableResult clone() {
        // The copy is made through copy so that subclasses overriding it can extend what is
        // copied.
        DefaultQuantilisableResult c = new DefaultQuantilisableResult();
        c.copy(this);
        return c;
    }

    /**
     *
     * @param src
     */
    protected void copy(DefaultQuantilisableResult src) {
        if (src._quantiles != null) {
            // The quantile array is duplicated, not shared, so setting a quantile on the clone
            // leaves the source unchanged; a null array stays null.
            _quantiles = Arrays.copyOf(src._quantiles, src._quantiles.length);
        }
        _value = src._value;
        _stdDev = src._stdDev;
    }

    @Override
    public double[] getQuantiles() {
        return _quantiles;
    }

    @Override
    public double getStdDev() {
        return _stdDev;
    }

    @Override
    public double getValue() {
        return _value;
    }

    @Override
    public void setQuantile(int idx, double value) {
        // Requires setQuantilesSize first; otherwise the array is null and this throws.
        _quantiles[idx] = value;
    }

    @Override
    public void setQuantilesSize(int size) {
        // One extra slot holds the initial value at index 0. Example: size 20 gives 21 entries,
        // indices 0 to 20.
        _quantiles = new double[size + 1];

    }

    @Override
    public void setStdDev(double stdDev) {
        _stdDev = stdDev;
    }

    @Override
    public void setValue(double value) {
        _value = value;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(_value);
        // The standard deviation is printed only when quantiles exist.
        if (_quantiles != null) {
            sb.append(" std-dev=");
            sb.append(_stdDev);
        }
        return sb.toString();
    }

}
