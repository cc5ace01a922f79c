/*
 * Adjusts the inherited print-properties panel for SIL reports: once the parent has filled its
 * controls, it hides the border option and fixes a 400 by 500 preferred size.
 */
package SIL.Export.Pdf2;

import Cvt.Export.Box.BoxSelectPrintPropertiesPanel;

import java.awt.Dimension;

/**
 * BoxSelectPrintPropertiesPanel for SIL reports
 *
 */
public class SBoxSelectPrintPropertiesPanel extends BoxSelectPrintPropertiesPanel {

	@Override
	public void copyToCtrl() {
		super.copyToCtrl();
		_displayBorderCtrl.setVisible(false);
		setPreferredSize(new Dimension(400,500));
	}	
}
