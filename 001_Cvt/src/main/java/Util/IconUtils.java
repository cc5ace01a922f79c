package Util;

import Cvt.Images.ImageUtilities;

import Util.Logging.Loggeur;
import Util.Txt.TextWrapper;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.logging.Level;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.DocumentLoader;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgent;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.Element;
import org.w3c.dom.svg.SVGDocument;

/**
 * Surcharge certaine méthode de la classe ImageUtilities de GEMS
 * pour intégrer le support des images multirésolution 
 */
public abstract class IconUtils
{
    // EXTENSION------------------------------------------------
    public static final String JPG_FILE_EXT = ".jpg";
    public static final String JPEG_FILE_EXT = ".jpeg";
    public static final String GIF_FILE_EXT = ".gif";
    public static final String PNG_FILE_EXT = ".png";
    public static final String SVG_FILE_EXT = ".svg";
    
    /**
     * @see {@link IconUtils#getImageRes(URL,int,int)}
     */
    public static Image getImageRes(URL  url, int size)
    {
       return getImageRes(url, size, size);
    }
    
    /**
     * Cached screen scale factors, sorted without duplicates and always containing 1.0, along with
     * the index of 1.0 in that array. They are computed once and never refreshed if screens
     * change.
     */
    private static double __coeffs[] = null;
    private static int __baseIdx = 0;
    
