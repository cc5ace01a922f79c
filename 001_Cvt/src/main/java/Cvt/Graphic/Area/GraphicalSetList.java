package Cvt.Graphic.Area;

import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.util.List;

/**
 * {@link GraphicalSet} contenant deux {@link Area}s ou plus : il comporte une liste d'enfants.
 * 
 */
public class GraphicalSetList extends AbstractGraphicalSet
{
  Area _area;
  List<? extends GraphicalSet> _children;
  
  public GraphicalSetList(List<? extends GraphicalSet> children)
  {
    // The list must not be empty: get(0) throws for an empty list. The first Area is cloned so
    // that add does not change the first child.
    _area = (Area)children.get(0).getArea().clone();
    for(int i = 1; i < children.size(); i++) {
      _area.add(children.get(i).getArea());
    }
    // The list is kept, not copied; later changes to it are not reflected in _area.
    _children = children;
  }
  
  
  public Area getArea()
  {
    return _area;
  }

  public void translate(double dx, double dy)
  {
    // Moves the cached union and then each child by the same amount, so both stay in line.
    _area.transform(AffineTransform.getTranslateInstance(dx, dy));
    
    for (int i = 0; i < _children.size(); i++){
      GraphicalSet graphicalSet = (GraphicalSet)_children.get(i);
      graphicalSet.translate(dx, dy);
    }
  }
  
  /**
   * Retourne la liste des &eacute;l&eacute;ments enfants (ou null si l'&eacute;l&eacute;ment ne poss&egrave;de
   * pas d'enfants).
   * <p>
   * Par d&eacute;faut, toutes les informations de la liste sont conserv&eacute;es (parent, enfant, etc.)
   * 
   */  
  public List<? extends GraphicalSet> getChildren()
  {
    return _children;
  }
  
  public String toString()
  {
    StringBuffer sb = new StringBuffer("[");
    int size = _children.size();
    for(int i = 0; i < size; i++) {
      GraphicalSet set = _children.get(i);
      sb.append(set.toString());
      if (i+1 < size) sb.append(", ");
    }
    sb.append("]");
    return sb.toString();
  }
}
