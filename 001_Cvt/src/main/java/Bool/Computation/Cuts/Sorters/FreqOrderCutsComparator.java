package Bool.Computation.Cuts.Sorters;

import Bool.Computation.Cuts.Cut;

import java.util.Comparator;

/**
 * Comparator which sorts the cuts by frequencies desc then by order asc
 */
public class FreqOrderCutsComparator implements Comparator<Cut> {
	 

	@Override
	public int compare(final Cut c1, final Cut c2) {		
		
		// Double.compare keeps NaN and -0.0 consistent, which keeps the ordering total for
		// sorting.
		int c = Double.compare(c1._freq, c2._freq);
		
		// Negated so the higher frequency comes first.
		if(c!=0) return -c;
		
		c =  Integer.compare(c1._order, c2._order);
		if(c!=0) return c;		
		
		return 0;

	}

}
