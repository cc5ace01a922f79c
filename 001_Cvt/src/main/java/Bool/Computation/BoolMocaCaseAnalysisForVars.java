/*
 * Adds DAG handling to the variable-based Moca case analysis by passing every DAG and
 * generation-file call to a delegate created on first use. The constructor registers the Boolean
 * model options in the inherited parameters. Copy clones the source's delegate, when it has one,
 * and binds the clone back to the new owner. The short-name type methods return fixed answers for
 * any input.
 */
package Bool.Computation;

import Bool.BoolModelOptions;

import Computation.Case.CaseAnalysis;

import Moca.Computation.MocaCaseAnalysisForVars;

import java.io.File;
import java.io.IOException;

/**
 * A Case analysis for the Moca
 * 
 */
public class BoolMocaCaseAnalysisForVars extends MocaCaseAnalysisForVars implements CaseAnalysisWithDags {
    /**
     * Default Constructor
     */
    public BoolMocaCaseAnalysisForVars() {
        // Add all Options for Boolean Model
        BoolModelOptions.addOptions(null, _params);
    }

    @Override
    public BoolMocaCaseAnalysisForVars clone() {
        // A fresh instance already holds the Boolean options; copy then overwrites its state from
        // this one.
        BoolMocaCaseAnalysisForVars clone = new BoolMocaCaseAnalysisForVars();
        clone.copy(this);
        return clone;
    }

    @Override
    public void copy(CaseAnalysis src) {
        super.copy(src);
        BoolMocaCaseAnalysisForVars Src = (BoolMocaCaseAnalysisForVars) src;
        // The delegate is cloned rather than shared and then pointed at this case, so each copy
        // reads its own case. A source with no delegate leaves the new one to be created lazily.
        if (Src._caWithDags != null) {
            _caWithDags = Src._caWithDags.clone();
            ((CaseAnalysisWithDagsBool) _caWithDags).setCaseAnalysisWithDags(this);
        }
    }

    /**
     * Null until first needed; it is also replaced by copy.
     */
    private CaseAnalysisWithDags _caWithDags = null;

    /**
     * Accessor for the case analysis that handles the Dags
     */
    public CaseAnalysisWithDags getCaWithDagDelegate() {
        // Created bound to this case on first access, so the file and CRC calls below always go
        // through a non-null delegate.
        if (_caWithDags == null) {
            _caWithDags = new CaseAnalysisWithDagsBoolMoca(this);
        }
        return _caWithDags;
    }

    @Override
    public void mergeDagPartsToFullDag() throws IOException {
        getCaWithDagDelegate().mergeDagPartsToFullDag();
    }

    @Override
    public void mergeDagParts(Appendable wr) throws IOException {
        getCaWithDagDelegate().mergeDagParts(wr);
    }

    @Override
    public File getFileOfGenModeFormula() throws IOException {
        return getCaWithDagDelegate().getFileOfGenModeFormula();
    }

    @Override
    public File getFileOfGenModeFormula(long typeOfgeneration) throws IOException {
        return getCaWithDagDelegate().getFileOfGenModeFormula(typeOfgeneration);
    }

    @Override
    public File getFileOfGenModeLawsAndParams() throws IOException {
        return getCaWithDagDelegate().getFileOfGenModeLawsAndParams();
    }

    @Override
    public File getFileOfGenModeLawsAndParams(long typeOfgeneration) throws IOException {
        return getCaWithDagDelegate().getFileOfGenModeLawsAndParams(typeOfgeneration);
    }

    @Override
    public File getFileOfGenModeFull() throws IOException {
        return getCaWithDagDelegate().getFileOfGenModeFull();
    }

    @Override
    public File getFileOfGenModeFull(long typeOfgeneration) throws IOException {
        return getCaWithDagDelegate().getFileOfGenModeFull(typeOfgeneration);
    }

    @Override
    public String getFileCRC(File file) {
        return getCaWithDagDelegate().getFileCRC(file);
    }

    @Override
    public void setFileCRC(File file, String crc) {
        getCaWithDagDelegate().setFileCRC(file, crc);
    }

    @Override
    public boolean isComputedWithCachedBDD() {
        return getCaWithDagDelegate().isComputedWithCachedBDD();
    }

    @Override
    public void setComputedWithCachedBDD(boolean computedWithCachedBDD) {
        getCaWithDagDelegate().setComputedWithCachedBDD(computedWithCachedBDD);
    }

    /**
     * Returns 100 for any short name.
     */
    @Override
    public int getShortNametype(String shortName) {
        return 100;
    }

    @Override
    public String getTypeShortName(int type) {
        // Returns "nodes" for any type code.
        return "nodes";
    }
}
