/*
 * Draws a text label anchored at a point, an outline shape, or both, with cached bounds used for
 * hit testing and clip culling. precompute measures the text with the graphics context's current
 * or configured font, places its baseline according to the anchor, and unions the text rectangle
 * with the shape's bounds. getBounds and paint compute the bounds lazily; contains answers false
 * until one of them has run, and setX discards the cache so the next call recomputes it.
 */
package Petro.Planning.Layout;

import Cvt.Document;

import Util.Graphics.UtilDrawText;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.LineMetrics;
import java.awt.geom.Point2D;

public class CvtToolLegend {
	public enum TextAnchor {
		TOP_LEFT, TOP_CENTER, TOP_RIGHT, LEFT, CENTER, RIGHT, BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT
	}

	/**
	 * Tooltip text is held separately; getToolTipText returns it as set and does not use the
	 * document argument.
	 */
	private String _legend;
	private String _tip;

	private Point2D _pos;
	private Font _font;
	private TextAnchor _alignment;

	private Shape _shape;
	private Stroke _shapeStroke;

	private double _computedX0;
	private double _computedY0;
	private Rectangle _computedBounds;

	public CvtToolLegend(Point2D pos, String legend, TextAnchor alignment, Font font, Shape shape, Stroke shapeStroke) {
		_legend = legend;
		_pos = pos;
		_font = font;
		_alignment = alignment;
		_shape = shape;
		_shapeStroke = shapeStroke;
	}

	/**
	 * Legends built without a font use whatever font the graphics context holds when measured and
	 * drawn.
	 */
	public CvtToolLegend(Point2D pos, String legend, TextAnchor alignment, Font font) {
		this(pos, legend, alignment, font, null, null);
	}

	public CvtToolLegend(Point2D pos, String legend, TextAnchor alignment) {
		this(pos, legend, alignment, null);
	}

	public CvtToolLegend(Shape shape) {
		this(shape, null);
	}

	/**
	 * Shape-only legends have no position or text, so precompute takes only the shape branch.
	 */
	public CvtToolLegend(Shape shape, Stroke shapeStroke) {
		this(null, null, null, null, shape, shapeStroke);
	}

	public String getToolTipText(Document doc) {
		return _tip;
	}

	public void setToolTipText(String tip) {
		_tip = tip;
	}

	private void precompute(Graphics2D g) {
		if (_legend != null) {
			// The configured font is swapped in only for measuring and restored afterwards, so the
			// caller's graphics state is unchanged.
			Font oldFont = g.getFont();

			if (_font != null) {
				g.setFont(_font);
			}

			// calcul des bornes

			// horizontal
			_computedX0 = _pos.getX();
			double txtW = g.getFontMetrics().stringWidth(_legend);
			// Left anchors put the text's right end at the point; center anchors center it; right
			// anchors leave the text starting at the point.
			switch (_alignment) {
				case TOP_LEFT:
				case LEFT:
				case BOTTOM_LEFT:
					_computedX0 -= txtW;
					break;
				case TOP_CENTER:
				case CENTER:
				case BOTTOM_CENTER:
					_computedX0 -= txtW / 2.;
					break;
			}

			// vertical
			_computedY0 = _pos.getY();
			LineMetrics lMetrics = g.getFont().getLineMetrics(_legend, 0, _legend.length(), g.getFontRenderContext());
			double ascent = lMetrics.getAscent();
			double descent = lMetrics.getDescent();

			// Top anchors push the baseline down by the ascent so the text's top sits at the
			// point; bottom anchors lift it by the descent; middle anchors center it in the band
			// from ascent above to descent below.
			switch (_alignment) {
				case TOP_LEFT:
				case TOP_CENTER:
				case TOP_RIGHT:
					_computedY0 += ascent;
					break;
			
                case LEFT:
				case CENTER:
				case RIGHT:
                    _computedY0 = UtilDrawText.getBaselineForCenteredTxt(_legend, g,
                                                                         g.getFont(), _computedY0 - ascent,
                                                                         _computedY0 + descent);
					break;
				case BOTTOM_LEFT:
				case BOTTOM_CENTER:
				case BOTTOM_RIGHT:
					_computedY0 -= descent;
					break;
			}
			// The text rectangle starts one ascent above the baseline and spans the full line
			// height, truncated to integers.
			_computedBounds = new Rectangle((int) _computedX0, (int) (_computedY0 - ascent), (int) txtW, (int) lMetrics.getHeight());
			g.setFont(oldFont);
		}

		if (_shape != null) {
			if (_computedBounds != null) {
				_computedBounds = _computedBounds.union(_shape.getBounds());
			}
			else {
				_computedBounds = _shape.getBounds();
			}
		}
	}

	/**
	 * Moves the point object passed to the constructor and drops the cached bounds so they are
	 * recomputed at the new x.
	 */
	public void setX(double x) {
		_pos.setLocation(x, _pos.getY());
		_computedBounds = null;
	}

	public Rectangle getBounds(Graphics2D g) {
		if (_computedBounds == null) {
			precompute(g);
		}
		return _computedBounds;
	}

	/**
	 * Hit testing relies on the cache and never measures, so it answers false before the first
	 * getBounds or paint.
	 */
	public boolean contains(double x, double y) {
		if (_computedBounds == null) {
			return false;
		}
		else {
			return _computedBounds.contains(x, y);
		}
	}

	public void paint(Graphics2D g) {
		if (_computedBounds == null) {
			precompute(g);
		}

		Rectangle drawHere = g.getClipBounds();
		// Only the horizontal extent is tested against the clip; legends entirely left or right of
		// it are skipped.
		if (drawHere.getMaxX() < _computedBounds.getMinX() || drawHere.getMinX() > _computedBounds.getMaxX()) {
			return;
		}

		if (_legend != null) {
			Font oldFont = g.getFont();

			if (_font != null) {
				g.setFont(_font);
			}

			g.drawString(_legend, (float) _computedX0, (float) _computedY0);
			g.setFont(oldFont);
		}

		if (_shape != null) {
			Stroke oldStroke = g.getStroke();

			if (_shapeStroke != null) {
				g.setStroke(_shapeStroke);
			}

			g.draw(_shape);
			g.setStroke(oldStroke);
		}
	}
}
