package Cvt.TableLog.Delegates;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;

import Util.Bean.CvtFloat;

/**
 * Model pour les valeur numérique
 */
public class ModelTableLogPropCvtFloat extends ModelTableLogProp {

	/**
	 * @param baseTableModel
	 *            le model de base
	 * @param columnKeyName
	 *            la clef ressource de la colonne
	 * @param logPropKey
	 *            la clef de la propriété
	 */
	public ModelTableLogPropCvtFloat(final ModelTableLogAbstract baseTableModel, final String columnKeyName, final String logPropKey) {
		super(baseTableModel, columnKeyName, logPropKey);
	}

	@Override
	public Class getColumnClass(final int column) {
		// Values are read with getProperty directly, bypassing the true-property lookup of the
		// superclass.
		return CvtFloat.class;
	}

	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex) {
		final Logical log = getLogical(rowIndex);
		return log.getProperty(_logPropKey);
	}

	@Override
	public CmdLogModifier getModificationCommand(final Object item, final Logical log, final int c) {
		// The edited value is wrapped in a CvtFloat before being stored, whatever its incoming
		// type.
		return new CmdLogChgDataProperty(getDoc(), log, _logPropKey, new CvtFloat(item));
	}
}
