/*
 * Joins delegates side by side into one model. init clears the delegates, lets addDelegates
 * register them in order, then builds arrays giving each column's delegate and its index inside
 * that delegate. Every per-cell and per-column query goes through those arrays, so column c
 * becomes column c minus the delegate's start. The arrays are rebuilt only by init and by a
 * header-row event, so a change in a delegate's column count shows only after one of these.
 */
package Util.Swing.Table;

import Cvt.TableLog.ModelTableWithDelegatesInterface;
import Cvt.Util.Swing.table.ModelTableDelegateInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Table model made of delegates (ModelTableDelegateInterface) laid side by side, each one
 * responsible for a range of columns. The delegates are added by addDelegates, called by init.
 */
public abstract class TableModelWithDelegates extends AbstractTableModel implements ModelTableInterface, ModelTableWithDelegatesInterface {

	private final List<ModelTableDelegateInterface> _delegates = new ArrayList<>();
	private final Map<String, ModelTableDelegateInterface> _delegatesWithKey = new HashMap<>();
	/** Start column of each delegate */
	private int[] _startingIdx = new int[0];
	/** Delegate of each column */
	private ModelTableDelegateInterface[] _delegateByIdx = new ModelTableDelegateInterface[0];
	/** Index of each column in its delegate */
	private int[] _indexInDelegate = new int[0];

	/**
	 * Until init runs, the lookup arrays are empty and the model has no columns.
	 */
	public void init() {
		_delegates.clear();
		_delegatesWithKey.clear();
		addDelegates();
		reconstructDelegateTable();
	}

	protected void addDelegates() {
	}

	/**
	 * Adding a delegate does not rebuild the arrays; its columns appear at the next init or header
	 * event.
	 */
	protected final void addDelegate(ModelTableDelegateInterface delegate) {
		_delegates.add(delegate);
	}

	@Override
	public final void addDelegate(String key, ModelTableDelegateInterface delegate) {
		addDelegate(delegate);
		// With a repeated key the lookup returns the newer delegate, while the earlier one stays
		// in the list and keeps its columns.
		_delegatesWithKey.put(key, delegate);
	}

	@Override
	public final ModelTableDelegateInterface getDelegate(String key) {
		return _delegatesWithKey.get(key);
	}

	/** The delegate of a column */
	@Override
	public final ModelTableDelegateInterface getDelegate(int col) {
		return _delegateByIdx[col];
	}

	public int getDelegateIdx(ModelTableDelegateInterface delegate) {
		return _delegates.indexOf(delegate);
	}

	public final ModelTableDelegateInterface getDelegateByIdx(int idx) {
		return idx >= 0 && idx < _delegates.size() ? _delegates.get(idx) : null;
	}

	public final int getDelegateStartingIdx(ModelTableDelegateInterface delegate) {
		// The delegate must have been added, otherwise getDelegateIdx returns -1 and the array
		// access throws.
		return _startingIdx[getDelegateIdx(delegate)];
	}

	/**
	 * For example, delegates with 2 and 3 columns give starts {0, 2} and 5 columns, and column 3
	 * maps to the second delegate at index 1.
	 */
	private void reconstructDelegateTable() {
		int count = 0;
		for (ModelTableDelegateInterface delegate : _delegates)
			count += delegate.getColumnCount();
		_startingIdx = new int[_delegates.size()];
		_delegateByIdx = new ModelTableDelegateInterface[count];
		_indexInDelegate = new int[count];
		int col = 0;
		for (int i = 0; i < _delegates.size(); i++) {
			_startingIdx[i] = col;
			for (int j = 0; j < _delegates.get(i).getColumnCount(); j++) {
				_delegateByIdx[col] = _delegates.get(i);
				_indexInDelegate[col++] = j;
			}
		}
	}

	@Override
	public void fireTableChanged(TableModelEvent e) {
		// The rebuild runs before listeners are notified, so they read the column count and names
		// from the new layout.
		if (e != null && e.getFirstRow() == TableModelEvent.HEADER_ROW)
			reconstructDelegateTable();
		super.fireTableChanged(e);
	}

	@Override
	public int getColumnCount() {
		return _delegateByIdx.length;
	}

	@Override
	public String getColumnName(int column) {
		return _delegateByIdx[column].getColumnName(_indexInDelegate[column]);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return _delegateByIdx[column].getColumnClass(_indexInDelegate[column]);
	}

	@Override
	public Object getValueAt(int row, int column) {
		return _delegateByIdx[column].getValueAt(row, _indexInDelegate[column]);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return _delegateByIdx[column].isCellEditable(row, _indexInDelegate[column]);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		_delegateByIdx[column].setValueAt(value, row, _indexInDelegate[column]);
	}

	@Override
	public String getHeaderToolTip(int column) {
		return _delegateByIdx[column].getHeaderToolTip(_indexInDelegate[column]);
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(int column) {
		return _delegateByIdx[column].getColumnCellRenderer(_indexInDelegate[column]);
	}

	@Override
	public TableCellEditor getColumnCellEditor(int column) {
		return _delegateByIdx[column].getColumnCellEditor(_indexInDelegate[column]);
	}

	@Override
	public int getColPreferedSize(int column) {
		return _delegateByIdx[column].getColPreferedSize(_indexInDelegate[column]);
	}

	@Override
	public boolean hideIfDisable(int row, int column) {
		return _delegateByIdx[column].hideIfDisable(row, _indexInDelegate[column]);
	}
}
