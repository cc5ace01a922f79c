/*
 * Table model for OLogBlocUtilityOutput rows that adds no columns: it keeps every base bloc
 * column, only narrows the row type, and passes 76 to the base constructor.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Logical.Logical;

import Petro.Doc.Blocs.OLogBlocUtilityOutput;

public class OModelTableBlocUtilityOutput extends OModelTableBlocAbstract
{    
  	/**
   	 * Constructeur 
   	 */    
  	public OModelTableBlocUtilityOutput(Appl ap)
  	{
    	super(ap,76);
  	}
  	  
  	//-------------------------------------------------------------------------
  	protected boolean isDataForMe(Logical log) 
  	{
    	return (log instanceof OLogBlocUtilityOutput);
  	}

}
