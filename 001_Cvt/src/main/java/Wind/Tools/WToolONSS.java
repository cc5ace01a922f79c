/*
 * Tool bound to the WIND_ONSS data type; clone builds a new instance and copies this state into
 * it.
 */
package Wind.Tools;

import Cvt.Logical.DataTypes;

public class WToolONSS extends WTool {
   public WToolONSS() {
      super(DataTypes.WIND_ONSS);
   }

   @Override
   public Object clone() {
      var clone = new WToolONSS();
      clone.copy(this);

      return clone;
   }
}
