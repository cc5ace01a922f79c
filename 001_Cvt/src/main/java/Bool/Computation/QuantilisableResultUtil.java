package Bool.Computation;

import java.math.BigDecimal;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifRuntimeException;
import Util.Math.Interval;

/**
 * Utility methods for 'quantilisable result' informations.
 * This information could be :
 * <br>
 * => Quantiles, mean , deviation<br>
 * These methods give Quantiles according to an interval
 * <p/>
 *
 */
public abstract class QuantilisableResultUtil {

    private QuantilisableResultUtil() {
        // Throwing blocks instantiation even through reflection; only the static methods are meant
        // to be used.
        throw new IllegalArgumentException();
    }

    /**
     * Method to find lower bound of qtn confidentiality Interval.
     *
     * @param result
     * @param nbItvQuantiles
     * @param conf
     * @param position
     * @return
     */
    public static double getICBorneInf(QuantilisableResult result, int nbItvQuantiles, double conf, long position) {
        return getICBorne(result, true, nbItvQuantiles, conf, position);
    }

    /**
     * Method to find upper bound of qtn confidentiality Interval.
     *
     * @param result
     * @param nbItvQuantiles
     * @param conf
     * @param position
     * @return
     */
    public static double getICBorneSup(QuantilisableResult result, int nbItvQuantiles, double conf, long position) {
        return getICBorne(result, false, nbItvQuantiles, conf, position);
    }

    /**
     * get important confidence Range bound according to the option tools
     *
     * @param result
     * @param opts
     * @param lowerBound
     * @return
     */
    public static double getICBorne(QuantilisableResult result, OptionsToolsInterface opts, boolean lowerBound) {
        double[] quantiles = result.getQuantiles();
        // The first array entry is the initial value, so the interval count is one less than the
        // length.
        int nbQuantiles = quantiles.length - 1;
        double conPercent = opts.getFloatProperty("Aralia", "ConfPercent");
        // The option is cast to Long, so it must be stored as a Long or this throws
        // ClassCastException.
        long position = (Long) opts.getProperty("Aralia", "ConfRangePosition");
        return getICBorne(result, lowerBound, nbQuantiles, conPercent, position);
    }

    /**
     * get Upper bound confidence Range
     *
     * @param result
     * @param opts
     * @return
     */
    public static double getICBorneSup(QuantilisableResult result, OptionsToolsInterface opts) {
        return getICBorne(result, opts, false);
    }

    /**
     * get Lower bound confidence Range
     *
     * @param result
     * @param opts
     * @return
     */
    public static double getICBorneInf(QuantilisableResult result, OptionsToolsInterface opts) {
        return getICBorne(result, opts, true);
    }

    /**
     * get a confidence range bound
     *
     * @param first true if we want the lower bound, false for upper one
     * @param nbItvQuantiles quantile size of q -> computed as
     * getnboqitvquantile
     * @param conf confidence percent of current result
     * @param position position of Conf interval according to the ConfRangePosition option.
     * may be equals to 0 for lower , 1 for middle or two for upperPosition of
     * the range in regard to the central value
     * @return the quantile value of the requested bound
     */
    public static double getICBorne(QuantilisableResult result, boolean first, int nbItvQuantiles, double conf, long position) {
        // Index 0 is the initial slot, so a lower bound of 0 returns quantiles[0].
        int idxQtn = getIdxQuantile(first, nbItvQuantiles, conf, position);
        return getQuantile(result, idxQtn);
    }

    /**
     * Method to find position of qtn confidentiality Interval. This method use
     * property values of Aralia tab of opition to find the kind of CI asking
     * and get result at idx
     *
     * @param opts
     * @param first if we want the first or second result
     * @return position of confidence Interval
     */
    public static final int getIdxQuantileProba(OptionsToolsInterface opts, boolean first) {
        int nbItvQuantiles = getNbOfItvQuantilesProba(opts);
        double conf = opts.getFloatProperty("Aralia", "ConfPercent");
        long position = (Long) opts.getProperty("Aralia", "ConfRangePosition");
        return getIdxQuantile(first, nbItvQuantiles, conf, position);
    }

    /**
     * Method to find position of qtn confidentiality Interval. This method use
     * property values of Aralia tab of option to find the kind of CI asking and
     * get idx
     *
     * @param opts
     * @param first if we want the first or second result
     * @return position of confidence Interval
     */
    public static final int getIdxQuantileIF(OptionsToolsInterface opts, boolean first) {
        int nbItvQuantiles = getNbOfItvQuantilesIF(opts);
        double conf = opts.getFloatProperty("Aralia", "ConfPercentIF");
        long position = (Long) opts.getProperty("Aralia", "ConfRangePositionIF");
        return getIdxQuantile(first, nbItvQuantiles, conf, position);
    }

