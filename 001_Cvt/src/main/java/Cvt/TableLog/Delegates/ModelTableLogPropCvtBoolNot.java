package Cvt.TableLog.Delegates;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;

import Util.Bean.CvtBool;

/**
 * Model pour les valeurs Booléen négatif
 */
public class ModelTableLogPropCvtBoolNot extends ModelTableLogProp {

	/**
	 * @param baseTableModel
	 *            le model de base
	 * @param columnKeyName
	 *            la clef ressource de la colonne
	 * @param logPropKey
	 *            la clef de la propriété
	 */
	public ModelTableLogPropCvtBoolNot(final ModelTableLogAbstract baseTableModel, final String columnKeyName, final String logPropKey) {
		super(baseTableModel, columnKeyName, logPropKey);
	}

	@Override
	public Class getColumnClass(final int column) {
		return Boolean.class;
	}

	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex) {
		final Logical log = getLogical(rowIndex);
		// The displayed value is the negation of the stored one: a stored true shows as unchecked.
		return !log.getBoolProperty(_logPropKey);
	}

	@Override
	public CmdLogModifier getModificationCommand(final Object item, final Logical log, final int c) {
		final CvtBool value = new CvtBool(item);
		// The edit is negated back before storing, so checking the box stores false.
		return new CmdLogChgDataProperty(getDoc(), log, _logPropKey, new CvtBool(!value.Bool()));
	}
}
