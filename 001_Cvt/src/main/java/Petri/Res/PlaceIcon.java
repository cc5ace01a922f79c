/*
 * Paints a circular place icon: an ellipse filled with a left-to-right brown gradient, outlined in
 * dark brown, with the digit "1" centred on it. The fill colours depend on the flag given at
 * construction. Drawing happens only when the graphics is a Graphics2D, and the colour, paint and
 * font it changes are put back afterwards.
 */
package Petri.Res;

import Cvt.Res.Icon.CvtIcon;

import Petri.Doc.PToolPlace;

import Util.Graphics.AntiAliasingUtility;
import Util.Graphics.FontManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

public class PlaceIcon extends CvtIcon {
	/**
	 * Chooses the darker brown gradient when true, or very light brown to white when false; the
	 * "1" is drawn in both cases.
	 */
	private boolean _withJets=false;
	
	//===============================================================
	public PlaceIcon(boolean withJets,double w,double h) {
		super(w,h);
		_withJets=withJets;
	}

	//===============================================================
	@Override
	public void paintIcon(Component c,Graphics g,int x,int y) {
		if(g instanceof Graphics2D g2) {
			// Inset by one pixel on each side so the outline stroke stays inside the icon's
			// bounds.
			Rectangle2D rect=new Rectangle2D.Double(x+1,y+1,getIconWidth()-2,getIconHeight()-2);
			AntiAliasingUtility.setAA(g2,true,true);
			Color oldColor=g2.getColor();
			Paint oldPaint=g2.getPaint();
			Font oldFont=g2.getFont();
	
				// Cercle
			g2.setPaint(new GradientPaint(
						(int)rect.getMinX(),(int)rect.getMinY(),
						_withJets ? PToolPlace.PLACE_COLOR_DARK_BROWN : PToolPlace.PLACE_COLOR_VERY_LIGHT_BROWN,
						(int)rect.getMaxX(),(int)rect.getMinY(),
						_withJets ? PToolPlace.PLACE_COLOR_LIGHT_BROWN : Color.white));
			// Both gradient end points share minY, so the colour varies only horizontally across
			// the circle.
			g2.fill(new Ellipse2D.Double(rect.getMinX(),rect.getMinY(),rect.getWidth(),rect.getHeight()));
			g2.setColor(PToolPlace.PLACE_COLOR_DARK_BROWN);
			g2.draw(new Ellipse2D.Double(rect.getMinX(),rect.getMinY(),rect.getWidth(),rect.getHeight()));
			
				// Nombre de jetons
			g2.setColor(Color.black);
			g2.setFont(FontManager.addFont(7));
			String txt="1";
			// Centres the text: x is half the leftover width, and the baseline is the top of the
			// vertically centred font box plus the font size.
			g2.drawString(txt,
					(int)(rect.getMinX()+(rect.getWidth()-g.getFontMetrics().stringWidth(txt))/2.0),
					(int)(rect.getMinY()+(rect.getHeight()-g.getFontMetrics().getHeight())/2.0+g.getFont().getSize()));
			// Restores the caller's state.
			g2.setFont(oldFont);
			g2.setColor(oldColor);
			g2.setPaint(oldPaint);
		}
	}
}
