/*
 * Lists three CCF computation choices. Each pairs the numeric code returned by getAlbiziaType with
 * resource keys whose display name and tooltip are looked up through ResCvt on every call.
 */
package Bool.Doc;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;
import Util.Swing.WithToolTip;

public enum BFRCCFType
 implements EnumWithDesc, WithToolTip
{
  DEFINITION(1, "DLG_LAW_BFR_ALGO_1", "DLG_LAW_BFR_ALGO_1_TOOLTIP"),
  NUCLEAR_CONCAT(2, "DLG_LAW_BFR_ALGO_2", "DLG_LAW_BFR_ALGO_2_TOOLTIP"),
  NUCLEAR_NO_CONCAT(3, "DLG_LAW_BFR_ALGO_3", "DLG_LAW_BFR_ALGO_3_TOOLTIP");

  private int _albiType;
  private String _keyName;
  private String _keyToolTip;

  BFRCCFType(int albiType, String keyName, String keyToolTip){
    _albiType = albiType;
    _keyName = keyName;
    _keyToolTip = keyToolTip;
  }

  public String getName() { return ResCvt.getString(_keyName); }

  @Override
  public String toString() { return getName(); }

  @Override
  public String getDesc() { return getName(); }

  @Override
  public String getToolTip() {
    return ResCvt.getString(_keyToolTip);
  }

  public int getAlbiziaType() { return _albiType; }

  /**
   * Instance method returning every constant, so any one value can list all the choices through
   * EnumWithDesc.
   */
  public EnumWithDesc[] getValues() { return BFRCCFType.values(); }
}
