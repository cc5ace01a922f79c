/*
 * Draws the NEG gate symbol: a right-pointing triangle outline in black with a small circle at its
 * tip, then restores the caller's colour. drawComplement adds short horizontal leads at the left
 * and right edges, on the rectangle's centre line. clone builds a fresh instance and calls
 * copy(this) on it.
 */
package TalveVel.Bloc;

import Cvt.Bloc.ConnectorIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/**
 * Icône représentant une porte logique NEG.
 *
 */
public class NegConnectorIcon extends ConnectorIcon {

	/**
	 * DRAW_SMALL_CIRCLE is passed as the shape kind, the same value given to createShape for the
	 * small circle below.
	 */
	public NegConnectorIcon() {
		super(DRAW_SMALL_CIRCLE);
	}
	
	// Cloneable
	
	@Override
	public ToolIcon clone() {
		NegConnectorIcon clone = new NegConnectorIcon();
		clone.copy(this);
		return clone;
	}
	
	@Override
	public void drawSymbol(Graphics2D g, ShapePaintConfiguration shapeCfg, Rectangle2D rect) {
			
		Color oldColor = g.getColor();
		g.setColor(Color.BLACK);
		
		// With a 24 by 24 rectangle the triangle box spans x+4 to x+16 and y+6 to y+18, so its tip
		// sits at (x+16, y+12). The circle box spans x+16 to x+22 and y+9 to y+15, so it starts at
		// that tip on the same centre line.
		Rectangle2D rectTriangle = new Rectangle2D.Double(
				rect.getX()+rect.getWidth()*1.0/6.0,
				rect.getY()+rect.getHeight()*1.0/4.0,
				rect.getWidth()*1.0/2.0,
				rect.getHeight()*1.0/2.0);
		Shape negTriangle = createTriangleNeg(rectTriangle);
		
		Rectangle2D rectSmallCircle = new Rectangle2D.Double(
				rect.getX() + rect.getWidth()*4.0/6.0,
				rect.getY() + rect.getHeight()*3.0/8.0,
				rect.getWidth()*1.0/4.0,
				rect.getHeight()*1.0/4.0);
		Shape smallCircle = createShape(rectSmallCircle, DRAW_SMALL_CIRCLE);		
		
		g.draw(negTriangle);		
		g.draw(smallCircle);
		
		g.setColor(oldColor);
		
	}

	
	private Shape createTriangleNeg(Rectangle2D rectTriangle) {
		Path2D path = new Path2D.Double();
		// The path goes top-left, then the middle of the right side, then bottom-left, then back
		// to the start, giving a closed outline that points right.
		path.moveTo(rectTriangle.getX(), rectTriangle.getY());
		path.lineTo(rectTriangle.getX() + rectTriangle.getWidth(), rectTriangle.getY() + rectTriangle.getHeight()/2.0);
		path.lineTo(rectTriangle.getX(), rectTriangle.getY() + rectTriangle.getHeight());
		path.lineTo(rectTriangle.getX(), rectTriangle.getY());
		return path;	
	}

	@Override
	protected void drawComplement(Graphics2D g, ShapePaintConfiguration shapeCfg, Rectangle2D rect) {
		g.setColor(Color.BLACK);
		// For a 24-wide rectangle the left lead covers x to x+3 and the right lead x+22 to x+24,
		// both at the vertical centre.
		g.drawLine((int) rect.getX(), (int) rect.getCenterY(), (int) (rect.getX()+rect.getWidth()/8.0), (int) rect.getCenterY());
		g.drawLine((int) (rect.getX()+rect.getWidth()*7.5/8.0), (int) rect.getCenterY(), (int) rect.getMaxX(), (int) rect.getCenterY());
	}
	
}
