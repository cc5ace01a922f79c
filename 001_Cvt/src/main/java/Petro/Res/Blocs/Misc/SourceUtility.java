/*
 * Draws a source marker: a black disc across the top of the box, with a dashed line and an
 * arrowhead running from its centre down to the bottom edge. The alignment square is _w by _w,
 * with the source point at its right middle and the destination point at its left middle.
 */
package Petro.Res.Blocs.Misc;

import Cvt.Graphic.AbstractToolLine;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;
import Cvt.Util.Draw.StrokeUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class SourceUtility extends ToolIcon
{
	public SourceUtility()
	{
		_wPerhRatio = .38;
	}

	@Override
	public ToolIcon clone()
	{
		final ToolIcon clone = new SourceUtility();
		clone.copy( this );
		return clone;
	}

	@Override
	public Dimension getPreferedSize()
	{
		return new Dimension( 15, 21 );
	}

	private Rectangle2D _alignBounds = null;

	@Override
	public Rectangle2D getAlignBounds()
	{
		// Built once and cached, so a later change to _w does not move it; the same holds for both
		// relative points below.
		if( _alignBounds == null )
			_alignBounds = new Rectangle2D.Double( 0, 0, _w, _w );
		return _alignBounds;
	}

	@Override
	public Point2D getSrcRelativePoint()
	{
		if( _srcRelativePt == null )
			_srcRelativePt = new Point2D.Double( _w, _w / 2.0 );
		return _srcRelativePt;
	}

	@Override
	public Point2D getDstRelativePoint()
	{
		if( _dstRelativePt == null )
			_dstRelativePt = new Point2D.Double( 0, _w / 2.0 );
		return _dstRelativePt;
	}

	@Override
	protected void drawSymbol( final Graphics2D g, final ShapePaintConfiguration shapeCfg, final Rectangle2D rect )
	{
		g.setColor( Color.BLACK );
		// For width 8: r = 4, so the disc is 8 across and the arrowhead is 2 wide and 2 high.
		final double r = rect.getWidth() / 2.0;
		final double wh = r / 2.0;
		final double cx = rect.getCenterX();
		final double cy = rect.getY() + r;
		g.fill( new Ellipse2D.Double( cx - r, cy - r, 2 * r, 2 * r ) );
		final Path2D arrow = new Path2D.Double();
		AbstractToolLine.makeArrow( arrow, new Point2D.Double( cx, cy ), new Point2D.Double( cx, rect.getMaxY() ), wh, wh );

		// Only the line is dashed; filling the arrow ignores the stroke, and the previous stroke
		// is put back afterwards.
		final Stroke old = g.getStroke();
		g.setStroke( StrokeUtils.DASHED_5 );
		g.draw( new Line2D.Double( cx, cy, cx, rect.getMaxY() ) );
		g.fill( arrow );
		g.setStroke( old );
	}

}
