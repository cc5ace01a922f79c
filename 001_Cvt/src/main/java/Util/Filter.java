package Util;

import java.util.function.Predicate;

/**
 * Abstract interface for filters. All the filters implementing this should be usual with context
 * menus. Matching values works by testing containment, so for the filters with sub filters, it is
 * relevant to ensure that the containment of the matching values of the sub filters is also
 * implemented.
 * 
 */
public interface Filter<T> extends Predicate<T> {
    /**
     * Creates a filter based on the provided predicate.
     *
     * @param <T> the type of the filtered elements.
     * @param filter the backing filter.
     * @return a filter based on the given predicate.
     */
    static <T> Filter<T> of(Predicate<T> filter) {
        // Wraps the predicate, so toString, isUseFull and getMatchingValue use the defaults and
        // not values from the wrapped predicate.
        return filter::test;
    }

    /**
     * The filter display name.
     * 
     * @return a string with the filter display name.
     */
    @Override
    String toString();

    /**
     * Is the filter considered as useful. By default, all the filters are useful.
     * 
     * @return {@code true} if the filter is useful, {@code false} otherwise.
     */
    default boolean isUseFull() {
        return true;
    }

    /**
     * Gets the value used for the matching. {@code null} if not relevant.
     * 
     * @return the matching value or {@code null}.
     */
    default Object getMatchingValue() {
        return null;
    }
}
