/*
 * Output components combine production levels and failure durations and count as useful by
 * default.
 */
package Petro.Doc;

public interface OComponentOutput extends OComponentWithProductionLevels,OComponentWithDurationFailures
{
    default boolean isUseFull(){
        return true;
    }

}
