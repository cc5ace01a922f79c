/*
 * Opens a non-modal window that compares case analyses grouped by document. Before opening, it
 * checks that each analysis has a last computation and passes the synthesis error check. If any of
 * them fails, it shows an error dialog and opens nothing.
 */
package Petro.Computation;

import Computation.CmdShowComparedResults;
import Computation.Ihm.BoxComputationCompared;

import Cvt.Document;
import Cvt.Res.ResCvt;

import Petri12.Computation.QCmdShowSynthesisResults;

import Petro.Box.OBoxLoopAnalysis;
import Petro.Computation.Ihm.Compared.OBoxComputationComparedResults;

import java.awt.Window;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

public class OCmdShowComparedResults extends CmdShowComparedResults<OMocaCaseAnalysis> {

    /** Set to false when a case analysis has no valid results */
    private boolean doFirstDo = true;

    public OCmdShowComparedResults(Window parent, Document doc,
            Map<Document, List<OMocaCaseAnalysis>> caseAnalysis) {
        super(parent, doc, caseAnalysis);
    }

    @Override
    public void firstdo() {
        // Every analysis is checked even after one has failed, so checkErrors runs for each
        // non-null analysis that has a computation. A single failure is enough to block the
        // window.
        _caseAnalysis.values().stream().flatMap(Collection::stream).forEach(ca -> {
            if (ca == null || ca.getLastComputing() == null) {
                // this will trigger the error msg
                doFirstDo = false;
            } else if (!QCmdShowSynthesisResults.checkErrors(_parent, _doc, ca, false, OBoxLoopAnalysis::new)) {
                doFirstDo = false;
            }
        });
        if (!doFirstDo) {
            JOptionPane.showMessageDialog(_parent, ResCvt.getString("DLG_COMPARE_RESULT_NOT_VALID_ERROR_MESSAGE"),
                    ResCvt.getString("DLG_COMPARE_RESULT_NOT_VALID_ERROR_TITLE"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Modality is turned off before the inherited firstdo opens the window.
        setModal(false);
        super.firstdo();

    }

    @Override
    protected BoxComputationCompared createBox() {
        // The window receives the same per-document map that firstdo checked.
        return new OBoxComputationComparedResults(_parent, _doc, _caseAnalysis);
    }

}
