package Wind.Tools;

/**
 * ONSS tool, created with type id 617.
 */
public class WToolONSS extends WTool {
   public WToolONSS() {
      super(617);
   }

   @Override
   public Object clone() {
      var clone = new WToolONSS();
      clone.copy(this);

      return clone;
   }
}
