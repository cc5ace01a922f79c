/*
 * Draws a black stepped line across the middle of the icon, like a level profile, when given a
 * Graphics2D. The steps are sized from the icon's inset rectangle, so the drawing scales with the
 * icon.
 */
package Petri.Res;

import Cvt.Res.Icon.CvtIcon;

import Util.Graphics.AntiAliasingUtility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

public class ProfilsIcon extends CvtIcon {

	//====================================================================
	public ProfilsIcon(double w,double h) {
		super(w,h);
	}
	
	//====================================================================
	@Override
	public void paintIcon(Component c,Graphics g,int ix,int iy) {
		if(g instanceof Graphics2D g2) {
			Rectangle2D rect=new Rectangle2D.Double(ix+1,iy+1,getIconWidth()-2,getIconHeight()-2);
			AntiAliasingUtility.setAA(g2,true,true);
			Color oldColor=g2.getColor();
			Paint oldPaint=g2.getPaint();
			Font oldFont=g2.getFont();
	
			g2.setColor(Color.BLACK);
			// For a 20-pixel-square rect, m=1 and dx=dy=4, so the line runs from minX+1 to
			// minX+18.
			double m=rect.getWidth()/20;
			double dx=rect.getWidth()/5;
			double dy=rect.getHeight()/5;
			Path2D path=new Path2D.Double();
			double x=rect.getX()+m;
			double y=rect.getCenterY();
			// Passing true joins each new segment to the end of the previous one, so the vertical
			// risers between levels are drawn too.
			path.append(new Line2D.Double(x,y,x+m,y),true);
			x+=m;
			y-=dy;
			path.append(new Line2D.Double(x,y,x+dx,y),true);
			x+=dx;
			y-=dy;
			path.append(new Line2D.Double(x,y,x+dx,y),true);
			x+=dx;
			// This returns the line to the centre height after two steps up, ready for the last
			// step down.
			y+=2*dy;
			path.append(new Line2D.Double(x,y,x+dx,y),true);
			x+=dx;
			y+=dy;
			path.append(new Line2D.Double(x,y,x+dx,y),true);
			g2.draw(path);
			
			g2.setFont(oldFont);
			g2.setColor(oldColor);
			g2.setPaint(oldPaint);
		}
	}
}
