package Cvt.TableLog.Delegates;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;

import Util.Bean.CvtBool;

/**
 * Model pour les valeur Bool
 */
public class ModelTableLogPropCvtBool extends ModelTableLogProp {

	/**
	 * @param baseTableModel
	 *            le model de base
	 * @param columnKeyName
	 *            la clef ressource de la colonne
	 * @param logPropKey
	 *            la clef de la propriété
	 */
	public ModelTableLogPropCvtBool(final ModelTableLogAbstract baseTableModel, final String columnKeyName, final String logPropKey) {
		super(baseTableModel, columnKeyName, logPropKey);
	}

	/**
	 * @param baseTableModel
	 *            le model de base
	 * @param columnKeyName
	 *            la clef ressource de la colonne
	 * @param columnTipKey
	 *            la clef du tip du headher
	 * @param logPropKey
	 *            la clef de la propriété
	 */
	public ModelTableLogPropCvtBool(final ModelTableLogAbstract baseTableModel, final String columnKeyName, final String columnTipKey, final String logPropKey) {
		super(baseTableModel, columnKeyName, logPropKey);
		setToolTipKey(columnTipKey);
	}

	/**
	 * The column type is fixed to Boolean whatever the definition, so the table shows a check box.
	 */
	@Override
	public Class getColumnClass(final int column) {
		return Boolean.class;
	}

	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex) {
		final Logical log = getLogical(rowIndex);
		// The value is read through getBoolProperty, so rows with a true property do not get the
		// override of the superclass.
		return log.getBoolProperty(_logPropKey);
	}

	@Override
	public CmdLogModifier getModificationCommand(final Object item, final Logical log, final int c) {
		// The edited value is wrapped in a CvtBool before being stored as the property.
		return new CmdLogChgDataProperty(getDoc(), log, _logPropKey, new CvtBool(item));
	}

}
