/*
 * Plain record of one cut: its order, packed event indices, probability and frequency.
 */
package Bool.Computation.Cuts;

public class Cut {
	public short _order;
	public byte[] _events;
	public double _proba;
	public double _freq;
}
