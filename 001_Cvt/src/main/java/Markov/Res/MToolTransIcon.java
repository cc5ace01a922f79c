/*
 * Paints a tool glyph of one open arc with an arrowhead near its right end, using a 2-pixel black
 * stroke; the earlier stroke and colour are restored at the end.
 */
package Markov.Res;

import Cvt.Graphic.AbstractToolLine;
import Cvt.Res.Icon.CvtIcon;
import Cvt.Util.Draw.StrokeUtils;

import Util.Graphics.AntiAliasingUtility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Icon for link's tool.
 */
public class MToolTransIcon extends CvtIcon
{
   /**
    * Arrow size.
    */
   private double  _arrowSize;

   /**
    * Constructor.
    */
   public MToolTransIcon (double w, double h, double arrowSize)
   {
      super (w, h);
      _arrowSize = arrowSize;
   }

   public void paintIcon (Component c, Graphics g, int x, int y)
   {
      Graphics2D g2D = (Graphics2D) g;
      AntiAliasingUtility.setAA (g2D, true, true);
      java.awt.Color oldColor = g.getColor ();
      Stroke oldStroke = g2D.getStroke ();
      g2D.setColor (Color.BLACK);
      g2D.setStroke (StrokeUtils.BASIC_STROKE_2);
      Arc2D arc = new Arc2D.Double ();
      // The box starts a quarter of the icon height down but keeps the full height, so its lower
      // part lies outside the icon; only the top of the ellipse, from 18 to 162 degrees, is drawn.
      Rectangle2D.Double rect = new Rectangle2D.Double (
         x+1,
         y+getIconHeight ()/4.,
         getIconWidth ()-2,
         getIconHeight ());
      arc.setArc (rect, 18.0, 144.0, Arc2D.OPEN);
      g2D.draw (arc);
      Polygon arrow = new Polygon ();
      // Both points sit arrowSize left of the right edge, running down from a quarter to three
      // quarters of the height, and makeArrow builds the polygon from them.
      Point2D ptMid = new Point2D.Double (
            -_arrowSize+x+getIconWidth (),
            y + getIconHeight () * 1./4.);
      Point2D ptEnd = new Point2D.Double (
            -_arrowSize+x+getIconWidth (),
            y + getIconHeight () * 3./4.);
      AbstractToolLine.makeArrow (arrow, ptMid, ptEnd, _arrowSize, _arrowSize);
      g2D.drawPolygon (arrow);
      g2D.setStroke (oldStroke);
      g2D.setColor (oldColor);
   }
}
