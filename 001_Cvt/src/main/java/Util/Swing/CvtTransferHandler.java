/*
 * Draws the icon of the transferable into an image and sets it as the drag image before the
 * standard drag starts.
 */
package Util.Swing;

import java.awt.Graphics;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Transfer handler whose drag shows the icon of a TransferableWithIcon.
 */
public class CvtTransferHandler extends TransferHandler {

	@Override
	public void exportAsDrag(JComponent comp, InputEvent e, int action) {
		final Transferable transferable = createTransferable(comp);
		Icon icon = null;
		if (transferable instanceof TransferableWithIcon)
			icon = ((TransferableWithIcon)transferable).getCursor();
		// BufferedImage refuses a zero width or height, so empty icons take the else branch.
		if (icon != null && icon.getIconWidth() > 0 && icon.getIconHeight() > 0) {
			final BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
			final Graphics g = image.createGraphics();
			icon.paintIcon(comp, g, 0, 0);
			g.dispose();
			setDragImage(image);
		} else
			setDragImage(null);
		super.exportAsDrag(comp, e, action);
	}
}
