/*
 * Table cell editor that edits a cell holding a collection of Logical objects through a selection
 * dialog. createBox builds a PanelSelectLogicals wrapped in an editor dialog and applies the
 * multi-selection flag. initialiseDialogBox configures that panel from the table model's
 * DataManager and document and preloads the cell's current collection. retrieveObjectFromDialogBox
 * returns the panel's selection as the new value. Both of the latter cast _dlg to
 * DefaultBoxDialogEx, so they expect the dialog that createBox made.
 */
package Cvt.TableLog;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.SelectLogs.IPanelSelectLogicals;
import Cvt.Box.SelectLogs.PanelSelectLogicals;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Filter;

import java.awt.Window;
import java.util.Collection;

import javax.swing.JDialog;

/**
 * Editeur de cellule permettant de sélectionner des logiques dans une boîte de dialogue
 *
 */
@SuppressWarnings("serial")
public class LogicalSelectEditor extends DialogLogTableCellEditor {

    /** The data types displayed in the tree of the panel */
    protected int[] _typesInTree;
   /**
    * The data types displayed in the tables of the panel.
    */
    protected int[] _typesInTables = null;
    /**
    * The filter that determine whether a logical is allowed to be edited.
    */
    protected Filter _allowedFilter;

    /**
     * Fixed at construction and applied only when createBox builds the panel.
     */
    private final boolean _multiSelection;
    private final boolean _showClearBtn;


    public LogicalSelectEditor(WithDataManager tablemodel) {
        // Defaults: multi-selection on, no clear button, and no filter.
        this(tablemodel, true, false, null);
    }

    public LogicalSelectEditor(WithDataManager tableModel, Filter allowedFilter) {
        this(tableModel, true, false, allowedFilter);
    }

    public LogicalSelectEditor(WithDataManager tablemodel, boolean multiSelection) {
        this(tablemodel, multiSelection, false, null);
    }

    public LogicalSelectEditor(
            WithDataManager tablemodel,
            boolean multiSelection, boolean showClearBtn,
            Filter allowedFilter) {
        super(tablemodel);
        _multiSelection = multiSelection;
        _allowedFilter = allowedFilter;
        _showClearBtn = showClearBtn;
    }

    /**
     * The type arrays and the filter are read in initialiseDialogBox, so changes take effect the
     * next time the dialog is prepared.
     */
    public void setTypesInTree(int[] typesInTree) {
        _typesInTree = typesInTree;
    }

    public void setTypesInTables(int[] typesInTables) {
        _typesInTables = typesInTables;
    }

    public void setAllowedFilter(Filter filter) {
        _allowedFilter = filter;
    }

    /**
     * Runs before each edit. The title is set only when a logical is given; otherwise the previous
     * title stays. The data types and the allowed filter are pushed before the current selection
     * is loaded.
     */
    @Override
    protected void initialiseDialogBox(Object value, Logical logical) {
        DefaultBoxDialogEx box = (DefaultBoxDialogEx) _dlg;
        IPanelSelectLogicals panel = (IPanelSelectLogicals) box.getPanel();

        if (logical != null)
            box.setTitle(logical.getUserUnderstandableName());

        DataManager mng = _tablemodel.getDataManager();
        Document doc = mng.getDoc();
        panel.setInTablesDataTypes(mng, _typesInTables);
        panel.setInTreeDataTypes(mng, _typesInTree);
        panel.init(doc.getGraphicManager(), doc.getLogicalManager());
        panel.setAllowedFilter(_allowedFilter);
        
        panel.setShowClearButton(_showClearBtn);

        // The cell value must be a Collection of Logical or null; any other object fails this
        // cast.
        @SuppressWarnings("unchecked")
		final Collection<Logical> oldLogEvents = (Collection<Logical>) value;
        panel.setSelectedItems(oldLogEvents);
    }

    @Override
    protected JDialog createBox(Window win) {
        final PanelSelectLogicals panel = new PanelSelectLogicals();
        panel.setMultiSelectionAllowed(_multiSelection);
        return new DefaultBoxDialogExEditor(win, panel, this);
    }

    @Override
    protected Object retrieveObjectFromDialogBox() {
        DefaultBoxDialogEx box = (DefaultBoxDialogEx) _dlg;
        IPanelSelectLogicals panel = (IPanelSelectLogicals) box.getPanel();

        // The panel's selection becomes the edited cell value unchanged.
        Collection<Logical> selectedEvents = panel.getSelectedItems();
        return selectedEvents;
    }

}
