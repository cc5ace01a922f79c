package Util.Swing;

import java.awt.datatransfer.Transferable;

import javax.swing.Icon;

/**
 * Transferable whose drag shows an icon.
 */
public interface TransferableWithIcon extends Transferable {

	/**
	 * The icon shown while the data is dragged.
	 */
	public Icon getCursor();
}
