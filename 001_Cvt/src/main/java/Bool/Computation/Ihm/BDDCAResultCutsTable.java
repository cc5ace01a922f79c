package Bool.Computation.Ihm;

import Bool.Computation.BDDComputeTypes;

import Cvt.Box.BoxFilterAndSearch;
import Cvt.Box.BoxManageColumns;
import Cvt.Util.Swing.table.CvtJTableHeader;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilterUtils;
import Cvt.Util.Swing.table.filter.CvtJXTableRowFilterUtils;

import Util.DigitsFormater;
import Util.Filters;

import java.awt.Cursor;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A table for displaying and managing a collection of result cuts including an 
 * automatic column filter box.
 **/
public class 
BDDCAResultCutsTable extends JTable 
	  implements CvtJXTableRowFilterUtils.JTableWithRowFilter,
		     CvtJXTableColumnFilterUtils.JTableWithColFilter 
{
    // Allow user auto filter
    private boolean _userRowFilterActivated;
    // the filter text
    private Filters _filter;
    // the columns filter
    protected CvtJXTableColumnFilter _colFilter;
    // the column filter box
    private BoxManageColumns 	_colFilterBox;

    /** 
     * Default constructor
     */
    public 
    BDDCAResultCutsTable() 
    {
	super();
	_userRowFilterActivated = false;	
	
	// selection
	setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	// standard jtable stuff
	setCellSelectionEnabled(false);
	setRowSelectionAllowed(true);
	setColumnSelectionAllowed(false);
    }

    /**
     * Creates the table header.
     */

    @Override
    protected CvtJTableHeader
    createDefaultTableHeader() 
    {
	// Uses the columnModel field directly, because this runs from the JTable constructor before
	// this class's own fields are set.
	return new CvtJTableHeader(columnModel, this);
    }

    /** Lazy created cell renderer */
    private BDDCAResultCutsTableModel.CutsTableCellRenderer _renderer = null;

    @Override
    public TableCellRenderer 
    getCellRenderer(int row, int column) 
    {
	// create Renderer
	if (_renderer == null) {
	    // The cast assumes every model set on this table is a BDDCAResultCutsTableModel; any other
	    // model throws ClassCastException on the first render.
	    BDDCAResultCutsTableModel model = (BDDCAResultCutsTableModel) getModel();
	    _renderer = model.getDefaultTableCellRenderer();
	}
	// The formatter is pushed on every call, so a formatter set after the renderer was created
	// still takes effect.
	_renderer.setDigitsFormater(_dfFormat);
	return _renderer;
    }

    /**
     * Returns the value for the cell at <code>column</code> and
     * <code>row</code>.
     * 
     * @param row the row whose value is to be queried
     * @param column the column whose value is to be queried
     * @return the value Object at the specified cell
     */
    @Override
    public Object 
    getValueAt(int row, int column) 
    {
        return super.getValueAt( row, column ); 
    }

    @Override
    public boolean 
    isCellEditable(int row, int column) 
    {
        return false;
    }

    @Override
    public void 
    setModel(TableModel dataModel)  
    {
	super.setModel(dataModel);
	// The cached renderer came from the previous model, so it is dropped and rebuilt from the new
	// model on the next getCellRenderer call.
	_renderer = null;
	// The filter must be applied before the labels and widths are copied, because applyColFilter
	// replaces the column model that updateColumnModelFromModel walks.
	applyColFilter();
	updateColumnModelFromModel();
    }

    /**
     * Rewrite : need to change the cursor in the parent dialog too.
     */
    public void 
    setCursor(
        int cursorType
    ) 
    {
		Cursor cur = Cursor.getPredefinedCursor(cursorType);
        // Sets the cursor on the table itself before the owning window also gets it, so both show
        // the same cursor.
        setCursor(cur);
		Window parent = (Window)SwingUtilities.getAncestorOfClass(Window.class, this);
		if(parent != null){
			parent.setCursor(cur);
		}
    }

    /**
     * Cleanups the table for trash and helps the garbage collector
     * The table is no longer usable
     */
    public void 
    trash() 
    {
		// Swapping in an empty default model also clears the cached renderer and rebuilds the
		// columns through setModel.
		setModel(createDefaultDataModel());

		_rowFilterBox = null;
		if(_colFilterBox != null){
		    _colFilterBox = null;
		}
    }

    /**
     * Gets the column filter box.
     *
     * @return the column filter box, refreshed from the column filter
     */
    @Override
    public BoxManageColumns 
    getColFilterBox()
    {
	// A column filter must be set before the box is requested; with assertions off a null filter
	// fails with NullPointerException below.
	assert _colFilter != null;
	if (_colFilterBox == null) {
	    _colFilterBox = createFilterBox();
	} 
	// refresh filter box
	_colFilterBox.selectedCols = new ArrayList<Integer>(_colFilter.getSelectedColumns());
	_colFilterBox.preferedOrder = new ArrayList<Integer>(_colFilter.getPreferedOrder());
	_colFilterBox.unmodifiableCols = new ArrayList<Integer>(_colFilter.getUnmodifiableColumns());
	return _colFilterBox;
    }

    /**
     * Sets the column filter
     *
     * @param colFilter the column filter
     */
    @Override
    public void
    setColumnFilter(
        CvtJXTableColumnFilter colFilter
    ) 
    {
	_colFilter = colFilter;
	applyColFilter();
	updateColumnModelFromModel();
    }

    /**
     * Gets the column filter
     *
     * @return the column filter
     */
    @Override
    public CvtJXTableColumnFilter
    getColumnFilter()
    {
	return _colFilter;
    }

    /**
     * Sets the column model properties (labels, sizes, etc) and filter visibility
     * from the table model properties
     *
     */
    private void
    updateColumnModelFromModel()
    {
	if (dataModel instanceof BDDCAResultCutsTableModel) {
	    BDDCAResultCutsTableModel model = (BDDCAResultCutsTableModel) dataModel;
	    // the filter is supposed to have been set before the table model
	    TableColumnModel colModel = getColumnModel();
	    for (int i=0;i<colModel.getColumnCount();i++) {
		TableColumn col = colModel.getColumn(i);
		int modelColIdx = convertColumnIndexToModel(i);
		col.setHeaderValue(model.getColumnName(modelColIdx));
		int w = model.getColumnPreferredWidth(modelColIdx);
		// A set filter overrides the model's preferred width, even when the filter returns a width
		// of zero or less.
		if (_colFilter != null) {
		    w = _colFilter.getColumnWidth(modelColIdx);
		}
		// Zero or a negative width (the model gives -1 for "default") leaves the column's current
		// width unchanged.
		if (w > 0) {
		    col.setPreferredWidth(w);
		}
	    }
	}
    }

    /**
     * Gets the column filter from a model after deleting the columns explicitly specified
     *
     * @param withProba True for taking into account the proba (to show proba columns)
     * @param detailsMode True for the details mode (element of a cut shown)
     * @param type the type of model
     * @param showFreq true if also show freq (or only proba)
     * @return The colum filter
     */
    public CvtJXTableColumnFilter
    createColFilter(
	boolean withProba, 
        // show the proba columns
	boolean detailsMode,
        // details: elements creating the cut are shown
	BDDComputeTypes type,
        // the type of model
        boolean showFreq
    )
    {
	TableModel model = getModel();
	assert model instanceof BDDCAResultCutsTableModel;
	CvtJXTableColumnFilter colFilter = new CvtJXTableColumnFilter(model);

	// remove columns
	java.util.List<Integer> toRemove = new java.util.ArrayList<Integer>();
	// Column indexes match the model constants: 2 cut proba, 3 cut freq, 8 evt proba, 6 linked
	// data, 7 law.
	if (withProba==false) {
	    toRemove.add(2);
	    toRemove.add(3);
	    // The event proba column is removed only in details mode.
	    if (detailsMode) toRemove.add(8);
	}
	// With proba shown but freq hidden, only the cut freq column (3) is removed.
	if (withProba && showFreq==false) {
	    // proba but no freq
	    toRemove.add(3);
	}

	if (type == BDDComputeTypes.PRODUCTS) {
	    // no linked data column for products
	    toRemove.add(6);
	}
	else {
	    // keep only the columns before the law
	    int colCount = model.getColumnCount();
	    // Removes the law column (7) and every column after it, including the law details and
	    // attribute columns; for a model with 12 columns that is 7 to 11.
	    for (int i=7;i<colCount;i++) {
		toRemove.add(i);
	    }
	}

	// grey some columns
	java.util.ArrayList<Integer> unmodifiableCols = new java.util.ArrayList<Integer>();
	// name of the cut
	unmodifiableCols.add(1);
	// event in details mode
	if (detailsMode) unmodifiableCols.add(4);

	// removed columns cannot be shown again
	unmodifiableCols.addAll(toRemove);

	colFilter.getSelectedColumns().removeAll(toRemove);
	colFilter.setUnmodifiableColumns(unmodifiableCols);

	// return
	return colFilter;
    }

    /**
     * Apply the column filter to the column model
     */
    private void 
    applyColFilter()
    {
	if (_colFilter != null) {
	    // get the columns from the column model (view)
	    TableColumnModel oldColumnModel = getColumnModel();
	    TableColumnModel newColumnModel = new DefaultTableColumnModel();
	    // get the columns from the model
	    TableModel model = getModel();
	    int modelColCount = model.getColumnCount();
	    Collection<Integer> colsVisible = _colFilter.getSelectedColumns();
	    Collection<Integer> unmodifiableCols = _colFilter.getUnmodifiableColumns();
	    Iterator<Integer> it = colsVisible.iterator();
	    while (it.hasNext()) {
		Integer modelColIdx = it.next();
		// Selected indexes beyond the model's column count are skipped, so a filter built for a
		// wider model still applies.
		if (modelColIdx < modelColCount) {
		    TableColumn col = null;
		    // if reused, get the col from the old model (view)
		    if (unmodifiableCols.contains(modelColIdx)) {
			int tableColIdx = convertColumnIndexToView(modelColIdx);
			col = oldColumnModel.getColumn(tableColIdx);
		    }
		    else {
			// create a new col
			col = new TableColumn(modelColIdx);
		    }
		    newColumnModel.addColumn(col);
		}
	    }
	    // Columns appear in the order of the selected collection, not in model order.
	    setColumnModel(newColumnModel);
	}
    }

    /**
     * Creates the filter box
     */
    protected BoxManageColumns
    createFilterBox()
    {
	// find the frame or the dial
	JDialog dial = (JDialog) SwingUtilities.getAncestorOfClass(JDialog.class, this);
	BoxManageColumns box = null;
	if (dial != null) {
	    box = new BoxManageColumns(dial, getModel());
	}
	else {
	    JFrame frame = (JFrame) SwingUtilities.getAncestorOfClass(JFrame.class, this);
	    box = new BoxManageColumns(frame, getModel());
	}
	// This table does not let the box turn off row sorting.
	box.setEnableDesactivateRowSorter(false);
	return box;
    }

    /** The row filter box */
    private BoxFilterAndSearch _rowFilterBox;

    /**
     * Create the row filter box 
     */
    public BoxFilterAndSearch
    getRowFilterBox()
    {
	// Created once against the model current at that moment; trash resets it so that it is not
	// reused.
	if (_rowFilterBox == null) {
	    // find the frame or the dial
	    JDialog dial = (JDialog) SwingUtilities.getAncestorOfClass(JDialog.class, this);
	    if (dial != null) {
		_rowFilterBox = new BoxFilterAndSearch(dial, getModel());
	    }
	    else {
		JFrame frame = (JFrame) SwingUtilities.getAncestorOfClass(JFrame.class, this);
		_rowFilterBox = new BoxFilterAndSearch(frame, getModel());
	    }
	}
	return _rowFilterBox;
    }

   /**
     * Activates or deactivates the user row filter.
     */
    @Override
    public void
    setUserFilterRowActivated(boolean b) 
    {
        _userRowFilterActivated = b;
    }

    /**
     * Says if the auto filter is applied.
     *
     * @return true if the user row filter is activated
     */
    public boolean
    getUserFilterRowActivated()
    {
        return _userRowFilterActivated;
    }

    /**
     * Returns the user filter
     *
     * @return the user row filter
     */
    @Override
    public Filters 
    getUserRowFilter()
    {
        return _filter;
    }

    /** For setting the filter, choosed by the user */
    @Override
    public void 
    setUserRowFilter(
        Filters filter
    )
    {
        _filter = filter;
    }

    /** Return if the column is involved in the auto filter search
     *  @param tableCol - the col index in the table col model
     *  @return true if the column is involved in the auto filter search
     */
    @Override
    public boolean 
    isColumnSearchable(
       int tableCol
    )
    {
        // Every column takes part in the search.
        return true;
    }

    // The digits formater used for double representation
    private DigitsFormater _dfFormat;
    public void setDigitsFormater(DigitsFormater df) {
	_dfFormat = df;
    }
}//end of class
