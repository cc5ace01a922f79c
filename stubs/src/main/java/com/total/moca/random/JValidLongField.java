// Stand-in for the Monte Carlo simulator's text field for a whole number (a seed).
package com.total.moca.random;

import javax.swing.JTextField;

public class JValidLongField extends JTextField
{
	public JValidLongField(int columns)
	{
		super(columns);
	}

	/** The typed number, or 0 when the text is not one. */
	public long getLongValue()
	{
		try
		{
			return Long.parseLong(getText().trim());
		}
		catch (NumberFormatException e)
		{
			return 0L;
		}
	}
}
