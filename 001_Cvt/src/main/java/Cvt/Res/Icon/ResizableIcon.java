package Cvt.Res.Icon;

import javax.swing.Icon;

/**
 * An icon whose size can be changed after construction.
 */
public interface ResizableIcon extends Icon
{
	/**
	 * Set the icon width.
	 */
	void setIconWidth(int w);

	/**
	 * Set the icon height.
	 */
	void setIconHeight(int h);
}
