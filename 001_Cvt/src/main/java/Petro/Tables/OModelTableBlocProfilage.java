/*
 * Delegate-based table model with page-only basic columns, a profile column bound to "Profiles",
 * and a condition column bound to "Utilities" whose utility flag comes from isUtility.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogBasic;
import Cvt.TableLog.ModelTableLogWithDelegates;

import Petro.Tables.Delegates.OModelTableLogPropCondition;
import Petro.Tables.Delegates.OModelTableLogPropProfile;

public class OModelTableBlocProfilage extends ModelTableLogWithDelegates {

    public OModelTableBlocProfilage(Appl appl) {
        super(appl, 74);
    }

    @Override
    protected void addDelegates() {
        addDelegate(new ModelTableLogBasic(this, ModelTableLogBasic.PageColCfg.PAGE_ONLY));
        addDelegate(new OModelTableLogPropProfile(this, "GLOBAL_TABS_PROFIL", "Profiles"));
        addDelegate(new OModelTableLogPropCondition
                (this, "DLG_TABLE_COL_CONTRIB_USERCOND", "Utilities").
                    setIsUtility(isUtility()));
    }

    /**
     * Always true here. A subclass can override this to change the flag passed to the condition
     * delegate in addDelegates.
     */
    protected boolean isUtility() {
        return true;
    }
}
