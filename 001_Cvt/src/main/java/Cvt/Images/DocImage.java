package Cvt.Images;

import Cvt.Import.DocumentProvider;
import Cvt.Import.XMLHelperReader;
import Cvt.Util.IO.DocumentWriterZip;

import Util.File.TemporaryFileCreator;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Xml.XMLEscape;

import com.formdev.flatlaf.extras.FlatSVGIcon;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import javax.swing.ImageIcon;

import org.w3c.dom.Document;
import org.xml.sax.SAXParseException;

/**
 * Image held by a document, stored as a Base64 string and decoded into a source icon that is
 * cached at the scaled sizes that are drawn.
 */
public class DocImage implements DocumentProvider.LazyDocumentEntity {
	public static int PROTOTYPE_IMAGE_ID = 0;
	public static int PROTOTYPE_PREVIEW_ID = 1;
	public static int PROTOTYPE_IMAGE_BLOC_ID = 2;

	/*
	 * Cette classe permet la conservation d'un jeu de donnée qui permet de
	 * clefer une taille de dessin pour une image donnée . Ce mécanisme repose
	 * sur une LinkedHashMap qui permet de conserver un nombre donné de dessin.
	 */
	private static class CacheKey {
		Color bgColor;
		int x;
		int y;
		int w;
		int h;
		/**
		 * Shared probe key reused by testKey so that a lookup allocates nothing; it is mutated on
		 * every lookup and so must never be stored in a map.
		 */
		private static CacheKey __cacheKey = new CacheKey(null, 0, 0, 0, 0);

		/**
		 * Copy constructor used to store a stable key, because the probe returned by testKey
		 * changes with the next lookup.
		 */
		public CacheKey(CacheKey key) {
			bgColor = key.bgColor;
			x = key.x;
			y = key.y;
			w = key.w;
			h = key.h;
		}

		/**
		 * Returns the shared probe, not a new key; only use it for get and copy it before put. Not
		 * thread-safe.
		 */
		static CacheKey testKey(Color bgColor, int x, int y, int w, int h) {
			__cacheKey.bgColor = bgColor;
			__cacheKey.x = x;
			__cacheKey.y = y;
			__cacheKey.w = w;
			__cacheKey.h = h;
			return __cacheKey;
		}

		private CacheKey(Color bgColor, int x, int y, int w, int h) {
			this.bgColor = bgColor;
			this.x = x;
			this.y = y;
			this.w = w;
			this.h = h;
		}

		@Override
		public boolean equals(Object o) {
			if (o == null || getClass() != o.getClass()) {
				return false;
			}
			CacheKey cacheKey = (CacheKey) o;
			return x == cacheKey.x && y == cacheKey.y &&
					w == cacheKey.w && h == cacheKey.h &&
					Objects.equals(bgColor, cacheKey.bgColor);
		}

		@Override
		public int hashCode() {
			return Objects.hash(bgColor, x, y, w, h);
		}
	}

	/** Id de l'image (propre au document qui la contient). */
	private long _id;
	/** Nom interne à l'usage utilisateur. */
	private String _userKey;
	/** Nom apparant sur l'image. */
	private String _lastFile;

	/** Image encodée */
	private String _encodedImage;

	private boolean _isSvg = false;
	/** Image source à homotétier. */
	private ImageIcon _imageSource;

	/**
	 * Each cache holds at most this many entries; ensureMapSize evicts the oldest insertion before
	 * a new one is added.
	 */
	private static final int CACHE_SIZE = 12;

	/** Cache (taille limitée) des images à l'interne du document. */
	private LinkedHashMap<CacheKey, BufferedImage> _bufferedImagesCache = new LinkedHashMap<>();
	/** Cache (taille limitée) des images à l'interne du document. */
	private LinkedHashMap<CacheKey, Image> _imagesCache = new LinkedHashMap<>();
	/** Cache (taille limitée) des images à l'interne du document. */
	private LinkedHashMap<CacheKey, ImageIcon> _iconsCache = new LinkedHashMap<>();

	/**
	 * Constructeur par défaut.
	 */
	public DocImage() {
		_id = -1L;
		_lastFile = ".";
		_userKey = "";
		_encodedImage = null;
	}

