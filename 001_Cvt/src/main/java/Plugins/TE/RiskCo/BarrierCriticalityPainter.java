/*
 * Paints a barrier icon as a yellow shape crossed by black diagonal stripes that are clipped to
 * the shape. paintIcon builds the shape and fills it, then drawStripes draws the stripes and
 * restores the previous clip. Nothing is drawn unless the Graphics is a Graphics2D.
 */
package Plugins.TE.RiskCo;

import ETree.Doc.BarrierMode;

import Risk.Res.DToolBarrierIcon;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.RectangularShape;

public class BarrierCriticalityPainter {

	private BarrierCriticalityPainter() {
	}

	public static void paintIcon(Component c, Graphics g, double x, double y, double w, double h, int barrierWidth, int arc) {
		
		if (g instanceof Graphics2D) {
			Graphics2D g2d = (Graphics2D) g;
			RectangularShape shape = (RectangularShape) DToolBarrierIcon.getShape(x, y, w, h, barrierWidth, BarrierMode.BARRIER, arc);
			g2d.setColor(Color.YELLOW);
			g2d.fill(shape);				
			drawStripes(g2d, shape, 8);
		}
	}

	/**
	 * Each line runs from the left edge up to the top edge, and i steps by 2 so a gap separates
	 * the strokes; with spacing 8, i=0 draws (x-8,y+8) to (x+8,y-8) and i=2 draws (x-8,y+24) to
	 * (x+24,y-8). The loop stops after the first line that starts below 1.5 times the height, so
	 * the corners are covered.
	 */
	private static void drawStripes(Graphics2D g2d, RectangularShape rect, int spacing) {
		Shape oldClip = g2d.getClip();
		
		g2d.setColor(Color.BLACK);
		g2d.clip(rect);
		g2d.setStroke(new BasicStroke(6));
		
		double startX, startY, endX, endY;

		int i = 0;
		double x = rect.getX();
		double y = rect.getY();
		double stopY = rect.getY() + rect.getHeight() + rect.getHeight() / 2;

		while (true) {
		    startX = x - spacing;
		    startY = y + spacing * (i + 1);
		    endX = x + spacing * (i + 1);
		    endY = y - spacing;
			g2d.draw(new Line2D.Double(startX, startY, endX, endY));

			if (startY > stopY)
				break;
			i += 2;
		}
		g2d.setClip(oldClip);
	}
}
