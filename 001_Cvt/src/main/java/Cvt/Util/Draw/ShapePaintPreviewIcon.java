package Cvt.Util.Draw;

import Cvt.Res.Icon.CvtIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * An icon used in the ShapePaintConfigurator dialog to preview the shape.
 *
 * @see ShapePaintConfiguration
 */
public class ShapePaintPreviewIcon extends CvtIcon {

  protected ShapePaintConfiguration _configuration =
      ShapePaintConfiguration.DEFAULT_SHAPE_CONFIGURATION;

  /**
   * The margin left around the preview
   */
  protected int _margin;

  /**
   * Class constructor using the default configuration.
   */
  public ShapePaintPreviewIcon() {
  }

  /**
   * Class constructor taking initial configuration as argument.
   *
   * @param config The initial configuration.
   */
  public ShapePaintPreviewIcon(ShapePaintConfiguration config) {
    _configuration = config;
  }

  /**
   * Set the margin left around the preview.
   *
   * @param margin The margin.
   */
  public void setMargin(int margin) {
    _margin = margin;
  }

  /**
   * Change the configuration.
   */
  public void setConfig(ShapePaintConfiguration config) {
    _configuration = config;
  }

  /**
   * Render the icon.
   *
   * @param c The component for observation.
   * @param g The graphics device on which to render the icon.
   * @param x The x coordinate of the top-left corner at which to render the icon.
   * @param y The y coordinate of the top-left corner at which to render the icon.
   */
  public void paintIcon(Component c, Graphics g, int x, int y) {

    Graphics2D g2d = (Graphics2D) g;

    // First sets the configuration to this graphics.
    _configuration.configureGraphic(g2d);

    // The component bounds are used rather than the icon size, so the shape fills the whole host
    // label minus the margin.
    Rectangle compBounds = new Rectangle(0, 0, c.getWidth(), c.getHeight());

    Shape shape = null;

    // A null shape is drawn as a rectangle. An unknown non-rectangle shape leaves shape null, so
    // fill or draw fails whenever a color is set.
    if ((_configuration.getShape() != null) && !_configuration.getShape().equals(ShapePaintConfiguration.ShapeEnum.RECTANGLE)) {
      if (_configuration.getShape().equals(ShapePaintConfiguration.ShapeEnum.POLYGONE)) {
        // Polygon points use a doubled margin, unlike the other shapes, which start at _margin.
        int marg = 2 * _margin;
        int dif = 15;
        int[] listX = new int[6];
        listX[0] = (int) compBounds.getCenterX();
        listX[1] = (int) (compBounds.getMaxX() - marg);
        listX[2] = (int) (compBounds.getMaxX() - marg);
        listX[3] = (int) compBounds.getCenterX();
        listX[4] = (int) compBounds.getMinX() + marg;
        listX[5] = (int) compBounds.getMinX() + marg;

        int[] listY = new int[6];
        listY[0] = (int) compBounds.getMinY() + marg;
        // The two side edges each span the center plus or minus 15 pixels, giving a hexagon with
        // vertical sides of 30 pixels.
        listY[1] = (int) (compBounds.getCenterY() - dif);
        listY[2] = (int) (compBounds.getCenterY() + dif);
        listY[3] = (int) (compBounds.getMaxY() - marg);
        listY[4] = (int) (compBounds.getCenterY() + dif);
        listY[5] = (int) (compBounds.getCenterY() - dif);

        shape = new Polygon(listX, listY, listX.length);
      } else if (_configuration.getShape().equals(ShapePaintConfiguration.ShapeEnum.ELIPSE)) {
        shape = new Ellipse2D.Double(_margin, _margin, compBounds.getWidth() - 2 * _margin, compBounds.getHeight() - 2 * _margin);
      }
    } else {
      if (_configuration.isRoundedRect()) {
        // The corners use arcs of 10 by 10 pixels.
        shape = new RoundRectangle2D.Double(_margin, _margin, compBounds.getWidth() - 2 * _margin, compBounds.getHeight() - 2 * _margin, 10, 10);
      } else {
        shape = new Rectangle2D.Double(_margin, _margin, compBounds.getWidth() - 2 * _margin, compBounds.getHeight() - 2 * _margin);
      }
    }

    Color bgColor = _configuration.getBgColor();
    // The background is filled before the border is drawn, so the border stays on top.
    if (bgColor != null) {
      g2d.setColor(bgColor);
      g2d.fill(shape);
    }

    Color borderColor = _configuration.getBorderColor();
    if (borderColor != null) {
      g2d.setColor(_configuration.getBorderColor());

      g2d.draw(shape);
    }
  }
}
