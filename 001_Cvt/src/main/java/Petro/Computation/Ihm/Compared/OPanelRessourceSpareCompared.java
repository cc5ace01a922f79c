/*
 * Compares spare-part resource statistics across the cases of several documents. For each case,
 * the constructor groups the variable targets' spare stats through OBoxComputationResults. It
 * stores the tables of an OPanelRessourceSpare under a per-case key, skipping cases without
 * spares. init() runs only if some case produced tables.
 */
package Petro.Computation.Ihm.Compared;

import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Petro.Computation.CATargetRessources;
import Petro.Computation.Ihm.OBoxComputationResults;
import Petro.Computation.Ihm.OPanelRessourceSpare;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Res.ResPetro;

import Util.DigitsFormater;

import java.util.List;
import java.util.Map;

public class OPanelRessourceSpareCompared extends OResultComparedAbstract {

    public OPanelRessourceSpareCompared(Map<Document, List<OMocaCaseAnalysis>> ca, DigitsFormater df) {
        super(ca, df, "", 1);

        for (Map.Entry<Document, List<OMocaCaseAnalysis>> cases : _caseAnalysis.entrySet()) {
            for (OMocaCaseAnalysis c : cases.getValue()) {
                // Only the case's variable targets are grouped; an empty map means the case has no
                // spares.
                Map<String, List<CATargetRessources>> statsSpares = OBoxComputationResults.panelRessourceStatsSpares(c.getAllTargets(DataTypes.VARS));
                OPanelRessourceSpare panel;
                if (!statsSpares.isEmpty()) {
                    // Unlike the other per-case panels, this one gets no document, only the case.
                    panel = new OPanelRessourceSpare(c, df, statsSpares);
                } else {
                    // A case without spares is skipped; the other cases are still shown.
                    continue;
                }
                Map<String, CvtJXTableDigits> tables = panel.getTables();
                // The key combines the document and the case, so the document still separates the
                // entries here.
                _tables.put(getUniqueCaseAnalysisKey(cases.getKey(), c), tables);
            }
        }
        // With no case left there is nothing to build.
        if (!_tables.isEmpty())
            init();
    }

    @Override
    public String getXLSTitle() {
        // A fixed resource string, shared by every comparison.
        return ResPetro.getString("DLG_COMPUTATION_SPARE_TITLE");
    }
}
