package Util.Graphics;

import java.awt.Graphics2D;
import java.util.List;

public interface IRecupInfo
{
   /**
    *
    * @param g  Juste pour connaitre la taille du texte
    * @return  Informations à afficher, employé pour les infos bulles par exemple
    */
   public String getInfo(Graphics2D g);

   /**
    * Si jamais on veut ajouter plusieurs infos.
    *
    * @param g
    * @return
    */
   public default List<RecupInfo> getAddInfos(Graphics2D g)
   {
      // Returns null, not an empty list, when there are no extra infos; callers must check for
      // null.
      return null;
   }
}
