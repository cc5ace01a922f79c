/*
 * Builds a combo box model over the data manager's logicals of kind 83, with a null no-value
 * entry, hiding the logical being edited.
 */
package Petro.Util;

import Cvt.Ctrl.DataComboBoxModelLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.FilterDataComboBoxModelWithNoValue;

public class OnStockSpareComboBoxModel extends FilterDataComboBoxModelWithNoValue {

  public OnStockSpareComboBoxModel (DataManager mng, Logical log)
  {
    DataComboBoxModelLog model = new DataComboBoxModelLog(mng, false, 83);
    model.setNoValue(null);

    // Excludes the edited logical itself from the choices
    FilterDataComboBoxModelWithNoValue.FilterWithNoValue filter = new FilterDataComboBoxModelWithNoValue.FilterWithNoValue() {
      @Override
      public boolean matchFilterEx (Object obj)
      {
        return obj != log;
      }
    };
    setDataComboBoxModel(model);
    setFilter(filter);
    // Filtering is initialised only after both the source model and filter are set.
    initFilteredModel();
  }
}
