/*
 * Draws a tank as a plain rectangle filling the given bounds; its preferred 72 by 42 size is fixed
 * rather than derived from _wPerhRatio.
 */
package Petro.Res.Blocs.Vessels;

import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class Tank extends ToolIcon {

	public Tank() {
		_wPerhRatio = 2.4;
	}

	@Override
	public ToolIcon clone() {
		ToolIcon clone = new Tank();
		clone.copy(this);
		return clone;
	}
	
	@Override
	public Dimension getPreferedSize() {
		return new Dimension(72, 42);
	}
	
	@Override
	protected void drawSymbol(Graphics2D g,	ShapePaintConfiguration shapeCfg, Rectangle2D rect) {
		drawAndFill(g, shapeCfg, rect);
	}

}
