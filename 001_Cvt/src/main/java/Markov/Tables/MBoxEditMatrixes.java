/*
 * Dialog that shows an MPanelEditMatrixes for the application, built and initialised in doCreate
 * before the classic dialog setup wraps it.
 */
package Markov.Tables;

import Cvt.Appl;

import Util.BoxDialog.BoxDialogEX;

import javax.swing.JDialog;

public class MBoxEditMatrixes extends BoxDialogEX {
    private Appl _appl;

    public MBoxEditMatrixes(JDialog parent, Appl appl) {
		super(parent);
        _appl = appl;
    }

	@Override
	protected void doCreate() {
		MPanelEditMatrixes panel = new MPanelEditMatrixes(_appl);
		panel.init();
		classicInit(panel);
    }
}
