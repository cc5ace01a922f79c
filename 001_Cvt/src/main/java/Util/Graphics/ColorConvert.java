package Util.Graphics;

import java.awt.Color;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;

/**
 * Conversions between colors and their text forms: HTML codes "RRGGBB" (with or without '#') and
 * the names of the java.awt.Color constants ("RED", "LIGHTGRAY"...).
 */
public class ColorConvert
{
	/** @return the color of an HTML code such as "FF9300" or "#FF9300" */
	public static Color getColorFromHtml(String html)
	{
		String hex = html.startsWith("#") ? html.substring(1) : html;
		// The color is always opaque. A code that is not hexadecimal throws NumberFormatException.
		return new Color(Integer.parseInt(hex, 16));
	}

	/** @return the HTML code "RRGGBB" of the color */
	public static String toHTML(Color color)
	{
		// The mask drops the alpha byte, and %06X keeps leading zeros, e.g. blue gives "0000FF".
		return String.format("%06X", color.getRGB() & 0xFFFFFF);
	}

	/** @return the color named key (a java.awt.Color constant, underscores optional) or of HTML code key */
	public static Color getColor(String key)
	{
		String name = key.trim().replace("_", "").toUpperCase(Locale.ROOT);
		for (Field field : Color.class.getFields())
		{
			// The key is upper-cased and only upper-case constants match, e.g. "light_gray" and
			// "LightGray" both give LIGHT_GRAY.
			if (Modifier.isStatic(field.getModifiers()) && field.getType() == Color.class
					&& field.getName().replace("_", "").equals(name))
			{
				try
				{
					return (Color) field.get(null);
				}
				catch (IllegalAccessException e)
				{
					break;
				}
			}
		}
		// A key that names no constant is read as an HTML code.
		return getColorFromHtml(key.trim());
	}
}
