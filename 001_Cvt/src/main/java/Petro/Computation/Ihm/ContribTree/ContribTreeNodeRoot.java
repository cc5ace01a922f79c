/*
 * Synthetic root labelled "Systems", hidden in the tree but exported as the first table row.
 */
package Petro.Computation.Ihm.ContribTree;

import javax.swing.Icon;

public class ContribTreeNodeRoot extends ContribTreeNode {

	public ContribTreeNodeRoot() {
		super(null);
	}

	@Override
	public String getDisplayedName() {
		return "Systems";
	}

	@Override
	public Icon getDisplayedIcon() {
		return null;
	}

}
