package Cvt.TableLog;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogModifierAutoname;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.CmdLogModifierID;
import Cvt.Cmd.CmdLogModifierName;
import Cvt.Ctrl.ComboBoxCellEditor;
import Cvt.Ctrl.ComboBoxCellEditorLog;
import Cvt.Ctrl.DataComboBoxModel;
import Cvt.Ctrl.DataComboBoxModelLog;
import Cvt.Ctrl.LogComboModelEditable;
import Cvt.Document;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.CvtComboBoxStatic;
import Cvt.Util.Swing.DialogLogTxtTableCellEditor;
import Cvt.Util.Swing.table.editor.CvtStringCellEditorWithCompletion;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Collection.CvtCollections;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.combo.JComboBoxForEnum;

import java.util.Collection;
import java.util.Set;

import javax.swing.ComboBoxModel;
import javax.swing.table.TableCellEditor;

/**
 * Static factories for table cell editors and for the modification commands built from an edited
 * cell value. The private constructor blocks instances.
 */
public abstract class ModelTableLogUtils {

	/**
	 * Utility class
	 */
	private ModelTableLogUtils() {
	}

	
	/**
	 * Generic method to create a cell editor to edit log desc
	 */
	public static TableCellEditor getDescCellEditor(TableModelWithDataManager model, int col) {
		// The column name is passed to the dialog editor, presumably as its title.
		return new DialogLogTxtTableCellEditor(model, model.getColumnName(col));
	}
	
	
	
	/**
	 * Create a combo box which contains the logicals of the model.
	 * Filter the entries of the combo box according to <code>type</code>.
	 * If <code>withNoValue</code> is true, an empty entry is allowed.
	 */
	public static TableCellEditor createLogComboEditor(DataManager dataManager, int type, boolean withNoValue) {
		DataComboBoxModel model = new DataComboBoxModelLog(dataManager, false, type);
		if (withNoValue) {
			// Adds a null entry so the user can clear the cell. Without this call, every choice is
			// a logical of the given type.
			model.setNoValue(null);
		}
		return createLogComboEditor(model);
	}



	/**
	 * Create a combo box from a {@link ComboBoxModel}.
	 */
	public static TableCellEditor createLogComboEditor(ComboBoxModel model) {
		ComboBoxCellEditorLog editor = new ComboBoxCellEditorLog(new CvtComboBoxStatic(model));
		// The combo is not free-text: only entries from the model can be chosen.
		editor.setEditable(false);
		return editor;
	}



