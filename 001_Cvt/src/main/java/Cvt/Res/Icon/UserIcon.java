package Cvt.Res.Icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;

/**
 * An icon specialized to draw a simple silhouette.
 *
 */
public class UserIcon extends CvtIcon {
	public UserIcon() {
	}

	public UserIcon(double w, double h) {
		super(w, h);
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		Graphics2D g2d = (Graphics2D) g;
		// The surrounding circle is drawn only above 12 pixels high.
		if (getIconHeight() > 12) {
			g2d.drawOval(x, y, getIconWidth(), getIconHeight());
		}
		// head : a third of the icon width
		double topMargin = getIconHeight() / 4;
		double headSize = getIconWidth() / 3;
		double headX = x + ((getIconWidth() - headSize) / 2);
		g2d.fill(new Ellipse2D.Double(headX, y + topMargin, headSize, headSize));
		// chest : 80% of the icon width, below the head
		double chestWidth = 8.0 * getIconWidth() / 10.0;
		double chestX = x + ((getIconWidth() - chestWidth) / 2);
		// The chest arc spans 45 to 135 degrees, the upper part of an ellipse, so only the
		// shoulders show.
		g2d.draw(new Arc2D.Double(chestX, y + topMargin + headSize, chestWidth, getIconHeight() - topMargin + headSize, 45.0, 90.0, Arc2D.OPEN));
	}
}
