package Bool.Computation.Cuts.Sorters;

import Bool.Computation.Cuts.Cut;

import java.util.Comparator;

/**
 * Comparator which sorts the cuts by order asc then probability desc
 */
public class OrderProbaCutsComparator implements Comparator<Cut> {
	 
@Override
public int compare(final Cut c1, final Cut c2) {		
	// Only valid within one order group; order itself is never compared.
	assert(c1._order==c2._order);	

	int c = Double.compare(c1._proba, c2._proba);
	
	// Descending probability; ties return 0.
	if(c!=0) return -c;

	return 0;
}
 
}
