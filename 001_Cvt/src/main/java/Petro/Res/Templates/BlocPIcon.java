/*
 * Same line-and-bloc icon as its parent, with a bold letter written inside in a dark red-brown
 * text colour.
 */
package Petro.Res.Templates;

import Cvt.Res.Icon.ToolIcon;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/** Bloc operator icon 'P' */
public class BlocPIcon extends BlocGenIcon
{
	public BlocPIcon()
	{
		super();
		_txtColor=new Color(99,49,49); 
	}
	@Override
	public ToolIcon clone()
	{
		// Building a BlocPIcon keeps this subclass's text drawing in the copy.
		ToolIcon aIcon=new BlocPIcon();
		aIcon.copy(this);
		return aIcon;
	}
	@Override
	protected void drawText(Graphics2D aG,Rectangle2D aR)
	{
		drawInsideTxt(aG,aR,"P",11,Font.BOLD,_txtColor,0);
	}
}
