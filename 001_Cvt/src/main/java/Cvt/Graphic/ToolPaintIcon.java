/*
 * Paints a drawing-tool icon whose shape is chosen by a tool number: 1 line, 2 rectangle, 3
 * circle, 4 ellipse, 5 five-sided polygon, and any other number a cross. The shape fits the icon
 * square minus a 2-pixel margin. Closed shapes are filled with the background colour and then
 * outlined, and the caller's stroke and antialiasing are restored afterwards.
 */
package Cvt.Graphic;

import Cvt.Res.Icon.CvtIcon;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/**
 * Icon of the drawing tools: 1 line, 2 rectangle, 3 circle, 4 ellipse, 5 polygon, 6 cross.
 */
public class ToolPaintIcon extends CvtIcon {

	private final int _tool;

	public ToolPaintIcon(int tool, int size) {
		super(size, size);
		_tool = tool;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		final Graphics2D g2d = (Graphics2D) g;
		// Example: a 16-pixel icon gives w = h = 12, starting at (x+2, y+2).
		final double m = 2;
		final double w = _w - 2 * m;
		final double h = _h - 2 * m;
		final double x0 = x + m;
		final double y0 = y + m;
		Shape shape;
		switch (_tool) {
			case 1:
				shape = new Line2D.Double(x0, y0 + h, x0 + w, y0);
				break;
			case 2:
				// Centred vertically: for h = 12 the top is 2 pixels down and the height 8.
				shape = new Rectangle2D.Double(x0, y0 + h / 6, w, h * 2 / 3);
				break;
			case 3:
				shape = new Ellipse2D.Double(x0, y0, w, h);
				break;
			case 4:
				shape = new Ellipse2D.Double(x0, y0 + h / 6, w, h * 2 / 3);
				break;
			case 5:
				// Apex at the top centre, shoulders at 2/5 of the height, base narrowed to the
				// middle three fifths.
				Path2D poly = new Path2D.Double();
				poly.moveTo(x0 + w / 2, y0);
				poly.lineTo(x0 + w, y0 + h * 2 / 5);
				poly.lineTo(x0 + w * 4 / 5, y0 + h);
				poly.lineTo(x0 + w / 5, y0 + h);
				poly.lineTo(x0, y0 + h * 2 / 5);
				poly.closePath();
				shape = poly;
				break;
			default:
				Path2D cross = new Path2D.Double();
				cross.moveTo(x0, y0);
				cross.lineTo(x0 + w, y0 + h);
				cross.moveTo(x0 + w, y0);
				cross.lineTo(x0, y0 + h);
				shape = cross;
				break;
		}
		// The Graphics belongs to the caller, so stroke and hint are saved here and reset after
		// drawing.
		final Stroke stroke = g2d.getStroke();
		final Object antialias = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setStroke(new BasicStroke(1.5f));
		// The line (1) and the cross (default) are open shapes, so only the closed ones are
		// filled.
		if (_tool >= 2 && _tool <= 5) {
			g2d.setColor(getBackgroundColorOrDefault(Color.WHITE));
			g2d.fill(shape);
		}
		g2d.setColor(getColorOrDefault(Color.BLACK));
		g2d.draw(shape);
		g2d.setStroke(stroke);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialias);
	}
}
