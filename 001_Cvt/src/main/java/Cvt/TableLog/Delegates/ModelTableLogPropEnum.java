/*
 * Column whose cells hold values of a given type T, edited through a combo box of a fixed item
 * list. The column class reported to the table is the class supplied at construction. Each edit
 * becomes a CmdLogChgDataProperty that stores the chosen item as is under the property key.
 */
package Cvt.TableLog.Delegates;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogUtils;

import Util.Exception.GrifException;

import javax.swing.table.TableCellEditor;

public class ModelTableLogPropEnum<T> extends ModelTableLogProp {
	private Class<T> _clazz;
	private T[] _items;
	
	public ModelTableLogPropEnum(ModelTableLogAbstract baseTableModel, String columnKeyName, String logPropKey, Class<T> clazz) {
		// getEnumConstants gives every constant of an enum class in declaration order; for a class
		// that is not an enum it gives null, which then becomes the item list.
		this(baseTableModel, columnKeyName, logPropKey, clazz, clazz.getEnumConstants());
	}
	
	@SafeVarargs
	public ModelTableLogPropEnum(ModelTableLogAbstract baseTableModel, String columnKeyName, String logPropKey, Class<T> clazz, T... items) {
		super(baseTableModel, columnKeyName, logPropKey);
		_clazz = clazz;
		_items = items;
	}
	
	@Override
	public Class<T> getColumnClass(int column) {
		return _clazz;
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {
		return new CmdLogChgDataProperty(getDoc(), log, _logPropKey, item);
	}

	@Override
	public TableCellEditor getColumnCellEditor(int i) {
		// A new combo editor is made from _items on each call, so the choices are always the ones
		// fixed at construction.
		return ModelTableLogUtils.createEnumCombo(_items);
	}

}
