/*
 * Compares failure statistics of resource components across the cases of several documents. The
 * constructor swaps in its own number formatter, then groups each case's target failures through
 * OBoxComputationResults. It stores an OPanelRessourceComponent's tables per case, but only for
 * cases that have failures. init() runs only when at least one case produced tables.
 */
package Petro.Computation.Ihm.Compared;

import Cvt.Document;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Petro.Computation.CATargetFailureStat;
import Petro.Computation.Ihm.OBoxComputationResults;
import Petro.Computation.Ihm.OPanelRessourceComponent;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Res.ResPetro;

import Util.DigitsFormater;

import java.util.List;
import java.util.Map;

public class OPanelRessourceComponentCompared extends OResultComparedAbstract {

    public OPanelRessourceComponentCompared(Map<Document, List<OMocaCaseAnalysis>> ca, DigitsFormater df) {
        super(ca, df, "", 2);
        // Replaces the formatter given to the base with one set to one fixed decimal; the per-case
        // panels below still get the caller's df.
        _df = new DigitsFormater();
        _df.setScientificBeginLimit(0);
        _df.setScientificEndLimit(99999);
        _df.setDigitsAfterSeparator(1);
        _df.setDigitsAfterSeparatorOptional(false);
        _df.reconstructDF();
        
        for (Map.Entry<Document, List<OMocaCaseAnalysis>> cases : _caseAnalysis.entrySet()) {
            for (OMocaCaseAnalysis c : cases.getValue()) {
                // Failure stats come from every target failure of the case, grouped by key; an
                // empty map means the case has no failures.
                Map<String, List<CATargetFailureStat>> statsFailures = OBoxComputationResults.panelRessourceStatsFailures(c.getAllTargetsFailures());
                OPanelRessourceComponent panel;
                if (!statsFailures.isEmpty()) {
                    panel = new OPanelRessourceComponent(cases.getKey(), c, df, statsFailures);
                } else {
                    // A case without failures gets no tab; the other cases still do.
                    continue;
                }
                Map<String, CvtJXTableDigits> tables = panel.getTables();
                // Stored under a key built from both the document and the case.
                _tables.put(getUniqueCaseAnalysisKey(cases.getKey(), c), tables);
            }
        }
        // With no case left there is nothing to build.
        if (!_tables.isEmpty())
            init();
    }

    @Override
    protected String getXLSTitle() {
        // The export title is the same fixed resource string whatever cases are shown.
        return ResPetro.getString("DLG_COMPUTATION_FAILURESTAT_TITLE");
    }
}