	/**
	 * Constructeur avec tout les champs.
	 *
	 * @param filename  fichier de provenance de l'image.
	 * @param userKey   nom de l'image à l'usage utilisateur.
	 * @param imageData donnée Base64.
	 */
	public DocImage(String filename, String userKey, String imageData) {
		_id = -1L;
		_lastFile = filename;
		_userKey = userKey;
		_encodedImage = imageData;
		// Decodes the data at once so that getIconSource and the sizes are ready.
		updateIcon();
	}

	/**
	 * Test d'égalité.
	 *
	 * @param obj autre image à tester.
	 * @return true si les deux images sont égale.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof DocImage)) {
			return false;
		}
		DocImage img = (DocImage) obj;
		if (_id != img._id) {
			return false;
		}
		// Assumes _userKey and _lastFile are non-null on this instance.
		if (!_userKey.equals(img._userKey)) {
			return false;
		}
		if (!_lastFile.equals(img._lastFile)) {
			return false;
		}
		// Two images without data are equal once id, key and file match.
		if (_encodedImage == null && img._encodedImage == null) {
			return true;
		}
		if (_encodedImage == null || img._encodedImage == null) {
			return false;
		}
		if (!_encodedImage.equals(img._encodedImage)) {
			return false;
		}
		return true;
	}

	/**
	 * Recherche de l'id.
	 *
	 * @return id de l'image.
	 */
	public long getId() {
		return _id;
	}

	/**
	 * Affectation de l'id.
	 *
	 * @param id id affecter à cette image.
	 */
	public void setId(long id) {
		_id = id;
	}

	/**
	 * Recherche de la clé utilisateur.
	 *
	 * @return clet à l'usage utilisateur.
	 */
	public String getUserKey() {
		return _userKey;
	}

	/**
	 * Affectation de la clé utilateur.
	 *
	 * @param userKey clef à l'usage utilisateur
	 */
	public void setUserKey(String userKey) {
		_userKey = userKey;
	}

	/**
	 * Recherche du fichier d'origine.
	 *
	 * @return nom du fichier d'effigine.
	 */
	public String getLastFile() {
		return _lastFile;
	}

	/**
	 * Affectation du nom du fichier d'origine.
	 *
	 * @param fileName nom du fichier d'origine.
	 */
	public void setLastFile(String fileName) {
		_lastFile = fileName;
	}

	/**
	 * Affectation de la donnée de l'image.
	 *
	 * @param imageData donnée à afecter à l'inmage.
	 */
	public void setImageData(String imageData) {
		_encodedImage = imageData;
		updateIcon();
	}

	/**
	 * Recherche de la donnée décodée de l'image.
	 *
	 * @return octets de l'image.
	 */
	public byte[] getImageData() {
		return ImageUtilities.decodeBase64(_encodedImage);
	}

	public String getEncodedImage() {
		return _encodedImage;
	}

	/**
	 * Mise à jour depuis la donnée base64 l'icone source.
	 */
	private void updateIcon() {
		// Any change of data invalidates every scaled rendering, so all three caches are emptied
		// before decoding.
		_isSvg = false;
		_bufferedImagesCache.clear();
		_imagesCache.clear();
		_iconsCache.clear();
		if (_encodedImage != null && !_encodedImage.isBlank()) {
			byte[] imageData = ImageUtilities.decodeBase64(_encodedImage);
			if (imageData == null) {
				_imageSource = null;
			} else {
				ImageIcon imageIcon = new ImageIcon(imageData);
				// A raster decode that yields no width is taken to be SVG data and retried with
				// FlatSVGIcon; if that throws, the source stays null.
				if (imageIcon.getIconWidth() > 0) {
					_imageSource = imageIcon;
				} else {
					_isSvg = true;
					_imageSource = null;
					try {
						var bis = new ByteArrayInputStream(imageData);
						_imageSource = new FlatSVGIcon(bis);
					} catch (IOException e) {
						Loggeur.log(e);
					}
				}
			}
		} else {
			_imageSource = null;
		}
	}

	/**
	 * Recherche de l'icone source.
	 *
	 * @return icone source.
	 */
	public ImageIcon getIconSource() {
		return _imageSource;
	}