    private static double[] getCoeffs()
    {   
        // The lazy setup is not synchronized, so concurrent first calls may each compute the
        // array.
        if (__coeffs != null) return __coeffs;
        
        GraphicsDevice[] devices = CvtDesktop.getScreenDevices();
        
        // get scaled transform for each screen (exemple : 1 1 1 1.5  1.5 1.5  ...)
        __coeffs = new double[devices.length];
        for (int i = 0; i< devices.length ; i++)
        {
            GraphicsDevice x = devices[i] ;
            double scaleX = x.getDefaultConfiguration().getDefaultTransform().getScaleX();
            __coeffs[i] = scaleX;
        }
        // ordonne and remove duplicates (exemple : 1 1.5)
        SortedSet<Double> orederdCoeff = new TreeSet<>();
        orederdCoeff.add(1D); // toujours inclure 1 pour l'idx de base
        Arrays.stream(__coeffs).forEach(e -> orederdCoeff.add(e));
        // For example, screen scales 1.5, 1, 1.5 become [1.0, 1.5] and __baseIdx becomes 0. With
        // scales of 2 only, the array is [1.0, 2.0].
        __coeffs =  orederdCoeff.stream().mapToDouble(d -> d).toArray(); 
        
        // identifie l'idx de base
        for (int i = 0; i < __coeffs.length ; i++)
        {
            if (__coeffs[i] == 1D)
            {
                __baseIdx = i;
                break;
            }   
        }
        return __coeffs;
    }
    public static void main(String[] args) throws IOException
    {   	
    	File iconFile = new File("src\\Cvt\\Res\\svg\\attribut.svg");

        Image image1 = getImageRes(iconFile.toURL(),24,24);
        Image image2 = ImageUtilities.getImageFromSVG(iconFile.toURL(),24,24);
        
    	EventQueue.invokeLater(new Runnable(){
    	      @Override
    	      public void run() {
    	    	JFrame frame = new JFrame();
                JLabel lblConfig = new JLabel(TextWrapper.wrapToHtml(CvtDesktop.logScreenConfig()));

					JLabel lblCurrentScreen = new JLabel(){
						@Override
						public String getText()
							{
    							GraphicsConfiguration config = frame.getGraphicsConfiguration();
								GraphicsDevice myScreen = config.getDevice();

        						return new StringBuilder()
            					.append("Screen ")
            					.append(":")
            					.append(myScreen.getIDstring())
            					.toString();
							}
						};
	    	        JLabel lbl1 = new JLabel();
                    ImageIcon ico = new ImageIcon(image1);
	    	        lbl1.setIcon(ico);
	    	        lbl1.setText("MultiResolution image : "+ico.getIconWidth()+"x"+ico.getIconHeight());

	    	        JLabel lbl2 = new JLabel();
	    			ImageIcon ico2 = new ImageIcon(image2);
	    			lbl2.setIcon(ico2);
	    			lbl2.setText("Simple svg convertion : "+ico2.getIconWidth()+"x"+ico2.getIconHeight());

	    			frame.setLayout(new GridLayout(4,1));
	    	        frame.setSize(500,300);
	    	        frame.setVisible(true);
	    	        frame.add(lblConfig);
	    	        frame.add(lblCurrentScreen);
	    	        frame.add(lbl1);
	    	        frame.add(lbl2);
	    	        frame.setDefaultCloseOperation(3);//JFrame.EXIT_ON_CLOSE
    	      }});

    }
    // methodes d'IconUtlities surchargées --------------------------------------------------------
    /**
     * @param url       url de l'image
     * @param width     largeur
     * @param height    hauteur
     * @return l'image multi resolution pour les images 
     *         compatible avec les dpi des écrans de l'ordinateur
     *         bufferedImage si l'image ne supporte pas les multi résolutions
     *         sinon une image interne au programme
     *         null si l'image ne peux etre ouverte
     */
    public static Image getImageRes(URL url, int width, int height)
    {
            // A width of -1 means natural size scaled by the global DPI ratio. Otherwise one size
            // variant is built per scale factor.
            if (width != -1)
        {
            double coefs[] = getCoeffs();
            
            if (CvtDesktop.getJavaVersionRunning() > 9)  // image multi résolution supportée
            {
                int[][] sizes = new int[coefs.length][];
                for (int i = 0; i < coefs.length ; i++)
                {
                    // For example, a width of 24 with factors [1.0, 1.5] gives variant sizes 24
                    // and 36. The cast to int truncates fractions.
                    sizes[i] = new int[]{(int)(width*coefs[i]),(int)(height*coefs[i])};
                }            	
                //s'il en egal a 1 la multiresolution ne change rien 
                return new CvtMultiResolutionImage(url,__baseIdx,sizes);
            }
            else  // on ne peux pas avoir le multi resolution on converti donc en bufferedImage
            {
                // on va en extraire directement l'image strict a la taille desire
                return toBufferedImage(getImage(url),width,height);
            }               
        }
        else
        {
            // This branch returns null if the extension is unknown. The scaled path then also
            // needs getImageDimension to succeed.
            Image img = getImage(url);
            double r = CvtDesktop.getDpiScaledRatio();
            if (Double.compare(r, 1.0) == 0)
            {
                return img; // pas beson de convertir l'image
            }
            else
            {
                Dimension d = getImageDimension(url);
                int w = CvtDesktop.getDpiScaledValue((int)d.getWidth());
                int h = CvtDesktop.getDpiScaledValue((int)d.getHeight());
                // getScaledInstance is asynchronous, and it is the only way to get an Image of a
                // given size here.
                return img.getScaledInstance(w, h, Image.SCALE_SMOOTH); // c'est la seule facon d'avoir 
                                                                  // une image de taille donnée
                                                                  // c'est aussi la null strategy du multirésolution   
            }
        }
    }
    // ajout -------------------
    /**
     * importe une image depuis un URL
     * compatible SVG
     * @param url url de l'image
     * @return image importé
     */
	public static Image getImage(URL url)
	{
		return getImage(url, 256);
	}
	/**
	 * @see {@link IconUtils#getImage(URL,int,int)}
	 */
    private static Image getImage(URL url, int sizeIfSVG)
    {
        return getImage(url,sizeIfSVG, sizeIfSVG);
    }
	/**
	 * importe une image depuis un URL
	 * compatible SVG
     * @param url URL de l'image
     * @param width   largeur de l'image si vectorielle   
     *                (ignoré si bitmap)
     * @param height  hauteur de l'image si vectorielle 
     *                (ignoré si bitmap)
     */
    private static Image getImage(URL url, int width, int height)
    {
        // pour obtenir l'extension du fichier 
        String nameFile = url.getFile();
        // The extension is taken from the last dot in the URL file part, so a dot in a folder name
        // with no dot in the file name gives a wrong extension.
        String extension = nameFile.lastIndexOf('.') == -1 ? 
                           "" : nameFile.substring(nameFile.lastIndexOf('.'));

        extension = extension.toLowerCase();
        if (extension.equals(JPG_FILE_EXT) || extension.equals(JPEG_FILE_EXT) || extension.equals(GIF_FILE_EXT) || extension.equals(PNG_FILE_EXT)) 
        {
            // The Toolkit loads the image asynchronously, and its dimensions can be unknown until
            // it is drawn.
            return Toolkit.getDefaultToolkit().getImage(url);
        } 
        else if (extension.equals(SVG_FILE_EXT)) 
        {
            return ImageUtilities.getImageFromSVG(url,width,height);
        } 
        else 
        {
            Loggeur.log(Loggeur.SEVERE, "UNKNOWN IMAGE EXTENSION " + extension);
            return null;
        }
    }
    /**
     * extraction d'une image
     * et retour en conservant 
     * les proportion
     * @param url      url de l'image
     * @param widthImg largeur à ne pas dépasser   
     * @param heightImg hauteur à ne pas dépasser
     */
    public static BufferedImage toScaledBufferedImage(URL url, double widthImg, double heightImg)
    {  
        Image img = getImage(url);
        Dimension d = getImageDimension(url);
        double w =  d.getWidth();
        double h =  d.getHeight();
        // The longer side is fitted first, then the result is clamped to the other bound so it
        // fits inside widthImg by heightImg. For example, a 200x100 image in 50x50 becomes 50x25.
        // A square source is handled by the second branch.
        if (w > h)
        {
            h = h * widthImg / w;
            w = widthImg ;
            if (h > heightImg)
            {
                w = w * heightImg / h;
                h = heightImg ;
            }
        }
        else
        {
            w = w * heightImg / h;
            h = heightImg ;
            if (w > widthImg)
            {
                h = h * widthImg / w;
                w = widthImg ;
            }
        }
        return toBufferedImage(img,(int)w,(int)h);
    }
    /**
     * convertie une image en buffered Image aux dimensions voulu 
     * @param img      image source
     * @param width    largeur en pixel voulu
     * @param height   hauteur en pixel voulu
     * @return l'image converti au format buffered Image
     */
    public static BufferedImage toBufferedImage(Image img,int width, int height)
    {
        // A BufferedImage that already has the requested size is returned as is, not copied.
        if (img instanceof BufferedImage)
        {
            if (((BufferedImage)img).getWidth() == width &&
                ((BufferedImage)img).getHeight() == height)
                return (BufferedImage) img;
        }

        // Width and height must be positive, or the BufferedImage constructor throws.
        BufferedImage bimage = new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
        Graphics2D bGr = bimage.createGraphics();

        assert(img != null);
        if (img != null)
        {
            new ImageIcon(img.getScaledInstance(width,height,Image.SCALE_SMOOTH)).paintIcon(null, bGr, 0, 0);
        }
        else
        {
            // With a null source the image is filled with the Graphics2D default colour.
            bGr.fillRect(0, 0, width, height);
        }
        bGr.dispose();
        return bimage;
    }
    
