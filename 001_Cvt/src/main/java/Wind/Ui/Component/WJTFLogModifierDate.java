/*
 * Date field modifier whose default date is the model start date of the edited logical's document,
 * or null when no logical is set. The document must be a WDoc or the cast fails.
 */
package Wind.Ui.Component;

import Cvt.Box.Modifiers.JTFLogModifierDate;

import Wind.Doc.WDoc;

import java.time.LocalDate;

public class WJTFLogModifierDate extends JTFLogModifierDate
{
	public WJTFLogModifierDate(String prop)
	{
		super(prop);
	}

	@Override
	protected LocalDate getDefaultDate()
	{
		if( _log == null )
			return null;

		return ((WDoc) _log.getDoc()).getModelStartDate();
	}
}
