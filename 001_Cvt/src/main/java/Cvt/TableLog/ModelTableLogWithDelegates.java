/*
 * Builds a logical-data table model out of an ordered list of delegate models, each owning a
 * contiguous run of columns. init clears the previous delegates, lets a subclass register new ones
 * through addDelegates, then rebuilds per-column lookup arrays. Every per-column query maps the
 * global column to its delegate and local index and forwards the call. Document, result-bank and
 * block changes are pushed down to delegates that implement the matching listener types, and a
 * header-row table event rebuilds the column mapping before listeners are notified.
 */
package Cvt.TableLog;

import Bool.Tables.ModelTableWithScriptItemResult;

import Cvt.Appl;
import Cvt.Att.Tables.ModelTableAttValuesDelegate;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.table.ModelTableDelegateInterface;
import Cvt.Util.Swing.table.filter.AbstractColumnFilter;

import SIL.BDD.BDDTableModel;

import Util.Collection.CvtCollections;
import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * This model build its display by concatening a list of {@link ModelTableLogDelegateInterface}. Each delegate is responsible for a range of columns.
 *
 */
public abstract class ModelTableLogWithDelegates extends ModelTableLog implements ModelTableWithDelegatesInterface {

    /**
     * Attribute-values delegate that reports every row and column as BDD and uses each column's
     * name as its code.
     */
    public static class SModelTableAttValuesBDD extends ModelTableAttValuesDelegate implements BDDTableModel {

		public SModelTableAttValuesBDD(ModelTableLogWithDelegates baseTableModel) {
			super(baseTableModel);
		}

		@Override
		public boolean isColumnBDD(int modelcol) {
			return true;
		}

		@Override
		public boolean isRowBDD(int modelrow) {
			return true;
		}

		@Override
		public String getColumnCode(int modelcol) {
			return getColumnName(modelcol);
		}

		/**
		 * Linear scan by name: the first matching column wins, so duplicate names resolve to the
		 * lowest index, and -1 is returned when nothing matches.
		 */
		@Override
		public int getColumnIndex(String code) {
			for (int i = 0; i < getColumnCount(); i++) {
				String colName = getColumnName(i);
				if (colName.equals(code)) {
					return i;
				}
			}
			return -1;
		}	

		@Override
		public String[] getColumnSetOrder() {
			// The order is the delegate's current column order, one name per column.
			String[] columnSetOrder = new String[getColumnCount()];
			for (int i = 0; i < getColumnCount(); i++) {
				columnSetOrder[i] = getColumnName(i);
			}
			return columnSetOrder;
		}
	}

    /**
     * List order defines column order; the keyed map only holds delegates registered through
     * addDelegate(String, ...).
     */
    private List<ModelTableLogDelegateInterface> _deleguates = new ArrayList<>();
    private Map<String, ModelTableLogDelegateInterface> _deleguatesWithKey = new HashMap<>();

	/** Start column index of each delegate */
	private int[] _deleguateStartingIdx = new int[0];
	/** Table that associate for each column index the delegate that manages it */
	private ModelTableLogDelegateInterface[] _deleguateByIdx = new ModelTableLogDelegateInterface[0];
	/** Indicates the index in the current _deleguate the column of the current model */
	private int[] _indexInDeleguate = new int[0];
	/**
	 * Sum of delegate column counts as of the last reconstructDeleguateTable; it is not recomputed
	 * when a delegate's own column count changes.
	 */
	private int _columnCount = 0;


	public ModelTableLogWithDelegates(Appl appl, int type) {
		super(appl, type);
	}


	@Override
	public void init() {
		// Clearing first detaches the old delegates from their document and result bank; the
		// rebuild must come after addDelegates or the model shows zero columns.
		clearDelegates();
		addDelegates();
		reconstructDeleguateTable();
	}

	/**
	 * Hook for subclasses; the default registers no delegates.
	 */
	protected void addDelegates() {
	}
	
