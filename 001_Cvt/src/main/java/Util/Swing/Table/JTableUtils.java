package Util.Swing.Table;

import Util.Bean.CvtFloat;
import Util.Exception.DialogException;
import Util.Logging.GRIFMessages;

import java.awt.Component;
import java.util.function.BiFunction;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public abstract class JTableUtils {

	private JTableUtils() {
	}

	/**
	 * @param model1 a table model
	 * @param model2 another table model
	 * @return true if all cells have equals values, false otherelse
	 */
	public static boolean equals(TableModel model1, TableModel model2, GRIFMessages msgs, boolean compareNumberAsNumber) {
		if (model1.getColumnCount() != model2.getColumnCount()) {
			msgs.addError("Different column count " + model1.getColumnCount() + " != " + model2.getColumnCount());
			return false;
		}
		if (model1.getRowCount() != model2.getRowCount()) {
			msgs.addError("Different row count " + model1.getRowCount() + " != " + model2.getRowCount());
			return false;
		}
		for (int col = 0; col < model1.getColumnCount(); col++) {
			for (int row = 0; row < model1.getRowCount(); row++) {
				// Cells are compared as their String.valueOf text, so null equals "null" and 1
				// differs from 1.0 unless compareNumberAsNumber is set.
				Object v1 = String.valueOf(model1.getValueAt(row, col));
				Object v2 = String.valueOf(model2.getValueAt(row, col));
				if (!v1.equals(v2)) {
					String sv1 = String.valueOf(v1);
					String sv2 = String.valueOf(v2);
					// Both strings must match the number pattern; Double.compare makes NaN equal
					// to NaN and 0.0 different from -0.0.
					if (compareNumberAsNumber && CvtFloat.NUMBER_PATTERN.matcher(sv1).matches() && CvtFloat.NUMBER_PATTERN.matcher(sv2).matches() && Double.compare(CvtFloat.parseDouble(sv1), CvtFloat.parseDouble(sv2)) == 0) {
						// compare number OK
					} else {
						// Only the first difference is reported, since the loop stops there; the
						// order is column by column.
						msgs.addError("l=" + row + "c=" + col + ":" + v1 + " != " + v2);
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Return column index for a given column name. Searches the model column names, then the first row
	 * (a match in the first row wins).
	 *
	 * @param tableModel
	 * @param colName
	 * @return column index, -1 if not found
	 */
	public static int getModelColIdx(TableModel tableModel, String colName) {
		int foundCol = -1;
		if ((tableModel == null) || (colName == null)) {
			throw new IllegalArgumentException("model and ColNAme can't be null");
		} else {
			for (int i = 0; i < tableModel.getColumnCount(); i++) {
				String colIName = tableModel.getColumnName(i);
				if (colIName != null && colIName.trim().equals(colName)) {
					foundCol = i;
					break;
				}
			}
			// A match in row 0 overrides a header match; row 0 cells are trimmed but colName is
			// not.
			if (tableModel.getRowCount() > 0) {
				for (int i = 0; i < tableModel.getColumnCount(); i++) {
					String colIName = String.valueOf(tableModel.getValueAt(0, i));
					if (colIName.trim().equals(colName)) {
						foundCol = i;
						break;
					}
				}
			}
		}
		return foundCol;
	}

	/**
	 * Message provider : v1: cell value v2: column
	 *
	 */
	public static void verifyNotEditing(JTable table, Component compToFocus, BiFunction<String, String, String> msgProvider) throws DialogException {
		if (table.isEditing()) {
			String value;
			String colName;
			try {
				value = String.valueOf(table.getCellEditor().getCellEditorValue());
				colName = table.getColumnName(table.getEditingColumn());
			} catch (Exception e) {
				value = "";
				colName = "";
			}

			throw new DialogException(msgProvider.apply(value, colName), compToFocus);
		}
	}
}
