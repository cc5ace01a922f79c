/*
 * Image backed by one URL and offered at a fixed list of width and height pairs, each variant
 * built on first request and then reused. A size request picks the first listed pair that covers
 * both dimensions, and the base index chooses the pair that reports width, height and properties.
 * SVG sources are rasterised through the image utilities, while other sources are loaded by the
 * toolkit and scaled into a buffered image. SVG icons for given bounds are cached separately, with
 * at most ten kept.
 */
package Util;

import Cvt.Images.ImageUtilities;
import Cvt.Res.Icon.SVGIcon;

import Util.Logging.Loggeur;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.AbstractMultiResolutionImage;
import java.awt.image.ImageObserver;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.logging.Level;

import javax.swing.Icon;

import lombok.Getter;

public class CvtMultiResolutionImage
  extends AbstractMultiResolutionImage {

  @Getter private final URL url;
  private final int baseIdx;
  /**
   * Each row is {width, height}, and rows should go smallest first because the size lookup stops
   * at the first row that fits.
   */
  private final int[][] sizes;
  /**
   * Same length as sizes; a null slot means that variant has not been loaded yet.
   */
  private final Image[] resolutionVariants;

  /**
   * Insertion-ordered, so the first key is the oldest icon when the cache is trimmed.
   */
  private LinkedHashMap<String, Icon> _icons = new LinkedHashMap<String, Icon>();

  public CvtMultiResolutionImage(URL url, int baseIdx, int[][] sizes) {
    this.url = url;
    this.baseIdx = baseIdx;
    this.sizes = sizes;
    resolutionVariants = new Image[sizes.length];
  }

  public int getBaseWidth() {
    return sizes[baseIdx][0];
  }

  public int getBaseHeight() {
    return sizes[baseIdx][1];
  }

  /**
   * Any name other than comment goes to the base image, which loads that variant if it is not
   * loaded yet.
   */
  public Object getProperty(String name, ImageObserver observer) {
    if ("comment".equals(name))
      return url.toString();
    return getBaseImage().getProperty(name, observer);
  }

  public int getWidth(ImageObserver observer) {
    return getBaseWidth();
  }

  public int getHeight(ImageObserver observer) {
    return getBaseHeight();
  }

  @Override
  public Image getResolutionVariant(double destImageWidth, double destImageHeight) {
    checkSize(destImageWidth, destImageHeight);

    // With sizes {{16,16},{32,32},{64,64}}, a request for 20 by 20 returns the 32 by 32 variant at
    // index 1.
    for (int i = 0; i < sizes.length; i++) {
      if (destImageWidth  <= sizes[i][0] &&
        destImageHeight <= sizes[i][1]) {
        return getResolutionVariant(i);
      }
    }

    // The requested resolution is beyond the max bounds of this
    // base multi-resolution image. Return the last resolution variant
    return getResolutionVariant(sizes.length - 1);
  }

  @Override
  public List<Image> getResolutionVariants() {
    throw new RuntimeException("Not implemented");
  }

  @Override
  protected Image getBaseImage() {
    return getResolutionVariant(baseIdx);
  }

  public Image getResolutionVariant(int idx) {
    if (resolutionVariants[idx] == null) {
      // The extension test ignores case, so both .SVG and .svg take the SVG path.
      if (url.toString().toLowerCase().endsWith(".svg"))
        resolutionVariants[idx] = ImageUtilities
          .getImageFromSVG(url, sizes[idx][0], sizes[idx][1]);
      else {
        Image img = Toolkit.getDefaultToolkit().getImage(url);
        resolutionVariants[idx] = IconUtils.toBufferedImage(
          img,
          sizes[idx][0],
          sizes[idx][1]);
      }

      if (!CvtDesktop.isTUMode() && Debug.isDebug())
        Loggeur.log(Level.FINEST, "Image : " + idx + " - " + url.toString() + " loaded");
    }

    return resolutionVariants[idx];
  }

  private static void checkSize(double width, double height) {
    if (width <= 0 || height <= 0) {
      throw new IllegalArgumentException(String.format("Width (%s) or height (%s) cannot be <= 0", width, height));
    }

    // NaN passes the first test, since NaN <= 0 is false, and is caught here instead.
    if (!Double.isFinite(width) || !Double.isFinite(height)) {
      throw new IllegalArgumentException(String.format("Width (%s) or height (%s) is not finite", width, height));
    }
  }

  /**
   * Returns the cached icon for the same integer bounds, otherwise builds a new SVG icon from the
   * URL and stores it.
   */
  public Icon getIcon(double maxWidth, double maxHeight) throws IOException, URISyntaxException {
    String key = getKey(maxWidth, maxHeight);

    Icon icon = _icons.get(key);
    if (icon != null)
      return icon;

    icon = new SVGIcon(url, maxWidth, maxHeight);
    _icons.put(key, icon);

    // Keep at most 10 cached icons: drop the oldest one.
    if (_icons.size() > 10) {
      String toRemove = _icons.keySet().iterator().next();
      _icons.remove(toRemove);
    }

    return icon;
  }

  private String getKey(double maxWidth, double maxHeight) {
    // Concatenates the integer parts of both bounds, so 24.7 by 32 becomes "2432".
    return "" + (int) maxWidth + (int) maxHeight;
  }
}
