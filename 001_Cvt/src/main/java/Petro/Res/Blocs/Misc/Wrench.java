/*
 * Paints a wrench icon: a handle bar with a round hole at its left end joined to a notched ellipse
 * at the right end, filled with a chosen color and outlined in black. paintIcon turns its position
 * and icon size into a rectangle for the static paint, which also accepts any rectangle directly.
 */
package Petro.Res.Blocs.Misc;

import Cvt.Res.Icon.CvtIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

public class Wrench extends CvtIcon
{
	private final Color _moletteColor;

	public Wrench( final double w, final double h )
	{
		this( w, h, Color.LIGHT_GRAY );
	}

	public Wrench( final double w, final double h, final Color moletteColor )
	{
		_w = w;
		_h = h;
		_moletteColor = moletteColor;
	}

	@Override
	public void paintIcon( final Component c, final Graphics g, final int x, final int y )
	{
		final Rectangle2D rect = new Rectangle( x, y, getIconWidth(), getIconHeight() );
		paint( g, rect, _moletteColor );
	}

	/**
	 * The Graphics must be a Graphics2D, since it is cast for the area fill and outline; the color
	 * is left black on return.
	 */
	public static void paint( final Graphics g, final Rectangle2D rect, final Color moletteColor )
	{
		// For width 13: r1x = 3, r1y = 4 and d1 = 1.5, so the ellipse is 6 wide and 8 tall, with
		// its centre 3 in from the right edge.
		final double r1x = .23076923076923076923076923076923 * rect.getWidth();
		final double r1y = .30769230769230769230769230769231 * rect.getWidth();
		final double d1 = r1x / 2;
		double cx1 = rect.getMaxX() - r1x;
		double cy1 = rect.getCenterY();

		final double xh0 = cx1 - d1;
		final double yh0 = cy1 - r1y;
		final double xh1 = xh0;
		final double cyh1 = cy1 + r1y / 4;
		final double xh2 = cx1 + d1;
		final double yh2 = cy1;
		final double xh3 = xh2;
		final double yh3 = yh0;

		final Path2D house = new Path2D.Double();
		house.append( new Line2D.Double( xh0, yh0, xh1, cy1 ), false );
		house.append( new Line2D.Double( xh1, cy1, cx1, cyh1 ), true );
		house.append( new Line2D.Double( cx1, cyh1, xh2, yh2 ), true );
		house.append( new Line2D.Double( xh2, yh2, xh3, yh3 ), true );

		// Rotation of the reference frame of 90 degree around the head center
		final double theta = Math.toRadians( 90.0 );
		// A quarter turn about the ellipse centre moves the notch's open end from the top to the
		// right, so the subtraction cuts through the right rim.
		house.transform( AffineTransform.getRotateInstance( theta, cx1, cy1 ) );

		final Area wheelArea = new Area( new Ellipse2D.Double( cx1 - r1x, cy1 - r1y, r1x * 2, r1y * 2 ) );
		final Area houseArea = new Area( house );
		wheelArea.subtract( houseArea );

		// For width 13, r2 = d2 = 0.75 and r2d2 = 1.5: the handle's left disc is 3 across, its bar
		// runs 6.5 from the disc centre into the ellipse, and the hole is 1.5 across, sharing the
		// disc's centre.
		final double d2 = d1 / 2;
		final double r2 = d2;
		final double r2d2 = r2 + d2;
		// Handle
		final double xd2 = rect.getX();
		final double yd2 = rect.getCenterY() - r2d2;
		final double xr2 = rect.getX() + d2;
		final double yr2 = rect.getCenterY() - r2;

		final Area bodyArea = new Area( new Ellipse2D.Double( xd2, yd2, r2d2 * 2, r2d2 * 2 ) );
		bodyArea.add( new Area( new Rectangle2D.Double( xd2 + r2d2, yd2, rect.getWidth() / 2, r2d2 * 2 ) ) );
		final Area holeArea = new Area( new Ellipse2D.Double( xr2, yr2, r2 * 2, r2 * 2 ) );
		bodyArea.subtract( holeArea );

		final Area totalArea = new Area( bodyArea );
		totalArea.add( wheelArea );
		g.setColor( moletteColor );
		( (Graphics2D) g ).fill( totalArea );
		g.setColor( Color.BLACK );
		( (Graphics2D) g ).draw( totalArea );
	}
}
