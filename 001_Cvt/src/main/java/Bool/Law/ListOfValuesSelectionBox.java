/*
 * Dialog that edits a list of strings as a two-column table. copyToCtrl loads the values as rows,
 * the user edits them, and copyFromCtrl rebuilds the list from the table. doCreate must run first,
 * since both copy methods use the panel and model it creates. The first column is not stored: it
 * shows each row's 1-based position, and only the second column can be edited.
 */
package Bool.Law;

import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.ListOfValueTablePanel;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class ListOfValuesSelectionBox extends BoxDialogEX implements ListOfValuesSelection {
	/** Liste des valeurs sous la forme double a double */
	ListOfValueTablePanel _listOfValuePanel;
	/** Modele de la table */
	ListOfValuesTableModel _listOfValueModel;
	/** Valeurs entrees sous la forme double a double inclus dans le pail conteneur de la table */
	List<String> _values;

	/** Root constructor
	 * 
	 */
	public ListOfValuesSelectionBox(JDialog parent) {
		super(parent);
	}
	/** Root constructor
	 * 
	 */
	public ListOfValuesSelectionBox(JFrame parent) {
		super(parent);
	}

	/** Root constructor
	 * 
	 * @param parent
	 */
	public ListOfValuesSelectionBox(Window parent) {
		super(parent);
	}

    public void setValues(List<String> values) {
        _values = values;
    }

    public List<String> getValues() {
        return _values;
    }

	protected void doCreate() {
		_listOfValuePanel = new ListOfValueTablePanel();
        _listOfValuePanel.setWithIdxCol(true);
		_listOfValuePanel.doCreate();
		ArrayList<Object> colNames = new ArrayList<Object>();
		colNames.add("");
		colNames.add(ResCvt.getString("GLOBAL_VALUE"));
    	_listOfValueModel = new ListOfValuesTableModel(new ArrayList<List<Object>>(), colNames);
		_listOfValuePanel.init(_listOfValueModel);
		classicInit(_listOfValuePanel);
	}

	/** Copie the list of values on the table (listOfValueModel)
	 * 
	 */
	protected void copyToCtrl() {
		super.copyToCtrl();

		// Rows are cleared first so that reopening the dialog does not append the values a second
		// time.
		_listOfValueModel.clearRows();
		List nR;
		if (_values!=null) {
	 	   	for (int i=0;i<_values.size();i++) {
	 	   		nR = new ArrayList();
                // Placeholder for the index column, which is never shown because getValueAt
                // returns the row number for column 0.
                nR.add("");
	 	   		nR.add(_values.get(i));
	 	   		_listOfValueModel.addRow(nR);
	 }
		}
	}
	/** Copie the list of values from the table
	 * 
	 */
	protected void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		// Ends any cell edit still in progress so its text reaches the model before the rows are
		// read.
		_listOfValuePanel.getTable().fireEditingStopped();
		// A new list is built instead of editing the one given to setValues, and only column 1 is
		// read, so the displayed indexes are dropped.
		_values = new ArrayList<String>();
		for (int i=0;i<_listOfValueModel.getRowCount();i++) {
			_values.add(String.valueOf(_listOfValueModel.getValueAt(i, 1)));
		}
	}

	class ListOfValuesTableModel extends CvtDefaultTableModel {
        protected static final int IDX_CELL_IDX = 0;
        protected static final int IDX_CELL_TIME = 1;

		public ListOfValuesTableModel(List<List<Object>> data, List<Object> columnNames) {
			super(data, columnNames);
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
            return column == IDX_CELL_TIME;
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			// Every entered value is stored trimmed, so " 5 " is kept as "5".
			super.setValueAt(value.toString().trim(), row, column);
		}

        @Override
        public Object getValueAt(int row, int column) {
            // Row 0 displays "1" and row 1 displays "2", whatever the row holds in column 0.
            if (column == IDX_CELL_IDX) return String.valueOf(row + 1);
            return super.getValueAt(row, column);
        }
	}
}
