/*
 * Paints a light gray AND gate symbol at three-quarter size in the top-left corner, then a
 * triangle anchored to the bottom-right corner. When a component is given, the triangle is first
 * filled with its background, so it covers the gate beneath, and then outlined in black or light
 * gray depending on the enabled state. With no component it is only outlined, in black.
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
import java.awt.Polygon;
import java.awt.geom.Rectangle2D;

public class ReportGateIcon extends CvtIcon
{
  public ReportGateIcon(double w, double h)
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
      int wGate = 3*width/4;
      int hGate = 3*height/4;
      ToolGate.drawSymbol(g2d, new Rectangle2D.Double(xGate, yGate, wGate, hGate),
                     GateType.AND, null, null, Color.LIGHT_GRAY,
                     null);

      //BadEvent
      int triangleW = 5*width/6;
      // Both triangle dimensions come from the width. For a 16-wide icon each is 5*16/6 = 13,
      // which puts the apex at x+10 and 13 pixels above the bottom edge.
      int triangleH = 5*width/6;
      int topMiddleX = x+width-triangleW/2;
      int topMiddleY = y+height-triangleH;
      Polygon poly = new Polygon();
      // Vertices in order: the apex, the icon's bottom-right corner, and the left end of the
      // triangle's base.
      poly.addPoint(topMiddleX, topMiddleY);
      poly.addPoint(x+width, y+height);
      poly.addPoint(x+width-triangleW, y+height);
      if (c != null)
      {
        g.setColor(c.getBackground());
        g2d.fill(poly);
        g2d.setColor(c.isEnabled() ? Color.BLACK : Color.LIGHT_GRAY);
      }
      else
      {
        g2d.setColor(Color.BLACK);
      }
      g2d.draw(poly);
    }
  }
}
