package Bool.Computation.Cuts.Sorters;

import Bool.Computation.Cuts.Cut;

import Util.IO.IndexedInputStream;

import java.util.Comparator;

/**
 * Comparator which sorts the cuts by order ASC then alphanumeric ASC
 */
public class OrderAlphaNumCutsComparator implements Comparator<Cut> {
	 
	private int _sizeOfIndexInBits;
	
	/**
	 * 
	 * @param sizeOfIndexInBits Number of bits to encode one event
	 */
	public OrderAlphaNumCutsComparator(final int sizeOfIndexInBits) {
		 _sizeOfIndexInBits = sizeOfIndexInBits;
	}

@Override
public int compare(final Cut c1, final Cut c2) {		
	// Callers must only compare cuts of the same order; the loop reads c1._order indexes from c2
	// as well.
	assert(c1._order==c2._order);	

	int c = 0;
	
	// Events are compared one packed index at a time, the first differing index deciding, like a
	// dictionary order on indexes.
	for(int i=0;i<c1._order;i++) {
 		 final int i1 = IndexedInputStream.readIndexAt(c1._events, _sizeOfIndexInBits, i);
 		 final int i2 = IndexedInputStream.readIndexAt(c2._events, _sizeOfIndexInBits, i);
 		 c  =  Integer.compare(i1, i2);
 		 if(c!=0) return c;

	 }
	 return 0;
}
}
