/*
 * Draws a filled box holding a light grey hexagon with a round hole, outlined in black.
 * NEW_SPARE_ICON is a NewIcon built from an instance one unit smaller than
 * ApplFrame.getIconSize().
 */
package Petro.Res.Blocs.Misc;

import Cvt.ApplFrame;
import Cvt.Res.Icon.NewIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

public class ResourceSpare extends ToolIcon
{
	public static final Icon NEW_SPARE_ICON	= new NewIcon(new ResourceSpare(ApplFrame.getIconSize()-1, ApplFrame.getIconSize()-1), true);
	
	public	ResourceSpare()
	{
		this(ApplFrame.getIconSize(), ApplFrame.getIconSize());
	}
	
	public	ResourceSpare(double width, double height)
	{
		_wPerhRatio		= 4. / 3;
		_w						= width;
		_h						= height;
	}

	@Override
	public ToolIcon		clone	()
	{
		ToolIcon				clone			= new ResourceSpare();
		
		clone.copy(this);
		return clone;
	}
	
	@Override
	protected void 		drawSymbol(Graphics2D g, ShapePaintConfiguration shapeCfg, Rectangle2D rect)
	{
		Path2D				path;
		Area					a1, a2;
		double				r, da, h, theta, cx, cy;
		Color					oldColor = g.getColor();
		drawAndFill(g, shapeCfg, rect);

		cx	= rect.getCenterX();
		cy	= rect.getCenterY();
		
		double						marge		= rect.getHeight() / 16;
		
		r		= rect.getHeight() / 2 - marge;
		theta = Math.toRadians(30);
		da	= r * Math.sin(theta);
		h		= r * Math.cos(theta);
		
		path = new Path2D.Double();
		
		// With da = r sin 30 and h = r cos 30, every vertex lies r from the centre, so the three
		// connected segments plus closePath make a regular hexagon with flat top and bottom. A
		// 32-high rect gives marge = 2, r = 14, da = 7 and h ≈ 12.1.
		path.append(new Line2D.Double(cx - r,  cy,     cx - da, cy - h),  true);
		path.append(new Line2D.Double(cx + da, cy - h, cx + r,  cy),      true);
		path.append(new Line2D.Double(cx + da, cy + h, cx - da, cy + h),  true);
		path.closePath();
		
		theta = Math.toRadians(20);
		// The hexagon is turned 20 degrees about the centre before the hole is cut out; the hole
		// has radius height / 5, which is 6.4 in the example.
		path.transform(AffineTransform.getRotateInstance(theta, cx, cy));

		r		= rect.getHeight() / 5;
		a1	= new Area(path);
		a2	= new Area(new Ellipse2D.Double(cx - r,  cy - r, 2 * r, 2 * r));
		a1.subtract(a2);
		
		g.setColor(Color.LIGHT_GRAY);
		g.fill(a1);
		g.setColor(Color.BLACK);
		g.draw(a1);

		g.setColor(oldColor);
	}
}
