/*
 * Failure-mode table of the network links, created with 31. Its columns are the parent's, then one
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
 * Table of the links of a Torsalio network.
 */
public class RModelTableBlocLinks extends ModelTableForFailureMode
{
    public RModelTableBlocLinks(Appl appl)
    {
        super(appl, 31);
    }

    @Override
    protected void addDelegates()
    {
        super.addDelegates();
        ModelTableLogPropEnum<ComputeBehavior> behavior = new ModelTableLogPropEnum<ComputeBehavior>(this, "DLG_BEHAVIOR", "Behavior",
            ComputeBehavior.class);
        // The node table sets the Behavior column up with the same two settings.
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
