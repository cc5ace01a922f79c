package SIL.Export.Pdf2;

import com.lowagie.text.DocumentException;

/**
 * PDF Sheet for SIL
 *
 */
public interface SDocPDFSheet {
	/**
	 * Writes this sheet's content into the current PDF document.
	 */
	public void export() throws DocumentException;
}
