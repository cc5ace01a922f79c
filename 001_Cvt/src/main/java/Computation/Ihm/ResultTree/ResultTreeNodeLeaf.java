/*
 * Result node that reports itself as a leaf and carries the panel for its result, which
 * getPanelToDisplay hands back for display.
 */
package Computation.Ihm.ResultTree;

import javax.swing.Icon;
import javax.swing.JComponent;

public class ResultTreeNodeLeaf extends ResultTreeNodeUser {

	private String _name;

	private JComponent _panel;

	protected ResultTreeNodeLeaf(String name,JComponent panel){
		_name = name;
		_panel = panel;
	}

	public JComponent getPanelToDisplay() {
		return _panel;
	}

	@Override
	public Icon getDisplayedIcon() {
		return null;
	}

	@Override
	public String getDisplayedName() {
		return _name;
	}
	@Override
	public boolean isLeaf() {
		return true;
	}

}
