/*
 * Edits a condition-set property of each row's logical, named by the property key, using a
 * dedicated renderer and an editor chosen by the utility flag. Typed text becomes an OConditionSet
 * through OConditionSet.convertStringToCondition, which receives the row's logical, the current
 * cell value and the same flag. Committed changes go through a command built by
 * OModelTableBlocAbstract, and disabled cells are hidden. The flag is read each time an editor is
 * requested or text is converted, so setIsUtility, which returns this for chaining, must be called
 * before editing starts.
 */
package Petro.Tables.Delegates;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogProp;
import Cvt.TableLog.ModelTableLogAbstract;

import Petro.Doc.LogProp.OConditionSet;
import Petro.Tables.Editors.ConditionProcessTableCellEditor;
import Petro.Tables.Editors.ConditionUtilityTableCellEditor;
import Petro.Tables.OModelTableBlocAbstract;
import Petro.Tables.Renderers.OConditionSetTableCellRenderer;

import Util.Exception.GrifException;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Un modèle de la table des conditions
 */
public class OModelTableLogPropCondition extends ModelTableLogProp {
    /**
     * False by default, so the process editor and process conversion are used until
     * setIsUtility(true) is called.
     */
    private boolean _isUtility = false;

    public OModelTableLogPropCondition(ModelTableLogAbstract baseTableModel, String columnKeyName, String logPropKey) {
        super(baseTableModel, columnKeyName, logPropKey);
        // Disabled condition cells are hidden instead of shown greyed.
        setHideIfDesable(true);
    }

    @Override
    public Class getColumnClass(int column) {
        // Every column reports OConditionSet, whatever its index.
        return OConditionSet.class;
    }

    @Override
    public CmdLogModifier getModificationCommand(Object item, Logical log, int column) {
        return OModelTableBlocAbstract.createConditionModifier(getDoc(), log, item, _logPropKey);
    }

    @Override
    public TableCellRenderer getColumnCellRenderer(int column) {
        return new OConditionSetTableCellRenderer();
    }

    @Override
    public TableCellEditor getColumnCellEditor(int column) {
        // A new editor is built on each call; the flag picks the utility editor, otherwise the
        // process editor is used with false as its second argument.
        return _isUtility
               ? new ConditionUtilityTableCellEditor(this)
               : new ConditionProcessTableCellEditor(this, false);
    }

    @Override
    public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx) throws GrifException {

        // Conversion receives the row's logical and the current cell value along with the text,
        // using the same utility flag as the editor.
        return OConditionSet.convertStringToCondition(value,
                getLogical(modelRowIdx),
                getValueAt(modelRowIdx, modelColIdx),
                _isUtility);

    }

    /**
     * Définit si la condition porte sur les utilités.
     *
     * @param isUtility {@code true} pour éditer une condition sur les utilités.
     * @return le modele courant afin de pouvoir mettre à jour les colonnes dans la foulée
     */
    public OModelTableLogPropCondition setIsUtility(boolean isUtility) {
        _isUtility = isUtility;
        return this;
    }
}
