/*
 * Provides one drawing contract for images from three kinds of source: a DocImage, a LogFile whose
 * file is a CvtFileImage, and a CvtMultiResolutionIcon. Callers get an empty implementation from
 * one of the static factories and must give it its source (setDocImage, setLogFile or setIcon)
 * before using it. Only ToolDrawDocImage.drawImage checks for a missing source; the other methods
 * use the source directly. The log-file and icon variants draw by building an icon of the
 * requested size through their own getIcon and painting it at the truncated origin, while the
 * DocImage variant hands drawing straight to the DocImage.
 */
package Cvt.Graphic;

import Cvt.File.CvtFileImage;
import Cvt.File.LogFile;
import Cvt.Images.DocImage;

import Util.CvtMultiResolutionIcon;
import Util.CvtMultiResolutionImage;
import Util.Logging.Loggeur;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.io.IOException;

import javax.swing.Icon;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.NotImplementedException;

/**
 * les images dans le document peuvent etre à l'origine de trois type de documents:
 * <ul>
 *   <li>1- un LogDefineImage</li>  
 *   <li>2- un LogFileImage</li>
 *   <li>3- une DocImage</li>
 * </ul>
 * cette interface regroupe les primitives nécéssaire à l'affichage d'une image quel que soit son type
 */
public interface ToolDrawImage {
  //----------------------------------------------------------------------------
  static ToolDrawDocImage createDocImageProxy() {
    // The returned proxy has no DocImage yet: drawImage draws nothing until the Lombok-generated
    // setDocImage is called, and the size, icon and image methods would fail on the null field.
    return new ToolDrawDocImage();
  }
  //----------------------------------------------------------------------------
  static ToolDrawLogFileImage createLogFileImageProxy() {
    // setLogFile must be called before any other method, since each one reads logFile without a
    // null check.
    return new ToolDrawLogFileImage();
  }
  //----------------------------------------------------------------------------
  static ToolDrawLogDefine createLogDefineProxy() {
    // setIcon must be called first; until then the size and image methods fail, and getIcon logs
    // the failure and returns null.
    return new ToolDrawLogDefine();
  }
  //----------------------------------------------------------------------------
  public void drawImage(Component c,
      Graphics2D g,
      Color bgColor,
      double x, double y,
      double w, double h);
  //----------------------------------------------------------------------------
  public double getImageWidth() throws IllegalAccessException;
  //----------------------------------------------------------------------------
  public double getImageHeight() throws IllegalAccessException;
  //----------------------------------------------------------------------------
  /**
   * récupère une icone correspondante à l'image affectée au ToolDraw, 
   * de taille w x h.
   * 
   * @param bgColor
   *   couleur de fond
   * @param w
   *   largeur
   * @param h
   *   hauteur
   *   
   * @return une icone de l'image, ou null si elle ne peut être construite
   */
  public Icon getIcon(Color bgColor, double w, double h);
  //----------------------------------------------------------------------------
  public Image getImage();
  //----------------------------------------------------------------------------
  //############################################################################
  //############################################################################
  //############################################################################
  /**
   * 
   * <div class="gv_class"
   *      data-title="ToolDrawDocImage"
   *      data-color-back="#ffff80"
   *      data-color-border="#808000">
   *      <div data-relationof="ToolDrawImage"
   *           data-type="implements"
   *           data-color="#808000"></div>
   * </div>
   */
  @Getter
  @Setter
  public static class ToolDrawDocImage implements ToolDrawImage {
    /**
     * Null until set through the Lombok setter. drawImage tolerates null, but the size, icon and
     * image methods do not.
     */
    private DocImage docImage;
    //----------------------------------------------------------------------------
    public void drawImage(Component c,
        Graphics2D g,
        Color bgColor,
        double x, double y,
        double w, double h) {
      // With no DocImage the call is silently skipped, so a freshly created proxy can be drawn
      // without error.
      if (docImage != null)
        docImage.drawImage(c, g, bgColor, x, y, w, h);
    }
    //----------------------------------------------------------------------------

    public double getImageWidth() {
      // This is the DocImage's full width, independent of any w and h later passed to drawImage or
      // getIcon.
      return docImage.getFullWidth(null);
    }

    public double getImageHeight() {
      return docImage.getFullHeight(null);
    }

