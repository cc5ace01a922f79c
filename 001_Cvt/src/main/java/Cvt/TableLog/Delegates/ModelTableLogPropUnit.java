/*
 * Column for a logical's "Unit" property, edited through a combo of time or rate units and applied
 * with a CmdLogModifierUnit. A cell is not editable when a plugin locks the "Dimension" of a
 * WithPluginDefine logical. For a BoolLogCst it is not editable while "UncertActivate" is true.
 */
package Cvt.TableLog.Delegates;

import Bool.Doc.BoolLogCst;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.Plugin.Plugins.WithPluginDefine;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogUtils;

import Util.Math.CvtUnit;
import Util.Math.CvtUnitUtils;

import javax.swing.table.TableCellEditor;

/**
 * Colonne Unit.
 * It's a CvtUnit implementing the specific editor.
 *
 */
public class ModelTableLogPropUnit extends ModelTableLogProp {

	/**
	 * Constructeur.
	 *
	 * @param baseTableModel Delegateur portant le table model de base.
	 */
	public ModelTableLogPropUnit(ModelTableLogAbstract baseTableModel) {
		super(baseTableModel, "GLOBAL_UNIT", "Unit");
		setBatchable(false);
	}

	@Override
	public Class getColumnClass(int column) {
		return CvtUnit.class;
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c) {
		// The item is cast to CvtUnit, so the editor must supply a CvtUnit; any other type throws
		// ClassCastException.
		return new CmdLogModifierUnit(getDoc(), log, (CvtUnit) item);
	}

	/**
	 * Retourne le editeur de cellules de la colonne.
	 */
	@Override
	public TableCellEditor getColumnCellEditor(int i) {
		// A new combo editor is built on each call.
		return ModelTableLogUtils.createEnumCombo(CvtUnitUtils.getTimeOrRateUnits());
	}

	@Override
	public boolean isCellEditable(int r, int c) {
		final Logical log = getLogical(r);
		// The plugin lock is tested before the BoolLogCst case, so a logical of both types is
		// decided by the lock alone.
		if (log instanceof WithPluginDefine) {
			return !((WithPluginDefine) log).isLockedByPlugin("Dimension");
		}
		else if (log instanceof BoolLogCst) {
			return !log.getBoolProperty("UncertActivate");
		}
		else
		return super.isCellEditable(r, c);
	}
}
