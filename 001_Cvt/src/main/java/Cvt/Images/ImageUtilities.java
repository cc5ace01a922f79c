package Cvt.Images;

import Cvt.Graphic.Page;
import Cvt.Util.File.GrifDirectories;

import Util.Base64;
import Util.Logging.Loggeur;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.batik.svggen.SVGGraphics2DIOException;
import org.apache.batik.transcoder.SVGAbstractTranscoder;
import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.TranscodingHints;
import org.apache.batik.transcoder.image.ImageTranscoder;
import org.apache.batik.transcoder.image.PNGTranscoder;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.Document;

/**
  Classe contenant diverses méthodes utilitaires pour lire/écrire des images en Base64.
  */
public class ImageUtilities
{
  /**
    Lis un fichier image et le renvoi dans un tableau de bytes.
    @param filename le nom du fichier à lire
    @return le contenu du fichier image sous forme de bytes.
    @exception IOException lancée si le fichier n'a pas été trouvé ou ne peut être lu
    */
  private static byte[] readImageFile(String filename) throws IOException
  {
    File file = new File(filename);
    // The length is read once before opening the file; the buffer is sized from it and a file
    // longer than 2 GiB does not fit the int cast.
    int bytes = (int)file.length();
    byte[] buffer = new byte[bytes];
    try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file)))
    {
      // A single read call fills the buffer with whatever the stream returns at once; the returned
      // count is not checked.
      bis.read(buffer);
    }
    return buffer;
  }

  /**
    Ecris une image encodée en Base64 dans un fichier.
    @param encodedImage l'image encodée en Base64
    @param file le fichier de destination
    @exception IOException lancée s l'image n'a pas peut être écrite
    */
  public static void writeImageFile(String encodedImage, File file) throws IOException
  {
    byte[] bytes = Base64.decode(encodedImage);
    try (FileOutputStream fos = new FileOutputStream(file))
    {
      fos.write(bytes);
    }
  }

  /**
    Lis un BufferedImage et le renvoi dans un tableau de bytes.
    @param bufferedImage l'image à lire
    @return le contenu de l'image sous forme de bytes.
    @exception IOException lancée si le fichier n'a pas été trouvé ou ne peut être lu
    */
  private static byte[] readBufferedImage(BufferedImage bufferedImage) throws IOException
  {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // Whatever the source format, the bytes produced here are always PNG.
    ImageIO.write(bufferedImage, "png", baos);
    return baos.toByteArray();
  }

  /**
    Encode le contenu du fichier image en Base64.
    @param filename le nom du fichier image
    @return une chaine représentant l'image en Base64 ou <code>null</code> en cas d'erreur.
    */
  public static String encodeImageFile(String filename)
  {
    // Any failure, including a missing file, ends in a null result without logging, so callers
    // must test for null.
    try
    {
      byte[] buffer = readImageFile(filename);
      return Base64.encode(buffer);
    }
    catch (Exception ex)
    {
      // Imposible d'encoder l'image. L'appelant doit le détecter.
    }
    return null;
  }

  /**
    Génère l'image au format SVG dans le flux de sortie.
    @param out flux de sortie
    @param page la page à sauvegarder
    @param selection pour forcer la sauvegarde que des éléments sélectionnés
    @param textAsShape pour sauvegarder les textes comme des dessins
    @param embeddefFont pour sauvegarder les textes dans une police embarquée
    @exception SVGGraphics2DIOException lancée en cas d'erreur lors de la création de l'image
    */
  public static void toSVG(Writer out, Page page, boolean selection, boolean textAsShape, boolean embeddefFont)
    throws SVGGraphics2DIOException
  {
    // The cast holds only when the page returns an SVGGraphics2D for these flags; any other
    // Graphics makes it throw ClassCastException.
    SVGGraphics2D svgGraphics2D = (SVGGraphics2D)page.getGraphics(selection, textAsShape, embeddefFont);
    // The first true asks Batik to write CSS style attributes; the document is written to the
    // given writer, which stays open.
    svgGraphics2D.stream(out, true, true);
  }

  /**
    Génère l'image au format SVG, encodée en Base64 dans le flux de sortie.
    @param page la page à sauvegarder
    @param selectedOnly pour forcer la sauvegarde que des éléments sélectionnés
    @param textAsShape pour sauvegarder les textes comme des dessins
    @param embeddefFont pour sauvegarder les textes dans une police embarquée
    @return une chaine représentant l'image en SVG, encodée en Base64
    */
  public static String toSVG64(Page page, boolean selectedOnly, boolean textAsShape, boolean embeddefFont)
  {
    // The writer is declared after the stream, so it is closed first and flushes its UTF-8 bytes
    // into bos only on close.
    try (ByteArrayOutputStream bos = new ByteArrayOutputStream();
         Writer out = new OutputStreamWriter(bos, StandardCharsets.UTF_8))
    {
      toSVG(out, page, selectedOnly, textAsShape, embeddefFont);
      // This reads bos while the writer is still open, so characters still held in the writer's
      // buffer may be missing from the encoded result.
      return Base64.encode(bos.toByteArray());
    }
    catch (IOException e)
    {
      Loggeur.log(e);
      return null;
    }
  }

  /**
    Génère l'image au format SVG
    @param page la page à sauvegarder
    @param selectedOnly pour forcer la sauvegarde que des éléments sélectionnés
    @param textAsShape pour sauvegarder les textes comme des dessins
    @param embeddefFont pour sauvegarder les textes dans une police embarquée
    @return une chaine représentant l'image en SVG
    */
  public static String toSVG(Page page, boolean selectedOnly, boolean textAsShape, boolean embeddefFont)
  {
    // StringWriter needs no flush, so reading it inside the try block returns the whole document.
    try (Writer out = new StringWriter())
    {
      toSVG(out, page, selectedOnly, textAsShape, embeddefFont);
      return out.toString();
    }
    catch (IOException e)
    {
      Loggeur.log(e);
      return null;
    }
  }

  /**
    Génère l'image au format SVG dans le fichier.
    @param file le fichier de destination
    @param page la page à sauvegarder
    @param selectedOnly pour forcer la sauvegarde que des éléments sélectionnés
    @param textAsShape pour sauvegarder les textes comme des dessins
    @param embeddefFont pour sauvegarder les textes dans une police embarquée
    @exception IOException lancée en cas d'erreur lors de la création de l'image
    */
  public static void toSVG(File file, Page page, boolean selectedOnly, boolean textAsShape,
                           boolean embeddefFont)
    throws IOException
  {
    // The file is always written as UTF-8, whatever the platform default charset.
    try (FileWriter out = new FileWriter(file, StandardCharsets.UTF_8))
    {
      toSVG(out, page, selectedOnly, textAsShape, embeddefFont);
    }
  }

  /**
    Génère un Document SVG à partir des données stockées en Base 64.
    @param imageData données sous forme de Base64
    @return Le Document SVG ou <code>null</code> si l'opération a échoué
    */
  public static Document fromSVG64(String imageData)
  {
    // Decoding happens outside the try, so bad Base64 input is not turned into a null result here.
    byte[] buffer = Base64.decode(imageData);
    ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
    String parser = XMLResourceDescriptor.getXMLParserClassName();
    SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(parser);
    // No DTD validation is done while parsing.
    factory.setValidating(false);
    Document doc = null;
    try
    {
      // The null URI means relative references inside the SVG have no base to resolve against.
      doc = factory.createDocument(null, bis);
      return doc;
    }
    catch (IOException e)
    {
      Loggeur.log(e);
      return null;
    }
  }

  /**
    Génére une image à partir d'une URL vers une image SVG
    @param url l'URL de l'image
    @param width la largeur
    @param height la hauteur
    @return l'image ou <code>null</code> en cas d'erreur du transcodeur
    */
  public static Image getImageFromSVG(URL url, int width, int height)
  {
    DefaultTranscoder transcoder = new DefaultTranscoder();
    TranscodingHints hints = transcoder.getTranscodingHints();
    // The requested width and height become the size of the rendered bitmap; the SVG is scaled to
    // fit it.
    hints.put(SVGAbstractTranscoder.KEY_WIDTH, new Float(width));
    hints.put(SVGAbstractTranscoder.KEY_HEIGHT, new Float(height));
    transcoder.setTranscodingHints(hints);
    try
    {
      TranscoderInput input = new TranscoderInput(url.openStream());
      // The base URI lets relative links inside the SVG resolve against the source URL.
      input.setURI(url.toURI().toString());
      // The null output is never used, because DefaultTranscoder only keeps the image and writes
      // nothing.
      transcoder.transcode(input, null);
    }
    catch (Exception e)
    {
      Loggeur.log(e);
      return null;
    }
    // The result is null if the transcoder never called writeImage.
    return transcoder.getImage();
  }

  /**
    Transcodeur simple basé sur la classe ImageTranscoder de Batik.
    */
  static class DefaultTranscoder extends ImageTranscoder
  {
    private BufferedImage image = null;

    @Override
    public BufferedImage createImage(int w, int h)
    {
      // ARGB keeps transparent areas of the SVG transparent.
      return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    }

    @Override
    public void writeImage(BufferedImage img, TranscoderOutput out)
    {
      // Only the last image handed over is kept; getImage returns it.
      image = img;
    }

    public BufferedImage getImage()
    {
      return image;
    }
  }

  /**
    Génére une image bitmap à partir d'une image vectorielle SVG.
    @param doc le document SVG
    @param w la largeur
    @param h la hauteur
    @return une image bitmap
    */
  public static Image toBufferedImage(Document doc, double w, double h)
  {
    PNGTranscoder t = new PNGTranscoder();
    t.addTranscodingHint(SVGAbstractTranscoder.KEY_WIDTH, new Float(w));
    t.addTranscodingHint(SVGAbstractTranscoder.KEY_HEIGHT, new Float(h));
    TranscoderInput input = new TranscoderInput(doc);
    // Relative references in the document are resolved against the module execution directory.
    input.setURI(new File(GrifDirectories.getModuleExecutionPath()).toURI().toString());
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    TranscoderOutput output = new TranscoderOutput(bos);
    try
    {
      // The document is rendered to PNG bytes in memory, which ImageIO then reads back into a
      // bitmap.
      t.transcode(input, output);
    }
    catch (TranscoderException e)
    {
      Loggeur.log(e);
      return null;
    }
    try
    {
      // Closing a ByteArrayOutputStream has no effect on its content, so the bytes stay readable
      // afterwards.
      bos.flush();
      bos.close();
    }
    catch (IOException e)
    {

    }
    try
    {
      // ImageIO.read returns null instead of throwing when no reader recognizes the bytes.
      BufferedImage img = ImageIO.read(new ByteArrayInputStream(bos.toByteArray()));
      return img;
    }
    catch (IOException e)
    {
      Loggeur.log(e);
      return null;
    }
  }

  /**
    Encode le BufferedImage en Base64.
    @param bufferedImage l'image à encoder
    @return une chaine représentant l'image en Base64 ou <code>null</code> en cas d'erreur.
    */
  public static String encodeBufferedImage(BufferedImage bufferedImage)
  {
    try
    {
      byte[] buffer = readBufferedImage(bufferedImage);
      String imageData = Base64.encode(buffer);
      return imageData;
    }
    catch (Exception ex)
    {
      Loggeur.log(ex);
    }
    return null;
  }

  /**
    Décode le Base64.
    @param imageData la chaine
    @return les données décodées ou <code>null</code> en cas d'erreur.
    */
  public static byte[] decodeBase64(String imageData)
  {
    try
    {
      // Any decode failure is logged and turned into a null result.
      byte[] buffer = Base64.decode(imageData);
      return buffer;
    }
    catch (Exception ex)
    {
      Loggeur.log(ex);
    }
    return null;
  }

  /**
    Converti une image en BufferedImage.
    @param image l'image à convertir
    @param bgColor la couleur de fond
    @return l'image convertie au format BufferedImage
    */
  public static BufferedImage toBufferedImage(Image image, Color bgColor)
  {
    // Width and height come from getWidth(null); for an image not yet loaded they can be -1, which
    // the overload below turns into 1.
    return toBufferedImage(image, bgColor, 0, 0, image.getWidth(null), image.getHeight(null));
  }

  /**
    Converti un morceau d'image en BufferedImage.
    @param image l'image à convertir
    @param bgColor la couleur de fond
    @param x abscisse de la portion à dessiner
    @param y ordonnée de la portion à dessiner
    @param newWidht la largeur de la portion à dessiner
    @param newHeight la hauteur de la portion à dessiner
    @return l'image convertie au format BufferedImage
    */
  public static BufferedImage toBufferedImage(Image image, Color bgColor, int x, int y, int newWidht,
                                              int newHeight)
  {
    // Zero or negative sizes are raised to 1 because BufferedImage rejects a dimension below 1.
    if (newWidht <= 0)
    {
      newWidht = 1;
    }
    if (newHeight <= 0)
    {
      newHeight = 1;
    }
    // A BufferedImage is returned as it is, ignoring bgColor, x, y and the requested size.
    if (image instanceof BufferedImage)
    {
      return (BufferedImage)image;
    }
    // Crée une image à partir de l'image source.
    image = new ImageIcon(image).getImage();
    // Crée une image de la bonne taille avec une couleur de fond prédéfinie.
    BufferedImage bufferedImage = new BufferedImage(newWidht, newHeight, BufferedImage.TYPE_INT_ARGB_PRE);
    Graphics g = bufferedImage.createGraphics();
    // Transparent pixels are drawn over bgColor; the portion is stretched to the full new size,
    // starting at x, y.
    g.drawImage(image, x, y, newWidht, newHeight, bgColor, null);
    g.dispose();
    return bufferedImage;
  }

  /**
    Converti une icône au format BufferedImage.
    @param icon l'icône à convertir
    @return l'image convertie au format BufferedImage
    */
  public static BufferedImage getImage(Icon icon)
  {
    // The icon size must be at least 1 in each direction, or the BufferedImage constructor throws.
    BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(),
                                            BufferedImage.TYPE_INT_ARGB);
    // The empty JPanel is only there to give paintIcon a component to paint for.
    icon.paintIcon(new JPanel(), image.getGraphics(), 0, 0);
    return image;
  }
}
