package Util.Swing.Table;

import java.util.List;

/**
 * Table model that tells whether a column can be edited on several rows (model indexes) at once.
 */
public interface TableModelWithMutipleEdit {

	/**
	 * By default every column can be edited on all the selected rows together.
	 */
	public default boolean isMultipleEditAllowed(int col, List<Integer> selectedRows) {
		return true;
	}
}
