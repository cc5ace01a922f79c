/*
 * Copies a Graphics2D's background, color, font, paint, stroke and two antialiasing flags into an
 * object, and restoreState writes them back, so saveState must run before the changes to be
 * undone.
 */
package Util.Graphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Stroke;

/**
 * Classe permettant de sauvegarder et restaurer le Graphics2D.
 */
public class CvtGraphicsState
{
   Color backgroung;
   Color color;
   Font font;
   Paint paint;
   Stroke stroke;
   boolean pictureAntiAliasing,textAntiAliasing;

   public static CvtGraphicsState saveState(Graphics2D g)
   {
      CvtGraphicsState state=new CvtGraphicsState();
      state.backgroung=g.getBackground();
      state.color=g.getColor();
      state.font=g.getFont();
      state.paint=g.getPaint();
      state.stroke=g.getStroke();
      state.pictureAntiAliasing=RenderingHints.VALUE_ANTIALIAS_ON.equals(
         g.getRenderingHint(RenderingHints.KEY_ANTIALIASING));
      Object txtAA=g.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
      // When text antialiasing is DEFAULT, it follows the shape flag, matching setAA, which writes
      // DEFAULT when both flags are equal.
      if( RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT.equals(txtAA) )
      {
         state.textAntiAliasing=state.pictureAntiAliasing;
      }
      else
      {
         state.textAntiAliasing=RenderingHints.VALUE_TEXT_ANTIALIAS_ON.equals(txtAA);
      }
      return state;
   }

   public static void restoreState(Graphics2D g,CvtGraphicsState state)
   {
      g.setBackground(state.backgroung);
      g.setColor(state.color);
      g.setFont(state.font);
      g.setPaint(state.paint);
      g.setStroke(state.stroke);
      // Only ON/OFF survive: any shape hint other than ON is restored as OFF.
      AntiAliasingUtility.setAA(g,state.textAntiAliasing,state.pictureAntiAliasing);
   }
}
