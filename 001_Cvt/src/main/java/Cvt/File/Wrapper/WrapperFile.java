package Cvt.File.Wrapper;

import Cvt.File.LogFile;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.print.PageFormat;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * Appends the content of a document file (see LogFileType) after the pages of a PDF.
 */
public abstract class WrapperFile {

	private final List<String> _extensions;

	protected WrapperFile(String... extensions) {
		// Arrays.asList gives a fixed-size list.
		_extensions = Arrays.asList(extensions);
	}

	/** @return the extensions (lower case, without dot) of the files of this kind */
	public List<String> getFileExtensions() {
		return _extensions;
	}

	/** Adds the content to the open PDF document */
	protected abstract void addContent(Document pdf, LogFile file) throws DocumentException, IOException;

	/** Appends the content after the pages of the PDF file, which is rewritten */
	public void appendToPDF(File dst, PageFormat pf, LogFile file) throws DocumentException, IOException {
		// The whole file is read first, because opening the FileOutputStream empties dst.
		byte[] src = Files.readAllBytes(dst.toPath());
		try (OutputStream out = new FileOutputStream(dst)) {
			appendToPDF(src, out, pf, file);
		}
	}

	/** Writes the pages of the PDF src followed by the content in out */
	public void appendToPDF(byte[] src, OutputStream out, PageFormat pf, LogFile file) throws DocumentException, IOException {
		Rectangle size = new Rectangle((float) pf.getWidth(), (float) pf.getHeight());
		Document pdf = new Document(size);
		PdfWriter writer = PdfWriter.getInstance(pdf, out);
		pdf.open();
		// With a null or empty src, the PDF holds only the content.
		if (src != null && src.length > 0) {
			PdfReader reader = new PdfReader(src);
			PdfContentByte cb = writer.getDirectContent();
			// PdfReader pages are numbered from 1.
			for (int i = 1; i <= reader.getNumberOfPages(); i++) {
				// The page size is set before newPage, so each imported page keeps its own size
				// and rotation.
				pdf.setPageSize(reader.getPageSizeWithRotation(i));
				pdf.newPage();
				cb.addTemplate(writer.getImportedPage(reader, i), 0, 0);
			}
			// The content then goes on a fresh page of the pf size.
			pdf.setPageSize(size);
			pdf.newPage();
		}
		addContent(pdf, file);
		pdf.close();
	}
}
