/*
 * Accepts an object only when, taken as a ToolGraph, it is selected.
 */
package Cvt.Graphic;

import Cvt.Verificator;

public class SelectVerificator implements Verificator
{
	public boolean isGood(Object obj)
	{
		ToolGraph graf= (ToolGraph)obj;
		return graf.isSelected();
	}	
}
