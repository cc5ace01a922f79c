package Cvt.Images;

import java.awt.geom.AffineTransform;

import org.apache.batik.bridge.ViewBox;
import org.apache.batik.swing.JSVGCanvas;
import org.w3c.dom.svg.SVGRect;
import org.w3c.dom.svg.SVGSVGElement;

/******************************************************************************
 * Composant pour l'affichage d'images vectorielles SVG.
 *****************************************************************************/
public class SvgCanvas extends JSVGCanvas
{
  private static final long serialVersionUID = 1L;

  // alignement (preserveAspectRatio) du dessin
  private short svgScale = 9;

  // espace autour de l'image SVG en pixels
  private int svgPadding = 5;

  /*
   * Adapte le dessin complet à la taille du composant.
   */
  @Override
  protected AffineTransform calculateViewingTransform(String svgElementIdentifier, SVGSVGElement svgElement)
  {
    // Récupérer le Bounding Box du dessin complet
    SVGRect svgElementBounds = svgElement.getBBox();
    // The view box is the drawing's own bounding box, so the whole drawing is fitted whatever its
    // viewBox attribute says.
    float[] svgElementBoundsVector = new float[] { svgElementBounds.getX(), svgElementBounds.getY(),
                                                   svgElementBounds.getWidth(), svgElementBounds.getHeight() };

    // Retirer la taille du padding à la taille du viewport
    int svgElementScaleToHeight = this.getHeight() - svgPadding;
    int svgElementScaleToWidth = this.getWidth() - svgPadding;

    // Retourner la version adaptée de l'image
    return ViewBox.getPreserveAspectRatioTransform(svgElementBoundsVector, svgScale, true,
                                                   svgElementScaleToWidth, svgElementScaleToHeight);
  }

  public void setSvgScale(short svgScale)
  {
    this.svgScale = svgScale;
  }

  public void setSvgPadding(int svgPadding)
  {
    this.svgPadding = svgPadding;
  }
}
