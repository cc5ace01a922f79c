/*
 * Routes the display of case-analysis results. When the parameters carry the Moca SeqGenMode
 * property the superclass display is used; otherwise the synthesis command is run on the case.
 * showResult chooses between the destination case and the source case. displaySynthesisResults
 * first runs a loading box for an unloaded case, and falls back to the superclass when the case
 * has no result.
 */
package Petro.Computation.Ihm;

import Computation.Bank.BankTree;
import Computation.Case.CAParams;
import Computation.Case.CaseAnalysis;
import Computation.Ihm.CAResultBox;
import Computation.Ihm.LoadCasesBoxWaiting;

import Cvt.Document;

import Moca.Computation.DefaultMocaResultDisplayer;
import Moca.Computation.MocaCaseAnalysisForVars;

import Petro.Computation.OCmdShowSynthesisResults;

import Util.Action.Action;

import java.awt.Window;

public class OResultDisplayer extends DefaultMocaResultDisplayer{
    public OResultDisplayer(Document doc,
                            CaseAnalysis ca,
                            CaseAnalysis defaultDest) {
        super(doc, ca, defaultDest);
    }

    public OResultDisplayer() {
    }

    @Override
    public long showResult(Window parent, Action action) {
        // Either case is cast to MocaCaseAnalysisForVars, so this path needs Moca case analyses.
        MocaCaseAnalysisForVars ca = canDisplayCADestFromComputeManager(action) ?
                (MocaCaseAnalysisForVars) getCADest() :
                (MocaCaseAnalysisForVars) getCA();

        CAParams opts = ca.getParams();
        if (opts.isProperty("Moca", "SeqGenMode")) {
            // resutAC SEQ
            return super.showResult(parent, action);
        }
        OCmdShowSynthesisResults cmd = new OCmdShowSynthesisResults(parent,
                getDocument(),
                ca);
        cmd.firstdo();

        // Returns 0 once the synthesis command has been started, whereas sequence mode returns the
        // superclass value.
        return 0L;

    }

    @Override
    protected long continueAction(CAResultBox box) {
        // Ignores the box and returns 0.
        return 0L;
    }

    @Override
    public void displaySynthesisResults(Window parent,
                                       Document doc,
                                       CaseAnalysis ca,
                                       BankTree tree) {


        // Loading runs before the result check, so isWithResult is only tested after the loading
        // box has been shown.
        if(!ca.isLoaded()) {
            LoadCasesBoxWaiting box = new LoadCasesBoxWaiting(doc,
                    ca,
                    tree);
            box.DoModal();
        }

        if(!ca.isWithResult()){
            // Appel fonction pere
            super.displayResults(parent, doc, ca, tree);
            return;
        }

        CAParams opts = ca.getParams();
        if (opts.isProperty("Moca", "SeqGenMode")) {
            // resutAC SEQ
            super.displayResults(parent, doc, ca, tree);
            return;
        }
        OCmdShowSynthesisResults cmd = new OCmdShowSynthesisResults(parent,
                doc,
                (MocaCaseAnalysisForVars) ca);
        cmd.firstdo();

    }
}
