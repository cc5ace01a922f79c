/*
 * Lazily loaded tree model that mirrors LogEvt and LogGate nodes as a Swing tree. Each logical
 * node is placed under every tree node of each of its next nodes, and a node with no next node
 * sits under the root. _logToNode maps each logical object to all the tree nodes that show it, so
 * one object may appear several times. The added, modified and removed events update this mapping
 * one object at a time. modified(int) only repaints, and structureChange(int) rebuilds the tree
 * from a new root.
 */
package Tree.ArboLog;

import Cvt.Arbo.CvtDefaultMutableTreeNode;
import Cvt.Arbo.CvtTreeModelLazyLog;
import Cvt.Arbo.CvtTreeNodeDisplay;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Tree.Doc.LogEvt;
import Tree.Doc.LogGate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TLogTreeModel extends CvtTreeModelLazyLog {

  @Override
	protected int getMngType() {
    return DataManagerTypes.TREE;
  }

  /**
   * Collects the tree nodes of every next node as parents, skipping next nodes not yet in
   * _logToNode. Example: a node whose two next nodes each appear once gets two parents. With no
   * next node, the root is the only parent.
   */
  protected void addLogNode(final LogNode logNode) {
    List<LogNode> logParents= logNode.getNextNodes();
    List<CvtDefaultMutableTreeNode> parents= new ArrayList<CvtDefaultMutableTreeNode>();
    if (logParents.isEmpty()) {
      CvtDefaultMutableTreeNode rootNode= (CvtDefaultMutableTreeNode)root;
      parents.add(rootNode);
    } else {
      for (LogNode logParent : logParents) {
        List<CvtDefaultMutableTreeNode> nodesParent= _logToNode.get(logParent);
        if (nodesParent != null) {
          parents.addAll(nodesParent);
        }
      }
    }
    addUserObject(logNode, parents);
  }

  @Override
	public void added(LogEvent... evts) {
    for (LogEvent evt : evts) {
      Logical log= evt.getLogical();
      // Objects already mapped are ignored, so a repeated add event does not duplicate their tree
      // nodes.
      if (!_logToNode.containsKey(log)) {
        if (log instanceof LogEvt || log instanceof LogGate) {
          final LogNode logNode= (LogNode)log;
          addLogNode(logNode);
        } else if (log instanceof LogLink) {
          final LogLink lnk= (LogLink)log;
          final LogNode dst= lnk.getDest();
          final LogNode src= lnk.getSrc();
          // A link counts only when both ends belong to this model; its source is then placed
          // under every tree node of its destination.
          if (_dataManager.containsData(dst) && _dataManager.containsData(src)) {
            // A source currently directly under the root is taken out first, since it now has a
            // next node.
            if (wasRootChild(src)) {
              removeUserObject(src);
              List<CvtDefaultMutableTreeNode> parentsNodes = _logToNode.get(dst);
              if (parentsNodes != null) {
            	  addUserObject(src, parentsNodes);
              }
            } else {
            	List<CvtDefaultMutableTreeNode> parentsNodes = _logToNode.get(dst);
                if (parentsNodes != null) {
                	addUserObject(src, parentsNodes);
                }
            }
          }
        }
      }
    }
  }

  @Override
	public void modified(LogEvent... evts) {
    for (LogEvent evt : evts) {
      Logical log= evt.getLogical();
      if (log instanceof LogEvt || log instanceof LogGate) {
        List<CvtDefaultMutableTreeNode> nodes= _logToNode.get(log);
        if (nodes != null) {
          for (CvtDefaultMutableTreeNode node : nodes) {
            nodeChanged(node);
          }
        }
      } else if (log instanceof LogLink) {
        final LogLink lnk= (LogLink)log;
        final LogNode dst= lnk.getDest();
        final LogNode src= lnk.getSrc();
        // A changed link rebuilds its source: all its tree nodes are removed, and addLogNode works
        // out its parents again from its current next nodes.
        if (_dataManager.containsData(dst) && _dataManager.containsData(src)) {
          removeUserObject(src);
          addLogNode(src);
        }
      }
    }
  }

  @Override
	public void removed(LogEvent... evts) {
    for (LogEvent evt : evts) {
      Logical log= evt.getLogical();
      if (log instanceof LogEvt || log instanceof LogGate) {
        LogNode logNode= (LogNode)log;
        removeUserObject(logNode);

        // Children left without any other parent are moved under the root
        List<LogNode> childs= logNode.getPreviousNodes();
        for (LogNode child : childs) {
          boolean childHasNoParent;
          List<LogNode> currentChildParent= child.getNextNodes();
          // A child keeps a place only if another next node remains. More than one next node means
          // it does; none means it does not; exactly one means it does not only when that one is
          // the removed node. Example: next nodes [removed] moves the child under the root.
          int parentSize= currentChildParent.size();
          if (parentSize > 1) {
            childHasNoParent= false;
          } else {
            if (parentSize == 0) {
              childHasNoParent= true;
            } else {
              childHasNoParent= (currentChildParent.get(0) == logNode);
            }
          }
          if (_dataManager.containsData(child) && childHasNoParent) {
            CvtDefaultMutableTreeNode rootNode= (CvtDefaultMutableTreeNode)root;
        		addUserObject(child, rootNode);
          }
        }
      } else if (log instanceof LogLink) {
        final LogLink lnk= (LogLink)log;
        final LogNode dst= lnk.getDest();
        final LogNode src= lnk.getSrc();
        // A removed link rebuilds its source the same way as a changed link, so the source can
        // fall back under the root when no next node is left.
        if (_dataManager.containsData(src) && _dataManager.containsData(dst)) {
          removeUserObject(src);
          addLogNode(src);
        }
      }
    }
  }

  @Override
	public void modified(int type) {
    // Only these two data types are repainted: every tree node of each matching object gets
    // nodeChanged, and objects without tree nodes are skipped.
    if (type == 10 || type == 11) {
      Iterator it= _dataManager.iterator(type);
      while (it.hasNext()) {
        Logical log= (Logical)it.next();
        List<CvtDefaultMutableTreeNode> nodes= _logToNode.get(log);
        if (nodes == null) {
          continue;
        }

        for (CvtDefaultMutableTreeNode node : nodes) {
          nodeChanged(node);
        }
      }
    }
  }

  @Override
	public void structureChange(int type) {
    if (type == 10 || type == 11) {
      // Replaces the whole tree with a fresh root that wraps the data manager.
      setRoot(new CvtDefaultMutableTreeNode((CvtTreeNodeDisplay)_dataManager));
    }
  }
}
