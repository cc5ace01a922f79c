/*
 * Table model for cost planning: it loads every PETRO_COST record from the data manager and shows
 * each record's planning as its single period set. Only OLogCost records are accepted as data.
 */
package Petro.Planning.Impl.Cost;

import Cvt.Appl;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import Petro.Doc.OLogCost;
import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.CvtPeriodsProvider;
import Petro.Planning.CvtPlanningModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class OPlanningCostModel extends CvtPlanningModel {
    public OPlanningCostModel(Appl appl, String optionPropertyKey) {
        super(appl, optionPropertyKey);
    }

    @Override
    protected int getDataType() {
        return 94;
    }

    @Override
    public boolean isDataForMe(CvtPeriodsProvider data) {
        return (data instanceof OLogCost);
    }

    @Override
    public Collection<CvtPeriodSet> getPeriodsFromData(CvtPeriodsProvider data) {
        OLogCost log = (OLogCost) data;
        CvtPeriodSet planning = log.getPlanning();
        // Each period is linked to the set it came from before the set is returned.
        for (CvtPeriod p : planning.getPeriods()) {
            p.addPeriodSet(planning);
        }
        List<CvtPeriodSet> lst = new ArrayList<CvtPeriodSet>();
        lst.add(planning);
        return lst;
    }

    @Override
    public void initFromDataManager(DataManager mng) {
        // The model is cleared first, so calling this again reloads the records instead of adding
        // them twice; a null manager leaves the model empty.
        clear();
        if (mng != null) {
            for (Iterator it = mng.iterator(DataTypes.PETRO_COST); it.hasNext();) {
                Logical log = (Logical) it.next();
                addData((OLogCost) log);
            }
        }
        // Listeners are notified in both cases, including after clearing to an empty model.
        fireTableDataChanged();
    }

}
