package Cvt.Util.Templates.Tree;

import Cvt.Arbo.CvtTreeCellRenderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Shows the name and icon of the template nodes; a node that is not in sync with its file is
 * greyed.
 */
public class TemplateTreeCellRenderer extends CvtTreeCellRenderer
{
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
			int row, boolean hasFocus)
	{
		// Both a DefaultMutableTreeNode wrapping the template node and the template node itself
		// are accepted.
		Object userObject = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : value;
		if (!(userObject instanceof TemplateTreeNode))
		{
			return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		}
		TemplateTreeNode node = (TemplateTreeNode) userObject;
		// The displayed name is passed in place of the node, so the superclass renders that name.
		Component comp = super.getTreeCellRendererComponent(tree, node.getDisplayedName(), sel, expanded, leaf, row, hasFocus);
		// A node without its own icon keeps the icon the superclass chose.
		if (node.getDisplayedIcon() != null)
		{
			setIcon(node.getDisplayedIcon());
		}
		if (!node.isSync())
		{
			// The grey is set after the superclass call, so it overrides the colour chosen there.
			setForeground(Color.GRAY);
		}
		return comp;
	}
}
