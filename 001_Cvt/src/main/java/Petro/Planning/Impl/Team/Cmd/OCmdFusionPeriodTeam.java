/*
 * Command that merges team periods by building a team comparator from the document's evaluate
 * helper.
 */
package Petro.Planning.Impl.Team.Cmd;

import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;

import Petro.Planning.Cmd.CvtCmdFusionPeriods;
import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.CvtPeriodsProvider;
import Petro.Planning.Impl.PM.FusionUtils;
import Petro.Planning.Impl.Team.OPeriodTeamComparator;

import java.util.Collection;

public class OCmdFusionPeriodTeam extends CvtCmdFusionPeriods {
    public OCmdFusionPeriodTeam(Document doc, CvtPeriodsProvider provider, CvtPeriodSet periodSet, Collection<CvtPeriod> periods) {
        super(doc, provider, periodSet, periods);
    }

    @Override
    protected Collection<CvtPeriod> fusion() {
        final EvaluateHelper helper = _doc.getLogicalManager().getEvaluateHelper();
        final OPeriodTeamComparator comparator = new OPeriodTeamComparator(helper);
        // The comparator uses UNION fusion with forceDifferents on, and the merged collection from
        // the shared helper is returned unchanged.
        return FusionUtils.fusion(comparator, _oldPeriods, _periods);
    }
}
