/*
 * Sets a window's icon images from the icon resource of a key at 16, 32 and 48 pixels, so that the
 * platform can pick the size it needs.
 */
package Cvt.Util.Swing;

import Cvt.Res.ResIcon;

import java.awt.Image;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * Icon of the windows.
 */
public class WindowIconUtils {

	private static final int[] SIZES = { 16, 32, 48 };

	private WindowIconUtils() {
	}

	/**
	 * Gives the window the icon of the key, in several sizes.
	 */
	public static void setIcon(Window window, String iconKey) {
		if (window == null)
			return;
		final List<Image> images = new ArrayList<>();
		for (int size : SIZES) {
			final Icon icon = ResIcon.getIcon(iconKey, size);
			// Sizes with no icon or an empty one are skipped. If none remains, the window keeps
			// its current icon.
			if (icon == null || icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0)
				continue;
			// setIconImages takes images, so each icon is painted into an ARGB image, which keeps
			// its transparency.
			final BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
			icon.paintIcon(window, image.getGraphics(), 0, 0);
			images.add(image);
		}
		if (!images.isEmpty())
			window.setIconImages(images);
	}
}
