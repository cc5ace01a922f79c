/*
 * Writes the results of case analyses into the PDF when the option value is Boolean true. Each
 * case chosen in the print options goes through writeCA in list order; if none is chosen, the
 * displayed case is written under its displayed name. writeCA adds a heading and exports the case
 * parameters through the case's export command. For a computed risk case it then adds four result
 * tables, each on its own page: current risk state and barriers, then revised risk state and
 * barriers.
 */
package Cvt.Export.Pdf.Options;

import Computation.Case.CaseAnalysis;
import Computation.CmdExportCA;

import Cvt.Appl;
import Cvt.Export.Pdf.CellStyleProvider;
import Cvt.Export.Pdf.PrintableOptions;
import Cvt.Export.PrintOptionCA;

import ETree.Res.ResETree;

import Risk.Computation.CaseAnalysisRisk;
import Risk.Computation.DRequirementsDefineUtils;
import Risk.Export.Pdf.LayoutTableResult;
import Risk.Res.ResRisk;
import Risk.Tables.DModelTableSilAchievment;
import Risk.Tables.DModelTableSilAchievment2;
import Risk.Tables.DModelTableSilAssignement;
import Risk.Tables.DModelTableSilAssignement2;
import Risk.Utils.DLopaBuilder;

import Util.DigitsFormater;
import Util.Export.Pdf.PdfTableWriter;
import Util.Logging.Loggeur;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.draw.LineSeparator;

import java.util.List;

public class OptPrintRiskResults implements PrintableOptions.PrintableOption {

	@Override
	public int printOrder() {
		return 2;
	}

	@Override
	public void export(PdfWriter writer, Document pdfDoc, Cvt.Document cvtDoc, Object optionValue)
			throws DocumentException {
		//Seulement si c'est a vrai dans le menu du choix de page
		if (optionValue == null || ! (optionValue instanceof Boolean) || (boolean) (Boolean)optionValue == false)
			return;

		PdfTableWriter tableWriter = new PdfTableWriter(writer, pdfDoc);
		
		List<PrintOptionCA> caseOptions = cvtDoc.getPrintOptions().getPrintOptionCA();
		// Whether the case parameters are included comes from the Print/PrintComputeOptions
		// property and applies to every case written here.
		boolean printCAParams = cvtDoc.getPrintOptions().getOptionPrintables().isProperty("Print", "PrintComputeOptions");
		try {
			if (caseOptions.size() > 0) {
				for (PrintOptionCA caseOption : caseOptions) {
					writeCA(writer, caseOption.getTitle(), caseOption.getCA(), cvtDoc, pdfDoc, tableWriter, printCAParams);
				}
			}
			else {
				CaseAnalysis defaultCase = cvtDoc.getResultBank().getDisplayedCase();
				writeCA(writer, defaultCase.getDisplayedName(), defaultCase, cvtDoc, pdfDoc, tableWriter, printCAParams);
			}
		} catch (Exception err) {
			// Any failure from writeCA is rethrown as a DocumentException that wraps the cause.
			throw new DocumentException(err);
		}
	}

	private void writeCA(PdfWriter writer, String name, CaseAnalysis ca, Cvt.Document cvtDoc, Document pdfDoc, PdfTableWriter tableWriter, boolean printCAParams) throws Exception {
		//titre
		Phrase f = new Phrase(name, new Font(CellStyleProvider.FONT_DEFAULT, 1f*12, Font.NORMAL));
		LineSeparator sep = new LineSeparator();
		sep.setOffset(-5f);
		Paragraph p = new Paragraph();
		p.add(f);
		p.add(sep);
		p.add(Chunk.NEWLINE);
		pdfDoc.add(p);
		
		//write les params
		CmdExportCA cmd = ca.getCmdExportCA(cvtDoc, tableWriter);
		cmd.setExportCAParams(printCAParams);
		cmd.firstdo();

		//Exporte tous les resultats
		if (ca instanceof CaseAnalysisRisk) {
			// A risk case without a computed document gets only its heading and parameters,
			// followed by a page break.
			if (!ca.isWithComputedDoc() || ca.getComputedDoc() == null) {
				pdfDoc.newPage();
				return;
			}
			Cvt.Document caDoc = ca.getComputedDoc();
			CaseAnalysisRisk caRisk = (CaseAnalysisRisk) ca;
			
			DigitsFormater formatter = cvtDoc.getDocOptions().getFormater();

			CellStyleProvider styleProvider = PdfTableWriter.checkForProvider();

			// The result model is built on the computed document's logical manager before any
			// table is laid out. A failure in readAction is only logged, so the tables are still
			// written.
			DLopaBuilder.buildModelForResults(caDoc.getLogicalManager());
			try {
				DRequirementsDefineUtils.readAction(caRisk);
			} catch (Exception err) {
				Loggeur.log(err);
			}
            // Assignment
            LayoutTableResult layoutAssignmentState = new LayoutTableResult(pdfDoc, cvtDoc, formatter, writer, (CaseAnalysisRisk) ca, ResRisk.getString("DLG_RESULT_CURRENT_RISK") + " - " + ResRisk.getString("GLOBAL_RISK_STATE"), new DModelTableSilAssignement(Appl.getAppl(), caRisk), styleProvider);
            // Each LayoutTableResult pairs a title with one table model over the same risk case,
            // and a page break follows each export so every table starts its own page.
            layoutAssignmentState.export();
            pdfDoc.newPage();
            LayoutTableResult layoutAssignmentBar = new LayoutTableResult(pdfDoc, cvtDoc, formatter, writer, (CaseAnalysisRisk) ca, ResRisk.getString("DLG_RESULT_CURRENT_RISK") + " - " + ResETree.getString("GLOBAL_BARRIER"), new DModelTableSilAssignement2(Appl.getAppl(), caRisk), styleProvider);
            layoutAssignmentBar.export();
            // Achievement
            pdfDoc.newPage();
            LayoutTableResult layoutAchievementState = new LayoutTableResult(pdfDoc, cvtDoc, formatter, writer, (CaseAnalysisRisk) ca, ResRisk.getString("DLG_RESULT_REVISED_RISK_INFO") + " - " + ResRisk.getString("GLOBAL_RISK_STATE"), new DModelTableSilAchievment(Appl.getAppl(), caRisk), styleProvider);
            layoutAchievementState.export();
            pdfDoc.newPage();
            LayoutTableResult layoutAchievementBar = new LayoutTableResult(pdfDoc, cvtDoc, formatter, writer, (CaseAnalysisRisk) ca, ResRisk.getString("DLG_RESULT_REVISED_RISK_INFO") + " - " + ResETree.getString("GLOBAL_BARRIER"), new DModelTableSilAchievment2(Appl.getAppl(), caRisk), styleProvider);
            layoutAchievementBar.export();
            pdfDoc.newPage();
		}
		// iText ignores newPage on a page with no content, so after a risk case this second break
		// adds no blank page.
		pdfDoc.newPage();
	}

	@Override
	public Object clone() {
		return new OptPrintRiskResults();
	}
}
