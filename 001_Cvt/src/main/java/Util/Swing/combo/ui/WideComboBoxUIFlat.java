package Util.Swing.combo.ui;

import com.formdev.flatlaf.ui.FlatComboBoxUI;

import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.ComboPopup;

/**
 * FlatLaf combo box UI whose drop-down list is at least as wide as its widest item.
 */
public class WideComboBoxUIFlat extends FlatComboBoxUI {

	/**
	 * The UIManager calls this to get a new UI for each combo.
	 */
	public static ComponentUI createUI(JComponent c) {
		return new WideComboBoxUIFlat();
	}

	@Override
	protected ComboPopup createPopup() {
		return new FlatComboPopup(comboBox) {
			@Override
			protected Rectangle computePopupBounds(int px, int py, int pw, int ph) {
				// Widest item plus the scroll bar. Math.max keeps at least the width of the combo.
				final int width = list.getPreferredSize().width + scroller.getVerticalScrollBar().getPreferredSize().width;
				return super.computePopupBounds(px, py, Math.max(pw, width), ph);
			}
		};
	}
}
