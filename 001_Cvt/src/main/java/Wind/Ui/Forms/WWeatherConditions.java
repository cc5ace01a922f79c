package Wind.Ui.Forms;

import Cvt.Box.Modifiers.ILogModifierBox;
import Cvt.Box.Modifiers.JComboEnumLogModifier;
import Cvt.Box.Modifiers.JTFLogModifierFL;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogTypeDefine;

import Util.Math.Interval;

import Wind.Math.RangeUnit;
import Wind.Math.SpeedUnit;
import Wind.Ui.Component.WLogModifierFactory;

import javax.swing.SwingUtilities;

/**
 * Panel for the weather condition limits: each value field is followed by its unit combo in the
 * next column, and the data type decides which wind speed rows appear.
 */
public class WWeatherConditions extends PanelLogModifierWithDelegates implements ILogModifierBox {

	private final LogTypeDefine _logTypeDefine;

	public WWeatherConditions(LogTypeDefine logTypeDefine) {
		_logTypeDefine = logTypeDefine;
	}

	@Override
	public void doCreate() {
		// Assumes this panel already sits inside a WFormPanel; if it has no such ancestor,
		// formPanel is null and the next line throws.
		WFormPanel formPanel = (WFormPanel) SwingUtilities.getAncestorOfClass(WFormPanel.class, this);
		boolean boxMode = formPanel.isBoxDisplayMode();
		// Create Label with modifiers
		WLogModifierFactory factory = new WLogModifierFactory(_logTypeDefine, this);

		// Initialize indices
		int x = 0;
		int y = 0;

		// Max Wave Height
		JTFLogModifierFL maxWaveHeightField = new JTFLogModifierFL("maxWaveHeight", Interval.POSITIV_OR_NULL_INTERVAL);
		factory.addWithLbl(maxWaveHeightField, x, y);
		// The pre-increment puts the unit combo one column to the right of its value field, so x
		// ends on the unit column.
		factory.addWithBorder(new JComboEnumLogModifier("maxWaveHeightUnit", RangeUnit.getUnitsOffShore()), ++x, y);

		// Max Wind Speed Sea
		JTFLogModifierFL maxWindSpeedSeaField = new JTFLogModifierFL("maxWindSpeedSea", Interval.POSITIV_OR_NULL_INTERVAL);
		// If boxMode is true, position Max Wind Speed Sea on the same line as Max Wave Height.
		// Otherwise, place it on a new line.
		int seaLblCol;
		// In box mode every field stays on row 0 and the columns keep growing, for example 0,1 for
		// wave height and 2,3 for sea wind speed. Otherwise each field starts a new row at column
		// 0.
		if (boxMode) {
			x++;
			seaLblCol = x;
		} else {
			x = 0;
			seaLblCol = 0;
		}
		int seaLblRow;
		if (boxMode) {
			seaLblRow = y;
		} else {
			y++;
			seaLblRow = y;
		}
		factory.addWithLbl(maxWindSpeedSeaField, seaLblCol, seaLblRow);
		// This reads y after the branch above, so the combo always lands on the same row as the
		// label placed just before it.
		factory.addWithBorder(new JComboEnumLogModifier("maxWindSpeedSeaUnit", SpeedUnit.getUnitsOffShore()), ++x, y);

		// Max Wind Speed Hub (only for data type 608)
		if (_logTypeDefine.getDataType() == DataTypes.WIND_FAILURE_MODES) {
			JTFLogModifierFL maxWindSpeedHubField = new JTFLogModifierFL("maxWindSpeedHub", Interval.POSITIV_OR_NULL_INTERVAL);
			// If boxMode is true, position Max Wind Speed Hub on the same line as Max Wind Speed Sea
			// Otherwise, start a new line.
			int hubLblCol;
			if (boxMode) {
				x++;
				hubLblCol = x;
			} else {
				x = 0;
				hubLblCol = 0;
			}
			int hubLblRow;
			if (boxMode) {
				hubLblRow = y;
			} else {
				y++;
				hubLblRow = y;
			}
			factory.addWithLbl(maxWindSpeedHubField, hubLblCol, hubLblRow);
			factory.addWithBorder(new JComboEnumLogModifier("maxWindSpeedHubUnit", SpeedUnit.getUnitsOffShore()), ++x, y);
		}

		// Max Wind Speed (only for data type 609)
		if (_logTypeDefine.getDataType() == DataTypes.WIND_PREVENTIVE_MAINTENANCE) {
			JTFLogModifierFL maxWindSpeedField = new JTFLogModifierFL("maxWindSpeed", Interval.POSITIV_OR_NULL_INTERVAL);
			// Max Wind Speed always starts a new row at column 0, even in box mode.
			x = 0;
			factory.addWithLbl(maxWindSpeedField, x, ++y);
			factory.addWithBorder(new JComboEnumLogModifier("maxWindSpeedUnit", SpeedUnit.getUnitsOffShore()), ++x, y);

			// Max Wind Speed Hub (only for data type 609)
			JTFLogModifierFL maxWindSpeedHubField = new JTFLogModifierFL("maxWindSpeedHub", Interval.POSITIV_OR_NULL_INTERVAL);
			// If boxMode is true, position Max Wind Speed Hub on the same line as Max Wind Speed
			// Otherwise, start a new line.
			int hubLblCol;
			if (boxMode) {
				x++;
				hubLblCol = x;
			} else {
				x = 0;
				hubLblCol = 0;
			}
			int hubLblRow;
			if (boxMode) {
				hubLblRow = y;
			} else {
				y++;
				hubLblRow = y;
			}
			factory.addWithLbl(maxWindSpeedHubField, hubLblCol, hubLblRow);
			factory.addWithBorder(new JComboEnumLogModifier("maxWindSpeedHubUnit", SpeedUnit.getUnitsOffShore()), ++x, y);
		}

		// Builds the modifiers only after all fields are added, so every field added above is
		// included.
		doCreateModifiers();
	}

	@Override
	public String getTitle() {
		return "Weather_conditions";

	}
}
