/*
 * Swing table over a ModelTableLogDocListener whose rows are logicals. It converts view row and
 * column indices to model indices before delegating string conversion, tooltip focus and
 * searchability to the model. Editing is allowed only in create mode on a writable document. When
 * document options are defined, they drive the column filter, sort keys and user row filters.
 * Selection helpers map rows back to logicals so a selection can be shown in the application or
 * kept across an action that reorders rows.
 */
package Cvt.TableLog;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.JXTableFlavor;
import Cvt.Util.Swing.table.editor.CvtStringCellEditorWithCompletion;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;
import Cvt.Util.Xml.HtmlTableHandlerForTableModelLog;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Filters;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;
import Util.Xml.HtmlTableHandlerForTableModel;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.RowSorter;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class CvtJXTableLog extends CvtJXTable {

	/**
	 * When true, every selection change pushes the selected logicals to the application display.
	 */
	private boolean _displaySelection;

	public CvtJXTableLog(ModelTableLogDocListener model) {
		super(model);
		setStringAlphaNumeric(true);

		// The options are looked up from the model's document each time the supplier is called,
		// and are null when there is no document.
		setSupplierOpt(() -> {
			Document doc = getModelTableLog().getDoc();
			return doc == null ? null : doc.getDocOptions();
		});
	}

	@Override
	protected void copy(CvtJXTable src) {
		CvtJXTableLog Src = (CvtJXTableLog) src;
		this._displaySelection = Src._displaySelection;
		super.copy(src);
	}

	/**
	 * The clone starts with a null model; copy then transfers this table's state, and the options
	 * supplier only reads the model when invoked.
	 */
	@Override
	public CvtJXTable clone() {
		CvtJXTableLog clone = new CvtJXTableLog(null);
		clone.copy(this);
		return clone;
	}

	/**
	 * Si une exception est levée, reThrow permet de la relancer ou d'afficher une boite de dialogue
	 */
	@Override
	public void setValueAt(Object aValue, int row, int column, boolean reThrow) {
		// With reThrow false, a GrifRuntimeException whose cause is a GrifException is shown in a
		// message box, any other GrifRuntimeException as an error dialog with its message, and any
		// other exception is only logged. With reThrow true, each is rethrown unchanged.
		try {
			super.setValueAt(aValue, row, column);
		} catch (GrifRuntimeException e) {
			if (reThrow) {
				throw e;
			}
			Throwable cause = e.getCause();
			if (cause instanceof GrifException) {
				GRIFMessagesBox.showMessages(this, cause);
			} else {
				CvtOptionPane.showMessageDialog(this, e.getMessage(), ResCvt.getString("GLOBAL_ERROR"), JOptionPane.ERROR_MESSAGE);
			}
		} catch (Exception e) {
			if (reThrow) {
				throw e;
			}
			Loggeur.log(e);
		}
	}

	/**
	 * Traite l'éventuelle exception sans la propager
	 */
	@Override
	public void setValueAt(Object aValue, int row, int column) {
		// Routes the standard JTable entry point, used by cell edits, to the non-propagating form.
		setValueAt(aValue, row, column, false);
	}

	public void setDisplaySelection(boolean display) {
		_displaySelection = display;
	}

	public ModelTableLogDocListener getModelTableLog() {
		return (ModelTableLogDocListener) dataModel;
	}

	@Override
	public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
		super.changeSelection(rowIndex, columnIndex, toggle, extend);
		if (_displaySelection) {
			selectionChanged(rowIndex, columnIndex);
		}
	}

	/**
	 * Each selected view row is converted to a model row; reset is true only for the first
	 * non-null logical, so the display is cleared once and the rest are added to it.
	 */
	public void selectionChanged(int rowIndex, int columnIndex) {
		int[] rows = this.getSelectedRows();
		boolean reset = true;
		for (int row : rows) {
			Logical log = getModelTableLog().getLogical(convertRowIndexToModel(row));
			if (log != null) {
				Appl.getAppl().displayLogical(log, true, false, true, reset);
				reset = false;
			}
		}
	}

	/**
	 * Three gates in order: create mode, then a non-null document that is not read-only, then the
	 * superclass rule. Outside create mode the result is false even without a document.
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		Document doc = getModelTableLog().getDoc();
		if (!Appl.getAppl().getCurrentMode().isCreateMode())
			return false;

		boolean docModifiable = doc != null && !doc.isReadOnly();
		return docModifiable && super.isCellEditable(rowIndex, columnIndex);
	}

	@Override
	public HtmlTableHandlerForTableModel getHtmlTableHandlerForTableModel(int startingRow, int startingCol) {

		if ((getModel() instanceof ModelTableLogDocListener) )
			return new HtmlTableHandlerForTableModelLog(this, startingRow, startingCol);

		return super.getHtmlTableHandlerForTableModel(startingRow, startingCol);
	}

	/**
	 * The column class is read from the table column, while the row and column passed to the model
	 * are converted to model indices.
	 */
	@Override
	public Object convertFromString(String value, int tableRowIdx, int tableColIdx) throws GrifException {
		return getModelTableLog().convertStringToModelObject(value, getColumnClass(tableColIdx), convertRowIndexToModel(tableRowIdx),
				convertColumnIndexToModel(tableColIdx));
	}

	/**
	 * Only the GRIF flavor uses the model's own string form; every other flavor falls back to the
	 * superclass conversion.
	 */
	@Override
	public String convertToString(Object value, int tableRowIdx, int tableColIdx, JXTableFlavor flavor) {
		if (flavor == JXTableFlavor.GRIF)
			return getModelTableLog().convertModelObjectToString(value, convertRowIndexToModel(tableRowIdx), convertColumnIndexToModel(tableColIdx));
		return super.convertToString(value, tableRowIdx, tableColIdx, flavor);
	}

	@Override
	protected boolean isTooltipFocusable(int tableRowIdx, int tableColIdx) {
		// Le tableau avec éditeur auto-complétion ne montre pas le tooltipe
		TableCellEditor editor = getCellEditor(tableRowIdx, tableColIdx);
		// A completion editor makes the tooltip focusable regardless of what the model says.
		if (editor != null && editor instanceof CvtStringCellEditorWithCompletion)
			return true;
		return getModelTableLog().isTooltipFocusable(convertRowIndexToModel(tableRowIdx), convertColumnIndexToModel(tableColIdx));
	}

	@Override
	public boolean isColumnSearchable(int tableCol) {
		return getModelTableLog().isColumnSearchable(convertColumnIndexToModel(tableCol));
	}

	/// Options

	@Override
	protected CvtJXTableColumnFilter updateColumnFilter(TableModel newModel, CvtJXTableColumnFilter oldColFilter) {
		// Without document options, the superclass keeps the previous state.
		if (!optionsDefined()) {
			return super.updateColumnFilter(newModel, oldColFilter);
		}
		// Ce cas est un peu plus complexe car on combine ce qu'il y a en mémoire et ce qui vient de l'option
		CvtJXTableColumnFilter filter = readOptionColsFilter(oldColFilter);
		return super.updateColumnFilter(newModel, filter);
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected List<RowSorter.SortKey> updateSortKeys(TableModel newModel, TableRowSorter oldSorter) {
		if (!optionsDefined()) {
			return super.updateSortKeys(newModel, oldSorter);
		}
		// Sort keys from options replace the old sorter's keys entirely.
		return readOptionSort();
	}

	@Override
	protected Filters updateUserRowFilter(TableModel newModel, Filters oldUserRowFilters) {
		if (!optionsDefined()) {
			return super.updateUserRowFilter(newModel, oldUserRowFilters);
		}
		return readOptionUserRowFilter();
	}

	@Override
	protected boolean updateUserRowFilterActivated(TableModel newModel, boolean oldUserRowFilterActivated) {
		if (!optionsDefined()) {
			return super.updateUserRowFilterActivated(newModel, oldUserRowFilterActivated);
		}
		return readOptionUserRowFilterActivate();
	}

	/// Sélection + tris + filters

	public List<Logical> getSelectedLogs() {
		List<Logical> logs = new ArrayList<>();
		int[] idxs = getSelectedRowsInModel(this);
		for (int i = 0; i < idxs.length; i++) {
			logs.add(getModelTableLog().getLogical(idxs[i]));
		}
		return logs;
	}

	/**
	 * Logicals are captured before the action because the action may change which row index holds
	 * which logical.
	 */
	public void actionKeepingSelection(Runnable action) {
		List<Logical> selectedLog = getSelectedLogs();
		action.run();
		if (selectedLog.isEmpty())
			return;

		// Resélection des logicals encore présents et visibles

		List<Integer> newIdxsInModel = selectedLog.stream().map(log -> getModelTableLog().indexOf(log)).filter(idx -> idx != -1)
				.collect(Collectors.toList());
		List<Integer> newIdxsInTable = newIdxsInModel.stream().map(modelIdx -> convertRowIndexToView(modelIdx)).filter(idx -> idx != -1)
				.collect(Collectors.toList());
		setSelectedIdx(newIdxsInTable);
	}

}
