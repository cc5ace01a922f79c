/*
 * Generic combo box bound to one property; while displayRef() is true it is not modifiable and
 * shows getRefValue() over the value loaded by the parent.
 */
package Cvt.Box.Modifiers.WithRef;

import Cvt.Box.Modifiers.JComboLogModifier;

public abstract class JComboLogModifierWithRef<T> extends JComboLogModifier<T> implements ILogModifierWithRef
{
	public JComboLogModifierWithRef(String prop, T[] values)
	{
		super(prop, values);
	}

	@Override public void copyToCtrl()
	{
		super.copyToCtrl();
		if (displayRef())
		{
			setSelectedItemCvt(getRefValue());
		}
	}

	@Override public boolean isModifiable()
	{
		return super.isModifiable() && !displayRef();
	}
}