    public Icon getIcon(Color bgColor, double w, double h) {
      // The int casts truncate toward zero: w = 99.9 and h = 50.2 ask for a 99 x 50 icon. The two
      // zeros fill the remaining integer parameters.
      return docImage.getIconSourceScaledInstance(bgColor, 0, 0, (int) w, (int) h);
    }

    @Override
    public Image getImage() {
      return docImage.getImageSource();
    }
  }
  //----------------------------------------------------------------------------
  public static class ToolDrawLogFileImage implements ToolDrawImage {
    //----------------------------------------------------------------------------
    @Setter
    private LogFile logFile;
    //----------------------------------------------------------------------------
    public void drawImage(Component c,
        Graphics2D g,
        Color bgColor,
        double x, double y,
        double w, double h) {
      // getIcon returns null after logging when the file cannot be read, and in that case nothing
      // is drawn.
      Icon icon = getIcon(bgColor, w, h);
      if (icon == null) {
        return;
      }
      // The background colour stays set on the Graphics2D after this call returns, so it also
      // affects the caller's later clearRect calls.
      g.setBackground(bgColor);
      // The origin is truncated, so x = 10.7 paints from column 10.
      icon.paintIcon(c, g, (int) x, (int) y);
    }
    //----------------------------------------------------------------------------
    public double getImageWidth() throws IllegalAccessException {
      // Assumes the LogFile holds a CvtFileImage; any other file type fails here with a
      // ClassCastException. IllegalAccessException passes straight through to the caller.
      CvtFileImage fileImage = (CvtFileImage) logFile.getFile();
      return fileImage.getImageWidth();
    }
    //----------------------------------------------------------------------------
    public double getImageHeight() throws IllegalAccessException {
      CvtFileImage fileImage = (CvtFileImage) logFile.getFile();
      return fileImage.getImageHeight();
    }
    //----------------------------------------------------------------------------
    public Icon getIcon(Color bgColor, double w, double h) {
      // The same cast as in the size methods, outside the try block, so a wrong file type is not
      // caught here.
      CvtFileImage fileImage = (CvtFileImage) logFile.getFile();
      try {
        // Unlike the DocImage variant, w and h are passed through as doubles without truncation.
        return fileImage.getIcon(w, h, true);
      }
      catch (IOException error) {
        // The error is logged and null is returned, so drawImage simply paints nothing for an
        // unreadable file.
        Loggeur.log(error);
        return null;
      }
    }
    //----------------------------------------------------------------------------

    @Override
    public Image getImage() {
      // Always throws the unchecked NotImplementedException, so callers holding a log-file proxy
      // must go through getIcon or drawImage instead.
      throw new NotImplementedException();
    }
  }
  //----------------------------------------------------------------------------
  public static class ToolDrawLogDefine implements ToolDrawImage {
    /**
     * Package-private and null until setIcon is called.
     */
    CvtMultiResolutionIcon icon;
    //----------------------------------------------------------------------------
    public void drawImage(Component c,
        Graphics2D g,
        Color bgColor,
        double x, double y,
        double w, double h) {
      // A null icon means the lookup failed and was logged; the draw is skipped.
      Icon icon = getIcon(bgColor, w, h);
      if (icon == null) {
        return;
      }
      g.setBackground(bgColor);
      icon.paintIcon(c, g, (int) x, (int) y);
    }
    //----------------------------------------------------------------------------
    @Override
    public double getImageWidth() throws IllegalAccessException {
      // This is the icon's own integer width widened to double; the w and h requested elsewhere do
      // not change it.
      return icon.getIconWidth();
    }
    //----------------------------------------------------------------------------
    @Override
    public double getImageHeight() throws IllegalAccessException {
      return icon.getIconHeight();
    }
    //----------------------------------------------------------------------------

    public Icon getIcon(Color bgColor, double w, double h) {
      try {
        // Because the whole lookup sits inside a catch of Exception, a null icon or an image that
        // is not a CvtMultiResolutionImage is logged and turned into a null result instead of
        // propagating.
        CvtMultiResolutionImage image = (CvtMultiResolutionImage) icon.getImage();
        return image.getIcon(w, h);
      }
      catch (Exception error) {
        Loggeur.log(error);
        return null;
      }
    }

    @Override
    public Image getImage() {
      // Returns the icon's image as is, without the cast that getIcon needs.
      return icon.getImage();
    }

    public void setIcon(CvtMultiResolutionIcon icon) {
      this.icon = icon;
    }
  }
}//class ToolDrawImage
