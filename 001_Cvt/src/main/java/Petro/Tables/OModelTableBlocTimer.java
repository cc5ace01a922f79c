/*
 * Table model for timer blocs that defines no columns of its own: OModelTableLogWithDelegates
 * takes them from the delegates registered in addDelegates, and 95 is passed to the base
 * constructor. Apart from the basic bloc delegate, each delegate pairs a resource key with a timer
 * property name. Together they cover the start, reset-waiting, delay-end and reset conditions, the
 * start, end and reset affectations, the delay expression and the delayMem flag.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtBool;

import Petro.Tables.Delegates.OModelTableDelegateBlocBasic;
import Petro.Tables.Delegates.OModelTableLogPropCondition;
import Petro.Tables.Delegates.OModelTableLogPropFLExpr;
import Petro.Tables.Delegates.OModelTableLogPropTrAffect;

public class OModelTableBlocTimer extends OModelTableLogWithDelegates 
{    
    /**
     * Constructeur 
     */    
    public OModelTableBlocTimer(Appl ap)
    {
        super(ap, 95);
    }

    @Override
    protected void addDelegates()
    {
        addDelegate(new OModelTableDelegateBlocBasic(this));
        addDelegate(new OModelTableLogPropCondition(this, "DLG_EDIT_BLOC_TIMER_COND_TO_START", "UserCondStart"));
        addDelegate(new OModelTableLogPropTrAffect(this, "DLG_EDIT_BLOC_TIMER_AFFECT_START", "affectStart"));
        addDelegate(new OModelTableLogPropFLExpr(this, "DLG_EDIT_BLOC_TIMER_DELAY", "delay"));
        addDelegate(new ModelTableLogPropCvtBool(this, "DLG_EDIT_BLOC_TIMER_DELAY_MEM", "delayMem"));
        addDelegate(new OModelTableLogPropCondition(this, "DLG_EDIT_BLOC_TIMER_COND_TO_RESET_WAITING", "UserCondResetWaiting"));
        addDelegate(new OModelTableLogPropCondition(this, "DLG_EDIT_BLOC_TIMER_COND_TO_DELAY", "UserCondEnd"));
        addDelegate(new OModelTableLogPropTrAffect(this, "DLG_EDIT_BLOC_TIMER_AFFECT_END", "affectEnd"));
        addDelegate(new OModelTableLogPropCondition(this, "DLG_EDIT_BLOC_TIMER_COND_TO_RESET", "UserCondReset"));
        addDelegate(new OModelTableLogPropTrAffect(this, "DLG_EDIT_BLOC_TIMER_AFFECT_RESET", "affectReset"));
   
    }
}
