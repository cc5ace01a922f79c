package SIL.Tables;

import Bool.Doc.ComputeBehavior;
import Bool.Doc.FailureModeType;
import Bool.Tables.ModelTableForFailureMode;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogBasic;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.Delegates.ModelTableLogPropEnum;

/**
 * Table of the failure modes of the SIL components. They are generated from their components, so
 * their type and behavior are only shown.
 */
public class SModelTableFailureModeWithDelegate extends ModelTableForFailureMode
{
    public SModelTableFailureModeWithDelegate(Appl appl)
    {
        super(appl, 53);
    }

    @Override
    protected void addDelegates()
    {
        super.addDelegates();
        // These are added after the parent's delegates, so their columns come last.
        addDelegate(new ModelTableLogPropEnum<FailureModeType>(this, "GLOBAL_TYPE", "FMType", FailureModeType.class));
        addDelegate(new ModelTableLogPropEnum<ComputeBehavior>(this, "DLG_BEHAVIOR", "Behavior", ComputeBehavior.class));
    }

    @Override
    protected ModelTableLogDelegate createModelTableLogBasic()
    {
        // NO_PAGE here, where the link table uses PAGE_ONLY.
        return new ModelTableLogBasic(this, ModelTableLogBasic.PageColCfg.NO_PAGE);
    }
}
