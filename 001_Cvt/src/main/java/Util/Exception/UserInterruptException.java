/*
 * Dialog exception taking a message and an optional parent component; the shorter constructors
 * pass null for whichever is missing.
 */
package Util.Exception;

import java.awt.Component;

public class UserInterruptException extends DialogException
{
	public UserInterruptException(String msg, Component src) { super(msg, src); }
	public UserInterruptException(String msg) { super(msg, null); }
	public UserInterruptException() { this(null, null); }
}
