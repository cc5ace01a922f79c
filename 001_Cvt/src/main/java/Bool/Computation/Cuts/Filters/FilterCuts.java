/*
 * Common base type of leaf and composite cut filters.
 */
package Bool.Computation.Cuts.Filters;

public abstract class FilterCuts {}
