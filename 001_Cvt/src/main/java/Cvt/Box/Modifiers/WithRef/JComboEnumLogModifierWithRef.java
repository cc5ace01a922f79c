/*
 * Combo box of enum values bound to one property; while displayRef() is true it is locked and
 * shows getRefValue() in place of the property's own value.
 */
package Cvt.Box.Modifiers.WithRef;

import Cvt.Box.Modifiers.JComboEnumLogModifier;

import Util.EnumWithDesc;

public abstract class JComboEnumLogModifierWithRef extends JComboEnumLogModifier implements ILogModifierWithRef
{
	public JComboEnumLogModifierWithRef(String prop, EnumWithDesc[] values)
	{
		super(prop, values);
	}

	@Override public boolean isModifiable()
	{
		return super.isModifiable() && !displayRef();
	}

	@Override public void copyToCtrl()
	{
		super.copyToCtrl();
		if (displayRef())
		{
			setSelectedItemCvt(getRefValue());
		}
	}
}
