package Util.Swing.Table;

import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Filters;

import java.util.List;

import javax.swing.RowSorter;

/**
 * This interface will let you served jtable to manage a familly of options for it. To retrieve properties linked to a jtable in an option, the table
 * should override  method and use thiese methods in its writeProperties and readProperties methods.
 */
public interface JTableWithOptionsTools {

	/** The Constant OPTION_TABLE_COLS. */
	public static final String OPTION_TABLE_COLS = "Cols";

	/** The Constant OPTION_TABLE_COLS_WIDTH. */
	public static final String OPTION_TABLE_COLS_WIDTH = "ColsWidth";

	/** The Constant OPTION_TABLE_SORT. */
	public static final String OPTION_TABLE_SORT = "Sort";

	/** The Constant OPTION_TABLE_FILTER. */
	public static final String OPTION_TABLE_FILTER = "Filter";

	/** The Constant OPTION_TABLE_FILTER_ACTIVATED. */
	public static final String OPTION_TABLE_FILTER_ACTIVATED = "FilterActivated";

	/**
	 * Gets the options.
	 *
	 * @return the options
	 */
	public abstract OptionsToolsInterface getOptions();

	/**
	 * Gets the keyProperty.
	 *
	 * @return the key property string
	 */
	public abstract String getKeyPropertyString();

	/**
	 * Sets the key property string.
	 *
	 * @param key the new key property string
	 */
	public abstract void setKeyPropertyString(String key);

	/**
	 * Log the options to be able to restore a table it its current state (columns and filters).
	 */
	public abstract void writeProperties();

	/**
	 * Read options to restore a table state.
	 */
	public abstract void readProperties();

	/**
	 * Write the table tablesort in the option interface.
	 */
	public abstract void writeOptionSort();

	/**
	 * Write a table column filter in the option interface.
	 */
	public abstract void writeOptionColsFilter();

	/**
	 * Write a table user filter in the option interface.
	 */
	public abstract void writeOptionUserRowFilter();
	/**
	 * Writes whether the user row filter is switched on, as a pair with the method that reads it.
	 */
	public abstract void writeOptionUserRowFilterActivate();

	/**
	 * Read the table tablesort from the option interface.
	 *
	 * @return the sortKeys list
	 */
	public abstract List<RowSorter.SortKey> readOptionSort();

	/**
	* Read the column filter from the option interface.
	*
	* @param defaultFilter
	*            the column filter to use for undefined columns in the option interface.
	* @return the row filter
	*/
	public abstract CvtJXTableColumnFilter readOptionColsFilter(final CvtJXTableColumnFilter defaultFilter);

	/**
	 * Read the user filter from the option interface.
	 *
	 * @return the user filter
	 */
	public abstract Filters readOptionUserRowFilter();
	/**
	 * Reads the switched-on state stored by writeOptionUserRowFilterActivate.
	 */
	public abstract boolean readOptionUserRowFilterActivate();
}