	protected final void addDelegate(ModelTableLogDelegateInterface deleg) {
		// A newly added delegate gets no columns until reconstructDeleguateTable runs.
		_deleguates.add(deleg);
	}
	
	protected final void clearDelegates() {
		// Each delegate is detached with a null document and a null result bank before being
		// dropped.
		for (ModelTableLogDelegateInterface tableModel : _deleguates) {
			if (tableModel instanceof ModelTableLogDocListener) {
				((ModelTableLogDocListener)tableModel).changeDoc(null);
			}
			if (tableModel instanceof ModelTableWithScriptItemResult) {
				((ModelTableWithScriptItemResult)tableModel).changeResultBank(null);
			}
		}
		_deleguates.clear();
		_deleguatesWithKey.clear();
		
		// After this reset getColumnCount returns 0 and any per-column lookup throws until the
		// table is rebuilt.
		_deleguateStartingIdx = new int[0];
		_deleguateByIdx = new ModelTableLogDelegateInterface[0];  
		_indexInDeleguate = new int[0];
		_columnCount = 0;
	}

	protected final List<ModelTableLogDelegateInterface> getDelegates() {
		return _deleguates;
	}
	
	@Override
	public final void addDelegate(String key, ModelTableDelegateInterface deleg) {
		// The delegate also enters the ordered list, so reusing a key replaces the map entry while
		// both delegates keep their columns.
		if (!(deleg instanceof ModelTableLogDelegateInterface)) {
			throw new IllegalArgumentException("deleg must be ModelTableLogDelegateInterface");
		}
		addDelegate((ModelTableLogDelegateInterface)deleg);
		_deleguatesWithKey.put(key, (ModelTableLogDelegateInterface) deleg);
	}
	@Override
	public final ModelTableLogDelegateInterface getDelegate(String key) {
		return _deleguatesWithKey.get(key);
	}
	
	public final String getDelegateKey(ModelTableLogDelegateInterface deleg) {
		// Identity comparison; returns null for a delegate that was added without a key.
		for (Map.Entry<String, ModelTableLogDelegateInterface> entry : _deleguatesWithKey.entrySet() ) {
			if (entry.getValue() == deleg) {
				return entry.getKey();
			}
		}
		return null;
	}
	
	/** Return the delegate that manages the specified column */
	@Override
	public final ModelTableLogDelegateInterface getDelegate(int col) {
		// Reads the arrays from the last rebuild; a column outside 0 to getColumnCount()-1 throws
		// ArrayIndexOutOfBoundsException.
		return _deleguateByIdx[col];
	}
	/** Return the index in the delegate the specified column */
	public final int getIndexInDelegate(int col) {
		return _indexInDeleguate[col];
	}
	/** Return the start index of the delegate */
	public final int getDelegateStartingIdx(ModelTableLogDelegateInterface deleg) {
		// The delegate must be registered and the table rebuilt since it was added, otherwise the
		// index does not match a slot in the array.
		return _deleguateStartingIdx[getDelegateIdx(deleg)];
	}
	public int getDelegateIdx(ModelTableLogDelegateInterface deleg) {
		return _deleguates.indexOf(deleg);
	}
	public final ModelTableLogDelegateInterface getDelegateByIdx(int idx) {
		if (idx >= 0 && idx < _deleguates.size()) {
			return _deleguates.get(idx);
		}
		return null;
	}

	public final int getSizeDelegates() {
		return _deleguates.size();
	}
	
