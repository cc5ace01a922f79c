/*
 * Table model of the sequences, whose columns come from delegates: a basic set, a state character
 * choice taken from StateCharacter, a script column and attribute values. Each cell write is
 * followed by a refresh of the event tree view for that row's logical and that column's property.
 */
package ETree.Tables;

import Bool.Tables.Delegates.ModelTableScriptDelegate;
import Bool.Tables.ModelTableWithScriptItemResultProvider;

import Cvt.Appl;
import Cvt.Att.Tables.ModelTableAttValuesDelegate;
import Cvt.TableLog.Delegates.ModelTableLogBasic;
import Cvt.TableLog.Delegates.ModelTableLogPropEnum;
import Cvt.TableLog.ModelTableLogWithDelegates;

import ETree.Doc.StateCharacter;
import ETree.Tables.Delegates.EModelTableLogWithDelegates;

/** Modèle de la table des séquences.
 */
public class EModelTableSequence extends ModelTableLogWithDelegates implements ModelTableWithScriptItemResultProvider, EModelTableLogWithDelegates {
    public EModelTableSequence(Appl appl) {
        super(appl, 43);
    }

    @Override
    protected void addDelegates() {
        addDelegate(new ModelTableLogBasic(this, ModelTableLogBasic.PageColCfg.NO_PAGE));
        addDelegate(new ModelTableLogPropEnum(this, "DLG_STATE_CHAR", "Character", StateCharacter.class));
        // Only this delegate is registered under a name, "ScriptTableModel", so it can be looked
        // up by that key.
        addDelegate("ScriptTableModel", new ModelTableScriptDelegate(this, createUFIAvgScript()));
        addDelegate(new ModelTableAttValuesDelegate(this));
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        super.setValueAt(aValue, rowIndex, columnIndex);
        // The refresh comes after the super call, so the view shows the value just stored.
        updateETreeView(getDoc(), getLogical(rowIndex), getProperty(columnIndex));
    }
}