	public Image getImageSource() {
		if (_imageSource == null) {
			return null;
		}
		return _imageSource.getImage();
	}

	/**
	 * SVG images and images without a source report a fixed 45x34 size instead of a natural one.
	 */
	public int getFullHeight(ImageObserver o) {
		if (_isSvg || _imageSource == null) {
			return 34;
		}
		return getImageSource().getHeight(o);
	}

	public int getFullWidth(ImageObserver o) {
		if (_isSvg || _imageSource == null) {
			return 45;
		}
		return getImageSource().getWidth(o);
	}

	private BufferedImage getBufferedImageScaledInstance(Component c, Graphics2D g2d, Color bgColor, int x, int y, int width, int height) {
		ImageIcon source = getIconSource();
		if (source == null) {
			return null;
		}
		CacheKey key = CacheKey.testKey(bgColor, x, y, width, height);
		BufferedImage bufferedImage = _bufferedImagesCache.get(key);
		if (bufferedImage != null) {
			return bufferedImage;
		}
		// Evicts before computing, so that the nested scaled-image call, which uses the same probe
		// key, cannot overwrite an entry computed for this one.
		ensureMapSize(_bufferedImagesCache);
		var scaledInstance = getImageScaledInstance(bgColor, x, y, width, height);
		// The SVG rendering is already scaled to the target size, so it is copied from the origin
		// rather than from x, y.
		if (_isSvg) {
			int cx = 0;
			int cy = 0;
			int cw = width;
			int ch = height;
			bufferedImage = ImageUtilities.toBufferedImage(scaledInstance, bgColor,
					cx, cy, cw, ch);
		} else {
			bufferedImage =
					ImageUtilities.toBufferedImage(scaledInstance, bgColor,
							x, y, width, height);
		}
		// The probe was overwritten by the nested lookups with the same values, so copying it
		// still gives this call's key.
		_bufferedImagesCache.put(new CacheKey(key), bufferedImage);
		return bufferedImage;
	}

	private Image getImageScaledInstance(Color bgColor, int x, int y, int width, int height) {
		ImageIcon source = getIconSource();
		if (source == null) {
			return null;
		}
		CacheKey key = CacheKey.testKey(bgColor, x, y, width, height);
		Image image = _imagesCache.get(key);
		if (image != null) {
			return image;
		}
		ensureMapSize(_imagesCache);
		Image scaledInstance;
		if (_isSvg) {
			// SVG goes through the icon cache so that the vector is rasterised by derive at the
			// exact size.
			ImageIcon imageIcon = getIconSourceScaledInstance(bgColor, x, y, width, height);
			scaledInstance = imageIcon.getImage();
		} else {
			// getScaledInstance rejects a zero size, so each dimension is clamped to at least 1
			// pixel; a size of 0x0 renders as 1x1.
			int w = Math.max(width, 1);
			int h = Math.max(height, 1);
			scaledInstance = source.getImage().getScaledInstance(w, h, Image.SCALE_SMOOTH);
		}
		_imagesCache.put(new CacheKey(key), scaledInstance);
		return scaledInstance;
	}

	public ImageIcon getIconSourceScaledInstance(Color bgColor, int x, int y, int width, int height) {
		ImageIcon source = getIconSource();
		if (source == null) {
			return null;
		}
		CacheKey key = CacheKey.testKey(bgColor, x, y, width, height);
		ImageIcon imageIcon = _iconsCache.get(key);
		if (imageIcon != null) {
			return imageIcon;
		}
		ensureMapSize(_iconsCache);
		if (_isSvg) {
			int w = Math.max(width, 1);
			int h = Math.max(height, 1);
			imageIcon = ((FlatSVGIcon) source).derive(w, h);
		} else {
			// The raster icon wraps the shared scaled image, so the two caches hold the same
			// Image.
			var image = getImageScaledInstance(bgColor, x, y, width, height);
			imageIcon = new ImageIcon(image);
		}
		_iconsCache.put(new CacheKey(key), imageIcon);
		return imageIcon;
	}

	/**
	 * Evicts the first entry in insertion order (the map is not access-ordered), so a heavily used
	 * size can still be dropped.
	 */
	private <T> void ensureMapSize(LinkedHashMap<CacheKey, T> cache) {
		if (cache.size() < CACHE_SIZE) {
			return;
		}
		Object key = cache.entrySet().iterator().next().getKey();
		cache.remove(key);
	}

