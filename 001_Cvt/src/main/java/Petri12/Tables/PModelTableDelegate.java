/*
 * Shows each row's table definition in one column as a map with three entries: the argument list,
 * the column count and the column names. In simulation view the argument list comes from the
 * "@ArgsSimulOrInit" property instead of "Args". getValueAt builds that map, and the editor
 * returns the same map shape. getModificationCommand then turns the map into one undoable command
 * array that sets the count, the column names and the definition. Other methods clone the map or
 * convert it to and from HTML or CSV text. Subclasses supply the command that stores the
 * definition.
 */
package Petri12.Tables;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogModifierVirtualCollections;
import Cvt.Cmd.CmdModifierArray;
import Cvt.Document;
import Cvt.Export.Csv.CsvUtils;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Plugin.Plugins.WithPluginDefine;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.TableCellEditorHelper;

import Petri.Doc.PLogTab;
import Petri.Res.ResPetri;

import Petri12.Box.QModelTableEditOneTab;
import Petri12.Cmd.QCmdTabAbstractDefine;

import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Xml.HtmlTableHandlerForJTableUtils;
import Util.Xml.HtmlTableHandlerForTableModel;
import Util.Xml.HtmlTablePasteParams;
import Util.Xml.HtmlTableUtilities;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PModelTableDelegate extends ModelTableLogDelegate {

	/**
	 * Fixed at construction; when true the column is read-only, and editing, multiple edits,
	 * cloning and parsing all answer false or null.
	 */
	final protected boolean _simValues;

	@SuppressWarnings("unchecked")
	public PModelTableDelegate(ModelTableLogAbstract baseTableModel) {
		// Defaults to the editable, non-simulation view.
		this(baseTableModel, false);
	}

	@SuppressWarnings("unchecked")
	public PModelTableDelegate(ModelTableLogAbstract baseTableModel, boolean simValues) {
		super(baseTableModel);
		_simValues = simValues;
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	public String getColumnName(int column) {
		// The header text comes from a different resource bundle in each mode.
		if (_simValues)
			return ResCvt.getString("DLG_TABS_VALUE_SIMUL");
		return ResPetri.getString("GLOBAL_TABS");
	}

	@Override
	public String getHeaderToolTip(int col) {
		if (_simValues)
			return ResCvt.getString("DLG_TABS_VALUE_SIMUL_TOOLTIP");
		return super.getHeaderToolTip(col);
	}

	@Override
	public Class getColumnClass(int column) {
		return Map.class;
	}

	@Override
	public int getColPreferedSize(int col) {
		return 80;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Logical log = getLogical(rowIndex);
		Map<String, Object> map = new HashMap<>();

		// The keys "Args", "colcount" and "colnames" are the contract shared with the cell
		// editors, cloneValue and the string conversions, which all read these same keys back.
		map.put("Args", log.getProperty(_simValues ? "@ArgsSimulOrInit" : "Args"));
		map.put("colcount", log.getProperty("colcount"));
		map.put("colnames", log.getProperty("colnames"));

		return map;
	}

	@Override
	public boolean isCellEditable(int r, int c) {
		if (_simValues)
			return false;
		Logical log = getLogical(r);
		// A row bound to a plugin stays editable unless the plugin has locked its "Args" property.
		if (log instanceof WithPluginDefine)
			return !((WithPluginDefine) log).isLockedByPlugin("Args");

		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean isMultipleEditAllowed(int col, List<Integer> selectedRows) {
		if (_simValues)
			return false;
		else
			return true;
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {
		// Returning null means no command, so nothing is changed from the simulation view.
		if (_simValues)
			return null;
		assert _dataManager != null;
		assert log != null;
		assert _appl.getCurrentMode().isCreateMode();
		assert item instanceof Map;

		Document doc = getDoc();
		Map<String, Object> map = (Map<String, Object>) item;
		List<FormatLogicals> newArgs = (List<FormatLogicals>) map.get("Args");
		List<FormatLogicals> newCols = (List<FormatLogicals>) map.get("colnames");
		CvtLong colCount = (CvtLong) map.get("colcount");

		// Fetches the creation commands stored earlier by the editor or by
		// convertStringToModelObject for these args; they join the array as other commands so
		// undo/redo covers them too.
		CmdArray cmdDataCreation = TableCellEditorHelper.getInstance().getCommand(newArgs);

		// gestion de l'UNDO / REDO
		CmdModifierArray cmds = new CmdModifierArray(doc);
		if (cmdDataCreation != null && cmdDataCreation.sizeOfCmds() > 0)
			cmds.setOtherCmds(cmdDataCreation);

		// modification de la structure de la table
		CmdLogChgDataProperty cmdColCount = new CmdLogChgDataProperty(doc, log, "colcount", colCount);
		// The count, the column names and the definition are added in this order to one array, so
		// a single undo reverts all three.
		cmds.add(cmdColCount);

		// The row must be a PLogTab; any other logical makes this cast throw ClassCastException.
		CmdLogChgPropertyEX cmdCols = getCmdColsDefine(doc, (PLogTab) log, newCols);
		cmds.add(cmdCols);

		QCmdTabAbstractDefine cmdDefine = getCmdTabDefine(doc, (PLogTab) log, newArgs);
		cmds.add(cmdDefine);

		return cmds;
	}

	protected CmdLogChgPropertyEX getCmdColsDefine(Document doc, PLogTab log, List<FormatLogicals> cols) {
		// Default command for the column names; subclasses may override it.
		return new CmdLogModifierVirtualCollections(doc, log, "colnames", cols);
	}

	/**
	 * Subclasses build the command that stores the argument list as the table's definition.
	 */
	abstract protected QCmdTabAbstractDefine getCmdTabDefine(Document doc, PLogTab log, List<FormatLogicals> defines);


	@SuppressWarnings("unchecked")
	@Override
	public Object cloneValue(Object value, Logical forLog, int modelCol) {
		if (_simValues)
			return null;
		Map<String, Object> map = (Map<String, Object>) value;
		Map<String, Object> clone = new HashMap<>();
		// Each entry goes through Logical.copyProperty for the target logical, so the clone is
		// tied to forLog.
		clone.put("Args", Logical.copyProperty(map.get("Args"), forLog));
		clone.put("colnames", Logical.copyProperty(map.get("colnames"), forLog));
		clone.put("colcount", Logical.copyProperty(map.get("colcount"), forLog));
		return clone;
	}
	
	
	@SuppressWarnings("unchecked")
	@Override
	public String convertModelObjectToString(Object value, int modelRowIdx, int modelColIdx) {
		Map<String, Object> map = (Map<String, Object>) value;
		List<FormatLogicals> newArgs = (List<FormatLogicals>) map.get("Args");
		List<FormatLogicals> newCols = (List<FormatLogicals>) map.get("colnames");
		// The map must hold a "colcount" entry; a missing one throws NullPointerException here.
		int colCount = ((CvtLong) map.get("colcount")).Int();

		// Builds a temporary table model with the stored column count, arguments and names, then
		// exports it as HTML table text with empty column names left empty.
		QModelTableEditOneTab tablemodel = new QModelTableEditOneTab(colCount, newArgs, newCols, false, -1);
		tablemodel.setGenerateColumnNameIfEmpty(false);
		return HtmlTableUtilities.toHtmlTable(tablemodel, true);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx)
		throws GrifException {
		if (_simValues)
			return null;

		// Text containing an HTML table is parsed as HTML; anything else is read as CSV.
		boolean html = HtmlTableUtilities.containsHTMLTable(value);
		QModelTableEditOneTab tablemodel = new QModelTableEditOneTab();
		tablemodel.setWithCellIdx(false);
		tablemodel.setGenerateColumnNameIfEmpty(false);

		if (html) {
			// Pasting starts at cell (0,0) and the model may add rows and columns and take column
			// names from the pasted header, so the pasted table sets the shape.
			HtmlTablePasteParams params = new HtmlTablePasteParams(0, 0);
			params.setAutoAddRow(true).setAutoAddCol(true).setModifyColName(true);
			HtmlTableHandlerForTableModel handler = HtmlTableHandlerForJTableUtils.createPasteHandler(tablemodel, params);
			try {
				handler.process(new StringReader(value));
			} catch (Exception e) {
				// Any parse failure is rethrown unchecked.
				throw new RuntimeException(e);
			}
		} else {
			CsvUtils.readCsv(tablemodel, value);
		}

		Map<String, Object> map = new HashMap<>();
		CmdArray cmds = new CmdArray(getDoc());
		// getArgs may queue creation commands into cmds, and storeCommands keeps them with these
		// args so getModificationCommand can fetch them later.
		List<FormatLogicals> args = tablemodel.getArgs(null, _dataManager, cmds, null);
		// gestions des data à créer
		TableCellEditorHelper.getInstance().storeCommands(args, cmds);
		map.put("Args", args);
		// The count comes from the parsed model: pasting a three-column table gives colcount 3.
		map.put("colcount", new CvtLong(tablemodel.getColumnCount()));
		List<FormatLogicals> cols = tablemodel.getCols();
		// Null names become an empty list so readers of "colnames" always get a list.
		map.put("colnames", cols == null ? new ArrayList<FormatLogicals>() : cols);
		return map;
	}

}
