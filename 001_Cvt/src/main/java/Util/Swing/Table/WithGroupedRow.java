package Util.Swing.Table;

/**
 * Model whose rows are grouped: a grouped column shows its value on the first row of each group
 * only.
 */
public interface WithGroupedRow {

	/**
	 * modelColIdx is a model index. The method returns true when that column shows its value only
	 * on the first row of each group.
	 */
	public boolean isGroupedRow(int modelColIdx);
}
