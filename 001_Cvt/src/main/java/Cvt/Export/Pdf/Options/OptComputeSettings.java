/*
 * Writes the computation parameters of a case analysis into the PDF as one titled table. The case
 * comes from the option value, and nothing is written when that value is not a CaseAnalysis.
 */
package Cvt.Export.Pdf.Options;

import Computation.Case.CaseAnalysis;
import Computation.Case.DefaultCaseAnalysis;
import Computation.Ihm.CAParamsTableModel;

import Cvt.Export.Pdf.PrintableOptions;
import Cvt.Res.ResCvt;

import Util.Export.Pdf.PdfTableWriter;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfWriter;

public class OptComputeSettings implements PrintableOptions.PrintableOption {

	@Override
	public void export(PdfWriter writer, Document pdfDoc, Cvt.Document cvtDoc, Object optionValue)
			throws DocumentException {
		if (optionValue == null || ! (optionValue instanceof CaseAnalysis)) return;

		DefaultCaseAnalysis ca = (DefaultCaseAnalysis) optionValue;

		PdfTableWriter tableWriter = new PdfTableWriter(writer, pdfDoc);
		String TABLE_TITLE = ResCvt.getString("DLG_COURBE_OPTION_COMPUTE");

		// The model is bound to this case and rebuilt before writing, so the table shows the
		// case's current parameters.
		CAParamsTableModel model = ca.getCAParamsTableModel();
		model.setCaseAnalysis(ca);
		model.buildModel();
		try {		
			tableWriter.writeTable(ResCvt.getString("DLG_COURBE_OPTION_COMPUTE"), model, false);
		} catch (Exception e) {
			// Any failure while writing the table is rethrown as a DocumentException that wraps
			// the cause.
			throw new DocumentException(e);
		}
	}

	@Override
	public Object clone() {
		return new OptComputeSettings();
	}

	@Override
	public int printOrder() {
		return 0;
	}

}
