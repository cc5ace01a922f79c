/*
 * Serves a two-column table, source path and name, over a private list of logicals kept free of
 * duplicates. setLogicals clears the list and refills it through addLogicals, and getLogicals
 * returns a fresh copy.
 */
package Cvt.File;

import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The files attached to a logical: their source path and name.
 */
public class ModelTableAttachedLogFile extends AbstractTableModel {

	private final List<Logical> _logicals = new ArrayList<>();

	public void clear() {
		_logicals.clear();
	}

	public List<Logical> getLogicals() {
		return new ArrayList<>(_logicals);
	}

	public void setLogicals(List<Logical> logicals) {
		_logicals.clear();
		addLogicals(logicals);
	}

	/** Adds the logicals not already in the table */
	public void addLogicals(Collection<? extends Logical> logicals) {
		if (logicals == null) {
			return;
		}
		for (Logical log : logicals) {
			// contains compares by equals, so entries already present, and repeats inside the
			// given collection, are skipped. The check scans the list once per added item.
			if (!_logicals.contains(log)) {
				_logicals.add(log);
			}
		}
	}

	@Override
	public int getRowCount() {
		return _logicals.size();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public String getColumnName(int column) {
		return ResCvt.getString(column == 0 ? "DLG_FILE_PATH" : "GLOBAL_NAME");
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Logical log = _logicals.get(rowIndex);
		// Column 0 reads SrcPath and any other index reads Name. String.valueOf turns an unset
		// property into the text "null" instead of failing.
		return String.valueOf(log.getProperty(columnIndex == 0 ? "SrcPath" : "Name"));
	}
}
