package Cvt.Util.Draw;

import Cvt.Import.XMLHelperReader;

import Util.IO.IndentWriter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.io.IOException;
import java.util.Map;
import java.util.Objects;
import java.util.StringTokenizer;

import lombok.Getter;
import lombok.Setter;

import org.xml.sax.SAXParseException;

/**
 * Shape paint configuration.
 * Basically a rectangle paint configuration but with optional rounded edges.
 */
@Setter
@Getter
public class ShapePaintConfiguration extends SimpleLinePaintConfiguration {
	public static final String ID_XML = "rect-style";
	public static final ShapePaintConfiguration DEFAULT_SHAPE_CONFIGURATION = new ShapePaintConfiguration(
																				Color.BLACK, 0,1,true);

	/**
	 * Background color
	 */
	protected Color bgColor = null;

	/**
	 * Rounded 
	 */
	protected boolean roundedRect;

	
	
	/**
	 * Arc of the rounded rectangle
	 */
	protected int arc = 10;
	
	/**
	 *  Shape of the object (ex: Rectangle, hexagon, polygon, Ellipse, cross) 
	 */
	protected ShapeEnum shape = ShapeEnum.RECTANGLE;
	
	/**
	 * Enum of the shape
	 *
	 */
	public enum ShapeEnum {
		RECTANGLE,
		ELIPSE,
		POLYGONE,
		HEXAGON,
		CROSS
	}
	
	/**
	 * Fit to text
	 */
	protected boolean fitToText = false;
	
	/**Thickness of the cross */
	protected int thicknessCross = 20;
	
	/**Angle Of the cross in degree
	 * 0/90/180° => Plus
	 * 45°  X
	 */
	protected int rotateCross = 45;


	public ShapePaintConfiguration() {
		super();
	}

	public ShapePaintConfiguration(ShapePaintConfiguration copy) {
		copy(copy);
	}

	public ShapePaintConfiguration(Color borderColor, int strokeStyle, int width,
			boolean roundedRect) {
		super();
		setDatas(borderColor, null, strokeStyle, width,
				roundedRect, ShapeEnum.RECTANGLE);
	}
	
	public ShapePaintConfiguration(Color borderColor, Color backgroundColor, int strokeStyle, int width,
			boolean roundedRect, ShapeEnum shape) {
		super();
		setDatas(borderColor, backgroundColor, strokeStyle, width,
				roundedRect, shape);
	}
	
	public ShapePaintConfiguration(Color borderColor, Color backgroundColor, int strokeStyle, int width,
			boolean roundedRect, int thicknessCross, int rotateCross ,ShapeEnum shape) {
		super();
		setDatas(borderColor, backgroundColor, strokeStyle, width,
				roundedRect, thicknessCross, rotateCross, shape);
	}

	public void setDatas(Color borderColor, Color backgroundColor, int strokeStyle,
			int width, boolean roundedRect, ShapeEnum shape) {
		_color = borderColor;
		bgColor = backgroundColor;
		_strokeStyleIdx = strokeStyle;
		_width = width;
		this.roundedRect = roundedRect;
		this.shape = shape;
	}
	
	public void setDatas(Color borderColor, Color backgroundColor, int strokeStyle,
			int width, boolean roundedRect, int thicknessCross, int rotateCross, ShapeEnum shape) {
		_color = borderColor;
		bgColor = backgroundColor;
		_strokeStyleIdx = strokeStyle;
		_width = width;
		this.roundedRect = roundedRect;
		this.thicknessCross = thicknessCross;
		this.rotateCross = rotateCross;
		this.shape = shape;
	}

	/** @return border color */
	public Color getBorderColor() {
		return getColor();
	}

	/** @param borderColor color to set */
	public final ShapePaintConfiguration setBorderColor(Color borderColor) {
		_color = borderColor;
		return this;
	}
	
	
	public Shape getShape(double x, double y, double w, double h) {
		return getShape(x, y, w, h, getArc());	
	}

