/*
 * Property column whose cells are typed as LogZoneGeo, keyed "@ZoneGeo" and hidden when disabled.
 * A logical combo editor supplies the choice, and a CmdSwitchLogSet applies it to the row's
 * Logicals property.
 */
package Petro.Tables.Delegates.RM;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogSet;
import Cvt.Logical.LogZoneGeo;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogProp;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogUtils;

import Petro.Cmd.CmdSwitchLogSet;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;

import javax.swing.table.TableCellEditor;

public class OModelTableLogPropZoneGeo extends ModelTableLogProp {

    public OModelTableLogPropZoneGeo(ModelTableLogAbstract baseTableModel, String columnKeyName) {
        super(baseTableModel, columnKeyName, "@ZoneGeo");
        setHideIfDesable(true);
    }

    @Override
    public Class getColumnClass(int column) {
        return LogZoneGeo.class;
    }

    @Override
    public CmdLogModifier getModificationCommand(Object value, Logical log, int c) throws GrifException, GrifRuntimeException {
        // The value is cast to LogSet, so any other non-null type throws ClassCastException here.
        return new CmdSwitchLogSet(getDoc(), log, "Logicals", LogZoneGeo.class, (LogSet) value);
    }

    @Override
    public TableCellEditor getColumnCellEditor(int column) {
        return ModelTableLogUtils.createLogComboEditor(_dataManager, 54, true);
    }

    @Override
    public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx) throws GrifException {
        // Looks the name up only among ZONEGEO data and returns whatever findByName gives, with no
        // check here for a missing name.
        return _dataManager.findByName(DataTypes.ZONEGEO, value);
    }

}
