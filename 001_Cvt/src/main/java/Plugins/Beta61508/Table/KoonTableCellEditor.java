/*
 * Table cell editor built on JComboBoxKoon in editor mode, with no special foreground colour for
 * action entries.
 */
package Plugins.Beta61508.Table;

import Cvt.Util.Swing.table.editor.CvtComboBoxEditorWithActions;

import java.awt.Color;

public class KoonTableCellEditor extends CvtComboBoxEditorWithActions {
	public KoonTableCellEditor() {
		super(new JComboBoxKoon(true));
	}
	
	@Override
	protected Color getActionForeground() {
		return null;
	}
}
