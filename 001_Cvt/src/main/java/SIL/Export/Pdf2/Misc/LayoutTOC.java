/*
 * Builds the table of contents sheet and holds the cell styles that the other report sheets share.
 * At export it reads the given map from first page number to sheet and walks it in ascending page
 * order. It skips sheets without report properties and writes one six-column row for each
 * remaining sheet.
 */
package SIL.Export.Pdf2.Misc;

import Cvt.Export.Pdf.DocExport;
import Cvt.Logical.Logical;

import SIL.Doc.PropReport;
import SIL.Doc.WithReportProp;
import SIL.Export.Pdf2.SDocExport;
import SIL.Export.Pdf2.SDocPDFSheet;
import SIL.Export.Pdf2.SDocPDFSheetWithReportProp;
import SIL.Res.ResSIL;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.util.Map;
import java.util.TreeMap;

/**
 * Table of contents of the report: one row per sheet with a SIF or a system, in page order, with
 * its date, revision, required SIL, conclusion and first page.
 */
public class LayoutTOC implements SDocPDFSheet {

	private final SDocExport _exporter;
	/**
	 * The caller's map itself is kept, so pages added to it before export are listed.
	 */
	private final Map<Integer, SDocPDFSheet> _pageToSheets;

	public LayoutTOC(SDocExport exporter, Map<Integer, SDocPDFSheet> pageToSheets) {
		_exporter = exporter;
		_pageToSheets = pageToSheets;
	}

	static PdfPCell formatCellTitle(String title) {
		PdfPCell cell = new PdfPCell(new Phrase(title, new Font(SDocExport.getBaseFont(), 9f, Font.BOLD)));
		cell.setBorderColor(SDocExport.BLUE_BORDER);
		cell.setBackgroundColor(SDocExport.BLUE_LIGHT);
		return cell;
	}

	static PdfPCell formatCellValue(Object value) {
		// A null value gives an empty cell, so a row never loses a column; any other value is
		// shown by its toString.
		PdfPCell cell = new PdfPCell(new Phrase(value == null ? "" : value.toString(), new Font(SDocExport.getBaseFont(), 9f)));
		cell.setBorderColor(SDocExport.BLUE_BORDER);
		return cell;
	}

	@Override
	public void export() throws DocumentException {
		Paragraph p = DocExport.createTitlePhrase(ResSIL.getString("EXPORT_PDF_TOC_TITLE"));
		PdfPTable table = new PdfPTable(6);
		table.setWidths(new int[] { 200, 80, 50, 60, 120, 50 });
		table.setWidthPercentage(100);
		table.setHeaderRows(1);
		for (String key : new String[] { "EXPORT_PDF_TOC_SIF_ID", "EXPORT_PDF_TOC_DATE", "EXPORT_PDF_TOC_REV",
				"EXPORT_PDF_TOC_REQUIRED", "EXPORT_PDF_TOC_CONCLUSION", "EXPORT_PDF_TOC_PAGE" })
			table.addCell(formatCellTitle(ResSIL.getString(key)));

		// The TreeMap copy sorts by page: keys 7, 3 and 12 give rows for pages 3, 7 and 12,
		// whatever order the given map uses.
		for (Map.Entry<Integer, SDocPDFSheet> entry : new TreeMap<>(_pageToSheets).entrySet()) {
			if (!(entry.getValue() instanceof SDocPDFSheetWithReportProp))
				continue;
			WithReportProp prop = ((SDocPDFSheetWithReportProp) entry.getValue()).getWithReportProp();
			// The report-property holder is taken to also be a Logical; any other type would throw
			// ClassCastException here.
			Logical log = (Logical) prop;
			table.addCell(formatCellValue(log.getUserUnderstandableName()));
			table.addCell(formatCellValue(log.getProperty(PropReport.PROP_DATE)));
			table.addCell(formatCellValue(log.getProperty(PropReport.PROP_REVISION)));
			table.addCell(formatCellValue(log.getProperty(PropReport.PROP_REQUIERED_SIL)));
			table.addCell(formatCellValue(prop.getConclusion()));
			table.addCell(formatCellValue(entry.getKey()));
		}
		p.add(table);
		_exporter.getItextDoc().add(p);
	}
}