	/**
	 * Redimensionement de l'image.
	 *
	 * @param width  nouvelle dimension.
	 * @param height nouvelle dimension.
	 * @return cet image.
	 */
	public DocImage resizeImage(int width, int height) {
		return resizeImage(width, height, null);
	}

	/**
	 * Redimensionement de l'image (sans effet pour une image SVG).
	 *
	 * @param width   nouvelle dimension.
	 * @param height  nouvelle dimension.
	 * @param bgColor couleur de fond.
	 * @return cet image.
	 */
	public DocImage resizeImage(int width, int height, Color bgColor) {
		// SVG data is left untouched; resizing would turn it into a raster.
		if (_isSvg) {
			return this;
		}
		ImageIcon imageIcon = getIconSourceScaledInstance(bgColor, 0, 0, width, height);
		if (imageIcon == null) {
			return this;
		}
		// The re-encoded pixels replace the Base64 data, but the caches still hold renderings of
		// the old source, because updateIcon is not called.
		BufferedImage bufferedImage = getBufferedImageScaledInstance(null, null, bgColor, 0, 0, width, height);
		if (bufferedImage == null) {
			return this;
		}
		_encodedImage = ImageUtilities.encodeBufferedImage(bufferedImage);
		_imageSource = imageIcon;
		return this;
	}

	public Document getImageSVG() {
		if (_encodedImage == null || _encodedImage.isBlank()) {
			return null;
		}
		return ImageUtilities.fromSVG64(_encodedImage);
	}

	public Image getImageFromSVG(double w, double h) {
		Document doc = getImageSVG();
		if (doc == null) {
			return null;
		}
		return ImageUtilities.toBufferedImage(doc, w, h);
	}

	/**
	 * Initialisation par lecture d'un companion XML.
	 *
	 * @param map    la map des balises et des attributs.
	 * @param helper lecteur XML.
	 */
	public void readXML(Map map, XMLHelperReader helper) throws SAXParseException {
		// The id is read as a long and then narrowed to int before it is stored.
		_id = helper.getLongAttribut(map, "id").intValue();
		_userKey = helper.getAttribut(map, "userkey");
		_lastFile = helper.getAttribut(map, "lastfile");
		_encodedImage = null;
		_imageSource = null;
		Appendable obj = (Appendable) map.get("@Char");
		String image = "";
		if (obj != null) {
			image = obj.toString();
			// Strips the indentation tabs and the first newline that writeXML adds around the
			// Base64 text.
			image = image.replaceAll("\t", "");
			image = image.replaceFirst("\n", "");
			_encodedImage = image;
			updateIcon();
		}
	}

	/**
	 * Enregistrement de cet image dans le flux pour une sérialisation XML.
	 *
	 * @param out écrivain de flux.
	 * @throws IOException Exception IO
	 */
	public void writeXML(IndentWriter out) throws IOException {
		out.write("\n");
		out.write("<image");
		out.write(" id=\"");
		out.write(String.valueOf(_id));
		out.write("\" userkey=\"");
		out.write(XMLEscape.toXML(_userKey));
		out.write("\" lastfile=\"");
		out.write(XMLEscape.toXML(_lastFile));
		out.write("\"");
		// A zip writer receives an empty element, and the pixels go into an external entry named
		// /images/img<id>; other writers embed the Base64 text inline.
		if (out instanceof DocumentWriterZip) {
			out.write("/>");
			DocumentWriterZip writer = (DocumentWriterZip) out;
			File tmpFile = TemporaryFileCreator.createTempFile("img" + String.valueOf(_id), ".png");
			tmpFile.deleteOnExit();
			ImageUtilities.writeImageFile(_encodedImage == null ? "" : _encodedImage, tmpFile);
			writer.addExternalFile("/images/img" + String.valueOf(_id), tmpFile);
		} else {
			out.write(">\n");
			out.addIndent(1);
			out.write(_encodedImage == null ? "" : _encodedImage);
			out.addIndent(-1);
			out.write("</image>");
		}
	}

