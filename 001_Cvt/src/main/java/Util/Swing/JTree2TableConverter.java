package Util.Swing;

import java.util.Iterator;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

/**
 * Converts a Tree structure from {@link javax.swing.JTree} 
 * into a flat JTable by creating and filling together a
 * {@link Util.Swing.TableModelColumns}.
 * <p>
 * This class assumes that TreeNode used in a JTree is a {@link javax.swing.tree.TreeNode},
 * so calls to {@link javax.swing.tree.TreeNode#children()} works.
 */
public class JTree2TableConverter extends TreeStructure2TableConverter {

  /**
   * Redefines to ensure the user that a JTree root is set.
   */
  @Override
  public void setRoot (Object root) {
    //ensures that such TreeNode structure is used, as defined for TreeStructure2TableConverter
    if (root instanceof TreeNode) {
      // Only TreeNode roots are accepted because getChildren and getParent cast to TreeNode. A
      // null root passes silently without being set.
      super.setRoot(root);
    }
    else if (root != null){
      // Non-TreeNode roots are rejected here, so the unchecked casts below cannot fail on a root
      // set through this class.
      throw new IllegalArgumentException ("TreeNode is expected, and not "+root.getClass());
    }
  }

  /**
   * Sets a JTree as structure to be converted to a new JTable Model.
   *
   * @param tree the JTree to be converted.
   */
  public void setTree (JTree tree) {
    // Only the model's root is taken, so later changes to the JTree's model are not followed.
    setRoot (tree.getModel().getRoot());
  }

  /**
   * Sets a TreeModel to be used in order to populate a TableModelColumns.
   *
   * @param treeModel the TreeModel as a model of JTree, used for filling the table.
   */
  public void setTreeModel (TreeModel treeModel) {
    setRoot (treeModel.getRoot());
  }

  /**
   * Returns the direct children which are stored in the TreeNode structure.
   *
   * @param node the tree node from which children are queried. Must be a {@link javax.swing.tree.TreeNode}.
   * @return the Iterator instance enabling to iterate on all children.
   */
  @Override
  protected Iterator getChildren (Object node) {
    // Enumeration.asIterator requires Java 9 or later.
    return ((TreeNode) node).children().asIterator();
  }

  /**
   * Returns the parent of the node.
   *
   * @param node the tree node from which the parent is queried. Must be a {@link javax.swing.tree.TreeNode}.
   * @return the parent as a {@link javax.swing.tree.TreeNode}, or 'null' if node is the root.
   */
  @Override
  protected Object getParent (Object node) {
    return ((TreeNode) node).getParent();
  }

}
