/*
 * Contract for filters that accept or reject a whole cutset order.
 */
package Bool.Computation.Cuts.Filters;

import Bool.Computation.Cuts.Order;

public interface FilterOrder
{
	public boolean isEmpty();
	public boolean matchFilter(Order order);
}
