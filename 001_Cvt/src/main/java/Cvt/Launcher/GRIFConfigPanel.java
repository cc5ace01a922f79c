/*
 * Holds the "apply for all users" checkbox that configuration panels share. Subclasses place the
 * panel returned by createConfigPanel in their own layout. After the dialog is confirmed,
 * copyFromCtrl copies the checkbox state into the public applyForAll flag.
 */
package Cvt.Launcher;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public abstract class GRIFConfigPanel extends BoxDialogEXPanel {
	private JCheckBox _applyForAllCtrl;
	public boolean	  applyForAll;
	
	protected JPanel createConfigPanel() {
		// Apply For All
		_applyForAllCtrl = new JCheckBox(ResCvt.getString("OPTION_APPLY_FOR_ALL_USER"));
		_applyForAllCtrl.setToolTipText(ResCvt.getString("OPTION_APPLY_FOR_ALL_USER_TOOLTIP"));	
		JPanel panel = new CvtJPanel();
		panel.add(_applyForAllCtrl, new GBC(0, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		return panel;
	}
	/**
	 * Always clears the box rather than showing applyForAll, so each opening starts unchecked.
	 * createConfigPanel must have run first, because it is the method that creates the checkbox.
	 */
	public void copyToCtrl() {
		// Apply for all
		_applyForAllCtrl.setSelected(false);
	}
	
	public void copyFromCtrl() throws DialogException {
		// Apply For All
		applyForAll = _applyForAllCtrl.isSelected();
	}	
}
