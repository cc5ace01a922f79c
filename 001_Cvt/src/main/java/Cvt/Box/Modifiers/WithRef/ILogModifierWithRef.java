package Cvt.Box.Modifiers.WithRef;

import Cvt.Box.Modifiers.ILogModifierBoxOneProp;

/**
 * A modifier bound to one property that can show a referenced value in place of its own; while it
 * does, the control is read-only.
 */
public interface ILogModifierWithRef extends ILogModifierBoxOneProp
{
	/**
	 * True if the control display the referenced value.
	 */
	boolean displayRef();

	/**
	 * @return The value if a reference was given.
	 */
	Object getRefValue();

	/**
	 * @return The current value of property.
	 */
	@Override default Object getLogValue()
	{
		// Always reads the logical's own property, even while the control shows the referenced
		// value.
		return getLogical().getProperty(getProperty());
	}
}
