/*
 * Paints two overlapping event symbols, each three quarters of the icon size. The first, in light
 * gray, is anchored at the top-left. The second is anchored at the bottom-right and drawn after
 * it, so it lies on top. Both go through ToolEvent.drawSymbol with the base event type, an empty
 * label and a one-pixel stroke. Only the front symbol gets a colour in the slot the back one
 * leaves null: the component's background.
 */
package Tree.Res;

import Cvt.Res.Icon.CvtIcon;
import Cvt.Util.Draw.StrokeUtils;

import Tree.Doc.EventType;
import Tree.Doc.ToolEvent;

import Util.Graphics.AntiAliasingUtility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class ReportEventIcon extends CvtIcon
{
  public ReportEventIcon(double w, double h)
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

      int xEvent = x;
      int yEvent = y;
      // For a 16x16 icon each symbol is 12x12, so the back one covers 0..12 and the front one
      // 4..16, and they overlap by 8 pixels each way.
      int wEvent = 3*width/4;
      int hEvent = 3*height/4;
      ToolEvent.drawSymbol(g2d, 
                           EventType.BASE, 
                           new Rectangle2D.Double(xEvent, yEvent, wEvent, hEvent),
                           "",
                           null,
                           Color.LIGHT_GRAY,
                           null,
                           StrokeUtils.BASIC_STROKE_1);
      
      // A null component is tolerated: no background colour is passed and the icon is treated as
      // enabled, so black is used.
      Color bgColor = c != null ? c.getBackground() : null;
      boolean enable = c != null ? c.isEnabled() : true;
                                   
      ToolEvent.drawSymbol(g2d, 
                           EventType.BASE, 
                           new Rectangle2D.Double(x+width-wEvent, y+height-hEvent, wEvent, hEvent),
                           "", 
                           bgColor,
                           enable ? Color.BLACK:Color.LIGHT_GRAY,
                           null,
                           StrokeUtils.BASIC_STROKE_1);
    }
  }
}
