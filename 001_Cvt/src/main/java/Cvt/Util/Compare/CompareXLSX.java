/*
 * Compares one named sheet from each of two Excel files cell by cell. Messages go into a
 * GRIFMessages object that getErrors exposes. compare() reads both sheets through BDDTablePOI,
 * fails if the row or column counts differ, and otherwise stops at the first differing cell.
 */
package Cvt.Util.Compare;

import Util.Export.Excel.BDDTablePOI;
import Util.Logging.GRIFMessages;

import java.io.File;
import java.util.Objects;

import javax.swing.table.TableModel;

/**
 * Compare Excel sheets
 */
public class CompareXLSX {

	File _excelLeft;
	File _excelRight;
	String _titleTabLeft;
	String _titleTabRight;
	GRIFMessages _msgs;

	public CompareXLSX(File excelLeft, File excelRight, String titleTabLeft, String titleTabRight) {
		_excelLeft = excelLeft;
		_excelRight = excelRight;
		_titleTabLeft = titleTabLeft;
		_titleTabRight = titleTabRight;
		// Shared by both readTable calls and by compare, so errors from every step accumulate
		// here.
		_msgs = new GRIFMessages();
	}

	public boolean compare() {
		TableModel tableLeft = BDDTablePOI.readTable(_excelLeft, _titleTabLeft, null, _msgs);
		TableModel tableRight = BDDTablePOI.readTable(_excelRight, _titleTabRight, null, _msgs);

		int rowCountL = tableLeft.getRowCount();
		int collumnCountL = tableLeft.getColumnCount();

		int rowCountR = tableRight.getRowCount();
		int collumnCountR = tableRight.getColumnCount();

		if (rowCountL != rowCountR) {
			_msgs.addError("Row differences");
		}
		if (collumnCountL != collumnCountR) {
			_msgs.addError("Collumn differences");
		}
		// Fails on any error already recorded in _msgs, not only the size mismatches just checked.
		if (_msgs.containsErrors()) {
			return false;
		}

		// foreach row/collumn
		for (int i = 0; i < rowCountL; i++) {
			for (int j = 0; j < collumnCountL; j++) {
				Object objectL = tableLeft.getValueAt(i, j);
				Object objectR = tableRight.getValueAt(i, j);

				// Doubles count as equal within 1e-10, so 0.1+0.2 matches 0.3. Other values use
				// Objects.equals, where two nulls match and a Double never equals an Integer.
				if (objectL instanceof Double && objectR instanceof Double) {
					double valL = (double) objectL;
					double valR = (double) objectR;
					if (Math.abs(valL - valR) > 1e-10) {
						_msgs.addError(valL + " != " + valR);
						return false;
					}
				} else if (!Objects.equals(objectL, objectR)) {
					_msgs.addError(objectL + " != " + objectR);
					return false;
				}

			}
		}
		return true;
	}

	public GRIFMessages getErrors() {
		return _msgs;
	}
}
