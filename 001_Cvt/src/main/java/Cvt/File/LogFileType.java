package Cvt.File;

import Cvt.File.Wrapper.WrapperFile;
import Cvt.Res.ResCvt;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.Icon;

/**
 * Kind of the files attached to a document; the wrapper prints the file in the annexes of a PDF
 * (none for UNDEF).
 */
public enum LogFileType {
	UNDEF(null),
	/**
	 * The extensions are lower case, because typeOf compares them with the lower-cased file name.
	 */
	IMAGE(new WrapperFile("png", "jpg", "jpeg", "gif", "bmp", "svg") {
		@Override
		protected void addContent(Document pdf, LogFile file) throws DocumentException, IOException {
			// This relies on createCachedFile giving a CvtFileImage for IMAGE.
			CvtFileImage img = (CvtFileImage) file.getFile();
			Icon icon = img.getIcon(img.getImageWidth(), img.getImageHeight(), true);
			// At least 1 pixel per side, since BufferedImage rejects a size of 0.
			BufferedImage buf = new BufferedImage(Math.max(1, icon.getIconWidth()), Math.max(1, icon.getIconHeight()),
					BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = buf.createGraphics();
			icon.paintIcon(null, g, 0, 0);
			g.dispose();
			Image pdfImg = Image.getInstance(buf, null);
			// Scaled to fit inside the page margins.
			pdfImg.scaleToFit(pdf.getPageSize().getWidth() - pdf.leftMargin() - pdf.rightMargin(),
					pdf.getPageSize().getHeight() - pdf.topMargin() - pdf.bottomMargin());
			pdf.add(pdfImg);
		}
	}),
	JPP(new WrapperFile("jpp") {
		@Override
		protected void addContent(Document pdf, LogFile file) throws DocumentException, IOException {
			// ISO-8859-1 maps every byte to one char, so decoding never fails.
			pdf.add(new Paragraph(new String(Files.readAllBytes(file.getFile().toPath()), StandardCharsets.ISO_8859_1)));
		}
	});

	private final WrapperFile _wrapper;

	private LogFileType(WrapperFile wrapper) {
		_wrapper = wrapper;
	}

	/** @return the printer of the files of this type, null if they are not printed */
	public WrapperFile getWrapper() {
		return _wrapper;
	}

	public String getDesc() {
		// For example, IMAGE reads key DLG_FILE_TYPE_IMAGE.
		return ResCvt.getString("DLG_FILE_TYPE_" + name());
	}
}