	/**
	 * Create a combo box from a {@link LogComboModelEditable}.
	 */
	public static TableCellEditor createLogComboEditor(DataManager dataManager, int... types) {
		LogComboModelEditable model = new LogComboModelEditable(dataManager, types);
		return createLogComboEditor(model);
	}


	
	/**
	 * Create a combo box which contains enum values.
	 */
	public static TableCellEditor createEnumCombo(Object[] values) {
		JComboBoxForEnum cbo = new JComboBoxForEnum(values);
		ComboBoxCellEditor editor = new ComboBoxCellEditor(cbo);
		editor.setEditable(false);
		return editor;
	}
	
	
	/**
	 * Create a text editor with completion on expressions (constants only if <code>cst</code> is true).
	 */
	public static TableCellEditor createExprEditor(DataManager mng, boolean cst) {
		// The completion list is resolved on each call rather than at creation, so it follows the
		// current content of the data manager.
		CvtStringCellEditorWithCompletion editor = new CvtStringCellEditorWithCompletion() {
			@Override
			public Collection<Object> getCompletionList() {
				if (mng != null) {
					if (cst) {
						return mng.getCstCompletionList();
					} else {
						return mng.getCompletionList();
					}	
				}
				// With no data manager, no completion list is offered.
				return null;
			}

			@Override
			protected DataManager getDataManager() {
				return mng;
			}
		};
		return editor;
	}
	
	
	/**
	 * Generic method to change name of logical models.
	 */
	public static CmdLogModifier getNodeNameModificationCommand(Object item, Logical log) throws GrifException {
		// Only checked when assertions are enabled. Otherwise any object is accepted and its
		// toString() is used as the name.
		assert item instanceof String;
		String newName = item.toString();
		int type = log.getDataType();
		Document doc = log.getDoc();
		DataManager mng = doc.getLogicalManager();
		GRIFMessages msgs = new GRIFMessages();
		// The name is validated against the data type of the logical. Any verification messages go
		// into the thrown exception, and no command is created.
		if (!mng.verifyName(msgs, type, newName)) {
			throw new GrifException(msgs);
		}
		return new CmdLogModifierName(doc, newName, log);
	}
	
	
	/**
	 * Generic method to change global Id of logical models.
	 */
	public static CmdLogModifier getNodeIDModificationCommand(Object item, Logical log) throws GrifException {
		try {
			long ival = Long.parseLong(String.valueOf(item));
			// Zero and negative ids are rejected through the same NumberFormatException path as
			// unparsable text, so both give the same message.
			if (ival <= 0) {
				throw new NumberFormatException();
			}
			int type = log.getDataType();
			Document doc = log.getDoc();
	        DataManager mng = doc.getLogicalManager();
            // The id command receives every data type sharing the namespace, so uniqueness is
            // checked across all of them, not just this type.
            Set<Integer> namespace = mng.getDataTypesOfSameNamespace(type);
			return new CmdLogModifierID(log.getDoc(), ival, log, type, namespace);
		} catch (NumberFormatException e) {
			// A null item still produces the message, with an empty suffix instead of "null".
			throw new GrifException(new GRIFMessageLog(log, Loggeur.SEVERE, ResCvt.getString("VERIFY_GLOBAL_ID_ERROR") + " " + ((item != null) ? item.toString() : "")));
		}
	}
	
	
	/**
	 * Generic method to change if the name is autogenerated of logical models.
	 */
	public static CmdLogModifier getNodeAutoNameModificationCommand(Object item, Logical log) {
		boolean newAutoName = CvtBool.getBooleanValue(item);
		int type = log.getDataType();
		Document doc = log.getDoc();
        DataManager mng = doc.getLogicalManager();
        Set<Integer> namespace = mng.getDataTypesOfSameNamespace(type);
		// Same namespace lookup as the id command, but converted to an int array for this command.
		return new CmdLogModifierAutoname(log.getDoc(), newAutoName, log, type, CvtCollections.toIntTable(namespace));
	}


	/**
	 * Return the command associate with the modification of property <code>propName</code> of <code>log</code> to <code>item</code>.<br>
	 * <code>item</code> should be a string that contains a FL. 
	 */
	public static CmdLogModifier getFLCmdLogModifier(Logical log, String propName, String item) {
		// Null or empty text removes the format logical by setting the property to null, instead
		// of parsing an empty expression.
		if (item != null && !item.isEmpty()) {
			FormatLogicals newFL = new FormatLogicals(item);
			// The parent is set before the command is built so the new format logical is attached
			// to the edited logical.
			newFL.setParent(log);
			return new CmdLogModifierFormatLogical(log.getDoc(), log, propName, newFL);
		} else {
			return new CmdLogChgDataProperty(log.getDoc(), log, propName, null);
		}
	}


	/**
	 * Generic method to change description.<br>
	 */
	public static CmdLogModifier getDescModificationCommand(Object item, Logical log) {
		// A null item is stored as the text "null" because of String.valueOf.
		return new CmdLogChgDataProperty(log.getDoc(), log, "Desc", String.valueOf(item));
	}	
	
	
	/**
	 * Generic method to change property with a CvtFloat. Property value must be between <code>min</code> and <code>max</code> bounds.
	 */
	public static CmdLogModifier getFloatPropModificationCommand(String propKey, Object item, Logical log, double min, double max) throws GrifException {
		try {
			double value = Double.parseDouble(String.valueOf(item));
			// Both bounds are inclusive. For example, with min 0 and max 1, the value 1.0 is
			// accepted and 1.01 is rejected.
			if (value < min || value > max) {
				throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
			}
			return new CmdLogChgDataProperty(log.getDoc(), log, propKey, new CvtFloat(value));
		} catch (Exception e) {
			throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), e);
		}
	}	
	
}
