/*
 * Adds a report sheet listing, for each component from the document's logical manager, its name,
 * its T1 value with its unit, and the name of its SIF. The three-column table is styled with
 * LayoutTOC's cell helpers, placed under a title and added to the exporter's iText document.
 */
package SIL.Export.Pdf2.Misc;

import Cvt.Export.Pdf.DocExport;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import SIL.Doc.SLogComponent;
import SIL.Doc.SSIF;
import SIL.Export.Pdf2.SDocExport;
import SIL.Export.Pdf2.SDocPDFSheet;
import SIL.Res.ResSIL;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPTable;

import java.util.Iterator;

/**
 * Test periods of the report: for each component, its proof test interval (T1 and its unit) and
 * its SIF.
 */
public class LayoutPeriodTests implements SDocPDFSheet {

	private final SDocExport _exporter;

	public LayoutPeriodTests(SDocExport exporter) {
		_exporter = exporter;
	}

	@Override
	public void export() throws DocumentException {
		Paragraph p = DocExport.createTitlePhrase(ResSIL.getString("EXPORT_PDF_TEST_TITLE"));
		PdfPTable table = new PdfPTable(3);
		// These widths are relative: since the full page width is set next, the middle column gets
		// 80 of 320, a quarter.
		table.setWidths(new int[] { 120, 80, 120 });
		table.setWidthPercentage(100);
		table.setHeaderRows(1);
		table.addCell(LayoutTOC.formatCellTitle(ResSIL.getString("EXPORT_PDF_TEST_REPERE")));
		table.addCell(LayoutTOC.formatCellTitle(ResSIL.getString("EXPORT_PDF_TEST_TYPE")));
		table.addCell(LayoutTOC.formatCellTitle(ResSIL.getString("EXPORT_PDF_TEST_SIF")));
		Iterator<? extends Logical> it = _exporter.getCvtDoc().getLogicalManager().iterator(DataTypes.SIF_COMP);
		while (it.hasNext()) {
			SLogComponent comp = (SLogComponent) it.next();
			SSIF sif = comp.getSif();
			table.addCell(LayoutTOC.formatCellValue(comp.getProperty("Name")));
			table.addCell(LayoutTOC.formatCellValue(comp.getTrueProperty(SLogComponent.PROPERTY_T1) + " "
					+ comp.getTrueProperty(SLogComponent.PROPERTY_T1_UNIT)));
			// A component without a SIF still gets an empty cell, so each row keeps three cells
			// and later rows do not shift.
			table.addCell(LayoutTOC.formatCellValue(sif == null ? "" : sif.getUserUnderstandableName()));
		}
		p.add(table);
		_exporter.getItextDoc().add(p);
	}
}
