package Markov.Tables;

import Cvt.Appl;
import Cvt.Att.Tables.ModelTableAttValuesDelegate;
import Cvt.Plugin.Table.PluginModelDelegateUtils;
import Cvt.TableLog.ModelTableCst;
import Cvt.TableLog.ModelTableLogDelegateInterface;

/**
 * Constants table: the base delegates, plus attribute values and any plugin-supplied columns.
 */
public class MModelTableCst extends ModelTableCst {

    public MModelTableCst(Appl appl) {
        super(appl);
    }

    @Override
    protected void addDelegates() {
        // Base delegates are added first, so their columns keep the leading indexes.
        super.addDelegates();
        addDelegate(new ModelTableAttValuesDelegate(this));
        PluginModelDelegateUtils.addPluginModels(this);
    }

    /**
     * only use NAME property as sorted column.
     *
     * @return sort column
     */
    @Override
    public int getDefaultColSorted() {
        // The delegate registered as "PropName" decides the column, so the name stays the default
        // sort even when plugins add columns.
        ModelTableLogDelegateInterface deleg = getDelegate("PropName");
        return getDelegateStartingIdx(deleg);
    }

    /**
     * unit is not a property of a cst.
     *
     * @return unit.
     */
    @Override
    public int getUnitIdx() {
        // -1 tells callers that no column holds a unit.
        return -1;
    }
}
