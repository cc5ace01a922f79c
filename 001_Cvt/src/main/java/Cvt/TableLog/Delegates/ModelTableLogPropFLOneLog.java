/*
 * Column in which a format-logicals property points at one logical, picked from a combo box of
 * logicals of the given data types. A cell shows the first logical of its property. An optional
 * predicate can narrow the list; it sees both the edited row's logical and each candidate. The
 * list can also carry extra actions, registered through addAction before the editor is built.
 * Before each edit, the list model is told which model row is being edited and is then refreshed.
 * The chosen logical is written back through the command class named by the property definition,
 * or else through CmdLogModifierFormatLogical.
 */
package Cvt.TableLog.Delegates;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Ctrl.DataComboBoxModelLog;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.Util.Swing.CvtComboBoxStatic;
import Cvt.Util.Swing.FilterDataComboBoxModelWithNoValue;
import Cvt.Util.Swing.table.editor.ComboBoxModelWithActions;
import Cvt.Util.Swing.table.editor.CvtComboAction;
import Cvt.Util.Swing.table.editor.CvtComboBoxEditorWithActions;

import Util.Logging.Loggeur;

import java.awt.Component;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;

import javax.swing.ComboBoxModel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import lombok.Setter;

public class ModelTableLogPropFLOneLog extends ModelTableLogPropFL {

	/**
	 * Data types of the logicals offered in the combo; passed unchanged to the combo's data model.
	 */
	private final int[] _dataTypes;
	/**
	 * Optional filter, called as (edited row's logical, candidate); when null, every logical of
	 * the listed types is offered.
	 */
	private final BiPredicate<Logical, Logical> _predicate;
	/**
	 * Read only when getColumnCellEditor builds an editor, so an action added later reaches only
	 * editors built after it.
	 */
	private final List<CvtComboAction> _actions = new ArrayList<>();

	public ModelTableLogPropFLOneLog(ModelTableLogAbstract baseTableModel, String columnKeyName, String logPropKey, int... dataTypes) {
		super(baseTableModel, columnKeyName, logPropKey);
		_dataTypes = dataTypes;
		_predicate = null;
	}

	public ModelTableLogPropFLOneLog(ModelTableLogAbstract baseTableModel, LogPropDefine define, BiPredicate<Logical, Logical> predicate, int... dataTypes) {
		super(baseTableModel, define);
		_dataTypes = dataTypes;
		_predicate = predicate;
	}

	public ModelTableLogPropFLOneLog(ModelTableLogAbstract baseTableModel, LogPropDefine define, int... dataTypes) {
		this(baseTableModel, define, null, dataTypes);
	}

	public void addAction(CvtComboAction action) {
		_actions.add(action);
	}
	
	@Override
	public Class getColumnClass(int column) {
		return Logical.class;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Logical log = getLogical(rowIndex);
		FormatLogicals fl = log.getFLProperty(_logPropKey);
		// Only the first logical is shown; an absent property gives null, which shows as an empty
		// cell.
		return fl != null ? fl.getFirstLogical() : null;
	}

	@Override
	public TableCellEditor getColumnCellEditor(int i) {
		MyFilterDataComboBoxModelWithNoValue innerModel = new MyFilterDataComboBoxModelWithNoValue(_dataManager, false, _dataTypes);
		ComboBoxModelWithActions actionModel = null;
		// With no actions the filtered model is used directly; otherwise it is wrapped, and each
		// action is added under its own key.
		if (!_actions.isEmpty()) {
			actionModel = new ComboBoxModelWithActions(innerModel);
			for (CvtComboAction action : _actions) {
				actionModel.addAction(action.getKey(), action);
			}
		}
		ComboBoxModel<?> model = actionModel == null ? innerModel : actionModel;
		CvtComboBoxEditorWithActions editor = new CvtComboBoxEditorWithActions(new CvtComboBoxStatic(model)) {
			@Override
			public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
				// The view row is turned into a model row first, because the filter looks the
				// logical up in the base model; under sorting, the view index could point at a
				// different logical.
				refreshModel(table.convertRowIndexToModel(row));
				return super.getTableCellEditorComponent(table, value, isSelected, row, column);
			}

			private void refreshModel(int row) {
				innerModel.setEditedRow(row);
				// The row is set before modified() is called, so the list model reacts with the
				// new row already in place, before the editor component is returned.
				innerModel.modified();
			}
		};
		// The combo is not editable, so only listed entries can be picked.
		editor.setEditable(false);
		return editor;
	}

	private class MyFilterDataComboBoxModelWithNoValue extends FilterDataComboBoxModelWithNoValue {
		/**
		 * Stays -1 until an edit starts; while it is negative, the predicate receives null as the
		 * edited logical.
		 */
		@Setter
		private int editedRow = -1;

		public MyFilterDataComboBoxModelWithNoValue(DataManager mng, boolean logListener, int... dataTypes) {
			DataComboBoxModelLog model = new DataComboBoxModelLog(mng, logListener, dataTypes);
			// The no-value entry is set to null, the same null that getValueAt returns for an
			// empty property.
			model.setNoValue(null);
			setDataComboBoxModel(model);

			if (_predicate != null) {
				FilterWithNoValue filter = new FilterWithNoValue() {
					@Override
					public boolean matchFilterEx(Object obj) {
						Logical log = (Logical) obj;
						Logical rawLog = editedRow < 0 ? null : getBaseModel().getLogical(editedRow);
						return _predicate.test(rawLog, log);
					}
				};
				setFilter(filter);
			}
			// Runs after the data model and any filter are set, so the first filtered list already
			// applies the predicate.
			initFilteredModel();
		}
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c) {
		Logical selectedItem = (Logical) item;
		// The definition's command class is used only when both a definition and a document exist;
		// getConstructor finds only a public constructor that takes a Document.
		if (_define != null && getDoc() != null) {
			@SuppressWarnings("unchecked")
			Class<? extends CmdLogModifier> cmdCl = _define.getCmdLogModifierClass();
			if (cmdCl != null) {
				try {
					Constructor<? extends CmdLogModifier> constructor = cmdCl.getConstructor(Document.class);
					CmdLogModifier cmdLogModifier = constructor.newInstance(getDoc());
					cmdLogModifier.setLogical(log);
					cmdLogModifier.setPropertyKey(_define.getKey());
					// The selected logical is wrapped in an unattached format-logicals built for
					// log and set as the new property value.
					cmdLogModifier.setNewProperty(FormatLogicals.createUnAttachedFormatLogicals(selectedItem, log));
					return cmdLogModifier;
				} catch (Exception e) {
					Loggeur.log(e);
					// After a reflection failure the code falls back to the FL command below when
					// assertions are off.
					assert false;
				}
			}
		}
		// This path is taken when there is no definition, no document or no command class; it uses
		// the logical's own document.
		return new CmdLogModifierFormatLogical(log.getDoc(), log, _logPropKey, selectedItem);
	}

}
