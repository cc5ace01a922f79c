/*
 * Builds the panel for one solver failure type in one of two forms chosen at construction. The
 * simple form has PFD and PFH fields for the CST law; the specification form shows a law summary
 * and an edit button for LAW_SPEC. Types that allow disabling get a checkbox drawn as the border
 * title. Toggling it enables the content and, when a dependant MTTR/HFT panel was given, passes it
 * the new state. Other types get a plain titled border. Localized texts are reapplied on
 * refreshUI, and the panel is visible only when LawType matches its form.
 */
package SIL.Ihm.SComp.SCompSolver;

import Bool.Law.BoolCmdEditLawOnly;

import Cvt.Ctrl.CvtJLabel;
import Cvt.Law.Law;
import Cvt.Res.ResCvt;

import SIL.Doc.LawType;
import SIL.Doc.SolverFailureType;
import SIL.Ihm.UI.SCheckBoxParamsSolver;
import SIL.Ihm.UI.SILPanel;
import SIL.Ihm.UI.SLabelForSILPanel;
import SIL.Ihm.UI.STextFieldVerifFL;
import SIL.Ihm.UI.STextFieldVerifFLInstrumentParamsSolver;
import SIL.Res.ResSIL;

import Util.Math.CvtDimension;
import Util.Math.Interval;
import Util.Swing.ComponentTitledBorder;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class ConfigPanelSolverFailure extends SILPanel {

	private final SolverFailureType type;
	/**
	 * True selects the CST form with PFD/PFH fields, false the specification-law form.
	 */
	boolean simpleConfig;
	SCheckBoxParamsSolver checkBox;
	/**
	 * May be null, in which case checkbox changes only affect this panel's own content.
	 */
	ConfigMttrHFTSolverSimple enableDependantPanel;
	CvtJPanel content = new CvtJPanel();
	ArrayList<Map.Entry<Object, Consumer<Object>>> refreshableTexts = new ArrayList<>();

	public ConfigPanelSolverFailure(SolverFailureType type, Boolean simpleConfig,
			ConfigMttrHFTSolverSimple enableDependantPanel) {
		this.type = type;
		// The Boolean is unboxed here, so passing null throws a NullPointerException.
		this.simpleConfig = simpleConfig;
		this.enableDependantPanel = enableDependantPanel;
		createLayout();
	}

	public ConfigPanelSolverFailure(SolverFailureType type, Boolean simpleConfig) {
		this.type = type;
		this.simpleConfig = simpleConfig;
		this.enableDependantPanel = null;
		createLayout();
	}

	@Override
	protected void createLayout() {

		TitledBorder border;
		// Only types that allow disabling get a checkbox. For the others checkBox stays null,
		// which updateEnableStateX and updateEnableState both check for.
		if (type.isAllowDisable()) {
			boolean initialState = true; 
			// The simple and specification forms use different enable properties, so the two
			// panels of the same type keep separate on/off flags.
			String enableKeyprop = simpleConfig ? type.getEnableSimpleKeyProp() : type.getEnableSpecKeyProp();
			checkBox = new SCheckBoxParamsSolver(type.getAbbreviation(), type.getFullName(), enableKeyprop,
					initialState, simpleConfig ? LawType.CST : LawType.LAW_SPEC);
			this.__keyComponentMap.put(enableKeyprop, checkBox);
			// Each toggle reruns updateEnableStateX, which updates the content and notifies the
			// dependant panel.
			checkBox.addItemListener(e -> updateEnableStateX());

			checkBox.setSelected(initialState);
			content.setEnabled(initialState);

			content.setBorder(new ComponentTitledBorder(checkBox, content, false));
			add(content, new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0).setInsets(5));

		} else {

			// Border
			setLayout(new BorderLayout());
			// Only this branch registers title and tooltip refresh entries; the checkbox branch
			// builds its title from the checkbox instead.
			border = new TitledBorder(new EtchedBorder(), ResSIL.getString(type.getAbbreviation()));
			this.setToolTipText(ResSIL.getString(type.getFullName()));
			refreshableTexts.add(new AbstractMap.SimpleEntry<Object, Consumer<Object>>(border,
					obj -> ((TitledBorder) obj).setTitle(ResSIL.getString(type.getAbbreviation()))));
			refreshableTexts.add(new AbstractMap.SimpleEntry<Object, Consumer<Object>>(this,
					obj -> ((SILPanel) obj).setToolTipText(ResSIL.getString(type.getFullName()))));

			setBorder(border);
			add(content);
		}

		if (simpleConfig) {
			// Simple config

			// PFD
			int y = 0;
			// The post-increment places PFD on row 0 and PFH on row 1.
			addSTextFieldVerifFLInstrumentParamsSolver(y++, content, //
					"DLG_SIF_PFD", type.getPFDKeyProp(), //
					CvtDimension.PROBABILITY, //
					"DLG_SIF_PROBABILITY", LawType.CST);

			// PFH
			addSTextFieldVerifFLInstrumentParamsSolver(y++, content, //
					"DLG_SIF_PFH", type.getPFHKeyProp(), //
					CvtDimension.RATE, //
					"DLG_SIF_FREQUENCY", LawType.CST);
		} else {
			// Spec config
			int y = 0;
			// Spec Law
			addInfoEditLaw(y++, content, "DLG_SIFCOMP_SOLVER_SPEC_LAW_LABEL", type.getLawKeyProp()); //$NON-NLS-1$
		}

	}

	/**
	 * Copies the checkbox state onto the content and forwards it to the dependant panel.
	 * type.isDangerous() tells that panel whether DD or SD is the type being changed. Does nothing
	 * for types without a checkbox.
	 */
	private void updateEnableStateX() {
		if (checkBox != null) {
			boolean isSelected = checkBox.isSelected();
			content.setEnabled(isSelected);

			if (enableDependantPanel != null) {
				enableDependantPanel.updateEnableState(type.isDangerous(), isSelected);
			}
		}
	}

	// Libellé, champ de saisie et unité
	private void addSTextFieldVerifFLInstrumentParamsSolver(int y, CvtJPanel parent, String labelPrefix, String propKey,
			CvtDimension dim, String labelSuffix, LawType lawTypeConfig) {
		JLabel pfdSLabel = new JLabel(ResSIL.getString(labelPrefix));
		refreshableTexts.add(new AbstractMap.SimpleEntry<Object, Consumer<Object>>(pfdSLabel,
				obj -> ((JLabel) obj).setText(ResSIL.getString(labelPrefix))));

		// The PFD and PFH fields share the 0 to 1 range and are tied to the law type of this form.
		STextFieldVerifFLInstrumentParamsSolver pfdJTF = new STextFieldVerifFLInstrumentParamsSolver(propKey, labelPrefix, //$NON-NLS-1$
				new Interval(0.0, 1.0, true, false), dim, lawTypeConfig);
		refreshableTexts.add(new AbstractMap.SimpleEntry<Object, Consumer<Object>>(pfdJTF,
				obj -> ((STextFieldVerifFL) obj).refreshUI()));
		__keyComponentMap.put(propKey, pfdJTF);

		JLabel pfdUnitSLabel = new JLabel(ResSIL.getString(labelSuffix));
		refreshableTexts.add(new AbstractMap.SimpleEntry<Object, Consumer<Object>>(pfdUnitSLabel,
				obj -> ((JLabel) obj).setText(ResSIL.getString(labelSuffix))));

		SCompSolverUtile.addThreeComponent(y, parent, pfdSLabel, pfdJTF, pfdUnitSLabel);

	}

	// Spec law
	private void addInfoEditLaw(int y, CvtJPanel parent, String labelPrefix, String propKey) {

		CvtJLabel specLawSLabel = new CvtJLabel(ResCvt.getString(labelPrefix));
		refreshableTexts.add(new AbstractMap.SimpleEntry<Object, Consumer<Object>>(specLawSLabel,
				obj -> ((JLabel) obj).setText(ResSIL.getString(labelPrefix))));

		// convertToString returns empty text when there is no law value or no document. Otherwise
		// the law's manager writes a user-readable form into a StringBuilder, using the document's
		// evaluate helper and options.
		SLabelForSILPanel specLawInfo = new SLabelForSILPanel("           ", propKey) {

			@Override
			protected String convertToString(Object value) throws Exception {
				if (value == null) {
					return ""; //$NON-NLS-1$
				}
				
				if(ConfigPanelSolverFailure.this.getDoc() == null) {
					return ""; //$NON-NLS-1$
				}	
				
				Law law = (Law) value;
				StringBuilder sb = new StringBuilder();
				law.getManager().writeForUser(law, sb,
						ConfigPanelSolverFailure.this.getDoc().getLogicalManager().getEvaluateHelper(), false, null,
						ConfigPanelSolverFailure.this.getDoc().getDocOptions());
				return sb.toString();
			}
		};
		refreshableTexts.add(new AbstractMap.SimpleEntry<Object, Consumer<Object>>(specLawInfo,
				obj -> ((SLabelForSILPanel) obj).refreshUI()));
		__keyComponentMap.put(propKey, specLawInfo);

		JButton specLawButton = new JButton("..."); //$NON-NLS-1$
		// The button edits the law stored under the same property that the summary label displays.
		specLawButton.addActionListener(e -> editLaw(propKey));

		SCompSolverUtile.addThreeComponent(y, parent, specLawSLabel, specLawInfo, specLawButton);

	}

	private void editLaw(String prop) {
		// The command runs immediately and is then registered for undo.
		BoolCmdEditLawOnly cmd = new BoolCmdEditLawOnly(getDoc(), getLogical(), prop);
		cmd.firstdo();
		addCommandUndo(cmd);
	}

	@Override
	public void refreshParameter(String key) {
		super.refreshParameter(key);
		// Unlike the mode panel, "CompNature" is not in this list, so nature changes do not
		// trigger updateState here.
		if ("Boolref".equals(key) || "IdenticalTo".equals(key) || "Lock".equals(key) || "LockedFile".equals(key)) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$  //$NON-NLS-4$
			updateState();
		}
	}

	@Override
	public boolean updateEnableState() {
		// The lock result also drives the checkbox. updateEnableStateX runs only when unlocked, so
		// a locked panel does not re-enable its content from the checkbox.
		boolean e = updateEnableStateForLock();
		if (checkBox != null) {
			checkBox.setEnabled(e);
		}

		if (e) {
			updateEnableStateX();
		}
		return e;
	}

	@Override
	public void updateFromLog() {
		super.updateFromLog();
		// After values are loaded, the checkbox-driven enable state is reapplied so the content
		// and the dependant panel match the loaded flag.
		updateEnableStateX();
	}
	
	@Override
	protected boolean updateVisibleState() {
		boolean v = updateVisibleStateFor(true, true, true);
		if (v) {
			LawType lawType = (LawType) getLogical().getProperty("LawType"); //$NON-NLS-1$
			// For example, when simpleConfig is false the panel is shown only while LawType is
			// LAW_SPEC.
			boolean lawWithConfig = lawType.equals(simpleConfig ? LawType.CST : LawType.LAW_SPEC);
			this.setVisible(lawWithConfig);
			return lawWithConfig;
		} else {
			return v;
		}
	}
	
	@Override
	public void refreshUI() {
		super.refreshUI();

		refreshableTexts.forEach(e -> e.getValue().accept(e.getKey()));
	}

}
