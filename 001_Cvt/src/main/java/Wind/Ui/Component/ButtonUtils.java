/*
 * Styles a JButton to sit inline, with a transparent content area, no border, and a size chosen by
 * whether the button has text.
 */
package Wind.Ui.Component;

import Util.Swing.ToolBarButtonUtils;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.SwingConstants;

public abstract class ButtonUtils
{
	public static void configureInlineButton(JButton btn)
	{
		configureInlineButton(btn, false);
	}

	public static void configureInlineButton(JButton btn, boolean vert)
	{
		btn.setOpaque(true);
		btn.setContentAreaFilled(false);
		btn.setBorder(BorderFactory.createEmptyBorder());

		// Icon-only buttons (null or empty text) get the toolbar default size. Text buttons are
		// resized only when vert is true, with the text below the icon in a 48 by 48 box.
		if( btn.getText() == null || btn.getText().isEmpty() )
		{
			ToolBarButtonUtils.configureSize(btn);
		}
		else if( vert )
		{
			btn.setVerticalTextPosition(SwingConstants.BOTTOM);
			btn.setHorizontalTextPosition(SwingConstants.CENTER);
			ToolBarButtonUtils.configureSize(btn, 48, 48);
		}
	}
}
