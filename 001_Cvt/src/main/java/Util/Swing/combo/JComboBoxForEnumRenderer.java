package Util.Swing.combo;

import Util.EnumWithDesc;
import Util.Swing.WithIcon;
import Util.Swing.WithToolTip;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Combo renderer of enum values: the description of an EnumWithDesc, the tooltip of a
 * WithToolTip and the icon of a WithIcon. Subclasses change the text and the tooltip.
 */
public class JComboBoxForEnumRenderer extends BasicComboBoxRenderer {

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// super sets the colours and font for the selection state; the text and tooltip are set
		// again below.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// Only null and enums are handled here; other values keep the text set by super.
		if (value == null || value instanceof Enum) {
			setText(getText((Enum)value));
			setToolTipText(getToolTip((Enum)value));
		}
		// The renderer is reused for every item, so the icon is cleared when the value gives none.
		setIcon(value instanceof WithIcon ? ((WithIcon)value).getIcon() : null);
		return this;
	}

	protected String getText(Enum enumValue) {
		// A space rather than empty text, so the empty row keeps its height.
		if (enumValue == null)
			return " ";
		if (enumValue instanceof EnumWithDesc)
			return ((EnumWithDesc)enumValue).getDesc();
		return enumValue.toString();
	}

	protected String getToolTip(Enum enumValue) {
		if (enumValue instanceof WithToolTip)
			return ((WithToolTip)enumValue).getToolTip();
		return null;
	}
}
