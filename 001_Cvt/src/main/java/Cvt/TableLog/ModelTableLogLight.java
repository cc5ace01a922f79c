/*
 * Light table that shows each logical's ID and its Name as text under localized headers. Preferred
 * widths are 20 for index 0 and 180 for index 1, and 0 for any other index.
 */
package Cvt.TableLog;

import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

public class ModelTableLogLight extends ModelTableLogLightAbstract {

  @Override
  protected Object[] getColumnIdentifiers() {
    return new Object[]{ResCvt.getString("GLOBAL_ID"), ResCvt.getString("GLOBAL_NAME")};
  }

  @Override
  protected Object[] getRowValues(Logical log) {
    long id = log.getLongProperty("ID");
    String name = log.getProperty("Name").toString();
    return new Object[]{id, name};
  }

  @Override
  public int getColPreferedSize(int idx) {
    switch(idx) {
      case 0: return 20; // id
      case 1: return 180; // name
      default : return 0;
    }
  }

}
