/*
 * Builds the description block of a system page as a two-column table of labels and values: linked
 * loops, configuration, and the "Desc" property text. Titles are added as bare phrases, so they
 * take the default cell's light blue background, border, middle alignment and padding. Values come
 * as ready-made bordered cells at the same 10-point size.
 */
package SIL.Export.Pdf2.LayoutSys;

import SIL.Doc.SLogSys;
import SIL.Export.Pdf2.SDocExport;
import SIL.Res.ResSIL;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;


public class LayoutDesc {

	
	
	protected static Phrase formatPhraseTitle(String title)
	{
		return new Phrase(title, new Font(SDocExport.getBaseFont(), 10, Font.BOLD));
		
	}

	protected static PdfPCell formatCellValue(String value)
	{
		PdfPCell cell = new PdfPCell(new Phrase(value, new Font(SDocExport.getBaseFont(), 10)));
		cell.setBorderColor(SDocExport.BLUE_BORDER);
		cell.setPaddingBottom(5);
		return cell;
	}
	
	public static Element createLayout(SysExport exporter) throws DocumentException {
		SLogSys sys = exporter.getSys();


		PdfPTable tableDesc = new PdfPTable(2);
		
		// Widths 40:152 give the label column about 21% of the page width (40/192).
		tableDesc.setWidths(new int[]{40, 152 });
		tableDesc.setWidthPercentage(100f);
			
		// These defaults must be set before the title phrases are added, since each phrase added
		// later gets a cell copied from the default cell at that moment.
		tableDesc.getDefaultCell().setBorderColor(SDocExport.BLUE_BORDER);
		tableDesc.getDefaultCell().setBackgroundColor(SDocExport.BLUE_LIGHT);
		tableDesc.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
		tableDesc.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
		tableDesc.getDefaultCell().setPaddingLeft(5);
		tableDesc.getDefaultCell().setPaddingBottom(5);
		tableDesc.addCell(formatPhraseTitle(ResSIL.getString("EXPORT_DESC_SYS_SIFS")));
		tableDesc.addCell(formatCellValue(sys.getDescLoops()));

		
		tableDesc.addCell(formatPhraseTitle(ResSIL.getString("EXPORT_DESC_SYS_CONFIG")));
		tableDesc.addCell(formatCellValue(sys.getDescConfig()));

		tableDesc.addCell(formatPhraseTitle(ResSIL.getString("EXPORT_DESC_SYS_COMMENT")));
		tableDesc.addCell(formatCellValue(sys.getProperty("Desc").toString()));

	
		Paragraph paragraph = new Paragraph();
		paragraph.add(tableDesc);
		paragraph.setSpacingAfter(10.0F);
		return paragraph;
	}
}
