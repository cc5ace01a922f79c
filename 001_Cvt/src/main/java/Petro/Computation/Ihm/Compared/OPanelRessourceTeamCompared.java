/*
 * Compares team resource statistics across the cases of several documents. For each case, the
 * constructor groups the variable targets' team stats through OBoxComputationResults. It keeps the
 * tables of an OPanelRessourceTeam under a per-case key, skipping cases without teams. init() is
 * called only if at least one case produced tables.
 */
package Petro.Computation.Ihm.Compared;

import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Petro.Computation.CATargetRessources;
import Petro.Computation.Ihm.OBoxComputationResults;
import Petro.Computation.Ihm.OPanelRessourceTeam;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Res.ResPetro;

import Util.DigitsFormater;

import java.util.List;
import java.util.Map;

public class OPanelRessourceTeamCompared extends OResultComparedAbstract {

    public OPanelRessourceTeamCompared(Map<Document, List<OMocaCaseAnalysis>> ca, DigitsFormater df) {
        super(ca, df, "", 1);

        for (Map.Entry<Document, List<OMocaCaseAnalysis>> cases : _caseAnalysis.entrySet()) {
            for (OMocaCaseAnalysis c : cases.getValue()) {

                // Groups only the case's variable targets; an empty result means the case has no
                // teams.
                Map<String, List<CATargetRessources>> statsTeams = OBoxComputationResults.panelRessourceStatsTeams(c.getAllTargets(DataTypes.VARS));
                OPanelRessourceTeam panel;
                if (!statsTeams.isEmpty()) {
                    // Gets the document, the case, the formatter and the grouped team stats.
                    panel = new OPanelRessourceTeam(cases.getKey(), c, df, statsTeams);
                } else {
                    // A case without teams is skipped; the other cases are still shown.
                    continue;
                }
                Map<String, CvtJXTableDigits> tables = panel.getTables();
                // The key is built from both the document and the case, so each case keeps its own
                // entry.
                _tables.put(getUniqueCaseAnalysisKey(cases.getKey(), c), tables);
            }
        }
        // With no case left there is nothing to build.
        if (!_tables.isEmpty())
            init();
    }

    @Override
    public String getXLSTitle() {
        // A fixed resource string, whatever cases are shown.
        return ResPetro.getString("DLG_COMPUTATION_TEAM_TITLE");
    }
}
