/*
 * Sensors channel panel that extends the inherited configuration line with an S/D/M type combo and
 * a trip-threshold control. The channel's "sord" and "tripLimit" properties drive these widgets.
 * For M the threshold is picked freely in a combo. For S and D it is derived by
 * SChanel.getExpectedTripLimit from the true son count, "cgfk" and the unique-function flag, and
 * shown as a label. User edits go through chgProperty, and document changes come back through
 * modified, which refreshes only the matching widgets. Ticking unique function forces S and
 * re-derives the limit.
 */
package SIL.Ihm.SArch.SChanel;

import Cvt.Appl;
import Cvt.Ctrl.CvtJLabel;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SChanel;
import SIL.Doc.SPart;
import SIL.Ihm.SPanelTabForBDDVariable;
import SIL.Res.ResSIL;

import Util.Bean.CvtLong;
import Util.Swing.GBC;
import Util.Swing.combo.CvtComboBox;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class SChanelSensorsPanel extends SChanelPanel {

	/**
	 * Width in pixels of the S/D/M combo; its height is fixed at 20.
	 */
	protected final static int CFG_SORD_WIDTH = 40;
	private CvtComboBox<String> cfgSorD;

	protected final static int TRIP_THRESHOLD_COMBO_WIDTH = 40;
	/** Combo choosing the trip threshold */
	private CvtComboBox<String> tripThresholdCombo;
	/** Label showing the trip threshold when the combo is hidden */
	private JLabel tripThresholdNumLbl;
	/** Text following the trip threshold */
	private JLabel tripThresholdTxtLbl;

	public SChanelSensorsPanel(Appl appl) {
		super(appl, SPart.PartID.SENSORS,
				"DLG_ARCH_CFG_NUMBER_OF_SENSORS",
				"DLG_ARCH_CFG_BETA_SENSORS", "DLG_ARCH_CFG_BETA_SENSORS_TOOLTIP");
	}

	@Override
	protected JPanel createConfigLine() {
		JPanel line2 = super.createConfigLine();

		cfgSorD = new CvtComboBox<String>(new String[] { "S", "D", "M" });
		cfgSorD.setPreferredSize(new Dimension(CFG_SORD_WIDTH, 20));
		cfgSorD.setMinimumSize(new Dimension(CFG_SORD_WIDTH, 20));
		// Items show SChanel's displayable name, and the tooltip is set on both the item and the
		// combo; with no channel selected the default rendering is returned unchanged.
		cfgSorD.setRenderer(new BasicComboBoxRenderer() {
			@Override
			public Component getListCellRendererComponent(
					JList list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				super.getListCellRendererComponent(
					list, value, index, isSelected,
					cellHasFocus);
				JLabel lbl = (JLabel) super
					.getListCellRendererComponent(
						list, value, index, isSelected,
						cellHasFocus);
				if (getBDDVAriable() == null) return lbl;
				String config = (String) value;
				String tooltip = "";
				lbl.setText(SChanel
					.getDisplayableConfigType(config));
				switch (config) {
					case "S":
						tooltip = ResSIL.getString("DLG_ARCH_CFG_CHANEL_S");
						break;
					case "D":
						// The D tooltip is formatted with the channel's current "tripLimit" and
						// configuration.
						tooltip = ResCvt.msgFormat(
								"DLG_ARCH_CFG_CHANEL_D",
								getBDDVAriable()
										.getProperty("tripLimit"),
								getBDDVAriable().getConfiguration());
						break;
					case "M":
						tooltip = ResSIL.getString("DLG_ARCH_CFG_CHANEL_M");
						break;
					default:
						// Unknown items clear the tooltip.
						tooltip = null;
						break;
				}
				lbl.setToolTipText(tooltip);
				cfgSorD.setToolTipText(tooltip);
				return lbl;
			}
		});
		// A selection stores "sord" and then re-derives the trip limit through chSorD.
		cfgSorD.addUserActionListener(e -> chSorD());
		line2.add(cfgSorD,
				new GBC(2, 0).setAnchor(GBC.WEST).setInsets(2)
						.setFill(GBC.NONE).setWeight(0, 0));

		tripThresholdCombo = new CvtComboBox<>();
		tripThresholdCombo.setPreferredSize(new Dimension(
				TRIP_THRESHOLD_COMBO_WIDTH, 20));
		tripThresholdCombo.setMinimumSize(new Dimension(
				TRIP_THRESHOLD_COMBO_WIDTH, 20));
		tripThresholdCombo.addUserActionListener(e -> chTripLimit());
		// The combo and this label share grid cell (3, 0); refreshTripThresholdSelection makes
		// exactly one of them visible.
		tripThresholdNumLbl = new CvtJLabel("1");
		line2.add(
				tripThresholdCombo,
				new GBC(3, 0).setAnchor(GBC.WEST)
						.setInsets(2, 10, 2, 2).setFill(GBC.NONE)
						.setWeight(0, 0));
		line2.add(tripThresholdNumLbl, new GBC(3,
				0).setAnchor(GBC.WEST).setInsets(2, 10, 2, 2)
				.setFill(GBC.NONE).setWeight(0, 0));
		tripThresholdTxtLbl = new CvtJLabel(ResCvt.getString("DLG_ARCH_CFG_CONFIG_TRIP_LIMIT_1"));
		line2.add(tripThresholdTxtLbl,
				new GBC(4, 0).setAnchor(GBC.WEST).setInsets(2)
						.setFill(GBC.NONE).setWeight(0, 0));

		// Create a blank panel that will expand horizontally
		line2.add(new JPanel(), new GBC(5, 0).setAnchor(GBC.WEST)
				.setInsets(0).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		tripThresholdNumLbl.setToolTipText(ResCvt.getString("DLG_ARCH_CFG_CONFIG_TRIP_LIMIT_TOOLTIP"));
		tripThresholdCombo.setToolTipText(ResCvt.getString("DLG_ARCH_CFG_CONFIG_TRIP_LIMIT_TOOLTIP"));
		tripThresholdTxtLbl.setToolTipText(ResCvt.getString("DLG_ARCH_CFG_CONFIG_TRIP_LIMIT_TOOLTIP"));

		return line2;
	}

	@Override
	protected void reconstruct() {
		// Own widgets are refreshed from the channel before the inherited reconstruction.
		refreshSorD();
		refreshTripLimit();
		super.reconstruct();
	}

	private void refreshSorD() {
		if (_currentVar == null) return;
		cfgSorD.setVisible(true);

		// A "sord" value other than S, D or M leaves the current selection as it is.
		String cfg = (String) getBDDVAriable().getProperty("sord");
		switch (cfg) {
			case "S" -> cfgSorD.setSelectedIndexCvt(0);
			case "D" -> cfgSorD.setSelectedIndexCvt(1);
			case "M" -> cfgSorD.setSelectedIndexCvt(2);
			default -> { /* do nothing */ }
		}
		refreshTripThresholdSelection();
	}

	private void refreshTripLimit() {
		// With no channel selected, all three threshold widgets are hidden.
		if (_currentVar == null || partID != SPart.PartID.SENSORS) {
			tripThresholdCombo.setVisible(false);
			tripThresholdNumLbl.setVisible(false);
			tripThresholdTxtLbl.setVisible(false);
			return;
		}
		tripThresholdTxtLbl.setVisible(true);
		int nbSons = getBDDVAriable().getTrueSonsCount();
		{
			DefaultComboBoxModel<String> cfgModel = (DefaultComboBoxModel<String>) tripThresholdCombo.getModel();
			cfgModel.removeAllElements();
			// Items are "0" to nbSons, so the index equals the threshold; with 3 true sons the
			// items are 0, 1, 2 and 3.
			for (int i = 0; i < nbSons + 1; i++) {
				StringBuilder sb = new StringBuilder();
				sb.append(i);
				cfgModel.addElement(sb.toString());
			}
			CvtLong tripLimit = ((CvtLong) getBDDVAriable().getProperty("tripLimit"));
			// A stored limit beyond the item range, such as 4 with 3 sons, leaves the combo and
			// label unchanged.
			if (tripLimit.Int() < tripThresholdCombo.getItemCount()) {
				tripThresholdCombo.setSelectedIndexCvt(tripLimit.Int());
				tripThresholdNumLbl.setText(tripLimit.toString());
				refreshThresholdTxtLbl();
			}
		}
		refreshTripThresholdSelection();
	}

	@Override
	protected boolean modified(LogSILBDDVariable log, String property) {
		// update who has to be updated according to the property (current
		// logical or its parameters or its sons)
		boolean reconstructed = super.modified(log, property);
		if (reconstructed) return true;
		if (log == _currentVar) {
			if ("sord".equals(property)) refreshSorD();
			else if ("tripLimit".equals(property)) refreshTripLimit();
		}
		return false;
	}

	@Override
	public void refreshUI() {
		super.refreshUI();
		refreshThresholdTxtLbl();
	}

	private void refreshThresholdTxtLbl() {
		// A threshold of exactly "1" takes the singular text; any other value takes the plural
		// one.
		if("1".equals(tripThresholdNumLbl.getText())) {
			tripThresholdTxtLbl.setText(ResCvt.getString("DLG_ARCH_CFG_CONFIG_TRIP_LIMIT_1"));
		} else {
			tripThresholdTxtLbl.setText(ResCvt.getString("DLG_ARCH_CFG_CONFIG_TRIP_LIMIT_N"));
		}
		tripThresholdTxtLbl.setToolTipText(ResCvt.getString("DLG_ARCH_CFG_CONFIG_TRIP_LIMIT_TOOLTIP"));
		tripThresholdNumLbl.setToolTipText(ResCvt.getString("DLG_ARCH_CFG_CONFIG_TRIP_LIMIT_TOOLTIP"));
		tripThresholdCombo.setToolTipText(ResCvt.getString("DLG_ARCH_CFG_CONFIG_TRIP_LIMIT_TOOLTIP"));
	}

	private void refreshTripThresholdSelection() {
		String cfg = (String) getBDDVAriable().getProperty("sord");
		// Only M lets the user pick the threshold; S and D show the derived value in the label
		// instead.
		boolean enable = cfg.equals("M");
		tripThresholdCombo.setEnabled(enable);
		tripThresholdCombo.setVisible(enable);
		tripThresholdNumLbl.setVisible(!enable);
	}

	@Override
	protected  void refreshUniqueFunction () {
		super.refreshUniqueFunction();
		if (_currentVar == null) return;

		boolean isUniqueFunction = isUniqueFunctionCB.isSelected();
		// A unique function locks both the configuration type and the threshold.
		cfgSorD.setEnabled(!isUniqueFunction);
		tripThresholdCombo.setEnabled(!isUniqueFunction);
		tripThresholdNumLbl.setEnabled(!isUniqueFunction);
		tripThresholdTxtLbl.setEnabled(!isUniqueFunction);
		// a unique function forces the simplex configuration
		if (isUniqueFunction) {
			// chTripLimit stores the combo index; chSorD then stores "S" and derives the limit
			// again for S.
			cfgSorD.setSelectedItemCvt("S");
			tripThresholdCombo.setSelectedItemCvt(1);
			chTripLimit();
			chTripLimitAccordingToCfg();
			chSorD();
		} else {
			String sord = (String) _currentVar.getProperty("sord");
			// After unticking, a channel still at S with limit 1 gets its limit re-derived now
			// that "uniqueFonction" is false.
			if (sord.equals("S") && _currentVar.getLongProperty("tripLimit").intValue() == 1)
				chTripLimitAccordingToCfg();
		}
	}

	@Override
	protected void chNbSons() {
		super.chNbSons();
		if (partID == SPart.PartID.SENSORS) {
			// The derived limit depends on the son count, so it is recomputed after the count
			// changes.
			chTripLimitAccordingToCfg();
		}
	}

	@Override
	protected void chConfigK() {
		super.chConfigK();
		// Recomputed after the base handles the change, since "cgfk" feeds the derivation as m.
		chTripLimitAccordingToCfg();
	}

	private void chSorD() {
		// As we changed S/D, the trip limit must be recalculated
		String cfgType = (String) cfgSorD.getSelectedItem();
		// Stored before deriving, because chTripLimitAccordingToCfg reads "sord" from the channel.
		chgProperty("sord", cfgType);

		chTripLimitAccordingToCfg();
	}

	private void chTripLimit() {
		// The selected index is the threshold itself, since the items run from 0 upward.
		chgProperty("tripLimit", new CvtLong(
				tripThresholdCombo.getSelectedIndex()));
	}

	private void chTripLimitAccordingToCfg() {
		// the trip limit is only derived for S and D configurations
		String cfgType = (String) getBDDVAriable().getProperty("sord");
		int n = getBDDVAriable().getTrueSonsCount();
		int m = getBDDVAriable().getLongProperty("cgfk").intValue();
		// For M nothing is written, so the user's chosen limit is kept.
		if (cfgType.equals("S") || cfgType.equals("D")) {
			boolean isUniqueFunction = getBDDVAriable().getBoolProperty("uniqueFonction");
			chgProperty("tripLimit", new CvtLong(
					SChanel.getExpectedTripLimit(n, m, cfgType, isUniqueFunction)));
		}
	}

	@Override
	protected SPanelTabForBDDVariable createNewPanel(Logical log) {
		// Sensor channels open no detail panel for their sons.
		return null;
	}

	@Override
	protected List<LogSILBDDVariable> getSonsList() {
		// in sensors chanel panel, no sons are listed
		return new ArrayList<>();
	}
}
