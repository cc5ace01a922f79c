/*
 * Tool bound to the WIND_HELICOPTER data type; clone makes a new instance and copies this one's
 * state into it.
 */
package Wind.Tools;

import Cvt.Logical.DataTypes;

public class WToolHelicopter extends WTool {
   public WToolHelicopter() { super(DataTypes.WIND_HELICOPTER); }

   @Override
   public Object clone() {
      WToolHelicopter clone = new WToolHelicopter();
      clone.copy(this);

      return clone;
   }
}
