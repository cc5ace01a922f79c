package Util.Swing.combo;

import Util.Math.CvtUnit;

/**
 * Combo renderer of units: the symbol of the unit, with its description as tooltip.
 */
public class JComboBoxForCvtUnitRenderer extends JComboBoxForEnumRenderer {

	@Override
	protected String getText(Enum enumValue) {
		// Other enums keep the text and tooltip of the enum renderer.
		if (enumValue instanceof CvtUnit)
			return ((CvtUnit)enumValue).getSymbol();
		return super.getText(enumValue);
	}

	@Override
	protected String getToolTip(Enum enumValue) {
		// The description of a unit becomes its tooltip.
		if (enumValue instanceof CvtUnit)
			return ((CvtUnit)enumValue).getDesc();
		return super.getToolTip(enumValue);
	}
}
