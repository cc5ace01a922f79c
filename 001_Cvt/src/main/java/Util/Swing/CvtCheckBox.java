package Util.Swing;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;

/**
 * The application's check box.
 */
public class CvtCheckBox extends JCheckBox {

	public CvtCheckBox() {
		super();
	}

	public CvtCheckBox(String text) {
		super(text);
	}

	/**
	 * Sets the selection and tells the action listeners, as a click would.
	 */
	public void setSelectedWithActionPerformed(boolean selected) {
		setSelected(selected);
		// setSelected alone fires no action event; this one carries the usual action command.
		fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand()));
	}
}
