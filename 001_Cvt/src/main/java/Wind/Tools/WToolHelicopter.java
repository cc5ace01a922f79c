package Wind.Tools;

/**
 * Helicopter tool, created with type id 622.
 */
public class WToolHelicopter extends WTool {
   public WToolHelicopter() { super(622); }

   @Override
   public Object clone() {
      WToolHelicopter clone = new WToolHelicopter();
      clone.copy(this);

      return clone;
   }
}
