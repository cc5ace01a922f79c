/*
 * Defines an Icon that carries a foreground and a background colour; the default methods return a
 * fallback colour whenever the stored colour is null.
 */
package Cvt.Res.Icon;

import java.awt.Color;

import javax.swing.Icon;

public interface ColoredIcon extends Icon
{
	public void setBackgroundColor(Color color);
	
	public void setColor(Color color);
	
	public Color getColor();
	
	public Color getBackgroundColor();
	
	public default Color getColorOrDefault(Color defaultColor)
	{
		Color col  = getColor();
		return col == null ?  defaultColor : col;
	}
	
	public default Color getBackgroundColorOrDefault(Color defaultColor)
	{
		Color col  = getBackgroundColor();
		return col == null ?  defaultColor : col;
	}
}
