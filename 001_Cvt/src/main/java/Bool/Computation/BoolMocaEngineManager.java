/*
 * Creates empty Moca case analyses with the Boolean DAG support and prepares the compute helper
 * and options before generation.
 */
package Bool.Computation;

import Computation.Case.CaseAnalysis;
import Computation.EngineComputeHelper;

import Moca.Computation.MocaEngineManagerForVars;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;

/**
 * Class to manage Moca engine
 */
public class BoolMocaEngineManager extends MocaEngineManagerForVars {
    /**
     * The default constructor
     */
    public BoolMocaEngineManager() {
    }

    @Override
    public CaseAnalysis createEmptyCaseAnalysis(String type) {
        // Every type argument yields the same kind of case analysis, named "default-Moca".
        BoolMocaCaseAnalysisForVars ca = new BoolMocaCaseAnalysisForVars();
        ca.setName("default-Moca");

        return ca;
    }

    /**
     * The helper must be a BoolComputeHelper, or the cast throws. All DAG variable flags are first
     * set to 0, then the children of all targets are flagged with 4. After that, the system
     * computation mode is set to 0 and CCF transformation is enabled in the options.
     */
    @Override
    public void prepareGeneration(EngineComputeHelper helper, OptionsToolsInterface opts) throws GrifException {
        ((BoolComputeHelper) helper).flagAllDagVar(0L);
        ((BoolComputeHelper) helper).flagDAGChildren(4L, false, ComputationTarget.TARGET_ALL, opts);
        // Set the system computation mode and the CCF transformation
        opts.setProperty("Bool", "SysCompMode", 0L);
        opts.setProperty("Bool", "EvtCCFTransform", true);
    }
}
