/*
 * A link logical that adds only its own clone, a fixed data type number and the XML element name
 * link to its base class.
 */
package Petro.Doc;

import Cvt.Logical.LogLink;
import Cvt.Logical.Logical;

public class OLogLink extends LogLink
{
	
    //================================================ Constructor

	public OLogLink()
	{
	}
	
	public Logical clone()
    {
        OLogLink clone = new OLogLink();
        clone.copy(this);
        return clone;
    }
	
	//================================================ IDocumentItem
    
	public int getDataType()
	{
		return 22;
	}
	
    //================================================ Writing XML 

    public static final String ID_XML = "link"; //$NON-NLS-1$
}
