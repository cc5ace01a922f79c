/*
 * Abstract failure table on a digit-formatting table. Each constructor that takes a model turns on
 * alphanumeric string handling and saves column widths under a key that the subclass supplies.
 * Column 0 sorts by log name. Exceptions from cell writes are shown in an error dialog or logged,
 * so they do not propagate. Strings typed into Law-typed columns are converted through
 * MoK12Manager. Column 1 edits the description of a cloned FailureStatCode.
 */
package Petro.Box.Failures;

import Cvt.Law.Law;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogComparator.LogComparatorName;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;
import Cvt.Util.Swing.table.CvtJXTableWithOptionsTools;
import Cvt.Util.Swing.table.editor.CvtStringCellEditorWithSelection;

import Moca.MoK12Manager;

import Petro.Util.FailureStatCode;

import Util.DigitsFormater;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.awt.Component;
import java.util.Comparator;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public abstract class OTableBlocFailures extends CvtJXTableDigits implements CvtJXTableWithOptionsTools
{
    /**
     * This constructor does not set alphanumeric mode or column-width persistence, unlike the
     * constructors that take a model.
     */
    protected OTableBlocFailures()
    {
        super();
    }

    protected OTableBlocFailures(OModelBlocFailures tm)
    {
        super(tm);
        setStringAlphaNumeric(true);
        // The options source is a lambda, so the data manager is looked up whenever options are
        // needed and yields null while getDataManager() returns null. getKeyOptFailures() runs
        // during construction, before subclass field initializers, so its result must not depend
        // on subclass instance fields.
        activateColumnWidthSaved(
            () -> (getDataManager() != null ) ? getDataManager().getDoc().getDocOptions(): null, 
            getKeyOptFailures() );
    }

    protected OTableBlocFailures(OModelBlocFailures tm, DigitsFormater df)
    {
        super(tm, df);
        setStringAlphaNumeric(true);
        activateColumnWidthSaved(
            () -> (getDataManager() != null ) ? getDataManager().getDoc().getDocOptions(): null, 
            getKeyOptFailures() );
    }
    
    /**
     * Specific method
     * @return   the key in options where to store colum size and order
     */
    protected abstract String getKeyOptFailures();
    
    /* (non-Javadoc)
     * @see Cvt.Util.Swing.table.CvtJXTable#createDefaultRowSorter(javax.swing.table.TableModel)
     */
    @Override
    public TableRowSorter<? extends TableModel> createDefaultRowSorter(TableModel model)
    {
        // A new sorter is built on every call, and it carries the column-0 comparator below.
        return new BlocFailuresRowSorter(model);
    }
    
    /**
     * Row sorter comparing the first column by log name
     */
    protected class BlocFailuresRowSorter extends CvtJXTable.CvtJXTableRowSorter<TableModel>
    {
        public BlocFailuresRowSorter(TableModel model)
        {
            super(model);
        }
        
        /* (non-Javadoc)
         * @see javax.swing.DefaultRowSorter#getComparator(int)
         */
        @Override
        public Comparator<?> getComparator(int column)
        {
            // Only column 0 gets the log-name comparator; every other column keeps the inherited
            // comparator.
            switch(column) {
                case 0:
                    return new LogComparatorName();
                default:
                    return super.getComparator(column);
            }
        }


    }
    
    @Override
    public void setValueAt(Object aValue, int row, int column)
    {
        // A GrifRuntimeException shows its message in an error dialog parented to this table, and
        // any other exception is only logged. In both cases nothing propagates out of setValueAt.
        try {
            super.setValueAt(aValue, row, column);
        } 
        catch(GrifRuntimeException e) {
            CvtOptionPane.showMessageDialog(this, e.getMessage(), ResCvt.getString("GLOBAL_ERROR"), JOptionPane.ERROR_MESSAGE);
        }
        catch(Exception e) {
            Loggeur.log(e);
        }
    }
    
    @Override
    public Object convertFromString(String value, int tableRowIdx, int tableColIdx) throws GrifException
    {
        // The class is looked up by table column index, and a Law column skips the superclass
        // conversion entirely.
        Class<?> expectedClass = getColumnClass(tableColIdx);
        if (expectedClass == Law.class ) {
            return MoK12Manager.convertString(value);
        }
        
        return super.convertFromString(value, tableRowIdx, tableColIdx);
    }
    
    /**
     *  {@inheritDoc}
     */
    @Override
    public TableCellEditor getColumnCellEditor(int col)
    {
        if (col == 1) {
            // A new editor is created per call. _value is set in getTableCellEditorComponent and
            // read in getCellEditorValue, so the component must be requested before the value, and
            // the cell value must be a FailureStatCode.
            return new CvtStringCellEditorWithSelection() {
            	FailureStatCode _value = null;
                /**
                 *  {@inheritDoc}
                 */
                @Override
                public Object getCellEditorValue()
                {
                    // The typed text becomes the description on the clone taken when editing
                    // started, so the model's own object is not changed until the clone is
                    // committed.
                    String name = (String)super.getCellEditorValue();
                    _value.setDesc(name);
                    return _value;
                }

                @Override
                public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column)
                {
                	_value = ((FailureStatCode)value).clone();
                	return super.getTableCellEditorComponent(table, value, isSelected, row, column);
                }
            };
        }
        return super.getColumnCellEditor(col);
    }
    
    /**
     * This may return null, in which case the column-width options source above yields null.
     */
    abstract protected DataManager getDataManager();
}
