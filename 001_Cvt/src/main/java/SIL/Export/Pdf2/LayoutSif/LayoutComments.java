/*
 * Builds a two-column PDF table of label and value rows for a SIF's remark, comment and action
 * texts. createLayout reads the remark from the SIF and the other two texts from its SRS
 * properties. For each text that is not blank after trimming, it adds a shaded title cell and a
 * value cell. It then wraps the table in a paragraph with spacing after it.
 */
package SIL.Export.Pdf2.LayoutSif;

import SIL.Doc.SSIF;
import SIL.Export.Pdf2.SDocExport;
import SIL.Res.ResSIL;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

public class LayoutComments {

	protected static Phrase formatPhraseTitle(String title) {
		return new Phrase(title, new Font(SDocExport.getBaseFont(), 9, Font.BOLD));
	}

	protected static PdfPCell formatCellValue(String value) {
		PdfPCell cell = new PdfPCell(new Phrase(value, new Font(SDocExport.getBaseFont(), 9)));
		cell.setBorderColor(SDocExport.BLUE_BORDER);
		cell.setPaddingBottom(5);
		return cell;
	}

	public static Element createLayout(SifExport exporter) throws DocumentException {
		SSIF sif = exporter.getSif();
		PdfPTable table = new PdfPTable(2);
		// Column weights of 3 to 17 give the label column 3/20, or 15%, of the full width.
		table.setWidths(new int[] { 3, 17 });
		table.setWidthPercentage(100);
		boolean withCells = false;

		PdfPCell cell;
		String remark = sif.getRemark();
		if (!remark.trim().isEmpty()) {
			cell = new PdfPCell(formatPhraseTitle(ResSIL.getString("EXPORT_XLS_RES_SIF_RES_RQ")));
			cell.setBorderColor(SDocExport.BLUE_BORDER);
			cell.setBackgroundColor(SDocExport.BLUE_LIGHT);
			cell.setPaddingBottom(5);
			table.addCell(cell);
			table.addCell(formatCellValue(remark));
			withCells = true;
		}

		// The property is converted with toString, so it must be non-null; a value that is blank
		// after trimming drops the row, as with the remark above.
		String comment = sif.getSRS().getProperty("cmt3").toString();
		if (!comment.trim().isEmpty()) {
			cell = new PdfPCell(formatPhraseTitle(ResSIL.getString("EXPORT_XLS_RES_SIF_RES_COMMENT")));
			cell.setBorderColor(SDocExport.BLUE_BORDER);
			cell.setBackgroundColor(SDocExport.BLUE_LIGHT);
			cell.setPaddingBottom(5);
			table.addCell(cell);
			table.addCell(formatCellValue(comment));
			withCells = true;
		}

		String action = sif.getSRS().getProperty("action").toString();
		if (!action.trim().isEmpty()) {
			cell = new PdfPCell(formatPhraseTitle(ResSIL.getString("EXPORT_XLS_RES_SIF_RES_ACTION")));
			cell.setBorderColor(SDocExport.BLUE_BORDER);
			cell.setBackgroundColor(SDocExport.BLUE_LIGHT);
			cell.setPaddingBottom(5);
			table.addCell(cell);
			table.addCell(formatCellValue(action));
			withCells = true;
		}

		// withCells stays false only if all three texts were blank; an empty Paragraph is then
		// returned, so the caller still receives an Element to add.
		if (!withCells) {
			return new Paragraph();
		}

		Paragraph paragraph = new Paragraph();
		paragraph.add(table);
		paragraph.setSpacingAfter(10);

		return paragraph;
	}
}
