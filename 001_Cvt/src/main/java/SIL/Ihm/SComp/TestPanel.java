package SIL.Ihm.SComp;

import Bool.Res.ResAralia;

import SIL.Doc.LawType;
import SIL.Ihm.UI.SComboboxForEnum;
import SIL.Ihm.UI.SILPanel;
import SIL.Ihm.UI.STextFieldVerifFL;
import SIL.Res.ResSIL;
import SIL.UseModeSilSimple;

import Util.Math.CvtDimension;
import Util.Math.Interval;
import Util.Math.TimeUnit;
import Util.Swing.GBC;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

/**
 * Panneau de paramètres permettant de saisir les mode opératoires concernant le
 * test.
 */
public class TestPanel extends SILPanel {
	/** Indique si le label "Law" est inclus dans ce panel de test */
	private final boolean includeLawTypeInTestPanel;

	/** Label Law. */
	protected JLabel _lawTypeLabel;
	/** Label T1. */
	protected JLabel _t1Label;

	/** Label T0. */
	protected JLabel _t0Label;

	/**
	 * Crée un panel de choix de mode opératoire, test, pour saisir lesparamètres
	 * liés au test.
	 * 
	 * @param includeLawTypeInTestPanel
	 *            détermine si le label "Law" est inclus dans ce panel de test
	 */
	public TestPanel(boolean includeLawTypeInTestPanel) {
		super();
		this.includeLawTypeInTestPanel = includeLawTypeInTestPanel;
		createLayout();
	}

