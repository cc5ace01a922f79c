/*
 * Map key for one cut size: the order, its cut count and cuts before it; hash uses order alone.
 */
package Bool.Computation.Cuts;

public class Order {
	public int order;
	public int cutsCount;
	public int infCutsCount;

	public Order() {

	}
	public Order(Order o) {
		this.order = o.order;
		this.cutsCount = o.cutsCount;
		this.infCutsCount = o.infCutsCount;
	}

	@Override
	public int hashCode() {
		return this.order;
	}
}
