/*
 * Writes a square 40×40 PNG and a wide SVG to a temporary folder. It checks that each one, scaled
 * into a 10×10 box, keeps its proportions, so the longer side fills the box.
 */
package Util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A footer image kept in proportion is fitted into the footer's box. */
class IconUtilsTest
{
	@Test
	void imageIsFittedIntoTheBox(@TempDir File dir) throws Exception
	{
		File png = new File(dir, "square.png");
		ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB), "png", png);
		BufferedImage img = IconUtils.toScaledBufferedImage(png.toURI().toURL(), 10, 10);
		assertEquals(10, img.getWidth());
		assertEquals(10, img.getHeight());

		File svg = new File(dir, "wide.svg");
		// The view box is 40.5 by 20, so its width is not a whole number.
		Files.writeString(svg.toPath(), "<svg xmlns='http://www.w3.org/2000/svg' viewBox='0 0 40.5 20'><rect width='40' height='20'/></svg>");
		img = IconUtils.toScaledBufferedImage(svg.toURI().toURL(), 10, 10);
		assertEquals(10, img.getWidth());
		// The scale is 10 / 40.5, so the height becomes 20 × 10 / 40.5 ≈ 4.94, which comes out as
		// 5 pixels.
		assertEquals(5, img.getHeight());
	}
}