	/**
	 *  Function to get the shape depending of the type of shape. (Rectangle, round rectangle, ellipse, polygon, hexagon, cross
	 * @param x abscissa
	 * @param y ordinate
	 * @param w width
	 * @param h height
	 * @param arc arc
	 * @return null if the info are wrong 
	 */
	public Shape getShape(double x, double y, double w, double h, double arc) {
		switch (shape) {
		case RECTANGLE:
			if(isRoundedRect()) {
				return new RoundRectangle2D.Double(x, y, w, h, arc, arc);
			} else {
				return new Rectangle2D.Double(x,y,w,h);
			}
		case ELIPSE:
			return new Ellipse2D.Double(x,y,w,h);
		case POLYGONE:
			// Isosceles triangle with its apex at the top centre and base along the bottom edge;
			// coordinates are truncated to int because Polygon stores ints.
			int[] xs = new int[] {(int)x,(int)(x+w/2.0),(int)(x+w)};
			int[] ys = new int[] {(int)(y+h),(int)y,(int)(y+h)};
			return new Polygon(xs, ys, xs.length);
		case HEXAGON:
			// Six vertices clockwise from the top-left: the top edge spans the middle half of the
			// width and the side points sit at half height.
			int[] xHexa = getXHexagon(x, w);
			return new Polygon(getXHexagon(x, w),
					getYHexagon(y, h), xHexa.length);
		case CROSS:
			// Twelve vertices trace a plus sign whose arms are thicknessCross wide, then rotate by
			// rotateCross around the box centre and shrink back to fit.
			return rotate(new Polygon(getXCross(x, w),
					getYCross(y, h),
					12), x+w/2.0, y+h/2.0);
		// Reached only when shape is null-free but unmatched; callers must handle a null return.
		default:
			return null;
		}
	}
	
	private int[] getXHexagon(double x, double w) {
		int[] listX = new int[6];
		listX[0] = (int)(x + w*(1.0/4.0));
		listX[1] = (int)(x + w*(3.0/4.0));
		listX[2] = (int)(x + w);
		listX[3] = (int)(x + w*(3.0/4.0));
		listX[4] = (int)(x + w*(1.0/4.0));
		listX[5] = (int)x;
		return listX;
	}
	
	private int[] getYHexagon(double y, double h) {
		int[] listY = new int[6];
		listY[0] = (int)y;
		listY[1] = (int)y;
		listY[2] = (int)(y + h*(1.0/2.0));
		listY[3] = (int)(y + h);
		listY[4] = (int)(y + h);
		listY[5] = (int)(y + h*(1.0/2.0));
		return listY;
	}
	
	public int[] getXCross(double x, double w) {
		int[] listX = new int[12];
		// thicknessCross/2 is integer division, so an odd thickness loses one unit: 21 gives arms
		// 20 wide.
		listX[0] = (int)(x + w/2.0 - thicknessCross/2);
		listX[1] = (int)(x + w/2.0 + thicknessCross/2);
		listX[2] = (int)(x + w/2.0 + thicknessCross/2);
		listX[3] = (int)(x + w);
		listX[4] = (int)(x + w);
		listX[5] = (int)(x + w/2.0 + thicknessCross/2);
		listX[6] = (int)(x + w/2.0 + thicknessCross/2);
		listX[7] = (int)(x + w/2.0 - thicknessCross/2);
		listX[8] = (int)(x + w/2.0 - thicknessCross/2);
		listX[9] = (int)x;
		listX[10] = (int)x;
		listX[11] = (int)(x + w/2.0 - thicknessCross/2);
		return listX;
	}
	
