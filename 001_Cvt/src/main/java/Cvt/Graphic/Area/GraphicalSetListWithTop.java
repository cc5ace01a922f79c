package Cvt.Graphic.Area;

import Cvt.Graphic.ToolNode;

import java.util.List;

/**
 * {@link GraphicalSet} contenant deux ou plus {@link Area}s ou plus : il comporte une liste d'enfants,
 * ainsi qu'un top pour indiquer la position.
 * 
 */
public class GraphicalSetListWithTop extends GraphicalSetList implements GraphicalSetWithRefNode
{
  private ToolNode _top;
  
  public GraphicalSetListWithTop(ToolNode top, List<? extends GraphicalSet> children)
  {
    super(children);
    // Top may be set even though it is not among the children; it only serves as the reference
    // node.
    _top = top;
  }
  
  public ToolNode getTop()
  {
    return _top;
  }

  /**
   * Alignment refers to the top node of the group.
   */
  public ToolNode getRefNode()
  {
    return this.getTop();
  }
}
