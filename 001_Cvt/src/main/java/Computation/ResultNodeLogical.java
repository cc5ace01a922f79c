/*
 * Represents a leaf in the result tree that is tied to one target. Its displayed name is the
 * target's user-friendly export, and its path value is the target itself. It has no children.
 */
package Computation;

import Computation.Case.CAResultNode;
import Computation.Case.CAResultNodeTree;
import Computation.Case.CATarget;

import java.util.ArrayList;
import java.util.List;

/** Cette classe associe une chronique avec un noeud du resultat. */
public class ResultNodeLogical extends CAResultNodeTree {
  private CATarget _logTgt;

  public ResultNodeLogical(CAResultNode parent, CATarget trans) {
    super(parent);
    _logTgt = trans;
  }

  @Override
  public String getDisplayedName() {
    return _logTgt.getUserFriendlyExport();
  }

  @Override
  public Object getPathValue() {
    return _logTgt;
  }

  @Override
  public List<CAResultNode> getSubNode() {
    // A new empty list is returned on each call, so this node is always a leaf.
    return new ArrayList<>();
  }
}
