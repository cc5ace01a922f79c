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
public class JImagePanel extends JPanel
{
  /**
    L'image à afficher
    */
  private Image _image;

  /**
    Transforme l'image afin qu'elle corresponde à la taille du composant
    */
  private boolean _withScale;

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
    @param image la nouvelle image
    */
  public void setImage(Image image)
  {
    // A null image is replaced by the default picture.
    if (image == null)
    {
      _image = getDefaultImage();
    }
    else
    {
      _image = image;
    }
    // Dans le cas d'une image invalide, on remplit l'emplacement avec une image par défaut
    if (_image == null || _image.getWidth(null) <= 0 || _image.getHeight(null) <= 0)
    {
      _image = getDefaultImage();
    }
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
    if (_image != null)
    {
      // Fixe les paramètres à la valeur de l'originale
      int w = _image.getWidth(null);
      int h = _image.getHeight(null);
      if (!_withScale)
      {
        // Without scaling, the image is drawn at its natural size from the top left corner and may
        // be cut off.
        g.drawImage(_image, 0, 0, w, h, null);
        return;
      }
      double scale = 1;
      // The axis with less free space decides the scale, so the whole image fits and keeps its
      // proportions.
      double variationWidth = (getWidth() - w) / (double)getWidth();
      double variationHeight = (getHeight() - h) / (double)getHeight();
      // Example: panel 100x300, image 50x50: the variations are 0.5 and 0.83, so scale is 100/50 =
      // 2 and the image draws at 100x100.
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
      // Values other than 1 or 2 give bottom alignment.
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
      g.drawImage(_image, (getWidth() - w) / 2, y, w, h, null);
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
    @param withScale booléen permettant d'indiquer s'il il faut redimensionner l'image à la taille du panneau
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
