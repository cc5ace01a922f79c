/*
 * Tooltip whose UI is created for each instance by MultiLineImageToolTipUI; it can carry an image
 * wrapped in an ImageIcon, with a null image leaving no icon.
 */
package Cvt.Util.Swing;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JToolTip;

public class CvtMultiLineImageToolTip extends JToolTip {

	private static final String uiClassID = "ToolTipUI";

	String tipText;
	ImageIcon imageIcon;
	JComponent component;

	public CvtMultiLineImageToolTip() {
		updateUI();
	}

	public CvtMultiLineImageToolTip(Image image) {
		updateUI();
		// updateUI runs first, so the UI is created while imageIcon is still null.
		imageIcon = image == null ? null : new ImageIcon(image);
	}

	@Override
	public void updateUI() {
		setUI(MultiLineImageToolTipUI.createUI(this));
	}
}