	/**
	 * Must match the entry name used by writeXML for zip output.
	 */
	public static final String getURI(DocImage docImg) {
		return "/images/img" + String.valueOf(docImg.getId());
	}

	@Override
	public DocImage clone() {
		DocImage clone = new DocImage();
		clone.copy(this);
		return clone;
	}

	public void copy(DocImage src) {
		this._id = src._id;
		this._userKey = src._userKey;
		this._lastFile = src._lastFile;
		this._encodedImage = src._encodedImage;
		// Shares the source icon with the original; the clone starts with empty caches, which are
		// filled again on demand.
		this._imageSource = src._imageSource;
		this._isSvg = src._isSvg;
	}

	/**
	 * Génération de la chaine de caractères pour cet instance.
	 *
	 * @return chaine à l'usage utilisateur.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(String.valueOf(_id));
		sb.append(" ");
		sb.append(_userKey);
		sb.append(" ");
		sb.append(_lastFile);
		return sb.toString();
	}

	/**
	 * Initialisation par un fichier.
	 *
	 * @param img le fichier pour initaliser l'image.
	 */
	public void initializeFromFile(File img) {
		setUserKey(img.getName());
		setLastFile(img.getName());
		setImageData(ImageUtilities.encodeImageFile(img.getAbsolutePath()));
	}

	@Override
	public boolean isLazy(DocumentProvider docProvider) {
		return false;
	}

	private DocumentProvider.LoadStatus _status = DocumentProvider.LoadStatus.NOT;

	private File _tmpFile;

	@Override
	public void setStatus(DocumentProvider.LoadStatus status) {
		_status = status;
	}

	@Override
	public DocumentProvider.LoadStatus getStatus() {
		return _status;
	}

	public void setTmpFile(File tmp) {
		_tmpFile = tmp;
	}

	@Override
	public void loadEntity(XMLHelperReader helper, Cvt.Document doc, GRIFMessages msgs) {
		// Only images that are imported and not yet loaded read their pixels from _tmpFile.
		if (!isImported()) {
			return;
		}
		if (isLoaded()) {
			return;
		}
		setStatus(DocumentProvider.LoadStatus.LOAD_STARTED);
		try {
			setImageData(ImageUtilities.encodeImageFile(_tmpFile.getAbsolutePath()));
		} finally {
			setStatus(DocumentProvider.LoadStatus.LOAD_FINISH);
		}
	}

	public void drawImage(Component c, Graphics2D g2d, Color bgColor, double x, double y, double w, double h) {
		if (!_isSvg) {
			BufferedImage image = getBufferedImageScaledInstance(c, g2d, bgColor, 0, 0, (int) w, (int) h);
			g2d.drawImage(image, (int) x, (int) y, null);
			return;
		}
		AffineTransform transform = g2d.getTransform();
		double scaleX = transform.getScaleX();
		double scaleY = transform.getScaleY();
		// Above 5000 device pixels of width, the icon is painted directly instead of being
		// buffered, so no huge bitmap is cached.
		if (w * scaleX > 5000) {
			/* image très grande : dessin direct de l'icône vectorielle à l'échelle en cours */
			g2d.setComposite(AlphaComposite.SrcOver);
			ImageIcon image = getIconSourceScaledInstance(bgColor,
					0, 0, (int) (w * scaleX), (int) (h * scaleY));
			if (image == null) {
				return;
			}
			try {
				g2d.scale(1 / scaleX, 1 / scaleY);
				image.paintIcon(c, g2d, (int) (x * scaleX), (int) (y * scaleY));
			} finally {
				g2d.setTransform(transform);
			}
			return;
		}
		/* transition des l'echelle naturelle et l'echelle en cours */
		try {
			BufferedImage image = getBufferedImageScaledInstance(c, g2d, bgColor,
					0, 0, (int) (w * scaleX), (int) (h * scaleY));
			// Draws the device-resolution bitmap under an unscaled transform so that it is not
			// scaled twice; the finally block restores the caller's transform.
			g2d.scale(1 / scaleX, 1 / scaleY);
			g2d.drawImage(image,
					(int) (x * scaleX),
					(int) (y * scaleY),
					null);
		} finally {
			g2d.setTransform(transform);
		}
	}
}
