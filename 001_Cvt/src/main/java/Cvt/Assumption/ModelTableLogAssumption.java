/*
 * Table model for assumption logicals, made of two delegates: a basic delegate with no page column
 * that shows its columns 1 and 3 by default, then the assumption delegate. The default sort column
 * is the basic delegate's first column, found through that delegate's starting index among all
 * columns.
 */
package Cvt.Assumption;

import Cvt.Appl;
import Cvt.Logical.DataTypes;
import Cvt.TableLog.Delegates.ModelTableLogBasic;
import Cvt.TableLog.ModelTableLogWithDelegates;

/**
 * Table model for Assumptions
 */
public class ModelTableLogAssumption extends ModelTableLogWithDelegates {

	public ModelTableLogAssumption(Appl appl) { 
		super (appl,DataTypes.ASSUMPTIONS);
	}

	@Override
	protected void addDelegates() {
		// Table model delegate
		addDelegate("BasicTableModel", new ModelTableLogBasic(this, ModelTableLogBasic.PageColCfg.NO_PAGE) {
			@Override
			public int[] getDefaultCols () {
				return new int[] { 1,3 };
			}
		});
		
		// Assumption table model delegate
		addDelegate(new ModelTableLogAssumptionDelegate(this));
	}

	@Override
	public int getDefaultColSorted () {
		// Basic delegate, first column
		return getDelegateStartingIdx(getDelegate("BasicTableModel")) +
				0;
	}
}
