/*
 * Base dialog for batch definitions. Subclasses build the content in doCreateBatch, after which
 * the OK button is relabelled as the launch action. A Save button is added between OK and Cancel.
 * It validates through copyFromCtrl and closes with a positive response and isSave() true.
 * copyToCtrl resets the flag each time the controls are filled, and only Save sets it, so any
 * other close leaves it false.
 */
package Computation.Batch;

import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

public abstract class BatchBox extends BoxDialogEX {
	private boolean _isSave;

	public BatchBox(Window parent) {
		super(parent);
	}

	public boolean isSave() {
		return _isSave;
	}

	@Override
	protected void copyToCtrl() {
		super.copyToCtrl();
		_isSave = false;
	}

	@Override
	protected final void doCreate() {
		doCreateBatch();
		_buttonOK.setText(ResCvt.getString("DLG_BATCH_LAUNCH"));
		_buttonOK.setToolTipText(ResCvt.getString("DLG_BATCH_LAUNCH_TOOLTIP"));
	}

	protected abstract void doCreateBatch();

	@Override
	protected void addButtons() {
		_buttons = new JPanel();
		_buttons.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		createButtons(true, true, true);
		// A single row of four equal cells, in the order launch, save, cancel, help.
		_buttons.setLayout(new GridLayout(1, 4));
		JButton saveBtn = new JButton(ResCvt.getString("GLOBAL_SAVE"));
		saveBtn.setToolTipText(ResCvt.getString("DLG_BATCH_SAVE_BTN_TOOLTIP"));
		saveBtn.addActionListener(e -> {
			try {
				// If validation throws, the dialog stays open and shows the error, and neither the
				// response nor the save flag changes.
				copyFromCtrl();
				_response = true;
				_isSave = true;
				onClosing();
				setVisible(false);
			} catch (DialogException exc) {
				displayDialogException(exc);
			}
		});

		resizeButton(saveBtn);

		_buttons.add(_buttonOK);
		_buttons.add(saveBtn);
		_buttons.add(_buttonCANCEL);
		_buttons.add(_buttonHELP);
		if (_buttons.getComponentCount() != 0)
			_root.add(_buttons, BorderLayout.SOUTH);

		// The default button is set on the enclosing root pane, so Enter triggers launch.
		JRootPane trueRoot = SwingUtilities.getRootPane(_root);
		if (trueRoot != null && _buttonOK != null)
			trueRoot.setDefaultButton(_buttonOK);
	}

	@Override
	public abstract String getJavaHelpID();
}
