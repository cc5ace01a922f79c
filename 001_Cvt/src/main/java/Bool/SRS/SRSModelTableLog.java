/*
 * Table model of the SRS items, whose columns come from a single basic delegate configured without
 * a page column.
 */
package Bool.SRS;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogBasic;
import Cvt.TableLog.ModelTableLogWithDelegates;

/**
 * Table of the safety requirements specifications.
 */
public class SRSModelTableLog extends ModelTableLogWithDelegates
{
    public SRSModelTableLog(Appl appl)
    {
        super(appl, 55);
    }

    @Override
    protected void addDelegates()
    {
        addDelegate(new ModelTableLogBasic(this, ModelTableLogBasic.PageColCfg.NO_PAGE));
    }
}
