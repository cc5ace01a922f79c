/*
 * Extends the advanced parameter panel for sensor components with one extra row: the alarmed-only
 * detection coverage, entered as a percentage between 0 and 100 with a "%" unit label. The row is
 * appended after the base class's rows, and refreshUI reloads its texts along with the inherited
 * ones.
 */
package SIL.Ihm.SComp;

import SIL.Ihm.UI.STextFieldVerifFL;
import SIL.Res.ResSIL;

import Util.Math.CvtDimension;
import Util.Math.Interval;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import javax.swing.JLabel;

/**
 *  le panel pour regler les parametres des composants de type SENSOR
 */
public class ConfigAdvancedPanelSensor extends ConfigAdvancedPanelParams {

	/**
	 * libellé du paramètre detection coverage (alarmé seulement)
	 */
	private JLabel _dcAlarmedLabel;

	/**
	 * saisie du detection coverage
	 */
	private STextFieldVerifFL _dcAlarmedJTF;

	private JLabel _dcAlarmedUnitLabel;

	/**
	 *  ajout des paramètres relatifs au détection coverage
	 */
	@Override
	protected int addOtherTestParams(CvtJPanel paramPanel, int yStartIdx) {
		// The base adds its rows from yStartIdx and returns the next free row, where this row
		// goes. The index returned is one past it, so further rows can follow.
		int ysubPanel = super.addOtherTestParams(paramPanel, yStartIdx);

		_dcAlarmedLabel=new JLabel(ResSIL.getString("DLG_SIF_DC_ALARMED_ONLY"));
		_dcAlarmedLabel.setToolTipText(ResSIL.getString("DLG_SIF_DC_ALARMED_ONLY_TOOLTIP"));
		_dcAlarmedJTF=new STextFieldVerifFL("DCAlarmedOnly",
				"DLG_SIF_DC_ALARMED_ONLY_TOOLTIP", new Interval(0, 100),
				CvtDimension.OTHER);
		// Registered under its property key like the other parameter inputs.
		__keyComponentMap.put("DCAlarmedOnly", _dcAlarmedJTF);
		_dcAlarmedUnitLabel = new JLabel(ResSIL.getString("DLG_SIF_PERCENT"));
		_dcAlarmedJTF.setUnitComponent(_dcAlarmedUnitLabel);
		paramPanel.add(
				_dcAlarmedLabel,
				new GBC(0,ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(2,5,0,0).setWeight(0,0));
		paramPanel.add(
				_dcAlarmedJTF,
				new GBC(1,ysubPanel).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(2,5,0,0).setWeight(100,0));
		paramPanel.add(
				_dcAlarmedUnitLabel,
				new GBC(2,ysubPanel++).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(2,5,0,5).setWeight(0,0));

		return ysubPanel;
	}

	/**
	 * rafraichissement des textes (hérité)
	 */
	@Override
	public void refreshUI() {
		super.refreshUI();
		// Relies on addOtherTestParams having created these labels beforehand.
		_dcAlarmedLabel.setText(ResSIL.getString("DLG_SIF_DC_ALARMED_ONLY"));
		_dcAlarmedLabel.setToolTipText(ResSIL.getString("DLG_SIF_DC_ALARMED_ONLY_TOOLTIP"));
		_dcAlarmedUnitLabel.setText(ResSIL.getString("DLG_SIF_PERCENT"));
	}

}
