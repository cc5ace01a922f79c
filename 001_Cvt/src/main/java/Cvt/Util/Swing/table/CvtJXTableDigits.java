package Cvt.Util.Swing.table;

import Util.Bean.CvtNumber;
import Util.DigitsFormater;
import Util.DigitsFormaterProvider;
import Util.Swing.Table.Renderer.CvtDigitsTableCellRenderer;

import java.util.HashSet;
import java.util.Set;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Table whose numbers are written with a digits formatter (formatValue).
 */
public class CvtJXTableDigits extends CvtJXTable {

	private DigitsFormaterProvider _df;
	private final Set<Integer> _percentColumns = new HashSet<>();

	public CvtJXTableDigits() {
		this(null, null);
	}

	public CvtJXTableDigits(TableModel model) {
		this(model, null);
	}

	public CvtJXTableDigits(DigitsFormaterProvider df) {
		this(null, df);
	}

	public CvtJXTableDigits(TableModel model, DigitsFormaterProvider df) {
		super(model);
		_df = df;
	}

	public void setDigitsFormater(DigitsFormater df) {
		_df = df;
		repaint();
	}

	/**
	 * The values of these columns (model indexes) are ratios, shown as percentages.
	 */
	public void setPercentColumn(int... columns) {
		// Each call replaces the whole set; with no argument, no column is a percentage any more.
		_percentColumns.clear();
		for (int col : columns)
			_percentColumns.add(col);
		repaint();
	}

	public boolean isPercentColumn(int column) {
		return _percentColumns.contains(column);
	}

	/**
	 * Text of a number of a column (view index), with the formatter when there is one.
	 */
	public String formatValue(double val, int column) {
		// The formatter is fetched from the provider at each call, so a formatter set later is
		// used at the next repaint.
		final DigitsFormater df = _df == null ? null : _df.get();
		// Column is a view index, mapped to its model index because percent columns are kept as
		// model indexes; an index outside the view is written as a plain number.
		if (column >= 0 && column < getColumnCount() && isPercentColumn(convertColumnIndexToModel(column)))
			return getPercentString(val, df);
		// Without a formatter, 0.125 is written "0.125".
		return df == null ? String.valueOf(val) : df.formatValue(val, false, false);
	}

	/**
	 * A ratio written as a percentage: 0.125 gives "12.5 %" with a formatter showing 1 digit.
	 */
	public static String getPercentString(double ratio, DigitsFormater df) {
		final double percent = ratio * 100;
		return (df == null ? String.valueOf(percent) : df.formatValue(percent, false, false)) + " %";
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(int col) {
		final TableCellRenderer renderer = super.getColumnCellRenderer(col);
		final Class<?> cls = getColumnClass(col);
		// Only numeric columns already drawn by a digits renderer are replaced, so their cells go
		// through formatValue and get the percent columns; a new renderer is built at each call.
		if (renderer instanceof CvtDigitsTableCellRenderer && (Number.class.isAssignableFrom(cls) || CvtNumber.class.isAssignableFrom(cls)))
			return new CvtDigitsTableCellRenderer(() -> _df == null ? null : _df.get(), null) {
				@Override
				protected String formatValue(double val, int column) {
					return CvtJXTableDigits.this.formatValue(val, column);
				}
			};
		return renderer;
	}
}
