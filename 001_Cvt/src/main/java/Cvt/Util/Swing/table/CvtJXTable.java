package Cvt.Util.Swing.table;

import Cvt.Action.GrifAbstractAction;
import Cvt.Box.BoxFilterAndSearch;
import Cvt.Box.BoxManageColumns;
import Cvt.Util.Swing.CvtMultiLineFocusableToolTip;
import Cvt.Util.Swing.table.editor.CvtStringCellEditorWithCompletion;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilterUtils;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilterUtils.JTableWithColFilter;
import Cvt.Util.Swing.table.filter.CvtJXTableRowFilterUtils.JTableWithRowFilter;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;
import Util.Filters;
import Util.Swing.CvtOptionPane;
import Util.Swing.Table.JTable2ITableWrapper;
import Util.Swing.Table.JTableWithOptionsTools;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.Table.TableModelWithColumnDefines;
import Util.Swing.Table.TableModelWithHeaderDefines;
import Util.Swing.Table.TableModelWithStringConverter;
import Util.Xml.HtmlTableHandlerForTableModel;
import Util.Xml.HtmlTablePasteParams;
import Util.Xml.HtmlTableUtilities;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.TableColumnExt;

/**
 * The application's table.
 * Renderers and editors of the columns come from getColumnCellRenderer / getColumnCellEditor
 * (by default from the model, a TableModelWithColumnDefines), installed again by updateRenderer.
 * The shown columns (a CvtJXTableColumnFilter), the sort and the user row filter are kept when
 * the model changes, or read from the options when a key and options are given.
 */
public class CvtJXTable extends JXTable implements JTableWithOptionsTools, JTableWithRowFilter, JTableWithColFilter {

	/**
	 * Stays false during the JXTable constructor. That constructor calls the overridden setModel
	 * and tableChanged before these fields are set, so the overrides then act as plain JXTable and
	 * touch no state that is not yet built.
	 */
	private boolean _ready = false;
	private boolean _renderersInstalled = false;
	/**
	 * True while applyColumnFilter moves and resizes columns, so that the margin listener does not
	 * save widths in the middle of that work.
	 */
	private boolean _applyingColumnFilter = false;
	private Supplier<OptionsToolsInterface> _supplierOpt;
	private String _keyProperty;
	private boolean _stringAlphaNumeric = false;
	private CvtJXTableColumnFilter _columnFilter;
	private Filters _userRowFilter;
	private boolean _userRowFilterActivated = false;
	/**
	 * Set by getToolTipText for the cell under the mouse and read just after by createToolTip.
	 */
	private boolean _tooltipFocusable = false;
	private RowFilter<?, ?> _devRowFilter;
	private RowFilter<?, ?> _regexRowFilter;
	private boolean _allowCompletion = false;

	private static final String ACTION_PASTE = "CvtPaste";

	public CvtJXTable() {
		this(null);
	}

	public CvtJXTable(TableModel model) {
		super(model);
		// From here on, setModel and tableChanged keep the column filter, the sort and the row
		// filters.
		_ready = true;
		_columnFilter = new CvtJXTableColumnFilter(getModel(), true);
		// The default columns of the model are shown before any options are read.
		applyColumnFilter();
		setColumnControlVisible(false);
		setTransferHandler(new CvtJXTableTransfertHandler());
		// Each column resize stores the widths in the column filter and, when options are defined,
		// in the options.
		getColumnModel().addColumnModelListener(new TableColumnModelListener() {
			@Override
			public void columnMarginChanged(ChangeEvent e) {
				saveColumnWidths();
			}

			@Override
			public void columnAdded(TableColumnModelEvent e) {
			}

			@Override
			public void columnRemoved(TableColumnModelEvent e) {
			}

			@Override
			public void columnMoved(TableColumnModelEvent e) {
			}

			@Override
			public void columnSelectionChanged(ListSelectionEvent e) {
			}
		});
	}

	//=============================================================
	// Copy
	//=============================================================
	/**
	 * Takes the model and the state (options, shown columns, sort, row filter) of src.
	 */
	protected void copy(CvtJXTable src) {
		_supplierOpt = src._supplierOpt;
		_keyProperty = src._keyProperty;
		_stringAlphaNumeric = src._stringAlphaNumeric;
		// Filters are cloned rather than shared, so that changing one table does not change the
		// other; the developer row filter is shared.
		_columnFilter = src._columnFilter == null ? null : src._columnFilter.clone();
		_userRowFilter = src._userRowFilter == null ? null : src._userRowFilter.clone();
		_userRowFilterActivated = src._userRowFilterActivated;
		_devRowFilter = src._devRowFilter;
		_allowCompletion = src._allowCompletion;
		// setModel comes after the fields are copied, so it keeps the copied column filter when it
		// fits and applies the copied row filters.
		setModel(src.getModel());
		// The sort of src is set after setModel, because setModel would otherwise put its own keys
		// in place.
		if (src.getRowSorter() != null && getRowSorter() != null)
			getRowSorter().setSortKeys(src.getRowSorter().getSortKeys());
	}

	@Override
	public CvtJXTable clone() {
		// A new table that takes the state of this one, not a field-by-field JComponent clone.
		final CvtJXTable clone = new CvtJXTable();
		clone.copy(this);
		return clone;
	}

