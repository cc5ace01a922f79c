/*
 * Builds the solver's constant-model settings as two vertically stacked sub-panels: an MTTR row
 * with a value and a time unit, and an HFT row. The HFT row is sized from preferred widths
 * recorded while the MTTR row is built, so addMTTR must run before addHFT. Each widget is paired
 * in refreshableTexts with an action that reapplies its localized text, and refreshUI replays
 * these actions. The MTTR row is enabled only while the DD or SD simple failure type is enabled,
 * and the whole panel is visible only when LawType is CST.
 */
package SIL.Ihm.SComp.SCompSolver;

import Cvt.Logical.Logical;

import SIL.Doc.LawType;
import SIL.Doc.SolverFailureType;
import SIL.Ihm.UI.SComboboxForEnum;
import SIL.Ihm.UI.SILPanel;
import SIL.Ihm.UI.STextFieldVerifFL;
import SIL.Res.ResSIL;

import Util.Math.CvtDimension;
import Util.Math.Interval;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;

import java.awt.Dimension;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Interface de parametrage de la configuration du solver dans le cas où le
 * modèle du solveur est configuré (sans loi à construire)
 *
 */
public class ConfigMttrHFTSolverSimple extends SILPanel {

	/**
	 * Each entry pairs a component with the action that refreshes its text or display; refreshUI
	 * runs them in insertion order.
	 */
	ArrayList<Map.Entry<Object, Consumer<Object>>> refreshableTexts = new ArrayList<>();
	CvtJPanel contentMttr = new CvtJPanel();
	CvtJPanel contentHFT = new CvtJPanel();
	/**
	 * Filled by addMTTR in the order label, field, unit combobox. addHFT reads indexes 0, 1 and 2,
	 * so that order must be kept.
	 */
	ArrayList<Integer> preferedWidth = new ArrayList<>();

	public ConfigMttrHFTSolverSimple() {
		createLayout();
	}

	@Override
	protected void createLayout() {

		// Must come before addHFT, which reads the widths stored here; reversing the calls would
		// make preferedWidth.get(0) fail on an empty list.
		addMTTR(0, contentMttr, "MTTR", "MTTRUnit"); //$NON-NLS-1$ //$NON-NLS-2$
		addHFT(1, contentHFT, "ManualHFT"); //$NON-NLS-1$

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(contentMttr);
		add(contentHFT);

	}

	// MTTR et son unité ; mémorise les largeurs préférées pour aligner la ligne HFT
	private void addMTTR(int y, CvtJPanel parent, String propKey, String unitPropKey) {
		JLabel pfdSLabel = new JLabel(ResSIL.getString("DLG_SIF_MTTR"));
		refreshableTexts.add(new AbstractMap.SimpleEntry<Object, Consumer<Object>>(pfdSLabel,
				obj -> ((JLabel) obj).setText(ResSIL.getString("DLG_SIF_MTTR"))));
		preferedWidth.add(pfdSLabel.getPreferredSize().width);

		// MTTR accepts values from 0 upward with no upper bound and is treated as a TIME quantity.
		STextFieldVerifFL pfdJTF = new STextFieldVerifFL(propKey, "DLG_SIF_MTTR_TOOLTIP", //$NON-NLS-1$
				new Interval(0.0, Double.POSITIVE_INFINITY, true, true), CvtDimension.TIME);
		refreshableTexts.add(new AbstractMap.SimpleEntry<Object, Consumer<Object>>(pfdJTF,
				obj -> ((STextFieldVerifFL) obj).refreshUI()));
		preferedWidth.add(pfdJTF.getPreferredSize().width);

		SComboboxForEnum mttrUnitComboBox = new SComboboxForEnum(TimeUnit.getUsualUnits(), unitPropKey);
		refreshableTexts.add(new AbstractMap.SimpleEntry<Object, Consumer<Object>>(mttrUnitComboBox,
				obj -> ((SComboboxForEnum) obj).refreshUI()));
		preferedWidth.add(mttrUnitComboBox.getPreferredSize().width);

		__keyComponentMap.put(unitPropKey, mttrUnitComboBox);
		__keyComponentMap.put(propKey, pfdJTF);

		SCompSolverUtile.addThreeComponent(y, parent, pfdSLabel, pfdJTF, mttrUnitComboBox);
	}

