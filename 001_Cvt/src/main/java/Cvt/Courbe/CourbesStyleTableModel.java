/*
 * Abstract Swing table model that holds the curve list and a map of per-curve style options keyed
 * by curve id. Rows index into the list, and options are fetched by a curve's id. Subclasses
 * supply values, editors, renderers and column widths.
 */
package Cvt.Courbe;

import java.util.HashMap;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Librarie pour construire le model de donnée qui servira de matrice pour l'arbre des courbes
 * 
 */
public abstract class CourbesStyleTableModel extends AbstractTableModel {

	protected List<CourbeData> _datas;
	protected HashMap<Long, CourbeStyleOptions> _courbeOptions;

	protected CourbesStyleTableModel(List<CourbeData> datas, HashMap<Long, CourbeStyleOptions> courbeOptions) {
		_datas = datas;
		_courbeOptions = courbeOptions;
	}

	@Override
	public abstract void setValueAt(Object aValue, int rowIndex, int columnIndex);

	public abstract TableCellEditor getColumnCellEditor(int column);

	public abstract TableCellRenderer getHeaderRenderer(int column);

	public abstract TableCellRenderer getColumnCellRenderer(int column);

	public abstract int getPreferedColumnWidth(int column);

	public abstract int getMaxColumnWidth(int column);

	protected CourbeData getCourbeData(int index) {
		return _datas.get(index);
	}

	protected CourbeStyleOptions getCourbeOptions(long id) {
		// Returns null when the id has no options; the boxed key matches the map's Long keys by
		// equals.
		return _courbeOptions.get(new Long(id));
	}

	/**
	 * Replaces the reference without firing a table event, so the caller must refresh the table.
	 */
	public void setDatas(List<CourbeData> datas) {
		_datas = datas;
	}

	public void setCourbeOptions(HashMap<Long, CourbeStyleOptions> courbeOptions) {
		_courbeOptions = courbeOptions;
	}

}
