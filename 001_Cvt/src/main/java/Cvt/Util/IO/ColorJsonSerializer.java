/*
 * Writes an AWT Color as a JSON string of two lowercase hex digits per channel, so that
 * ColorJsonDeserializer can read it back.
 */
package Cvt.Util.IO;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.awt.Color;
import java.io.IOException;

/**
 * Writes a color as "#rrggbb", or "#rrggbbaa" when it is not opaque.
 */
public class ColorJsonSerializer extends StdSerializer<Color> {

  public ColorJsonSerializer() {
    super(Color.class);
  }

  @Override
  public void serialize(Color value, JsonGenerator gen, SerializerProvider provider) throws IOException {
    String rgb = String.format("#%02x%02x%02x", value.getRed(), value.getGreen(), value.getBlue());
    // Alpha is added only below 255, e.g. (255, 128, 0, 128) gives "#ff800080" and opaque (255,
    // 128, 0) gives "#ff8000".
    gen.writeString(value.getAlpha() == 255 ? rgb : rgb + String.format("%02x", value.getAlpha()));
  }
}
