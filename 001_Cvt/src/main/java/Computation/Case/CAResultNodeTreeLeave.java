/*
 * A fixed tree leaf: it stores a display name and path value given at construction and returns an
 * empty child list, so it always reports as a leaf with no children allowed.
 */
package Computation.Case;

import java.util.ArrayList;
import java.util.List;

public class CAResultNodeTreeLeave extends CAResultNodeTree {
	private String _name;
	private Object _valuePath;
	public CAResultNodeTreeLeave(String name, CAResultNode parent, Object valuePath) {
		super(parent);
		_name = name;
		_valuePath = valuePath;
	}

	@Override
	public String getDisplayedName() {
		return _name;
	}

	@Override
	public Object getPathValue() {
		return _valuePath;
	}

	@Override
	public List<CAResultNode> getSubNode() {
		return new ArrayList<CAResultNode>();
	}

}
