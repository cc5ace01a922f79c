/*
 * Builds a combo model of profile tables. It wraps an unfiltered data model of the manager's
 * logicals of kind 107 in a filter that keeps only QLogTabProfils whose Type property is one of
 * the given types. The filtered list is built by initFilteredModel, once both the data model and
 * the filter are set.
 */
package Petro.Util;

import Cvt.Ctrl.DataComboBoxModelLog;
import Cvt.Logical.DataManager;
import Cvt.Util.Swing.FilterDataComboBoxModelWithNoValue;

import Petri12.Doc.ProfilsType;
import Petri12.Doc.QLogTabProfils;

import java.util.Arrays;
import java.util.List;

/**
 * Lists the tables of profiles (kind 107) of the given types, with an empty choice if asked.
 */
public class OTabProfilsComboBoxModel extends FilterDataComboBoxModelWithNoValue {

  public OTabProfilsComboBoxModel(DataManager mng, boolean withNoValue, ProfilsType... types) {
    DataComboBoxModelLog model = new DataComboBoxModelLog(mng, false, 107);
    if (withNoValue) {
      model.setNoValue(null);
    }
    // With no types given, the list is empty, so the filter rejects every profile table.
    final List<ProfilsType> accepted = Arrays.asList(types);
    FilterDataComboBoxModelWithNoValue.FilterWithNoValue filter = new FilterDataComboBoxModelWithNoValue.FilterWithNoValue() {
      @Override
      public boolean matchFilterEx(Object obj) {
        // Type is compared with equals against the given types, so a table whose Type is not
        // exactly one of them is left out.
        return obj instanceof QLogTabProfils && accepted.contains(((QLogTabProfils) obj).getProperty("Type"));
      }
    };
    setDataComboBoxModel(model);
    setFilter(filter);
    initFilteredModel();
  }
}
