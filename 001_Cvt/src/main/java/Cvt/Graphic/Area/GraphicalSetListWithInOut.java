package Cvt.Graphic.Area;

import Cvt.Graphic.ToolNode;

import java.util.List;

/**
 * {@link GraphicalSet} contenant deux ou plus {@link Area}s ou plus : il comporte une liste d'enfants,
 * ainsi que les noeuds d'entr&eacute;es et de sorties.
 * 
 */
public class GraphicalSetListWithInOut extends GraphicalSetList
{
  /**
   * Either node may be null; toString prints "null" for it.
   */
  ToolNode _inNode, _outNode;
  
  public GraphicalSetListWithInOut(List<? extends GraphicalSet> children, ToolNode in, ToolNode out)
  {
    super(children);
    _inNode = in;
    _outNode = out;    
  }
  
  public ToolNode getInNode()
  {
    return _inNode;
  }
  
  public void setInNode(ToolNode node)
  {
    _inNode = node;
  }
  
  public ToolNode getOutNode()
  {
    return _outNode;
  }
  
  public void setOutNode(ToolNode node)
  {
    _outNode = node;
  }
  
  public String toString()
  {
    StringBuffer sb = new StringBuffer("[");
    sb.append("(");
    // Gives "[(in, out) -   [child, ...]]".
    sb.append(_inNode == null ? "null" : _inNode.getDisplayedName());
    sb.append(", ");
    sb.append(_outNode == null ? "null" : _outNode.getDisplayedName()); 
    sb.append(") -   ");
    sb.append(super.toString());
    sb.append("]");
    return sb.toString();
  }
}