	/**
	 * Example: delegates A, B, C with 2, 0 and 3 columns give _columnCount 5, starting indices
	 * [0,2,2], _deleguateByIdx [A,A,C,C,C] and _indexInDeleguate [0,1,0,1,2]; a zero-column
	 * delegate gets a start index but no slots.
	 */
	public final void reconstructDeleguateTable() {
		_deleguateStartingIdx = new int[_deleguates.size()];
		_columnCount = 0;
		// First pass only totals the columns so the lookup arrays can be sized.
		for (int delgIdx = 0; delgIdx < _deleguates.size(); delgIdx++) {
			ModelTableLogDelegateInterface tableModel = _deleguates.get(delgIdx);
			_columnCount += tableModel.getColumnCount();
		}
		// create an array with entry for each column
		_deleguateByIdx = new ModelTableLogDelegateInterface[_columnCount]; 
		_indexInDeleguate = new int[_columnCount];
		//reconstruct Table
		int colNb = 0;
		// Second pass records each delegate's start and fills its slots with local indices 0..n-1.
		for (int delgIdx = 0; delgIdx < _deleguates.size(); delgIdx++) {
			ModelTableLogDelegateInterface tableModel = _deleguates.get(delgIdx);
			int deleguateColCount = tableModel.getColumnCount();
			_deleguateStartingIdx[delgIdx] = colNb;
			for (int colIdxInDeleg = 0; colIdxInDeleg < deleguateColCount; colIdxInDeleg++) {
				_deleguateByIdx[colNb + colIdxInDeleg] = tableModel;
				_indexInDeleguate[colNb + colIdxInDeleg] = colIdxInDeleg;
			}
			colNb+= deleguateColCount;
		}
	}

	//------------------------- ScriptItemResult management
	
	public void changeResultBank(Document doc) {
		for (ModelTableLogDelegateInterface tableModel : _deleguates) {
			if (tableModel instanceof ModelTableWithScriptItemResult) {
				((ModelTableWithScriptItemResult)tableModel).changeResultBank(doc);
			}
		}
	}
	
	@Override
	public void changeDoc(Document doc) {
		// Unregistering from the old manager stops events from the previous document reaching this
		// model.
		if (_dataManager != null) {
			_dataManager.removeLogicalListener(this);
        }
        // A null document yields a null manager, which detaches the model and the delegates below.
        DataManager mng = (doc == null)?(null):(doc.getLogicalManager());
        setDataManager(mng);
        // Document-listening delegates handle the switch themselves; the others only receive the
        // new manager.
        for (ModelTableLogDelegateInterface tableModel : _deleguates) {
			if (tableModel instanceof ModelTableLogDocListener) {
				((ModelTableLogDocListener)tableModel).changeDoc(doc);
			} else {
				tableModel.setDataManager(mng);
			}
		}
		// Re-registration happens after the delegates are updated, so later logical events reach a
		// model whose delegates already point at the new manager.
		if (_dataManager != null) {
			_dataManager.addLogicalListener(this);
		}
		// Result banks always follow the current document, including null.
		changeResultBank(doc);
	}


	@Override
	public final void setBlockModel(boolean block) {
		// Only delegates that listen to documents receive the block state; the others are left
		// unchanged.
		super.setBlockModel(block);
		for (ModelTableLogDelegateInterface tableModel : _deleguates) {
			if (tableModel instanceof ModelTableLogDocListener) {
				((ModelTableLogDocListener)tableModel).setBlockModel(block);
			}
		}
	}
	
	
	@Override
	public final void fireTableChanged(TableModelEvent e) {
		// an event on the header row signals a structure change: rebuild the column mapping first
		if (e != null && e.getFirstRow() == -1 && e.getLastRow() == -1) {
			onTableStructureChanged();
		}
		super.fireTableChanged(e);
	}


	protected void onTableStructureChanged() {
		reconstructDeleguateTable();
	}
	

	@Override
	public TableCellEditor getColumnCellEditor(int i) {
		// Typical forwarding: with the layout A,A,C,C,C, column 3 goes to C with local index 1.
		return _deleguateByIdx[i].getColumnCellEditor(_indexInDeleguate[i]);
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(int column) {
		return _deleguateByIdx[column].getColumnCellRenderer(_indexInDeleguate[column]);
	}



	@Override
	public int getColumnCount() {
		// Cached value; a delegate whose column count changes needs a structure-change event or an
		// explicit rebuild to be reflected here.
		return _columnCount;
	}

	@Override
	public String getColumnName(int column) {
		return _deleguateByIdx[column].getColumnName(_indexInDeleguate[column]);
	}
	

    @Override
    public String getHeaderToolTip(int col) {
		return _deleguateByIdx[col].getHeaderToolTip(_indexInDeleguate[col]);
	}

	@Override
	public Class getColumnClass(int column) {
		return _deleguateByIdx[column].getColumnClass(_indexInDeleguate[column]);
	}



	@Override
	public int getColPreferedSize(int col) {
		return _deleguateByIdx[col].getColPreferedSize(_indexInDeleguate[col]);
	}



	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return _deleguateByIdx[columnIndex].getValueAt(rowIndex,_indexInDeleguate[columnIndex]);
	}



