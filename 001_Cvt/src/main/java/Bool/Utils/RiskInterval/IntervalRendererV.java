/*
 * Draws the intervals along an upward vertical arrow 20 pixels in from the right of a fixed
 * 150-pixel width. The unit text sits above and to the left of the arrow head, and the names and
 * values are stacked left of the line from bottom to top. The height comes from the preferred
 * arrow length when one is set, otherwise from the container. Ticks mark each value centre from
 * the value renderer, and the colours and stroke are restored after drawing.
 */
package Bool.Utils.RiskInterval;

import Util.Graphics.UtilDrawText;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Renderer pour les intervalles de risques dessinés verticalement.
 *
 */
public class IntervalRendererV extends IntervalRenderer {

	/**
	 * Renderer pour les intervalles de risques dessinés verticalement.
	 */
	public IntervalRendererV(Component container, IIntervalModel model) {
		super(container, model);
	}
	
	@Override
	protected void configureUnitDrawTxt(UtilDrawText unitDrawTxt) {
		super.configureUnitDrawTxt(unitDrawTxt);
		unitDrawTxt.setXAlignment(UtilDrawText.RIGHT_ALIGNMENT);
		unitDrawTxt.setYAlignment(UtilDrawText.BOTTOM_ALIGNMENT);
		unitDrawTxt.forceWidth(getWidth());
	}
	
	private int getUnitMargeWithLine() {
		return 5;
	}
	private int getXArrow() {
		// With the fixed width of 150, the arrow runs at x = 130.
		return getWidth() - 20;
	}
	private int getArrowSize() {
		return 7;
	}
	@SuppressWarnings("static-method")
	private int getWidth() {
		return 150;
	}
	
	@Override
	public Dimension getDimension() {
		double height = _container.getHeight();
		if (hasPreferredArrowSize()) {
			// The height adds the arrow, a 5-pixel gap and at least 80 pixels for the unit. An
			// arrow of 300 and a unit height of 20 give 385.
			height = getPreferredArrowSize() + getUnitMargeWithLine() + Math.max(80, _unitDrawTxt.getHeight()); 
		}
		return new Dimension(getWidth(), (int)height);			
	}
	
	
	@Override
	public void draw(Graphics2D g) {
		Color originalColor = g.getColor();
		Stroke originalStroke = g.getStroke();
		Color originalBGColor = g.getBackground();
		
		g.setBackground(null);

		_unitDrawTxt.computeDimension(g);
		
		// The arrow rises from the container bottom to yEnd. A height of 400 and a preferred
		// length of 300 put yEnd at 100. Without a preferred length, the unit height plus 5 pixels
		// is left above it.
		double yEnd = hasPreferredArrowSize() ? _container.getHeight() - getPreferredArrowSize() : _container.getHeight() - _unitDrawTxt.getHeight() - getUnitMargeWithLine();
		
		g.setColor(_container.getBackground());
		g.fillRect(0, 0, _container.getWidth(), _container.getHeight());
		
		// Dessin de l'unite
		g.setColor(Color.BLACK);
		
		// The unit's right edge meets the arrow line, and its bottom sits 5 pixels above yEnd.
		_unitDrawTxt.setCoord(getXArrow() - _unitDrawTxt.getWidth(), yEnd - getUnitMargeWithLine() - _unitDrawTxt.getHeight());
		_unitDrawTxt.draw(g);
		
		// Vertical line
		Line2D line = new Line2D.Double(getXArrow(), yEnd, getXArrow(), _container.getHeight());
		g.draw(line);
		
		// Fleche
		Path2D arrow = new Path2D.Double();
		// The triangle's tip is 7 pixels above yEnd, and its base spans 7 pixels on each side of
		// the line.
		Point2D top	   = new Point2D.Double(getXArrow(), yEnd - getArrowSize());
		Point2D right = new Point2D.Double(getXArrow() + getArrowSize(), yEnd);
		Point2D left   = new Point2D.Double(getXArrow() - getArrowSize(), yEnd);
		
		line = new Line2D.Double(top, right);
		arrow.append(line, true);
		line = new Line2D.Double(right, left);
		arrow.append(line, true);
		line = new Line2D.Double(left, top);
		arrow.append(line, true);
		
		g.fill(arrow);
		
		// The band starts at yEnd, ends at the arrow line and is as tall as the preferred length.
		// When that length is set, the band reaches the container bottom, where index 0 is drawn.
		Rectangle2D bounds = new Rectangle2D.Double(0, yEnd, getXArrow(), getPreferredArrowSize());
	
		_intervalNameRenderer.drawHorizontal(g, bounds, _container.getBackground());
		if (_intervalValueVisible)
			_intervalValueRenderer.drawHorizontal(g, bounds, _container.getBackground());
	
		List<Point2D> valCenters = _intervalValueRenderer.getCenters();
		for (Point2D point2d : valCenters) {
			// Each tick crosses the line from 5 pixels left of it to 2 pixels right of it, at the
			// y of a value centre.
			line = new Line2D.Double(getXArrow() - 5, point2d.getY(), getXArrow() + 2, point2d.getY());
			g.draw(line);
		}
		
		// Restauration des valeurs d'origine
		g.setBackground(originalBGColor);
		g.setColor(originalColor);
		g.setStroke(originalStroke);
	}
	

}
