/*
 * Builds the Swing panel where a component's partial-stroking parameters are edited: a master
 * "PartialStroking" check box heads a toggled inner panel holding an availability check box, a PI
 * time value with its unit, an efficiency percentage and a number of tests. Each input is put in
 * __keyComponentMap under the property key it edits. Editing the number of tests may prompt the
 * user and bundle a document option change with the edit. refreshParameter triggers state updates
 * for certain keys. Visibility follows the component's law type and the simple use mode, and
 * enabling follows the lock and the master check box.
 */
package SIL.Ihm.SComp;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdChgOptionDoc;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import SIL.Doc.LawType;
import SIL.Doc.SLogComponent;
import SIL.Ihm.UI.SCheckBox;
import SIL.Ihm.UI.SComboboxForEnum;
import SIL.Ihm.UI.SILPanel;
import SIL.Ihm.UI.STextFieldVerifFL;
import SIL.Res.ResSIL;
import SIL.UseModeSilSimple;

import Util.Bean.CvtBool;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;
import Util.Math.CvtDimension;
import Util.Math.Interval;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;
import Util.Swing.ToggleBorderLayout;

import java.util.logging.Level;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 *  le panel des paramètres de partial stroking d'un composant.
 *  <p>La visibilité est gérée dans updateVisibleState()</p>
 */
public class ConfigAdvancedPanelPartialTests extends SILPanel {

	/**
	 * Inner panel holding every parameter row; it is enabled only while the master check box is
	 * selected.
	 */
	private JPanel _partialStrokingInsidePanel;
	private SCheckBox _partStrokCheckBox;
	private SCheckBox _khiStrokCheckBox;
	private JLabel _piStrokLabel;
	private STextFieldVerifFL _piValueStrokJTF;
	private SComboboxForEnum _piUnitStrokComboBox;
	private JLabel _effPartStrokLabel;
	private STextFieldVerifFL _effValuePartStrokJTF;
	private JLabel _nbTestsPartStrokLabel;
	private STextFieldVerifFL _nbTestsPartStrokJTF;

	/**
	 * Every widget is built here, so refreshUI and updateEnableState can rely on non-null fields.
	 */
	public ConfigAdvancedPanelPartialTests() {
		createLayout();
	}

	/**
	 * le composant logique associé
	 */
	protected SLogComponent getBDDVAriable() {
		// Assumes the attached logical is an SLogComponent; any other type throws
		// ClassCastException.
		return (SLogComponent) getLogical();
	}

