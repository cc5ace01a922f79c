package Util.Swing.Table;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class CvtListTableModel extends AbstractTableModel {

	/** The datas. */
	private List<? extends Object> _datas;

	/** The hide index. */
	private boolean _hideIndex;

	/** The idx title. */
	private String _idxTitle;

	/** The data title. */
	private String _dataTitle;

	/** start Index at 1 */
	protected boolean _startAt1 = false;

	/**
	 * Instantiates a new cvt list table model.
	 *
	 * @param datas the datas
	 * @param hideIndex the hide index
	 * @param idxTitle the idx title
	 * @param dataTitle the data title
	 */
	public CvtListTableModel(List<? extends Object> datas, boolean hideIndex, String idxTitle, String dataTitle) {
		_datas = datas;
		_hideIndex = hideIndex;
		_idxTitle = idxTitle;
		_dataTitle = dataTitle;
	}

	public void setStartAt1(boolean startAt1) {
		_startAt1 = startAt1;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
	 */
	@Override
	public String getColumnName(int column) {
		// With the index hidden, the only column 0 is the data column.
		if (_hideIndex || column == 1) {
			return _dataTitle;
		} else {
			return _idxTitle;
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	@Override
	public int getRowCount() {
		return _datas == null ? 0 : _datas.size();
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	@Override
	public int getColumnCount() {
		return _hideIndex ? 1 : 2;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
	 */
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (columnIndex == 0 && !_hideIndex) {
			return Integer.class;
		}
		return super.getColumnClass(columnIndex);
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (_hideIndex || columnIndex == 1) {
			return _datas.get(rowIndex);
		} else {
			// The index column shows the row position, shifted by one when _startAt1 is set.
			return _startAt1 ? rowIndex + 1 : rowIndex;
		}
	}

}
