/*
 * Paints a double tool glyph: two open arcs of the same shape stacked vertically, each with an
 * arrowhead near its right end, drawn with a 2-pixel black stroke. Stroke and colour are saved
 * first and restored after both arcs.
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
public class MToolTranssIcon extends CvtIcon
{
   /**
    * Arrow size.
    */
   private double  _arrowSize;

   /**
    * Constructor.
    */
   public MToolTranssIcon (double w, double h, double arrowSize)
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
      Arc2D arc1 = new Arc2D.Double ();
      // The box starts one pixel down and keeps the full icon height, so the 18 to 162 degree arc,
      // the top of the ellipse, falls in the upper part of the icon.
      Rectangle2D.Double rect1 = new Rectangle2D.Double (x+1, y + 1, getIconWidth ()-2, getIconHeight ());
      arc1.setArc (rect1, 18.0, 144.0, Arc2D.OPEN);
      g2D.draw (arc1);
      Polygon arrow1 = new Polygon ();
      Point2D ptMid1 = new Point2D.Double (-_arrowSize+x+getIconWidth (), y);
      // The arrow line runs from the icon's top edge down to half an arrow size above mid-height,
      // arrowSize left of the right edge.
      Point2D ptEnd1 = new Point2D.Double (-_arrowSize+x+getIconWidth (), y + getIconHeight ()*1./2. - _arrowSize/2.);
      AbstractToolLine.makeArrow (arrow1, ptMid1, ptEnd1, _arrowSize, _arrowSize);
      g2D.drawPolygon (arrow1);

      Arc2D arc2 = new Arc2D.Double ();
      // Same box shifted down by half the height, which puts the second arc in the lower half.
      Rectangle2D.Double rect2 = new Rectangle2D.Double (x+1, y + getIconHeight ()/2., getIconWidth ()-2, getIconHeight ());
      arc2.setArc (rect2, 18.0, 144.0, Arc2D.OPEN);
      g2D.draw (arc2);
      Polygon arrow2 = new Polygon ();
      Point2D ptMid2 = new Point2D.Double (-_arrowSize+x+getIconWidth (), y);
      // Shares the first arrow's start point but ends half an arrow size above the bottom.
      Point2D ptEnd2 = new Point2D.Double (-_arrowSize+x+getIconWidth (), y + getIconHeight () - _arrowSize/2.);
      AbstractToolLine.makeArrow (arrow2, ptMid2, ptEnd2, _arrowSize, _arrowSize);
      g2D.drawPolygon (arrow2);

      g2D.setStroke (oldStroke);
      g2D.setColor (oldColor);
   }
}
