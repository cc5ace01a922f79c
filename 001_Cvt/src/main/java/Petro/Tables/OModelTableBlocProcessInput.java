/*
 * Delegate-based table model that registers basic bloc columns and then a profile column bound to
 * the "Profiles" property.
 */
package Petro.Tables;

import Cvt.Appl;

import Petro.Tables.Delegates.OModelTableDelegateBlocBasic;
import Petro.Tables.Delegates.OModelTableLogPropProfile;

public class OModelTableBlocProcessInput extends OModelTableLogWithDelegates {

    public OModelTableBlocProcessInput(Appl appl) {
        super(appl, 71);
    }

    @Override
    protected void addDelegates() {
        addDelegate(new OModelTableDelegateBlocBasic(this));
        addDelegate(new OModelTableLogPropProfile(this, "DLG_EDIT_BLOC_PROCESS_INPUT_PROFILES", "Profiles"));
    }
}
