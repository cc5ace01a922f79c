/*
 * Configuration panel for an actuators channel. It adds a second pair of beta values, du and dd
 * (properties "beta2" and "beta2DD"), under the first-level beta line that SChanelPanel builds.
 * The fields, checkbox and button are created in createInsideCCFLine and kept in step through the
 * hooks the base class calls. refreshBetas fills the fields, modified and refreshPlugins react to
 * a change of plugin choice, and refreshCCFEnableState enables either the hand-typed fields or the
 * plugin button, never both.
 */
package SIL.Ihm.SArch.SChanel;

import Cvt.Appl;
import Cvt.Ctrl.CvtJLabel;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Res.ResCvt;

import Plugins.Beta61508.Res.ResBetaPlugin;

import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SPart;
import SIL.Ihm.SArch.SGroupPanel;
import SIL.Ihm.SPanelTabForBDDVariable;

import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SChanelActuatorsPanel extends SChanelPanel {
	/**
	 * Kept as a field so that refreshUI can reset its text when resources are reloaded.
	 */
	private CvtJLabel beta2DULbl;
	private JTextField beta2DUJtf;
	private JTextField beta2DDJtf;
	protected JCheckBox beta2ExtCtrl;
	protected JButton beta2ExtBtn;

	/**
	 * Held as a field so that refreshBetaDDVisibility can hide the dd row without rebuilding the
	 * panel.
	 */
	private JPanel beta2DDPanel;

	public SChanelActuatorsPanel(Appl appl) {
		super(appl, SPart.PartID.ACTUATORS, "DLG_ARCH_CFG_NUMBER_OF_ACTUS_GROUPS",
				"DLG_ARCH_CFG_BETA_ACTUS_PRI", "DLG_ARCH_CFG_BETA_ACTUS_PRI_TOOLTIP");
	}

	@Override
	protected void refreshCCFEnableState() {
		super.refreshCCFEnableState();
		// Hand-typed values are editable only while the plugin checkbox is off, and the plugin
		// button only while it is on; all three also require the inherited insideActivate to be
		// enabled.
		beta2DUJtf.setEnabled(insideActivate.isEnabled() && !beta2ExtCtrl.isSelected());
		beta2DDJtf.setEnabled(insideActivate.isEnabled() && !beta2ExtCtrl.isSelected());
		beta2ExtBtn.setEnabled(insideActivate.isEnabled() && beta2ExtCtrl.isSelected());
	}

	@Override
	// override to add a blank panel used to expand the panel horizontally
	protected JPanel createConfigLine() {
		JPanel panel = super.createConfigLine();

		// Create a blank panel that will expand horizontally
		panel.add(new JPanel(), new GBC(3, 0).setAnchor(GBC.WEST).setInsets(0).setFill(GBC.HORIZONTAL)
				.setWeight(100, 0));
		return panel;
	}

	@Override
	protected JPanel createInsideCCFLine() {
		// beta and betaDD parameters
		beta2DULbl = new CvtJLabel(ResCvt.getString("DLG_ARCH_CFG_BETA_ACTUS_SEC") + " (du)");
		beta2DUJtf = new CvtJTextField(4);
		CvtJLabel beta2DDLbl = new CvtJLabel(ResCvt.getString("DLG_ARCH_CFG_BETA_ACTUS_SEC") + " (dd)");
		beta2DDJtf = new CvtJTextField(4);

		beta2ExtCtrl = new JCheckBox();
		beta2ExtBtn = new JButton();
		// One checkbox/button pair drives both "beta2" and "beta2DD", so a single plugin choice
		// defines du and dd together.
		createBetaPlugin(new String[]{ "beta2", "beta2DD" }, beta2ExtCtrl, beta2ExtBtn);
		// The base line holds the first-level beta parameters; the second-level rows are stacked
		// under it in grid row 1.
		JPanel allBeta1PAnel = super.createInsideCCFLine();

		// in sensors panel, nothing more must be put inside beta parameters
		if (partID == SPart.PartID.SENSORS)
			return allBeta1PAnel;

		JPanel beta2DUPanel = createBetaPanel(beta2DULbl, beta2DUJtf, "beta2");
		beta2DDPanel = createBetaPanel(beta2DDLbl, beta2DDJtf, "beta2DD");

		// Grid layout: the du and dd rows sit in column 0, and the checkbox and button each span
		// both rows in columns 1 and 2.
		JPanel beta2Panel = new CvtJPanel();
		beta2Panel.add(beta2DUPanel, new GBC(0, 0).setAnchor(GBC.WEST).setWeight(0, 0));
		beta2Panel.add(beta2DDPanel, new GBC(0, 1).setAnchor(GBC.WEST).setWeight(0, 0));
		beta2Panel.add(beta2ExtCtrl, new GBC(1, 0, 1, 2).setInsets(0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL)
				.setWeight(10, 0));
		beta2Panel.add(beta2ExtBtn, new GBC(2, 0, 1, 2).setInsets(0).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0));

		JPanel insideActivate = new CvtJPanel();
		insideActivate.add(allBeta1PAnel, new GBC(0, 0).setAnchor(GBC.WEST).setWeight(100, 100));
		insideActivate.add(beta2Panel, new GBC(0, 1).setAnchor(GBC.WEST).setWeight(100, 100));
		return insideActivate;
	}

	@Override
	protected boolean modified(LogSILBDDVariable log, String property) {
		// update who has to be updated according to the property (current logical or its parameters or its sons)
		boolean reconstructed = super.modified(log, property);
		// When the base class rebuilt the whole panel, every field was already refreshed, so the
		// property-specific updates below are skipped.
		if (reconstructed)
			return true;
		if (log == _currentVar) {
			if ("beta2".equals(property)) {
				refreshJTF(property, beta2DUJtf);
			} else if ("beta2DD".equals(property)) {
				refreshJTF(property, beta2DDJtf);
			} else if (property.equals(LogicalDefinePlugin.getLogPropKeyPluginChoice(log.getDataType(), "beta2"))
					|| property.equals(LogicalDefinePlugin.getLogPropKeyPluginChoice(log.getDataType(), "beta2DD"))) {
				// The plugin-choice key depends on the variable's data type, and a change to
				// either key refreshes the shared checkbox and button.
				refreshBetaPlugin("beta2", beta2ExtCtrl, beta2ExtBtn);
			}
		}
		return false;
	}

	@Override
	public void refreshUI() {
		super.refreshUI();
		beta2DULbl.setText(ResCvt.getString("DLG_ARCH_CFG_BETA_ACTUS_SEC"));

		beta2ExtCtrl.setText(ResBetaPlugin.getString("BETA_PLUGIN_ACTION_DEFINE"));
		beta2ExtCtrl.setToolTipText(ResBetaPlugin.getString("BETA_PLUGIN_ACTION_DEFINE_TOOLTIP"));
	}

	@Override protected void refreshBetaDDVisibility() {
		super.refreshBetaDDVisibility();

		// The dd row follows the document option "Display"/"BetaDD"; when it is false only the du
		// row stays visible.
		boolean show = _doc.getDocOptions().isProperty("Display","BetaDD");
		beta2DDPanel.setVisible(show);
	}

	@Override protected SPanelTabForBDDVariable createNewPanel(Logical log) {
		// data type of a group
		if(log.getDataType()== DataTypes.SIF_GROUP) return new SGroupPanel(_appl);
		// Only SIF_GROUP sons get a detail panel; any other data type yields null.
		return null;
	}

	@Override
	protected void refreshPlugins() {
		// The second-level plugin controls are refreshed before the inherited ones.
		refreshBetaPlugin("beta2", beta2ExtCtrl, beta2ExtBtn);
		super.refreshPlugins();
	}

	@Override
	protected void refreshBetas() {
		super.refreshBetas();

		// Runs after the base fills the first-level betas, then copies the stored "beta2" and
		// "beta2DD" values into their fields.
		refreshJTF("beta2", beta2DUJtf);
		refreshJTF("beta2DD", beta2DDJtf);
	}
}
