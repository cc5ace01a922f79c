package Cvt.Res.Icon;

import Util.Graphics.AntiAliasingUtility;
import Util.Graphics.CvtGraphicsState;
import Util.Graphics.TextPaintConfiguration;
import Util.Graphics.UtilDrawText;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.TextAttribute;
import java.awt.geom.Rectangle2D;
import java.text.AttributedString;

/**
 * Base for icons whose content is a single line of text, centred horizontally in the icon
 * rectangle and drawn with antialiasing.
 */
public abstract class AbstractTxtIcon extends CvtIcon
{
	protected String                                   _txt;
	protected         String                           _font      = "Dialog"                                                                         ;
	protected         int                              _style     = Font.BOLD                                                                              ;
	protected         int                              _size      = 12                                                                                   ;
	protected         boolean                          _underline = false                                                                                ;
	protected         boolean                          _outline   = false                                                                                ;
	protected  	      int                              _ascent                                                                                           ;
	protected         boolean                          _withLeading= true                                                                              ;
	protected         int                              _txtWidth  = 0                                                                                    ;
	protected         int                              _txtHeight = 0                                                                                    ;
	protected         Font                             _tmpFont   = null                                                                                 ;
	protected         AttributedString                 _tmpAttString = null										                                       ;
	
	public AbstractTxtIcon(String txt)
	{
		_txt   = txt;
	}
	
	/**
	 * Copies font name, size, style, underline and colour from the configuration; the cached font
	 * is cleared.
	 */
	public void init(TextPaintConfiguration cfg)
	{
		_font      = cfg.getFontName();
		_size      = cfg.getFontSize();
		_style     = cfg.getFontStyle();
		_underline = cfg.isUnderlined();
		_color     = cfg.getColor();
		// the cached font holds the previous settings
		_tmpFont   = null;
	}
	
	public final String getText()
	{
		return _txt;
	}
	
	public void setText(String txt)
	{
		_txt  =  txt;
		// the cached attributed string holds the previous text
		_tmpAttString = null;
	}

	public final String getFontName()
	{
		return _font;
	}
	
	public final int getFontSize()
	{
		return _size;
	}
	
	public final int getFontStyle()
	{
		return _style;
	}
	
	public AbstractTxtIcon setFont(String font, int size, int style)
	{
		_font       = font;
		_size       = size;
		_style      = style;
		// the cached font holds the previous settings
		_tmpFont    = null;
		return this;
	}
	
	
	public final boolean isUnderline()
	{
		return _underline;
	}
	
	public final AbstractTxtIcon setUnderline(boolean underline)
	{
		_underline = underline;
		return this;
	}
	
	public final AbstractTxtIcon setOutline(boolean outline)
	{
		_outline = outline;
		return this;
	}
	
	public final AbstractTxtIcon setWithLeading(boolean withLeading)
	{
		_withLeading = withLeading;
		return this;
	}
	
	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		// Save Current Context
		final Graphics2D g2d        = (Graphics2D) g;
		final CvtGraphicsState state= CvtGraphicsState.saveState(g2d);
		try {
			AntiAliasingUtility.setAA(g2d, true, true);
			
			// The font is built on first paint and reused until setFont or init clears it.
			if(_tmpFont == null)
			{
				//create a new Font object with the specified name, style and point size
				_tmpFont = new Font(getFontName(), _style, _size);
			}
			
			//set the Font of the Graphics object
			g.setFont(_tmpFont);
			
			final Rectangle2D   rect = new Rectangle2D.Double(x, y, getIconWidth(), getIconHeight());
			
			// x position of baseline left corner
			final double x0;

			// y position of baseline left corner
			final double y0;
			
			{
				// center the text horizontally in the icon rectangle
				final double cx = rect.getCenterX();
				// Example: a 24 wide icon at x = 0 with text 10 wide gives x0 = 12 - 5 = 7.
				final double txtW = g.getFontMetrics().stringWidth(_txt);
				x0 = cx - txtW / 2.D;
			}
			
			// With leading, the baseline comes from the text utility; without it, the font's line
			// height is centred in the rectangle.
			if (_withLeading)
			{
				y0 = UtilDrawText.getBaselineForCenteredTxt(_txt,g2d,_tmpFont,rect.getY(),rect.getMaxY());
			}
			else
			{
				final FontMetrics fm = g2d.getFontMetrics(_tmpFont);
				final int ascent = fm.getAscent();
				final int height = fm.getHeight();
				final double yTop = rect.getY();
				final double yBottom = rect.getMaxY();

				// Centres the line height, then moves down by the ascent to reach the baseline.
				// Example: yTop 0, yBottom 24, height 15, ascent 12 gives 12 - 7.5 + 12 = 16.5.
				y0 = yTop + (yBottom - yTop) / 2.D - height / 2.D + ascent;
			}
			
			// Fill background
			if(_bgColor != null)
			{
				g2d.setColor(_bgColor);
				g2d.fillRect(x, y, getIconWidth(), getIconHeight());
			}
			
			// set the text color
			g2d.setColor((c != null && !c.isEnabled()) ? Color.LIGHT_GRAY : getColorOrDefault(Color.BLACK));

			// Draw outline
			if(_outline)
			{
				// draw the Rectangle on the Graphics2D object
				g2d.draw(rect);
			}
			
			if(!_underline)
			{
				//draw the String
				g2d.drawString(_txt, (float)x0, (float)y0);
			}
			else
			{	
				// The attributed string is built once per text; setText clears it so a new text
				// gets a new one.
				if(_tmpAttString == null)
				{
					_tmpAttString = new AttributedString(_txt);
				}
				// Attributes are applied on every paint, so changes to font or colours since the
				// last paint are picked up.
				_tmpAttString.addAttribute(TextAttribute.FONT, _tmpFont);
				_tmpAttString.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON, 0, _txt.length());
				_tmpAttString.addAttribute(TextAttribute.FOREGROUND, _color);
				_tmpAttString.addAttribute(TextAttribute.BACKGROUND, _bgColor);
				g2d.drawString(_tmpAttString.getIterator(), (float)x0, (float)y0);
			}
		} finally {
			// Restores the saved graphics state, including font and colour, even if painting
			// throws.
			CvtGraphicsState.restoreState(g2d, state);
		}		
	}
}
