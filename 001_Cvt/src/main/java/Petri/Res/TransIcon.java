/*
 * Draws a Petri-net transition symbol as a horizontal bar. The fill is a left-to-right gradient
 * from a paint colour to white, and the outline is drawn over it in a second colour. The colours
 * are chosen from a string key. getIcon keeps one icon per key in a static map and builds it
 * through createIcon on first request. The key constructor applies the same key-to-colour mapping
 * but also passes a size to the parent. createIcon instead uses the colour constructors, which
 * call no explicit parent constructor.
 */
package Petri.Res;

import Cvt.Res.Icon.CvtIcon;

import Petri.Doc.PSimulator;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

public class TransIcon extends CvtIcon
{
    /**
     * Bar height as a fraction of the bar width; for example, a bar 16 pixels wide is drawn 6.0
     * pixels tall.
     */
    private static double _ratioWH = 0.375;

    Rectangle2D _rect   = new Rectangle2D.Double();
	Color _colorPaint;
	Color _colorOutline;

	public static final String TRANS_ICON_STANDARD    = "TRANS_ICON_STANDARD";
	public static final String TRANS_ICON_SIMUL       = "TRANS_ICON_SIMUL";
	public static final String TRANS_ICON_VALID       = "TRANS_ICON_VALID";
	public static final String TRANS_ICON_DETERMINIST = "TRANS_ICON_DETERMINIST";

	public static final String TRANS_ICON_DETERMINIST_LOCK = "TRANS_ICON_DETERMINIST_LOCK";
	public static final String TRANS_ICON_STOCHASTICS_LOCK  = "TRANS_ICON_INFINITY_LOCK";
	public static final String TRANS_ICON_EQUIPROBABILITY   = "TRANS_ICON_EQUIPROBABILITY";

    /**
     * Uses one colour for both the outline and the fill.
     */
    public TransIcon(Color color)
    {
		this(color, color);
    }
    public TransIcon(Color colorOutline, Color colorPaint)
    {
        _colorPaint   = colorPaint;
        _colorOutline = colorOutline;
	}
    /**
     * The two LOCK keys give a gray fill with a coloured outline, while every other known key uses
     * one colour for both. An unrecognised key falls back to black, the same as the standard key.
     */
    public TransIcon(String key, int w, int h)
    {
		super(w, h);

		if (key.equals(TRANS_ICON_STANDARD))
	    {
			_colorPaint   = Color.black;
			_colorOutline = Color.black;
	    }
		else
	    if (key.equals(TRANS_ICON_SIMUL))
	    {
			_colorPaint   = Color.gray;
			_colorOutline = Color.gray;
		}
		else
	    if (key.equals(TRANS_ICON_VALID))
	    {
			_colorPaint   = PSimulator.__COLOR_TRANS_VALID_STOCHASTICS;
			_colorOutline = PSimulator.__COLOR_TRANS_VALID_STOCHASTICS;
		}
		else
	    if (key.equals(TRANS_ICON_DETERMINIST))
	    {
			_colorPaint   = PSimulator.__COLOR_TRANS_VALID_DETERMINIST;
			_colorOutline = PSimulator.__COLOR_TRANS_VALID_DETERMINIST;
		}
		else
	    if (key.equals(TRANS_ICON_DETERMINIST_LOCK))
	    {
			_colorPaint   = Color.gray;
			_colorOutline = PSimulator.__COLOR_TRANS_VALID_DETERMINIST;
		}
		else
	    if (key.equals(TRANS_ICON_STOCHASTICS_LOCK))
	    {
			_colorPaint   = Color.gray;
			_colorOutline = PSimulator.__COLOR_TRANS_VALID_STOCHASTICS;
		}
		else
	    if (key.equals(TRANS_ICON_EQUIPROBABILITY))
	    {
			_colorPaint   = PSimulator.__COLOR_TRANS_VALID_EQUIPROBABILITY;
			_colorOutline = PSimulator.__COLOR_TRANS_VALID_EQUIPROBABILITY;
		}
		else
	    {
			_colorPaint   = Color.black;
			_colorOutline = Color.black;
	    }
    }
    /**
     * The bar is two pixels narrower than the icon; for example, an icon 18 wide gives a bar 16
     * wide.
     */
    private int getTransWidth()
    {
		return getIconWidth() - 2;
    }
	/**
	 * Nothing is drawn unless the Graphics object is a Graphics2D. The bar is centred vertically:
	 * with an icon height of 18 and a bar width of 16, h is 6 and yr is y + 6. The previous paint
	 * and colour are restored after each step, so the caller's graphics state is left as it was.
	 */
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		if (g instanceof java.awt.Graphics2D)
	    {
			Graphics2D g2 = (Graphics2D)g;

			double h = _ratioWH * getTransWidth();
			double yr = y + (getIconHeight() - h)/2;
			Rectangle2D rect = new Rectangle2D.Double(x, yr, getTransWidth(), h);

			Paint oldPaint = g2.getPaint();
			g2.setPaint(new GradientPaint(x, y, _colorPaint,
										  x+getTransWidth(), y, Color.white));
			g2.fill(rect);
			g2.setPaint(oldPaint);

			Color oldColor = g2.getColor();
			g2.setColor(_colorOutline);
			g2.draw(rect);
			g2.setColor(oldColor);


	    }
	}
    /**
     * Holds one icon per key for the life of the class and is shared by every caller of getIcon.
     */
    private static Map<String, Icon> _iconMap = new HashMap<>();

    /**
     * The cast holds because createIcon only builds TransIcon objects. A null key reaches
     * key.equals in createIcon and throws NullPointerException. An unknown key trips the assert
     * when assertions are enabled; otherwise a black icon is cached under that key.
     */
    public static TransIcon getIcon(String key)
    {
        Icon result = _iconMap.get(key);
		if (result == null)
	    {
			result = createIcon(key);
			_iconMap.put(key, result);
	    }
		return (TransIcon)result;
    }
    private static Icon createIcon(String key)
    {
		if (key.equals(TRANS_ICON_STANDARD))
	    {
			return new TransIcon(Color.black);
	    }
		else
	    if (key.equals(TRANS_ICON_SIMUL))
	    {
			return new TransIcon(Color.gray);
	    }
		else
	    if (key.equals(TRANS_ICON_VALID))
	    {
			return new TransIcon(PSimulator.__COLOR_TRANS_VALID_STOCHASTICS);
	    }
		else
	    if (key.equals(TRANS_ICON_DETERMINIST))
	    {
			return new TransIcon(PSimulator.__COLOR_TRANS_VALID_DETERMINIST);
	    }
		else
	    if (key.equals(TRANS_ICON_DETERMINIST_LOCK))
	    {
			// The arguments are in (outline, paint) order, so this icon has a deterministic-colour
			// outline and a gray fill.
			return new TransIcon(PSimulator.__COLOR_TRANS_VALID_DETERMINIST,
								 Color.gray);
	    }
		else
	    if (key.equals(TRANS_ICON_STOCHASTICS_LOCK))
	    {
			return new TransIcon(PSimulator.__COLOR_TRANS_VALID_STOCHASTICS,
								 Color.gray);
	    }
		else
	    if (key.equals(TRANS_ICON_EQUIPROBABILITY))
	    {
			return new TransIcon(PSimulator.__COLOR_TRANS_VALID_EQUIPROBABILITY);
	    }
		else
	    {
			assert false;
			return new TransIcon(Color.black);
	    }
    }
}
