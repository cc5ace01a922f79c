/*
 * Wraps a Color with a display name fetched from resources under a key built from the color's HTML
 * code. A fixed palette of instances serves as the set of choosable colors, and getColorWithName
 * maps a color key back to its palette entry. Equality, hashing and ordering all depend on the
 * wrapped color's RGB value, so two wrappers of the same color are interchangeable.
 */
package Cvt.Courbe;

import Cvt.Res.ResCvt;

import Util.Graphics.ColorConvert;

import java.awt.Color;

public class ColorWithName implements Comparable<ColorWithName> {

	/**
	 * Lookups scan this array in order and return the first entry whose color matches, so order
	 * decides which entry a duplicate color resolves to.
	 */
	public static final ColorWithName COLORS[] = new ColorWithName[] {
			new ColorWithName(ColorConvert.getColorFromHtml("000000")),
			new ColorWithName(ColorConvert.getColorFromHtml("C00000")),
			new ColorWithName(ColorConvert.getColorFromHtml("00B050")),
			new ColorWithName(ColorConvert.getColorFromHtml("0070C0")),
			new ColorWithName(ColorConvert.getColorFromHtml("FFC000")),
			new ColorWithName(ColorConvert.getColorFromHtml("002060")),
			new ColorWithName(ColorConvert.getColorFromHtml("FFFF00")),

			new ColorWithName(ColorConvert.getColorFromHtml("92D050")),
			new ColorWithName(ColorConvert.getColorFromHtml("00B0F0")),
			new ColorWithName(ColorConvert.getColorFromHtml("7030a0")),
			new ColorWithName(ColorConvert.getColorFromHtml("808080")),
			new ColorWithName(ColorConvert.getColorFromHtml("FF9300")),
			new ColorWithName(Color.RED),
			new ColorWithName(Color.BLUE),
			new ColorWithName(Color.CYAN),
			new ColorWithName(Color.DARK_GRAY),
			new ColorWithName(Color.GREEN),
			new ColorWithName(Color.LIGHT_GRAY),
			new ColorWithName(Color.MAGENTA),
			new ColorWithName(Color.ORANGE),
			new ColorWithName(Color.PINK),
			new ColorWithName(Color.WHITE),
	};

	Color _color;
	public ColorWithName(Color color)
	{
		_color = color;
	}

	@Override
	public String toString() {
		return getName();
	}

	public String getHtmlCode()
	{
		return ColorConvert.toHTML(_color);
	}
	public Color getColor()
	{
		return _color;
	}

	public String getKeyName()
	{
		// Resource key for the localized name; each palette color needs a matching entry for
		// getName to resolve.
		return "GLOBAL_COLOR_" + ColorConvert.toHTML(_color);
	}

	public String getName()
	{
		return ResCvt.getString(getKeyName());
	}

	public static ColorWithName getColorWithName(String keyColor)
	{
		// An unmatched color trips the assertion only when assertions are enabled, and otherwise
		// falls back to the first palette entry.
		Color refColor = ColorConvert.getColor(keyColor);
		for (int i = 0; i < COLORS.length; i++) {
			ColorWithName colorWithName = COLORS[i];
			if (refColor.equals(colorWithName.getColor())) {
				return colorWithName;
			}
		}
		assert(false);
		return COLORS[0];
	}



	@Override
	public int hashCode() {
		if (_color == null) {
			// With no color, identity hashing keeps distinct empty wrappers apart in hash
			// collections.
			return super.hashCode();
		}
		return _color.hashCode();
	}

	@Override
	public boolean equals(Object otherObject) {
		// a quick test to see if the objects are identical
		if (this == otherObject) return true;

		// must return false if the explicit parameter is null
		if (otherObject == null) return false;

		// if the classes don't match, they can't be equal
		if (getClass() != otherObject.getClass()) return false;

		ColorWithName other = (ColorWithName)otherObject;

		// test whether the fields have identical values
		return compareTo(other) == 0;
	}


	@Override
	public int compareTo(ColorWithName o) {
		// Wrappers without a color sort before those with one; otherwise the packed ARGB ints are
		// subtracted, so two opaque colors differing by one in blue compare as plus or minus one.
		if (o._color == null && _color == null) return 0;
		if (o._color == null) return 1;
		if (_color == null) return -1;
		return _color.getRGB() - o._color.getRGB();
	}

}
