/*
 * Node for one CATargetContributionToLoss, labelled with its type description. Its values are set
 * directly, or start at zero and accumulate from ContribTreeNodeContribType children when failures
 * are split.
 */
package Petro.Computation.Ihm.ContribTree;

import Petro.Computation.CATargetContributionToLoss;

import javax.swing.Icon;

public class ContribTreeNodeContributor extends ContribTreeNode {

	private CATargetContributionToLoss _contributor;

	public ContribTreeNodeContributor(CATargetContributionToLoss contributor, double loss, double contrib) {
		super(null);
		_contributor = contributor;
		_loss = loss;
		_contrib = contrib;
	}

	public CATargetContributionToLoss getContributor(){
		return _contributor;
	}
	
	@Override
	public String getDisplayedName() {
		return _contributor.getType().getDesc();
	}

	@Override
	public Icon getDisplayedIcon() {
		return null;
	}

}
