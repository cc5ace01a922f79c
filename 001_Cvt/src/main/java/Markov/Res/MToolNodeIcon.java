/*
 * Paints a round node glyph: a shaded ellipse set one pixel inside the icon bounds, with an
 * outline and the digit 1 centred in it. The flag given at construction picks the gradient and
 * outline colours. Drawing happens only for a Graphics2D context, and the colour, paint and font
 * are put back afterwards.
 */
package Markov.Res;

import Cvt.Res.Icon.CvtIcon;

import Markov.Doc.MToolNode;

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

public class MToolNodeIcon extends CvtIcon {
   /**
    * Set once in the constructor; true gives the NODE_PROBA_10 to NODE_PROBA_2 gradient with a
    * black outline, false gives NODE_PROBA_0 to white with gray.
    */
   boolean _eff = false;

   public MToolNodeIcon (boolean eff, double w, double h) {
      super (w, h);
      _eff = eff;
   }

   public void paintIcon (Component c, Graphics g, int x, int y) {
      if (g instanceof Graphics2D) {
         Graphics2D g2 = (Graphics2D) g;
         Rectangle2D rect = new Rectangle2D.Double (
               x + 1, y + 1, getIconWidth ()-2, getIconHeight ()-2);
         AntiAliasingUtility.setAA (g2, true, true);
         java.awt.Color oldColor = g2.getColor ();
         java.awt.Paint oldPaint = g2.getPaint ();
         java.awt.Font oldFont = g2.getFont ();

         // Both gradient points use minY, so the colour changes only from left to right.
         g2.setPaint (new GradientPaint (
               (int)rect.getMinX (), (int)rect.getMinY (),
               _eff ? MToolNode.NODE_PROBA_10 : MToolNode.NODE_PROBA_0,
               (int)rect.getMaxX (), (int)rect.getMinY (),
               _eff ? MToolNode.NODE_PROBA_2 : Color.WHITE));
         g2.fill ( new Ellipse2D.Double (
               rect.getMinX (), rect.getMinY (),
               rect.getWidth (), rect.getHeight ()));
         g2.setColor (_eff ? Color.black : Color.gray);
         g2.draw (new Ellipse2D.Double (
               rect.getMinX (), rect.getMinY (),
               rect.getWidth (), rect.getHeight ()));

         g2.setColor (Color.black);
         g2.setFont (FontManager.addFont (7));
         String txt = "1";
         // For a 16-pixel icon the rect is 14 wide, so a 4-pixel-wide string starts at
         // x+1+(14-4)/2 = x+6; adding the font size moves the baseline below the vertically
         // centred top.
         g2.drawString (txt, (int)(rect.getMinX ()
               + (rect.getWidth ()- g.getFontMetrics ().stringWidth (txt))/2),
               (int)(rect.getMinY ()
               + (rect.getHeight ()-g.getFontMetrics ().getHeight ())/2
               + g.getFont ().getSize ()));

         g2.setFont (oldFont);
         g2.setColor (oldColor);
         g2.setPaint (oldPaint);
      }
   }
}
