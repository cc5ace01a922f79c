/*
 * Column delegate for a string-valued logical property chosen by logPropKey. Each edit becomes a
 * CmdLogChgDataProperty that sets that property to the edited item's text.
 */
package Cvt.TableLog.Delegates;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;

/**
 * Colonne String.
 * Modifies the log property with the String value of the edited item.
 */
public class ModelTableLogPropString extends ModelTableLogProp {

	public ModelTableLogPropString(ModelTableLogAbstract baseTableModel, String columnKeyName, String logPropKey) {
		super(baseTableModel, columnKeyName, logPropKey);

	}

	@Override
	public Class getColumnClass(int column) {
		return String.class;
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException, GrifRuntimeException {
		// String.valueOf turns a null item into the text "null" instead of failing, and turns any
		// other object into its toString form.
		return new CmdLogChgDataProperty(getDoc(), log, _logPropKey, String.valueOf(item));
	}

}
