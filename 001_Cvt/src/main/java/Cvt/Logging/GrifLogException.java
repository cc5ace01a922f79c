/*
 * Exception that carries a SEVERE GRIFMessageLog built from a logical item and a text.
 */
package Cvt.Logging;

import Cvt.Logical.Logical;

import Util.Exception.GrifException;

import java.util.logging.Level;

public class GrifLogException extends GrifException
{
	public GrifLogException(Logical log, CharSequence msg)
	{
		super(new GRIFMessageLog(log, Level.SEVERE, msg));
	}
}
