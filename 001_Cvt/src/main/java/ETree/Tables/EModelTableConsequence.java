/*
 * Table model for consequences that builds its columns from delegates in a fixed order. The order
 * is basic information without a page column, a script column built on the UFI average script and
 * registered as "ScriptTableModel", a batch-editable observed flag, colour, then custom attribute
 * values.
 */
package ETree.Tables;

import Bool.Tables.Delegates.ModelTableScriptDelegate;
import Bool.Tables.ModelTableWithScriptItemResultProvider;

import Cvt.Appl;
import Cvt.Att.Tables.ModelTableAttValuesDelegate;
import Cvt.TableLog.Delegates.ModelTableLogBasic;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtBool;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtColor;
import Cvt.TableLog.ModelTableLogWithDelegates;

/** Modèle table de conséquence.
 */
public class EModelTableConsequence extends ModelTableLogWithDelegates implements ModelTableWithScriptItemResultProvider {
    public EModelTableConsequence(Appl appl) {
        super(appl, 44);
    }

    @Override
    protected void addDelegates() {
        addDelegate(new ModelTableLogBasic(this, ModelTableLogBasic.PageColCfg.NO_PAGE));
        addDelegate("ScriptTableModel", new ModelTableScriptDelegate(this, createUFIAvgScript()));

        // The observed flag is the only column made batch-editable here.
        ModelTableLogPropCvtBool observedCol = new ModelTableLogPropCvtBool(this, "GLOBAL_OBSERVED", "Observed");
        observedCol.setBatchable(true);
        addDelegate(observedCol);
        addDelegate(new ModelTableLogPropCvtColor(this, "GLOBAL_COLOR", "Color"));
        addDelegate(new ModelTableAttValuesDelegate(this));
    }
}
