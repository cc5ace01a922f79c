/*
 * Table model for the team planning. It accepts only OLogBlocRessourceTeam providers and shows
 * each one as a single period set built from all of its periods. It fills itself from every
 * PETRO_BLOC_TEAM logical in a data manager.
 */
package Petro.Planning.Impl.Team;

import Cvt.Appl;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.CvtPeriodsProvider;
import Petro.Planning.CvtPlanningModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class OPlanningTeamModel extends CvtPlanningModel {

    public OPlanningTeamModel(Appl appl, String optionPropertyKey) {
        super(appl, optionPropertyKey);
    }

    @Override
    public boolean isDataForMe(CvtPeriodsProvider data) {
        return data instanceof OLogBlocRessourceTeam;
    }

    @Override
    public Collection<CvtPeriodSet> getPeriodsFromData(CvtPeriodsProvider data) {
        List<CvtPeriodSet> lst = new ArrayList<>();
        OLogBlocRessourceTeam log = (OLogBlocRessourceTeam) data;
        // The list always holds exactly one set, the combined result of getAllPeriodsInOne.
        lst.add(log.getAllPeriodsInOne());
        return lst;
    }

    @Override
    protected int getDataType() {
        return 84;
    }

    @Override
    public void initFromDataManager(DataManager mng) {
        // The model is cleared first, so a null manager leaves it empty, and listeners are
        // notified in both cases.
        clear();
        if (mng != null) {
            for (Iterator it = mng.iterator(DataTypes.PETRO_BLOC_TEAM); it.hasNext();) {
                Logical log = (Logical) it.next();
                // Every logical of this type is cast to OLogBlocRessourceTeam before addData.
                addData((OLogBlocRessourceTeam) log);
            }
        }
        fireTableDataChanged();
    }
}
