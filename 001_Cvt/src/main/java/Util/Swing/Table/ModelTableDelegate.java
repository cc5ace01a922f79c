package Util.Swing.Table;

import Cvt.Util.Swing.table.ModelTableDelegateInterface;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Delegate of some columns of a TableModelWithDelegates: its rows are those of the base model.
 */
public abstract class ModelTableDelegate extends AbstractTableModel implements ModelTableDelegateInterface {

	private final TableModel _baseModel;

	protected ModelTableDelegate(TableModel baseModel) {
		_baseModel = baseModel;
	}

	public TableModel getBaseModel() {
		return _baseModel;
	}

	@Override
	public int getRowCount() {
		// The row count is always the base model's, so the delegate's columns stay row for row
		// with it.
		return _baseModel.getRowCount();
	}
}
