package Cvt.Graphic.Area;

/**
 * Classe abstraite de regroupement d'un {@link Area} de saisie de sch&eacute;ma.
 * 
 */
abstract public class AbstractGraphicalSet implements GraphicalSet
{
  GraphicalSet _parent;
  
  /**
   * Retourne l'&eacute;l&eacute;ment graphique parent. {@code null} si l'&eacute;l&eacute;ment
   * n'a pas de parent.<p>
   * Par exemple, pour un groupe, l'&eacute;l&eacute;ment graphique parent contient tous les composants du groupe.
   * 
   */
  public GraphicalSet getParent()
  {
    return _parent;
  }
  
  /**
   * (re)D&eacute;finit parent.
   * 
   */
  public void setParent(GraphicalSet parent)
  {
    _parent = parent;
  }
  
  public abstract String toString();
  
  /**
   * Comparaison effectu&eacute;e sur les {@code Area}s.
   */
  public int compareTo(Object o)
  {
    // Anything that is not a GraphicalSet sorts first, because the smallest int is returned for
    // it.
    if (!(o instanceof GraphicalSet)) return Integer.MIN_VALUE;
    GraphicalSet o2 = (GraphicalSet)o;
    
    // Orders by the left x of the bounds, cut to int: x 10.7 against 10.2 gives 0, so sets less
    // than one unit apart compare as equal.
    return (int)(this.getArea().getBounds2D().getX() - o2.getArea().getBounds2D().getX());
  }
}
