package SIL.Ihm.SComp;

import Cvt.Ctrl.CvtJLabel;

import SIL.Doc.ParamsMode;
import SIL.Ihm.UI.SComponentForSILPanel;
import SIL.Ihm.UI.SRadioButton;
import SIL.Ihm.UI.STextFieldVerifFLInstrumentParams;
import SIL.Res.ResSIL;

import Util.Math.CvtDimension;
import Util.Math.Interval;
import Util.Math.RateUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.ToggleBorderLayout;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;

/**
 * Panel permettant de saisir les paramètres relatifs à  l'instrumentation des
 * actionneurs et des capteurs.
 */
public class InstrumentParamsPanelActuSensor extends InstrumentParamsPanel {
	/** Bouton radio sélectionnant le mode factorisé. */
	private SRadioButton _factorisedButton;
	/** Panel des paramètres factorisés. */
	private CvtJPanel _factorisedPanel;
	/** Label lambda. */
	private JLabel _lambdaLabel;
	/** Label DFF. */
	private JLabel _dffLabel;
	/** Label DC D. */
	private JLabel _dcdLabel;
	/** Label DC S. */
	private JLabel _dcsLabel;
	/** Bouton radio sélectionnant le mode développé. */
	private SRadioButton _developpedButton;
	/** Panel des paramètres développés. */
	private CvtJPanel _developpedPanel;
	/** Label lambda DU. */
	private JLabel _lambdaDULabel;
	/** Label lambda DD. */
	private JLabel _lambdaDDLabel;
	/** Label lambda SU. */
	private JLabel _lambdaSULabel;
	/** Label lambda SD. */
	private JLabel _lambdaSDLabel;

	/** Clé d'accès au bouton radio Factorisé. */
	private static final String PROPERTY_FACTORISED = "Factorised";

	/**
	 * Crée un panel de paramètres d´instrumentation pour un actionneur ou un
	 * capteur, et affiche ses composantes.
	 */
	public InstrumentParamsPanelActuSensor() {
		super();
		createLayout();
	}

