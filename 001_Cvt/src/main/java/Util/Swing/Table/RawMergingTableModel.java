package Util.Swing.Table;

import java.util.List;

import javax.swing.table.TableModel;

/**
 * The columns of several models side by side, as they are.
 */
public class RawMergingTableModel extends TableModelMultiHorizontal {

	public RawMergingTableModel(List<TableModel> models) {
		// The models keep their order in the list; later changes to the list are not seen.
		super(models.toArray(new TableModel[0]));
	}
}
