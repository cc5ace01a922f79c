/*
 * Draws a scenario icon as a small tree leaf: three black lines form the branch, and a white box
 * with a black outline sits to its right. Every coordinate is a fraction of the icon size. Nothing
 * is drawn on a context that is not Graphics2D, and the previous colour is restored afterwards.
 */
package ETree.Res;

import Cvt.Res.Icon.CvtIcon;

import Util.Graphics.AntiAliasingUtility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

/** Icône de scénario.
  * Elle comporte une feuille avec cases vides d'un arbre d'évènements.
  */
public class ScenarioIcon extends CvtIcon {
	public ScenarioIcon(double width,double height) {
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
			g.setColor(Color.BLACK);
			// The lines are a short stub at 10% of the width, a taller upright at 40%, and a
			// horizontal line at half height. For a 20x20 icon the horizontal line runs from
			// (2,10) to (12,10).
			g.drawLine((int)(.1*width+x),(int)(.45*height+y),(int)(.1*width+x),(int)(.6*height+y));
			g.drawLine((int)(.4*width+x),(int)(.25*height+y),(int)(.4*width+x),(int)(.8*height+y));
			g.drawLine((int)(.1*width+x),(int)(.5*height+y),(int)(.6*width+x),(int)(.5*height+y));
			g.setColor(Color.WHITE);
			// The box is filled before it is outlined, so the border stays on top. For a width of
			// 20 it starts at x=11 and is 8 pixels wide.
			g.fillRect((int)(.55*width+x),(int)(.35*height+y),(int)(.42000000000000004*width),(int)(.35*height));
			g.setColor(Color.BLACK);
			g.drawRect((int)(.55*width+x),(int)(.35*height+y),(int)(.42000000000000004*width),(int)(.35*height));
			// remettre la couleur
			g.setColor(oldColor);
		}
    }
}
