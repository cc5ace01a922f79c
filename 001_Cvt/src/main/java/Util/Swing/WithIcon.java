package Util.Swing;

import javax.swing.Icon;

/**
 * An object that gives its own icon.
 */
public interface WithIcon {

	public Icon getIcon();
}