	//=============================================================
	// Model
	//=============================================================
	@SuppressWarnings("rawtypes")
	@Override
	public void setModel(TableModel newModel) {
		// During construction the fields this override relies on are not set yet.
		if (!_ready) {
			super.setModel(newModel);
			return;
		}
		// The old state is read before super.setModel, which can replace the sorter and the
		// columns.
		final CvtJXTableColumnFilter oldColFilter = _columnFilter;
		final TableRowSorter oldSorter = getRowSorter() instanceof TableRowSorter ? (TableRowSorter)getRowSorter() : null;
		final Filters oldUserRowFilter = _userRowFilter;
		final boolean oldActivated = _userRowFilterActivated;
		super.setModel(newModel);
		// Renderers are installed before the column filter hides and moves columns.
		updateRenderer();
		_columnFilter = updateColumnFilter(newModel, oldColFilter);
		applyColumnFilter();
		// Old sort keys are kept for the columns the new model still has.
		final List<RowSorter.SortKey> keys = updateSortKeys(newModel, oldSorter);
		if (keys != null && getRowSorter() != null)
			getRowSorter().setSortKeys(keys);
		_userRowFilter = updateUserRowFilter(newModel, oldUserRowFilter);
		// By default the user row filter and its on/off state carry over to the new model.
		_userRowFilterActivated = updateUserRowFilterActivated(newModel, oldActivated);
		applyUserRowFilter();
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		super.tableChanged(e);
		// A null event or a header row event means the columns were rebuilt, so their renderers
		// are installed again.
		if (_ready && (e == null || e.getFirstRow() == TableModelEvent.HEADER_ROW))
			updateRenderer();
	}

	/**
	 * Column filter of a new model: the old one while it fits the model, else the initial one. A filter showing no
	 * column was made for an empty model (the table built before its model) and fits no other.
	 */
	protected CvtJXTableColumnFilter updateColumnFilter(TableModel newModel, CvtJXTableColumnFilter oldColFilter) {
		if (oldColFilter != null && newModel != null) {
			// An empty filter never fits. For example, columns {0, 3, 5} against a model of 5
			// columns fail on 5, and the initial filter is used.
			boolean fits = !oldColFilter.getSelectedColumns().isEmpty();
			for (Integer col : oldColFilter.getSelectedColumns())
				fits &= col < newModel.getColumnCount();
			if (fits)
				return oldColFilter;
		}
		return getInitialTableColumnFilter();
	}

	@SuppressWarnings("rawtypes")
	protected List<RowSorter.SortKey> updateSortKeys(TableModel newModel, TableRowSorter oldSorter) {
		final List<RowSorter.SortKey> keys = new ArrayList<>();
		if (oldSorter != null) {
			// For example, a key on column 4 survives a model of 5 columns but is dropped for 4
			// columns.
			for (Object key : oldSorter.getSortKeys())
				if (newModel != null && ((RowSorter.SortKey)key).getColumn() < newModel.getColumnCount())
					keys.add((RowSorter.SortKey)key);
		}
		// The default sort of the model applies only when no old key survives; a negative or
		// out-of-range column means no sort.
		if (keys.isEmpty() && newModel instanceof TableModelWithColFilter) {
			final int col = ((TableModelWithColFilter)newModel).getDefaultColSorted();
			if (col >= 0 && col < newModel.getColumnCount())
				keys.add(new RowSorter.SortKey(col, SortOrder.ASCENDING));
		}
		return keys;
	}

	/**
	 * Protected hooks: here the old filter and its state are kept as they are.
	 */
	protected Filters updateUserRowFilter(TableModel newModel, Filters oldUserRowFilters) {
		return oldUserRowFilters;
	}

	protected boolean updateUserRowFilterActivated(TableModel newModel, boolean oldUserRowFilterActivated) {
		return oldUserRowFilterActivated;
	}

	/**
	 * The shown columns at start: the default columns of the model.
	 */
	public CvtJXTableColumnFilter getInitialTableColumnFilter() {
		return new CvtJXTableColumnFilter(getModel(), true);
	}

	//=============================================================
	// Renderers, editors, headers
	//=============================================================
	/**
	 * Installs in each column its renderer and its editor, and the sizes asked by the model.
	 * Without a call, this is done at the first cell drawn or edited, once the table is built.
	 */
	public void updateRenderer() {
		// Set first, so the lazy calls in getCellRenderer and getCellEditor do this only once.
		_renderersInstalled = true;
		final TableModel model = getModel();
		// Includes hidden columns. They have no view index and are skipped; applyColumnFilter
		// installs them again once they are shown.
		for (TableColumn tc : getColumns(true)) {
			final int viewCol = convertColumnIndexToView(tc.getModelIndex());
			if (viewCol < 0)
				continue;
			tc.setCellRenderer(getColumnCellRenderer(viewCol));
			tc.setCellEditor(getColumnCellEditor(viewCol));
			if (model instanceof TableModelWithHeaderDefines && ((TableModelWithHeaderDefines)model).getColumnHeaderCellRenderer(tc.getModelIndex()) != null)
				tc.setHeaderRenderer(((TableModelWithHeaderDefines)model).getColumnHeaderCellRenderer(tc.getModelIndex()));
			if (model instanceof TableModelWithColumnDefines) {
				final TableModelWithColumnDefines m = (TableModelWithColumnDefines)model;
				final int col = tc.getModelIndex();
				// A size not above 0 leaves the column's own size unchanged.
				if (m.getColMinSize(col) > 0)
					tc.setMinWidth(m.getColMinSize(col));
				if (m.getColMaxSize(col) > 0)
					tc.setMaxWidth(m.getColMaxSize(col));
				if (m.getColPreferedSize(col) > 0)
					tc.setPreferredWidth(m.getColPreferedSize(col));
			}
		}
	}

