/*
 * Table model for states built from two delegates: the basic columns restricted to the page, then
 * the probability, availability and efficiency columns.
 */
package Markov.Tables;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogBasic;
import Cvt.TableLog.ModelTableLogWithDelegates;

public class MModelTableStates extends ModelTableLogWithDelegates {

    public MModelTableStates(Appl appl) {
        super(appl, 30);
    }

    @Override
	protected void addDelegates() {
        addDelegate("BasicTableModel", new ModelTableLogBasic(this, ModelTableLogBasic.PageColCfg.PAGE_ONLY));
        addDelegate(new MModelTableStatesSpec(this));
	}

}
