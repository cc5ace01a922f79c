/*
 * Edits a table of values inside a dialog and turns the edits back into argument and column lists.
 * Callers seed the state with setArgs, setCols and setColCount. doCreate builds the table panel
 * once, and copyToCtrl builds a fresh model from the current state. copyFromCtrl commits any open
 * cell edit, has the model rebuild the arguments while recording commands, and reads back the
 * columns and column count. setDocument must come before copyFromCtrl, which uses the document's
 * logical manager.
 */
package Petri12.Box;

import Cvt.Action.GrifAbstractAction;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Check.ValueChecker;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.ListOfValueTablePanel;

import Util.Bean.CvtLong;
import Util.Exception.DialogException;
import Util.Swing.GBC;
import Util.Xml.HtmlTableHandlerForJTableUtils;
import Util.Xml.HtmlTableHandlerForTableModel;
import Util.Xml.HtmlTablePasteParams;

import java.awt.GridBagConstraints;
import java.util.List;
import java.util.function.Function;

import javax.swing.JTable;

import lombok.Setter;

//------------------------------------------------------------------------------
public class QPanelEditTab extends BoxDialogEXPanel {
	/**
	 * Given to the table panel on every copyToCtrl, so a change takes effect at the next refresh.
	 */
	@Setter private boolean withColumnEdition = true;
	/**
	 * When true, the first table column is an index column: it changes the paste parameters and is
	 * subtracted from the column count.
	 */
	@Setter private boolean withColIdx = true;
	@Setter private GrifAbstractAction xlsImportAction;
	/**
	 * Given to the model only when non-null.
	 */
	@Setter private Function<Integer, ValueChecker> checkerProvider;

	private Document 		_doc;
	private ListOfValueTablePanel _listOfValuesTablePanel;
    /**
     * Commands recorded during the last copyFromCtrl, or null if none were produced.
     */
    private CmdArray 		_cmds;
	private List<FormatLogicals> _args;
	private List<FormatLogicals> _cols;
	/**
	 * Number of data columns, not counting the index column.
	 */
	private int 				 _colCount;
	//--------------------------------------------------------------------------
	public void setDocument(final Document doc) {
		_doc = doc;
	}
	//--------------------------------------------------------------------------
	public CmdArray getCmdAlreadyDone() {
		return _cmds;
	}
	//--------------------------------------------------------------------------
	public List<FormatLogicals> getArgs() {
		return _args;
	}
	//--------------------------------------------------------------------------
	public List<FormatLogicals> getCols() {
		return _cols;
	}
	//--------------------------------------------------------------------------
	public CvtLong getColCount() {
		return new CvtLong(_colCount);
	}
	//------------------------------------------------------------------------------
	public void setArgs(List<FormatLogicals> args) {
		// Only checked when assertions are enabled.
		assert args != null;
		_args = args;
	}
	//------------------------------------------------------------------------------
	public void setCols(List<FormatLogicals> cols) {
		_cols = cols;
	}
	//------------------------------------------------------------------------------
	public void setColCount(CvtLong colCount) {
		_colCount = colCount.Int();
	}
    //--------------------------------------------------------------------------
	@Override
	public void doCreate() {
		// The paste handler adds rows and columns as pasted data needs them; its second parameter
		// is 1 with the index column and 0 without.
		_listOfValuesTablePanel = new ListOfValueTablePanel() {
			@Override
			protected HtmlTableHandlerForTableModel createPasteHandler(final JTable table) {
				return HtmlTableHandlerForJTableUtils.createPasteHandler(table,
						new HtmlTablePasteParams(0, withColIdx ? 1 : 0).setAutoAddCol(true).setAutoAddRow(true));
			}
		};
		// These settings must be applied before the panel's doCreate, which builds the panel.
		_listOfValuesTablePanel.setWithIdxCol(withColIdx);
		_listOfValuesTablePanel.setXlsImportAction(xlsImportAction);
		_listOfValuesTablePanel.doCreate();
		this.add(_listOfValuesTablePanel, new GBC(0, 0).setWeight(100, 100).setFill(GridBagConstraints.BOTH));
	}
    //--------------------------------------------------------------------------
	@Override
	public void copyToCtrl() {
		// The model is rebuilt from the stored state on every call, so the setters must run first
		// for new data to show.
		QModelTableEditOneTab model = new QModelTableEditOneTab(_colCount, _args, _cols, withColIdx, -1);
		if (checkerProvider != null)
			model.setCheckerProvider(checkerProvider);
		_listOfValuesTablePanel.setWithColumnEdition(withColumnEdition);
		_listOfValuesTablePanel.init(model);
	}
    //--------------------------------------------------------------------------
	@Override
    public void copyFromCtrl() throws DialogException {
		// Commits the cell being edited into the model; without this, the last typed value would
		// be lost.
		_listOfValuesTablePanel.getTable().fireEditingStopped();
		
        JTable 				table = _listOfValuesTablePanel.getTable();
        QModelTableEditOneTab model = (QModelTableEditOneTab) table.getModel();
		
        DataManager mng = _doc.getLogicalManager();
        // A fresh command list on each call collects what the model does while rebuilding the
        // arguments.
        _cmds = new CmdArray(_doc);
		_args = model.getArgs(table, mng, _cmds, _args);
		// An empty list is replaced by null, which is what getCmdAlreadyDone then returns.
		if(_cmds.sizeOfCmds()==0)_cmds = null;
		_cols = model.getCols();

		// For example, a model with 4 columns and the index column shown gives 3 data columns.
		_colCount = model.getColumnCount () - (withColIdx ? 1 : 0);
		// Args and cols have already been replaced when this is thrown.
		if (_colCount == 0)
			throw new DialogException(ResCvt.getString("VERIFY_MISSING_COLUMN"), this);
	}
    //--------------------------------------------------------------------------
	@Override
	public void onCancel() {
		// Drops the value in the open cell editor instead of committing it.
		_listOfValuesTablePanel.getTable().fireEditingCanceled();
	}
}
