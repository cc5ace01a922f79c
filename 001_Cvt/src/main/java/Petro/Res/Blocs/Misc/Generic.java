/*
 * Draws and fills the whole given rectangle through the shape configuration; GenericRotating and
 * GenericStatic inherit the 4/3 value set here and paint their marks over this box.
 */
package Petro.Res.Blocs.Misc;

import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class Generic extends ToolIcon
{
	public Generic()
	{
		_wPerhRatio = 4.0/3.0;
	}
	
	@Override
	public ToolIcon clone()
	{
		ToolIcon			clone		= new Generic();
		
		clone.copy(this);
		return clone;
	}
	
	@Override
	protected void 	drawSymbol(Graphics2D g, ShapePaintConfiguration shapeCfg, Rectangle2D rect)
	{
		shapeCfg.drawAndFillRectangle(g, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), true);
	}
}
