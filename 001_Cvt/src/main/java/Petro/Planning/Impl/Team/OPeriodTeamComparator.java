/*
 * Period comparator for team periods that always uses UNION fusion; the one-argument constructor
 * turns forceDifferents on.
 */
package Petro.Planning.Impl.Team;

import Cvt.Evaluator.EvaluateHelper;

import Petro.Planning.CvtPeriodComparator;
import Petro.Planning.Impl.PM.FusionUtils;

public class OPeriodTeamComparator extends CvtPeriodComparator<OPeriodTeam> {
    public OPeriodTeamComparator(EvaluateHelper helper) {
        this(helper, true);
    }

    public OPeriodTeamComparator(EvaluateHelper helper, boolean forceDifferents) {
        super(helper, forceDifferents);
        setFusionPeriod(FusionUtils.FusionPeriod.UNION);
    }
}
