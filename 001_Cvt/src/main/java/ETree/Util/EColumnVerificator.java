/*
 * Reports an object as good only when it is an EToolColumn; null and any other type give false.
 */
package ETree.Util;

import Cvt.Verificator;

import ETree.Doc.EToolColumn;

public class EColumnVerificator implements Verificator
{
    @Override
    public boolean isGood(Object obj)
	{
	if (obj instanceof EToolColumn)
	    return true;
	else
	    return false;
	}
}
