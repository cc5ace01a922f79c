/*
 * Draws a flare icon: a flame outline filled with a white-to-red radial gradient, standing on a
 * stepped shape that widens towards the lower left. It also fixes a 60x60 preferred size, puts
 * both connection points on the bottom edge of the _w by _h box, and reports alignment bounds
 * twice that tall. Each of these three is built once on first request and then reused.
 */
package Petro.Res.Blocs.Misc;

import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RadialGradientPaint;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class Flare extends ToolIcon
{
	public Flare()
	{
		_wPerhRatio		= 1;
	}
	
	@Override
	public ToolIcon		clone									()
	{
		ToolIcon					clone				= new Flare();
		
		clone.copy(this);
		return clone;
	}

	@Override
	public Dimension	getPreferedSize								()
	{
		return new Dimension(60, 60);
	}

	@Override
	public Point2D										getSrcRelativePoint()
	{
		// Cached after the first call, so it keeps the _w and _h of that moment: 60x60 gives (30,
		// 60).
		if (_srcRelativePt == null)
			_srcRelativePt = new Point2D.Double(_w/2, _h);
		
		return _srcRelativePt;
	}
	
	@Override
	public Point2D										getDstRelativePoint()
	{
		if (_dstRelativePt == null)
			_dstRelativePt = new Point2D.Double(0, _h);
		
		return _dstRelativePt;
	}
	
	private Rectangle2D							_alignBounds			= null;
	
	@Override
	public Rectangle2D					getAlignBounds			()
	{
		// Twice the box height: 60x60 gives a 60x120 rectangle at the origin.
		if (_alignBounds == null)
			_alignBounds = new Rectangle2D.Double(0, 0, _w, _h * 2);
		
		return _alignBounds;
	}

	@Override
	protected void 							drawSymbol											(Graphics2D g, ShapePaintConfiguration shapeCfg, Rectangle2D rect)
	{
		Color							oldColor	= g.getColor();
		
		double						wRatio		=  0.25;
		double						hRatio 		=  0.50;
		
		double						fw				=  rect.getWidth()  * wRatio;
		double						fh				=  rect.getHeight() * hRatio;
				
		double						baseW			=  fw / 4;
		
		// For a 100x100 rect at the origin, fw = 25, fh = 50 and baseW = 6.25, and the base runs
		// from p0x = 81.25 to p8x = 87.5 on y = 50.
		double						flarex		= rect.getMaxX() + baseW/2 - fw * 0.75;
		double						flarey		= rect.getCenterY();
		
		double						p0x				= flarex - baseW/2;														// base
		double						p0y				= flarey;
		
		double						p1x				= flarex - fw * 0.80;
		double						p1y				= flarey - fh * (2. / 3);

		double						p2x				= p0x - fw / 3;
		double						p2y				= p0y - fh / 2;
		
		double						p3x				= p0x - fw / 6;
		double						p3y				= rect.getY();															// sommet de la flamme
		
		double						p4x				= p0x;
		double						p4y				= p0y - fh * (2. / 3);
		
		double						p5x				= p0x + fw / 4;
		double						p5y				= rect.getY() + fh / 8;
		
		double						p6x				= p0x + fw / 6;
		double						p6y				= p0y - fh / 3;
		
		double						p7x				= p0x + fw  * 0.75;
		double						p7y				= p0y - fh  * (2. / 3);
		
		double						p8x				= flarex  + baseW / 2;
		double						p8y				= flarey;
		
		// tracé de la flamme
		Path2D							pFlamme		= new Path2D.Double();
		
		// With connect set, each segment joins on from the previous end, giving one polygon from
		// p0 to p8 and back, with its tip at p3 on the top edge.
		pFlamme.append(new Line2D.Double(p0x, p0y, p1x, p1y), true);
		pFlamme.append(new Line2D.Double(p2x, p2y, p3x, p3y), true);
		pFlamme.append(new Line2D.Double(p4x, p4y, p5x, p5y), true);
		pFlamme.append(new Line2D.Double(p6x, p6y, p7x, p7y), true);
		pFlamme.append(new Line2D.Double(p8x, p8y, p0x, p0y), true);
		
		shapeCfg.configureGraphic(g);
		g.draw(pFlamme);

		double						ccx			= (p0x + p8x) / 2;
		double						ccy			= (p0y + p8y) / 2;
		// The radius is the distance from base to tip, which is half the rect height (50 in the
		// example above).
		double						radius		= p0y - p3y;

		Color							colors[] ={Color.WHITE, Color.YELLOW, Color.ORANGE, Color.RED};
		float							fractions[] = {0.1f, 0.4f, 0.6f, 1.0f};

		Paint							p			= new RadialGradientPaint((float)ccx, (float)ccy, (float)radius, fractions, colors);

		g.setPaint(p);
		g.fill(pFlamme);

		g.setPaint(Color.BLACK);
		
		// tracé les "marches"
		double						alpha	= Math.toRadians(32);
		// Each rise is the previous run times tan(beta), and each run is that rise over
		// tan(alpha), so both grow about 1.91 times per step. From the 6.25 base, rises of about
		// 7.45, 14.2 and 27.1 end near y = 98.8, and runs of 11.9, 22.7 and 43.4 end near x = 3.2.
		double						beta	= Math.toRadians(50);
		
		double						ax			= p0x;
		double						ay			= p0y;
		
		double						bx			= p8x;
		double						by			= p8y;
		
		double						ab			= Math.sqrt((bx-ax)*(bx-ax)+(by-ay)*(by-ay));
		double						ac			= ab * Math.tan(beta);
		
		double						cx			= ax;
		double						cy			= ay + ac;
		
		double						cd			= ac / Math.tan(alpha);
		
		double						dx			= cx - cd;
		double						dy			= cy;
		
		double						de			= cd * Math.tan(beta);
		
		double						ex			= dx;
		double						ey			= dy + de;
		
		double						ef			= de / Math.tan(alpha);
		
		double						fx			= ex - ef;
		double						fy			= ey;
		
		double						fg			= ef * Math.tan(beta);
		
		double						gx			= fx;
		double						gy			= fy + fg;
		
		double						gh			= fg / Math.tan(alpha);
		
		double						hx			= gx - gh;
		double						hy			= gy;
		
		Path2D							escalier = new Path2D.Double();
		// Connected appends chain b, a, c, d, e, f, g, h, a, b, g, which draws the step outline
		// plus a diagonal from b to g.
		escalier.append(new Line2D.Double(bx, by, ax, ay), true);
		escalier.append(new Line2D.Double(cx, cy, dx, dy), true);
		escalier.append(new Line2D.Double(ex, ey, fx, fy), true);
		escalier.append(new Line2D.Double(gx, gy, hx, hy), true);
		escalier.append(new Line2D.Double(hx, hy, ax, ay), true);
		escalier.append(new Line2D.Double(bx, by, gx, gy), true);
		
		Path2D							montants		= new Path2D.Double();
		montants.append(new Line2D.Double(bx, by, ax, ay), true);

		montants.lineTo(hx, hy);
		montants.lineTo(gx, gy);
		montants.lineTo(bx, by);

		drawAndFill(g, shapeCfg, montants);
		
		shapeCfg.drawAndFillShape(g, escalier, false);
		g.draw(escalier);
		
		g.setColor(oldColor);
	}
}
