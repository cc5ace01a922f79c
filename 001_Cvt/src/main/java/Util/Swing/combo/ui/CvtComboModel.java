package Util.Swing.combo.ui;

import java.util.Collection;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

/**
 * Combo model whose shown elements can be emptied and refilled, and which follows an inner model.
 */
public interface CvtComboModel extends ComboBoxModel, ListDataListener {

	/**
	 * This empties only the shown elements; addAll fills them again.
	 */
	public void removeAllElements();

	public void addAll(Collection c);
}
