/*
 * Tool bound to the WIND_PORT data type; clone builds a new instance and copies this state into
 * it.
 */
package Wind.Tools;

import Cvt.Logical.DataTypes;

public class WToolPort extends WTool {
   public WToolPort()
   {
      super(DataTypes.WIND_PORT);
   }

   @Override
   public Object clone() {
      var clone = new WToolPort();
      clone.copy(this);

      return clone;
   }
}
