/*
 * Checked exception built from one text, stored as a single error message.
 */
package Util.Exception;

public class GrifUIException extends GrifException
{
	public GrifUIException(String message) {
		super(message);
	}
}
