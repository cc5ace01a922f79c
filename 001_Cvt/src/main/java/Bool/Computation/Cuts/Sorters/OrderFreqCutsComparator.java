package Bool.Computation.Cuts.Sorters;

import Bool.Computation.Cuts.Cut;

import java.util.Comparator;

/**
 * Comparator which sorts the cuts order ASC then frequency DESC
 */
public class OrderFreqCutsComparator implements Comparator<Cut> {
	 

	@Override
	public int compare(final Cut c1, final Cut c2) {		
		// Only valid within one order group; order itself is never compared.
		assert(c1._order==c2._order);
		
		int c = Double.compare(c1._freq, c2._freq);
		
		// Descending frequency; ties return 0, leaving equal cuts in their existing order under a
		// stable sort.
		if(c!=0) return -c;
		
		return 0;

	}

}
