package Cvt.Graphic.Area;

import Cvt.Graphic.ToolNode;

/**
 * {@link GraphicalSet} contenant un {@link ToolNode}.
 * <p>
 * Voir {@link GraphicalSetToolDraw}.
 * 
 */
public class GraphicalSetToolNode extends GraphicalSetToolDraw implements GraphicalSetWithRefNode
{
  public GraphicalSetToolNode(ToolNode tn)
  {
    // Since the ToolNode is stored as a ToolDraw, the cast in getToolNode always succeeds.
    super(tn);
  }
  
  public ToolNode getToolNode()
  {
    return (ToolNode)super.getToolDraw();
  }

  public ToolNode getRefNode()
  {
    return this.getToolNode();
  }
}
