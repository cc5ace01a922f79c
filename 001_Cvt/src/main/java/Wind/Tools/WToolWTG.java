package Wind.Tools;

/**
 * WTG tool, created with type id 604.
 */
public class WToolWTG extends WTool {
   public WToolWTG() {
      super(604);
   }

   @Override
   public Object clone() {
      var clone = new WToolWTG();
      clone.copy(this);

      return clone;
   }
}
