package Cvt.Util.Draw;

import Cvt.Import.XMLHelperReader;

import Util.Bean.CvtCloneable;
import Util.IO.IndentWriter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Save information needed for drawing a line : color, width and strokeAttribute.
 * Allow modification of one of this information and create a Stroke object.
 *
 */

public abstract class SimpleLinePaintConfiguration implements CvtCloneable {

  protected Color _color = null;

  protected int _strokeStyleIdx;

  protected int _width;

  /**
   * The separator between fields in the options text, shared by the subclasses.
   */
  protected static final String SEPARATOR_IN_OPTIONS = ",";

  /**
   * Constructor.
   */
  public SimpleLinePaintConfiguration() {
  }

  /**
   * Save data.
   *
   * @param color color to draw the line.
   * @param strokeStyle stroke style index for drawing the line.
   * @param width width to draw the line.
   */
  public SimpleLinePaintConfiguration(
    Color color,
    int strokeStyle,
    int width) {

    setDatas(color, strokeStyle, width);
  }

  public abstract SimpleLinePaintConfiguration clone();

  /**
   * Set the various data.
   *
   * @param color color to draw the line.
   * @param strokeStyle stroke style index for drawing the line.
   * @param width width to draw the line.
   */
  public final void setDatas(Color color, int strokeStyle, int width) {
    this._color = color;
    this._strokeStyleIdx = strokeStyle;
    this._width = width;
  }

  /**
   * Modify the color of the cell.
   *
   * @param color the new color.
   * @return this configuration.
   */
  public final SimpleLinePaintConfiguration setColor(Color color) {
    _color = color;
    return this;
  }

  /**
   * Return the color of a cell.
   *
   * @return The drawing color.
   */
  public final Color getColor() {
    return _color;
  }

  /**
   * Return the strokeStyle of a cell.
   *
   * @return The stroke style.
   */
  public final int getStrokeStyle() {
    return _strokeStyleIdx;
  }

  /**
   * Return the width of the cell.
   *
   * @return The width.
   */
  public final int getWidth() {
    return _width;
  }

  /**
   * Modify the width of the cell.
   *
   * @param width the new width.
   */
  public final void setWidth(int width) {
    this._width = width;
  }

  /**
   * Return the stroke built from the style and the width.
   */
  public final BasicStroke getStroke() {
    return StrokeUtils.getStroke(_strokeStyleIdx, _width);
  }

  /**
   * Set the graphics 2d configuration.
   *
   * @param g the graphics to configure.
   */
  public final void configureGraphic(Graphics2D g) {
    configure(g);
  }

  /**
   * Copy a SimpleLinePaintConfiguration.
   *
   * @param src the SimpleLinePaintConfiguration to copy.
   */
  public void copy(SimpleLinePaintConfiguration src) {
    _color = src._color;
    _strokeStyleIdx = src._strokeStyleIdx;
    _width = src._width;
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof SimpleLinePaintConfiguration)) {
      return false;
    }

    final SimpleLinePaintConfiguration that = (SimpleLinePaintConfiguration) o;

    if (_strokeStyleIdx != that._strokeStyleIdx) {
      return false;
    }
    if (_width != that._width) {
      return false;
    }
    // Colors match when both are null or when they are equal by value.
    if (_color != null ? !_color.equals(that._color) : that._color != null) {
      return false;
    }

    return true;
  }

  /**
   * The stroke style is not printed, so two configurations can print the same yet not be equal.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("color :");
    sb.append(String.valueOf(_color));
    sb.append("width :");
    sb.append(String.valueOf(_width));
    return sb.toString();
  }

  /**
   * An empty, null or "null" text gives no color. Otherwise the text is a decimal ARGB integer
   * with alpha kept; a malformed number throws NumberFormatException.
   */
  protected Color readColor(String txt) {

    if (txt == null || txt.length() == 0 || txt.equals("null")) {
      return null;
    }
    return new Color(Integer.parseInt(txt), true);
  }

  /**
   * Set the graphics 2d configuration.
   *
   * @param g the graphics to configure.
   */
  protected void configure(Graphics2D g) {
    // The stroke is rebuilt from the index and width on every call; a null _color passed to
    // setColor is left to Graphics2D.
    g.setStroke(StrokeUtils.getStroke(_strokeStyleIdx, _width));
    g.setColor(_color);
  }

  /**
   * Write a SimpleLinePaintConfiguration to a file.
   *
   * @param out stream where to write.
   * @throws java.io.IOException
   */
  public abstract void writeExternalXML(IndentWriter out, int indent) throws IOException;

  /**
   * Read a SimpleLinePaintConfiguration from a file.
   *
   * @param in the file where to read.
   * @throws NumberFormatException
   * @throws SAXParseException
   */
  public abstract void readExternalXML(Map options, XMLHelperReader in) throws NumberFormatException, SAXParseException;

  public abstract String getOptionsTxt();

  public abstract void readFromOptionsTxt(String options);

} // SimpleLinePaintConfiguration
