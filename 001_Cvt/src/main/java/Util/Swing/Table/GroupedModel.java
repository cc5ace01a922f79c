package Util.Swing.Table;

import javax.swing.table.TableModel;

/**
 * This interface specifies the methods a model for a table with prettyprintgroup property.
 */
public interface GroupedModel extends TableModel, WithGroupedRow {

	/**
	 * @return the idx of the idx th group
	 */
	public int getGroupIdx(int idx);

	/**
	 * @return the rows in the group ith group
	 */
	public int[] getGroup(int idx);

	/**
	 * @return the first row of the idx th group
	 */
	public int getFirstRowInGroup(int idx);
}
