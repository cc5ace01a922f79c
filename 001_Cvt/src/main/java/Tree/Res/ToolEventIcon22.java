/*
 * Paints the event type given at construction as a square tool icon, inset by one pixel, whose
 * side is ApplFrame.getToolModeSize(). Unlike the 16-pixel variant, it passes no background colour
 * and picks black or light gray from the component's enabled state. Paint therefore reads state
 * from the component passed in.
 */
package Tree.Res;

import Cvt.ApplFrame;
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

public class ToolEventIcon22 extends CvtIcon
{
  private Rectangle2D _rect = new Rectangle2D.Double();
  EventType _type;
  
  public ToolEventIcon22(EventType type)
  {
    // The tool mode size is read once here, and both dimensions use the same value, so the icon is
    // square.
    super(ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize());
    _type = type;
  }

  public void paintIcon(Component c, Graphics g, int x, int y)
  {
    if (g instanceof Graphics2D)
    {
      _rect.setRect(x+1, y+1, getIconWidth()-2, getIconHeight()-2);
      AntiAliasingUtility.setAA((Graphics2D)g, true, true);
      
      ToolEvent.drawSymbol( 
        (Graphics2D)g, _type,
        _rect, "", 
        null,
        c.isEnabled() ? Color.BLACK : Color.LIGHT_GRAY,
        Color.BLACK,
        StrokeUtils.BASIC_STROKE_1);
    }
  }
}
