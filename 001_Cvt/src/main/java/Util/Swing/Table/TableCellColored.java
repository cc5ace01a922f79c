package Util.Swing.Table;

import Util.Swing.Table.Renderer.CellStyle;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Table whose cells can be given a style (CellStyle): colours, font, border.
 */
public class TableCellColored extends JTable {

	/** Style of the cells: row, then column (model indexes), in order. */
	protected final Map<Integer, Map<Integer, CellStyle>> _cellsColored = new TreeMap<>();

	public TableCellColored(TableModel model) {
		super(model);
	}

	/**
	 * Row and column are model indexes, as prepareRenderer converts before looking up. Styles are
	 * keyed by index alone, so they stay on the index, not on the value, when rows change.
	 */
	public void addCell(int row, int col, CellStyle style) {
		_cellsColored.computeIfAbsent(row, r -> new TreeMap<>()).put(col, style);
		repaint();
	}

	/**
	 * Style of the cell, null when it has none.
	 */
	public CellStyle getStyleFromACell(int row, int col) {
		final Map<Integer, CellStyle> cols = _cellsColored.get(row);
		return cols == null ? null : cols.get(col);
	}

	/**
	 * Removes the style from the cells that have it.
	 */
	public void removeStyle(CellStyle style) {
		for (Map<Integer, CellStyle> cols : _cellsColored.values())
			cols.values().removeIf(s -> s.equalsStyle(style));
		_cellsColored.values().removeIf(Map::isEmpty);
		repaint();
	}

	/**
	 * Values of the cells having the style, row after row.
	 */
	public List<Object> getListObjectWithStyle(CellStyle style) {
		final List<Object> values = new ArrayList<>();
		for (Map.Entry<Integer, Map<Integer, CellStyle>> row : _cellsColored.entrySet())
			for (Map.Entry<Integer, CellStyle> col : row.getValue().entrySet())
				if (col.getValue().equalsStyle(style))
					values.add(getModel().getValueAt(row.getKey(), col.getKey()));
		return values;
	}

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		final Component comp = super.prepareRenderer(renderer, row, column);
		final CellStyle style = getStyleFromACell(convertRowIndexToModel(row), convertColumnIndexToModel(column));
		// Applied after the renderer and super have set the cell, so the style wins over their
		// colours and font; components other than JComponent keep their look.
		if (style != null && comp instanceof JComponent)
			style.configureStyle((JComponent)comp);
		return comp;
	}
}
