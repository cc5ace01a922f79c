/*
 * Gate table model with id 11 whose columns all come from delegates registered in addDelegates.
 * Unlike the event model it extends ModelTableLogWithDelegates directly, so the basic tree
 * delegate is added by hand first. It declares ModelTableWithScriptItemResultProvider, and its
 * script delegate is the only one registered under a name, "ScriptTableModel".
 */
package Bool.Tables;

import Bool.Doc.ComputeBehavior;
import Bool.Tables.Delegates.ModelTableScriptDelegate;

import Cvt.Appl;
import Cvt.Att.Tables.ModelTableAttValuesDelegate;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtBool;
import Cvt.TableLog.Delegates.ModelTableLogPropEnum;
import Cvt.TableLog.ModelTableLogWithDelegates;

import Tree.Tables.ModelTableAllocValueDelegate;
import Tree.Tables.ModelTableAtMostDelegate;
import Tree.Tables.ModelTableGateTypeDelegate;
import Tree.Tables.ModelTableInitiatorDelegate;
import Tree.Tables.ModelTableKoonDelegate;
import Tree.Tables.ModelTableTargetValueDelegate;
import Tree.Tables.TModelTableBasic;

public class TModelTableGate extends ModelTableLogWithDelegates implements ModelTableWithScriptItemResultProvider {

    public TModelTableGate(Appl appl) {
        super(appl, 11);
    }

    @Override
    protected void addDelegates() {
        // The basic delegate goes first and is followed by the Behavior enum, which defaults to
        // false and is batchable as in the event model.
        addDelegate(new TModelTableBasic(this));
        addDelegate(new ModelTableLogPropEnum<>(this, "DLG_BEHAVIOR", "Behavior", ComputeBehavior.class)
                .setDefault(false).setBatchable(true));
        addDelegate(new ModelTableGateTypeDelegate(this));
        addDelegate(new ModelTableKoonDelegate(this));
        addDelegate(new ModelTableAtMostDelegate(this));
        addDelegate(new ModelTableInitiatorDelegate(this));
        addDelegate(new ModelTableAttValuesDelegate(this));
        // The Observed, ObservedTimeSpent and ObservedCuts flags all default to false and can be
        // batch-edited.
        addDelegate(new ModelTableLogPropCvtBool(this, "GLOBAL_OBSERVED", "Observed").setDefault(false)
                .setBatchable(true));
        addDelegate(new ModelTableLogPropCvtBool(this, "DLG_EDIT_TIME_SPENT_COLUMN_TITLE", "ObservedTimeSpent")
                .setDefault(false).setBatchable(true));
        addDelegate(new ModelTableLogPropCvtBool(this, "DLG_EDIT_OBSERVED_CUTS_COLUMN_TITLE", "ObservedCuts")
                .setDefault(false).setBatchable(true));
        // The script delegate is the only one given a name, so it can be found by that key instead
        // of by position.
        addDelegate("ScriptTableModel", new ModelTableScriptDelegate(this));
        addDelegate(new ModelTableTargetValueDelegate(this));
        addDelegate(new ModelTableAllocValueDelegate(this));
        // Confidentiality defaults to false like the other flags but, unlike them, cannot be
        // batch-edited.
        addDelegate(new ModelTableLogPropCvtBool(this, "ACTION_CONFIDENTIALITY", "Confidentiality").setDefault(false)
                .setBatchable(false));
    }
}
