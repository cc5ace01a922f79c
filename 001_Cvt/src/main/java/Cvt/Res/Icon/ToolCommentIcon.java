package Cvt.Res.Icon;

import Cvt.ApplFrame;

import java.awt.Color;

/**
 * Icon for realizing a comment with an automatic font size depending on the
 * element size.
 */
public class ToolCommentIcon extends TxtIconAutoFont
{
	public ToolCommentIcon()
	{
		super("abc", ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize());

		setColor(Color.BLUE);
		// The -1 and 2 arguments are passed to the auto-font setter as they stand.
		setFont("SansSerif", -1, 2);
		setOutline(false);
		setInset(1);
	}
}
