package Petri.Simul;

import Util.Swing.CvtJPanel;

import java.awt.LayoutManager;

/**
 * Base of the panels of the simulation view; refreshUI reloads their texts after a change of
 * language.
 */
@SuppressWarnings("serial")
public class PPanelSimul extends CvtJPanel {

	public PPanelSimul(LayoutManager layout) {
		super(layout);
	}

	/**
	 * Does nothing here; subclasses with texts override it.
	 */
	public void refreshUI() {
	}
}