	/**
	 * Renderer of a column (view index): the model's one, else the default one of its class.
	 */
	public TableCellRenderer getColumnCellRenderer(int col) {
		final TableModel model = getModel();
		if (model instanceof TableModelWithColumnDefines) {
			// col is a view index and is converted before the model is asked.
			final TableCellRenderer renderer = ((TableModelWithColumnDefines)model).getColumnCellRenderer(convertColumnIndexToModel(col));
			if (renderer != null)
				return renderer;
		}
		// Fallback renderer for the class of the column.
		return CvtJXTableUtils.getColumnCellRenderer(model, getColumnClass(col));
	}

	/**
	 * Editor of a column (view index): the model's one, null for the default one.
	 */
	public TableCellEditor getColumnCellEditor(int col) {
		final TableModel model = getModel();
		if (model instanceof TableModelWithColumnDefines)
			return ((TableModelWithColumnDefines)model).getColumnCellEditor(convertColumnIndexToModel(col));
		return null;
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		// Lazy install at the first cell drawn, once construction is over.
		if (!_renderersInstalled && _ready)
			updateRenderer();
		final TableModel model = getModel();
		if (model instanceof TableModelWithColumnDefines) {
			// A renderer for the single cell, from the model, takes precedence over the column's
			// renderer.
			final TableCellRenderer renderer = ((TableModelWithColumnDefines)model).getCellRenderer(convertRowIndexToModel(row), convertColumnIndexToModel(column));
			if (renderer != null)
				return renderer;
		}
		return super.getCellRenderer(row, column);
	}

	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		if (!_renderersInstalled && _ready)
			updateRenderer();
		final TableModel model = getModel();
		if (model instanceof TableModelWithColumnDefines) {
			final TableCellEditor editor = ((TableModelWithColumnDefines)model).getCellEditor(convertRowIndexToModel(row), convertColumnIndexToModel(column));
			if (editor != null)
				return editor;
		}
		// Completion applies only to String columns with no per-cell editor and no column editor.
		// A new editor is built at each call.
		if (_allowCompletion && getColumnClass(column) == String.class && getColumnModel().getColumn(column).getCellEditor() == null) {
			// The completion list is looked up by model column.
			final Collection list = getAutoCompletionList(convertColumnIndexToModel(column));
			if (list != null)
				return new CvtStringCellEditorWithCompletion() {
					@Override
					public Collection<Object> getCompletionList() {
						return list;
					}
				};
		}
		return super.getCellEditor(row, column);
	}

	/**
	 * With the completion allowed, the text cells of the columns that have a completion list are
	 * edited with completion.
	 */
	public void setAllowCompletion(boolean allow) {
		_allowCompletion = allow;
	}

	/**
	 * Values proposed when a text cell of a column (model index) is edited, null for none.
	 */
	protected Collection getAutoCompletionList(int col) {
		return null;
	}

	/**
	 * The renderers of the application give the colours of their cells at each call, so they keep
	 * them.
	 */
	@Override
	protected void resetDefaultTableCellRendererColors(Component renderer, int row, int column) {
		if (!(renderer instanceof CvtTableCellRenderer))
			super.resetDefaultTableCellRendererColors(renderer, row, column);
	}

	/**
	 * Tooltip of the header of a column (view index), given by the model.
	 */
	public String getColumnToolTipHeader(int col) {
		final TableModel model = getModel();
		if (model instanceof TableModelWithHeaderDefines && col >= 0)
			return ((TableModelWithHeaderDefines)model).getHeaderToolTip(convertColumnIndexToModel(col));
		return null;
	}

	@Override
	protected CvtJTableHeader createDefaultTableHeader() {
		return new CvtJTableHeader(columnModel, this);
	}

	@Override
	public CvtJTableHeader getTableHeader() {
		return (CvtJTableHeader)super.getTableHeader();
	}

	/**
	 * Whether the tooltip of a cell (view indexes) can take the focus, to be selected and copied.
	 */
	protected boolean isTooltipFocusable(int tableRowIdx, int tableColIdx) {
		return false;
	}

	@Override
	public String getToolTipText(MouseEvent event) {
		final Point p = event.getPoint();
		final int row = rowAtPoint(p);
		final int col = columnAtPoint(p);
		// Computed again at each tooltip request; an empty spot resets it to false.
		_tooltipFocusable = row >= 0 && col >= 0 && isTooltipFocusable(row, col);
		return super.getToolTipText(event);
	}

	@Override
	public JToolTip createToolTip() {
		// Only cells that allow it get a tooltip that can take the focus.
		if (!_tooltipFocusable)
			return super.createToolTip();
		final CvtMultiLineFocusableToolTip tip = new CvtMultiLineFocusableToolTip();
		tip.setComponent(this);
		tip.setTooltipFocusable(true);
		return tip;
	}

	//=============================================================
	// Sorting
	//=============================================================
	/**
	 * Sorts the strings with their numbers taken as numbers ("a2" before "a10").
	 */
	public void setStringAlphaNumeric(boolean alphaNumeric) {
		_stringAlphaNumeric = alphaNumeric;
		if (getRowSorter() instanceof CvtJXTableRowSorter)
			((CvtJXTableRowSorter<?>)getRowSorter()).setStringAlphaNumeric(alphaNumeric);
	}

	@Override
	protected RowSorter<? extends TableModel> createDefaultRowSorter() {
		final TableRowSorter<? extends TableModel> sorter = createDefaultRowSorter(getModel());
		if (sorter instanceof CvtJXTableRowSorter)
			((CvtJXTableRowSorter<?>)sorter).setStringAlphaNumeric(_stringAlphaNumeric);
		return sorter;
	}

	public TableRowSorter<? extends TableModel> createDefaultRowSorter(TableModel model) {
		return new CvtJXTableRowSorter<TableModel>(model);
	}

	/**
	 * Sorter of the table: the columns that the model (a TableModelWithColFilter) says are not
	 * sortable are not sorted.
	 */
	public static class CvtJXTableRowSorter<M extends TableModel> extends TableRowSorter<M> {

		private boolean _alphaNumeric = false;

		public CvtJXTableRowSorter(M model) {
			super(model);
			// Sortable flags are read once, from the columns the model has when the sorter is
			// built.
			if (model instanceof TableModelWithColFilter)
				for (int i = 0; i < model.getColumnCount(); i++)
					setSortable(i, ((TableModelWithColFilter)model).isSortable(i));
		}

		void setStringAlphaNumeric(boolean alphaNumeric) {
			_alphaNumeric = alphaNumeric;
		}

		@Override
		public Comparator<?> getComparator(int column) {
			// Only String columns get the alphanumeric order; other columns keep the comparator of
			// TableRowSorter.
			if (_alphaNumeric && getModel().getColumnClass(column) == String.class)
				return (Comparator<String>)CvtJXTable::compareAlphaNumeric;
			return super.getComparator(column);
		}

		@Override
		protected boolean useToString(int column) {
			// String values reach the comparator as the Strings of the model.
			if (_alphaNumeric && getModel().getColumnClass(column) == String.class)
				return false;
			return super.useToString(column);
		}
	}

	/**
	 * Compares two texts, their runs of digits by value.
	 */
	private static int compareAlphaNumeric(String a, String b) {
		int i = 0;
		int j = 0;
		while (i < a.length() && j < b.length()) {
			final char ca = a.charAt(i);
			final char cb = b.charAt(j);
			// Runs of digits are compared by value. BigInteger keeps runs of any length from
			// overflowing, so "a2" comes before "a10".
			if (Character.isDigit(ca) && Character.isDigit(cb)) {
				int ei = i;
				int ej = j;
				while (ei < a.length() && Character.isDigit(a.charAt(ei)))
					ei++;
				while (ej < b.length() && Character.isDigit(b.charAt(ej)))
					ej++;
				final int cmp = new java.math.BigInteger(a.substring(i, ei)).compareTo(new java.math.BigInteger(b.substring(j, ej)));
				// Runs of equal value, such as "01" and "1", go on to the next characters, so
				// "a01" and "a1" compare as equal.
				if (cmp != 0)
					return cmp;
				i = ei;
				j = ej;
			} else {
				// Other characters are compared without case: "B" comes after "a".
				final int cmp = Character.compare(Character.toLowerCase(ca), Character.toLowerCase(cb));
				if (cmp != 0)
					return cmp;
				i++;
				j++;
			}
		}
		// When one text is a prefix of the other, the text with characters left comes after: "ab"
		// after "a".
		return Integer.compare(a.length() - i, b.length() - j);
	}

	//=============================================================
	// Columns shown
	//=============================================================
	@Override
	public CvtJXTableColumnFilter getColumnFilter() {
		return _columnFilter;
	}

	@Override
	public void setColumnFilter(CvtJXTableColumnFilter filter) {
		_columnFilter = filter;
		applyColumnFilter();
	}

	private void applyColumnFilter() {
		if (_columnFilter == null)
			return;
		// Blocks saveColumnWidths while columns are moved and resized below.
		_applyingColumnFilter = true;
		final Collection<Integer> selected = _columnFilter.getSelectedColumns();
		// Visibility is decided by model index: a column is shown only if the filter selects it.
		for (TableColumn tc : getColumns(true))
			((TableColumnExt)tc).setVisible(selected.contains(tc.getModelIndex()));
		// Renderers are installed again for columns that became visible, but only if they were
		// already installed; otherwise the lazy install does it.
		if (_renderersInstalled)
			updateRenderer();
		// Columns are placed in the iteration order of the filter. For example, [3, 0] puts model
		// column 3 at view 0 and model column 0 at view 1.
		int viewIdx = 0;
		for (Integer modelIdx : selected) {
			final int cur = convertColumnIndexToView(modelIdx);
			if (cur < 0)
				continue;
			if (cur != viewIdx)
				getColumnModel().moveColumn(cur, viewIdx);
			// A kept width not above 0 leaves the current width.
			final int width = _columnFilter.getColumnWidth(modelIdx);
			if (width > 0)
				getColumnModel().getColumn(viewIdx).setPreferredWidth(width);
			viewIdx++;
		}
		// The filter also switches sorting on or off.
		setSortable(_columnFilter.getSortActivated());
		_applyingColumnFilter = false;
	}

	private void saveColumnWidths() {
		// Nothing is saved before construction ends or while a filter is applied.
		if (_columnFilter == null || !_ready || _applyingColumnFilter)
			return;
		// Widths are stored by model index, so they survive moving the columns.
		for (int i = 0; i < getColumnCount(); i++)
			_columnFilter.setColumnWidth(convertColumnIndexToModel(i), getColumnModel().getColumn(i).getWidth());
		// Every resize writes the column filter to the options.
		if (optionsDefined())
			writeOptionColsFilter();
	}

	/**
	 * Action that opens the box choosing the shown columns; the choice is kept in the options.
	 */
	public GrifAbstractAction createColsAction() {
		final CvtJXTableColumnFilterUtils utils = new CvtJXTableColumnFilterUtils() {
			@Override
			protected void writeCols(CvtJXTableColumnFilter filter) {
				if (optionsDefined())
					writeOptionColsFilter();
			}
		};
		utils.init(this);
		return utils.createColsAction();
	}

	@Override
	public BoxManageColumns getColFilterBox() {
		return createFilterBox();
	}

	/**
	 * The box that chooses the shown columns, over the dialog or the frame of the table.
	 */
	protected BoxManageColumns createFilterBox() {
		// The box opens over an enclosing dialog first, then over the frame.
		final JDialog dial = (JDialog)SwingUtilities.getAncestorOfClass(JDialog.class, this);
		if (dial != null)
			return new BoxManageColumns(dial, getModel());
		return new BoxManageColumns((JFrame)SwingUtilities.getAncestorOfClass(JFrame.class, this), getModel());
	}

	/**
	 * Keeps the widths of the columns in the options under key, taken from supplierOpt.
	 */
	public void activateColumnWidthSaved(Supplier<OptionsToolsInterface> supplierOpt, String key) {
		setSupplierOpt(supplierOpt);
		setKeyPropertyString(key);
		// The saved column filter is read only when both a key and options exist.
		if (optionsDefined())
			setColumnFilter(readOptionColsFilter(_columnFilter));
	}

	//=============================================================
	// Rows filtered by the user
	//=============================================================
	@Override
	public Filters getUserRowFilter() {
		return _userRowFilter;
	}

	@Override
	public void setUserRowFilter(Filters userFilter) {
		_userRowFilter = userFilter;
		applyUserRowFilter();
	}

	@Override
	public void setUserFilterRowActivated(boolean set) {
		_userRowFilterActivated = set;
		applyUserRowFilter();
	}

	public boolean getUserRowFilterActivated() {
		return _userRowFilterActivated;
	}

	/**
	 * Shows only the rows whose value in the column (model index) matches the regular expression;
	 * null shows them all again.
	 */
	public void setUserRowFilter(String regex, int col) {
		// Kept apart from the user Filters and combined with them; an invalid regex throws before
		// anything changes.
		_regexRowFilter = regex == null ? null : RowFilter.regexFilter(regex, col);
		applyUserRowFilter();
	}

	public RowFilter<?, ?> getDevRowFilter() {
		return _devRowFilter;
	}

	/**
	 * The box that defines a row filter, over the dialog or the frame of the table.
	 */
	public BoxFilterAndSearch getRowFilterBox() {
		final JDialog dial = (JDialog)SwingUtilities.getAncestorOfClass(JDialog.class, this);
		if (dial != null)
			return new BoxFilterAndSearch(dial, getModel());
		return new BoxFilterAndSearch((JFrame)SwingUtilities.getAncestorOfClass(JFrame.class, this), getModel());
	}

	/**
	 * Row filter set by the code, applied with the user row filter.
	 */
	public void setDevRowFilter(RowFilter<?, ?> filter) {
		_devRowFilter = filter;
		applyUserRowFilter();
	}

	/**
	 * Takes the shown columns, the row filters and the sort of src.
	 */
	public void copyFilters(CvtJXTable src) {
		// Unlike copy, the model of this table is unchanged.
		_columnFilter = src._columnFilter == null ? null : src._columnFilter.clone();
		_userRowFilter = src._userRowFilter == null ? null : src._userRowFilter.clone();
		_userRowFilterActivated = src._userRowFilterActivated;
		_devRowFilter = src._devRowFilter;
		applyColumnFilter();
		applyUserRowFilter();
		if (src.getRowSorter() != null && getRowSorter() != null)
			getRowSorter().setSortKeys(src.getRowSorter().getSortKeys());
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void applyUserRowFilter() {
		// Without a TableRowSorter the filters are only stored, and they are applied at the next
		// call once there is one.
		if (!(getRowSorter() instanceof TableRowSorter))
			return;
		// All the filters that are set are joined with and: a row shows only if it passes each
		// one. With none, the sorter's filter becomes null and every row shows.
		final List<RowFilter> filters = new ArrayList<>();
		if (_devRowFilter != null)
			filters.add(_devRowFilter);
		if (_regexRowFilter != null)
			filters.add(_regexRowFilter);
		if (_userRowFilter != null && _userRowFilterActivated) {
			// The user Filters are tied to the current model before the row filter is built.
			_userRowFilter.setModel(getModel());
			filters.add(_userRowFilter.createRowFilter());
		}
		((TableRowSorter)getRowSorter()).setRowFilter(filters.isEmpty() ? null : filters.size() == 1 ? filters.get(0) : RowFilter.andFilter((List)filters));
	}

	@Override
	public boolean isColumnSearchable(int tableCol) {
		final TableModel model = getModel();
		// A model that says nothing about searchable columns makes every column searchable.
		return !(model instanceof TableModelWithRowFilter) || ((TableModelWithRowFilter)model).isColumnSearchable(convertColumnIndexToModel(tableCol));
	}

	//=============================================================
	// Options
	//=============================================================
	public void setSupplierOpt(Supplier<OptionsToolsInterface> supplierOpt) {
		_supplierOpt = supplierOpt;
	}

	@Override
	public OptionsToolsInterface getOptions() {
		return _supplierOpt == null ? null : _supplierOpt.get();
	}

	@Override
	public String getKeyPropertyString() {
		return _keyProperty;
	}

	@Override
	public void setKeyPropertyString(String key) {
		_keyProperty = key;
	}

	public boolean optionsDefined() {
		// Options are read and written only with both a key and options.
		return _keyProperty != null && getOptions() != null;
	}

	@Override
	public void writeProperties() {
		if (!optionsDefined())
			return;
		writeOptionColsFilter();
		writeOptionSort();
		writeOptionUserRowFilter();
		writeOptionUserRowFilterActivate();
	}

	@Override
	public void readProperties() {
		if (!optionsDefined())
			return;
		setColumnFilter(readOptionColsFilter(_columnFilter));
		if (getRowSorter() != null)
			getRowSorter().setSortKeys(readOptionSort());
		_userRowFilter = readOptionUserRowFilter();
		_userRowFilterActivated = readOptionUserRowFilterActivate();
		applyUserRowFilter();
	}

	/**
	 * The sort is written as "column:ORDER" items separated by ';'.
	 */
	@Override
	public void writeOptionSort() {
		// For example, "2:ASCENDING;0:DESCENDING;" with a trailing ';'. With no sorter an empty
		// text is written, which replaces any saved sort.
		final StringBuilder sb = new StringBuilder();
		if (getRowSorter() != null)
			for (RowSorter.SortKey key : getRowSorter().getSortKeys())
				sb.append(key.getColumn()).append(':').append(key.getSortOrder().name()).append(';');
		getOptions().setProperty(_keyProperty, OPTION_TABLE_SORT, sb.toString());
	}

	@Override
	public void writeOptionColsFilter() {
		if (_columnFilter != null)
			getOptions().setProperty(_keyProperty, OPTION_TABLE_COLS, _columnFilter.getOptionsTxt());
	}

	@Override
	public void writeOptionUserRowFilter() {
		// A clone is stored, so later changes to the table's filter leave the saved one unchanged.
		getOptions().setProperty(_keyProperty, OPTION_TABLE_FILTER, _userRowFilter == null ? null : _userRowFilter.clone());
	}

	@Override
	public void writeOptionUserRowFilterActivate() {
		getOptions().setProperty(_keyProperty, OPTION_TABLE_FILTER_ACTIVATED, Boolean.valueOf(_userRowFilterActivated));
	}

	@Override
	public List<RowSorter.SortKey> readOptionSort() {
		final List<RowSorter.SortKey> keys = new ArrayList<>();
		final Object txt = getOptions().getProperty(_keyProperty, OPTION_TABLE_SORT);
		// Nothing saved gives no keys, which clears the sort in readProperties.
		if (txt == null)
			return keys;
		for (String item : txt.toString().split(";")) {
			final String[] parts = item.split(":");
			// Malformed items such as "3" or "1:2:3" are skipped.
			if (parts.length != 2)
				continue;
			try {
				final int col = Integer.parseInt(parts[0].trim());
				// Columns the model does not have are dropped. A bad number or an unknown order
				// name throws IllegalArgumentException, which the catch handles.
				if (col < getModel().getColumnCount())
					keys.add(new RowSorter.SortKey(col, SortOrder.valueOf(parts[1].trim())));
			} catch (IllegalArgumentException e) {
				// item ignored
			}
		}
		return keys;
	}

	@Override
	public CvtJXTableColumnFilter readOptionColsFilter(final CvtJXTableColumnFilter defaultFilter) {
		final Object txt = getOptions().getProperty(_keyProperty, OPTION_TABLE_COLS);
		// Nothing saved returns defaultFilter itself, not a copy.
		if (txt == null)
			return defaultFilter;
		// The saved text is read over a clone, so defaultFilter is unchanged.
		final CvtJXTableColumnFilter filter = defaultFilter == null ? getInitialTableColumnFilter() : defaultFilter.clone();
		filter.readFromOptionsTxt(txt.toString());
		return filter;
	}

	@Override
	public Filters readOptionUserRowFilter() {
		final Object filter = getOptions().getProperty(_keyProperty, OPTION_TABLE_FILTER);
		// A value that is not a Filters gives null; a clone is returned so that editing it leaves
		// the options unchanged.
		return filter instanceof Filters ? ((Filters)filter).clone() : null;
	}

	@Override
	public boolean readOptionUserRowFilterActivate() {
		final Object activated = getOptions().getProperty(_keyProperty, OPTION_TABLE_FILTER_ACTIVATED);
		// Read through toString, so both Boolean.TRUE and the text "true" switch it on; a missing
		// value means off.
		return activated != null && Boolean.parseBoolean(activated.toString());
	}

	//=============================================================
	// Values, selection
	//=============================================================
	/**
	 * With reThrow false, an error of the model is shown to the user instead of being thrown.
	 */
	public void setValueAt(Object aValue, int row, int column, boolean reThrow) {
		try {
			super.setValueAt(aValue, row, column);
		} catch (RuntimeException e) {
			// With reThrow false, any RuntimeException of the model ends in a dialog and the value
			// is not set.
			if (reThrow)
				throw e;
			CvtOptionPane.showErrorDialog(this, e.getMessage());
		}
	}

	/**
	 * Indexes in the model of the selected rows.
	 */
	public int[] getSelectedRowsInModel() {
		return getSelectedRowsInModel(this);
	}

	/**
	 * Height of each row fitted to its highest cell.
	 */
	public void updateRowHeights() {
		for (int row = 0; row < getRowCount(); row++) {
			// A row is never made lower than the default row height of the table.
			int height = getRowHeight();
			for (int col = 0; col < getColumnCount(); col++)
				height = Math.max(height, prepareRenderer(getCellRenderer(row, col), row, col).getPreferredSize().height);
			// The height is set only when it changes, to avoid needless relayouts.
			if (height != getRowHeight(row))
				setRowHeight(row, height);
		}
	}

	/**
	 * Index in the model of the selected row, -1 when none is.
	 */
	public int getSelectedRowInModel() {
		final int row = getSelectedRow();
		return row < 0 ? -1 : convertRowIndexToModel(row);
	}

	/**
	 * Selection mode of the rows; with several rows, cells can be selected for copy.
	 */
	public void setSelectionModeCvt(int mode) {
		setSelectionMode(mode);
		// Single selection turns column selection off; other modes let cells be selected for copy.
		setColumnSelectionAllowed(mode != ListSelectionModel.SINGLE_SELECTION);
		setRowSelectionAllowed(true);
	}

	/**
	 * Ends the editing of the current cell, keeping its value.
	 */
	public void fireEditingStopped() {
		if (isEditing())
			getCellEditor().stopCellEditing();
	}

	/**
	 * Ends the editing of the current cell, dropping its value.
	 */
	public void fireEditingCanceled() {
		if (isEditing())
			getCellEditor().cancelCellEditing();
	}

	/**
	 * Releases the table: editing cancelled, empty model.
	 */
	public void trash() {
		// Editing is cancelled first, so an open editor does not write into the model being
		// replaced.
		fireEditingCanceled();
		_devRowFilter = null;
		_userRowFilter = null;
		// An empty model has no columns, so setModel falls back to the initial column filter.
		setModel(new DefaultTableModel());
	}

	/**
	 * Indexes in the model of the selected rows of table.
	 */
	public static int[] getSelectedRowsInModel(javax.swing.JTable table) {
		final int[] rows = table.getSelectedRows();
		final int[] res = new int[rows.length];
		for (int i = 0; i < rows.length; i++)
			res[i] = table.convertRowIndexToModel(rows[i]);
		return res;
	}

	/**
	 * Selects the row of the view index; -1 clears the selection.
	 */
	public void setSelectedIdx(int idx) {
		clearSelection();
		if (idx >= 0 && idx < getRowCount()) {
			addRowSelectionInterval(idx, idx);
			scrollRectToVisible(getCellRect(idx, 0, true));
		}
	}

	/**
	 * Sets a predefined cursor (Cursor.WAIT_CURSOR...).
	 */
	public void setCursor(int cursorType) {
		setCursor(java.awt.Cursor.getPredefinedCursor(cursorType));
	}

	/**
	 * Selects the rows of the given view indexes.
	 */
	public void setSelectedIdx(List<Integer> idxs) {
		clearSelection();
		for (Integer idx : idxs)
			if (idx >= 0 && idx < getRowCount())
				addRowSelectionInterval(idx, idx);
	}

	/**
	 * Selects the cell (view indexes) of a wrong value and throws the error with msg.
	 * With fireTable, the row is drawn again first.
	 */
	public static void throwError(String msg, javax.swing.JTable table, Object value, int row, int col, boolean fireTable) throws Util.Exception.DialogException {
		if (fireTable && row >= 0 && table.getModel() instanceof AbstractTableModel) {
			// fireTableRowsUpdated takes a model row, so the view row is converted.
			final int modelRow = table.convertRowIndexToModel(row);
			((AbstractTableModel)table.getModel()).fireTableRowsUpdated(modelRow, modelRow);
		}
		// The cell is selected only when it is in range; the exception is thrown in every case.
		if (row >= 0 && col >= 0 && row < table.getRowCount() && col < table.getColumnCount())
			table.changeSelection(row, col, false, false);
		throw new Util.Exception.DialogException(msg, table);
	}

	public static void throwError(String msg, javax.swing.JTable table, Object value, int row, int col) throws Util.Exception.DialogException {
		throwError(msg, table, value, row, col, false);
	}

	//=============================================================
	// Text conversions, copy and paste
	//=============================================================
	/**
	 * Text of a model value: numbers at full precision, enum constants by their name when exact,
	 * else the value's own text.
	 */
	public static String convertModelObjectToString(Object value, boolean exact) {
		// A null value gives an empty text.
		if (value == null)
			return "";
		if (exact && value instanceof Enum)
			return ((Enum<?>)value).name();
		return value.toString();
	}

	/**
	 * Value of the expected class read from its text, as written by convertModelObjectToString.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Object convertStringToModelObject(String value, Class expectedClass) throws GrifException {
		// A value that is already of the expected class, such as a String for a String column, is
		// returned unchanged.
		if (value == null || expectedClass == null || expectedClass.isInstance(value))
			return value;
		final String txt = value.trim();
		try {
			// Empty number text gives null. Text that is not a number, such as "1,5", throws a
			// GrifException.
			if (expectedClass == Double.class || expectedClass == double.class || expectedClass == Number.class)
				return txt.isEmpty() ? null : Double.valueOf(txt);
			if (expectedClass == Float.class || expectedClass == float.class)
				return txt.isEmpty() ? null : Float.valueOf(txt);
			if (expectedClass == Integer.class || expectedClass == int.class)
				return txt.isEmpty() ? null : Integer.valueOf(txt);
			if (expectedClass == Long.class || expectedClass == long.class)
				return txt.isEmpty() ? null : Long.valueOf(txt);
			// Any text other than "true", ignoring case, gives false, and so does empty text.
			if (expectedClass == Boolean.class || expectedClass == boolean.class)
				return Boolean.valueOf(txt);
			if (expectedClass.isEnum()) {
				// A constant matches by its name or by its toString.
				for (Object constant : expectedClass.getEnumConstants())
					if (((Enum)constant).name().equals(txt) || constant.toString().equals(txt))
						return constant;
				throw new GrifException(value + " : " + expectedClass.getSimpleName());
			}
		} catch (NumberFormatException e) {
			throw new GrifException(value + " : " + expectedClass.getSimpleName(), e);
		}
		// Any other class keeps the text itself.
		return value;
	}

	/**
	 * Value for the cell (view indexes) read from its text.
	 */
	public Object convertFromString(String value, int tableRowIdx, int tableColIdx) throws GrifException {
		final TableModel model = getModel();
		if (model instanceof TableModelWithStringConverter)
			return ((TableModelWithStringConverter)model).convertStringToModelObject(value, getColumnClass(tableColIdx), convertRowIndexToModel(tableRowIdx), convertColumnIndexToModel(tableColIdx));
		return convertStringToModelObject(value, getColumnClass(tableColIdx));
	}

	/**
	 * Text of the cell (view indexes): for the GRIF flavor the value as it can be read back,
	 * else the text shown.
	 */
	public String convertToString(Object value, int tableRowIdx, int tableColIdx, JXTableFlavor flavor) {
		// The GRIF text is the one convertFromString reads back; other flavors copy the text shown
		// in the cell.
		if (flavor == JXTableFlavor.GRIF) {
			final TableModel model = getModel();
			if (model instanceof TableModelWithStringConverter)
				return ((TableModelWithStringConverter)model).convertModelObjectToString(value, convertRowIndexToModel(tableRowIdx), convertColumnIndexToModel(tableColIdx));
			return convertModelObjectToString(value, true);
		}
		final String txt = getStringAt(tableRowIdx, tableColIdx);
		return txt == null ? "" : txt;
	}

	/**
	 * Reader of a pasted html table, written in this table from the cell (view indexes).
	 */
	public HtmlTableHandlerForTableModel getHtmlTableHandlerForTableModel(int startingRow, int startingCol) {
		return new HtmlTableHandlerForTableModel(new JTable2ITableWrapper(this), new HtmlTablePasteParams(startingRow, startingCol));
	}

	/**
	 * Ctrl+V pastes the table of the clipboard in this table.
	 */
	public void activateClipboardPaste() {
		// Bound in both input maps, so Ctrl+V works whether the table or one of its children has
		// the focus.
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK), ACTION_PASTE);
		getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK), ACTION_PASTE);
		getActionMap().put(ACTION_PASTE, new AbstractAction(ACTION_PASTE) {
			@Override
			public void actionPerformed(ActionEvent e) {
				actionPaste();
			}
		});
	}

	/**
	 * Pastes the table of the clipboard from the selected cell (the first one when none is).
	 */
	protected void actionPaste() {
		final StringBuilder sb = new StringBuilder();
		// Nothing happens when the clipboard holds no html table.
		if (!HtmlTableUtilities.getSystemClipboardHTMLTable(sb))
			return;
		try {
			// With no selected row or column (-1), the paste starts at row 0 or column 0.
			getHtmlTableHandlerForTableModel(Math.max(getSelectedRow(), 0), Math.max(getSelectedColumn(), 0)).process(new StringReader(sb.toString()));
		} catch (Exception e) {
			CvtOptionPane.showErrorDialog(this, e.getMessage());
		}
		// The table is repainted after every paste attempt, including one that failed.
		repaint();
	}
}
