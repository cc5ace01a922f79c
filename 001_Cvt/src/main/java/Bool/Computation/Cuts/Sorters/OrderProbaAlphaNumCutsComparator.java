package Bool.Computation.Cuts.Sorters;

import Bool.Computation.Cuts.Cut;

import Util.IO.IndexedInputStream;

import java.util.Comparator;

/**
 * Comparator which sorts the cuts by order ASC then probabilities DESC then alphanumeric ASC
 */
public class OrderProbaAlphaNumCutsComparator implements Comparator<Cut> {
	 
	private int _sizeOfIndexInBits;
	
	/**
	 * 
	 * @param sizeOfIndexInBits Number of bits to encode one event
	 */
	public OrderProbaAlphaNumCutsComparator(final int sizeOfIndexInBits) {
		 _sizeOfIndexInBits = sizeOfIndexInBits;
	}

@Override
public int compare(final Cut c1, final Cut c2) {		
	// Same order is required, since the index loop reads c1._order entries from both cuts.
	assert(c1._order==c2._order);	

	int c = Double.compare(c1._proba, c2._proba);
	
	// Higher probability first; ties are broken by event indexes.
	if(c!=0) return -c;

	for(int i=0;i<c1._order;i++) {
 		 final int i1 = IndexedInputStream.readIndexAt(c1._events, _sizeOfIndexInBits, i);
 		 final int i2 = IndexedInputStream.readIndexAt(c2._events, _sizeOfIndexInBits, i);
 		 c  =  Integer.compare(i1, i2);
 		 if(c!=0) return c;

	 }
	 return 0;
}
}
