package Petro.Planning;

/**
 * 
 * Interface: Filter used to remove the graphic display of a given item.
 *
 */
public interface CvtPlanningFilter 
{
	default boolean isFiltered(CvtPeriodsProvider provider) {
		return false;
	}
	default boolean isFiltered(CvtPeriodSet periodSet) {
		return false;
	}
	default boolean isFiltered(CvtPeriod period) {
		return false; 
	}
}
