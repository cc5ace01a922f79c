/*
 * Draws an initiating-event icon as a right-pointing triangle with a black outline. The fill is
 * white when the component is enabled and light grey when it is disabled. Drawing happens only on
 * Graphics2D contexts, and the previous colour is restored afterwards.
 */
package ETree.Res;

import Cvt.Res.Icon.CvtIcon;

import Util.Graphics.AntiAliasingUtility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;

public class InitiatorEventIcon extends CvtIcon {
	public InitiatorEventIcon(double width,double height) {
		super(width,height);
	}
	
	public void paintIcon(Component c,Graphics g,int x,int y) {
		if (g instanceof Graphics2D) {
			int width=getIconWidth();
			int height=getIconHeight();
			Graphics2D g2d=(Graphics2D)g;
	        AntiAliasingUtility.setAA(g2d,true,true);

	        // sauver la couleur
			Color oldColor=g.getColor();
			// dessiner le triangle
			Polygon poly=new Polygon();
			// The triangle is inset by one pixel on each side. For a 20x20 icon at (0,0), w=h=18
			// and the vertices are (1,1), (1,19) and (19,10).
			double w=width-2;
			double h=height-2;
			double cx=x+width/2.;
			double cy=y+height/2.;
			double x0=cx-w/2.;
			double y0=cy-h/2.;
			double x1=x0;
			double y1=cy+h/2.;
			double x2=cx+w/2.;
			double y2=cy;
			poly.addPoint((int)x0,(int)y0);
			poly.addPoint((int)x1,(int)y1);
			poly.addPoint((int)x2,(int)y2);
			// A null component is treated as disabled.
			g.setColor((c!=null && c.isEnabled()) ? Color.WHITE : Color.LIGHT_GRAY);
			g.fillPolygon(poly);
			g.setColor(Color.BLACK);
			g.drawPolygon(poly);
			// remettre la couleur
			g.setColor(oldColor);
		}
    }
}
