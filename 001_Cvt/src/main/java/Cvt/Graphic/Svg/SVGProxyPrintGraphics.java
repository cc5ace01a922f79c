/*
 * Routes print drawing into a Batik SVGGraphics2D, passes element start and end markers to it when
 * it can handle them, and changes how images, strokes and the background are handled.
 */
package Cvt.Graphic.Svg;

import Util.Graphics.IElementHandler;
import Util.Graphics.ProxyPrintGraphics2D;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.print.PrinterJob;

import org.apache.batik.svggen.SVGGraphics2D;

public class SVGProxyPrintGraphics extends ProxyPrintGraphics2D implements IElementHandler
{
  public SVGProxyPrintGraphics(SVGGraphics2D g2D, PrinterJob pj)
  {
    super(g2D, pj);
  }

  public SVGProxyPrintGraphics(SVGGraphics2D g2D, PrinterJob pj, boolean onSelection, boolean useUniversalFont)
  {
    super(g2D, pj, onSelection, useUniversalFont);
  }
  @Override
  public Graphics create()
  {
    // The copy wraps a child of the SVG graphics and keeps the same printer job and both flags, so
    // nested drawing stays in the proxy.
    return new SVGProxyPrintGraphics((SVGGraphics2D)_g2D.create(), _pj, _onSelection, _useUniversalFont);
  }
  public void startElement(Object attr)
  {
    SVGGraphics2D svgGraphics2D = (SVGGraphics2D)_g2D;
    // If the wrapped graphics is not an IElementHandler, the marker is dropped.
    if(svgGraphics2D instanceof IElementHandler){
      ((IElementHandler)svgGraphics2D).startElement(attr);
    }
  }
  public void endElement(Object attr)
  {
    SVGGraphics2D svgGraphics2D = (SVGGraphics2D)_g2D;
    if(svgGraphics2D instanceof IElementHandler){
      ((IElementHandler)svgGraphics2D).endElement(attr);
    }
  }
  public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y)
  {
    // A null filter draws the image unchanged, with no image observer.
    if(op == null){
      _g2D.drawImage(img, x, y, null);
    } else {
      _g2D.drawImage(img, op, x, y);
    }
  }

  public void setStroke(Stroke s)
  {
    // A null stroke is ignored and the current stroke stays in place.
    if(s!=null){
      _g2D.setStroke(s);
    }
  }
  /**
   * Kept here so that getBackground returns the last color set through this proxy, or null before
   * the first call.
   */
  private Color backgroundColor = null;
  public void setBackground(Color color)
  {
    _g2D.setBackground(color);
    backgroundColor = color;
  }
  public Color getBackground()
  {
    return backgroundColor;
  }
}
