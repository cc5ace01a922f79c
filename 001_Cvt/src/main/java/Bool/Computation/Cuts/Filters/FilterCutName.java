/*
 * Cut criterion on the cut's displayed name: its event indices are rendered by
 * BDDCAResultCutsTableModel.getCutName and the text is matched with the operator given by
 * actionIdx.
 */
package Bool.Computation.Cuts.Filters;

import Bool.Computation.Cuts.CutsBytesHelperByOrder;
import Bool.Computation.Cuts.Order;
import Bool.Computation.Ihm.BDDCAResultCutsTableModel;

public class FilterCutName extends FilterCutsColumnString implements FilterCut {

    public FilterCutName(CutsBytesHelperByOrder helper, int actionIdx, String matchingValue) {
        super(helper, actionIdx, matchingValue);
    }

    @Override
    public boolean matchFilter(Order order, int cutIdx) {
        int[] evts = _helper.getCut(order, cutIdx);
        String cutName = BDDCAResultCutsTableModel.getCutName(_helper, evts, false);
        return super.matchFilter(cutName, (String) _matchingValue);
    }
 
}
