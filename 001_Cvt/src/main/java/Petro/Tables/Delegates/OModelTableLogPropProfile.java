/*
 * Defines a table column for a logical's profile property, whose values are OTabProfile objects
 * edited with a ProfileTableCellEditor. Changes are built by the shared
 * OModelTableBlocAbstract.createProfileModifier helper, which receives this column's property key.
 * Text is turned back into a profile through OTabProfile.convertStringToOTabProfile.
 */
package Petro.Tables.Delegates;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogProp;
import Cvt.TableLog.ModelTableLogAbstract;

import Petro.Doc.LogProp.OTabProfile;
import Petro.Tables.Editors.ProfileTableCellEditor;
import Petro.Tables.OModelTableBlocAbstract;

import Util.Exception.GrifException;

import javax.swing.table.TableCellEditor;

public class OModelTableLogPropProfile extends ModelTableLogProp {

    public OModelTableLogPropProfile (ModelTableLogAbstract baseTableModel, String columnKeyName, String logPropKey) {
        super(baseTableModel, columnKeyName, logPropKey );
        setHideIfDesable(true);
    }


    @Override
    public Class getColumnClass(int col) {
        return OTabProfile.class;
    }

    @Override
    public int getColPreferedSize(int col) {
        // The same preferred width of 80 is returned whatever the column index.
        return 80;
    }

    @Override
    public CmdLogModifier getModificationCommand(Object item, Logical log, int col) {
        // Passing _logPropKey makes the shared helper change exactly the property this column was
        // built for.
        return OModelTableBlocAbstract.createProfileModifier(getDoc(), log, item, _logPropKey);
    }


    @Override
    public TableCellEditor getColumnCellEditor(int col) {
        return new ProfileTableCellEditor(this);
    }

    @Override
    public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx) throws GrifException {
        return OTabProfile.convertStringToOTabProfile(value);
    }

}
