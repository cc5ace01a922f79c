package ETree.Doc;

import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;

import Util.Bean.CvtBool;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of event tree nodes, linked to its neighbour columns through _previous and _next.
 */
public abstract class ELogColumn extends LogNode {

  protected ELogColumn _previous, _next;
  protected List<ELogNode> _nodes;

  /**
   * Create an empty column.
   */
  protected ELogColumn() {
    setProperty("AutoName", new CvtBool(true));
    _nodes = new ArrayList<ELogNode>();
  }

  public void insert(int index, ELogNode newNode) {
    _nodes.add(index, newNode);
    // verifyDebug runs only with assertions enabled.
    assert verifyDebug();
  }

  public void set(int index, ELogNode newNode) {
    // Setting past the end pads with nulls; for example size 2 and index 4 adds two nulls, then
    // the node at index 4.
    if (_nodes.size() <= index) {
      for (int i = _nodes.size(); i < (index); i++) {
        _nodes.add(null);
      }
      _nodes.add(newNode);
    } else {
      _nodes.set(index, newNode);
    }
    assert verifyDebug();
  }

  public boolean add(ELogNode node) {
    boolean ret = _nodes.add(node);
    assert verifyDebug();
    return ret;
  }

  // consistency check of the column, used in assertions
  public boolean verifyDebug() {
    for (ELogNode node : _nodes) {
      if (node == null) {
        return true;
      }
      if (isSuccess(node) && hasPreviousFailureNodeOnColumn(node)) {
        assert false;
        return false;
      }
    }
    return true;
  }

  // true if the link between the input event and the node is a success
  private boolean isSuccess(ELogNode node) {
    ArrayList<LogLink> inLinks = node.getInLinks();
    if (inLinks.isEmpty()) {
      return false;
    }
    ELogLink link = (ELogLink) inLinks.get(0);
    // Only the first incoming link decides; SuccessType 0 means success.
    return link.getLongProperty("SuccessType").longValue() == 0L;
  }

  // return true if another output of the input event of the node is placed before the node in this column
  private boolean hasPreviousFailureNodeOnColumn(ELogNode node) {
    int index = _nodes.lastIndexOf(node);
    // Assumes the node has at least one previous node; with none, get(0) throws.
    ELogNode prev = (ELogNode) node.getPreviousNodes().get(0);
    List<LogNode> nexts = prev.getNextNodes();
    for (LogNode next : nexts) {
      if (next == node) {
        continue;
      }
      int idx = _nodes.lastIndexOf(next);
      if (idx >= 0 && idx < index) {
        return true;
      }
    }
    return false;
  }

  public void remove(ELogNode node) {
    _nodes.remove(node);
  }

  public List<ELogNode> getNodes() {
    return _nodes;
  }

  public ELogColumn getPrevious() {
    return _previous;
  }

  public void setPrevious(ELogColumn _previous) {
    this._previous = _previous;
  }

  public ELogColumn getNext() {
    return _next;
  }

  public void setNext(ELogColumn _next) {
    this._next = _next;
  }

  protected void setConnect(ELogColumn prev, ELogColumn next) {
    assert prev != null;
    assert next != null;
    _previous = prev;
    _next = next;
  }

  // attach this column to the two adjacent columns to build new verification meshs
  protected void attach() {
    // Splices this column between its neighbours; prev and next must be set first.
    _previous.setNext(this);
    _next.setPrevious(this);
  }

}
