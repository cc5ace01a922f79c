package Cvt.File;

import Util.Bean.CvtCloneable;

import com.formdev.flatlaf.extras.FlatSVGIcon;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * An image file of a document (svg or any format ImageIO reads), drawn at any size.
 */
public class CvtFileImage extends File implements CvtCloneable {

	/**
	 * Loaded on first use and not serialized. A clone names the same path and loads its own.
	 */
	private transient BufferedImage _image;
	private transient FlatSVGIcon _svg;

	public CvtFileImage(String pathname) {
		super(pathname);
	}

	@Override
	public Object clone() {
		return new CvtFileImage(getPath());
	}

	private boolean isSvg() {
		return getName().toLowerCase().endsWith(".svg");
	}

	private void load() throws IOException {
		if (isSvg()) {
			if (_svg == null) {
				_svg = new FlatSVGIcon(toURI().toURL());
			}
		} else if (_image == null) {
			// ImageIO.read returns null for a format it cannot read; this is turned into an
			// IOException.
			_image = ImageIO.read(this);
			if (_image == null) {
				throw new IOException("Unreadable image " + getPath());
			}
		}
	}

	public double getImageWidth() {
		try {
			load();
		} catch (IOException e) {
			// An unreadable file reports a size of 0.
			return 0;
		}
		return isSvg() ? _svg.getIconWidth() : _image.getWidth();
	}

	public double getImageHeight() {
		try {
			load();
		} catch (IOException e) {
			return 0;
		}
		return isSvg() ? _svg.getIconHeight() : _image.getHeight();
	}

	/**
	 * @param keepRatio true to fit the image in w x h keeping its proportions
	 * @return the image drawn at the given size
	 */
	public Icon getIcon(double w, double h, boolean keepRatio) throws IOException {
		load();
		if (keepRatio) {
			// For a 200 x 100 image fitted in 50 x 50, the scale is min(0.25, 0.5) = 0.25, giving
			// 50 x 25.
			double scale = Math.min(w / getImageWidth(), h / getImageHeight());
			w = getImageWidth() * scale;
			h = getImageHeight() * scale;
		}
		// At least 1 pixel per side, since getScaledInstance rejects a size of 0.
		int iw = Math.max(1, (int) Math.round(w));
		int ih = Math.max(1, (int) Math.round(h));
		if (isSvg()) {
			return _svg.derive(iw, ih);
		}
		return new ImageIcon(_image.getScaledInstance(iw, ih, Image.SCALE_SMOOTH));
	}
}
