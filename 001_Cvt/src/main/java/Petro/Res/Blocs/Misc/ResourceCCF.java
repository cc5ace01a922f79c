/*
 * Draws a box filled through the shape configuration, with the CCFIcon symbol on top in yellow and
 * black. NEW_CCF_ICON is a NewIcon built from an instance one unit smaller than
 * ApplFrame.getIconSize().
 */
package Petro.Res.Blocs.Misc;

import Bool.Ihm.CCFIcon;

import Cvt.ApplFrame;
import Cvt.Res.Icon.NewIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

public class ResourceCCF extends ToolIcon
{
	public static final Icon NEW_CCF_ICON		= new NewIcon(new ResourceCCF(ApplFrame.getIconSize()-1, ApplFrame.getIconSize()-1), true);
	
	public	ResourceCCF()
	{
		this(ApplFrame.getIconSize(), ApplFrame.getIconSize());
	}
	
	public	ResourceCCF(double width, double height)
	{
		_wPerhRatio		= 4. / 3;
		_w						= width;
		_h						= height;
	}

	@Override
	public ToolIcon		clone	()
	{
		// The clone starts at the application icon size and then takes its state from copy(this).
		ToolIcon				clone			= new ResourceCCF();
		
		clone.copy(this);
		return clone;
	}
	
	@Override
	protected void 		drawSymbol(Graphics2D g, ShapePaintConfiguration shapeCfg, Rectangle2D rect)
	{
		drawAndFill(g, shapeCfg, rect);	
		CCFIcon.drawSymbol(g, rect, Color.YELLOW, Color.BLACK);
	}
}