	// HFT, aligné sur les largeurs de la ligne MTTR
	private void addHFT(int y, CvtJPanel parent, String propKey) {
		JLabel hftLbl = new JLabel(ResSIL.getString("DLG_SIF_HFT"));
		hftLbl.setToolTipText(ResSIL.getString("DLG_SIF_HFT_TOOLTIP"));
		refreshableTexts.add(new AbstractMap.SimpleEntry<Object, Consumer<Object>>(hftLbl, obj -> {
			((JLabel) obj).setText(ResSIL.getString("DLG_SIF_HFT"));
			((JLabel) obj).setToolTipText(ResSIL.getString("DLG_SIF_HFT_TOOLTIP"));
		}));

		// HFT accepts values between 0 and 4 and has no physical dimension.
		STextFieldVerifFL hftJTF = new STextFieldVerifFL(propKey, "DLG_SIF_HFT", //$NON-NLS-1$
				new Interval(0.0, 4.0), CvtDimension.OTHER);

		__keyComponentMap.put(propKey, hftJTF);
		refreshableTexts.add(new AbstractMap.SimpleEntry<Object, Consumer<Object>>(hftJTF,
				obj -> ((STextFieldVerifFL) obj).refreshUI()));

		// An empty panel fills the third column at the unit combobox's width, so the HFT label and
		// field line up with the MTTR label and field above.
		JPanel blanckPanel = new JPanel();
		hftLbl.setPreferredSize(new Dimension(preferedWidth.get(0), hftLbl.getPreferredSize().height));
		hftJTF.setPreferredSize(new Dimension(preferedWidth.get(1), hftJTF.getPreferredSize().height));
		blanckPanel.setPreferredSize(new Dimension(preferedWidth.get(2), blanckPanel.getPreferredSize().height));
		SCompSolverUtile.addThreeComponent(y, parent, hftLbl, hftJTF, blanckPanel);
	}

	@Override
	public void refreshUI() {
		super.refreshUI();

		refreshableTexts.forEach(e -> e.getValue().accept(e.getKey()));
	}

	/**
	 * Lets a failure-type checkbox pass the new state of its own type while the other type is read
	 * from the logical. For example, with dangerous=true, futurState=false and SD enabled in the
	 * logical, the MTTR row stays enabled. Unlike updateEnableState(), this ignores the lock and
	 * only touches the MTTR row.
	 */
	public void updateEnableState(boolean dangerous, boolean futurState) {
		
		Logical log = getLogical();
		if (log == null) {
			return;
		}
		
		boolean ddEnable;
		boolean sdEnable;
		if (dangerous) {
			ddEnable = futurState;
			sdEnable = log.getBoolProperty(SolverFailureType.SD.getEnableSimpleKeyProp());
		} else {
			ddEnable = log.getBoolProperty(SolverFailureType.DD.getEnableSimpleKeyProp());
			sdEnable = futurState;
		}
		contentMttr.setEnabled(ddEnable || sdEnable);

	}

	@Override
	public boolean updateEnableState() {

		Logical log = getLogical();
		if (log == null) {
			return super.updateVisibleState();
		}
		boolean locked = log.getBoolProperty("Lock"); //$NON-NLS-1$
		boolean ddEnable = log.getBoolProperty(SolverFailureType.DD.getEnableSimpleKeyProp());
		boolean sdEnable = log.getBoolProperty(SolverFailureType.SD.getEnableSimpleKeyProp());

		// MTTR is editable only when at least one of DD or SD is enabled and the component is not
		// locked; HFT depends only on the lock.
		contentMttr.setEnabled((ddEnable || sdEnable) && !locked);
		contentHFT.setEnabled(!locked);

		return !locked;
	}
	
	@Override
	protected boolean updateVisibleState() {
		boolean v = updateVisibleStateFor(true, true, true);
		if (v) {
			LawType lawType = (LawType) getLogical().getProperty("LawType"); //$NON-NLS-1$
			// The cast assumes "LawType" holds a non-null LawType; the panel shows only for CST
			// and hides itself otherwise.
			boolean lawWithConfig = lawType.equals(LawType.CST);
			this.setVisible(lawWithConfig);
			return lawWithConfig;
		} else {
			return v;
		}
	}
	
	
}
