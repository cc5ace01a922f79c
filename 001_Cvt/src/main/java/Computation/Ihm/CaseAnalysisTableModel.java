/*
 * Backs a Swing table with one row per document and case-analysis pair, kept in a private
 * two-column default model and shown as two string columns: the file name and the case's displayed
 * name. The final getValueAt and setValueAt look up the row's pair and hand it, with the case's
 * current params, to the protected hooks getValueAt(doc, ca, params, col) and
 * getModificationCommand. Subclasses override those hooks to add columns. An edit runs its command
 * at once, then either queues it in a local list while the command handler is enabled or adds it
 * to the document's undo stack.
 */
package Computation.Ihm;

import Computation.Case.CAParams;
import Computation.Case.CaseAnalysis;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTableUtils;

import Util.LanguageChangeListener;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.Renderer.PolicyRendererDisableable;
import Util.Swing.Table.TableModelWithColumnDefines;
import Util.Swing.Table.TableModelWithMutipleEdit;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public abstract class CaseAnalysisTableModel extends AbstractTableModel
		implements LanguageChangeListener, PolicyRendererDisableable,
			TableModelWithColumnDefines, TableModelWithMutipleEdit
{
	/**
	 * Storage column indices inside _datas; they are independent of the displayed column indices
	 * below, so added displayed columns do not change how a row is stored.
	 */
	private static final int DATAS_COL_DOC		= 0;
	private static final int DATAS_COL_CA		= 1;
	
	private CvtDefaultTableModel _datas		= new CvtDefaultTableModel();
	
	/**
	 * Displayed column indices; every per-column switch in this class falls through to a default
	 * for any other index, which a subclass handles in its own override.
	 */
	public static final int COL_DOC			= 0;
	public static final int COL_CA			= 1;

	public final void addNewRow(Document doc, CaseAnalysis ca)
	{
		_datas.addRow(doc, ca);
		fireTableDataChanged();
	}
	public final void removeRow(int ... rows)
	{
		_datas.removeRows(rows);
		// A full data-changed event is fired instead of row-deleted events, so a removal of
		// several scattered rows needs no per-row index bookkeeping.
		fireTableDataChanged();
	}
	protected final String getDefaultCAName(Document doc)
	{
		return doc.getResultBank().getDefaultCaseAnalysis().getDisplayedName();
	}
	protected final boolean isDefaultCA(Document doc, CaseAnalysis ca)
	{
		// The match is by displayed name, so any case analysis whose name equals the default's
		// counts as the default.
		return getDefaultCAName(doc).equals(ca.getDisplayedName());
	}
	
	@Override
	public final int getRowCount()
	{
		return _datas.getRowCount();
	}
	public final Document getDoc(int row)
	{
		return (Document) _datas.getValueAt(row, DATAS_COL_DOC);
	}
	public final CaseAnalysis getCA(int row)
	{
		return (CaseAnalysis) _datas.getValueAt(row, DATAS_COL_CA);
	}
	@Override
	public String getColumnName(int col)
	{
		switch (col)
		{
			case COL_DOC		:return ResCvt.getString("DLG_COMPUTE_PREPARE_COL_DOC");
			case COL_CA			:return ResCvt.getString("DLG_COMPUTE_PREPARE_COL_CA");
		}
		return null;
	}
	@Override
	public Class<?> getColumnClass(int columnIndex)
	{
		switch (columnIndex)
		{
			case COL_DOC		:return String.class;
			case COL_CA			:return String.class;
		}
		return null;
	}
	
    /**
     * Hook called by the final getValueAt with the row's resolved objects; a subclass adds columns
     * here and defers to super for COL_DOC and COL_CA.
     */
    protected Object getValueAt(Document doc, CaseAnalysis ca, CAParams params, int col)
	{
		switch (col)
		{
			case COL_DOC		: return doc.getFileName();
			case COL_CA			: return ca.getDisplayedName();
		}
		return null;
	}
	/**
	 * Both base columns are read-only, so reaching them trips the assertion; a subclass returns
	 * here the command that applies aValue to its own editable column.
	 */
	protected Command getModificationCommand(Object aValue, Document doc, CaseAnalysis ca, CAParams params, int col)
	{
		switch (col)
		{
			case COL_DOC		: assert false; return null;
			case COL_CA			: assert false; return null;
		}
		return null;
	}
	@Override
	public boolean isCellEditable(int row, int col)
	{
		switch (col)
		{
			case COL_DOC		: return false;
			case COL_CA			: return false;
		}
		return false;
	}
	@Override
	public TableCellRenderer		getColumnCellRenderer(int column)
	{
		return CvtJXTableUtils.getColumnCellRenderer(this, getColumnClass(column));
	}
	@Override
	public TableCellRenderer		getCellRenderer(int row, int col)
	{
		return null;
	}
	@Override
	public TableCellEditor			getColumnCellEditor(int col)
	{
		return null;
	}
	@Override
	public TableCellEditor			getCellEditor(int row, int col)
	{
		return null;
	}	
	@Override
	public boolean hideIfDisable(int row, int column)
	{
		return false;
	}	
	@Override
	public final Object getValueAt(int rowIndex, int columnIndex)
	{
		Document doc	= getDoc(rowIndex);
		CaseAnalysis ca	= getCA(rowIndex);
		// Params are read from the case analysis on every call, so the cell reflects the case's
		// current parameters.
		return getValueAt(doc, ca, ca.getParams(), columnIndex);
	}

	/**
	 * _cmds is created lazily on the first edit while the handler is enabled and dropped when it
	 * is disabled, so getCommandHandler returns null until an edit has been recorded.
	 */
	private List<Command>	_cmds					= null;
	private boolean			_enableCommandHandler	= false;
	public void setCommandHandlerEnable(boolean enable)
	{
		_enableCommandHandler = enable;
		if (!_enableCommandHandler)
			_cmds = null;
	}
	public List<Command>	getCommandHandler()
	{
		return _cmds;
	}

	@Override
	public final void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		Document doc	= getDoc(rowIndex);
		CaseAnalysis ca	= getCA(rowIndex);
		Command cmd		= getModificationCommand(aValue, doc, ca, ca.getParams(), columnIndex);
		// The command takes effect right away; only where it is stored depends on the handler
		// mode.
		cmd.firstdo();
		if (_enableCommandHandler)
		{
			if (_cmds == null)
				_cmds = new ArrayList<Command>();
			_cmds.add(cmd);
		}
		else
			doc.addCommandUndo(cmd);
		// Only the edited row is repainted.
		fireTableRowsUpdated(rowIndex, rowIndex);
	}

	@Override
	public final void refreshUI()
	{
		// A structure change makes the table re-read getColumnName, so headers pick up the new
		// language.
		fireTableStructureChanged();
	}

	@Override
	public int				getColPreferedSize(int col)
	{
		switch (col)
		{
			case COL_DOC		: return 80;
			case COL_CA			: return 60;
		}
		return 60;
	}
	@Override
	public int				getColMaxSize(int col)
	{
		return 0;
	}
	@Override
	public int				getColMinSize(int col)
	{
		switch (col)
		{
			case COL_DOC		: return 80;
			case COL_CA			: return 60;
		}
		return 0;
	}
	@Override
	public boolean			isMultipleEditAllowed(int col, List<Integer> selectedRows)
	{
		switch (col)
		{
			case COL_DOC		: return false;
			case COL_CA			: return false;
		}
		// Columns added by subclasses allow editing several selected rows at once unless the
		// subclass overrides this.
		return true;
	}
}
