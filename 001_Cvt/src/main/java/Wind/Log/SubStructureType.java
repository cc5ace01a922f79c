/*
 * The two substructure kinds a template can name: fixed or floating.
 */
package Wind.Log;

public enum SubStructureType {
	FIXED,
	FLOATING;
}
