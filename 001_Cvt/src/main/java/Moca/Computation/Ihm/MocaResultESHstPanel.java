/*
 * Shows up to nine key/value result series and one chronogram as tables in a tabbed pane. Each
 * series shows only while it has rows. The constructor creates one model and one table panel per
 * slot. setResultES and setResultChro swap the data in those models in place. hideUnusedTabs then
 * rebuilds the tab list from their current row counts, so it must follow the setters for new data
 * to appear or disappear as tabs.
 */
package Moca.Computation.Ihm;

import Computation.Case.CAResult;
import Computation.Case.Point.CAPointKeyVal;
import Computation.Case.Point.CAPointTimeValue;

import Cvt.TableLog.CvtJXTablePanelResult;

import Moca.Res.ResMoca;

import Util.DigitsFormater;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JTabbedPane;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class MocaResultESHstPanel extends CvtJPanel {

	/**
	 * One table and model per series, indexed 0 to 8 and shown as TS1 to TS9, then the chronogram.
	 */
	private CvtJXTablePanelResult[] _tables = new CvtJXTablePanelResult[10];
	/**
	 * Parallel to _tables: the model at index i backs the table at index i, and slot 9 holds the
	 * chronogram model.
	 */
	private TableModel[] _tableModels = new TableModel[10];

	private JTabbedPane _tabs = new JTabbedPane();

	public MocaResultESHstPanel() {
		super(new GridBagLayout());
		for (int i = 0; i < 9; i++) {
			_tableModels[i] = new MocaESHstTableModel();
			_tables[i] = new CvtJXTablePanelResult(_tableModels[i]);
		}
		_tableModels[9] = new MocaChroTableModel();
		_tables[9] = new CvtJXTablePanelResult(_tableModels[9]);
		// The key/value models start with no result and so report zero rows. No series tab shows
		// until results are set and hideUnusedTabs is called.
		contructTabs();

		this.add(_tabs, new GBC(0, 0).setFill(GridBagConstraints.BOTH));

		setPreferredSize(new Dimension(500, 200));
	}

	/**
	 * Clears and re-adds tabs, so calling it repeatedly never duplicates them. Slots with zero
	 * rows are skipped.
	 */
	private void contructTabs() {
		_tabs.removeAll();
		for (int i = 0; i < 9; i++) {
			TableModel model = _tableModels[i];
			if (model.getRowCount() != 0) {
				String base = "DLG_DATABOX_TYPE1";
				// Drops the trailing "1" so the series number can be appended, for example i = 2
				// gives tooltip key "DLG_DATABOX_TYPE3" under tab title "TS3".
				base = base.substring(0, base.length() - 1);
				_tabs.addTab("TS" + (i + 1), null, _tables[i], ResMoca.getString(base + (i + 1)));
			}
		}
		if (_tableModels[9].getRowCount() != 0) {
			_tabs.addTab("CHRO", null, _tables[9], ResMoca.getString("DLG_DATABOX_CHRONOGRAM"));
		}
	}

	public void setDigitsFormater(DigitsFormater df) {
		for (int i = 0; i < _tables.length; i++) {
			_tables[i].setDigitsFormater(df);
		}
	}

	/**
	 * Expects exactly nine results, one per slot, though only assertions enforce that. The models
	 * are updated and fired, but the tab list stays as it was until hideUnusedTabs.
	 */
	public void setResultES(CAResult<CAPointKeyVal>[] resultTS1toTS7) {
		assert (resultTS1toTS7.length == 9);

		for (int i = 0; i < 9; i++) {
			((MocaESHstTableModel) _tableModels[i]).setResult(resultTS1toTS7[i]);
			((MocaESHstTableModel) _tableModels[i]).fireTableDataChanged();
		}

	}

	public void setResultChro(CAResult<CAPointTimeValue> chro) {
		MocaChroTableModel chroModel = (MocaChroTableModel) _tableModels[9];
		chroModel.setResult(chro);
		chroModel.fireTableDataChanged();
	}

	public void hideUnusedTabs() {
		contructTabs();
	}

	/**
	 * Two-column view of one result: the key of each point, then its value.
	 */
	class MocaESHstTableModel extends AbstractTableModel {

		private static final int INDEX_HST_NUM = 0;
		private static final int INDEX_VALUE_AT_END = 1;
		private CAResult<CAPointKeyVal> _points;

		public MocaESHstTableModel() {
		}

		public void setResult(CAResult<CAPointKeyVal> result) {
			_points = result;
		}

		@Override
		public String getColumnName(int column) {
			switch (column) {
			case INDEX_HST_NUM:
				return ResMoca.getString("DLG_ES_HST_NUMHST");
			case INDEX_VALUE_AT_END:
				return ResMoca.getString("DLG_ES_HST_VALUEATEND");
			default:
				return "";
			}
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
			case INDEX_HST_NUM:
				return Long.class;
			case INDEX_VALUE_AT_END:
				return Double.class;
			default:
				return Object.class;
			}
		}

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public int getRowCount() {
			// A missing result reads as an empty table, which also keeps the tab hidden.
			if (_points == null)
				return 0;
			return _points.size();

		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			switch (columnIndex) {
			case INDEX_HST_NUM:
				// JTable only asks for rows below getRowCount, so _points is not null when rows
				// are read.
				return _points.get(rowIndex).getKey();
			case INDEX_VALUE_AT_END:
				return _points.get(rowIndex).getValue();
			default:
				return null;
			}
		}
	}
}
