/*
 * Tool bound to the WIND_TURBINE data type; clone builds a new instance and copies this state into
 * it.
 */
package Wind.Tools;

import Cvt.Logical.DataTypes;

public class WToolWTG extends WTool {
   public WToolWTG() {
      super(DataTypes.WIND_TURBINE);
   }

   @Override
   public Object clone() {
      var clone = new WToolWTG();
      clone.copy(this);

      return clone;
   }
}
