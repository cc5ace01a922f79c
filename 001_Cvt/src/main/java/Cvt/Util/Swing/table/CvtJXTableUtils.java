package Cvt.Util.Swing.table;

import Cvt.TableLog.TableModelWithDataManager;

import Util.Bean.CvtNumber;
import Util.Swing.Table.Renderer.BooleanRenderer;
import Util.Swing.Table.Renderer.CollectionTableCellRenderer;
import Util.Swing.Table.Renderer.CvtColorCellRenderer;
import Util.Swing.Table.Renderer.CvtDigitsTableCellRenderer;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Txt.TextWrapper;

import java.awt.Color;
import java.util.Collection;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Default renderers and column names of the application's tables.
 */
public class CvtJXTableUtils {

	/**
	 * The class only has static methods and is not meant to be instantiated.
	 */
	private CvtJXTableUtils() {
	}

	/**
	 * Default renderer of the values of a class: numbers formatted with the digits of the
	 * document of the model (a TableModelWithDataManager), booleans as check boxes, colours,
	 * collections, else the text of the value.
	 */
	public static TableCellRenderer getColumnCellRenderer(TableModel model, Class<?> valueClass) {
		// Without a class, the cell shows the text of its value.
		if (valueClass == null)
			return new CvtTableCellRenderer();
		// The checks run in order, and the first class that matches picks the renderer.
		if (Boolean.class.isAssignableFrom(valueClass))
			return new BooleanRenderer();
		// Both Number and CvtNumber get the digits renderer. A model that is not a
		// TableModelWithDataManager is passed as null.
		if (Number.class.isAssignableFrom(valueClass) || CvtNumber.class.isAssignableFrom(valueClass))
			return new CvtDigitsTableCellRenderer(model instanceof TableModelWithDataManager ? (TableModelWithDataManager)model : null);
		if (Color.class.isAssignableFrom(valueClass))
			return new CvtColorCellRenderer();
		if (Collection.class.isAssignableFrom(valueClass))
			return new CollectionTableCellRenderer();
		// Every other class, String and Object included, is shown as text.
		return new CvtTableCellRenderer();
	}

	/**
	 * Name of a column (model index) without its html tags.
	 */
	public static String getColumnName(TableModel model, int column) {
		// The column is a model index, because the model is asked directly. A null name gives ""
		// rather than null.
		final String name = model.getColumnName(column);
		return name == null ? "" : TextWrapper.unHtml(name);
	}
}
