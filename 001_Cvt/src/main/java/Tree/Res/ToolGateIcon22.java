/*
 * Paints the gate type given at construction as a square tool icon, inset by one pixel, whose side
 * is ApplFrame.getToolModeSize(). The label depends on the type: "k" for KOFN, "a,b" for CARD, and
 * empty otherwise. No background colour is passed, and the colour follows the component's enabled
 * state, so paint reads from the component it is given.
 */
package Tree.Res;

import Bool.Doc.GateType;

import Cvt.ApplFrame;
import Cvt.Res.Icon.CvtIcon;

import Tree.Doc.ToolGate;

import Util.Graphics.AntiAliasingUtility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class ToolGateIcon22 extends CvtIcon
{
  private Rectangle2D _rect = new Rectangle2D.Double();
  private GateType _type;

  public ToolGateIcon22(GateType type)
  {
    super(ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize());
    _type = type;
  }

  public void paintIcon(Component c, Graphics g, int x, int y)
  {
    if (g instanceof Graphics2D)
    {
      _rect.setRect(x + 1, y + 1, getIconWidth() - 2, getIconHeight() - 2);
      AntiAliasingUtility.setAA((Graphics2D)g, true, true);
      // The empty default covers every gate type other than the two checked below.
      String txt = "";
      if (_type == GateType.KOFN)
      {
        txt = "k";
      }
      else if (_type == GateType.CARD)
      {
        txt = "a,b";
      }
      ToolGate.drawSymbol( 
        (Graphics2D)g,
        _rect,
        _type,
        txt,
        null,      
        c.isEnabled() ? Color.BLACK : Color.LIGHT_GRAY,
        Color.BLACK
        );
    }
  }
}
