package Bool.Computation.Cuts.Sorters;

import Bool.Computation.Cuts.Cut;

import Util.IO.IndexedInputStream;

import java.util.Comparator;

/**
 * Comparator which sorts the cuts by probability DESC then order ASC then alphanumeric ASC
 */
public class ProbaOrderAlphaNumCutsComparator implements Comparator<Cut> {

	private int _sizeOfIndexInBits;
	
	/**
	 * 
	 * @param sizeOfIndexInBits Number of bits to encode one event
	 */
	public ProbaOrderAlphaNumCutsComparator(final int sizeOfIndexInBits) {
		 _sizeOfIndexInBits = sizeOfIndexInBits;
	}

	@Override
	public int compare(final Cut c1, final Cut c2) {		
		
		int c = Double.compare(c1._proba, c2._proba);
		
		// Higher probability first; order and then event indexes break ties.
		if(c!=0) return -c;

		c =  Integer.compare(c1._order, c2._order);
		if(c!=0) return c;
		
		// Reached only when the orders are equal, so both cuts hold c1._order indexes.
		for(int i=0;i<c1._order;i++) {
	 		 final int i1 = IndexedInputStream.readIndexAt(c1._events, _sizeOfIndexInBits, i);
	 		 final int i2 = IndexedInputStream.readIndexAt(c2._events, _sizeOfIndexInBits, i);
	 		 c  =  Integer.compare(i1, i2);
	 		 if(c!=0) return c;

		 }
		 return 0;
	}

}
