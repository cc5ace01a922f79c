/*
 * Dialog that edits an output utility block. It inherits name, ID and description editing and adds
 * an optional profile list: a checkbox plus a text field that the checkbox enables. copyToCtrl
 * loads the public fields _withProfiles and _profiles into the controls. copyFromCtrl validates
 * the controls and writes them back. The command array used by that validation is whatever
 * setOtherCommands last stored.
 */
package Petro.Box;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdArray;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Petri.ComponentCheck;

import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Editeur du Bloc Utility de sortie, avec une liste de profils optionnelle.
 */

public class OBoxEditBlocUtilityOutput extends BoxEditLogNameIDDesc {

	/** Les autres commandes. */
	protected CmdArray _otherCmds;

	/** Vrai si les profils sont utilises. */
	public boolean _withProfiles;

	/** Check le profil. */
	private JCheckBox _withProfilesCtrl;

	/** La liste des profils. */
	public String _profiles;

	/** L'editeur des profils. */
	private CvtJTextField _profilesCtrl;

	/**
	 * Appelle le constructeur et retourne l'objet que l'on vient de creer
	 *
	 * @param parent Fenetre racine
	 * @return L'objet que l'on vient de creer
	 */
	public static OBoxEditBlocUtilityOutput create(Window parent) {
		// The constructor is chosen by the parent's runtime type. Any other Window, including
		// null, falls back to the application's main frame as owner.
		OBoxEditBlocUtilityOutput dlg = null;
		if (parent instanceof JFrame) {
			dlg = new OBoxEditBlocUtilityOutput((JFrame) parent);
		} else if (parent instanceof JDialog) {
			dlg = new OBoxEditBlocUtilityOutput((JDialog) parent);
		} else {
			dlg = new OBoxEditBlocUtilityOutput(Appl.getAppl().getFrame());
		}
		return dlg;
	}

	/**
	 * Constructeur
	 * 
	 * @param parent Fenetre parent
	 */
	protected OBoxEditBlocUtilityOutput(JFrame parent) {
		super(parent);
	}

	public OBoxEditBlocUtilityOutput(JDialog parent) {
		super(parent);
	}

	@Override
	public String getJavaHelpID() {
		return "Diagramme.Saisie.Utility.Output";
	}

	@Override
	protected JComponent createPanel() {
		JComponent headerPanel = super.createPanel();
		JPanel panelDesc = createDescPanel();
		// ajout du profil
		JPanel panelProf = new CvtJPanel();
		// The checkbox and the text field share one tooltip resource.
		_withProfilesCtrl = new JCheckBox(ResPetro.getString("DLG_EDIT_BLOC_UTILITY_OUTPUT_PROFILES"));
		_withProfilesCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_BLOC_UTILITY_OUTPUT_PROFILES_TOOLTIP"));
		// Each user click re-syncs the enabled state of the profile field with the checkbox.
		_withProfilesCtrl.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateProfile();
			}
		});
		_profilesCtrl = new CvtJTextField();
		_profilesCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_BLOC_UTILITY_OUTPUT_PROFILES_TOOLTIP"));
		panelProf.add(_withProfilesCtrl, new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setWeight(0, 0));
		panelProf.add(_profilesCtrl, new GBC(1, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
		JPanel pane = new CvtJPanel();
		pane.setPreferredSize(new Dimension(350, 150));
		int grdy = 0;
		// grdy gives rows 0, 1 and 2 (header, profiles, description). Only the description row has
		// a vertical weight (15), so it takes any extra height.
		pane.add(headerPanel, new GBC(0, grdy++).setInsets(5, 5, 5, 5).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100, 0));
		pane.add(panelProf, new GBC(0, grdy++).setInsets(5, 5, 5, 5).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100, 0));
		pane.add(panelDesc, new GBC(0, grdy++).setInsets(0, 5, 5, 5).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100, 15));
		return pane;

	}

	/**
	 * Active l'editeur des profils suivant la case a cocher
	 */
	private void updateProfile() {
		// A disabled field keeps its text, so unticking and re-ticking restores the earlier value.
		_profilesCtrl.setEnabled(_withProfilesCtrl.isSelected());
	}

	@Override
	protected void copyToCtrl() {
		super.copyToCtrl();
		_withProfilesCtrl.setSelected(_withProfiles);
		CvtTextComponentFactory.init(_profilesCtrl, mng);
		_profilesCtrl.setText(_profiles);
		// setSelected on a JCheckBox fires no ActionEvent, so the listener does not run here. The
		// explicit call sets the field's enabled state for the loaded value.
		updateProfile();
	}

	@Override
	protected void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		_withProfiles = _withProfilesCtrl.isSelected();
		// When unticked, the field is neither validated nor read, and _profiles keeps its previous
		// value. _withProfiles is already updated before checkVariable can throw a
		// DialogException.
		if (_withProfiles) {
			ComponentCheck.checkVariable(mng, _otherCmds, _profilesCtrl);
			_profiles = _profilesCtrl.getText();
		}
	}

	/**
	 * Positionneur pour les autres commandes.
	 */
	public void setOtherCommands(CmdArray otherCmds) {
		_otherCmds = otherCmds;
	}

}
