/*
 * Leaf under a contributor, created for each source row when failures are shown. It holds that
 * row's loss and contribution and uses the failure code as its label.
 */
package Petro.Computation.Ihm.ContribTree;

import Cvt.Arbo.CvtTreeUserObject;

import Petro.Computation.CATargetContributionToLoss;
import Petro.Util.FailureStatCode;

import java.util.Collection;

import javax.swing.Icon;

public class ContribTreeNodeContribType extends ContribTreeNodeUser {

	private CATargetContributionToLoss.ContributionType _contribType;
	private FailureStatCode _failure;
	
	public ContribTreeNodeContribType(CATargetContributionToLoss.ContributionType contribType, FailureStatCode failure, double loss, double contrib) {
		super(null);
		_contribType = contribType;
		_failure = failure;
		_loss = loss;
		_contrib = contrib;
	}

	public CATargetContributionToLoss.ContributionType getContribType(){
		return _contribType;
	}
	
	@Override
	public Collection<CvtTreeUserObject> getChilds() {
		// Null marks a leaf for makeTree and fillList.
		return null;
	}

	@Override
	public String getDisplayedName() {
		// String.valueOf yields "null" rather than throwing when there is no failure code.
		return String.valueOf(_failure);
	}

	@Override
	public Icon getDisplayedIcon() {
		return null;
	}

}
