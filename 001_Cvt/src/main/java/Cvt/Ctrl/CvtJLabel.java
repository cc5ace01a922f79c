/*
 * Label that paints its text light gray when disabled and, when re-enabled, restores the default
 * panel foreground captured once at class load.
 */
package Cvt.Ctrl;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CvtJLabel extends JLabel
{
	public CvtJLabel(String text) {super(text);}
	
	public CvtJLabel(Icon icon) {super(icon);}

	/** {@inheritDoc} */
	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		if (enabled)
			setForeground(FOREGROUNG);
		else
			setForeground(Color.LIGHT_GRAY);
	}
	private static Color FOREGROUNG = new JPanel().getForeground();
}
