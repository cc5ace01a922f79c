/*
 * Tree node type that also supplies its display name, icon and tooltip.
 */
package Cvt.Arbo;

import javax.swing.tree.TreeNode;

public interface CvtTreeNode extends TreeNode, CvtTreeNodeDisplay 
{
}
