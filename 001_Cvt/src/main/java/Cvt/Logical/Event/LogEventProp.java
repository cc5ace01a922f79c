/*
 * Gives changed property names with old and new values, index-aligned.
 */
package Cvt.Logical.Event;

public interface LogEventProp
{
	/** getProperties. */
	public String[] getProperties() ;

	/** getOldValues. */
	public Object[] getOldValues() ;

	/** getNewValues. */
	public Object[] getNewValues() ;
}
