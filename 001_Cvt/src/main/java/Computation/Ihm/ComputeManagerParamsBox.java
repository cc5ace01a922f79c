/*
 * Provides the compute settings page of the options dialog: a CPU-count combo box and four
 * checkboxes. doCreate builds the controls, copyToCtrl loads the "Compute" option values into
 * them, and copyFromCtrl writes their state back to the application options. doCreate must run
 * before either copy method, since both use the controls it creates.
 */
package Computation.Ihm;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public class ComputeManagerParamsBox extends BoxDialogEXPanel {
	
	private JComboBox<Integer> _nbCPUAllowedCtrl;
	private JCheckBox _alwaisVisibleCtrl;
	private JCheckBox _hideOnFinishCtrl;
	private JCheckBox _useDefaultCACtrl;
	private JCheckBox _autoOpenResultsCtrl;

	@Override
	public void doCreate() {

		JLabel nbCPUAllowedLbl = new JLabel(ResCvt.getString("DLG_COMPUTE_CPU_ALLOWED"));
		nbCPUAllowedLbl.setToolTipText(ResCvt.getString("DLG_COMPUTE_CPU_ALLOWED_TOOLTIP"));
		// The combo box offers the values 1 through the machine maximum; for example, a maximum of
		// 4 gives the items 1, 2, 3 and 4.
		int maxAllowed = Appl.getAppl().getMaxCPUNb();
		Integer[] items = new Integer[maxAllowed];
		for (int i = 0; i < maxAllowed; i++) 
			items[i] = (i+1);
		
		_nbCPUAllowedCtrl = new JComboBox<>(items);
		_nbCPUAllowedCtrl.setToolTipText(ResCvt.getString("DLG_COMPUTE_CPU_ALLOWED_TOOLTIP"));

		_alwaisVisibleCtrl = new JCheckBox(ResCvt.getString("DLG_COMPUTE_ALWAIS_VISIBLE"));
		_alwaisVisibleCtrl.setToolTipText(ResCvt.getString("DLG_COMPUTE_ALWAIS_VISIBLE_TOOLTIP"));
		
		_hideOnFinishCtrl = new JCheckBox(ResCvt.getString("DLG_COMPUTE_HIDE_ON_FINISH"));
		_hideOnFinishCtrl.setToolTipText(ResCvt.getString("DLG_COMPUTE_HIDE_ON_FINISH_TOOLTIP"));

		_useDefaultCACtrl = new JCheckBox(ResCvt.getString("DLG_COMPUTE_USE_DEFAULT_CA"));
		_useDefaultCACtrl.setToolTipText(ResCvt.getString("DLG_COMPUTE_USE_DEFAULT_CA_TOOLTIP"));

		_autoOpenResultsCtrl = new JCheckBox(ResCvt.getString("DLG_COMPUTE_AUTO_OPEN_RESULTS"));
		_autoOpenResultsCtrl.setToolTipText(ResCvt.getString("DLG_COMPUTE_AUTO_OPEN_RESULTS_TOOLTIP"));

		// y advances once per row: the label and the combo box share row 0, and each checkbox
		// spans both columns on its own row.
		int y= 0;
		add(   nbCPUAllowedLbl,
	            new GBC(0, y).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(5));
		add(   _nbCPUAllowedCtrl,
	            new GBC(1, y++).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setWeight(100, 0).setInsets(5));

		add(	_alwaisVisibleCtrl,
				new GBC(0, y++,2,1).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setWeight(100, 0).setInsets(5));

		add(	_hideOnFinishCtrl,
				new GBC(0, y++,2,1).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setWeight(100, 0).setInsets(5));
		
		add(	_useDefaultCACtrl,
				new GBC(0, y++,2,1).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setWeight(100, 0).setInsets(5));

		add(	_autoOpenResultsCtrl,
				new GBC(0, y++,2,1).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setWeight(100, 0).setInsets(5));

	}

	
	@Override
	public void copyToCtrl() {
		OptionsTools options = Appl.getAppl().getApplOptions();
		int nbCPUAllowed   = options.getIntProperty("Compute", "CPUAllowed");
		boolean autoOpenResults = options.isProperty("Compute", "AutoOpenResults");
		boolean useDefaultCA = options.isProperty("Compute", "UseDefaultCA");
		boolean alwaisVisible = options.isProperty("Compute", "AlwaisVisible");
		boolean hideOnFinish = options.isProperty("Compute", "HideOnFinish");
		// The stored value is capped at the machine maximum so that it still matches an item; for
		// example, stored 8 with a maximum of 4 selects 4.
		int selected  = Math.min(Appl.getAppl().getMaxCPUNb(), nbCPUAllowed);

		// The int is boxed to an Integer, which equals the matching combo item, so that item
		// becomes selected.
		_nbCPUAllowedCtrl.setSelectedItem(selected);
		
		_autoOpenResultsCtrl.setSelected(autoOpenResults);
		_useDefaultCACtrl.setSelected(useDefaultCA);
		_alwaisVisibleCtrl.setSelected(alwaisVisible);
		_hideOnFinishCtrl.setSelected(hideOnFinish);
	}

	
	
	@Override
	public void copyFromCtrl() throws DialogException {
		// The selected item is unboxed from the Integer values built in doCreate.
		int nbCPUAllowed   = (Integer)_nbCPUAllowedCtrl.getSelectedItem();
		boolean autoOpenResults = _autoOpenResultsCtrl.isSelected();
		boolean useDefaultCA = _useDefaultCACtrl.isSelected();
		boolean alwaisVisible = _alwaisVisibleCtrl.isSelected();
		boolean hideOnFinish = _hideOnFinishCtrl.isSelected();

		OptionsTools options = Appl.getAppl().getApplOptions();
		// Every value is written as a boxed object under the same "Compute" section and keys that
		// copyToCtrl reads.
		options.setProperty("Compute", "CPUAllowed", new Integer(nbCPUAllowed));
		options.setProperty("Compute", "AutoOpenResults", new Boolean(autoOpenResults));
		options.setProperty("Compute", "UseDefaultCA", new Boolean(useDefaultCA));
		options.setProperty("Compute", "AlwaisVisible", new Boolean(alwaisVisible));
		options.setProperty("Compute", "HideOnFinish", new Boolean(hideOnFinish));
	}
	
	@Override
	public void onCancel() {}

}
