package Risk.Tables;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtBool;

import ETree.Doc.BarrierMode;

/**
 * Display barriers of mode {@link BarrierMode#BARRIER} in spreadsheet.
 * 
 */
public class DModelTableBarrierNormal extends DModelTableBarrier {

	public DModelTableBarrierNormal(Appl appl) {
		super(appl, BarrierMode.BARRIER);
	}


	@Override
	protected void addDelegates() {
		// Parent delegates come first, so the "to study" flag is always the last column.
		super.addDelegates();

		// Lopa to study ?
		addDelegate(new ModelTableLogPropCvtBool(this, "DLG_LOPA_COL_TOSTUDY", "toStudy").setBatchable(true));
	}
}
