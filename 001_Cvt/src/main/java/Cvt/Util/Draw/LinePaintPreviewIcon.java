/*
 * Paints a horizontal sample line across the painted component, centered vertically, with optional
 * filled arrowheads at either end. Color and stroke come from the current LinePaintConfiguration,
 * which setConfig can replace at any time.
 */
package Cvt.Util.Draw;

import Cvt.Graphic.AbstractToolLine;
import Cvt.Res.Icon.CvtIcon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

public class LinePaintPreviewIcon extends CvtIcon {
	LinePaintConfiguration _configuration = null;

	/**
	 * Left at 0 unless setMargin is called; it insets both line ends from the component's edges.
	 */
	private int _margin;

	public LinePaintPreviewIcon() {
		this(new LinePaintConfiguration());
	}

	public LinePaintPreviewIcon(LinePaintConfiguration config) {
		_configuration = config;
	}

	public void setMargin(int margin) {
		_margin = margin;
	}

	public void setConfig(LinePaintConfiguration config) {
		_configuration = config;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		Graphics2D g2d = (Graphics2D) g;
		
		_configuration.configureGraphic(g2d);
		
		Polygon _arrowSrc = new Polygon();
		Polygon _arrowDst = new Polygon();

		// Geometry comes from the component's actual size, so a 250-wide component with margin 0
		// gives ends at x 0 and 250.
		Rectangle r = new Rectangle(c.getSize());

		Point2D _begin = new Point2D.Double(_margin, r.getCenterY());
		Point2D _end = new Point2D.Double(r.getWidth() - _margin, r.getCenterY());

		double x0 = _begin.getX();
		double x1 = _end.getX();
		
		// The source arrow is built pointing from _end back to _begin. Each arrowed end is pulled
		// in by the arrow height; with height 10 on both ends, the line runs from 10 to 240.
		if ( _configuration.getArrowSrc() ) {
			AbstractToolLine.makeArrow( _arrowSrc,  _end, _begin, _configuration.getArrowWidth(), 
					_configuration.getArrowHeight());
			x0 += _configuration.getArrowHeight();
		}

		if ( _configuration.getArrowDst() ) {
			AbstractToolLine.makeArrow( _arrowDst,  _begin, _end, _configuration.getArrowWidth(),
					_configuration.getArrowHeight());
			x1 -= _configuration.getArrowHeight();
		}

		g2d.drawLine((int) x0, (int) _begin.getY(), (int) x1, (int) _end.getY());
		
		if ( _configuration.getArrowSrc() )
			g2d.fillPolygon(_arrowSrc);

		if ( _configuration.getArrowDst() )
			g2d.fillPolygon(_arrowDst);
	}

}
