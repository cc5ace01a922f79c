/*
 * Combo box of the pages held by CentralizedPages; on each change event from that source it
 * refreshes its selected item and repaints.
 */
package Cvt.Util.Swing;

import Cvt.CentralizedPages;
import Cvt.Graphic.Page;

import Util.Swing.combo.CvtComboBox;

import java.awt.Dimension;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JComboPages extends CvtComboBox<Page> implements ChangeListener {

	public JComboPages(CentralizedPages data) {
		super(data);
		setFocusable(false);
		data.addChangeListener(this);
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension dim = super.getPreferredSize();
		// Fixes the preferred width at 100 pixels whatever the item lengths, and keeps the
		// computed height.
		dim.width = 100;
		return dim;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		selectedItemChanged();
		repaint();
	}

}
