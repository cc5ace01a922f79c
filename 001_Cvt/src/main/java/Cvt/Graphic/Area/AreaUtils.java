package Cvt.Graphic.Area;

import java.awt.geom.Area;
import java.util.List;

/**
 * Classe contenant diverses op&eacute;rations sur des {@link Area}s.
 * 
 */
public class AreaUtils
{
  static public Area intersection(Area a1, Area a2)
  {
    // The clone keeps a1 untouched, because Area.intersect changes its receiver.
    Area clone = (Area)a1.clone();
    clone.intersect(a2);
    return clone;
    
  }
  
  
  static public Area intersection(Area a1, List<Area> areas)
  {
    // Null comes back for an empty list; the intersection is never null, so otherwise the first
    // one becomes the base.
    Area union = null;
    for(Area area: areas) {
      Area intersec = intersection(a1, area);
      if (intersec != null) {
        if (union == null) {
          union = intersec;
        } 
        else {
          // The first result is reused as the union and is changed here; it is a fresh clone, so
          // no caller Area is altered.
          union.add(intersec);
        }
      }
    }
    return union;
  }
  
  /**
   * Fait l'union des {@link Area}s contenues dans la liste.
   * 
   * @param areas liste de {@link Area}
   * 
   * @return une {@link Area}, union des aires de {@code areas}
   */
  static public Area unionOfArea(List<Area> areas)
  {
    // An empty list gives null, not an empty Area.
    if (areas.size() == 0) return null;
    Area union = (Area)areas.get(0).clone();
    // The first Area is added again onto its own clone; a union with itself leaves the result
    // unchanged.
    for(Area area: areas) {
      union.add(area);
    }
    return union;
  }
  
  /**
   * Fait l'union des {@link Area} des {@link GraphicalSet}s contenus dans la liste.
   * 
   * @param sets liste de {@link GraphicalSet}
   * 
   * @return une {@link Area}, union des aires de {@code sets}
   */
  static public Area unionOfSet(List sets)
  {
    if (sets.size() == 0) return null;
    // The list must hold only GraphicalSet elements, or the casts fail with ClassCastException.
    Area union = (Area)((GraphicalSet)sets.get(0)).getArea().clone();
    for(GraphicalSet set: (List<GraphicalSet>)sets) {
      union.add(set.getArea());
    }
    return union;
  }
  
}