	public int[] getYCross(double y, double h) {
		int[] listY = new int[12];
		listY[0] = (int)y;
		listY[1] = (int)y;
		listY[2] = (int)(y + h/2.0 - thicknessCross/2);
		listY[3] = (int)(y + h/2.0 - thicknessCross/2);
		listY[4] = (int)(y + h/2.0 + thicknessCross/2);
		listY[5] = (int)(y + h/2.0 + thicknessCross/2);
		listY[6] = (int)(y + h);
		listY[7] = (int)(y + h);
		listY[8] = (int)(y + h/2.0 + thicknessCross/2);
		listY[9] = (int)(y + h/2.0 + thicknessCross/2);
		listY[10] = (int)(y + h/2.0 - thicknessCross/2);
		listY[11] = (int)(y + h/2.0 - thicknessCross/2);
		return listY;
	}
	
	/**
	 * Rotate a shape.
	 * @param shape shape
	 * @param centerX center x
	 * @param centerY center y
	 * @return rotated shape
	 */
	public Shape rotate(Shape shape, double centerX, double centerY) {
		// Rotating a plus by 45 degrees pushes its arm tips outside the original bounds, so the
		// result is scaled back below.
		Shape s =AffineTransform.getRotateInstance(Math.toRadians(rotateCross), centerX, centerY).createTransformedShape(shape);
		
		// Example: a 100x100 plus rotated 45 degrees has bounds about 141 wide, giving a scale
		// near 0.71. An empty bounds width of 0 gives an infinite or NaN factor.
		double scaleX = shape.getBounds().width / (double) s.getBounds().width;
		double scaleY = shape.getBounds().height / (double) s.getBounds().height;
		// The smaller ratio keeps both dimensions inside the unrotated bounds and preserves the
		// aspect ratio.
		double scaleFactor = Math.min(scaleX, scaleY);

		AffineTransform scaleTransform = new AffineTransform();
		// Translate, scale, translate back: the steps apply in reverse, so scaling happens about
		// the centre rather than the origin.
		scaleTransform.translate(centerX, centerY);
		scaleTransform.scale(scaleFactor, scaleFactor);
		scaleTransform.translate(-centerX, -centerY);

		return scaleTransform.createTransformedShape(s);
	  }
	
	/**
	 * Configure the graphics by using the parent way, but also setting the background color.
	 * @param g the graphics component to configure with the paint configuration
	 */
	protected void configure(Graphics2D g) {
		super.configure(g);
		g.setBackground(bgColor);
	}

	/**
	 * Draw and fill a rectangle using the provided graphics and shape paint configuration.
	 *
	 * @param g2d The Graphics2D object used for drawing.
	 * @param x The x-coordinate of the rectangle.
	 * @param y The y-coordinate of the rectangle.
	 * @param w The width of the rectangle.
	 * @param h The height of the rectangle.
	 * @param fill True to fill the rectangle, false to only draw the outline.
	 * @return The Shape object representing the drawn rectangle.
	 */
	public Shape drawAndFillRectangle(Graphics2D g2d, double x, double y, double w, double h, boolean fill) {
		// Always draws a rectangle or rounded rectangle regardless of the shape field; use
		// drawAndFill to honour it.
		return drawAndFillRectangle(g2d, x, y, w, h, arc, fill);
	}

	/**
	 * Draw and fill a rectangle using the provided graphics and shape paint configuration.
	 *
	 * @param g2d      The Graphics2D object used for drawing.
	 * @param x        The x-coordinate of the rectangle.
	 * @param y        The y-coordinate of the rectangle.
	 * @param w        The width of the rectangle.
	 * @param h        The height of the rectangle.
	 * @param arc      The arc width and height for rounded corners (if applicable).
	 * @param fill     True to fill the rectangle, false to only draw the outline.
	 * @return The Shape object representing the drawn rectangle.
	 */
	public Shape drawAndFillRectangle(Graphics2D g2d, double x, double y, double w, double h, double arc, boolean fill) {
		Shape shapeToDraw;

		if (isRoundedRect()) {
			shapeToDraw = new RoundRectangle2D.Double(x, y, w, h, arc, arc);
		} else {
			shapeToDraw = new Rectangle2D.Double(x, y, w, h);
		}

		return drawAndFillShape(g2d, shapeToDraw, fill);
	}

