/*
 * Table cell renderer that turns a tree node or any other value into one line of text. A
 * CvtDefaultMutableTreeNode is unwrapped to its user object first. The text is the file name for a
 * TreeManager, the name plus the gate logic for a LogGate, the displayed name for other
 * displayable values, and String.valueOf otherwise.
 */
package Tree.ArboLog;

import Bool.Doc.GateType;

import Cvt.Arbo.CvtDefaultMutableTreeNode;
import Cvt.Arbo.CvtTreeNodeDisplay;

import Tree.Doc.LogGate;
import Tree.Doc.TreeManager;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class TLogTreeTableCellRenderer extends DefaultTableCellRenderer
		implements TableCellRenderer {
	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object treeNode, boolean isSelected, boolean hasFocus, int row,
			int column) {
		Object node;
		if (treeNode instanceof CvtDefaultMutableTreeNode) {
			node = ((CvtDefaultMutableTreeNode) treeNode).getUserObject();
		} else {
			node = treeNode;
		}

		String text;

		if (node instanceof TreeManager) {
			text = ((TreeManager) node).getDoc().getFileName();
		} else if (node instanceof LogGate) {
			LogGate gate = (LogGate) node;
			GateType gateLogic = gate.getGateType();
			StringBuilder txt = new StringBuilder();
			txt.append(gate.getDisplayedName());
			txt.append(" (");
			// A KOFN gate shows K and its previous-node count, e.g. gate G with K 2 and three
			// previous nodes gives "G (2/3)".
			if (gateLogic == GateType.KOFN) {
				txt.append(gate.getK());
				txt.append("/");
				txt.append(gate.getCountPrev());
			} else {
				txt.append(gateLogic.getBaseName());
			}
			txt.append(")");
			text = txt.toString();
		} else if (node instanceof CvtTreeNodeDisplay) {
			CvtTreeNodeDisplay nodeData = (CvtTreeNodeDisplay)node;
			text = nodeData.getDisplayedName();
		} else if (treeNode instanceof CvtTreeNodeDisplay) {
			CvtTreeNodeDisplay nodeData = (CvtTreeNodeDisplay)treeNode;
			text = nodeData.getDisplayedName();
		} else {
			text = String.valueOf(node);
		}

		setText(text);
		return this;
	}
}
