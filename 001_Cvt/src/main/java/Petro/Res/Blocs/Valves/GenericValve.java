/*
 * Draws a bow-tie valve made of two triangles meeting at the rectangle's center. The path comes
 * from createShape, which is public and static, so building it needs no instance.
 */
package Petro.Res.Blocs.Valves;

import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

public class GenericValve extends ToolIcon {

	public static final double 	VALVE_SIZE = 22.0;
	
	public GenericValve() {
		_wPerhRatio = 2;
	}
	
	@Override
	public Dimension getPreferedSize() {
		return new Dimension((int)VALVE_SIZE, (int)VALVE_SIZE);
	}
	
	@Override
	public ToolIcon clone() {
		ToolIcon clone = new GenericValve();
		clone.copy(this);
		return clone;
	}

	@Override
	protected void drawSymbol(Graphics2D g,	ShapePaintConfiguration shapeCfg, Rectangle2D rect) {
		Path2D shape = createShape(rect);
		drawAndFill(g, shapeCfg, shape);
	}

	public static Path2D createShape(Rectangle2D rect) {
		// For rect (0,0,20,10) the path runs (0,0), (20,10), (20,0), (0,10), (0,0), and the two
		// diagonals cross at (10,5).
		Path2D shape = new Path2D.Double();
		shape.append(new Line2D.Double(rect.getX(), rect.getY(), rect.getMaxX(), rect.getMaxY()), false);
		
		shape.lineTo(rect.getMaxX(), rect.getY());
		shape.lineTo(rect.getX(), rect.getMaxY());
		shape.lineTo(rect.getX(), rect.getY());
		return shape;
	}
}
