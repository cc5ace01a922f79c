/*
 * Delegate-based table model combining basic bloc columns, a file column bound to the "PetriFile"
 * property, and the attribute-value columns supplied by ModelTableAttValuesDelegate.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Att.Tables.ModelTableAttValuesDelegate;
import Cvt.TableLog.ModelTableLogWithDelegates;

import Petro.Tables.Delegates.OModelTableDelegateBlocBasic;
import Petro.Tables.Delegates.OModelTableLogPropFileFL;

public class OModelTableBlocResourceGeneric extends ModelTableLogWithDelegates {

    public OModelTableBlocResourceGeneric(Appl appl) {
        super(appl, 92);
    }

    @Override
    protected void addDelegates() {
        addDelegate(new OModelTableDelegateBlocBasic(this));
        addDelegate(new OModelTableLogPropFileFL(this, "PetriFile"));
        addDelegate(new ModelTableAttValuesDelegate(this));
    }

}
