/*
 * Defines a "GLOBAL_TYPE" column that shows and changes the type of a rotating machine. Each row
 * is read as an OLogRotatingMachine, and its getComponentSubType is the displayed value. Edits
 * come from an IconTypeCellEditor and are applied through OCmdChgIconOfRotatingMachine. Rows
 * holding any other logical fail the cast.
 */
package Petro.Tables.Delegates.RM;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogProp;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.ModelTableLogAbstract;

import Petro.Cmd.OCmdChgIconOfRotatingMachine;
import Petro.Doc.BlocTypeWithIcon;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Tables.Editors.IconTypeCellEditor;

import Util.Exception.GrifException;

import javax.swing.table.TableCellEditor;

public class OModelTableLogPropBlocTypeIcon extends ModelTableLogProp {

    public OModelTableLogPropBlocTypeIcon(final ModelTableLogAbstract baseTableModel) {
        super(baseTableModel, "GLOBAL_TYPE", "Type" );
    }

    @Override
    public Class getColumnClass(int col) {
        return BlocTypeWithIcon.class;
    }

    @Override
    public CmdLogModifier getModificationCommand(Object item, Logical log, int col) {
        // The editor's item must be a BlocTypeWithIcon, and the row logical must be a rotating
        // machine, or the casts throw.
        return new OCmdChgIconOfRotatingMachine( getDoc(), (OLogRotatingMachine) log, (BlocTypeWithIcon) item);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        final OLogRotatingMachine log = (OLogRotatingMachine)getLogical(rowIndex);
        return log.getComponentSubType();
    }


    @Override
    public TableCellEditor getColumnCellEditor(int col) {
        // The editor is given the base model's data type when that model is a ModelTableLog,
        // otherwise -1.
        int dataType = (getBaseModel() instanceof ModelTableLog) ? ((ModelTableLog)getBaseModel()).getType():-1;
        return new IconTypeCellEditor( this, dataType);
    }


    @Override
    public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx) throws GrifException {
        // Enum.valueOf throws IllegalArgumentException for an unknown name and
        // NullPointerException for null; the result is an EngineType constant.
        return OLogRotatingMachine.EngineType.valueOf(value);
    }

}
