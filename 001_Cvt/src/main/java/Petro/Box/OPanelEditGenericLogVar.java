/*
 * A Swing panel that lists a prototype's generic properties in a four-column table (domain, name,
 * define mode, value), lets the user edit them, then validates the edits and returns only the
 * changed ones. The call order matters: doCreate builds the table, init stores the manager,
 * logical and data type, and setProperties builds the model that getProperties, exportVariables
 * and importVariables all read. Before setProperties, _varModel is null. The table's renderer and
 * completion lookups read _mng lazily, so init must run before the table paints or edits.
 */
package Petro.Box;

import Cvt.Cmd.CmdArray;
import Cvt.Ctrl.ComboBoxCellEditor;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.TableModelWithColFilter;

import Petri.ComponentCheck;

import Petro.Doc.Enum.DefineChoice;
import Petro.Res.ResPetro;
import Petro.Util.Compiler.OCompilHelper;
import Petro.Util.GenericPropDefine;
import Petro.Util.OLogBlocGenericUtils;

import Util.Bean.CvtNumber;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.Renderer.CvtDigitsTableCellRenderer;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class OPanelEditGenericLogVar extends CvtJPanel {

	private DataManager                  _mng;
	private Logical                      _log;
	private int                          _dataType;
	private CmdArray                     _otherCmds;
	/**
	 * Copy of the prototype's properties keyed by property name; each row's name looks up its
	 * prototype here to compare values in getProperties.
	 */
	private Map<String, LogVar>          _protoProperties = new HashMap<>();

	protected CvtJXTable                 _varCtrl;
	protected LogVarRowTableModel        _varModel;

	public void doCreate() {

		_varCtrl = new CvtJXTable() {

			// Completion is offered only on the value column, and only when the data type is one
			// of the two codes; every other case returns null.
			@Override
			protected Collection getAutoCompletionList(int col) {
				if (col == LogVarRowTableModel.IDX_VALUE) {
					// 100: variables, 101: constants
					if (100 == _dataType)
						return _mng.getCompletionList();
					else if (101 == _dataType) return _mng.getCstCompletionList();
				}
				return null;
			}

			@Override
			public TableCellRenderer getColumnCellRenderer(int col) {

				if (col == LogVarRowTableModel.IDX_VALUE) // digits
					return new CvtDigitsTableCellRenderer(( ) -> _mng.getDoc().getDocOptions().get(), ( ) -> _mng
							.getEvaluateHelper());
				return new CvtTableCellRenderer();
			}

			@Override
			public TableCellEditor getColumnCellEditor(int col) {
				// The define column gets a non-editable combo of the DefineChoice values; the
				// model converts the chosen enum back to a boolean.
				if (col == LogVarRowTableModel.IDX_SWITCH) {
					JComboBoxForEnum cbo = new JComboBoxForEnum(DefineChoice.values());
					ComboBoxCellEditor editor = new ComboBoxCellEditor(cbo);
					editor.setEditable(false);
					return editor;
				}
				return super.getColumnCellEditor(col);
			}

		};
		_varCtrl.setStringAlphaNumeric(true);
		JScrollPane scrolPaneVars = new JScrollPane(_varCtrl);
		_varCtrl.setPreferredScrollableViewportSize(new Dimension(350, 150));
		_varCtrl.setAllowCompletion(true);
		_varCtrl.activateClipboardPaste();
		// Column widths are stored in the document options once _log is known; until then the
		// supplier returns null.
		_varCtrl.activateColumnWidthSaved(( ) -> _log != null ? _log.getDoc().getDocOptions() : null, this.getClass()
				.getName());
		add(scrolPaneVars, new GBC(0, 0).setInsets(5).setFill(GridBagConstraints.BOTH).setWeight(100.0, 100.0));
	}

	public void init(DataManager mng, Logical log, int dataType, CmdArray otherCmds) {
		_mng = mng;
		_log = log;
		_dataType = dataType;
		_otherCmds = otherCmds;
		// Reads saved table settings, so doCreate must already have created _varCtrl.
		_varCtrl.readProperties();
	}

	/**
	 * Rebuilds the model from scratch on each call. Every prototype property gets a row holding
	 * the prototype value. Defines from logProps then overwrite the value and switch of rows whose
	 * variable matches this panel's data type.
	 */
	public void setProperties(Map<String, LogVar> protoProperties, Map<String, GenericPropDefine> logProps) {

		//-----------------------------------------
		// Put Petro properties in the table model
		//
		_varModel = new LogVarRowTableModel();
		_varModel.addColumn(ResCvt.getString("GLOBAL_DOMAIN"), null);
		_varModel.addColumn(ResCvt.getString("GLOBAL_NAME"), null);
		_varModel.addColumn(ResPetro.getString("DLG_EDIT_GENERICS_DEFINE"), null);
		_varModel.addColumn(ResCvt.getString("GLOBAL_VALUE"), null);
		_protoProperties.clear();
		if (protoProperties != null) {
			_protoProperties.putAll(protoProperties);
			// Maps each LogVar to its row so the second loop can find and update that row in
			// place.
			Map<LogVar, LogVarRow> varRows = new HashMap();

			for (String protoProp : _protoProperties.keySet()) {
				LogVar var = _protoProperties.get(protoProp);
				LogVarRow rowValue = new LogVarRow();
				rowValue._logVar = var;
				rowValue._petroPropName = protoProp;
				rowValue._value = OLogBlocGenericUtils.getProtoValue(var);
				rowValue._switch = false;
				_varModel.addRow(CvtDefaultTableModel.makeNewRow(rowValue, _varModel.getColumnCount()));
				varRows.put(var, rowValue);
			}
			//-----------------------------------------------------------------------------------------------
			// Define properties which are really generics defined with @(), @(+) or !(defines different than value)
			//
			for (String petroPropName : logProps.keySet()) {
				// A logProps name with no prototype property is skipped, as is one whose variable
				// has another data type.
				LogVar var = _protoProperties.get(petroPropName);
				if (var != null && var.getDataType() == _dataType) {
					LogVarRow rowValue = varRows.get(var);
					GenericPropDefine define = logProps.get(petroPropName);
					rowValue._value = define.getDefine().toString();
					rowValue._switch = define.getSwitchable();
				}
			}
		}
		_varCtrl.setModel(_varModel);
		// Sorts the view by name; view row order can now differ from model order, which is why
		// later code converts indexes.
		_varCtrl.getRowSorter().toggleSortOrder(LogVarRowTableModel.IDX_NAME);

		//----------------------------------------------
		// Adjust the columns width and other properties
		//
		TableColumn tableColumn = _varCtrl.getColumnModel().getColumn(LogVarRowTableModel.IDX_DOMAIN);
		tableColumn.setPreferredWidth(50);
		tableColumn = _varCtrl.getColumnModel().getColumn(LogVarRowTableModel.IDX_SWITCH);
		tableColumn.setPreferredWidth(130);
	}

	/**
	 * One helper shared by every panel instance, created on first use; getProperties re-runs init
	 * on it before each use.
	 */
	private static OCompilHelper _oCompil = null;
	public static OCompilHelper getCompilHelper() {
		if (_oCompil == null) {
			_oCompil = new OCompilHelper();
		}
		return _oCompil;
	}

	/**
	 * Validates every row and throws a DialogException at the first bad one. For example, if the
	 * prototype value is "5", a row still holding "5" is left out of the result, while a row
	 * edited to "6" is returned as a new GenericPropDefine.
	 */
	public Map<String, GenericPropDefine> getProperties() throws DialogException {

		Map<String, GenericPropDefine> modifiedProps = new HashMap<>();
		// Commits any cell still being edited so its text reaches the row before it is validated.
		_varCtrl.fireEditingStopped();

		//-----------------------------------------------------------------------
		// Check variables for correct format in the name and the value formulas
		//
		OCompilHelper oCompil = getCompilHelper();
		oCompil.init(_mng, _log);
		// Code 101 (constants) gets constant parsing; any other data type gets expression parsing.
		oCompil.setParsingType(_dataType == 101 ? OCompilHelper.CSTPARSING : OCompilHelper.EXPRPARSING);
		oCompil.setTarget(1);
		int rowCount = _varModel.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			LogVarRow rowValue = (LogVarRow) _varModel.getRowValue(i);
			LogVar protoVar = _protoProperties.get(rowValue._petroPropName);

			// -- check RHS
			if (_dataType == 101) {
				ComponentCheck.checkConstant(_mng, _otherCmds, _varCtrl, i, LogVarRowTableModel.IDX_VALUE);
			} else {
				ComponentCheck.checkVariable(_mng, _otherCmds, _varCtrl, i, LogVarRowTableModel.IDX_VALUE);
			}
			// check correctness of domain
			CvtDomain domain = (CvtDomain) rowValue._logVar.getProperty("Domain");
			String val = rowValue._value;
			try {
				double value = _mng.getEvaluateHelper().evaluate(val);
				CvtNumber.parseValue(String.valueOf(value), domain);
			} catch (Exception error) {
				throw new DialogException(ResCvt.msgFormat("GLOBAL_ERROR_WRONG_DOMAIN_FOR_VALUE_MF", val, domain
						.getDesc()), _varCtrl);
			}
			// CHECK FOR THE VALIDITY OF THE VALUE
			FormatLogicals fl = new FormatLogicals(rowValue._value);
			// An empty value text is not compiled.
			if (fl != null && fl.getText() != null && fl.getText().length() > 0) {
				oCompil.action(fl);
			}
			boolean switchable = rowValue._switch;
			if (switchable) {
				// A switchable row is accepted only when its text is exactly that marker and its
				// first logical is of the VARS data type; otherwise the error is tied to the row's
				// view index.
				if (!"$1$".equals(fl.getText()) || fl.getFirstLogical().getDataType() != DataTypes.VARS) {
					CvtJXTable.throwError(ResPetro.getString(
							"DLG_EDIT_GENERICS_SUBSTITUTE_INCORRECT_DATA"),
							_varCtrl, rowValue, _varCtrl.convertRowIndexToView(i), LogVarRowTableModel.IDX_VALUE);
				}
			}

			//--------------------------
			// Check the modifications
			//
			String protoValue = OLogBlocGenericUtils.getProtoValue(protoVar);
			// Compares against the prototype's own value, not the value shown when the dialog
			// opened, so an unchanged define that differs from the prototype is still returned.
			if (!protoValue.equals(rowValue._value)) {
				modifiedProps.put(rowValue._petroPropName, new GenericPropDefine(fl, switchable));
			}
		}

		return modifiedProps;
	}

	public CvtJXTable getCtrl() {
		return _varCtrl;
	}

	/** true if the prototype has variables of the type of the tab */
	public boolean hasDiffData() {
		return _varModel != null && _varModel.getRowCount() > 0;
	}

	/**
	 * One table row: the prototype variable, its property name, and the edited value and define
	 * mode.
	 */
	private class LogVarRow {

		LogVar _logVar; // base definition
		String _petroPropName; // name of the petro property
		String _value;
		boolean _switch; // whether is switchable or intern
	}

	/**
	 * Table model of <b>Edit Generic Properties</b>
	 */
	public class LogVarRowTableModel extends CvtDefaultTableModel implements TableModelWithColFilter {

		/**
		 * Column indexes, shared by the renderer, the editor and the import code.
		 */
		public static final int IDX_DOMAIN = 0;
		public static final int IDX_NAME = 1;
		public static final int IDX_SWITCH = 2;
		public static final int IDX_VALUE = 3;

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
			case IDX_DOMAIN:
				return String.class;
			case IDX_NAME:
				return String.class;
			case IDX_SWITCH:
				return DefineChoice.class;
			case IDX_VALUE:
				return String.class;
			default:
				return super.getColumnClass(columnIndex);
			}
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Domain and name are read live from the LogVar, while value and define mode come from
			// the row's editable fields.
			LogVarRow rowValue = (LogVarRow) getRowValue(rowIndex);
			switch (columnIndex) {
			case IDX_DOMAIN:
				return ((CvtDomain) rowValue._logVar.getProperty("Domain")).getDesc();
			case IDX_NAME:
				return rowValue._logVar.getExport();
			case IDX_SWITCH:
				return rowValue._switch ? DefineChoice.SWITCHABLE : DefineChoice.INTERN;
			case IDX_VALUE:
				return rowValue._value;
			default:
				return null;
			}
		}

		@Override
		public void setValueAt(Object aValue, int row, int column) {
			// Only the value and define columns are written; writes to any other column, including
			// -1, are ignored.
			if (column == IDX_VALUE) {
				LogVarRow rowValue = (LogVarRow) getRowValue(row);
				rowValue._value = aValue == null ? "" : aValue.toString();
				super.setValueAt(rowValue, row, column);
			} else if (column == IDX_SWITCH) {
				LogVarRow rowValue = (LogVarRow) getRowValue(row);
				// Null, or any choice other than SWITCHABLE, stores false (intern).
				rowValue._switch = aValue == null ? false : (aValue == DefineChoice.SWITCHABLE);
				super.setValueAt(rowValue, row, column);
			}
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			// The define mode can be changed only when the data type is 100; the value is always
			// editable.
			return (column == IDX_VALUE) || (column == IDX_SWITCH && 100 == _dataType);
		}

		@Override
		public boolean isAutoAddAllowed() {
			return false;
		}
	}

	/**
	 * Walks rows in view order, so the list follows the current sort. The keys are capitalized,
	 * unlike the lowercase keys importVariables expects, and "Input mode" holds the boolean rather
	 * than the enum.
	 */
	public List<Map<String, ?>> exportVariables() {
		List<Map<String, ?>> list = new ArrayList();
		for (int i = 0; i < _varCtrl.getRowCount(); i++) {
			LogVarRow rowModel = (LogVarRow) _varModel.getRowValue(_varCtrl.convertRowIndexToModel(i));

			Map<String, Object> map = new LinkedHashMap<>();
			map.put("Name", rowModel._petroPropName);
			map.put("Input mode", rowModel._switch);
			map.put("Value", rowModel._value);
			list.add(map);
		}
		// An empty table still yields one entry with null fields, so the list always has at least
		// one map.
		if (_varModel.getRowCount() == 0) {
			Map<String, ?> map = new LinkedHashMap<>();
			map.put("Name", null);
			map.put("Input mode", null);
			map.put("Value", null);
			list.add(map);
		}
		return list;
	}

	/**
	 * Expects a lowercase "name" list plus parallel lists for the other keys. Every list must be
	 * at least as long as the highest name index matched, or get throws.
	 */
	public void importVariables(Map<String, List<?>> newValue) {
		LogVarRowTableModel model = this._varModel;
		List<?> names = newValue.get("name");
		// fill mapIdxListToIdxModel
		Map<Integer, Integer> mapIdxListToIdxModel = new LinkedHashMap<>();
		for (int i = 0; i < model.getRowCount(); i++) {
			String varName = (String) model.getValueAt(i, LogVarRowTableModel.IDX_NAME);
			// Matches on the exported name shown in the table. For a name listed twice, indexOf
			// gives the first position, so the later entries are ignored.
			if (names.contains(varName)) {
				int idxList = names.indexOf(varName);
				mapIdxListToIdxModel.put(idxList, i);
			}
		}
		// fill model using mapIdxListToIdxModel
		for (Map.Entry<String, List<?>> entry : newValue.entrySet()) {
			String key = entry.getKey();
			// params
			if (key.equals("name")) continue;
			// columns index
			int col = -1;
			// A key other than domain, value or corresponds keeps col at -1, and the write is then
			// ignored; a domain write is ignored too, since that column is read-only in
			// setValueAt.
			if (key.equals("domain")) {
				col = LogVarRowTableModel.IDX_DOMAIN;
			} else if (key.equals("value")) {
				col = LogVarRowTableModel.IDX_VALUE;
			} else if (key.equals("corresponds")) {
				col = LogVarRowTableModel.IDX_SWITCH;
			}
			List<?> values = entry.getValue();
			for (Map.Entry<Integer, Integer> entryIndexes : mapIdxListToIdxModel.entrySet()) {
				int idxList = entryIndexes.getKey();
				int row = entryIndexes.getValue();
				Object obj = values.get(idxList);
				model.setValueAt(obj, row, col);
			}
		}
		// if switchable is not specified, set all corresponds to intern
		List<?> switchable = newValue.get("corresponds");
		// Without a corresponds list, every matched row is reset to intern, even if it was
		// switchable before.
		if (switchable == null) {
			for (Map.Entry<Integer, Integer> entryIndexes : mapIdxListToIdxModel.entrySet()) {
				int row = entryIndexes.getValue();
				int col = LogVarRowTableModel.IDX_SWITCH;
				model.setValueAt(DefineChoice.INTERN, row, col);
			}
		}
	}

} // end class
