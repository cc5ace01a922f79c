/*
 * Paints a branching connector: a vertical trunk from the top edge down to a horizontal bar, from
 * which two legs drop to the bottom edge at a quarter and three quarters of the width. When the
 * cursor flag is set at construction, a gray arrow at two-thirds size is painted centred over the
 * lines. That arrow icon is built on the first paint and reused after that.
 */
package Tree.Res;

import Cvt.Res.Icon.ArrowIcon;
import Cvt.Res.Icon.CvtIcon;
import Cvt.Util.Draw.StrokeUtils;

import Util.Graphics.AntiAliasingUtility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

public class MultipleLinksIcon extends CvtIcon
{
  /**
   * Fixed at construction; decides whether the arrow overlay is painted.
   */
  boolean _drawCursor;
  Icon _cursorIcon = null;

  public MultipleLinksIcon(double w, double h)
  {
    this(w, h, false);
  }
  public MultipleLinksIcon(double w, double h, boolean drawCursor)
  {
    super(w, h);
    _drawCursor = drawCursor;
  }

  public void paintIcon(Component c, Graphics g, int x, int y)
  {
    if (g instanceof Graphics2D)
    {
      Graphics2D g2d = (Graphics2D)g;
      AntiAliasingUtility.setAA(g2d, true, true);
      int width = getIconWidth();
      int height = getIconHeight();
      
      Color oldCol = g2d.getColor();
      g2d.setStroke(StrokeUtils.BASIC_STROKE_1);
      g2d.setColor(c.isEnabled() ? Color.BLACK : Color.LIGHT_GRAY);
      
      // The bar sits a little above mid-height: for height 16, 16/2.25 is about 7.1, so the bar is
      // drawn at y+7.
      int yHorizontalLine = (int)(y+height/2.25);
      g2d.drawLine(x+width/2   , y                  , x+width/2  , yHorizontalLine);
      g2d.drawLine(x+width/4   , yHorizontalLine , x+3*width/4, yHorizontalLine);
      g2d.drawLine(x+width/4   , yHorizontalLine , x+width/4  , y+height);
      g2d.drawLine(x+3*width/4 , yHorizontalLine , x+3*width/4, y+height);
      
      g2d.setColor(oldCol);
      
      
      //Cursor
      if (_drawCursor)
      {
        // Built from the icon size at the first paint, then kept, so later paints reuse the same
        // instance.
        if (_cursorIcon == null)
        {
          _cursorIcon = new ArrowIcon(getIconWidth()*2/3, getIconHeight()*2/3, Color.GRAY, Color.GRAY);
        }
        // An offset of one sixth on each side centres the two-thirds arrow, because 1/6 + 2/3 +
        // 1/6 = 1.
        _cursorIcon.paintIcon(c, g2d, x+getIconWidth()/6, y+getIconHeight()/6);
      }
    }
  }
}
