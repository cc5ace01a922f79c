/*
 * Edits the parameters of a macro as rows of a two-column table model, a name and a ParamType per
 * row, with buttons that add or remove rows. doCreate must run first because it builds the model
 * and table; init only supplies the manager used to check name characters. setList loads the rows,
 * and getNewList reads them back as MacroParam objects, optionally validating them. Every change
 * to the model asks the enclosing BoxEditLogMacro, when there is one, to refresh its signature.
 */
package Petri12.Macro.UI;

import Cvt.Logical.DataManager;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Petri12.Macro.MacroParam;
import Petri12.Macro.ParamType;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Panel editing the parameters of a macro: one row per parameter, its name and its type, with
 * buttons to add and remove rows. The signature shown by the macro box follows the changes.
 */
@SuppressWarnings("serial")
public class PanelEditMacroParam extends CvtJPanel {

	protected DataManager _mng;
	protected DefaultTableModel _model;
	protected JTable _table;

	public void doCreate() {
		_model = new DefaultTableModel(new Object[] { ResCvt.getString("GLOBAL_NAME"), ResCvt.getString("GLOBAL_TYPE") }, 0) {
			@Override
			public Class<?> getColumnClass(int column) {
				// Column 0 holds the names as String and column 1 holds ParamType values.
				return column == 0 ? String.class : ParamType.class;
			}
		};
		// This fires on every added, removed or edited row, including each row loaded by setList,
		// so the signature follows the table as it changes.
		_model.addTableModelListener(e -> {
			if (getParentBox() instanceof BoxEditLogMacro) {
				((BoxEditLogMacro) getParentBox()).updateSignature();
			}
		});
		_table = new JTable(_model);
		// The combo box offers every ParamType value.
		_table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JComboBox<>(ParamType.values())));

		JButton add = new JButton(ResIcon.getIcon("ADD_NEW"));
		// New rows get an unused name and the FLOAT type.
		add.addActionListener(e -> _model.addRow(new Object[] { newParamName(), ParamType.FLOAT }));
		JButton remove = new JButton(ResIcon.getIcon("REMOVE"));
		remove.addActionListener(e -> {
			// The pending edit is discarded rather than committed, so its value is not written
			// into a row shifted by the removal.
			if (_table.isEditing()) {
				_table.getCellEditor().cancelCellEditing();
			}
			int row = _table.getSelectedRow();
			// With no selection the row is -1 and nothing is removed.
			if (row >= 0) {
				_model.removeRow(row);
			}
		});
		CvtJPanel buttons = new CvtJPanel();
		buttons.add(add, new GBC(0, 0).setInsets(2));
		buttons.add(remove, new GBC(1, 0).setInsets(2));

		add(new JScrollPane(_table), new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setInsets(5));
		add(buttons, new GBC(0, 1).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setWeight(100, 0));
	}

	public void init(DataManager mng) {
		// The manager may stay null, and getNewList then skips the character check.
		_mng = mng;
	}

	public void setList(List<MacroParam> params) {
		// The table is cleared first, so a null list leaves it empty.
		_model.setRowCount(0);
		if (params != null) {
			for (MacroParam param : params) {
				_model.addRow(new Object[] { param.getName(), param.getDomain() });
			}
		}
	}

	public List<MacroParam> getNewList() throws DialogException {
		return getNewList(true);
	}

	/**
	 * The parameters entered.
	 *
	 * @param check the names must be filled, valid and distinct
	 */
	public List<MacroParam> getNewList(boolean check) throws DialogException {
		// Only the checked read commits the cell being edited, so its text reaches the model
		// before validation; the unchecked read leaves the editor open.
		if (check && _table.isEditing()) {
			_table.getCellEditor().stopCellEditing();
		}
		List<MacroParam> params = new ArrayList<>();
		Set<String> names = new HashSet<>();
		for (int row = 0; row < _model.getRowCount(); row++) {
			// A null cell becomes the text "null", and surrounding spaces are dropped, so "  " is
			// empty and fails the check.
			String name = String.valueOf(_model.getValueAt(row, 0)).trim();
			ParamType type = (ParamType) _model.getValueAt(row, 1);
			if (check && (name.isEmpty() || (_mng != null && !_mng.verifyNameCharacters(MacroParam.dataTypeVerifName, name)))) {
				throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR") + " : " + name, _table);
			}
			// Names are compared after trimming, so "a" and "a " count as duplicates.
			if (check && !names.add(name)) {
				throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR") + " : " + name, _table);
			}
			// A missing type falls back to FLOAT, and without check invalid or duplicate names are
			// kept.
			params.add(new MacroParam(name, type == null ? ParamType.FLOAT : type));
		}
		return params;
	}

	/** A name not used yet by the rows, such as "Param2". */
	private String newParamName() {
		// Names are collected untrimmed; with prefix+1 and prefix+3 in the table, the loop stops
		// at i = 2.
		Set<String> names = new HashSet<>();
		for (int row = 0; row < _model.getRowCount(); row++) {
			names.add(String.valueOf(_model.getValueAt(row, 0)));
		}
		int i = 1;
		while (names.contains(MacroParam.NEW_PARAM_PREFIX + i)) {
			i++;
		}
		return MacroParam.NEW_PARAM_PREFIX + i;
	}
}
