/*
 * Merges maintenance periods. It builds a comparator from the document's evaluation helper and
 * passes it, with the old and current periods, to FusionUtils.fusion. Whatever collection that
 * returns becomes the merged result.
 */
package Petro.Planning.Impl.PM.Cmd;

import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;

import Petro.Planning.Cmd.CvtCmdFusionPeriods;
import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.CvtPeriodsProvider;
import Petro.Planning.Impl.PM.FusionUtils;
import Petro.Planning.Impl.PM.OPeriodMaintenanceComparator;

import java.util.Collection;

public class OCmdFusionPeriodMaintenance extends CvtCmdFusionPeriods {

	public OCmdFusionPeriodMaintenance(Document doc,
			CvtPeriodsProvider provider, CvtPeriodSet periodSet,
			Collection<CvtPeriod> periods) {
		super(doc, provider, periodSet, periods);
	}

	@Override
	protected Collection<CvtPeriod> fusion() {
		EvaluateHelper helper = _doc.getLogicalManager().getEvaluateHelper();
		OPeriodMaintenanceComparator comparator = new OPeriodMaintenanceComparator(helper);
		return FusionUtils.fusion(comparator, _oldPeriods, _periods);
	}

}
