/*
 * Builds the campaign section of a logical's form: season start, duration and delay with their
 * units, plus a count of new campaigns for the technician and spare-part data types. The
 * visibility flags in the LogTypeDefine decide whether the seasonal, start and delay fields
 * appear. When "seasonal" is visible, its checkbox heads a titled group around the other fields.
 * copyToCtrl then pushes the logical's seasonal flag into that group's border.
 */
package Wind.Ui.Forms.Modifiers;

import Cvt.Box.Modifiers.ILogModifierBox;
import Cvt.Box.Modifiers.JCheckBoxLogModifier;
import Cvt.Box.Modifiers.JComboEnumLogModifier;
import Cvt.Box.Modifiers.JTFLogModifierFL;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Math.TimeUnit;
import Util.Swing.ComponentTitledBorder;

import Wind.Ui.Component.WJTFLogModifierDate;
import Wind.Ui.Component.WLogModifierFactory;

public class WPanelWithCampaign extends PanelLogModifierWithDelegates implements ILogModifierBox {
	private final LogTypeDefine _logTypeDefine;
	/**
	 * Set only when the seasonal checkbox is shown; otherwise it stays null, which copyToCtrl
	 * checks.
	 */
	private ComponentTitledBorder _border;

	public WPanelWithCampaign(LogTypeDefine logTypeDefine) {
		_logTypeDefine = logTypeDefine;
	}

	@Override
	public void doCreate() {
		WLogModifierFactory factory = new WLogModifierFactory(_logTypeDefine, this);

		boolean withSeasonModifiable = _logTypeDefine.getProperty("seasonal").isVisible();
		if (withSeasonModifiable) {
			//on crée le component de modif avec une belle bordure
			JCheckBoxLogModifier withSeason = new JCheckBoxLogModifier("seasonal") {
				@Override
				public void refreshUI() {
					// Label and tooltip are read again from the property definition on each
					// refresh rather than fixed at construction.
					LogPropDefine propDefine = _logTypeDefine.getProperty("seasonal");
					setText(ResCvt.getString(propDefine.getDescKey()));
					setToolTipText(ResCvt.getString(propDefine.getTipKey()));
					super.refreshUI();
				}
			};
			_border = factory.createComponentTitledGroup(this, withSeason, 0, 0, 1, 1);
		}

		// Starts at -1 so the first ++y lands on row 0; with start_season visible it sits on row 0
		// and duration on row 1, otherwise duration takes row 0.
		int y = -1;
		if (_logTypeDefine.getProperty("start_season").isVisible()) {
			factory.addWithLbl(new WJTFLogModifierDate("start_season"), 0, ++y, 2, 1);
		}
		factory.addWithLbl(new JTFLogModifierFL("duration_season", JTFLogModifierFL.Checker.DOUBLE_POSITIVE), 0, ++y);
		// Reuses y without incrementing, so the unit combo sits in column 1 beside the duration
		// field.
		factory.addWithBorder(new JComboEnumLogModifier("duration_season_unit", TimeUnit.getBigsUnits()), 1, y);
		if (_logTypeDefine.getProperty("delay_season").isVisible()) {
			factory.addWithLbl(new JTFLogModifierFL("delay_season", JTFLogModifierFL.Checker.DOUBLE_POSITIVE), 0, ++y);
			factory.addWithBorder(new JComboEnumLogModifier("delay_season_unit", TimeUnit.getUsualUnits()), 1, y);
		}

		switch (_logTypeDefine.getDataType()) {
			case DataTypes.WIND_TECHNICIAN:
			case DataTypes.WIND_SPARE_PART:
				// Only these two data types get the campaign count field; any other type falls
				// through the switch with nothing added.
				factory.addWithLbl(new JTFLogModifierFL("number_new_campaign", JTFLogModifierFL.Checker.LONG_POSITIVE), 0, ++y, 2, 1);
				break;
		}

		if (withSeasonModifiable) {
			// Closes the group opened by createComponentTitledGroup, and only when one was opened.
			factory.endGroup();
		}

		doCreateModifiers();
	}

	@Override
	public void copyToCtrl() {
		super.copyToCtrl();
		if (_border != null) {
			_border.stateChanged(_log.getBoolProperty("seasonal"));
		}
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
	}

	@Override
	public String getTitle() {
		return "Campaign";
	}
}
