package Util.Graphics;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Changement de fonte élémentaire.<P>
 * Utiliser cette classe si l'on veut libérer le GarbageCollector en recyclant les fontes.
 */
public class FontManager
{
   /**
    * Fonts are reused by size and style; the cache only grows and is never emptied.
    */
   protected static ArrayList _fonts = new ArrayList(5);
   protected static Font      _currentFont = null;

   public final static int DEFAULT_FONT_SIZE = 10;

   /**
    * Fonte actuelle gérée par l'utilitaire.
    */
   public static Font getCurrentFont()
   {
      return _currentFont;
   }

   /**
    * Ajout d'un élément de la police de taille donnée.
    * Cet élément est alors conservé et recyclé.
    */
   public static Font addFont(int fontSize)
   {
      return addFont( fontSize, Font.PLAIN );
   }

   /**
    * Ajout d'un élément de la police de taille et style donnés.
    * Cet élément est alors conservé et recyclé.
    */
   public static Font addFont(int fontSize, int style )
   {
      // Only checked when assertions are enabled; otherwise a size of zero or less is cached as it
      // is.
      assert( fontSize > 0 );
      Font font = containsFont( fontSize, style );
      if( font == null )
      {
         // Every cached font uses the "Dialog" family, so size and style are enough to identify
         // it.
         font = new Font( "Dialog", style, fontSize );
         _fonts.add( font );
      }
      // Every call, even a cache hit, changes the shared current font.
      _currentFont = font;
      return _currentFont;
   }

   /** Teste si la fonte de taille et style donnés est déjà traitée.
    * Retourne null si la fonte n'existe pas.
    */
   protected static Font containsFont(int fontSize, int style)
   {
      // Linear scan; fine while only a few size and style pairs are used.
      for( Iterator iterator = _fonts.iterator(); iterator.hasNext(); )
      {
         Font font = (Font) iterator.next();
         if( font.getSize() == fontSize && font.getStyle() == style )
         {
            return font;
         }
      }
      return null;
   }

}
