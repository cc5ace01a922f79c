/*
 * Text area bound to one property which, while displayRef() is true, shows the referenced value as
 * its text and cannot be modified.
 */
package Cvt.Box.Modifiers.WithRef;

import Cvt.Box.Modifiers.JTALogModifier;

import Util.Exception.DialogException;

public abstract class JTALogModifierWithRef extends JTALogModifier implements ILogModifierWithRef
{
	public JTALogModifierWithRef(String prop)
	{
		super(prop);
	}

	public JTALogModifierWithRef(String prop, String toolTipKey)
	{
		super(prop, toolTipKey);
	}

	public JTALogModifierWithRef(String prop, int nbRows)
	{
		super(prop, nbRows);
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
			// getRefValue() must return a String here, or the cast throws ClassCastException.
			setText( (String) getRefValue());
		}
	}

	/**
	 * Writing back only when modifiable keeps the referenced text that copyToCtrl put in the
	 * control from being stored into the property.
	 */
	@Override public void copyFromCtrl() throws DialogException
	{
		if (isModifiable())
		{
			super.copyFromCtrl();
		}
	}
}
