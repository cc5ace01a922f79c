/*
 * Writes the action plan section of the PDF. It builds a titled two-column table with a repeated
 * header row, lists each SIF that has a non-blank action by its readable name beside the action
 * text, and adds the result to the iText document.
 */
package SIL.Export.Pdf2.Misc;

import Cvt.Export.Pdf.DocExport;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import SIL.Doc.PropReport;
import SIL.Export.Pdf2.SDocExport;
import SIL.Export.Pdf2.SDocPDFSheet;
import SIL.Res.ResSIL;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPTable;

import java.util.Iterator;

/**
 * Action plan of the report: the actions written for the SIFs, one row per SIF that has some.
 */
public class LayoutActionPlan implements SDocPDFSheet {

	private final SDocExport _exporter;

	public LayoutActionPlan(SDocExport exporter) {
		_exporter = exporter;
	}

	@Override
	public void export() throws DocumentException {
		Paragraph p = DocExport.createTitlePhrase(ResSIL.getString("EXPORT_PDF_ACTION_TITLE"));
		PdfPTable table = new PdfPTable(2);
		// Relative widths: the action column is 2.5 times as wide as the SIF column (200 / 80).
		table.setWidths(new int[] { 80, 200 });
		table.setWidthPercentage(100);
		table.setHeaderRows(1);
		table.addCell(LayoutTOC.formatCellTitle(ResSIL.getString("EXPORT_PDF_ACTION_SIF_ID")));
		table.addCell(LayoutTOC.formatCellTitle(ResSIL.getString("EXPORT_PDF_ACTION_ACTION")));
		Iterator<? extends Logical> it = _exporter.getCvtDoc().getLogicalManager().iterator(DataTypes.SSIFS);
		while (it.hasNext()) {
			Logical sif = it.next();
			Object action = sif.getProperty(PropReport.PROP_ACTION);
			// A SIF with no action, or with only whitespace, gets no row, so the table may hold
			// only its header.
			if (action == null || action.toString().isBlank())
				continue;
			table.addCell(LayoutTOC.formatCellValue(sif.getUserUnderstandableName()));
			table.addCell(LayoutTOC.formatCellValue(action));
		}
		p.add(table);
		_exporter.getItextDoc().add(p);
	}
}
