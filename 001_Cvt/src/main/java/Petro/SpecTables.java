/*
 * Lists the three extra tables offered to PDF export; each keeps a resource key, and getDesc looks
 * up its localized text on every call.
 */
package Petro;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;

public enum SpecTables implements EnumWithDesc {
  FLOWS("MENU_NET_FLOW"), PC("DLG_EDIT_TAB_CRITICAL_FAILURE"), AF("DLG_EDIT_TAB_ADDITIONALFAILURES");

  private String _descKey;

  SpecTables(String descKey) {
    _descKey = descKey;
  }

  @Override
  public String getDesc() {
    return ResCvt.getString(_descKey);
  }

  @Override
  public EnumWithDesc[] getValues() {
    return SpecTables.values();
  }
}
