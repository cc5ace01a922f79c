/*
 * Draws a rising-trend symbol: the inherited drawAndFill background, then a black zigzag ending in
 * an arrowhead, with the caller's color restored at the end.
 */
package Petro.Res.Blocs.Misc;

import Cvt.Graphic.AbstractToolLine;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class Stat extends ToolIcon
{
	public Stat()
	{
		_wPerhRatio = 4.0 / 3.0;
	}

	@Override
	public ToolIcon clone()
	{
		final ToolIcon clone = new Stat();
		clone.copy( this );
		return clone;
	}

	@Override
	protected void drawSymbol( final Graphics2D g, final ShapePaintConfiguration shapeCfg, final Rectangle2D rect )
	{
		final Color oldColor = g.getColor();

		drawAndFill( g, shapeCfg, rect );
		g.setColor( Color.BLACK );
		final Path2D path = new Path2D.Double();
		double x0 = rect.getX();
		double y0 = rect.getMaxY();
		double x1 = x0 + rect.getWidth() / 4.0;
		double y1 = rect.getCenterY();

		// Appending with connect set to true joins the segments. For a 24 by 18 box at the origin,
		// the polyline runs (0,18), (6,9), (9,13.5), (18,4.5).
		path.append( new Line2D.Double( x0, y0, x1, y1 ), true );

		x0 = rect.getCenterX() - rect.getWidth() / 8.0;
		y0 = rect.getCenterY() + rect.getHeight() / 4.0;
		x1 = rect.getCenterX() + rect.getWidth() / 4.0;
		y1 = rect.getCenterY() - rect.getHeight() / 4.0;

		path.append( new Line2D.Double( x0, y0, x1, y1 ), true );

		g.draw( path );

		// The arrowhead sits at the end of the second segment, with width and height each a
		// twelfth of the box height, 1.5 for that box.
		final double arrowW = rect.getHeight() / 12.0;
		final double arrowH = rect.getHeight() / 12.0;

		final Path2D arrow1 = new Path2D.Double();
		AbstractToolLine.makeArrow( arrow1, new Point2D.Double( x0, y0 ), new Point2D.Double( x1, y1 ), arrowW, arrowH );
		path.append( arrow1, true );
		g.fill( arrow1 );
		g.setColor( oldColor );
	}

}
