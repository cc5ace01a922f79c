/*
 * Paints a rectangle of the superclass's size: a fill in the background color, then an outline in
 * a second color, each skipped when its color is null.
 */
package Util.Swing;

import Cvt.Res.Icon.CvtIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/**
 * Rectangle icon, filled by a color and with an other color for displaying the outline.
 */
public class RectangleIcon extends CvtIcon {
  public RectangleIcon(int width, int height, Color color) {
    this(width, height, color, null);
  }

  public RectangleIcon(int width, int height, Color color, Color outlineColor) {
    super (width, height);
    _bgColor = color;
    _color = outlineColor;
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    // Restored afterwards so the caller's Graphics keeps its color.
    final Color originalColor = g.getColor();
    if (_bgColor != null) {
      g.setColor(_bgColor);
      g.fillRect(x, y, (int)_w, (int)_h);
    }
    // The outline is drawn after the fill so it lies on top; drawRect covers width+1 by height+1
    // pixels, one pixel more than fillRect on the right and bottom.
    if (_color != null) {
      g.setColor(_color);
      g.drawRect(x, y, (int)_w, (int)_h);
    }
    g.setColor(originalColor);
  }

  @Override
  public java.awt.Color getColor() {
    return _bgColor;
  }
  @Override
  public void setColor(Color color) {
    _bgColor = color;
  }
  public java.awt.Color getOutlineColor() {
    return _color;
  }
  public void setOutlineColor(Color outlineColor) {
    _color = outlineColor;
  }
}