    /**
     * Method to find position of qtn confidentiality Interval.
     *
     * @param first if we want the first or second result
     * @param nbItvQuantiles number of quantile of the confidence Interval (number of float values)
     * @param conf confidence percent value of f
     * @param position position of Conf interval according to the ConfRangePosition option. may be equals to 0 for lower
     * , 1 for middle or two for upperPosition of the range in regard to the central value
     * @return position of confidence Interval
     */
    public static final int getIdxQuantile(boolean first, int nbItvQuantiles, double conf, long position) {

        int idxQtn;
        if (first) {
            // Position 0 anchors the range at the bottom: lower index 0, upper at conf percent.
            // Example: 20 intervals and 90 gives 0 and 18.
            if (position == 0L) {
                idxQtn = 0;
            } else if (position == 1L) {
                // Centred range: half the excess on each side. Example: 20 intervals and 90 gives
                // round(1.0) = 1 and round(19.0) = 19.
                idxQtn = (int) Math.round((nbItvQuantiles * ((100.0 - conf) / 2.0)) / 100.0);
            } else {
                // Any position other than 0 or 1 anchors the range at the top. Example: 20
                // intervals and 90 gives 2 and 20.
                idxQtn = (int) Math.round((nbItvQuantiles * (100.0 - conf)) / 100.0);
            }
        } else {
            if (position == 0L) {
                idxQtn = (int) Math.round((nbItvQuantiles * conf) / 100.0);
            } else if (position == 1L) {
                idxQtn = (int) Math.round((nbItvQuantiles * ((conf + 100.0) / 2.0)) / 100.0);
            } else {
                idxQtn = nbItvQuantiles;
            }
        }
        return idxQtn;
    }

    /**
     * Methode pour recuperer un quantile.
     *
     * @param result result
     * @param idxConf l'index du quantile.
     * @return La valeur du quantile à l'index spécifié.
     * @exception GrifRuntimeException si l'index du quantile est plus grand que
     * le nombre de quantile.
     */
    private static double getQuantile(QuantilisableResult result, int idxConf) {
        double[] quantiles = result.getQuantiles();
        // Raised when the array is smaller than the interval count used for the index, such as
        // quantiles computed with fewer intervals than the options imply.
        if (idxConf < 0 || idxConf >= quantiles.length) {
            throw new GrifRuntimeException(
                    "Quantile number is not enough for expected CI (Asked idx: " + idxConf + " != " + quantiles.length);
        }
        return quantiles[idxConf];
    }

    /**
     * get interval from quantiles
     *
     * @param result
     * @param conf
     * @param position
     * @return The interval
     */
    public static Interval getInterval(QuantilisableResult result, double conf, long position) {
        int nbQuantiles = result.getQuantiles().length;

        int nbItvQuantiles = nbQuantiles - 1;
        return new Interval(getICBorneInf(result, nbItvQuantiles, conf, position),
                getICBorneSup(result, nbItvQuantiles, conf, position));
    }

    /**
     * return number of confidence interval quantiles in options for probability
     *
     * @param options
     * @return number of confidence interval quantiles in options
     */
    public static int getNbOfItvQuantilesProba(OptionsToolsInterface options) {
        double iCPercentPRoba = options.getFloatProperty("Aralia", "ConfPercent");
        return getNbOfItvQuantiles(iCPercentPRoba);
    }

    /**
     * return number of confidence interval quantiles in options IF values
     *
     * @param options
     * @return number of confidence interval quantiles in options
     */
    public static int getNbOfItvQuantilesIF(OptionsToolsInterface options) {
        double iCPercentPRoba = options.getFloatProperty("Aralia", "ConfPercentIF");
        return getNbOfItvQuantiles(iCPercentPRoba);
    }

    /**
     * Get the number of quantisation parts as a function of the confidence
     * range raised by the user
     *
     * @param conf
     * @return number of confidence interval quantiles
     */
    public static int getNbOfItvQuantiles(double conf) {

        // The interval count is chosen so that the confidence percent falls exactly on a quantile:
        // multiples of 10 need 20 steps of 5%, whole percents need 200 steps of 0.5%, one decimal
        // needs 2000. Example: 95 gives 200, 97.5 gives 2000.
        if (Double.compare(conf % 10, 0.0d) == 0) {
            return 20;
        }
        if (Double.compare(conf % 1, 0.0d) == 0) {
            return 200;
        }
        // The decimal digits are read from the float text form, since the option is stored as a
        // float and binary remainders are inexact.
        if (new BigDecimal(Float.toString((float) conf)).stripTrailingZeros().scale() <= 1) {
            return 2000;
        }

        throw new GrifRuntimeException("Invalid confidence Range:" + conf);
    }

}
