/*
 * Renders each contribution tree row as "name (loss units  percent%)". For aggregate nodes it adds
 * an HTML tooltip listing the same figures per contribution type. Formatters and flow units come
 * from the tree's ContribTreeModel.
 */
package Petro.Computation.Ihm.ContribTree;

import Petro.Computation.CATargetContributionToLoss;

import java.awt.Component;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ContribTreeCellRenderer extends DefaultTreeCellRenderer{

	/**
	 * contrib is a fraction and is multiplied by 100 before formatting, so 0.25 is formatted as 25
	 * followed by "%)". Two spaces separate the loss from the percentage.
	 */
	private String formatLabel(ContribTreeModel model, String name, double loss, double contrib){
		StringBuffer sb = new StringBuffer();
		sb.append(name);
		sb.append(" (");
		sb.append(model.getDigitsFormater().format(loss));
		sb.append(" ");
		sb.append(model.getContrib().formatFlowUnits());
		sb.append("  ");
		sb.append(model.getPercentFormater().formatValue(contrib*100));
		sb.append("%)");

		return sb.toString();
	}
	
	private String makeLabel(ContribTreeModel model, ContribTreeNodeUser node){
		return formatLabel(model, node.getDisplayedName(), node._loss, node._contrib);
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean focus) {

		// The super call sets the default colours and the default leaf or folder icon; the icon is
		// replaced below only when the node supplies one.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, focus);
		ContribTreeModel model = (ContribTreeModel) tree.getModel();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		ContribTreeNodeUser treeNode = (ContribTreeNodeUser) node.getUserObject();
		
		setText(makeLabel(model, treeNode));
		Icon icon = treeNode.getDisplayedIcon();
		if(icon != null){
			setIcon(icon);
		}

		// Aggregate nodes (root, pages, components, contributors) get a multi-line HTML tooltip
		// with one indented line per type. Leaves such as ContribTreeNodeContribType reuse the
		// label as their tooltip.
		if(treeNode instanceof ContribTreeNode){
			ContribTreeNode contribTreeNode = (ContribTreeNode) treeNode;
			StringBuffer sb = new StringBuffer("<html>");
			sb.append(getText());
			for (Map.Entry<CATargetContributionToLoss.ContributionType, Double> entry : contribTreeNode._lossByType.entrySet()){
				Double loss = entry.getValue();
				Double contrib = contribTreeNode._contribByType.get(entry.getKey());
				assert(contrib != null);
				assert(loss != null);
				sb.append("<br/>&nbsp;&nbsp;&nbsp;&nbsp;");
				sb.append(formatLabel(model, entry.getKey().getDesc(), loss, contrib));
			}
			sb.append("</html>");
			setToolTipText(sb.toString());
		}else{
			setToolTipText(getText());
		}

		return this;
	}

}
