/*
 * Event table model built on the failure-mode model with id 10. It adds event type, initiator,
 * target value and allocation value columns, plus a batch-editable Behavior column over
 * ComputeBehavior, after the inherited delegates. It swaps the basic delegate for the tree
 * TModelTableBasic.
 */
package Bool.Tables;

import Bool.Doc.ComputeBehavior;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.Delegates.ModelTableLogProp;
import Cvt.TableLog.Delegates.ModelTableLogPropEnum;

import Tree.Tables.ModelTableAllocValueDelegate;
import Tree.Tables.ModelTableEventTypeDelegate;
import Tree.Tables.ModelTableInitiatorDelegate;
import Tree.Tables.ModelTableTargetValueDelegate;
import Tree.Tables.TModelTableBasic;

public class TModelTableEvent extends ModelTableForFailureMode {

    public TModelTableEvent(Appl appl) {
        super(appl, 10);
    }

    @Override
    protected void addDelegates() {
        // Inherited delegates are registered before the event-specific ones.
        super.addDelegates();
        addDelegate(new ModelTableEventTypeDelegate(this));
        addDelegate(new ModelTableInitiatorDelegate(this));
        addDelegate(new ModelTableTargetValueDelegate(this));
        addDelegate(new ModelTableAllocValueDelegate(this));
        // The Behavior property lists ComputeBehavior values, defaults to false and can be edited
        // on several rows at once.
        ModelTableLogProp behavior = new ModelTableLogPropEnum<>(this, "DLG_BEHAVIOR", "Behavior",
                ComputeBehavior.class).setDefault(false).setBatchable(true);
        addDelegate(behavior);
    }

    @Override
    protected ModelTableLogDelegate createModelTableLogBasic() {
        return new TModelTableBasic(this);
    }
}
