package Cvt;

/** Generic verification which result a booléean.
 * 
 *
 */
public interface Verificator {
	 /**
	  * Returns whether op passes this check.
	  */
	 boolean isGood(Object op);
} // end