	/**
	 *  le layout est contenu dans un layout "toggle" :
	 *  la checkbox en haut et le reste du bas en visibilité controlée
	 */
	@Override
	protected void createLayout() {
		// Grid row cursor, advanced after the last column of each row: availability is row 0, PI
		// row 1, efficiency row 2 and tests row 3.
		int ysubPanel = 0;

		_partialStrokingInsidePanel = new CvtJPanel();
		_khiStrokCheckBox = new SCheckBox("DLG_SIF_COMPONENT_AVAILABLE",
				"DLG_SIF_X_PARTIAL_STROKING_TOOLTIP", 
				"KhiPartialStroking",
				CvtBool.True);
		// Each widget is registered under the same key as the property it edits.
		__keyComponentMap.put("KhiPartialStroking", _khiStrokCheckBox);
		_partialStrokingInsidePanel.add(
				_khiStrokCheckBox,
				new GBC(0,ysubPanel++, 3,1).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(0,2,0,0));
		_piStrokLabel=new JLabel(ResSIL.getString("DLG_SIF_PI"));
		_piStrokLabel.setToolTipText(ResSIL.getString("DLG_SIF_PI_PARTIAL_STROKING_TOOLTIP"));
		// PI accepts values from 0 upward and is a time, so it is paired with the unit combo box
		// below.
		_piValueStrokJTF=new STextFieldVerifFL("PiPartialStroking",
				"DLG_SIF_PI_PARTIAL_STROKING_TOOLTIP", new Interval(0, Double.POSITIVE_INFINITY),
				CvtDimension.TIME);
		__keyComponentMap.put("PiPartialStroking", _piValueStrokJTF);

		_piUnitStrokComboBox = new SComboboxForEnum(
				TimeUnit.getUsualUnits(), "PiUnitPartialStroking");
		__keyComponentMap.put("PiUnitPartialStroking", _piUnitStrokComboBox);
		// Not editable, so only the usual time units offered by TimeUnit can be picked.
		_piUnitStrokComboBox.setEditable(false);	
		_piValueStrokJTF.setUnitComponent(_piUnitStrokComboBox);	
		_partialStrokingInsidePanel.add(
				_piStrokLabel,
				new GBC(0,ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(2,5,0,0).setWeight(0,0));
		_partialStrokingInsidePanel.add(
				_piValueStrokJTF,
				new GBC(1,ysubPanel).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(2,5,0,0).setWeight(100,0));
		_partialStrokingInsidePanel.add(
				_piUnitStrokComboBox,
				new GBC(2,ysubPanel++).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(2,5,0,5).setWeight(0,0));

		_effPartStrokLabel=new JLabel(ResSIL.getString("DLG_SIF_EFF_PARTIAL_STROKING"));
		// Efficiency is a dimensionless percentage bounded by 0 and 100, with a "%" label acting
		// as its unit.
		_effValuePartStrokJTF=new STextFieldVerifFL("EffPartialStroking",
				"DLG_SIF_EFF_PARTIAL_STROKING_TOOLTIP", new Interval(0, 100,false, false),
				CvtDimension.OTHER);
		__keyComponentMap.put("EffPartialStroking", _effValuePartStrokJTF);
		JLabel effUnitPartStrokLabel = new JLabel(ResSIL.getString("DLG_SIF_PERCENT"));
		_effValuePartStrokJTF.setUnitComponent(effUnitPartStrokLabel);
		_partialStrokingInsidePanel.add(
				_effPartStrokLabel,
				new GBC(0,ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(2,5,0,0));
		_partialStrokingInsidePanel.add(
				_effValuePartStrokJTF,
				new GBC(1,ysubPanel).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(2,5,0,0));
		_partialStrokingInsidePanel.add(
				effUnitPartStrokLabel,
				new GBC(2,ysubPanel++).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(2,5,0,5));
		_nbTestsPartStrokLabel=new JLabel(ResSIL.getString("DLG_SIF_NB_TESTS_PARTIAL_STROKING"));
		_nbTestsPartStrokJTF=new STextFieldVerifFL("nbTestsPartialStroking",
				"DLG_SIF_NB_TESTS_PARTIAL_STROKING_TOOLTIP",
				new Interval(1.0,Double.POSITIVE_INFINITY,true,false),CvtDimension.OTHER) {

			@Override
			protected Command getCommand(Document doc) {
				
				// The plain property edit; each exit returns it, either alone or wrapped with an
				// option change.
				Command cmdLogModifier = super.getCommand(doc);
				
				if (UseModeSilSimple.isCurrent(doc)) {
					return cmdLogModifier;
				}
				// la simplification du partial stroking est-elle déjà réglée ?
				double threshold = doc.getDocOptions()
						.getFloatProperty("ComputeResults", "SimplifyPartialStroking");
				
				// -1.0 marks the option as not yet set; any other value, for example 500, skips
				// the prompt.
				if (threshold != -1.0) {
					return cmdLogModifier;
				}
				
				try {
					// évaluation du nombre de tests saisi
					FormatLogicals fl = _log.getFLProperty(_property);
					// The field holds a FormatLogicals, which is evaluated to a number; evaluation
					// failures land in the catch below.
					double nbtestsPartStrok = doc.getLogicalManager()
							.getEvaluateHelper().evaluate(fl);
					// Only counts strictly above 1000 prompt: 1000 passes silently, 1001 asks.
					if (nbtestsPartStrok > 1000.0) {
						// demande de confirmation
						int result = CvtOptionPane.showConfirmDialog(this,
								ResSIL.getString("DLG_OPTION_SIMPLIFY_DESCR"),
								ResSIL.getString("DLG_OPTION_SIMPLIFY_TITLE"),
								JOptionPane.YES_NO_OPTION);
						// Any answer other than yes keeps the edit without touching the option.
						if (result != JOptionPane.YES_OPTION) {
							return cmdLogModifier;
						}
						// le composite commande confirm / option document
						CmdArray cmds = new CmdArray(doc);
						// on ajoute la modif du doc
						cmds.add(cmdLogModifier);
						// et on ajoute la modif de l'option
						CmdChgOptionDoc cmdChgOpt = new CmdChgOptionDoc(doc,
								"ComputeResults", "SimplifyPartialStroking",
								Double.valueOf(1000.0));
						// The option becomes 1000.0, no longer -1.0, so later edits skip the
						// prompt.
						cmds.add(cmdChgOpt);

						return cmds;
					}
				} catch (GrifException err) {
					// If evaluation fails, a warning is logged and the edit still goes through.
					Loggeur.log(Level.WARNING, err.getMessage());
					return cmdLogModifier; 
				}
				return cmdLogModifier;
			}

		};
		__keyComponentMap.put("nbTestsPartialStroking", _nbTestsPartStrokJTF);
		// On top of the interval of 1 and up, the value must also be an integer.
		_nbTestsPartStrokJTF.setVerifyIntegerValue(true);
		_partialStrokingInsidePanel.add(
				_nbTestsPartStrokLabel,
				new GBC(0,ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(2,5,0,0));
		_partialStrokingInsidePanel.add(
				_nbTestsPartStrokJTF,
				new GBC(1,ysubPanel).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(2,5,5,0));

		//creation du toggle border layout
		CvtJPanel partialStrokingFullPanel=new CvtJPanel(new ToggleBorderLayout());
		_partStrokCheckBox=new SCheckBox("DLG_SIF_PARTIAL_STROKING",
				"DLG_SIF_PARTIAL_STROKING_TOOLTIP", 
				"PartialStroking",
				CvtBool.True) {
			// After the check box reloads from the logical, the inner panel's enabled state is
			// kept in step with it.
			@Override
			public void updateFromLog() {
				super.updateFromLog();
				ConfigAdvancedPanelPartialTests.this._partialStrokingInsidePanel.setEnabled(ConfigAdvancedPanelPartialTests.this._partStrokCheckBox.isSelected());
			}
		};
		__keyComponentMap.put("PartialStroking", _partStrokCheckBox);
		// The master check box becomes the header and the inner panel the toggled body.
		ToggleBorderLayout.configureEX(partialStrokingFullPanel, _partStrokCheckBox, _partialStrokingInsidePanel, 
				0,true);
		add(partialStrokingFullPanel,new GBC(0,0).setInsets(0).setFill(GBC.BOTH).setWeight(100,100));

	}
	
	/**
	 * mise à jour de l'état pour les clefs métier concernées
	 */
	@Override
	public void refreshParameter(String key) {
		super.refreshParameter(key);
		// Only these keys recompute the panel state; other keys get just the base refresh.
		if ("Boolref".equals(key) ||
			"IdenticalTo".equals(key) ||
			"LawType".equals(key) ||
			"Lock".equals(key) ||
			"LockedFile".equals(key) ||
			"CompNature".equals(key)) {
			updateState();
		}
	}

	@Override
	protected boolean updateVisibleState() {
		// visible seulement pour les lois avec configuration avancée, hors mode simplifié
		boolean v = updateVisibleStateFor(true, true, true);
		if (v) {

			LawType lawType = (LawType) getBDDVAriable().getProperty("LawType");
			// Exponential, constant and specific laws have no advanced configuration, so the panel
			// hides for them.
			boolean lawWithAdvCfg = (lawType != LawType.EXP) 
					&& (lawType != LawType.CST) 
					&& (lawType != LawType.LAW_SPEC);

			boolean simplifiedMode = UseModeSilSimple.isCurrent(this.getDoc());
			// The visibility set here and the value returned are the same; when the base check
			// fails, the base result is returned and setVisible is not called here.
			setVisible(lawWithAdvCfg && !simplifiedMode);
			revalidate();
			return lawWithAdvCfg && !simplifiedMode;
		} else {
			return v;
		}
	}

	@Override
	public boolean updateEnableState() {
		boolean e = updateEnableStateForLock();
		// The returned value reflects only the lock, while the inner panel also needs the master
		// check box selected.
		_partialStrokingInsidePanel.setEnabled(e && _partStrokCheckBox.isSelected());
		return e;
	}

	/**
	 * rafraichissement des textes
	 */
	@Override
	public void refreshUI() {
		// Reloads label texts from the resources; only the PI label's tooltip is refreshed here.
		super.refreshUI();
		_piStrokLabel.setText(ResSIL.getString("DLG_SIF_PI"));
		_piStrokLabel.setToolTipText(ResSIL.getString("DLG_SIF_PI_PARTIAL_STROKING_TOOLTIP"));
		_effPartStrokLabel.setText(ResSIL.getString("DLG_SIF_EFF_PARTIAL_STROKING"));
		_nbTestsPartStrokLabel.setText(ResSIL.getString("DLG_SIF_NB_TESTS_PARTIAL_STROKING"));	
	}
}
