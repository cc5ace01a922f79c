package Cvt.Graphic.Area;

import Cvt.Graphic.ToolNode;

/**
 * Interface d'un &eacute;l&eacute;ment graphique de sch&eacute;ma Grif : c'est un {@link GraphicalSet},
 * ayant une r&eacute;f&eacute;rence sur un {@link ToolNode} particulier de la l'&eacute;l&eacute;ment :
 * <li> si l'&eacute;l&eacute;ment est un {@link ToolNode}, alors la r&eacute;f&eacute;rence est le {@link ToolNode} lui-m&ecirc;me
 * <li> si l'&eacute;l&eacute;ment est un {@link ToolIntercollection}, alors la r&eacute;f&eacute;rence est le {@link ToolNode} top-glue
 * <li> si l'&eacute;l&eacute;ment est un {@link ToolGroup}, alors la r&eacute;f&eacute;rence est le {@link ToolNode} du top
 * 
 * 
 */
public interface GraphicalSetWithRefNode extends GraphicalSet
{ 
  /**
   * Node from which alignment is measured: the node itself, the top of a group, or the top-glue of
   * an intercollection.
   */
  public ToolNode getRefNode();
}
