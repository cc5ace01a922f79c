/*
 * Builds the heading that opens a system page: a dark blue block holding the system's label and
 * name in white bold text, followed by borderless empty cells. The table is returned in a
 * paragraph with 5 points of spacing after. The value-cell and title-phrase helpers define
 * centred, bordered and italic dark blue styles at 10 and 11 points.
 */
package SIL.Export.Pdf2.LayoutSys;

import SIL.Doc.SLogSys;
import SIL.Export.Pdf2.SDocExport;
import SIL.Res.ResSIL;

import com.lowagie.text.Chunk;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.awt.Color;


public class LayoutHeader {

	protected static Phrase formatPhraseTitle(String title)
	{
		return new Phrase(title, new Font(SDocExport.getBaseFont(), 11, Font.ITALIC, SDocExport.BLUE_DARK));
		
	}

	protected static PdfPCell formatCellValue(String value)
	{
		PdfPCell cell = new PdfPCell(new Phrase(value, new Font(SDocExport.getBaseFont(), 10)));
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setMinimumHeight(20);
		cell.setBorderColor(SDocExport.BLUE_BORDER);
		return cell;
	}
	
	
	
	protected static String getSifNumber(SLogSys sys) {
		// Yields two lines: the localized label followed by " :", then the "Name" property on the
		// next line.
		return ResSIL.getString("EXPORT_DESC_SYS_ID") + " :\n" + sys.getProperty("Name").toString();
	}
	
	
	public static Element createLayout(SysExport exporter) throws DocumentException  {
		SLogSys sys = exporter.getSys();
		Paragraph paragraph = new Paragraph();
		PdfPTable table_head = new PdfPTable(3);
		
		// Widths 40:2:149 put the coloured block in about 21% of the width, with a thin gap column
		// before the empty remainder.
		table_head.setWidths(new int[]{40, 2, 149 });
		table_head.setWidthPercentage(100f);
		
		Chunk chunk=new Chunk(getSifNumber(sys), new Font(SDocExport.getBaseFont(), 12, Font.BOLD, Color.WHITE));
		 // Registering the name as a local destination lets internal links that use the same name
		 // jump to this heading.
		 chunk.setLocalDestination(sys.getProperty("Name").toString());
		 PdfPCell cell = new PdfPCell(new Phrase(chunk));
	
		

		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		 cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		 cell.setBackgroundColor(SDocExport.BLUE_DARK);
		 cell.setBorder(0);
		 cell.setMinimumHeight(50);
		table_head.addCell(cell);
		
		
		cell = new PdfPCell(new Phrase(""));
		cell.setBorder(0);
		table_head.addCell(cell);
		
		cell = new PdfPCell(new Phrase(""));
		cell.setBorder(0);
		table_head.addCell(cell);

		cell = new PdfPCell(new Phrase(""));
		cell.setBorder(0);
		table_head.addCell(cell);

		paragraph.add(table_head);
		paragraph.setSpacingAfter(5.0F);
		return paragraph;
	}

	
	
}
