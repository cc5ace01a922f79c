/*
 * Keeps a list of row objects and a set of the selected ones. The check box column shows and edits
 * membership in that set as a Boolean, and the other column shows the object. setObjectList and
 * setSelectionList keep the set a subset of the list, and getSelectedObjects returns the selected
 * objects in row order.
 */
package Util.Swing.Table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

/**
 * Table of objects, each with a check box to select it: the check box column (by default the
 * first) and the column of the object.
 */
public class SelectionTableModel<T> extends AbstractTableModel implements TableModelWithColumnDefines {

	private List<T> _objects = new ArrayList<>();
	/**
	 * Membership uses equals and hashCode, so equal objects in the list share one check state.
	 */
	private final Set<T> _selected = new HashSet<>();

	public SelectionTableModel() {
	}

	public SelectionTableModel(List<T> objects, boolean selected) {
		setObjectList(objects);
		selectAll(selected);
	}

	protected int getCheckBoxColumnIndex() {
		return 0;
	}

	public void setObjectList(List<T> objects) {
		_objects = new ArrayList<>(objects);
		// Selected objects that are absent from the new list are dropped, so a selection survives
		// a reload only for objects still present.
		_selected.retainAll(_objects);
		fireTableDataChanged();
	}

	public void setSelectionList(Collection<T> selection) {
		_selected.clear();
		// Objects not in the list are ignored, so the selection never refers to an object with no
		// row.
		for (T object : selection)
			if (_objects.contains(object))
				_selected.add(object);
		fireTableDataChanged();
	}

	public void selectAll(boolean select) {
		_selected.clear();
		if (select)
			_selected.addAll(_objects);
		fireTableDataChanged();
	}

	/**
	 * The selected objects, in the order of the rows.
	 */
	public List<T> getSelectedObjects() {
		final List<T> selected = new ArrayList<>();
		for (T object : _objects)
			if (_selected.contains(object))
				selected.add(object);
		return selected;
	}

	@Override
	public int getRowCount() {
		return _objects.size();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public String getColumnName(int column) {
		return "";
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return column == getCheckBoxColumnIndex() ? Boolean.class : Object.class;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return column == getCheckBoxColumnIndex();
	}

	@Override
	public Object getValueAt(int row, int column) {
		final T object = _objects.get(row);
		return column == getCheckBoxColumnIndex() ? Boolean.valueOf(_selected.contains(object)) : object;
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		if (column != getCheckBoxColumnIndex())
			return;
		// Any value other than Boolean.TRUE, null included, unselects the row.
		if (Boolean.TRUE.equals(value))
			_selected.add(_objects.get(row));
		else
			_selected.remove(_objects.get(row));
		fireTableCellUpdated(row, column);
	}
}
