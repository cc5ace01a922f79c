/*
 * Builds the two-row comments block of a system's PDF page: a label column beside a value column
 * holding the system's remark and its "cmt3" property, wrapped in a paragraph with 10 points of
 * space after it. Both helpers use the same 9-point base font and the blue border colour, so title
 * and value cells match.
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


public class LayoutComments
{
	

	
	protected static Phrase formatPhraseTitle(String title)
	{
		return new Phrase(title, new Font(SDocExport.getBaseFont(), 9, Font.BOLD));
		
	}

	protected static PdfPCell formatCellValue(String value)
	{
		PdfPCell cell = new PdfPCell(new Phrase(value, new Font(SDocExport.getBaseFont(), 9)));
		cell.setBorderColor(SDocExport.BLUE_BORDER);
		cell.setPaddingBottom(5);
		return cell;
	}
			
	public static Element createLayout(SysExport exporter) throws DocumentException  {
		SLogSys sys = exporter.getSys();
		PdfPTable table = new PdfPTable(2);
		
		// Relative widths 3:17 give the label column 15% and the value column 85% of the full page
		// width.
		table.setWidths(new int[]{3, 17 });
		table.setWidthPercentage(100f);
		PdfPCell cell;
		
		cell = new PdfPCell(formatPhraseTitle(ResSIL.getString("EXPORT_XLS_RES_SIF_RES_RQ")));
		cell.setBorderColor(SDocExport.BLUE_BORDER);
		cell.setPaddingBottom(5);
		table.addCell(cell);
		table.addCell(formatCellValue(sys.getRemark()));

		cell = new PdfPCell(formatPhraseTitle(ResSIL.getString("EXPORT_XLS_RES_SIF_RES_COMMENT")));		
		cell.setBorderColor(SDocExport.BLUE_BORDER);
		cell.setPaddingBottom(5);
		table.addCell(cell);
		table.addCell(formatCellValue(sys.getProperty("cmt3").toString()));
		
		
		Paragraph paragraph = new Paragraph();
		paragraph.add(table);
		paragraph.setSpacingAfter(10.0F);
		return paragraph;
		
		
	}

	
}
