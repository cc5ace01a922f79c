/*
 * Combo box model that lists the data manager's barrier-law logicals, optionally narrowed to a
 * single barrier type, and offers a no-value choice.
 */
package Risk.Utils;

import Cvt.Ctrl.DataComboBoxModelLog;
import Cvt.Logical.DataManager;
import Cvt.Util.Swing.FilterDataComboBoxModelWithNoValue;

import ETree.Doc.ELogBarrierLaw;

public class BarrierFilteredComboBoxModel extends FilterDataComboBoxModelWithNoValue {

    public BarrierFilteredComboBoxModel(DataManager mng,final ELogBarrierLaw.BarrierType type,boolean logListener) {

        // 48: barrier law data type
        DataComboBoxModelLog model = new DataComboBoxModelLog(mng,logListener,48);

        // The no-value entry is represented by null.
        model.setNoValue(null);

        FilterWithNoValue filter = new FilterWithNoValue() {
            public boolean matchFilterEx(Object obj) {
                // A null type turns the filter off, so every barrier law is listed.
                if(type==null) return true;
                ELogBarrierLaw log=(ELogBarrierLaw)obj;
                return log.getBarrierType()==type;
            }
        };
        setDataComboBoxModel(model);
        setFilter(filter);

        // This must come last: filtering needs both the source model and the filter to be set.
        initFilteredModel();
    }
}
