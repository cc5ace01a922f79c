/*
 * Line-and-bloc icon that writes a bold letter inside, with the text colour left at its inherited
 * value.
 */
package Petro.Res.Templates;

import Cvt.Res.Icon.ToolIcon;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/** Bloc operator icon */
public class BlocUIcon extends BlocGenIcon
{
	@Override
	public ToolIcon clone()
	{
		// Building a BlocUIcon keeps this drawText in the copy.
		ToolIcon aIcon=new BlocUIcon();
		aIcon.copy(this);
		return aIcon;
	}	
	@Override
	protected void drawText(Graphics2D aG,Rectangle2D aR)
	{
		drawInsideTxt(aG,aR,"P",11,Font.BOLD,_txtColor,0);
	}
}
