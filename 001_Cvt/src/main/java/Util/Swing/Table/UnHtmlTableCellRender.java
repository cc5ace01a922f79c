package Util.Swing.Table;

import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Txt.TextWrapper;

import javax.swing.JTable;

/**
 * Renderer that shows the text of html values without their tags.
 */
public class UnHtmlTableCellRender extends CvtTableCellRenderer {

	@Override
	protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// null shows as empty text, not as "null".
		return value == null ? "" : TextWrapper.unHtml(value.toString());
	}
}
