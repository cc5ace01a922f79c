/*
 * Draws a stopwatch over the Generic background: a clock face ring, a button on top when the box
 * is taller than 24 pixels, two hands and three tick marks. drawCircle paints the ring, while
 * drawSymbol works out the face size and position from the box height.
 */
package Petro.Res.Blocs.Misc;

import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;
import Cvt.Util.Draw.StrokeUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

public class Timer extends Generic
{
	public Timer()
	{
		_wPerhRatio = 1.0;
	}

	@Override
	public ToolIcon clone()
	{
		final ToolIcon clone = new Timer();
		clone.copy( this );
		return clone;
	}

	@Override
	public Dimension getPreferedSize()
	{
		return new Dimension( 42, 42 );
	}

	/**
	 * Fills a black disc of radius r, then a light gray disc of radius r minus wStroke, leaving a
	 * black ring wStroke pixels wide; coordinates are truncated to int.
	 */
	private void drawCircle( final Graphics2D g, final Rectangle2D rect, final double cx, final double cy, final double r, final int wStroke )
	{
		g.setStroke( StrokeUtils.BASIC_STROKE_1 );
		g.setColor( Color.black );
		g.fillOval( (int) ( cx - r ), (int) ( cy - r ), (int) ( 2 * r ), (int) ( 2 * r ) );
		g.setColor( Color.LIGHT_GRAY );
		final double r2 = r - wStroke;
		g.fillOval( (int) ( cx - r2 ), (int) ( cy - r2 ), (int) ( 2 * r2 ), (int) ( 2 * r2 ) );
	}

	@Override
	protected void drawSymbol( final Graphics2D g, final ShapePaintConfiguration shapeCfg, final Rectangle2D rect )
	{
		super.drawSymbol( g, shapeCfg, rect );

		final boolean displayBuuton = rect.getHeight() > 24;

		final double dy = displayBuuton ? 2.0 : 0.0;

		// Clock face
		final double r = ( rect.getHeight() / 2.0 - 2 * dy - 1 );
		final double cx = rect.getCenterX();
		final double cy = rect.getCenterY() + dy;
		drawCircle( g, rect, cx, cy, r, 1 );

		g.setPaint( null );
		g.setColor( Color.BLACK );
		// Button on top of the clock, only when there is enough room
		if( displayBuuton )
		{
			final Rectangle2D stem = new Rectangle2D.Double( cx - 1, cy - r - 2, 2, 2 );
			final Rectangle2D cap = new Rectangle2D.Double( cx - 3, cy - r - 4, 6, 2 );
			g.fill( stem );
			g.fill( cap );
		}

		// - Vertical hand
		g.setStroke( StrokeUtils.BASIC_STROKE_1_5 );

		final Line2D upHand = new Line2D.Double( cx, cy, cx, cy - r + 2 );
		g.draw( upHand );

		// - Diagonal hand
		final Line2D diagHand = new Line2D.Double( cx, cy, cx + r / 2, cy - r / 2 );
		g.draw( diagHand );

		// Tick marks
		g.setStroke( StrokeUtils.BASIC_STROKE_1 );
		final double tickLength = 2; // length of a tick mark
		final double margin = 2; // pixels from the edge of the clock face

		// - Bottom mark (6 o'clock)
		g.drawLine( (int) cx, (int) ( cy + r - margin - tickLength ), (int) cx, (int) ( cy + r - margin ) );
		// - Left mark (9 o'clock)
		g.drawLine( (int) ( cx - r + margin ), (int) cy, (int) ( cx - r + margin + tickLength ), (int) cy );
		// - Right mark (3 o'clock)
		g.drawLine( (int) ( cx + r - margin - tickLength ), (int) cy, (int) ( cx + r - margin ), (int) cy );
	}
}
