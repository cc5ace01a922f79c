package Bool.Tables;

import Bool.Computation.BDDComputeTypes;

import Cvt.Script.ScriptItemResult;
import Cvt.TableLog.ModelTableWithDelegatesInterface;
import Cvt.Util.Swing.table.ModelTableDelegateInterface;

import java.awt.IllegalComponentStateException;

public interface ModelTableWithScriptItemResultProvider extends ModelTableWithDelegatesInterface {

    /**
     * Gets the model table delegate for Scripts values.
     * @return the delegate or null if the delegate doesn't exist.
     */
    default ModelTableWithScriptItemResult getTableModelWithScripts() {
        // Returns null when no script delegate is registered, for example when withScripts is
        // false.
        ModelTableDelegateInterface deleg = getDelegate("ScriptTableModel");
        if (deleg != null && !(deleg instanceof ModelTableWithScriptItemResult)) {
            // A delegate under this name with the wrong type is treated as an invalid state, not
            // as missing.
            throw new IllegalComponentStateException();
        }
        return (ModelTableWithScriptItemResult) deleg;
    }

    /**
     * Creates the UFI computation
     *
     * @return a UFI average script
     */
    default ScriptItemResult createUFIAvgScript() {
        // Both scripts are built the same way except for the compute type, UFI here and PR below.
        return new ScriptItemResult(null,
                new Object[]{100, BDDComputeTypes.UFI, null}, "value", "avg", null);
    }

    /**
     * Creates the Pr computation
     *
     * @return a Pr average script
     */
    default ScriptItemResult createPrAvgScript() {
        return new ScriptItemResult(null,
                new Object[]{100, BDDComputeTypes.PR, null}, "value", "avg", null);
    }

}
