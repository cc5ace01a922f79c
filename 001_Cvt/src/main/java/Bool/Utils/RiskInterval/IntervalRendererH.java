/*
 * Draws the intervals along a horizontal arrow 20 pixels from the top, with the unit text just
 * past the arrow head and the rotated names and values below the line. The height is fixed at 150
 * pixels. The width comes from the preferred arrow length when one is set, otherwise from the
 * container. Ticks sit at each value centre reported by the value renderer, and the graphics
 * colours and stroke are restored at the end.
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
 * Renderer pour les intervalles de risques dessinés horizontalement.
 *
 */
public class IntervalRendererH extends IntervalRenderer {

	/**
	 * Renderer pour les intervalles de risques dessinés horizontalement.
	 */
	public IntervalRendererH(Component container, IIntervalModel model) {
		super(container, model);
	}
		
	@Override
	protected void configureUnitDrawTxt(UtilDrawText unitDrawTxt) {
		super.configureUnitDrawTxt(unitDrawTxt);
		unitDrawTxt.setXAlignment(UtilDrawText.LEFT_ALIGNMENT);
		unitDrawTxt.setYAlignment(UtilDrawText.TOP_ALIGNMENT);
		// The unit text is given the full fixed height of 150 pixels.
		unitDrawTxt.forceHeight(getHeight());
	}
	
	private int getUnitMargeWithLine() {
		return 5;
	}
	private int getYArrow() {
		return 20;
	}
	private int getArrowSize() {
		return 7;
	}
	@SuppressWarnings("static-method")
	private int getHeight() {
		return 150;
	}

	@Override
	public Dimension getDimension() {
		double width = _container.getWidth();
		if (hasPreferredArrowSize()) {
			// The width covers the arrow, the 5-pixel gap and at least 80 pixels for the unit.
			// With an arrow of 300 and a unit width of 40 it is 300 + 5 + 80 = 385.
			width = getPreferredArrowSize() + getUnitMargeWithLine() + Math.max(80, _unitDrawTxt.getWidth()); 
		}
		return new Dimension((int)width, getHeight());			
	}	
	
	@Override
	public void draw(Graphics2D g) {
		Color originalColor = g.getColor();
		Color originalBGColor = g.getBackground();
		Stroke originalStroke = g.getStroke();
		
		g.setBackground(null);
		
		// The unit is measured first because its width fixes where the arrow ends.
		_unitDrawTxt.computeDimension(g);

		// Without a preferred length, room is left for the unit. A container width of 400 and a
		// unit width of 30 give 400 - 30 - 5 = 365.
		double xEnd = hasPreferredArrowSize() ? getPreferredArrowSize() : _container.getWidth() - _unitDrawTxt.getWidth() - getUnitMargeWithLine();
		
		g.setColor(_container.getBackground());
		g.fillRect(0, 0, _container.getWidth(), _container.getHeight());

		// Dessin de l'unite
		g.setColor(Color.BLACK);

		_unitDrawTxt.setCoord(xEnd + getUnitMargeWithLine(), getYArrow());
		_unitDrawTxt.draw(g);
		
		// Horizontal line
		Line2D line = new Line2D.Double(0, getYArrow(), xEnd, getYArrow());
		g.draw(line);
		
		// Fleche
		Path2D arrow = new Path2D.Double();
		// The filled triangle's tip is 7 pixels past xEnd, and its base spans 7 pixels above and
		// below the line at xEnd.
		Point2D tip = new Point2D.Double(xEnd + getArrowSize(), getYArrow());
		Point2D lower = new Point2D.Double(xEnd, getYArrow() + getArrowSize());
		Point2D upper = new Point2D.Double(xEnd, getYArrow() - getArrowSize());
		
		line = new Line2D.Double(tip, lower);
		arrow.append(line, true);
		line = new Line2D.Double(lower, upper);
		arrow.append(line, true);
		line = new Line2D.Double(upper, tip);
		arrow.append(line, true);
		
		g.fill(arrow);
		
		// Names and values share a band that starts at the arrow line, is as wide as the preferred
		// length and runs down to the container bottom.
		Rectangle2D bounds = new Rectangle2D.Double(0, getYArrow(), getPreferredArrowSize(), _container.getHeight() - getYArrow());
	
		_intervalNameRenderer.drawVertical(g, bounds, _container.getBackground());
		if (_intervalValueVisible)
			_intervalValueRenderer.drawVertical(g, bounds, _container.getBackground());
		
		// Trimes de l'axe x
		List<Point2D> valCenters = _intervalValueRenderer.getCenters();
		for (Point2D point2d : valCenters) {
			// Each tick runs from 5 pixels below to 2 pixels above the line at y = 20.
			line = new Line2D.Double(point2d.getX(), getYArrow() + 5, point2d.getX(), getYArrow() - 2);
			g.draw(line);
		}
		
		// Restauration des valeurs d'origine
		g.setBackground(originalBGColor);
		g.setColor(originalColor);
		g.setStroke(originalStroke);
	}	
		

}
