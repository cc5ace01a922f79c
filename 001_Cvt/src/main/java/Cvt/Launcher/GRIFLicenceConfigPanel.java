/*
 * Licence settings panel for a dialog. doCreate builds the choice between a local and a network
 * key, a sub-panel for finding the licence server automatically or at a typed address, the
 * inherited apply-for-all checkbox and a licence type combo. The public fields hold the values:
 * GRIFLicenceConfigPanelAction fills them before the dialog, copyToCtrl pushes them into the
 * controls, and copyFromCtrl reads them back. Each radio button calls updateNetPanel, so the
 * enabled state follows the current choice.
 */
package Cvt.Launcher;

import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class GRIFLicenceConfigPanel extends GRIFConfigPanel {

	private JRadioButton						_localHaspCtrl;
	private JRadioButton						_netHaspCtrl;
	private JPanel									_netPanel;
	
	private JRadioButton						_licenseAutoCtrl;
	private JRadioButton						_licenseSpecCtrl;
	private JTextField			  			_licenseIpCtrl;
	private JComboBoxForEnum 		_licenceTypeCB;

	/**
	 * Defaults are a local key, automatic server lookup and an empty address. licenceType stays
	 * null until the caller sets it.
	 */
	public boolean								netHasp = false;
	
	public boolean								licenseAuto = true;
	public String									licenseIp = "";
	public GRIFSetup.LicenceType					licenceType;

	/**
	 * Builds the net sub-panel first because the layout below adds it. The two button groups keep
	 * local/network and auto/specified each mutually exclusive.
	 */
	public void doCreate() {
		_netPanel = createPaneNet();
		
		_localHaspCtrl = new JRadioButton(ResCvt.getString("DLG_FIRSTSTART_LICENCE_LOCAL"));
		_localHaspCtrl.addActionListener(new ActionListener() {		
			public void actionPerformed(ActionEvent e) {
				updateNetPanel();
			}
		});
		_netHaspCtrl = new JRadioButton(ResCvt.getString("DLG_FIRSTSTART_LICENCE_NET"));		
		_netHaspCtrl.addActionListener(new ActionListener() {		
			public void actionPerformed(ActionEvent e) {
				updateNetPanel();
			}
		});
		JLabel licenceTypeLbl = new JLabel(ResCvt.getString("DLG_SETUP_LICENCE_TYPE"));
		_licenceTypeCB = new JComboBoxForEnum(GRIFSetup.LicenceType.values());
		
		ButtonGroup grpLicence = new ButtonGroup();
		grpLicence.add(_localHaspCtrl);
		grpLicence.add(_netHaspCtrl);
		
		add(_localHaspCtrl, new GBC(0, 0, 2, 1).setFill(GBC.NONE).setWeight(100, 0).setInsets(2, 5, 2, 5).setAnchor(GBC.WEST));
		add(_netHaspCtrl, new GBC(0, 1, 2, 1).setFill(GBC.NONE).setWeight(100, 0).setInsets(2, 5, 0, 5).setAnchor(GBC.WEST));
		add(_netPanel, new GBC(0, 2, 2, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(0, 30, 5, 5).setAnchor(GBC.WEST));	
		// Row 3 holds the panel from the base class, and building it here also creates the
		// checkbox that copyToCtrl later clears.
		add(createConfigPanel(), new GBC(0, 3, 2, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(10, 5, 5, 5).setAnchor(GBC.WEST));

		add(licenceTypeLbl, new GBC(0, 4).setFill(GBC.NONE).setWeight(0, 0).setInsets(5, 10, 10, 0).setAnchor(GBC.WEST));
		add(_licenceTypeCB, new GBC(1, 4).setFill(GBC.NONE).setWeight(0, 0).setInsets(5, 5, 10, 10).setAnchor(GBC.WEST));

	}

	private JPanel createPaneNet() {		
		_licenseIpCtrl = new CvtJTextField();
		_licenseIpCtrl.setToolTipText(ResCvt.getString("DLG_FIRSTSTART_LICENCE_SERV_IP_TOOLTIP"));
		
		_licenseAutoCtrl = new JRadioButton(ResCvt.getString("DLG_FIRSTSTART_LICENCE_SERV_AUTO"));
		_licenseAutoCtrl.setToolTipText(ResCvt.getString("DLG_FIRSTSTART_LICENCE_SERV_AUTO_TOOLTIP"));
		_licenseAutoCtrl.addActionListener(new ActionListener() {		
			public void actionPerformed(ActionEvent e) {
				updateNetPanel();
			}
		});		
		_licenseSpecCtrl = new JRadioButton(ResCvt.getString("DLG_FIRSTSTART_LICENCE_SERV_SPEC"));
		_licenseSpecCtrl.setToolTipText(ResCvt.getString("DLG_FIRSTSTART_LICENCE_SERV_SPEC_TOOLTIP"));
		_licenseSpecCtrl.addActionListener(new ActionListener() {		
			public void actionPerformed(ActionEvent e) {
				updateNetPanel();
			}
		});
		
		ButtonGroup grpLicence = new ButtonGroup();
		grpLicence.add(_licenseAutoCtrl);
		grpLicence.add(_licenseSpecCtrl);
		
		JPanel paneLicense = new CvtJPanel();
		paneLicense.add(_licenseAutoCtrl, new GBC(0, 0, 2, 1).setFill(GBC.NONE).setWeight(100, 0).setInsets(2).setAnchor(GBC.WEST));
		paneLicense.add(_licenseSpecCtrl, new GBC(0, 1).setFill(GBC.NONE).setWeight(0, 0).setInsets(2).setAnchor(GBC.WEST));
		paneLicense.add(_licenseIpCtrl, new GBC(1, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2).setAnchor(GBC.WEST));		
		
		return paneLicense;
	}

	/**
	 * The address field is enabled only for a network key with a specified server. E.g. network
	 * with automatic lookup leaves it disabled, and choosing local also disables the net panel.
	 */
	private void updateNetPanel() {
		_netPanel.setEnabled(!_localHaspCtrl.isSelected());
		_licenseIpCtrl.setEnabled(!_localHaspCtrl.isSelected()&&_licenseSpecCtrl.isSelected());
	}

	/**
	 * Radio states are set before updateNetPanel, so the enabled state matches the loaded values
	 * rather than the previous ones.
	 */
	public void copyToCtrl() {
		super.copyToCtrl();
		
		_licenseAutoCtrl.setSelected(licenseAuto);
		_licenseSpecCtrl.setSelected(!licenseAuto);
		_licenseIpCtrl.setText(licenseIp);
		
		_localHaspCtrl.setSelected(!netHasp);
		_netHaspCtrl.setSelected(netHasp);
		updateNetPanel();
		
		_licenceTypeCB.setSelectedItemCvt(licenceType);
	}	
	/**
	 * The address text is read even when its field is disabled, so a typed address is kept after
	 * switching to automatic lookup.
	 */
	public void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		
		licenseAuto = _licenseAutoCtrl.isSelected();
		licenseIp = _licenseIpCtrl.getText();
		
		netHasp = _netHaspCtrl.isSelected();
		// The combo is built from LicenceType.values(), so the selected item casts back to that
		// enum.
		licenceType = (GRIFSetup.LicenceType)_licenceTypeCB.getSelectedItem();
	}
}
