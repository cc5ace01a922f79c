/*
 * Table model that lists logicals in four fixed columns (ID, name, description, localisation),
 * followed by attribute columns supplied by a ModelTableAttValuesDelegate. Every column-based
 * method handles the fixed indexes itself and passes higher indexes to the delegate minus the
 * offset. Document changes and logical events first go to the parent model and are then forwarded
 * to the delegate, so both parts stay in step.
 */
package Cvt.Box.SelectLogs;

import Cvt.Appl;
import Cvt.Att.Tables.ModelTableAttValuesDelegate;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogMulti;

import Util.Bean.CvtLong;
import Util.Exception.GrifException;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ModelTableSelectedLogicals extends ModelTableLogMulti
{
	public static final int IDX_ID      = 0;
	public static final int IDX_NAME      = IDX_ID+1;
	public static final int IDX_DESC      = IDX_NAME+1;
    public static final int IDX_LOCALISATION  = IDX_DESC+1;
	
	/**
	 * The fixed columns occupy indexes 0 to 3, so attribute columns start at 4: table column 6 is
	 * delegate column 2.
	 */
	private static final int LOGICAL_FIRST_IDX = IDX_LOCALISATION + 1;

	protected final int ATTRIBUTS_FIRST_IDX = LOGICAL_FIRST_IDX;
	protected ModelTableAttValuesDelegate _attValues;
	
	public ModelTableSelectedLogicals(Appl appl, int ... dataTypes)
	{
		super(appl, dataTypes);
		// The delegate receives this model and the offset at which its columns begin.
		_attValues = new ModelTableAttValuesDelegate(this, ATTRIBUTS_FIRST_IDX);
	}

	/**
	 * The delegate's data types are reset before it gets the document, and the structure event
	 * follows because the number of attribute columns may have changed.
	 */
	@Override
	public void changeDoc(Document doc)
	{
		super.changeDoc(doc);
		_attValues.setDatatypes();
		_attValues.changeDoc(doc);
		fireTableStructureChanged();
	}
	
	@Override
	public int getColumnCount()
	{
		// Total width is the four fixed columns plus however many attribute columns the delegate
		// currently reports.
		return LOGICAL_FIRST_IDX + _attValues.getColumnCount();
	}
	
	@Override
	public int[] getDefaultCols()
	{
		// Only the fixed columns are shown by default; attribute columns are not listed here.
		return new int[] {IDX_ID, IDX_NAME, IDX_DESC, IDX_LOCALISATION};
	}

	@Override
	public Class getColumnClass(int column)
	{
		switch (column)
		{
			case IDX_ID :         return CvtLong.class;
			case IDX_NAME :
			case IDX_DESC :
            case IDX_LOCALISATION : return String.class;
            default:
                if (column >= ATTRIBUTS_FIRST_IDX)
                    return _attValues.getColumnClass(column - ATTRIBUTS_FIRST_IDX);
                else
                    return super.getColumnClass(column);
		}
	}

	@Override
	public String getColumnName(int column)
	{
		switch (column)
		{
			case IDX_ID :        return ResCvt.getString("GLOBAL_ID");
			case IDX_NAME :      return ResCvt.getString("GLOBAL_NAME");
			case IDX_DESC :      return ResCvt.getString("GLOBAL_DESCRIPTION");
			case IDX_LOCALISATION : return ResCvt.getString("GLOBAL_LOCALIZATION");
            default:
                if (column >= ATTRIBUTS_FIRST_IDX)
                    return _attValues.getColumnName(column - ATTRIBUTS_FIRST_IDX);
                else
                    return super.getColumnName(column);
		}
	}

	@Override
	public boolean isCellEditable(int row , int column)
	{
		return true;
	}

	@Override
	public boolean hideIfDisable(int row, int column)
	{
		switch (column)
		{
			case IDX_ID :
			case IDX_NAME :
			case IDX_DESC :
            case IDX_LOCALISATION : return false;
			default:
                if (column >= ATTRIBUTS_FIRST_IDX)
                    return _attValues.hideIfDisable(row, column - ATTRIBUTS_FIRST_IDX);
                else
                    return super.hideIfDisable(row, column);
		}
	}

	@Override
	public Object getValueAt(int row , int column)
	{
		Logical log = getLogical(row);
		// A row without a logical yields null in every column.
		if (log == null)
			return null;
		
		switch (column)
		{
			case IDX_ID : return log.getProperty("ID");
			case IDX_NAME : return log.getProperty("Name");
			case IDX_DESC : return log.getProperty("Desc");
            // The fixed columns read the properties ID, Name, Desc and @Localisation directly from
            // the logical.
            case IDX_LOCALISATION : return log.getProperty("@Localisation");
            default:
                if (column >= ATTRIBUTS_FIRST_IDX)
                    return _attValues.getValueAt(row, column - ATTRIBUTS_FIRST_IDX);
                else
                    return null;
		}
	}

	@Override
	public CmdLogModifier getModificationCommand(Object value, Logical log, int column) throws GrifException
	{
		// Returns null, so this model builds no command for a changed cell value.
		return null;
	}

	@Override
	public TableCellEditor getColumnCellEditor(int columnIndex)
	{
		// Returns null for every column, so this model supplies no editor of its own.
		return null;
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(int columnIndex)
	{
        if (columnIndex >= ATTRIBUTS_FIRST_IDX)
            return _attValues.getColumnCellRenderer(columnIndex - ATTRIBUTS_FIRST_IDX);
        else
            return super.getColumnCellRenderer(columnIndex);
	}

	@Override
	public boolean isVisible(int columnIndex)
	{
	    if (columnIndex >= ATTRIBUTS_FIRST_IDX)
            return _attValues.isVisible(columnIndex - ATTRIBUTS_FIRST_IDX);
        else
            return super.isVisible(columnIndex);
	}

	@Override
	public String getFullSavingProperty()
	{
		// Key under which this table's full settings are saved.
		return "SelectedLogicals";
	}


    /**
     * _attValues is null until the constructor body runs after super(...), so a call arriving
     * earlier skips the delegate.
     */
    @Override
    public void added(LogEvent ... evts)
    {
        super.added(evts);
        if (_attValues != null)
            _attValues.added(evts);
    }

    @Override
    public void removed(LogEvent ... evts)
    {
        super.removed(evts);
        if (_attValues != null)
            _attValues.removed(evts);
    }

    @Override
    public void modified(LogEvent ... evts)
    {
        super.modified(evts);
        if (_attValues != null)
            _attValues.modified(evts);
    }

    @Override
    public void modified(int type)
    {
        super.modified(type);
        if (_attValues != null)
            _attValues.modified(type);
    }

    @Override
    public void structureChange(int type)
    {
        super.structureChange(type);
        if (_attValues != null)
            _attValues.structureChange(type);
    }
}
