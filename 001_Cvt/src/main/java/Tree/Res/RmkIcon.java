/*
 * Paints a plain rectangle outline, 8 pixels high, inset one pixel at each side and starting five
 * pixels below the top, in the current colour.
 */
package Tree.Res;

import Cvt.Res.Icon.CvtIcon;

import java.awt.Component;
import java.awt.Graphics;

public class RmkIcon extends CvtIcon
{
  public RmkIcon(int w, int h)
  {
    super(w, h);
  }

  public void paintIcon(Component c, Graphics g, int x, int y)
  {
    g.drawRect(x + 1, y + 5, getIconWidth() - 2, 8);
  }
}
