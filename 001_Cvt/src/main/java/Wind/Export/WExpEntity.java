/*
 * Contract for an export entity that can be reset through clear().
 */
package Wind.Export;

public interface WExpEntity {
	public void clear();
}
