/*
 * Lets the user tick which of the document's log files to print. copyToCtrl builds a read-only log
 * table, puts a checkbox column in front of it and ticks the rows of logicals already in the
 * options; copyFromCtrl turns the ticked rows back into the options' logical list. doCreate must
 * run first because it creates the table, and init must set both the document and the options.
 * Closing or cancelling refreshes the log model with a null document and calls trash on the table.
 */
package Cvt.Export.Box;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Document;
import Cvt.Export.PrintOptionFile;
import Cvt.File.LogFile;
import Cvt.File.ModelTableLogFile;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLog;
import Cvt.Util.Swing.table.CvtJXTable;

import Util.Exception.DialogException;
import Util.Swing.GBC;
import Util.Swing.Table.TableModelMultiHorizontal;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class BoxSelectPrintFilesPanel extends BoxDialogEXPanel {
	
	public static final String TABLE_NAME_TU     = "tableTU";

	private Document          _doc;
	private PrintOptionFile   _options;

	private CvtJXTable   _table;
	private TableModel     _modelSel;
	private ModelTableLog  _modelLog;
	/**
	 * One flag per row of _modelLog, sized when copyToCtrl runs.
	 */
	private boolean[]      _values;
	public BoxSelectPrintFilesPanel() {
	}

	public void init(Document doc, PrintOptionFile options) {
		_doc     = doc;
		_options = options;
	}

	public void copyToCtrl() {
		assert _options != null;
		assert _doc     != null;

		_modelLog = new ModelTableLogFile(Appl.getAppl()) {
			// Keeps the log columns read-only, so only the checkbox column can change.
			public boolean isCellEditable(int r, int c) {
				return false;
			}
		};
		_modelLog.init();
		_modelLog.refreshDoc(_doc);
		_values = new boolean[_modelLog.getRowCount()];

		_modelSel = new AbstractTableModel() {
			public Object getValueAt(int rowIndex, int columnIndex) {
				return _values[rowIndex];
			}

			public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
				_values[rowIndex] = (Boolean)aValue;
			}

			public int getRowCount() {
				return _modelLog.getRowCount();
			}

			public int getColumnCount() {
				return 1;
			}

			@SuppressWarnings("rawtypes")
			public Class getColumnClass(int columnIndex) {
				return Boolean.class;
			}

			// A row can be ticked only when its LogFile has a wrapper.
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				LogFile log = (LogFile)_modelLog.getLogical(rowIndex);
				return log.getWrapper() != null;
			}
			public String getColumnName(int column) {
				return "";
			}
		};
		int selColCount = _modelSel.getColumnCount();

		TableModelMultiHorizontal model = new TableModelMultiHorizontal(_modelSel, _modelLog);
		_table.setModel(model);
		int[] modelCols = _modelLog.getDefaultCols();
		// The selection columns come first, so the log columns shift by selColCount. For example,
		// default columns 0, 2 and 5 with one selection column give 0, 1, 3 and 6.
		int[] tableCols = new int[modelCols.length + selColCount];
		tableCols[0] = 0;
		for (int i=0; i<modelCols.length; i++) tableCols[i+1] = selColCount+modelCols[i];
		_table.getColumnFilter().setSelectedColums(tableCols);

		Collection<Logical> logs = _options.getLogicals();
		DataManager mng     = _doc.getLogicalManager();
		for (Iterator<Logical> iter = logs.iterator(); iter.hasNext();) {
			Logical log = iter.next();

			int idx = -1;
			// The manager's index is used directly as the row index, so it must follow _modelLog's
			// row order. A logical the manager lacks keeps idx at -1 and is skipped.
			if (mng.contains(log.getDataType(), log)) idx  = mng.indice(log.getDataType(), log);
			if (idx >= 0) {
				assert idx < _values.length;
				_values[idx] = true;
			}
		}
	}
	public void copyFromCtrl() throws DialogException{
		List<Logical> logs = new ArrayList<Logical>();
		// Logicals are collected in row order.
		for(int i=0; i<_values.length; i++) {
			if (_values[i]) logs.add(_modelLog.getLogical(i));
		}
		_options.setLogicals(logs);
	}
	public PrintOptionFile getPrintOptionFile() {
		return _options;
	}
	
	public void doCreate() {
		JLabel lbl = new JLabel(ResCvt.getString("DLG_PRINT_FILES_SELECTION"));
		add(lbl, new GBC(0,0).setFill(GBC.HORIZONTAL).setWeight(100,0).setInsets(10));
		_table  = new CvtJXTable();
		_table.setName(TABLE_NAME_TU);
		_table.setPreferredScrollableViewportSize(new Dimension(250,100));
		JScrollPane pane = new JScrollPane(_table);
		add(pane, new GBC(0,1).setFill(GBC.BOTH).setWeight(100,100).setAnchor(GBC.NORTHWEST).setInsets(10));
	}


	public void onClosing(){
		super.onClosing();
		// The log model's document is cleared before the table is trashed.
		_modelLog.refreshDoc(null);
		_table.trash();
	}

	public void onCancel(){
		super.onCancel();
		_modelLog.refreshDoc(null);
		_table.trash();
	}

}
