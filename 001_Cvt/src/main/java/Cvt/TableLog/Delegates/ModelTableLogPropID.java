/*
 * Single-column delegate that shows a logical's ID property as a number column titled by the
 * GLOBAL_NUMBER resource. Column index 0 is the only one it answers for. Other indexes get an
 * empty name, the Object class, size -1, an empty value and a null command. Cells are always
 * editable, but only one row at a time, and ModelTableLogUtils turns an edit into a node ID change
 * command.
 */
package Cvt.TableLog.Delegates;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogUtils;

import Util.Bean.CvtLong;
import Util.Exception.GrifException;

import java.util.List;

public class ModelTableLogPropID extends ModelTableLogDelegate {

	//------------------------------------------------------------------------------------------------ STATIC CONSTANTS
    public static final int IDX_ID = 0;

	public ModelTableLogPropID(ModelTableLogAbstract baseTableModel) {
		super(baseTableModel);
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	public int getColumnIdxForProp(String prop) {
		// Maps the property name ID to column 0; any other name gives -1.
		if ("ID".equals(prop))
			return IDX_ID;
		return -1;
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
		case IDX_ID:
			return ResCvt.getString("GLOBAL_NUMBER");
		default:
			return "";
		}
	}

	@Override
	public Class getColumnClass(int column) {
		switch (column) {
		case IDX_ID:
			return CvtLong.class;
		default:
			return Object.class;
		}
	}

	@Override
	public int getColPreferedSize(int col) {
		switch (col) {
		case IDX_ID:
			return 20;
		default:
			return -1;
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Logical log = getLogical(rowIndex);
		switch (columnIndex) {
		case IDX_ID:
			// The raw ID property is returned as is; the CvtLong column class expects that to be
			// what the logical stores.
			return log.getProperty("ID");
		default:
			return "";
		}
	}

	@Override
	public boolean isCellEditable(int r, int c) {
		return true;
	}
	
	@Override
	public boolean isMultipleEditAllowed(int col, List<Integer> selectedRows) {
		// Editing several selected rows at once is refused, so IDs are changed one row at a time.
		return false;
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {
		// With assertions enabled, a null logical stops here; otherwise it is passed on to the
		// utility.
		assert (log != null);

		switch (c) {
			case IDX_ID:
				return ModelTableLogUtils.getNodeIDModificationCommand(item, log);
			default:
				return null;
		}
	}
}
