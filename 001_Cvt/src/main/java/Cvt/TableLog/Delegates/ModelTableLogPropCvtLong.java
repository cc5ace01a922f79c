/*
 * A one-column model for a long-valued property of each row's Logical, selected by the property
 * key given at construction. It reads the raw property and writes by wrapping the edited item in a
 * CvtLong inside a data-property change command for the current document.
 */
package Cvt.TableLog.Delegates;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;

import Util.Bean.CvtLong;
import Util.Exception.GrifException;

public class ModelTableLogPropCvtLong extends ModelTableLogProp {

	public ModelTableLogPropCvtLong(final ModelTableLogAbstract baseTableModel, final String columnKeyName, final String logPropKey) {
		super(baseTableModel, columnKeyName, logPropKey);
	}

	@Override
	public Class getColumnClass(final int column) {
		return CvtLong.class;
	}

	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex) {
		final Logical log = getLogical(rowIndex);
		return log.getProperty(_logPropKey);
	}

	@Override
	public CmdLogModifier getModificationCommand(final Object item, final Logical log, final int c) throws GrifException {
		// The edited item is converted through the CvtLong constructor before the command is
		// built.
		return new CmdLogChgDataProperty(getDoc(), log, _logPropKey, new CvtLong(item));
	}
}
