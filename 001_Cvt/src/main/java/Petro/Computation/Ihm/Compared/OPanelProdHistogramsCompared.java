/*
 * Compares production-level histograms for one log, given as log, across the cases of several
 * documents. For each case, the constructor groups the case's variable targets by log through
 * OBoxComputationResults. When the requested log has levels, it stores the tables of an
 * OPanelProdHistograms under a per-case key. init() runs once after every case has been checked.
 */
package Petro.Computation.Ihm.Compared;

import Computation.Case.CATarget;

import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Petro.Computation.CATargetProductionLevel;
import Petro.Computation.Ihm.OBoxComputationResults;
import Petro.Computation.Ihm.OPanelProdHistograms;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Res.ResPetro;

import Util.DigitsFormater;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class OPanelProdHistogramsCompared extends OResultComparedAbstract {

    /**
     * Set only when a case has levels for the log, and replaced by each later match, so the last
     * matching case supplies the export title.
     */
    private List<CATargetProductionLevel> targets;

    public OPanelProdHistogramsCompared(Map<Document, List<OMocaCaseAnalysis>> ca, DigitsFormater df, String log) {
        super(ca, df, ResPetro.getString("DLG_PRODLEVELS_DESC"), 1);
        for (Map.Entry<Document, List<OMocaCaseAnalysis>> cases : _caseAnalysis.entrySet()) {
            for (OMocaCaseAnalysis c : cases.getValue()) {
                Collection<CATarget> tgts = c.getAllTargets(DataTypes.VARS);
                Map<String, List<CATargetProductionLevel>> productionLevels = OBoxComputationResults.panelProductionLevelsData(tgts);
                List<CATargetProductionLevel> plForLog = productionLevels.get(log);
                // A case whose targets have no levels for this log adds no tables.
                if (plForLog != null) {
                    targets = plForLog;
                    OPanelProdHistograms panel = new OPanelProdHistograms(cases.getKey(), c, df, plForLog);
                    Map<String, CvtJXTableDigits> tables = panel.getTables();
                    _tables.put(getUniqueCaseAnalysisKey(cases.getKey(), c), tables);
                }
            }
        }
        init();
    }

    @Override
    public String getXLSTitle() {
        // Needs some case to have matched the log, since targets is only set then; the title uses
        // the first level's target name.
        return targets.get(0).getTargetName() + " (" + ResPetro.getString("DLG_PRODLEVELS_TITLE") + ")";
    }
}
