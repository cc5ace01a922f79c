package Util.Graphics;

import Util.Appl.Option.OptionsToolsInterface;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

public abstract class AntiAliasingUtility
{
   // -------------------------------------------------------------------------
   /**
    * <code>setAA</code>
    * Methode qui positionne le lissage.
    * @param g2d Graphics2D : objet graphique sur lequel agir
    * @param text boolean : actif ou non
    * @param graph boolean : actif ou non
    */
   public static void setAA(Graphics2D g2d, boolean text, boolean graph)
   {
      /*
       * cas ou text et graph sont actifs ou desactifs ensemble => il faut tout positionner
       */
      if( text==graph )
      {
         // si text et graph sont a true => il faut tout positioner a actif
         // si text et graph sont a false => il faut tout positioner a non actif
         g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
            RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
         g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            (graph?RenderingHints.VALUE_ANTIALIAS_ON:RenderingHints.VALUE_ANTIALIAS_OFF));
      }

      /*
       * cas ou text et graph ne sont pas positionn  a la meme valeur => il faut gerer independamment
       */
      if( !text&&graph )
      { // Si text est a faux et si graph est a vrai => gere independamment
         g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
         g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
      }

      /*
       * Si text est a vrai et si graph est a faux => gere independamment
       */
      if( text&&!graph )
      {
         g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);
         g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      }
   }// fin methode setAA

   // ==========================================================================
   // METHODE setAA
   // ==========================================================================
   /**
    * Methode qui positionne le lissage depuis la configuration dans les options.
    * @param g Graphics2D : objet graphique sur lequel agir
    * @param opts OptionsToolsInterface  : options contenant les valeurs Display/Aatext et Display/Aagraph
    */
   public static void setAA(Graphics2D g, OptionsToolsInterface opts)
   {
      // Both options must be present and Boolean; a missing value throws NullPointerException on
      // unboxing.
      Boolean aatext=(Boolean)opts.getProperty("Display","Aatext");
      Boolean aagraph=(Boolean)opts.getProperty("Display","Aagraph");
      setAA(g,aatext.booleanValue(),aagraph.booleanValue());
   }
}
