/*
 * Criterion on one event, identified by its integer key.
 */
package Bool.Computation.Cuts.Filters;

public interface FilterEvt {
    public boolean isEmpty();
    public boolean matchFilter(int evtIndex);
}
