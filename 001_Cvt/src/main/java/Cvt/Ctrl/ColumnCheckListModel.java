/*
 * Table model for a two-column checklist of another table model's columns. Each row holds one
 * real-model column index, shown as a checkbox and the column's name. `_data` fixes the row order,
 * `_selected` holds the checked indices and `_unmodifiable` the indices whose checkbox cannot be
 * toggled. `setDataList` completes the order with the missing columns and drops hidden ones; `up`
 * and `down` reorder rows, and `selectAll` switches every row while keeping the unmodifiable
 * columns as they were. The lists passed to the setters are stored by reference, and later edits
 * change them in place.
 */
package Cvt.Ctrl;

import Cvt.Util.Swing.table.CvtJXTableUtils;
import Cvt.Util.Swing.table.TableModelWithColFilter;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class ColumnCheckListModel extends AbstractTableModel {
	public final static int CHECK_IDX = 0;
	public final static int NAME_IDX = 1;

	/**
	 * Real-model column indices in row display order.
	 */
	private List<Integer> _data;
	private List<Integer> _selected;

	private List<Integer> _unmodifiable;

	private TableModel _realModel;

	public ColumnCheckListModel(TableModel realModel ) {
		_realModel = realModel;

		_selected = new ArrayList<Integer>();
		_data = new ArrayList<Integer>();
		_unmodifiable = new ArrayList<Integer>();
	}

	@Override
	public int getRowCount() {
		return _data.size();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public String getColumnName(int column) {
		return null;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		switch (columnIndex) {
		case CHECK_IDX:
			// The check state is whether the row's real column index is in `_selected`, compared
			// by value.
			return _selected.contains(new Integer(_data.get(rowIndex)));
		case NAME_IDX:
			return CvtJXTableUtils.getColumnName(_realModel,_data.get(rowIndex));
		}

		return null;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (columnIndex == CHECK_IDX) {
			Boolean selected = (Boolean) aValue;
			Integer realCol = _data.get(rowIndex);
			if (selected) {
				if (!_selected.contains(realCol)) {
					_selected.add(realCol);
				}
			} else {
				_selected.remove(realCol);
			}
		}
	}

	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (columnIndex == CHECK_IDX) {
			// A checkbox is editable unless its real column is listed as unmodifiable; names are
			// never editable.
			return ! _unmodifiable.contains(new Integer( _data.get(rowIndex)));
		} else {
			return false;
		}

	}


	@Override
	public Class<?> getColumnClass(int columnIndex) {
		switch (columnIndex) {
		case CHECK_IDX:
			return Boolean.class;
		case NAME_IDX:
			return String.class;
		}

		return null;
	}

	/**
	 * The list is kept as given, not copied.
	 */
	public void setUnmodifiableCols( List<Integer> cols ) {
		_unmodifiable = cols;
	}

	public void setSelectedList( List<Integer> selected ) {
		_selected = selected;
	}

	/**
	 * Any real column missing from `data` is appended in ascending order; then columns that a
	 * column filter reports as invisible are removed. Example: 4 real columns and data [2,0] give
	 * [2,0,1,3]; if column 0 is hidden, the result is [2,1,3]. `nextClearBit` never returns a
	 * negative value, so the loop ends on the upper bound.
	 */
	public void setDataList( List<Integer> data ) {
		_data = data;
		int realModelCount = _realModel.getColumnCount();

		BitSet bs = new BitSet( realModelCount );
		for (Integer c : _data) bs.set( c );
		for (int c = bs.nextClearBit(0); c >=0 && c < realModelCount; c = bs.nextClearBit(c+1)) {
			_data.add(c);
		}

		if (_realModel instanceof TableModelWithColFilter){
			for (int i=0;i<realModelCount;i++){
				if (!((TableModelWithColFilter)_realModel).isVisible(i)){
					// Boxing `i` makes this call `remove(Object)`, which deletes the value i, not
					// the row at position i.
					_data.remove(new Integer(i));
				}
			}
		}
	}

	public List<Integer> getSelectedList(){
		return _selected;
	}

	public List<Integer> getDataList() {
		return _data;
	}

	/**
	 * Moves a row one place earlier; row 0 returns false. The index must be below the row count.
	 */
	public boolean up( int idx ) {
		if( idx > 0 ) {
			Integer realCol = _data.get( idx );
			_data.remove( idx );
			_data.add( idx-1, realCol );
			fireTableDataChanged();
			return true;
		}
		return false;
	}

	/**
	 * Moves a row one place later. An index below zero, or the last row, returns false and leaves
	 * the order unchanged.
	 */
	public boolean down( int idx ) {
		if( idx < _data.size()-1 && idx >= 0 ) {
			Integer realCol = _data.get( idx );
			_data.remove( idx );
			_data.add( idx+1, realCol );
			fireTableDataChanged();
			return true;
		}
		return false;
	}

	/**
	 * Unmodifiable columns keep their previous check state. Example: data [0,1,2], unmodifiable
	 * [1,2], selected [1]. Selecting all gives [0,1,2], then 2 is removed, leaving [0,1].
	 * Deselecting all gives an empty list, then 1 is re-added, leaving [1].
	 */
	public void selectAll( boolean selected ) {
		List<Integer> oldSelectNotModifiables = new ArrayList<Integer>( _selected );
		oldSelectNotModifiables.retainAll( _unmodifiable );

		List<Integer> oldUnSelectNotModifiables = new ArrayList<Integer>( _unmodifiable );
		oldUnSelectNotModifiables.removeAll( _selected );

		_selected.clear();

		if ( selected ) {
			for (int i=0; i<_data.size(); i++)
				_selected.add( _data.get( i ) );
		}

		if ( !selected ) {
			for (Integer i : oldSelectNotModifiables) {
				if ( !_selected.contains( i ) ) _selected.add( i );
			}
		}
		if ( selected ) {
			for (Integer i : oldUnSelectNotModifiables)
				_selected.remove( i );
		}

		fireTableDataChanged();
	}

}
