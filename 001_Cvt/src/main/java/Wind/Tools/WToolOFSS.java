package Wind.Tools;

/**
 * OFSS tool, created with type id 615.
 */
public class WToolOFSS extends WTool {
   public WToolOFSS() {
      super(615);
   }

   @Override
   public Object clone() {
      var clone = new WToolOFSS();
      clone.copy(this);

      return clone;
   }
}
