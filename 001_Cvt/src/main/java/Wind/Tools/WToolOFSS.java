/*
 * Tool bound to the WIND_OFSS data type; clone builds a new instance and copies this state into
 * it.
 */
package Wind.Tools;

import Cvt.Logical.DataTypes;

public class WToolOFSS extends WTool {
   public WToolOFSS() {
      super(DataTypes.WIND_OFSS);
   }

   @Override
   public Object clone() {
      var clone = new WToolOFSS();
      clone.copy(this);

      return clone;
   }
}
