/*
 * Edit dialog of a system that adds a multi-selection list of SIFs, a configuration combo box and
 * a manual expression field to the base name, ID and description panel. copyToCtrl selects the
 * system's current SIFs among all SIFs of the manager and shows _config and _configManual, which
 * the caller sets beforehand. copyFromCtrl writes the choices back into the public fields for the
 * caller to read.
 */
package SIL.Ihm;

import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import SIL.Doc.SLogSys;
import SIL.Res.ResSIL;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.GridLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Edit dialog of a system of SIFs: name, ID, description, the SIFs of the system and how they are
 * combined (serial, parallel, or a manual expression). Values go in and out through the public
 * fields.
 */
public class SBoxEditSLogSys extends BoxEditLogNameIDDesc {

	public SLogSys.Config _config;
	public String _configManual;
	public List<Logical> _logicals;

	private JComboBox<SLogSys.Config> _ctrlConfig;
	private CvtJTextField _ctrlConfigManual;
	private JList<Logical> _ctrlSifs;

	static public SBoxEditSLogSys create(Window win) {
		return new SBoxEditSLogSys(win);
	}

	protected SBoxEditSLogSys(Window parent) {
		super(parent);
	}

	@Override
	protected JComponent createPanel() {
		JComponent nameID = createNameIDPanel(new GridLayout(2, 2));
		_ctrlConfig = new JComboBox<>(SLogSys.Config.values());
		_ctrlConfigManual = new CvtJTextField();
		// Keeps the manual expression editable only while Manual is the chosen configuration.
		_ctrlConfig.addActionListener(e -> _ctrlConfigManual.setEnabled(_ctrlConfig.getSelectedItem() == SLogSys.Config.Manual));
		_ctrlSifs = new JList<>();
		_ctrlSifs.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		CvtJPanel panel = new CvtJPanel();
		// y is the grid row: the postfix increment moves on after a row's last cell, so each label
		// and its control share a row.
		int y = 0;
		panel.add(nameID, new GBC(0, y++, 2, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		JScrollPane scroll = new JScrollPane(_ctrlSifs);
		scroll.setBorder(BorderFactory.createTitledBorder(ResSIL.getString("TABLEMODEL_SIFS")));
		// A weight of 100 for the list against 50 for the description gives the list two thirds of
		// the spare height.
		panel.add(scroll, new GBC(0, y++, 2, 1).setFill(GBC.BOTH).setWeight(100, 100));
		panel.add(new JLabel(ResSIL.getString("DLG_SIF_CONFIGURATION")), new GBC(0, y).setAnchor(GBC.WEST));
		panel.add(_ctrlConfig, new GBC(1, y++).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		panel.add(new JLabel(ResSIL.getString("DLG_SIF_CONFIG_MANUAL")), new GBC(0, y).setAnchor(GBC.WEST));
		panel.add(_ctrlConfigManual, new GBC(1, y++).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		panel.add(createDescPanel(), new GBC(0, y, 2, 1).setFill(GBC.BOTH).setWeight(100, 50));
		return panel;
	}

	@Override
	protected void copyToCtrl() {
		super.copyToCtrl();
		// Read from the logical's SIFs property, not from the caller, and copied so that later
		// changes leave that property's list alone.
		_logicals = new ArrayList<>(log.getFLProperty(SLogSys.PROP_SIFS).getLogicals());
		List<Logical> sifs = new ArrayList<>();
		for (Object sif : mng.logicals(DataTypes.SSIFS))
			sifs.add((Logical) sif);
		_ctrlSifs.setListData(sifs.toArray(new Logical[0]));
		for (Logical sif : _logicals) {
			int idx = sifs.indexOf(sif);
			// A SIF of the system that the manager does not list (index -1) is skipped instead of
			// selected.
			if (idx >= 0)
				_ctrlSifs.addSelectionInterval(idx, idx);
		}
		_ctrlConfig.setSelectedItem(_config);
		_ctrlConfigManual.setText(_configManual);
		_ctrlConfigManual.setEnabled(_config == SLogSys.Config.Manual);
	}

	@Override
	protected void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		_config = (SLogSys.Config) _ctrlConfig.getSelectedItem();
		_configManual = _ctrlConfigManual.getText().trim();
		// The selected values come back in list order, not in the order they were clicked.
		_logicals = new ArrayList<>(_ctrlSifs.getSelectedValuesList());
	}
}