    public static BufferedImage toBufferedImage(Image img,int size)
    {
        return toBufferedImage(img, size, size);
    }

    // methode non trouvé dans la classe ImageUtilites de GEMS
    public static Dimension getImageDimension(URL url)
    {
        // The SVG path never returns null, but gives 0x0 when it fails.
        if (url.getFile().toLowerCase().endsWith(SVG_FILE_EXT))
        {
            return getSVGDimensiom(url);
        }
        
        
        try
        {
            try (InputStream stream = url.openStream()) 
            {
                try (ImageInputStream  in = ImageIO.createImageInputStream(stream))
                {
                    Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
                    if (readers.hasNext())
                    {
                        ImageReader reader = readers.next();
                        try 
                        {
                            reader.setInput(in);
                            // Only the first image of the stream, index 0, is measured.
                            return new Dimension(reader.getWidth(0), reader.getHeight(0));
                        } 
                        finally 
                        {
                            reader.dispose();
                        }
                    }
                }
            }
        }
        catch (IOException e)
        {
            Loggeur.log(e);           
        }
        // If no reader matches or an IO error occurs, this returns null and callers that
        // dereference the result will throw.
        assert false : "Fail to get image dimension " + url.toString();
        return null;
    }
    
    private static Dimension getSVGDimensiom(URL url) 
    {
        SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName());
        // The URL is opened as a stream, so jar resources and encoded paths resolve as well.
        try
        {
            try (InputStream is = url.openStream())
            {
                SVGDocument document = (SVGDocument) factory.createDocument(url.toString(), is);  
                UserAgent agent = new UserAgentAdapter();
                DocumentLoader loader = new DocumentLoader(agent) ;
                BridgeContext context = new BridgeContext(agent, loader) ;
                context.setDynamicState(BridgeContext.DYNAMIC);  
                GVTBuilder builder = new GVTBuilder() ;
                GraphicsNode node = builder.build(context, document);
                Element elem = document.getRootElement();
                String width = elem.getAttribute("width") ;
                String height = elem.getAttribute("height"); 
                // When explicit width and height are present, the document size computed by Batik
                // is used rather than the attribute strings, so units are resolved by Batik.
                if (!width.isEmpty() && !height.isEmpty())
                {
                    return new Dimension((int)context.getDocumentSize().getWidth(),(int)context.getDocumentSize().getHeight());  
                }
                String viewBox = elem.getAttribute("viewBox");
                if (!viewBox.isEmpty())
                {
                    // The viewBox is split on commas and whitespace and fields 3 and 4 are parsed
                    // as decimal numbers, then truncated to integers.
                    String fieldViewBox[] = viewBox.trim().split("[\\s,]+");
                    width = fieldViewBox[2];
                    height = fieldViewBox[3];

                    return new Dimension((int) Double.parseDouble(width), (int) Double.parseDouble(height));
                }
            }
        }
        catch(Exception error)
        {
            Loggeur.log(error);
        }
        
        Loggeur.log(Level.SEVERE, "Can not reat dimension of svg img " + url);
        return new Dimension(0, 0);
    }


}
