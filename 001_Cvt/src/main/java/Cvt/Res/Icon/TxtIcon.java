package Cvt.Res.Icon;

import Cvt.ApplFrame;

import Util.Graphics.TextPaintConfiguration;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Create a standard icon containing one or multiple lines of text.
 *
 */
public class TxtIcon extends AbstractTxtIcon {
	/**
	 * Should we recompute the icon size ?
	 */
	private boolean _refresh = true;

	/**
	 * Minimum size in pixels; the icon grows past it to fit the text but never shrinks below it.
	 */
	private int _minWidth = 0;
	private int _minHeight = 0;

	/**
	 * Standard icon containing one or multiple lines of text.
	 *
	 * @param txt The icon text.
	 */
	public TxtIcon(String txt) {
		this(txt, ApplFrame.getIconSize(), ApplFrame.getIconSize());
	}

	/**
	 * Standard icon containing one or multiple lines of text.
	 *
	 * @param txt The icon text.
	 */
	public TxtIcon(String txt, int minWidth, int minHeight) {
		super(txt);
		_txt = txt;
		_minWidth = minWidth;
		_minHeight = minHeight;
	}

	@Override
	public TxtIcon clone() {
		TxtIcon clone = new TxtIcon(_txt, _minWidth, _minHeight);
		clone._color = _color;
		clone._bgColor = _bgColor;
		clone.setFont(_font, _size, _style);
		clone.setOutline(_outline);
		clone.setUnderline(_underline);
		return clone;
	}

	/**
	 * Measures the text lazily, only after a change flagged _refresh, so sizes stay cached between
	 * paints.
	 */
	private void computeDimension() {

		if (!_refresh) {
			return;
		}
		// Cleared before measuring, so a failure here is not retried until the next change.
		_refresh = false;

		_tmpFont = new Font(_font, _style, _size);
		// Use an image instead of a component to work in headless mode.
		Graphics2D _tmpGraphics = (new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB)).createGraphics();

		_txtWidth = _tmpGraphics.getFontMetrics(_tmpFont).stringWidth(_txt);
		// Width is the larger of text width and minimum width; the text is not shrunk to fit.
		_w = Math.max(_txtWidth, _minWidth);

		_txtHeight = (int) _tmpFont.getLineMetrics(_txt, 0, _txt.length(), _tmpGraphics.getFontRenderContext()).getHeight();
		_h = Math.max(_txtHeight, _minHeight);

		_ascent = (int) _tmpFont.getLineMetrics(_txt, 0, _txt.length(), _tmpGraphics.getFontRenderContext()).getAscent();
	}

	/**
	 * This does not set _refresh, so an already measured size stays until the text, font or
	 * configuration changes.
	 */
	public void setMinimumSize(int w, int h) {
		_minWidth = w;
		_minHeight = h;
	}

	/**
	 * Change the standard color font.
	 */
	@Override
	public void init(TextPaintConfiguration cfg) {
		super.init(cfg);
		_refresh = true;
	}

	@Override
	public void setText(String txt) {
		super.setText(txt);
		_refresh = true;
	}

	/**
	 * Change font.
	 */
	@Override
	public TxtIcon setFont(String font, int size, int style) {
		_font = font;
		_size = size;
		_style = style;
		_refresh = true;
		return this;
	}

	@Override
	public int getIconHeight() {
		computeDimension();
		return super.getIconHeight();
	}

	@Override
	public int getIconWidth() {
		computeDimension();
		return super.getIconWidth();
	}
}
