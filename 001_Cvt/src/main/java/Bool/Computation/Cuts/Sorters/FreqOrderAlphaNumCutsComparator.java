package Bool.Computation.Cuts.Sorters;

import Bool.Computation.Cuts.Cut;

import Util.IO.IndexedInputStream;

import java.util.Comparator;

/**
 * Comparator which sorts the cuts by frequency DESC, order ASC, Alphanumeric ASC
 */
public class FreqOrderAlphaNumCutsComparator implements Comparator<Cut> {
	 
	private int _sizeOfIndexInBits;
	
	/**
	 * 
	 * @param sizeOfIndexInBits Number of bits to encode one event
	 */
	public FreqOrderAlphaNumCutsComparator(final int sizeOfIndexInBits) {
		 _sizeOfIndexInBits = sizeOfIndexInBits;
	}

@Override
public int compare(final Cut c1, final Cut c2) {		
		
	// Double.compare puts NaN above every number and -0.0 below 0.0, so a NaN frequency sorts
	// first once negated.
	int c = Double.compare(c1._freq, c2._freq);
	
	// Negated to sort frequency descending; the other keys stay ascending.
	if(c!=0) return -c;

	c =  Integer.compare(c1._order, c2._order);
	if(c!=0) return c;

	// Both cuts have the same order here, so reading c1._order indexes from each stays within both
	// event arrays.
	for(int i=0;i<c1._order;i++) {
 		 final int i1 = IndexedInputStream.readIndexAt(c1._events, _sizeOfIndexInBits, i);
 		 final int i2 = IndexedInputStream.readIndexAt(c2._events, _sizeOfIndexInBits, i);
 		 c  =  Integer.compare(i1, i2);
 		 if(c!=0) return c;

	 }
	 return 0;
}
}
