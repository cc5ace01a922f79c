package Util.Swing.Table.Editor;

import Util.Swing.CvtJTextField;

import javax.swing.DefaultCellEditor;

/**
 * Editor of text cells, in a CvtJTextField.
 */
public class CvtStringCellEditor extends DefaultCellEditor {

	/**
	 * Each editor gets a field of its own, not shared with other editors.
	 */
	public CvtStringCellEditor() {
		super(new CvtJTextField());
	}
}
