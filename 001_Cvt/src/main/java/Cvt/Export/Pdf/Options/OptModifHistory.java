/*
 * Writes the document's modification history as a titled table in the PDF, only when the option
 * value is Boolean true; the rows come from the modifications held in the document's general info.
 */
package Cvt.Export.Pdf.Options;

import Cvt.Box.DocInfo.ModificationTableModel;
import Cvt.Export.Pdf.PrintableOptions;
import Cvt.Res.ResCvt;

import Util.Export.Pdf.PdfTableWriter;
import Util.Export.TableWriter;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfWriter;

public class OptModifHistory implements PrintableOptions.PrintableOption {

	@Override
	public void export(PdfWriter writer, Document pdfDoc, Cvt.Document cvtDoc, Object optionValue) {
		if (optionValue == null || ! (optionValue instanceof Boolean) || (boolean) (Boolean)optionValue == false)
			return;

		ModificationTableModel modifTableModel = new ModificationTableModel();
		modifTableModel.setModifs(cvtDoc.getGenInfo().getModifications());

		TableWriter tableWriter = new PdfTableWriter(writer, pdfDoc);
		// An exception from writeTable is caught and not reported, so the export goes on without
		// this table.
		try {
			tableWriter.writeTable(ResCvt.getString("DLG_MODIFICATIONS_TITLE"), modifTableModel, false);
		} catch (Exception e) {
		}
	}

	@Override
	public Object clone() {
		return new OptModifHistory();
	}

	@Override
	public int printOrder() {
		return -1;
	}

}
