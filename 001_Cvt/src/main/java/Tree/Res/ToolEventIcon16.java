/*
 * Paints the symbol for the event type given at construction through ToolEvent.drawSymbol, inside
 * the icon bounds inset by one pixel, with an empty label and the colours white, black and black.
 * One rectangle instance is reused for every paint. On a Graphics that is not a Graphics2D, it
 * fills an icon-sized rectangle at the Graphics origin instead.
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

public class ToolEventIcon16 extends CvtIcon
{
  private Rectangle2D _rect = new Rectangle2D.Double();
  private EventType _type;

  public ToolEventIcon16(EventType type)
  {
    _type = type;
  }

  public void paintIcon(Component c, Graphics g, int x, int y)
  {
    if (g instanceof Graphics2D)
    {
      // For a 16x16 icon the symbol box is at x+1, y+1 and measures 14x14.
      _rect.setRect(x + 1, y + 1, getIconWidth() - 2, getIconHeight() - 2);
      AntiAliasingUtility.setAA((Graphics2D)g, true, true);
      ToolEvent.drawSymbol(
        (Graphics2D)g, _type,
        _rect, "", 
        Color.WHITE,
        Color.BLACK,
        Color.BLACK,
        StrokeUtils.BASIC_STROKE_1);
    }
    else
    {
      g.fillRect(0, 0, getIconWidth(), getIconHeight());
    }
  }
}
