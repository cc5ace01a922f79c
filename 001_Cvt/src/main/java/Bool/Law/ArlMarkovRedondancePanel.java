/*
 * Shows one button that runs a command to display the Markov matrix of the law last passed to
 * setLaw, but only after the entered parameters pass validation. setLaw must be called before the
 * button is used: it stores the law that the command reads and gives the button its text and
 * tooltip, which start out empty. Validation is left to subclasses. The one built in ArlLawPanel
 * passes it on to the parameters panel that matches the law.
 */
package Bool.Law;

import Bool.Cmd.CmdMarkovMatrixDisplay;
import Bool.Res.ResAralia;

import Cvt.Cmd.CmdArray;
import Cvt.Law.JParamsPanel;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

public abstract class ArlMarkovRedondancePanel extends JParamsPanel {

	/** The current logical. */
	private Logical _currentLogical;

	/** The current applied law. */
	private Law _currentLaw;

	/** Button set to display markov matrix. */
	private JButton _displayMatBtn;

	public ArlMarkovRedondancePanel(final LawManager lawmanager, final DataManager datamanager, final CmdArray cmds) {
		super(lawmanager, datamanager, cmds);
		doCreate();
	}

	private void doCreate() {
		_displayMatBtn = new JButton();
		_displayMatBtn.addActionListener(e -> {

			// If validation fails, the error is shown in a dialog and focus moves to the control
			// named by the exception. No matrix is displayed in that case.
			try {
				validateParamsEx();
			} catch (final DialogException exc) {
				CvtOptionPane.showMessageDialog(ArlMarkovRedondancePanel.this, exc.getMessage(),
				        ResCvt.getString("GLOBAL_ERROR"), JOptionPane.ERROR_MESSAGE);
				exc.getSrc().requestFocus();
				return;
			}

			// This is the law stored by the most recent setLaw call, so it is null until setLaw
			// has run.
			final Law law = _currentLaw;
			final CmdMarkovMatrixDisplay cmd = new CmdMarkovMatrixDisplay(getDataManager().getDoc(), law);
			cmd.setDisplay(true);
			cmd.firstdo();
		});
		add(_displayMatBtn, new GBC(0, 0).setFill(GridBagConstraints.NONE).setWeight(100, 0).setAnchor(GridBagConstraints.CENTER));
	}

	@Override
	public void setLaw(final Law law, final Logical log) {
		_currentLaw = law;
		_currentLogical = log;

		_displayMatBtn.setText(ResAralia.getString("DLG_LAW_ARALIA_MARKOV_DISPLAY_MAT"));
		_displayMatBtn.setToolTipText(ResAralia.getString("DLG_LAW_ARALIA_MARKOV_DISPLAY_MAT_TOOLTIP"));
	}

	@Override
	public JComponent getCtrlAt(final int i) {
		return null;
	}

	@Override
	public List<String> getCurrentParams() {
		return null;
	}

}
