/*
 * Holds nodes traversed in series with an entry and an exit node; the exit starts as the entry and
 * changes only through setOutNode, not addNext.
 */
package Petro.Util;

import Cvt.Logical.LogNode;

import java.util.ArrayList;

public class SerialSet
{
  private ArrayList<LogNode> _blocs;
  private LogNode            _inNode, _outNode;

  public SerialSet (LogNode inNode)
  {
    _blocs = new ArrayList<>();
    _inNode = inNode;
    _outNode = inNode;
  }

  /**
   * Copies endpoints and node order into a new list; the nodes themselves are shared.
   */
  public SerialSet (SerialSet set)
  {
    _blocs = new ArrayList<>();
    _inNode = set._inNode;
    _outNode = set._outNode;
    addAll(set);
  }

  public void addNext (LogNode node)
  {
    _blocs.add(node);
  }

  public void setOutNode (LogNode out)
  {
    _outNode = out;
  }

  public LogNode getInNode ()
  {
    return _inNode;
  }

  public LogNode getOutNode ()
  {
    return _outNode;
  }

  public int size ()
  {
    return _blocs.size();
  }

  /**
   * Returns the live list, so changes through it alter this set.
   */
  public ArrayList<LogNode> getNodes ()
  {
    return _blocs;
  }

  public void addAll (SerialSet set)
  {
    set.getNodes().forEach(n -> addNext(n));
  }

}
