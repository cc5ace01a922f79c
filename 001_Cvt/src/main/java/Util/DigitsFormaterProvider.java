package Util;

import java.util.function.Supplier;

/**
 * Interface marking the instance requiring a {@link DigitsFormater}.
 *
 */
public interface DigitsFormaterProvider extends Supplier<DigitsFormater> {
    /**
     * Returns the {@link DigitsFormater}
     * 
     * @return the digits formatter.
     */
    DigitsFormater getFormater();

    @Override
    default DigitsFormater get() {
        return getFormater();
    }

}
