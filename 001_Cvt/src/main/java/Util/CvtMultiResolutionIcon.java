package Util;

import javax.swing.ImageIcon;

/**
 * Icon of a multi-resolution image: it has the base size of the image, and painting picks the
 * variant that fits the scale of the screen.
 */
public class CvtMultiResolutionIcon extends ImageIcon
{
	public CvtMultiResolutionIcon(CvtMultiResolutionImage image)
	{
		// ImageIcon takes its width and height from the image, that is from its base variant.
		super(image);
	}
}