	/** Crée les composantes du panel et leur façon de les disposer. */
	@Override
	protected void createLayout() {
		int testVerticalInset = 5;
		int ysubPanel = 0;
		// panel de test

		// bordure titrée ; son titre est remis à jour dans refreshUI
		setBorder(BorderFactory.createTitledBorder(ResSIL.getString("DLG_SIF_TEST")));
		// creation des composantes supplémentaires

		// les composants associes au type de loi
		// /////////////////////////////////////
		if (includeLawTypeInTestPanel) {
			// The law label and combo box exist only when the flag is set; every later use of
			// _lawTypeLabel must check the same flag.
			_lawTypeLabel = new JLabel(ResSIL.getString("DLG_SIF_LAW"));

			// seules les lois TESTUNITWORK, TESTUNITSTOP et EXP sont proposées
			LawType[] laws = { LawType.TESTUNITWORK, LawType.TESTUNITSTOP, LawType.EXP };
			// The law combo box is limited to these three law types.
			SComboboxForEnum lawComboBox = new SComboboxForEnum(laws, "LawType");
			__keyComponentMap.put("LawType", lawComboBox);
			add(_lawTypeLabel, new GBC(0, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(0, 5, 0, 0)
					.setWeight(0.0, 0.0));
			// The combo box spans columns 1 and 2 so its width matches the value field plus its
			// unit selector in the rows below.
			add(lawComboBox,
					new GBC(1, ysubPanel++, 2, 1).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(0, 5, 0, 0).setWeight(100.0, 0.0));
		}
		_t1Label = new JLabel(ResAralia.getString("DLG_SIF_T1"));

		// le champ de texte qui reçoit la valeur T1
		STextFieldVerifFL t1ValueJTF = new STextFieldVerifFL("T1", "DLG_SIF_T1_TOOLTIP",
				new Interval(0.0, Double.POSITIVE_INFINITY, false, true), CvtDimension.TIME);
		// on l'enregistre
		__keyComponentMap.put("T1", t1ValueJTF);

		// La composante qui permet de choisir l'unité de T1
		SComboboxForEnum t1UnitComboBox = new SComboboxForEnum(TimeUnit.getUsualUnits(), "T1Unit");

		// On l'enregistre et l'affecte au champ de texte
		__keyComponentMap.put("T1Unit", t1UnitComboBox);
		// Linking the unit combo box lets the field read its value in the chosen time unit.
		t1ValueJTF.setUnitComponent(t1UnitComboBox);
		add(_t1Label, new GBC(0, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(testVerticalInset, 5, 0, 0)
				.setWeight(0.0, 0.0));
		add(t1ValueJTF, new GBC(1, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(testVerticalInset, 5, 0, 0)
				.setWeight(100.0, 0.0));
		add(t1UnitComboBox, new GBC(2, ysubPanel++).setAnchor(GBC.WEST).setFill(GBC.NONE)
				.setInsets(testVerticalInset, 5, 0, 5).setWeight(0.0, 0.0));

		// Composantes associées à T0
		_t0Label = new JLabel(ResAralia.getString("DLG_SIF_T0"));

		// le champ de texte qui reçoit la valeur T0
		STextFieldVerifFL t0ValueJTF = new STextFieldVerifFL("T0", "DLG_SIF_T0_TOOLTIP",
				new Interval(0.0, Double.POSITIVE_INFINITY, true, true), CvtDimension.TIME);
		// on l'enregistre
		__keyComponentMap.put("T0", t0ValueJTF);

		// La composante qui permet de choisir l'unité de T0
		SComboboxForEnum t0UnitComboBox = new SComboboxForEnum(TimeUnit.getUsualUnits(), "T0Unit");

		// On l'enregistre et l'affecte au champ de texte
		__keyComponentMap.put("T0Unit", t0UnitComboBox);
		t0ValueJTF.setUnitComponent(t0UnitComboBox);
		// Only the last row gets a bottom inset, which leaves space above the titled border.
		add(_t0Label,
				new GBC(0, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(testVerticalInset, 5, testVerticalInset, 0)
						.setWeight(0.0, 0.0));
		add(t0ValueJTF, new GBC(1, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL)
				.setInsets(testVerticalInset, 5, testVerticalInset, 0).setWeight(100.0, 0.0));
		add(t0UnitComboBox, new GBC(2, ysubPanel++).setAnchor(GBC.WEST).setFill(GBC.NONE)
				.setInsets(testVerticalInset, 5, testVerticalInset, 5).setWeight(0.0, 0.0));

		// The preferred height includes room for the extra law row when it is shown: 110 with it,
		// 80 without.
		setPreferredSize(new Dimension(300, includeLawTypeInTestPanel ? 110 : 80));
		// on initialise les libellés
		refreshUI();
	}

	/** Rafraîchit les libellés. */
	@Override
	public void refreshUI() {
		((TitledBorder) getBorder()).setTitle(ResSIL.getString("DLG_SIF_TEST"));
		if (includeLawTypeInTestPanel) {
			_lawTypeLabel.setText(ResSIL.getString("DLG_SIF_LAW"));
		}
		_t1Label.setText(ResAralia.getString("DLG_SIF_T1"));
		_t1Label.setToolTipText(ResAralia.getString("DLG_SIF_T1_TOOLTIP"));
		_t0Label.setText(ResAralia.getString("DLG_SIF_T0"));
		_t0Label.setToolTipText(ResAralia.getString("DLG_SIF_T0_TOOLTIP"));
	}

	/**
	 * Rafraîchit la valeur du paramètre défini par sa clé.<br>
	 * Cette classe met à jour son état sur les modifications apportées à
	 * Boolref, IdenticalTo, Lock, LockedFile et CompNature.
	 */
	@Override
	public void refreshParameter(String key) {
		super.refreshParameter(key);
		// These keys can change whether the panel is shown, so the visibility state is worked out
		// again.
		if ("Boolref".equals(key) || "IdenticalTo".equals(key) || "Lock".equals(key) || "LockedFile".equals(key)
				|| "CompNature".equals(key)) {
			updateState();
		}
	}

	/**
	 * Met à jour l´état visible de tous les composants.<br>
	 * Le panel est masqué en mode d´usage simplifié.
	 * 
	 * @return vrai si l´état a pu être mis à jour, faux sinon
	 */
	@Override
	protected boolean updateVisibleState() {
		// If the base update fails, the panel keeps its current visibility and the failure is
		// passed up unchanged.
		boolean v = updateVisibleStateFor(true, true, true);
		if (v) {
			boolean simplifiedMode = UseModeSilSimple.isCurrent(getDoc());
			setVisible(!simplifiedMode);
			revalidate();
			// In simplified use mode the panel is hidden and false is returned even though the
			// update succeeded.
			return !simplifiedMode;
		}
		return v;
	}

}