	/**
	 * Draw and fill a polygon using the provided point arrays of x and y values.
	 *
	 * @param g2d The Graphics2D object used for drawing.
	 * @param x   Array of x-coordinates for the polygon.
	 * @param y   Array of y-coordinates for the polygon.
	 * @param fill True to fill the polygon, false to only draw the outline.
	 */
	public void drawAndFillPolygon(Graphics2D g2d, int[] x, int[] y, boolean fill) {
		// The point count is taken from x, so y must be at least as long as x.
		drawAndFillShape(g2d, new Polygon(x, y, x.length), fill);
	}

	/**
	 * Draw and fill a cross-shaped polygon using the provided dimensions.
	 *
	 * @param g2d The Graphics2D object used for drawing.
	 * @param x   The x-coordinate of the cross bounding rectangle.
	 * @param y   The y-coordinate of the cross bounding rectangle.
	 * @param w   The width of the cross-shaped polygon.
	 * @param h   The height of the cross-shaped polygon.
	 * @param fill True to fill the polygon, false to only draw the outline.
	 */
	public void drawAndFillCross(Graphics2D g2d, double x, double y, double w, double h, boolean fill) {
		drawAndFillShape(g2d, rotate(new Polygon(getXCross(x, w), getYCross(y, h), 12), x + w / 2.0, y + h / 2.0),
				fill);
	}

	/**
	 * Draw and fill an elliptical shape using the provided dimensions.
	 *
	 * @param g2d The Graphics2D object used for drawing.
	 * @param x   The x-coordinate of the ellipse's bounding rectangle.
	 * @param y   The y-coordinate of the ellipse's bounding rectangle.
	 * @param w   The width of the ellipse's bounding rectangle.
	 * @param h   The height of the ellipse's bounding rectangle.
	 * @param fill True to fill the ellipse, false to only draw the outline.
	 */
	public void drawAndFillEllipse(Graphics2D g2d, double x, double y, double w, double h, boolean fill) {
		drawAndFillShape(g2d, new Ellipse2D.Double(x, y, w, h), fill);
	}

	/**
	 * Draw and fill a shape according to the shape type specified in the paint configuration.
	 *
	 * @param g2d  The Graphics2D object used for drawing.
	 * @param x    The x-coordinate of the shape.
	 * @param y    The y-coordinate of the shape.
	 * @param w    The width of the shape.
	 * @param h    The height of the shape.
	 * @param fill True to fill the shape, false to only draw the outline.
	 */
	public void drawAndFill(Graphics2D g2d, double x, double y, double w, double h, boolean fill) {
		if (this.shape == ShapeEnum.RECTANGLE) {
			drawAndFillRectangle(g2d, x, y, w, h, fill);
		} else if (this.shape == ShapeEnum.ELIPSE) {
			drawAndFillEllipse(g2d, x, y, w, h, fill);
		} else if (this.shape == ShapeEnum.POLYGONE) {
			drawAndFillPolygon(g2d, new int[] { (int) x, (int) (x + w / 2.0), (int) (x + w) },
					new int[] { (int) (y + h), (int) (y), (int) (y + h) }, fill);
		} else if (this.shape == ShapeEnum.HEXAGON) {
			drawAndFillPolygon(g2d, getXHexagon(x, w), getYHexagon(y, h), fill);

		} else if (this.shape == ShapeEnum.CROSS) {
			drawAndFillCross(g2d, x, y, w, h, fill);
		}
	}

	/**
	 * Draw and fill a shape using the provided graphics and shape paint configuration.
	 *
	 * @param g2d   The Graphics2D object used for drawing.
	 * @param shape The Shape object to be drawn and possibly filled.
	 * @param fill  True to fill the shape, false to only draw the outline.
	 * @return The same shape that was drawn.
	 */
	public Shape drawAndFillShape(Graphics2D g2d, Shape shape, boolean fill) {
		// Colour and stroke are saved and restored so the caller's Graphics2D state is unchanged
		// afterwards.
		Color oldColor = g2d.getColor();
		Stroke oldStroke = g2d.getStroke();

		// Fill comes first so the border is painted over the fill edge; with no background colour
		// nothing is filled even when fill is true.
		if (fill && getBgColor() != null) {
			g2d.setColor(getBgColor());
			g2d.fill(shape);
		}

		// A null border colour skips the outline, leaving only the fill, if any.
		if (getBorderColor() != null) {
			g2d.setColor(getBorderColor());
			g2d.setStroke(getStroke());
			g2d.draw(shape);
		}

		g2d.setColor(oldColor);
		g2d.setStroke(oldStroke);
		return shape;
	}


