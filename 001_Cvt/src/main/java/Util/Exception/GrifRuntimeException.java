/*
 * Unchecked exception with two flags that callers set and read: lethal, false by default, and
 * displayable, true by default. The constructors only pass their arguments to RuntimeException.
 */
package Util.Exception;

public class GrifRuntimeException extends RuntimeException
{

	public GrifRuntimeException()
	{ super(); }

	public GrifRuntimeException(String message, Throwable cause)
	{ super(message, cause); }

	public GrifRuntimeException(String message)
	{ super(message); }

	public GrifRuntimeException(Throwable cause)
	{ super(cause); }

	private boolean letal = false;
	public void setLetal(boolean letal) { this.letal = letal; }
	public boolean isLetal() { return letal; }

	private boolean displayable = true;
	public void setDisplayable(boolean disp) { displayable = disp; }
	public boolean isDisplayable() { return displayable; }

}
