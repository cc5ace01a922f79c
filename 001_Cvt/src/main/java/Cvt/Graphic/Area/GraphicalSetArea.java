package Cvt.Graphic.Area;

import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.util.List;

/**
 * {@link GraphicalSet} contenant un {@link Area} simple.
 * 
 */
public class GraphicalSetArea extends AbstractGraphicalSet
{
  Area _area;

  public GraphicalSetArea(Area initialArea)
  {
    // The Area is kept, not copied, so translate also moves the caller's Area.
    _area = initialArea;
  }
  
  public Area getArea()
  {
    return _area;
  }
  
  public void translate(double dx, double dy)
  {
    // Translates the stored Area in place.
    _area.transform(AffineTransform.getTranslateInstance(dx, dy));
  }
  
  /**
   * Retourne null, pas d'enfant dans ce cas
   * 
   */
  public List<GraphicalSet> getChildren()
  {
    return null;
  }
  
  public String toString()
  {
    return _area.toString();
  }
}
