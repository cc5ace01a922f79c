/*
 * Defines a transition's "Affectations" column, edited in a QCodeEditor created for each request.
 * When a value changes, the commands that TableCellEditorHelper holds for the edited item are
 * fetched first. They are then attached as external commands to the assignment modifier built by
 * OModelTableBlocAbstract, so both run together.
 */
package Petro.Tables.Delegates;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogPropFL;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.TableCellEditorHelper;

import Petri12.QCodeEditor;

import Petro.Cmd.CmdLogModifierFLOParamCompiler;
import Petro.Tables.OModelTableBlocAbstract;

import javax.swing.table.TableCellEditor;

////////////////////////////////////////////////////////////////////////////////
// Définition d'une colonne "Affectations" d'une transition
//
public class OModelTableLogPropTrAffect extends ModelTableLogPropFL {

    public OModelTableLogPropTrAffect ( ModelTableLogAbstract baseTableModel, String columnKeyName, String logPropKey ) {
        super(baseTableModel, columnKeyName, logPropKey);
    }


    @Override
    public CmdLogModifier getModificationCommand(Object item, Logical tr, int col
    ) {
        // Gets the extra commands that the shared helper singleton associates with this edited
        // item.
        CmdArray cmds = TableCellEditorHelper.getInstance().getCommand(item);
        // The cast requires createAffectModifier to return a CmdLogModifierFLOParamCompiler;
        // MODE_NO_CHECK is passed so the property change is made without the usual check.
        CmdLogModifierFLOParamCompiler cmd = (CmdLogModifierFLOParamCompiler) OModelTableBlocAbstract.createAffectModifier(getDoc(), tr, item, _logPropKey, CmdLogChgPropertyEX.MODE_NO_CHECK);

        // Attaching the collected commands here keeps them inside the single command that is
        // returned.
        cmd.setExternalCommands(cmds);
        return cmd;
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Gestion de la CellEditor
    //
    @Override
    public TableCellEditor getColumnCellEditor(int col) {
        return new QCodeEditor(7, true, this);
    }

}