	/** Crée les composantes du panel et leur façon de les disposer. */
	@Override
	protected void createLayout() {
		// création des composants
		// ////////////////////////

		// les deux boutons radio, le panel parémétré factorisé et le panel
		// paramétré développé
		_factorisedButton = new SRadioButton("DLG_SIF_FACTORISED", null, "ParamsMode", ParamsMode.FACTORISED);
		// Stored under its own key because "ParamsMode" is already taken by the developed button;
		// refreshParameter looks this key up so the factorised button is reloaded as well when the
		// mode changes.
		__keyComponentMap.put(PROPERTY_FACTORISED, _factorisedButton);
		_developpedButton = new SRadioButton("DLG_SIF_DEVELOPPED", null, "ParamsMode", ParamsMode.DEVELOPED);
		// Only one component can hold the "ParamsMode" key, so the developed button takes it and
		// gets the normal refresh for that key.
		__keyComponentMap.put("ParamsMode", _developpedButton);
		// on regroupe les deux boutons radio dans un groupe
		ButtonGroup grp = new ButtonGroup();
		// The group makes the two modes mutually exclusive: selecting one radio button deselects
		// the other.
		grp.add(_factorisedButton);
		grp.add(_developpedButton);

		// Both panels are built with a 5-pixel vertical gap between rows; the first row of each
		// panel still uses a top inset of 0.
		_factorisedPanel = createFactorisedPanel(5);
		_developpedPanel = createDeveloppedPanel(5);

		// layout des panels et composants
		// ///////////////////////////////

		CvtJPanel withFactorisedPanel = new CvtJPanel(new ToggleBorderLayout());
		// Each radio button heads its own parameter panel, and the two blocks are placed side by
		// side in columns 0 and 1 of row 0.
		ToggleBorderLayout.configureEX(withFactorisedPanel, _factorisedButton, _factorisedPanel, 0, true);
		CvtJPanel withDeveloppedPanel = new CvtJPanel(new ToggleBorderLayout());
		ToggleBorderLayout.configureEX(withDeveloppedPanel, _developpedButton, _developpedPanel, 0, true);

		// Equal horizontal weights (100 each) split the extra width evenly between the factorised
		// and developed blocks.
		add(withFactorisedPanel,
				new GBC(0, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(0).setWeight(100.0, 0.0));
		add(withDeveloppedPanel,
				new GBC(1, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(0).setWeight(100.0, 0.0));
	}

	/**
	 * Rafraîchit la valeur du paramètre défini par sa clé.<br>
	 * Cette classe s´abonne aux modifications apportées à "ParamsMode", clé
	 * spécifique des paramètres d´instrumentation.
	 */
	@Override
	public void refreshParameter(String key) {
		super.refreshParameter(key);
		// A change of mode must also reload the factorised button, because the default refresh
		// only reaches the component registered under "ParamsMode".
		if (key.equals("ParamsMode")) {
			SComponentForSILPanel jComp = __keyComponentMap.get(PROPERTY_FACTORISED);
			if (jComp != null) {
				jComp.updateFromLog();
			}
		}
	}

	/**
	 * Met à jour l´état interne d'une composante (visible, éditable, etc) en
	 * fonction de l´état actuel des autres composantes.
	 * 
	 * @return vrai si l´état a pu être mis à jour, faux sinon
	 */
	@Override
	public boolean updateEnableState() {
		boolean e = super.updateEnableState();
		// The panels are switched only when the base state update succeeds; otherwise they keep
		// their earlier enabled state.
		if (e) {
			// Only the panel of the selected mode accepts input, so the two sets of values are
			// never edited together.
			_factorisedPanel.setEnabled(_factorisedButton.isSelected());
			_developpedPanel.setEnabled(_developpedButton.isSelected());
		}
		return e;
	}

	/**
	 * Charge la composante pour la saisie des paramètres factorisés.
	 * 
	 * @param instruVerticalInset
	 *            marge verticale entre les élément du panel
	 * @return le panel de saisie des paramètres factorisés
	 */
	protected CvtJPanel createFactorisedPanel(int instruVerticalInset) {
		// le panel paramètres factorisés
		CvtJPanel factorisedParamsPanel = new CvtJPanel();

		int ysubPanel = 0;

		// lambda
		_lambdaLabel = new JLabel(ResSIL.getString("DLG_SIF_LAMBDA"));
		_lambdaLabel.setToolTipText(ResSIL.getString("DLG_SIF_LAMBDA_TOOLTIP"));

		// l´unité du ratio
		JLabel lambdaUnitLabel = new JLabel(RateUnit.HOUR_1.getSymbol());

		// le champ de texte qui reçoit la valeur lambda
		STextFieldVerifFLInstrumentParams lambdaJTF = new STextFieldVerifFLInstrumentParams("Lambda",
				"DLG_SIF_LAMBDA_TOOLTIP", new Interval(0.0, 1.0, false, true), CvtDimension.RATE, ParamsMode.FACTORISED);
		__keyComponentMap.put("Lambda", lambdaJTF);

		// Linking the unit label lets the field handle the displayed rate unit together with its
		// value.
		lambdaJTF.setUnitComponent(lambdaUnitLabel);

		factorisedParamsPanel.add(_lambdaLabel,
				new GBC(0, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(0, 5, 0, 0).setWeight(0.0, 0.0));
		factorisedParamsPanel.add(lambdaJTF, new GBC(1, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL)
				.setInsets(0, 5, 0, 0).setWeight(100.0, 0.0));
		// The row index advances only on the last cell of a row, so label, field and unit share
		// one grid row.
		factorisedParamsPanel.add(lambdaUnitLabel, new GBC(2, ysubPanel++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL)
				.setInsets(0, 5, 0, 5).setWeight(0.0, 0.0));

		// DFF, en pourcentage
		_dffLabel = new JLabel(ResSIL.getString("DLG_SIF_DFF"));
		_dffLabel.setToolTipText(ResSIL.getString("DLG_SIF_DFF_TOOLTIP"));
		// DFF, DC D and DC S are percentages with both bounds included, so values run from 0 to
		// 100.
		STextFieldVerifFLInstrumentParams dffJTF = new STextFieldVerifFLInstrumentParams("Dff", "DLG_SIF_DFF_TOOLTIP",
				new Interval(0.0, 100.0, true, true), CvtDimension.OTHER, ParamsMode.FACTORISED);
		__keyComponentMap.put("Dff", dffJTF);
		CvtJLabel sffUnitLabel = new CvtJLabel(ResSIL.getString("DLG_SIF_PERCENT"));
		factorisedParamsPanel.add(_dffLabel, new GBC(0, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE)
				.setInsets(instruVerticalInset, 5, 0, 0).setWeight(0.0, 0.0));
		factorisedParamsPanel.add(dffJTF, new GBC(1, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL)
				.setInsets(instruVerticalInset, 5, 0, 0).setWeight(100.0, 0.0));
		factorisedParamsPanel.add(sffUnitLabel, new GBC(2, ysubPanel++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL)
				.setInsets(instruVerticalInset, 5, 0, 5).setWeight(0.0, 0.0));

		// DC D, en pourcentage
		_dcdLabel = new JLabel(ResSIL.getString("DLG_SIF_DC_D"));
		_dcdLabel.setToolTipText(ResSIL.getString("DLG_SIF_DC_D_TOOLTIP"));
		STextFieldVerifFLInstrumentParams dcdJTF = new STextFieldVerifFLInstrumentParams("DC", "DLG_SIF_DC_D_TOOLTIP",
				new Interval(0.0, 100.0, true, true), CvtDimension.OTHER, ParamsMode.FACTORISED);
		// The key "DC" is the one the field is bound to; the label and tooltip use the DC D
		// resources.
		__keyComponentMap.put("DC", dcdJTF);
		CvtJLabel dcUnitLabel = new CvtJLabel(ResSIL.getString("DLG_SIF_PERCENT"));
		factorisedParamsPanel.add(_dcdLabel, new GBC(0, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE)
				.setInsets(instruVerticalInset, 5, 0, 0).setWeight(0.0, 0.0));
		factorisedParamsPanel.add(dcdJTF, new GBC(1, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL)
				.setInsets(instruVerticalInset, 5, 0, 0).setWeight(100.0, 0.0));
		factorisedParamsPanel.add(dcUnitLabel, new GBC(2, ysubPanel++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL)
				.setInsets(instruVerticalInset, 5, 0, 5).setWeight(0.0, 0.0));

		// DC S, en pourcentage
		_dcsLabel = new JLabel(ResSIL.getString("DLG_SIF_DC_S"));
		_dcsLabel.setToolTipText(ResSIL.getString("DLG_SIF_DC_S_TOOLTIP"));
		STextFieldVerifFLInstrumentParams dcsJTF = new STextFieldVerifFLInstrumentParams("DCs", "DLG_SIF_DC_S_TOOLTIP",
				new Interval(0.0, 100.0, true, true), CvtDimension.OTHER, ParamsMode.FACTORISED);
		__keyComponentMap.put("DCs", dcsJTF);
		CvtJLabel dcsUnitLabel = new CvtJLabel(ResSIL.getString("DLG_SIF_PERCENT"));
		factorisedParamsPanel.add(_dcsLabel, new GBC(0, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE)
				.setInsets(instruVerticalInset, 5, 0, 0).setWeight(0.0, 0.0));
		factorisedParamsPanel.add(dcsJTF, new GBC(1, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL)
				.setInsets(instruVerticalInset, 5, 0, 0).setWeight(100.0, 0.0));
		factorisedParamsPanel.add(dcsUnitLabel, new GBC(2, ysubPanel++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL)
				.setInsets(instruVerticalInset, 5, 0, 5).setWeight(0.0, 0.0));
		return factorisedParamsPanel;
	}

	/**
	 * Charge la composante pour la saisie des paramètres développés.
	 * 
	 * @param instruVerticalInset
	 *            marge verticale entre les élément du panel
	 * @return le panel de saisie des paramètres développés
	 */
	protected CvtJPanel createDeveloppedPanel(int instruVerticalInset) {
		// le panel paramètres développés
		CvtJPanel developpedParamsPanel = new CvtJPanel();

		int ysubPanel = 0;

		// lambda DU
		_lambdaDULabel = new JLabel(ResSIL.getString("DLG_SIF_LAMBDA_DU"));
		_lambdaDULabel.setToolTipText(ResSIL.getString("DLG_SIF_LAMBDA_DU_TOOLTIP"));

		// l´unité du ratio
		JLabel lambdaDUUnitLabel = new JLabel(RateUnit.HOUR_1.getSymbol());

		// le champ de texte qui reçoit la valeur lambdaDU
		STextFieldVerifFLInstrumentParams lambdaDUJTF = new STextFieldVerifFLInstrumentParams("LambdaDU",
				"DLG_SIF_LAMBDA_DU_TOOLTIP", new Interval(0.0, 1.0, true, true), CvtDimension.RATE,
				ParamsMode.DEVELOPED);
		__keyComponentMap.put("LambdaDU", lambdaDUJTF);
		lambdaDUJTF.setUnitComponent(lambdaDUUnitLabel);
		// The first row has a top inset of 0, so the developed panel lines up with the top of the
		// factorised panel.
		developpedParamsPanel.add(_lambdaDULabel,
				new GBC(0, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(0, 5, 0, 0).setWeight(0.0, 0.0));
		developpedParamsPanel.add(lambdaDUJTF, new GBC(1, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL)
				.setInsets(0, 5, 0, 0).setWeight(100.0, 0.0));
		developpedParamsPanel.add(lambdaDUUnitLabel, new GBC(2, ysubPanel++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL)
				.setInsets(0, 5, 0, 5).setWeight(0.0, 0.0));

		// lambda DD
		_lambdaDDLabel = new JLabel(ResSIL.getString("DLG_SIF_LAMBDA_DD"));
		_lambdaDDLabel.setToolTipText(ResSIL.getString("DLG_SIF_LAMBDA_DD_TOOLTIP"));

		// l´unité du ratio
		JLabel lambdaDDUnitLabel = new JLabel(RateUnit.HOUR_1.getSymbol());

		// le champ de texte qui reçoit la valeur lambdaDD
		STextFieldVerifFLInstrumentParams lambdaDDJTF = new STextFieldVerifFLInstrumentParams("LambdaDD",
				"DLG_SIF_LAMBDA_DD_TOOLTIP", new Interval(0.0, 1.0, true, true), CvtDimension.RATE,
				ParamsMode.DEVELOPED);
		__keyComponentMap.put("LambdaDD", lambdaDDJTF);
		lambdaDDJTF.setUnitComponent(lambdaDDUnitLabel);
		developpedParamsPanel.add(_lambdaDDLabel, new GBC(0, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE)
				.setInsets(instruVerticalInset, 5, 0, 0).setWeight(0.0, 0.0));
		developpedParamsPanel.add(lambdaDDJTF, new GBC(1, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL)
				.setInsets(instruVerticalInset, 5, 0, 0).setWeight(100.0, 0.0));
		developpedParamsPanel.add(lambdaDDUnitLabel, new GBC(2, ysubPanel++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL)
				.setInsets(instruVerticalInset, 5, 0, 5).setWeight(0.0, 0.0));

		// lambda SU
		_lambdaSULabel = new JLabel(ResSIL.getString("DLG_SIF_LAMBDA_SU"));
		_lambdaSULabel.setToolTipText(ResSIL.getString("DLG_SIF_LAMBDA_SU_TOOLTIP"));

		// l´unité du ratio
		JLabel lambdaSUUnitLabel = new JLabel(RateUnit.HOUR_1.getSymbol());

		// le champ de texte qui reçoit la valeur lambdaSU
		STextFieldVerifFLInstrumentParams lambdaSUJTF = new STextFieldVerifFLInstrumentParams("LambdaSU",
				"DLG_SIF_LAMBDA_SU_TOOLTIP", new Interval(0.0, 1.0, true, true), CvtDimension.RATE,
				ParamsMode.DEVELOPED);
		__keyComponentMap.put("LambdaSU", lambdaSUJTF);
		lambdaSUJTF.setUnitComponent(lambdaSUUnitLabel);
		developpedParamsPanel.add(_lambdaSULabel, new GBC(0, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE)
				.setInsets(instruVerticalInset, 5, 0, 0).setWeight(0.0, 0.0));
		developpedParamsPanel.add(lambdaSUJTF, new GBC(1, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL)
				.setInsets(instruVerticalInset, 5, 0, 0).setWeight(100.0, 0.0));
		developpedParamsPanel.add(lambdaSUUnitLabel, new GBC(2, ysubPanel++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL)
				.setInsets(instruVerticalInset, 5, 0, 5).setWeight(0.0, 0.0));

		// lambda SD
		_lambdaSDLabel = new JLabel(ResSIL.getString("DLG_SIF_LAMBDA_SD"));
		_lambdaSDLabel.setToolTipText(ResSIL.getString("DLG_SIF_LAMBDA_SD_TOOLTIP"));

		// l´unité du ratio
		JLabel lambdaSDUnitLabel = new JLabel(RateUnit.HOUR_1.getSymbol());

		// le champ de texte qui reçoit la valeur lambdaSD
		STextFieldVerifFLInstrumentParams lambdaSDJTF = new STextFieldVerifFLInstrumentParams("LambdaSD",
				"DLG_SIF_LAMBDA_SD_TOOLTIP", new Interval(0.0, 1.0, true, true), CvtDimension.RATE,
				ParamsMode.DEVELOPED);
		__keyComponentMap.put("LambdaSD", lambdaSDJTF);
		lambdaSDJTF.setUnitComponent(lambdaSDUnitLabel);
		developpedParamsPanel.add(_lambdaSDLabel, new GBC(0, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE)
				.setInsets(instruVerticalInset, 5, 0, 0).setWeight(0.0, 0.0));
		developpedParamsPanel.add(lambdaSDJTF, new GBC(1, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL)
				.setInsets(instruVerticalInset, 5, 0, 0).setWeight(100.0, 0.0));
		developpedParamsPanel.add(lambdaSDUnitLabel, new GBC(2, ysubPanel++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL)
				.setInsets(instruVerticalInset, 5, 0, 5).setWeight(0.0, 0.0));
		return developpedParamsPanel;
	}

	/** Rafraîchit les libellés des composantes. */
	@Override
	public void refreshUI() {
		super.refreshUI();
		_lambdaLabel.setText(ResSIL.getString("DLG_SIF_LAMBDA"));
		// Tooltips are wrapped in HTML here but set as plain text during construction, so their
		// look changes after the first refresh.
		_lambdaLabel.setToolTipText(wrapToHtml(ResSIL.getString("DLG_SIF_LAMBDA_TOOLTIP")));
		_dffLabel.setText(ResSIL.getString("DLG_SIF_DFF"));
		_dffLabel.setToolTipText(wrapToHtml(ResSIL.getString("DLG_SIF_DFF_TOOLTIP")));
		_dcdLabel.setText(ResSIL.getString("DLG_SIF_DC_D"));
		_dcdLabel.setToolTipText(wrapToHtml(ResSIL.getString("DLG_SIF_DC_D_TOOLTIP")));
		_dcsLabel.setText(ResSIL.getString("DLG_SIF_DC_S"));
		_dcsLabel.setToolTipText(wrapToHtml(ResSIL.getString("DLG_SIF_DC_S_TOOLTIP")));
		_lambdaDULabel.setText(ResSIL.getString("DLG_SIF_LAMBDA_DU"));
		_lambdaDULabel.setToolTipText(wrapToHtml(ResSIL.getString("DLG_SIF_LAMBDA_DU_TOOLTIP")));
		_lambdaDDLabel.setText(ResSIL.getString("DLG_SIF_LAMBDA_DD"));
		_lambdaDDLabel.setToolTipText(wrapToHtml(ResSIL.getString("DLG_SIF_LAMBDA_DD_TOOLTIP")));
		_lambdaSULabel.setText(ResSIL.getString("DLG_SIF_LAMBDA_SU"));
		_lambdaSULabel.setToolTipText(wrapToHtml(ResSIL.getString("DLG_SIF_LAMBDA_SU_TOOLTIP")));
		_lambdaSDLabel.setText(ResSIL.getString("DLG_SIF_LAMBDA_SD"));
		_lambdaSDLabel.setToolTipText(wrapToHtml(ResSIL.getString("DLG_SIF_LAMBDA_SD_TOOLTIP")));
	}
}
