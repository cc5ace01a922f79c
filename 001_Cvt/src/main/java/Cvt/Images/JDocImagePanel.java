package Cvt.Images;

import Cvt.Res.ResIcon;

import Util.Graphics.AntiAliasingUtility;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.JPanel;

/**
  {@link JPanel} permettant d'afficher une image.
  Cette classe permet d'afficher une image (laquelle est redimensionnée pour correspondre à la taille du
  composant) et possède l'attribut permettant de redimenssionner l'image au composant.
  */
public class JDocImagePanel extends JPanel
{
  /**
    L'image à afficher
    */
  private DocImage _docImage;

  /**
    Transforme l'image afin qu'elle corresponde à la taille du composant
    */
  private boolean _withScale = true;

  // 1 : haut, 2 : centre, 3 : bas
  private int _verticalAlignment = 2;

  /**
    Obtient l'image par défaut.
    Cette fonction permet d'associer une image même si l'image originelle est défaillante.
    @return l'image par défaut
    */
  private Image getDefaultImage()
  {
    return getToolkit().getImage(ResIcon.getURLIcon("PICTURE"));
  }

  /**
    Change l'image.
    @param docImage la nouvelle image
    */
  public void setDocImage(DocImage docImage)
  {
    // Images with no width or height, such as ones still loading, are treated as missing.
    if (docImage != null && docImage.getFullWidth(null) > 0 && docImage.getFullHeight(null) > 0)
    {
      _docImage = docImage;
    }
    else
    {
      // Dans le cas d'une image invalide, rien n'est affiché.
      _docImage = null;
    }
    // Every new image goes back to scaling to the panel size.
    _withScale = true;
    repaint();
  }

  /**
    Affiche l'image sélectionnée.
    @see java.awt.Container#paint(java.awt.Graphics)
    @param g graphique sur lequel dessiner l'image.
    */
  @Override
  public void paintComponent(Graphics g)
  {
    AntiAliasingUtility.setAA((Graphics2D)g, true, true);
    g.setColor(getBackground());
    g.fillRect(0, 0, getWidth(), getHeight());
    if (_docImage != null)
    {
      // Fixe les paramètres à la valeur de l'originale
      int w = _docImage.getFullWidth(null);
      int h = _docImage.getFullHeight(null);
      if (!_withScale)
      {
        // Dessine l'image telle qu'elle est.
        _docImage.drawImage(this, (Graphics2D)g, null, 0, 0, w, h);
        return;
      }
      double scale = 1;
      // Each variation is the share of free space along one axis; the tighter axis decides the
      // scale.
      double variationWidth = (getWidth() - w) / (double)getWidth();
      double variationHeight = (getHeight() - h) / (double)getHeight();
      // Example: panel 200x100, image 400x100: width gives -1, height 0, so scale is 200/400 = 0.5
      // and the image draws at 200x50.
      if (variationWidth < variationHeight)
      {
        scale = getWidth() / (double)w;
      }
      else
      {
        scale = getHeight() / (double)h;
      }
      w = (int)(scale * w);
      h = (int)(scale * h);
      int y;
      // Any value other than 1 or 2 aligns the image to the bottom.
      if (_verticalAlignment == 1)
      {
        y = 0;
      }
      else if (_verticalAlignment == 2)
      {
        y = (getHeight() - h) / 2;
      }
      else
      {
        y = getHeight() - h;
      }
      // The image is always centered horizontally.
      _docImage.drawImage(this, (Graphics2D)g, null, (getWidth() - w) / 2, y, w, h);
    }
  }

  /**
    @see java.awt.Component#getPreferredSize()
    @return la dimension préférée du panneau
    */
  @Override
  public Dimension getPreferredSize()
  {
    return super.getPreferredSize();
  }

  /**
    @param withScale booléen permettant d'indiquer s'il il faut redimensionner l'image
    à la taille du panneau
    */
  public void setWithScale(boolean withScale)
  {
    _withScale = withScale;
  }

  /**
    Initialise la décalage vertical de l'image.<br>
    <CODE>1</CODE> : place l'image en haut du panel,<br>
    <CODE>2</CODE> : centre l'image verticalement,<br>
    <CODE>3</CODE> : place l'image en bas du panel.
    @param verticalAlignment le décallage vertical de l'image
    */
  public void setVerticalAlignment(int verticalAlignment)
  {
    assert (verticalAlignment == 1 || verticalAlignment == 2 || verticalAlignment == 3);
    _verticalAlignment = verticalAlignment;
  }
}
