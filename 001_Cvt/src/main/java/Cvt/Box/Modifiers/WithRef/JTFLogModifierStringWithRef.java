/*
 * Text field bound to one string property which, while displayRef() is true, shows the referenced
 * string and refuses edits.
 */
package Cvt.Box.Modifiers.WithRef;

import Cvt.Box.Modifiers.JTFLogModifierString;

import Util.Exception.DialogException;

public abstract class JTFLogModifierStringWithRef extends JTFLogModifierString implements ILogModifierWithRef
{
	public JTFLogModifierStringWithRef(String prop)
	{
		super(prop);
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
			setText( (String) getRefValue());
		}
	}

	@Override public void copyFromCtrl() throws DialogException
	{
		// Skipped while a reference is shown, so the displayed reference text never overwrites the
		// property.
		if (isModifiable())
		{
			super.copyFromCtrl();
		}
	}
}
