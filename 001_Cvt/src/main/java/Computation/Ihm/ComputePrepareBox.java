/*
 * Dialog that hosts a ComputePreparePanel, builds it from the application frame and a
 * ComputePreparePanelAction, enlarges it to 1100x600 and replaces the OK button with a "run"
 * button.
 */
package Computation.Ihm;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Res.ResCvt;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JFrame;

public class ComputePrepareBox extends DefaultBoxDialogEx
{
	public ComputePrepareBox(Appl appl, ComputePreparePanelAction action)
	{
		this(appl.getFrame(), new ComputePreparePanel(appl,action));
	}
	public ComputePrepareBox(JFrame parent, BoxDialogEXPanel panel) {
		super(parent, panel);
		
		// Taille par defaut agrandie.
		panel.setPreferredSize(new Dimension(1100,600));
		setTitle(ResCvt.getString("DLG_COMPUTE_PREPARE_TITLE"));
		
	}
	
	@Override
	protected JButton createButtonOK() {
		JButton run = new JButton(ResCvt.getString("DLG_COMPUTE_PREPARE_RUN"));
		run.setToolTipText(ResCvt.getString("DLG_COMPUTE_PREPARE_RUN_TOOLTIP"));
		// The run button keeps the "OK" action command and this dialog as listener, so pressing it
		// goes through the same validation path as a standard OK button.
		run.setActionCommand("OK");
		run.addActionListener(this);
		run.setDefaultCapable(true);
		return run;
	}
	@Override
	public String getJavaHelpID() {
			return "calculs.PreparationCompute";
	}

}
