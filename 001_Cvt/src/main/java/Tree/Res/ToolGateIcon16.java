/*
 * Paints a gate symbol of the constructor's type through ToolGate.drawSymbol, in a rectangle inset
 * by one pixel, with the label "k" and the colours white, black and black. On a Graphics that is
 * not a Graphics2D, it fills an icon-sized rectangle at the Graphics origin instead.
 */
package Tree.Res;

import Bool.Doc.GateType;

import Cvt.Res.Icon.CvtIcon;

import Tree.Doc.ToolGate;

import Util.Graphics.AntiAliasingUtility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class ToolGateIcon16 extends CvtIcon
{
  Rectangle2D _rect = new Rectangle2D.Double();
  GateType _type;
    
  public ToolGateIcon16(GateType type)
  {
    _type = type;
    // Precondition: type is non-null. This is checked only when assertions are enabled.
    assert(type != null);
  }

  public void paintIcon(Component c, Graphics g, int x, int y)
  {
    if (g instanceof Graphics2D)
    {
      _rect.setRect(x+1, y+1, getIconWidth()-2, getIconHeight()-2);
      AntiAliasingUtility.setAA((Graphics2D)g, true, true);
      ToolGate.drawSymbol(
        (Graphics2D)g, 
        _rect, 
        _type, "k", Color.WHITE, Color.BLACK, Color.BLACK );
    }
    else
      g.fillRect(0, 0, getIconWidth(), getIconHeight());
  }
}
