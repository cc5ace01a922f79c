/*
 * Paints a gate-like glyph: a short stem, a box, then a longer stem below it. Each part is placed
 * at a fraction of the icon size, offset by the paint origin, in black when the component is
 * enabled and light gray otherwise.
 */
package Tree.Res;

import Cvt.Res.Icon.CvtIcon;

import Util.Graphics.AntiAliasingUtility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class CommentGateIcon extends CvtIcon
{
  public CommentGateIcon(double w, double h)
  {
    super(w, h);
  }

  public void paintIcon(Component c, Graphics g, int x, int y)
  {
    if (g instanceof Graphics2D)
    {
      int width = getIconWidth();
      int height = getIconHeight();
      
      Graphics2D g2d = (Graphics2D)g;
      AntiAliasingUtility.setAA(g2d, true, true);
      int xGate = x;
      int yGate = y;
      
      Color oldColor = g.getColor();
      g.setColor(c.isEnabled() ? Color.BLACK : Color.LIGHT_GRAY);
      
      // Integer division sets each coordinate. For a 16x16 icon the top stem runs y 1..3, the box
      // spans x 2..14 and y 3..9, and the lower stem runs y 9..15, since (int)(0.95*16) is 15.
      g.drawLine(
        width/2+xGate, height/10 + yGate,
        width/2+xGate, height/5 + yGate);
      g.drawRect(
        width/8 + xGate, height/5 + yGate,
        3 * width/4,  2*height/5);
      g.drawLine(
        width/2+xGate, 3*height/5 + yGate,
        width/2+xGate, (int)(0.95*height + yGate));
      // Restoring the previous colour leaves the caller's Graphics colour as it was found.
      g.setColor(oldColor);
    }
  }
}
