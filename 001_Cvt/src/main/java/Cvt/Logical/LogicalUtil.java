package Cvt.Logical;

import Util.IO.IndentWriter;

import java.io.IOException;

/**
 * Utility constructors, logicalUtils.
 */
public abstract class LogicalUtil
	extends Logical
{
	
	// -----------------------------------------------------------
	// -----------------------  Externalization  ---------------------
	// -----------------------------------------------------------
	
	/**
	 * Externalization : LogicalUtil, only an start XML Balise.
	 */
	@Override
	public void writeExternalXML(IndentWriter out)
		throws IOException
	{
		// Writes only attributes in a self-closing "util" element; there is never content.
		out.write("<util ") ;
		writeAttributXML(out) ;
		out.write("/>") ;
	}
	
	// to verify if the name is unique for this element
	@Override
	public boolean verifyName()
	{
		// Returning false means the name is not checked for uniqueness.
		return false ;
	}
	
	public void initialize()
	{}
}
