/*
 * Declares two lookups keyed by a property name: a lock check and a value.
 */
package Bool.SRS;

public interface WithTrueProperty {

	boolean isLockedByRef(String propName);

	Object getTrueProperty(String propName);
	
}
