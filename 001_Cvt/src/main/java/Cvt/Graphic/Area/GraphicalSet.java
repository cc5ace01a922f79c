package Cvt.Graphic.Area;

import java.awt.geom.Area;
import java.util.List;

/**
 * Interface d'un &eacute;l&eacute;ment graphique de sch&eacute;ma Grif : il
 * contient un {@link Area} (&eacute;ventuellement, une union d'{@code Area}).
 * <p>
 * Cette interface facilite l'alignement &agrave; l'aimant sur les nodes/boucles :
 * si un node/boucle fait partie d'un {@code Groupe}, alors l'alignement
 * &agrave; l'aimant se fera &agrave; partir du {@code Group} et non plus &agrave; partir du {@code ToolNode}/
 * {@code ToolLoop} lui-m&ecirc;me.
 * <p>
 * Les &eacute;l&eacute;ments g&eacute;r&eacute;s par cette interface sont les ToolIntercollection, ToolDraw 
 * et les ToolGroup.
 * 
 */
public interface GraphicalSet extends Comparable
{
  /**
   * Retourne l'aire de l'&eacute;l&eacute;ment graphique (ou l'union des aires des composants de l'&eacute;l&eacute;ment).
   */
  Area getArea();
  
  /**
   * Moves the element by dx, dy; implementations move the stored Area too, so the alignment shape
   * stays matched to the drawing.
   */
  public abstract void translate(double dx, double dy);
  
  /**
   * Retourne l'&eacute;l&eacute;ment graphique parent. Null si l'&eacute;l&eacute;ment n'a pas de parent
   * On ne peut avoir une relation parent-enfant qu'avec les ToolGroup :
   * <li> l'&eacute;l&eacute;ment parent correspond &agrave; un ToolGroup
   * <li> la liste d'&eacute;l&eacute;ment enfant est une liste composants du ToolGroup
   * 
   */
  GraphicalSet getParent();
  
  /**
   * (re)D&eacute;finit parent.
   * 
   */
  public void setParent(GraphicalSet parent);
  
  /**
   * Retourne la liste des &eacute;l&eacute;ments enfants (ou null si l'&eacute;l&eacute;ment ne poss&egrave;de
   * pas d'enfants).<p>
   * 
   * @return {@code List<GraphicalSet>}
   * 
   */
  List<? extends GraphicalSet> getChildren();
  
}
