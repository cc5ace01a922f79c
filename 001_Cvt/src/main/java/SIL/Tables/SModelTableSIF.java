/*
 * SIF table, created with 501. It has no column groups: its four delegates are added directly, so
 * the columns run name, description, parts (property "sons") and attribute values, in that order.
 */
package SIL.Tables;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogPropDesc;
import Cvt.TableLog.Delegates.ModelTableLogPropFL;
import Cvt.TableLog.Delegates.ModelTableLogPropName;
import Cvt.TableLog.ModelTableLogWithDelegates;

/**
 * Table of the safety instrumented functions: name, description, parts and attributes.
 */
public class SModelTableSIF extends ModelTableLogWithDelegates
{
    public SModelTableSIF(Appl appl)
    {
        super(appl, 501);
    }

    @Override
    protected void addDelegates()
    {
        addDelegate(new ModelTableLogPropName(this));
        addDelegate(new ModelTableLogPropDesc(this));
        addDelegate(new ModelTableLogPropFL(this, "GLOBAL_PARTS", "sons"));
        addDelegate(new SModelTableAttValuesBDD(this));
    }
}
