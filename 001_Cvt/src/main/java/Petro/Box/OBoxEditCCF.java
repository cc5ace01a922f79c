/*
 * Dialog that edits a CCF block, on top of the inherited name, ID and description. The content
 * comes in one of two forms chosen by withLaw(). One form is a law panel backed by the "Delay12"
 * law manager. The other, used here because withLaw returns false, is a set of fields: either a
 * constant lambda, or ageing parameters eta and beta with an optional efficiency mode and value.
 * The public fields hold the edited values. copyToCtrl pushes them into the controls, and
 * copyFromCtrl validates and reads them back, writing fixed defaults for parameters the chosen
 * option leaves unused. updateVisibleStates swaps the lambda and ageing controls whenever the
 * ageing checkbox changes.
 */
package Petro.Box;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdArray;
import Cvt.Law.JLawPanel;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Petri.ComponentCheck;

import Petri12.MoK12LawPanel;

import Petro.Doc.EfficiencyModel;
import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.Logging.Loggeur;
import Util.Swing.ComponentTitledBorder;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import com.total.moca.MoK12HelpVerifySyntax;
import com.total.moca.MoKSimulator;
import com.total.moca.MocaException;

import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class OBoxEditCCF extends BoxEditLogNameIDDesc {

	/**
	 * Set through setOtherCommands. It is passed to every variable check and to the law panel's
	 * init.
	 */
	private CmdArray _otherCmds;

	/** Libelle du lambda. */
	private JLabel _lambdaLbl;

	/** Editeur du lambda. */
	private CvtJTextField _lambdaCtrl;
	public String lambda;

	private JCheckBox _withAgeingCtrl;
	public boolean withAgeing;

	private JLabel _etaLbl;
	private CvtJTextField _etaCtrl;
	public String eta;

	private JLabel _betaLbl;
	private CvtJTextField _betaCtrl;
	public String beta;

	private JPanel _effPanel;
	private JCheckBox _withEffCtrl;
	public boolean withEff;

	private JComboBoxForEnum _modeCtrl;
	public EfficiencyModel mode;

	private CvtJTextField _effCtrl;
	public String eff;

	/** Panneau de la loi. */
	private JLawPanel _lawPanel;
	public Law law;

	public static OBoxEditCCF create(Window parent) {
		return new OBoxEditCCF(parent);
	}

	/**
	 * Constructeur
	 *
	 * @param parent Fenetre parent
	 */
	public OBoxEditCCF(Window parent) {
		// Any Window is handed straight to the superclass constructor, with no type dispatch.
		super(parent);
	}

	public String getJavaHelpID() {
		return "Diagramme.Saisie.Ressources.CCF";
	}

	/**
	 * Positionneur pour les autres commandes.
	 *
	 * @param otherCmds Autres commandes.
	 */
	public void setOtherCommands(CmdArray otherCmds) {
		_otherCmds = otherCmds;
	}

	/**
	 * Creation des controles de la boite
	 *
	 * @return Le panneau contenant tous les controles
	 */
	@Override
	protected JComponent createPanel() {
		JComponent headerPanel = super.createPanel();
		JPanel panelDesc = createDescPanel();
		JPanel contentPane = createContentPane();
		JPanel pane = new CvtJPanel();
		// ajout des valeurs communes
		int grdy = 0;
		// Rows are header, description, then content. Only the description row has a vertical
		// weight, so it alone grows.
		pane.add(headerPanel, new GBC(0, grdy++).setInsets(5, 5, 5, 5).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100, 0));
		pane.add(panelDesc, new GBC(0, grdy++).setInsets(0, 5, 5, 5).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100, 100));
		pane.add(contentPane, new GBC(0, grdy++).setInsets(0, 5, 0, 5).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100, 0));
		return pane;
	}

	/**
	 * Y a t-il loi associee a l'entite ?
	 *
	 * @return Methode par defaut : faux.
	 */
	protected boolean withLaw() {
		return false;
	}

	/**
	 * Creation du panneau de contenu.
	 *
	 * @return Panneau de contenu.
	 */
	protected JPanel createContentPane() {
		JPanel mainPanel = new CvtJPanel();
		int y = 0;
		// withLaw is consulted again in copyToCtrl and copyFromCtrl, and the controls of the
		// branch not taken stay null. An override must therefore return the same value on every
		// call.
		if (withLaw()) {
			_lawPanel = new MoK12LawPanel(LawManager.getManager("Delay12"));
			_lawPanel.doCreate();
			mainPanel.add(_lawPanel, new GBC(0, y++, 2, 1).setAnchor(GridBagConstraints.CENTER).setFill(GridBagConstraints.BOTH)
					.setInsets(10, 0, 0, 0).setWeight(100, 200));
		} else {
			_lambdaLbl = new JLabel(ResPetro.getString("DLG_BLOC_CCF_LAMBDA"));
			_lambdaCtrl = new CvtJTextField(7);

			_withAgeingCtrl = new JCheckBox(ResPetro.getString("DLG_BLOC_CCF_WITH_AGEING"));
			_withAgeingCtrl.setToolTipText(ResPetro.getString(
					"DLG_BLOC_CCF_WITH_AGEING_TOOLTIP"));
			_etaLbl = new JLabel(ResPetro.getString("DLG_EDIT_TAB_FAILURE_ETA"));
			_etaLbl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_FAILURE_ETA_TOOLTIP"));
			_etaCtrl = new CvtJTextField(7);

			_betaLbl = new JLabel(ResPetro.getString("DLG_EDIT_TAB_FAILURE_BETA"));
			_betaLbl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_FAILURE_BETA_TOOLTIP"));
			_betaCtrl = new CvtJTextField(7);

			_withEffCtrl = new JCheckBox(ResPetro.getString("DLG_BLOC_CCF_WITH_REP_EFF"));
			_withEffCtrl.setToolTipText(ResPetro.getString(
					"DLG_BLOC_CCF_WITH_REP_EFF_TOOLTIP"));

			JLabel modeLbl = new JLabel(ResPetro.getString("AGEING_MODE"));
			modeLbl.setToolTipText(ResPetro.getString("AGEING_MODE_TOOLTIP"));
			_modeCtrl = new JComboBoxForEnum(EfficiencyModel.values());

			JLabel effLbl = new JLabel(ResPetro.getString("DLG_EDIT_TAB_FAILURE_AGEING_REP_EFF"));
			effLbl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_FAILURE_AGEING_REP_EFF_TOOLTIP"));
			_effCtrl = new CvtJTextField(7);

			_effPanel = new CvtJPanel();
			// The efficiency checkbox is drawn as the titled border of the efficiency panel, so it
			// appears as that panel's heading.
			_effPanel.setBorder(new ComponentTitledBorder(_withEffCtrl, _effPanel, true));
			_effPanel.add(modeLbl,
					new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(5, 5, 5, 5).setWeight(100, 0));
			_effPanel.add(_modeCtrl, new GBC(1, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(5, 5, 5, 5)
					.setWeight(100, 0));
			_effPanel.add(effLbl,
					new GBC(0, 1).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(5, 5, 5, 5).setWeight(100, 0));
			_effPanel.add(_effCtrl, new GBC(1, 1).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(5, 5, 5, 5)
					.setWeight(100, 0));

			// ItemListener also fires on programmatic setSelected when the state changes, so
			// copyToCtrl triggers this refresh as well as user clicks.
			_withAgeingCtrl.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					updateVisibleStates();
				}
			});
			mainPanel.add(_withAgeingCtrl, new GBC(0, y++, 2, 1).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL)
					.setInsets(5, 5, 5, 5).setWeight(100, 0));

			// y is not advanced after lambda, so lambda shares a row with eta. For example, the
			// ageing checkbox is row 0, lambda and eta row 1, beta row 2 and the efficiency panel
			// row 3. Only one of lambda and eta is visible at a time.
			mainPanel.add(_lambdaLbl,
					new GBC(0, y).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(5, 5, 5, 5).setWeight(100, 0));
			mainPanel.add(_lambdaCtrl, new GBC(1, y).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(5, 5, 5, 5)
					.setWeight(130, 0));

			mainPanel.add(_etaLbl,
					new GBC(0, y).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(5, 5, 5, 5).setWeight(100, 0));
			mainPanel.add(_etaCtrl, new GBC(1, y++).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(5, 5, 5, 5)
					.setWeight(130, 0));
			mainPanel.add(_betaLbl,
					new GBC(0, y).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(5, 5, 5, 5).setWeight(100, 0));
			mainPanel.add(_betaCtrl, new GBC(1, y++).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(5, 5, 5, 5)
					.setWeight(130, 0));
			mainPanel.add(_effPanel, new GBC(0, y++, 2, 1).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL)
					.setInsets(5, 5, 5, 5).setWeight(100, 0));
		}
		return mainPanel;
	}

	/**
	 * MaJ du visible suivant les options
	 */
	private void updateVisibleStates() {
		// Ticked ageing hides lambda and shows eta, beta and the efficiency panel. Unticked does
		// the reverse.
		boolean ageing = _withAgeingCtrl.isSelected();

		_lambdaLbl.setVisible(!ageing);
		_lambdaCtrl.setVisible(!ageing);

		_etaLbl.setVisible(ageing);
		_etaCtrl.setVisible(ageing);
		_betaLbl.setVisible(ageing);
		_betaCtrl.setVisible(ageing);
		_effPanel.setVisible(ageing);
		_withEffCtrl.setVisible(ageing);
		// The efficiency panel is enabled only when both ageing and efficiency are ticked.
		_effPanel.setEnabled(ageing && _withEffCtrl.isSelected());
		// revalidate and pack resize the dialog to fit the rows that are now visible.
		revalidate();
		pack();
	}

	/**
	 * Copie les donnees de l'entite vers la boite
	 */
	protected void copyToCtrl() {
		super.copyToCtrl();
		if (withLaw()) {
			// A new entity (no log) gets a fresh law from the "Delay12" manager. Otherwise the law
			// stored in the public field is edited.
			Law lawToBeUsed = (log == null) ? LawManager.getManager("Delay12").createLaw(-1) : law;
			_lawPanel.init(mng, _otherCmds, lawToBeUsed, log);
			_lawPanel.copyToCtrl();
			pack();
		} else {
			CvtTextComponentFactory.init(_lambdaCtrl, mng);
			_lambdaCtrl.setText(lambda);

			CvtTextComponentFactory.init(_etaCtrl, mng);
			_etaCtrl.setText(eta);

			CvtTextComponentFactory.init(_betaCtrl, mng);
			_betaCtrl.setText(beta);

			_modeCtrl.setSelectedItemCvt(mode);

			CvtTextComponentFactory.init(_effCtrl, mng);
			_effCtrl.setText(eff);

			// Checkboxes are set after the text fields. The ageing listener fires only on an
			// actual state change, so the explicit updateVisibleStates below covers the case where
			// the state is unchanged.
			_withAgeingCtrl.setSelected(withAgeing);
			_withEffCtrl.setSelected(withEff);

			updateVisibleStates();
		}
	}

	/**
	 * Copie les donnees de la boite vers le Bloc utilisee par l'editeur
	 */
	protected void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		if (withLaw()) {
			verifyDelay();
			// verifyDelay has already copied the panel's controls into its law, so getLaw returns
			// the edited, syntax-checked law.
			law = _lawPanel.getLaw();
		} else {
			withAgeing = _withAgeingCtrl.isSelected();
			// With ageing, lambda is forced to "1E-4" and its field is ignored. eta and beta are
			// each validated before being read. A DialogException therefore leaves earlier
			// assignments (withAgeing, lambda) already applied.
			if (withAgeing) {
				lambda = "1E-4";
				ComponentCheck.checkVariable(mng, _otherCmds, _etaCtrl);
				eta = _etaCtrl.getText();
				ComponentCheck.checkVariable(mng, _otherCmds, _betaCtrl);
				beta = _betaCtrl.getText();
				withEff = _withEffCtrl.isSelected();
				if (withEff) {
					mode = (EfficiencyModel) _modeCtrl.getSelectedItem();
					ComponentCheck.checkVariable(mng, _otherCmds, _effCtrl);
					eff = _effCtrl.getText();
				} else {
					// Ageing without efficiency stores DEFAULT_MODEL and an efficiency of "1",
					// whatever the combo and field show.
					mode = EfficiencyModel.DEFAULT_MODEL;
					eff = "1";
				}
			} else {
				// Without ageing, only lambda is read from its field. The rest is reset: eta
				// "1000", beta "1", DEFAULT_MODEL, eff "1" and withEff false.
				ComponentCheck.checkVariable(mng, _otherCmds, _lambdaCtrl);
				lambda = _lambdaCtrl.getText();
				eta = "1000";
				beta = "1";
				mode = EfficiencyModel.DEFAULT_MODEL;
				eff = "1";
				withEff = false;
			}
		}
	}

	/**
	 * One syntax-check object is reused across calls. Its target and code are set afresh before
	 * each check.
	 */
	private MoK12HelpVerifySyntax _vSyntax = new MoK12HelpVerifySyntax();

	/**
	 * Verification du retard.
	 *
	 * @throws DialogException Erreur.
	 */
	private void verifyDelay() throws DialogException {
		// The panel's controls are copied into its law first, so getLaw reflects the user's edits.
		// A null law is reported against the whole law panel.
		_lawPanel.copyFromCtrl();
		Law selectedLaw = _lawPanel.getLaw();
		if (selectedLaw == null) {
			throw new DialogException(ResCvt.getString("VERIFY_LAW_BAD_PARAM"), _lawPanel);
		}
		_vSyntax.setTarget(2);
		// Each law parameter is written for the "moca" engine into its own buffer and
		// syntax-checked. The first failing parameter raises a DialogException tied to its own
		// control at index i. An IOException while writing is only logged, and that parameter is
		// still checked with whatever text was written.
		for (int i = 0; i < selectedLaw.getNbrParam(); i++) {
			StringBuffer sb = new StringBuffer(64);
			try {
				selectedLaw.getParamAt(i).writeForEngine(sb, mng.getEvaluateHelper(), false, Appl.getAppl().getComputeManager().getEngineManager("moca"));
			} catch (IOException e) {
				Loggeur.log(e);
			}
			_vSyntax.setCode(sb.toString());
			try {
				MoKSimulator.verifyCode(_vSyntax);
			} catch (MocaException e) {
				throw new DialogException(e.getMessage(), _lawPanel.getCtrlAt(i));
			}
		}
	}
}
