package Util.Doc;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 *
 * @brief Documentation interface, to make future documentation
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Documentation
{
    /**
     * Kept at runtime, so the description can be read back by reflection while the program runs.
     */
    public String desc();
}
