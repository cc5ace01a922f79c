package Util.Swing;

import java.awt.Dimension;

import javax.swing.AbstractButton;

/**
 * Sizes of the buttons of the tool bars.
 */
public class ToolBarButtonUtils {

	/**
	 * 26 pixels.
	 */
	private static final int DEFAULT_HEIGHT = 26;

	private ToolBarButtonUtils() {
	}

	public static int getDefaultButtonHeight() {
		return DEFAULT_HEIGHT;
	}

	/**
	 * A square button of the default height.
	 */
	public static void configureSize(AbstractButton button) {
		setSize(button, DEFAULT_HEIGHT, DEFAULT_HEIGHT);
	}

	/**
	 * A square button around an icon of iconSize pixels.
	 */
	public static void configureSize(AbstractButton button, int iconSize) {
		// This leaves 4 pixels on each side: an icon of 16 gives a button of 24 by 24.
		setSize(button, iconSize + 8, iconSize + 8);
	}

	/**
	 * A button of that width and height.
	 */
	public static void configureSize(AbstractButton button, int width, int height) {
		setSize(button, width, height);
	}

	/**
	 * A button of the default height and half its width, for a drop-down arrow.
	 */
	public static void configureThinSize(AbstractButton button) {
		// 13 by 26 pixels, by integer division.
		setSize(button, DEFAULT_HEIGHT / 2, DEFAULT_HEIGHT);
	}

	/**
	 * Preferred, minimum and maximum are the same, so a layout can neither stretch nor shrink the
	 * button.
	 */
	private static void setSize(AbstractButton button, int width, int height) {
		final Dimension size = new Dimension(width, height);
		button.setPreferredSize(size);
		button.setMinimumSize(size);
		button.setMaximumSize(size);
	}
}
