package Wind.Tools;

/**
 * Port tool, created with type id 601.
 */
public class WToolPort extends WTool {
   public WToolPort()
   {
      super(601);
   }

   @Override
   public Object clone() {
      var clone = new WToolPort();
      clone.copy(this);

      return clone;
   }
}
