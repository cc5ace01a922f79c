package Cvt.TableLog.Delegates;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;

import Util.Bean.CvtColor;
import Util.Swing.Table.Editor.ColorTableCellEditor;

import javax.swing.table.TableCellEditor;

/**
 * Model pour le rendu pour des valeur de couleur
 */
public class ModelTableLogPropCvtColor extends ModelTableLogProp {

	/**
	 * @param baseTableModel
	 *            le model de base
	 * @param columnKeyName
	 *            la clef ressource de la colonne
	 * @param tipKeyName
	 *            la clef de la tip du header
	 * @param logPropKey
	 *            la clef de la propriété
	 */
	public ModelTableLogPropCvtColor(final ModelTableLogAbstract baseTableModel, final String columnKeyName, final String tipKeyName, final String logPropKey) {
		super(baseTableModel, columnKeyName, logPropKey);
		// Colour columns are never batch-modifiable, even when created with a tip key.
		setBatchable(false);
		setToolTipKey(tipKeyName);
	}

	public ModelTableLogPropCvtColor(final ModelTableLogAbstract baseTableModel, final String columnKeyName, final String logPropKey) {
		this(baseTableModel, columnKeyName, null, logPropKey);
	}

	@Override
	public Class getColumnClass(final int column) {
		return CvtColor.class;
	}

	@Override
	public TableCellEditor getColumnCellEditor(final int i) {
		// A new colour editor is returned for any column index.
		return new ColorTableCellEditor();
	}

	@Override
	public int getColPreferedSize(final int col) {
		return 40;
	}

	@Override
	public CmdLogModifier getModificationCommand(final Object item, final Logical log, final int c) {
		// Only a CvtColor or null is expected; the value is passed to the command as is, with no
		// wrapping.
		assert item == null || item instanceof CvtColor;
		return new CmdLogChgDataProperty(getDoc(), log, _logPropKey, item, true);
	}

}
