/*
 * Assigns a settable parent logical to each non-null FormatLogicals and then calls its attachs,
 * unless it was built with attach false; null input returns false.
 */
package Cvt.Logical.FormatLogicals;

import Cvt.Logical.Logical;

import lombok.Getter;

public class FormatLogCompilerFixParent implements FormatLogsCompiler
{
	@Getter private Logical _parent = null;
	private boolean _attach;

	public FormatLogCompilerFixParent()
	{
		this(true);
	}
	
	public FormatLogCompilerFixParent(boolean attach)
	{
		_attach = attach;
	}

	@Override
	public boolean action(FormatLogicals value)
	{
		if (value == null) return false;
		value.setParent(_parent);
		if(_attach)
			value.attachs();
		return true;
	}
	
	public void setParent(Logical parent)
	{
		_parent = parent;
	}


}
