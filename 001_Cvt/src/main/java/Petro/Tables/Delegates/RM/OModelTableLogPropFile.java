/*
 * Defines a "PetriFile" column whose value is a plain string data property, edited through a
 * PetriFileTableCellEditor. A change is issued as a CmdLogChgDataProperty, with an empty string
 * stored as null. A null value is rendered with the localized DLG_EDIT_PETRI_FILE_DEFAULT_MODEL
 * text rather than as an empty cell, so a cleared property still shows a label.
 */
package Petro.Tables.Delegates.RM;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogPropString;
import Cvt.TableLog.ModelTableLogAbstract;

import Petro.Res.ResPetro;
import Petro.Tables.PetriFileTableCellEditor;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Swing.Table.Renderer.CvtTableCellRendererDisableable;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

////////////////////////////////////////////////////////////////////////////////
// Définition d'une colonne "Fichier Petri"
//
public class OModelTableLogPropFile extends ModelTableLogPropString {

    public OModelTableLogPropFile (ModelTableLogAbstract baseTableModel, String logPropKey ) {
        super(baseTableModel, "DLG_EDIT_PETRI_FILE", logPropKey );
        setHideIfDesable(true);
    }

    @Override
    public CmdLogModifier getModificationCommand(Object newValue, Logical log, int col
    ) throws GrifException, GrifRuntimeException {
        // Only an exact "" is turned into null, which clears the property; there is no trimming
        // here, so whitespace is stored as typed.
        return new CmdLogChgDataProperty(getDoc(), log, "PetriFile", "".equals(newValue) ? null : newValue );
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Gestion de la CellEditor
    //
    @Override
    public TableCellEditor getColumnCellEditor(int col) {
        return new PetriFileTableCellEditor(this);
    }


    @Override
    public TableCellRenderer getColumnCellRenderer(int col) {
        return new CvtTableCellRendererDisableable() {
            @Override
            protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                // A null property shows the resource text instead of an empty cell; any other
                // value uses the normal renderer text.
                if ( value==null) return ResPetro.getString("DLG_EDIT_PETRI_FILE_DEFAULT_MODEL");
                return super.getText(table, value, isSelected, hasFocus, row, column);
            }
        };
    }

}
