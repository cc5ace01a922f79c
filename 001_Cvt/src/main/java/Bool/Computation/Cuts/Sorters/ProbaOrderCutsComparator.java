package Bool.Computation.Cuts.Sorters;

import Bool.Computation.Cuts.Cut;

import java.util.Comparator;

/**
 * Comparator which sorts the cuts by Probability desc then order asc
 */
public class ProbaOrderCutsComparator implements Comparator<Cut> {
	 
	
	@Override
	public int compare(final Cut c1, final Cut c2) {
		
		int c = Double.compare(c1._proba, c2._proba);
		
		// Higher probability first, then lower order.
		if(c!=0) return -c;

		c =  Integer.compare(c1._order, c2._order);
		if(c!=0) return c;
		
		return 0;
	}

}
