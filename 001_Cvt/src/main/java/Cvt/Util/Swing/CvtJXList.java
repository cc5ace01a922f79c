/*
 * Shows a list of objects as a one-column table whose header is a settable title. The inner model
 * keeps the list by reference and fires a data change when the list is replaced and a structure
 * change when the title changes. Selection helpers turn selected rows back into list objects.
 * setSelectedObjects maps objects to rows through the list's indexOf.
 */
package Cvt.Util.Swing;

import Cvt.Util.Swing.table.CvtJXTableDigits;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class CvtJXList extends CvtJXTableDigits {
	
	class CADataListTableModel extends AbstractTableModel {
		/**
		 * The list passed to setDatasList is stored as given, so later edits to it reach the table
		 * only after setDatasList is called again.
		 */
		List<?> _datas = new ArrayList<Object>();

		String _title = "A";

		public CADataListTableModel(String colName) {
			_title = colName;
		}

		public void setDatasList(List<?> datas) {
			_datas = datas;
			fireTableDataChanged();
		}

		public void setTitle(String title) {
			_title = title;
			// A structure change rather than a data change, so that the header is rebuilt with the
			// new title.
			fireTableStructureChanged();
		}

		@Override
		public String getColumnName(int column) {
			return _title;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			if (_datas.size() > 0) {
				// Only element 0 is inspected: for a list ["a", 1] every row reports String.class.
				// An empty list gives Object.
				return _datas.get(0).getClass();
			} else {
				return Object.class;
			}
		}

		@Override
		public int getColumnCount() {
			return 1;
		}

		@Override
		public int getRowCount() {
			return _datas.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			return _datas.get(rowIndex);
		}

		public int indexOf(Object obj) {
			return _datas.indexOf(obj);
		}

	}

	public CvtJXList(String title) {
		super();
		setModel(new CADataListTableModel(title));
	}

	public void setListData(List<?> listData) {
		((CADataListTableModel) getModel()).setDatasList(listData);
		// Called after the data is replaced so that rendering can follow the new column class.
		updateRenderer();
	}

	public void setTitle(String title) {
		((CADataListTableModel) getModel()).setTitle(title);
	}

	public void addListSelectionListener(ListSelectionListener listSelectionListener) {
		getSelectionModel().addListSelectionListener(listSelectionListener);
	}

	public Object getSelectedValue() {
		int row = getSelectedRow();
		// Returns null when nothing is selected (row -1) or when the selected row lies beyond the
		// current data.
		if ((row < 0) || (row >= getRowCount())) {
			return null;
		} else {
			return getValueAt(row);
		}
	}

	public List<Object> getSelectedValues() {
		List<Object> selecteds = new ArrayList<Object>();
		int[] rows = getSelectedRows();
		for (int i = 0; i < rows.length; i++) {
			int row = rows[i];
			// Rows outside the data are skipped, so the result can be shorter than the selection.
			if ((row < 0) || (row >= getRowCount())) {
				//nothing
			} else {
				selecteds.add(getValueAt(row));
			}
		}
		return selecteds;
	}

	public void setSelectedIndex(int i) {
		setRowSelectionInterval(i,i);
	}

	public Object getValueAt(int row) {
		return getValueAt(row,0);
	}

	public void setSelectedObjects(List<? extends Object> objects) {
		// Null or empty input returns at once and leaves the current selection as it is.
		if ((objects == null)||(objects.size() == 0))
			return;
		List<Integer> selectedIdx = new ArrayList<Integer>();
		CADataListTableModel model = (CADataListTableModel) getModel();
		for (Object object : objects) {
			// Objects not in the list (indexOf gives -1) are dropped; matching uses equals, so for
			// a duplicated entry only its first index is selected.
			int idxInList = model.indexOf(object);
			if (idxInList != -1) {
				selectedIdx.add(idxInList);
			}
		}
		setSelectedIdx(selectedIdx);
	}
}