	@Override
	public boolean isCellEditable(int r, int c) {
		return _deleguateByIdx[c].isCellEditable(r, _indexInDeleguate[c]);
	}



	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {
		// The logical is passed through unchanged; only the column is translated to the delegate's
		// local index.
		return _deleguateByIdx[c].getModificationCommand(item, log, _indexInDeleguate[c]);
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, int rowIndex, int columnIndex) throws GrifException {
		// The row is resolved to a logical by the column's own delegate, then the overload above
		// translates the column.
		ModelTableLogDelegateInterface model = getDelegate(columnIndex);
		return getModificationCommand(item, model.getLogical(rowIndex), columnIndex);
	}


	@Override
	public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx)
			throws GrifException {
		return _deleguateByIdx[modelColIdx].convertStringToModelObject(value, expectedClass, modelRowIdx, _indexInDeleguate[modelColIdx]);
	}


	@Override
	public int[] getBatchMofiableColumns() {
		// Each delegate's local indices are shifted by its start; with C starting at 2 and
		// returning [0,2], columns 2 and 4 are added.
		ArrayList<Integer> modifiables = new ArrayList<>();
 		for (ModelTableLogDelegateInterface deleg : _deleguates) {
 			int indexOfDeleg = getDelegateStartingIdx(deleg);
 			if (indexOfDeleg == -1) {
 				continue;
 			}
 			int[] batchModifiable = deleg.getBatchMofiableColumns();
 			if (batchModifiable.length > 0) {
 				for (int i=0; i<batchModifiable.length; i++) {
 					modifiables.add(indexOfDeleg + batchModifiable[i]);
 				}
 			}
 		}
 		return CvtCollections.toIntTable(modifiables);
    }

	@Override
	public String getProperty(int columnIndex) {
		ModelTableLogDelegateInterface deleg = getDelegate(columnIndex);
		// A non-null delegate property wins; null falls back to the superclass mapping.
		String prop = deleg.getProperty(_indexInDeleguate[columnIndex]);
		if (prop != null) {
			return prop;
		}
		return super.getProperty(columnIndex);
	}

	
	@Override
	public int getColumnIdxForProp(String prop) {
		// The first delegate in column order that reports a non-negative index wins, and its local
		// index is converted to a global one; otherwise the superclass decides.
		for (ModelTableLogDelegateInterface deleg : _deleguates) {
			int indexOfDeleg = getDelegateStartingIdx(deleg);
			if (indexOfDeleg == -1) {
				continue;
			}
			int colIdx = deleg.getColumnIdxForProp(prop);
			if (colIdx >= 0) {
				return indexOfDeleg + colIdx;
			}
		}
		return super.getColumnIdxForProp(prop);
	}
	
	@Override
	protected boolean isDataForMe(Logical log) {
		// Rows are selected purely by the logical's data type.
		return isTypeForMe(log.getDataType());
	}
	
	
	@Override
	public boolean hideIfDisable(int row, int column) {
		return _deleguateByIdx[column].hideIfDisable(row, _indexInDeleguate[column]);
	}
	
	@Override
	public boolean isTooltipFocusable(int row, int column) {
		return _deleguateByIdx[column].isTooltipFocusable(row, _indexInDeleguate[column]);
	}
	
	@Override
	public String convertModelObjectToString(Object value, int modelRowIdx, int modelColIdx) {
		return _deleguateByIdx[modelColIdx].convertModelObjectToString(value, modelRowIdx, _indexInDeleguate[modelColIdx]);
	}

	@Override
	public Object cloneValue(Object prop, Logical forLog, int modelCol) {
		return _deleguateByIdx[modelCol].cloneValue(prop, forLog, _indexInDeleguate[modelCol]);
	}

	@Override
	public TableCellEditor getCellEditor(int row, int col) {
		return _deleguateByIdx[col].getCellEditor(row, _indexInDeleguate[col]);
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int col) {
		return _deleguateByIdx[col].getCellRenderer(row, _indexInDeleguate[col]);
	}

	@Override
	public boolean isMultipleEditAllowed(int col, List<Integer> selectedRows) {
		return _deleguateByIdx[col].isMultipleEditAllowed(_indexInDeleguate[col], selectedRows);
	}
	

	@Override
	public boolean isSortable(int col) {
		return _deleguateByIdx[col].isSortable(_indexInDeleguate[col]);
	}

	@Override
	public AbstractColumnFilter getFilter(int col) {
		return _deleguateByIdx[col].getFilter(_indexInDeleguate[col]);
	}

	
	@Override
	public TableCellRenderer getColumnHeaderCellRenderer(int column) {
		return _deleguateByIdx[column].getColumnHeaderCellRenderer(_indexInDeleguate[column]);
	}

	@Override
	public Object getColumnIdentifier(int column) {
		return _deleguateByIdx[column].getColumnIdentifier(_indexInDeleguate[column]);
	}

	@Override
	public int getColMaxSize(int col) {
		return _deleguateByIdx[col].getColMaxSize(_indexInDeleguate[col]);
	}

	@Override
	public int getColMinSize(int col) {
		return _deleguateByIdx[col].getColMinSize(_indexInDeleguate[col]);
	}

	@Override
	public boolean isColumnSearchable(int modelCol) {
		return _deleguateByIdx[modelCol].isColumnSearchable(_indexInDeleguate[modelCol]);
	}

	@Override
	public boolean isFindReplaceColumn(int modelCol) {
		return _deleguateByIdx[modelCol].isFindReplaceColumn(_indexInDeleguate[modelCol]);
	}


	@Override
	public final boolean isVisible(int col) {
		// Visibility is decided by the delegate only and cannot be overridden in subclasses.
		return _deleguateByIdx[col].isVisible(_indexInDeleguate[col]);
	}
	

	@Override
	public final int[] getDefaultCols() {
		// The three column-set getters share getColumns, which converts each delegate's local
		// indices to global ones.
		return getColumns(m->m.getDefaultCols());
	}

	@Override
	public int[] getUnmodifiableSelColumns() {
		return getColumns(m->m.getUnmodifiableSelColumns());
	}

	@Override
	public int[] getUnmodifiableUnselColumns() {
		return getColumns(m->m.getUnmodifiableUnselColumns());
	}

	
	/**
	 * Concatenates in delegate order, shifting each delegate's indices by its start; delegates
	 * with no columns are skipped without calling the getter, as are null or empty results.
	 * Example: A at start 0 returning [1] and C at start 2 returning [0,2] give [1,2,4]. The array
	 * is regrown by copying for each contributing delegate.
	 */
	private int[] getColumns(Function<ModelTableLogDelegateInterface,int[]> getter) {
		int[] cols = new int[0];
		for (int i = 0; i < _deleguates.size(); i++) {
			ModelTableLogDelegateInterface model = _deleguates.get(i);
			if (model.getColumnCount() > 0) {
				int[] modelCols = getter.apply(model);
				if (modelCols != null && modelCols.length != 0) {
					int[] newCols = Arrays.copyOf(cols, cols.length + modelCols.length);
					for (int j = 0; j < modelCols.length; j++) {
						newCols[cols.length + j] = _deleguateStartingIdx[i] + modelCols[j];
					}
					cols = newCols;
				}
			}
		}
		return cols;
	}
	
}
