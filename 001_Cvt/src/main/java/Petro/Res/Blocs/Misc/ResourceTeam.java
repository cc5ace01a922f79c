/*
 * Draws a tool symbol over the inherited drawAndFill background: a handle bar with a round hole at
 * its left end, joined to a notched ellipse at the right edge. Both parts are merged into one
 * Area, filled with _moletteColor and outlined in black, with the same geometry as Wrench.paint.
 * NEW_TEAM_ICON wraps an instance one pixel smaller each way than ApplFrame.getIconSize().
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

public class ResourceTeam extends ToolIcon
{
	public static final Icon NEW_TEAM_ICON = new NewIcon( new ResourceTeam( ApplFrame.getIconSize() - 1, ApplFrame.getIconSize() - 1, Color.LIGHT_GRAY ), true );

	private final Color _moletteColor;

	public ResourceTeam()
	{
		this( 0, 0, Color.LIGHT_GRAY );
	}

	public ResourceTeam( final double w, final double h, final Color moletteColor )
	{
		_wPerhRatio = 4.0 / 3.0;
		_w = w;
		_h = h;
		_moletteColor = moletteColor;
	}

	@Override
	public ToolIcon clone()
	{
		// The clone comes from the no-argument constructor, so its private final _moletteColor is
		// light gray whatever the source's color.
		final ToolIcon clone = new ResourceTeam();
		clone.copy( this );
		return clone;
	}

	@Override
	public void drawSymbol( final Graphics2D g, final ShapePaintConfiguration shapeCfg, final Rectangle2D rect )
	{
		drawAndFill( g, shapeCfg, rect );

		// Both radii scale with width only: for width 26, r1x = 6, r1y = 8 and d1 = 3, giving a 12
		// by 16 ellipse touching the right edge.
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
		// Relative to the centre, the open notch path, implicitly closed by Area, runs from
		// (-3,-8) via (0,2) to (3,-8). After the turn it spans x from -2 to 8, cutting through the
		// rim at +6.
		house.transform( AffineTransform.getRotateInstance( theta, cx1, cy1 ) );

		final Area wheelArea = new Area( new Ellipse2D.Double( cx1 - r1x, cy1 - r1y, r1x * 2, r1y * 2 ) );
		final Area houseArea = new Area( house );
		wheelArea.subtract( houseArea );

		// For width 26, r2 = d2 = 1.5 and r2d2 = 3: this gives a 6-wide disc at the left edge, a
		// 13-long bar from its centre that overlaps the ellipse, and a 3-wide hole sharing the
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
		g.setColor( _moletteColor );
		g.fill( totalArea );
		g.setColor( Color.BLACK );
		g.draw( totalArea );
	}
}