	public ShapePaintConfiguration clone() {
		ShapePaintConfiguration shapePtConf;

		// The arc is not passed, so a clone has the default arc of 10 whatever this instance uses.
		shapePtConf = new ShapePaintConfiguration(_color, bgColor,
				_strokeStyleIdx, _width, roundedRect, thicknessCross, rotateCross, shape);
		shapePtConf.setFitToText(fitToText);

		return shapePtConf;
	}
	
	public void copy(ShapePaintConfiguration src) {
		super.copy(src);
		bgColor = src.bgColor;
		roundedRect = src.roundedRect;
		thicknessCross = src.thicknessCross;
		rotateCross = src.rotateCross;
		fitToText = src.fitToText;
		shape = src.shape;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof ShapePaintConfiguration))
			return false;
		// thicknessCross, rotateCross and arc are not compared, so configurations differing only
		// in those are equal; hashCode matches by leaving them out too.
		if (!super.equals(o))
			return false;
		ShapePaintConfiguration that = (ShapePaintConfiguration) o;
		if (roundedRect != that.roundedRect)
			return false;
		if (!Objects.equals(bgColor, that.bgColor))
			return false;
		if (shape != that.shape)
			return false;
		return fitToText == that.fitToText;
	}

	@Override
	public int hashCode() {
		return Objects.hash(bgColor, roundedRect, shape, fitToText);
	}

	// /////////////////////////////////////////////////////////////////////////
	// XML part ////////////////////////////////////////////////////////////////
	// /////////////////////////////////////////////////////////////////////////

	public void writeExternalXML(IndentWriter out, int id) throws IOException {
		out.write("<"+ID_XML+" ");
		writeExternalXMLDefault(out, id);
		// writeExternalXMLDefault leaves the last attribute value open, so the closing quote is
		// written here; subclasses append further attributes before it.
		out.write("\"/>");
	}

	protected void writeExternalXMLDefault(IndentWriter out, int id) throws IOException {
		out.write("id=\"");
		out.write(String.valueOf(id));
		out.write("\" style=\"");
		out.write(String.valueOf(_strokeStyleIdx));
		if (_color != null) {
			out.write("\" border-color=\"");
			// Colours are written as getRGB ints including alpha, and read back with the hasAlpha
			// flag so transparency survives the round trip.
			out.write(String.valueOf(_color.getRGB()));
		}
		if (bgColor != null) {
			out.write("\" background-color=\"");
			out.write(String.valueOf(bgColor.getRGB()));
		}
		out.write("\" size=\"");
		out.write(String.valueOf(_width));
		out.write("\" rounded=\"");
		out.write(String.valueOf(roundedRect));
		out.write("\" thickness-cross=\"");
		out.write(String.valueOf(thicknessCross));
		out.write("\" rotate-cross=\"");
		out.write(String.valueOf(rotateCross));
		out.write("\" fit=\"");
		out.write(String.valueOf(fitToText));
		out.write("\" shape=\"");
		// A null shape is written as RECTANGLE, matching the default applied when the attribute is
		// missing on read.
		out.write(Objects.requireNonNullElse(shape, ShapeEnum.RECTANGLE).name());
	}

	public void readExternalXML(Map attribMap, XMLHelperReader helper)
			throws NumberFormatException, SAXParseException {
		_strokeStyleIdx = helper.getIntAttribut(attribMap, "style");
		// Missing colour attributes leave the current colours untouched rather than resetting them
		// to null.
		if (null != attribMap.get("border-color")) {
			_color = new Color(helper.getIntAttribut(attribMap, "border-color"), true);
		}
		if (null != attribMap.get("background-color") ) {
			bgColor = new Color(helper.getIntAttribut(attribMap, "background-color"), true);
		}
		_width = helper.getIntAttribut(attribMap, "size");
		roundedRect = helper.getBoolAttribut(attribMap, "rounded");
		// Missing cross and fit attributes keep the current values, so older files lacking them
		// still load.
		if(null != attribMap.get("thickness-cross")) {
			thicknessCross = helper.getIntAttribut(attribMap, "thickness-cross");
		}
		if(null != attribMap.get("rotate-cross")) {
			rotateCross = helper.getIntAttribut(attribMap, "rotate-cross");
		}
		if(null != attribMap.get("fit")) {
			fitToText = helper.getBoolAttribut(attribMap, "fit");
		}
		if(null != attribMap.get("shape")) {
			shape = (ShapeEnum) helper.getEnumAttribut(attribMap, "shape", ShapeEnum.class);
		} else {
			shape = ShapeEnum.RECTANGLE;
		}
	}

	/**
	 * Comma-separated order must stay in step with readFromOptionsTxtDefault; the shape and arc
	 * are not included, and nulls are written as the text "null".
	 */
	public String getOptionsTxt() {
		StringBuilder out = new StringBuilder();
		if (bgColor == null) {
			out.append("null");
		} else {
			out.append(bgColor.getRGB());
		}
		out.append(",");
		if (_color == null) {
			out.append("null");
		} else {
			out.append(_color.getRGB());
		}
		out.append(",");
		out.append(roundedRect);
		out.append(",");
		out.append(_strokeStyleIdx);
		out.append(",");
		out.append(_width);
		out.append(",");
		out.append(fitToText);
		out.append(",");
		out.append(thicknessCross);
		out.append(",");
		out.append(rotateCross);
		return out.toString();
	}

	public void readFromOptionsTxt(String txt) {
		StringTokenizer st = new StringTokenizer(txt, ",");
		// Any parse failure or too few tokens is swallowed, leaving fields up to the failing token
		// already overwritten.
		try {
			readFromOptionsTxtDefault(st);
		} catch (Exception ignored) {
		}
	}

	protected void readFromOptionsTxtDefault(StringTokenizer st) {
		bgColor = readColor(st.nextToken());
		_color = readColor(st.nextToken());
		roundedRect = Boolean.parseBoolean(st.nextToken());
		_strokeStyleIdx = Integer.parseInt(st.nextToken());
		_width = Integer.parseInt(st.nextToken());
		fitToText = Boolean.parseBoolean(st.nextToken());
		
		thicknessCross = Integer.parseInt(st.nextToken());
		rotateCross = Integer.parseInt(st.nextToken());
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (_color != null) {
			sb.append("border-color :");
			sb.append(_color);
		}
		sb.append("width :");
		sb.append(_width);
		return sb.toString();
	}

	/**
	 * Get the possible color to use to display something on a shape using the background color
	 * and an expected foreground color.
	 * <p>
	 * If background color = foreground color use brightness to set expectedForegroundColor to black or white
	 * (depending on background color)
	 *
	 * @param expectedColor default expected color
	 * @return the expectedForegroundColor to use
	 */
	public Color getPossibleTextColor(Color expectedColor) {
		Color possibleColor;

		if (bgColor != null && bgColor.equals(expectedColor)) {
			// Sum of the three channels ranges 0 to 765, so any background above 150 counts as
			// light and gets black text; for example 60,60,60 gives 180 and black.
			if (bgColor.getRed() + bgColor.getGreen() + bgColor.getBlue() > 150) {
				possibleColor = Color.BLACK;
			} else {
				possibleColor = Color.WHITE;
			}
		} else {
			possibleColor = expectedColor;
		}
		return possibleColor;
	}

}
