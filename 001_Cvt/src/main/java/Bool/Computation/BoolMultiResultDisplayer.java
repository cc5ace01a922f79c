/*
 * Chooses how to show results for a risk case analysis. Cases with risk content go to the
 * synthesis results command, opened non-modally. The rest use the default displayer. showResult
 * picks the destination or source case, and displaySynthesisResults first loads the case if needed
 * and then routes Moca results to the case's own result box.
 */
package Bool.Computation;

import Computation.Bank.BankTree;
import Computation.Case.CaseAnalysis;
import Computation.CmdShowSynthesisResults;
import Computation.DefaultResultDisplayer;
import Computation.Ihm.CAResultBox;
import Computation.Ihm.LoadCasesBoxWaiting;

import Cvt.Document;
import Cvt.Logical.DataTypes;

import Risk.Computation.CaseAnalysisRisk;

import Util.Action.Action;

import java.awt.Window;

public class  BoolMultiResultDisplayer extends DefaultResultDisplayer {
    
    public BoolMultiResultDisplayer(Document doc, CaseAnalysis ca, CaseAnalysis defaultDest) {
        super(doc, ca, defaultDest);
    }
    
    public BoolMultiResultDisplayer() {
        super();
    }
    
    @Override
    public long showResult(Window parent, Action action) {
        CaseAnalysisRisk ca;
        // The case is cast to CaseAnalysisRisk whichever one is chosen, so a non-risk case throws
        // here.
        if (canDisplayCADestFromComputeManager(action)) {
            ca = (CaseAnalysisRisk) getCADest();
        } else {
            ca = (CaseAnalysisRisk) getCA();
        }
        // The default display is used only when there is no risk result, no event tree risk matrix
        // result, no engine registered under 501 and no SRS data in the document. Any one of these
        // switches to the synthesis view.
        if ((!ca.containsRiskResult()) && (!ca.containsETreeRiskMatrixResult())
                && ca.getEngineIds(501).isEmpty()
                && getDocument().getLogicalManager().isEmpty(DataTypes.SRS)) {
            super.showResult(parent, action);
        } else {
            CmdShowSynthesisResults cmd = new CmdShowSynthesisResults(parent, getDocument(), ca);
            cmd.setModal(false);
            cmd.firstdo();
        }
        return 0;
    }
    
    /**
     * Displays results via the correct box.
     */
    @Override
    public void displaySynthesisResults(Window parent, Document doc, CaseAnalysis ca, BankTree tree) {
        // Loading blocks on a modal waiting box before the result checks below.
        if (!ca.isLoaded()) {
            LoadCasesBoxWaiting box = new LoadCasesBoxWaiting(doc, ca, tree);
            box.DoModal();
        }
        // A case that reports no result is sent to displayResults. A case that has one is routed
        // by engine ID.
        if (!ca.isWithResult()) {
            displayResults(parent, doc, ca, tree);
        } else {
            // Moca results open in the case's own result box, without a save button.
            if (ca.getEngineID().equals("moca")) {
                // Moca Results
                CAResultBox box = ca.getResultBox(parent, doc);
                box.setType(CAResultBox.EXISTING_RESULT_WITHOUTSAVE_BUTTON);
                box.DoVisible();
            } else {
                // Ftrees results
                CaseAnalysisRisk caRisk = (CaseAnalysisRisk) ca;
                // Same risk test as in showResult, but without the SRS check.
                if (caRisk.containsRiskResult() || caRisk.containsETreeRiskMatrixResult()
                        || !caRisk.getEngineIds(501).isEmpty()) {
                    CmdShowSynthesisResults cmd = new CmdShowSynthesisResults(parent, doc, (CaseAnalysisRisk) ca);
                    cmd.setModal(false);
                    cmd.firstdo();
                    
                } else {
                    displayResults(parent, doc, caRisk, tree);
                }
            }
        }
    }
}
