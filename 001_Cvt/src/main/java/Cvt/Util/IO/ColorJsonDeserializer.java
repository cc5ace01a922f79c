/*
 * Parses a JSON string holding a color as hex digit pairs for red, green, blue and an optional
 * alpha into an AWT Color. Text that cannot be parsed is passed to Jackson's weird-string
 * handling.
 */
package Cvt.Util.IO;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.awt.Color;
import java.io.IOException;

/**
 * Reads a color written by ColorJsonSerializer: "#rrggbb" or "#rrggbbaa".
 */
public class ColorJsonDeserializer extends StdDeserializer<Color> {

  public ColorJsonDeserializer() {
    super(Color.class);
  }

  @Override
  public Color deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
    // Surrounding spaces and one leading '#' are dropped, so "#ff8000" and "ff8000" read the same.
    String txt = p.getValueAsString().trim();
    if (txt.startsWith("#")) {
      txt = txt.substring(1);
    }
    try {
      int r = Integer.parseInt(txt.substring(0, 2), 16);
      int g = Integer.parseInt(txt.substring(2, 4), 16);
      int b = Integer.parseInt(txt.substring(4, 6), 16);
      // Only the seventh and eighth digits give alpha, and any later characters are ignored. With
      // six digits the color is opaque, e.g. "ff8000" gives (255, 128, 0, 255).
      int a = txt.length() >= 8 ? Integer.parseInt(txt.substring(6, 8), 16) : 255;
      return new Color(r, g, b, a);
    } catch (RuntimeException e) {
      return (Color) ctxt.handleWeirdStringValue(Color.class, txt, "not a color #rrggbb[aa]");
    }
  }
}
