/*
 * Top group node with no name of its own; its label comes from the ResCvt string resources
 * instead.
 */
package Computation.Ihm.ResultTree;

import Cvt.Res.ResCvt;

import javax.swing.Icon;

public class ResultTreeNodeRoot extends ResultTreeNode {
	
	public ResultTreeNodeRoot() {
		super(null);
	}
	@Override
	public String getDisplayedName() {
		return ResCvt.getString("DLG_CASEANALYSIS_RESULTS_SYNTHESIS_COMPARED_TREE_ROOT");
	}
	
	@Override
	public Icon getDisplayedIcon() {
		return null;
	}

}
