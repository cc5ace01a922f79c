package Petri.Doc;

import Cvt.Graphic.Group;
import Cvt.Graphic.ToolGroup;

/**
 * Group of a Petri net page; clones stay Petri groups.
 */
public class PToolGroup extends ToolGroup {

	public PToolGroup() {
		super();
	}

	public PToolGroup(Group grp) {
		super(grp);
	}

	@Override
	public Object clone() {
		// A tool group with no group is cloned without one.
		if (_group == null) {
			return cloneWithoutGroup();
		}
		// The group is cloned, then pointed back at the new tool group after copy, so the clone
		// and its group refer to each other.
		ToolGroup clone = new PToolGroup((Group) _group.clone());
		clone.copy(this);
		clone.getGroup().setToolGroup(clone);
		return clone;
	}

	@Override
	public ToolGroup cloneWithoutGroup() {
		// A clone made this way has no group.
		ToolGroup clone = new PToolGroup();
		clone.copy(this);
		return clone;
	}
}
