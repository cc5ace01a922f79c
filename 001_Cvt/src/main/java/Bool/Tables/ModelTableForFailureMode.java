/*
 * Assembles the delegate-based table used for failure modes, in which each delegate contributes
 * its own columns. addDelegates registers the delegates once, in a fixed sequence. Subclasses
 * supply the basic columns through createModelTableLogBasic. They can also switch off the script
 * and law-parameter delegates by overriding withScripts and withParamsDetails, or replace the
 * observed columns through addObservableDelegates.
 */
package Bool.Tables;

import Bool.BoolMultiAppl;
import Bool.Law.ParameterMathTypeArl;
import Bool.Tables.Delegates.ModelTableBoolLawParamDelegate;
import Bool.Tables.Delegates.ModelTableLogBoolRef;
import Bool.Tables.Delegates.ModelTableLogLawDelegate;
import Bool.Tables.Delegates.ModelTableScriptDelegate;

import Cvt.Appl;
import Cvt.Att.Tables.ModelTableAttValuesDelegate;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtBool;
import Cvt.TableLog.ModelTableLogWithDelegates;

public abstract class ModelTableForFailureMode extends ModelTableLogWithDelegates implements ModelTableWithScriptItemResultProvider {

    protected ModelTableForFailureMode(Appl appl, int type) {
        super(appl, type);
    }

    @Override
    protected void addDelegates() {
        addDelegate("BasicTableModel", createModelTableLogBasic());
        addDelegate("LawTableModel", new ModelTableLogLawDelegate(this, true));
        // The boolean reference columns exist only when the application is a BoolMultiAppl.
        if (_appl instanceof BoolMultiAppl) {
            addDelegate("BoolRef", new ModelTableLogBoolRef(this));
        }
        addObservableDelegates();
        if (withScripts()) {
            // Registered under the key that getTableModelWithScripts in the provider interface
            // looks up.
            addDelegate("ScriptTableModel", new ModelTableScriptDelegate(this));
        }
        if (withParamsDetails()) {
            // The law parameter detail columns are limited to the lambda and period parameters.
            addDelegate("LawParamTableModel", new ModelTableBoolLawParamDelegate(this, "Law", ParameterMathTypeArl.LAMBDA, ParameterMathTypeArl.PERIOD));
        }
        addDelegate(new ModelTableAttValuesDelegate(this));
    }
    
    protected boolean withScripts() {
        return true;
    }
    
    protected boolean withParamsDetails() {
        return true;
    }

    protected abstract ModelTableLogDelegate createModelTableLogBasic() ;
    
    protected void addObservableDelegates() {
        // Two boolean properties, Observed and ObservedTimeSpent, both false by default and marked
        // batchable.
        addDelegate(new ModelTableLogPropCvtBool(this, "GLOBAL_OBSERVED", "Observed")
                .setDefault(false).setBatchable(true));
        addDelegate(new ModelTableLogPropCvtBool(this, "DLG_EDIT_TIME_SPENT_COLUMN_TITLE", "ObservedTimeSpent")
                .setDefault(false).setBatchable(true));
    }

}
