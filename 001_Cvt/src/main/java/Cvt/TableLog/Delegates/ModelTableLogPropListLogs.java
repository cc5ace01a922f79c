/*
 * Abstract list column that holds the logicals stored in a format-logicals property; subclasses
 * supply the editor. An edit replaces the property through CmdLogModifierFormatLogical. Pasted
 * text is parsed back into logicals of the one data type given at construction.
 */
package Cvt.TableLog.Delegates;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableCellEditor;

public abstract class ModelTableLogPropListLogs extends ModelTableLogPropList {

	/**
	 * Data type searched when names from pasted text are resolved into logicals.
	 */
	private final int _dataType;
	
	public ModelTableLogPropListLogs(ModelTableLogAbstract baseTableModel, String columnKeyName, String logPropKey, int type) {
		super(baseTableModel, columnKeyName, logPropKey);
		_dataType = type;
		setHideIfDesable(true);
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Logical log = getLogical(rowIndex);
		// The cell value is the logical list taken straight from the property's format-logicals.
		return log.getFLProperty(_logPropKey).getLogicals();
	}

	@Override
	public CmdLogModifier getModificationCommand(Object value, Logical log, int c) throws GrifException, GrifRuntimeException {
		List<Logical> logs = (List) value;
		// remove changes the passed list itself and drops only the first occurrence of log; a null
		// list goes to the command unchanged.
		if (logs != null)
			logs.remove(log); ///pour eviter les referances circulaires
		
		return new CmdLogModifierFormatLogical(getDoc(), log, _logPropKey, logs);
	}

	@Override
	public abstract TableCellEditor getColumnCellEditor(int i);

	@Override
	public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx) throws GrifException {
		// Null or empty text means no list at all rather than an empty list.
		if(value == null || value.isEmpty())
			return null;
		
		List<Logical> lst = new ArrayList<>();
		// Expects the bracketed, comma-space form of List.toString; for example "[A, B]" gives the
		// names A and B. The first and last characters are cut without checking that they are
		// brackets.
		String []strs = value.substring(1, value.length() - 1).split(", ");
		for (String s : strs) {
			// Names are looked up among logicals of _dataType, and names with no match are
			// skipped; "[A, X]" with no logical named X gives a one-element list.
			Logical log = _dataManager.findByName(_dataType, s);
			if(log != null)
				lst.add(log);
		}
		return lst;
	}
}
