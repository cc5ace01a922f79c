/*
 * Base for dialog cell editors that need the logical of the edited row. It resolves that logical
 * from the table model, then passes it with the cell value to the subclass's two-argument
 * initialiseDialogBox.
 */
package Cvt.TableLog;

import Cvt.Logical.Logical;
import Cvt.TableLog.Multi.JTableRow;

import Util.Logging.Loggeur;
import Util.Swing.Table.Editor.DialogTableCellEditor;

import java.util.logging.Level;

import javax.swing.JTable;

public abstract class DialogLogTableCellEditor extends DialogTableCellEditor
{
	protected WithDataManager _tablemodel;

	public DialogLogTableCellEditor(WithDataManager tablemodel)
    {
	    super();
		_tablemodel = tablemodel;
    }

	@Override
    protected final void initialiseDialogBox(JTable table, Object value, int row, int column)
    {
		Logical log = null;
		if (table.getModel() instanceof TableModelWithLogical)
		{
			// The view row is converted to the model row so the right logical is found when the
			// table is sorted or filtered.
			int rowModelIdx = table.convertRowIndexToModel(row);
			log = ((TableModelWithLogical)table.getModel()).getLogical(rowModelIdx);
		}
		else if (table instanceof JTableRow || table.getModel() instanceof WithDataManager)
		{
		}
		else
		{
			// For any other model, a severe message is logged and the subclass is still called,
			// with a null logical.
			assert(false);
			Loggeur.log(Level.SEVERE, "Initialise DialogBox for DialogLogTableCellEditor without model instanceof TableModelWithMogical");
		}
	    
		initialiseDialogBox(value, log);
    }
	
	/**
	 * The logical is null unless the model implements TableModelWithLogical.
	 */
	protected abstract void initialiseDialogBox(Object value, Logical log);
}
