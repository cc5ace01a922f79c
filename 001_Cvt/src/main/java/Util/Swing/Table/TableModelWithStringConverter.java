package Util.Swing.Table;

import Cvt.Util.Swing.table.CvtJXTable;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Table.TableCell;

import java.util.function.Function;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Table model that turns its values into text and back (model indexes), for copy and paste.
 */
public interface TableModelWithStringConverter extends TableModel {

	/**
	 * The expected class is the column class of modelColIdx.
	 */
	default Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx) throws GrifException {
		return CvtJXTable.convertStringToModelObject(value, expectedClass);
	}

	default String convertModelObjectToString(Object value, int modelRowIdx, int modelColIdx) {
		return CvtJXTable.convertModelObjectToString(value, true);
	}

	/**
	 * Converter of the pasted cells, whose indexes are those of this model.
	 */
	default Function<TableCell, Object> getCellConverter() {
		// The indexes of the cell are used as they are.
		return cell -> convert(cell.getValue(), cell.getRow(), cell.getCol());
	}

	/**
	 * Converter of the pasted cells, whose indexes are those of table (showing this model).
	 */
	default Function<TableCell, Object> getCellConverter(JTable table) {
		// View indexes go to model indexes first, so sorting, filtering or moved columns cannot
		// send a value to the wrong cell. table must show this model.
		return cell -> convert(cell.getValue(), table.convertRowIndexToModel(cell.getRow()), table.convertColumnIndexToModel(cell.getCol()));
	}

	/**
	 * Function cannot throw the checked GrifException, so it is wrapped in an unchecked one that
	 * keeps its message and cause.
	 */
	private Object convert(String value, int modelRowIdx, int modelColIdx) {
		try {
			return convertStringToModelObject(value, getColumnClass(modelColIdx), modelRowIdx, modelColIdx);
		} catch (GrifException e) {
			throw new GrifRuntimeException(e.getMessage(), e);
		}
	}
}
