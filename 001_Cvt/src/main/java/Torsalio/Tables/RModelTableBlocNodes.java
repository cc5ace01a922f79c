/*
 * Failure-mode table of the network nodes, created with 30. Its columns are the parent's, then one
 * Behavior enumeration column. The basic delegate uses PAGE_ONLY, where the SIL failure-mode table
 * uses NO_PAGE.
 */
package Torsalio.Tables;

import Bool.Doc.ComputeBehavior;
import Bool.Tables.ModelTableForFailureMode;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogBasic;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.Delegates.ModelTableLogPropEnum;

/**
 * Table of the nodes of a Torsalio network.
 */
public class RModelTableBlocNodes extends ModelTableForFailureMode
{
    public RModelTableBlocNodes(Appl appl)
    {
        super(appl, 30);
    }

    @Override
    protected void addDelegates()
    {
        super.addDelegates();
        ModelTableLogPropEnum<ComputeBehavior> behavior = new ModelTableLogPropEnum<ComputeBehavior>(this, "DLG_BEHAVIOR", "Behavior",
            ComputeBehavior.class);
        // The link table sets the Behavior column up with the same two settings.
        behavior.setDefault(false);
        behavior.setBatchable(true);
        addDelegate(behavior);
    }

    @Override
    protected ModelTableLogDelegate createModelTableLogBasic()
    {
        return new ModelTableLogBasic(this, ModelTableLogBasic.PageColCfg.PAGE_ONLY);
    }
}
