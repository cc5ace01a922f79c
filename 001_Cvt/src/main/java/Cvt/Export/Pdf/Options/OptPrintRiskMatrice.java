/*
 * Draws the risk matrices of the displayed case analysis into the PDF as charts, one page per
 * matrix. Export does nothing unless that case is a CaseAnalysisRisk with a computed document. The
 * option value names a PrintResultType, which selects the assignment pass, the achievement pass or
 * both; each pass goes through printMatrices with its own phase number.
 */
package Cvt.Export.Pdf.Options;

import Bool.Doc.LogMatrixModel;

import Computation.Case.CaseAnalysis;

import Cvt.Export.Pdf.DocExport;
import Cvt.Export.Pdf.PrintableOptions;
import Cvt.Logical.DataTypes;
import Cvt.Res.ResCvt;

import ETree.Courbe.riskmatrix.JFreeChartRiskMatrixCreator;
import ETree.Res.ResETree;

import Risk.Computation.CaseAnalysisRisk;

import Util.EnumWithDesc;
import Util.Export.Pdf.PdfTableWriter;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;

import org.jfree.chart.JFreeChart;

public class OptPrintRiskMatrice implements PrintableOptions.PrintableOption {

	@Override
	public void export(PdfWriter writer, Document pdfDoc, Cvt.Document cvtDoc, Object optionValue)
			throws DocumentException {

		CaseAnalysis ca = cvtDoc.getResultBank().getDisplayedCase();
		PrintResultType type = PrintResultType.valueOf(String.valueOf(optionValue));

		if (!(ca instanceof CaseAnalysisRisk) || ! ca.isWithComputedDoc()) return;

		// BOTH sets both flags, ASSIGNMENT keeps only the first and ACHIEVEMENT only the second;
		// when both are set, assignment is printed before achievement.
		boolean withSILAssignment = type != PrintResultType.ACHIEVEMENT;
		boolean withSILAchievement = type != PrintResultType.ASSIGNMENT;

		PdfTableWriter tableWriter = new PdfTableWriter(writer, pdfDoc);

		if (withSILAssignment) printMatrices(tableWriter, cvtDoc, ca, PrintResultType.ASSIGNMENT, 1);
		if (withSILAchievement) printMatrices(tableWriter, cvtDoc, ca, PrintResultType.ACHIEVEMENT, 2);

	}

	/**
	 * Search all table needed to export matrix, and export it
	 * @param writer
	 * @param cvtDoc
	 * @param ca
	 * @param type (possible values are assignment or achievement, not both)
	 * @throws DocumentException
	 */
	private final void printMatrices(PdfTableWriter writer, Cvt.Document cvtDoc, CaseAnalysis ca, PrintResultType type, int phase) throws DocumentException {
		// Recherche toutes les matrices dans la table diagramme logique
		Collection<LogMatrixModel> collec = ca.getComputedDoc().getLogicalManager().collect(DataTypes.MATRIX_MODELS);
		// Matrices come from the computed document's logical manager, and those flagged
		// HideForReport are skipped.
		for (LogMatrixModel model : collec) {
			// Ne prend pas les matrices cachees
			if (model.isBoolProperty("HideForReport")) continue;

			// set heading
			Document docIText = writer.getPdfDocument();		
			String matrixName = model.getUserUnderstandableName();
			String title =  ResETree.getString("DLG_RESULT_MATRICES")+" - "+matrixName;
			DocExport.addTitle(title, docIText);

			//Export graphic to pdf stream
			PdfContentByte cb = writer.getWriter().getDirectContent();
			// The chart is drawn into a 400 by 300 template through a Graphics2D, and the template
			// is then placed at x 200, y 180 on the current page.
			PdfTemplate template = cb.createTemplate(400, 300);
			Graphics2D graphics2d = template.createGraphics(400, 300, new DefaultFontMapper());
			Rectangle2D rectangle2d = new Rectangle2D.Double(0, 0, 400, 300);

			JFreeChart chart = JFreeChartRiskMatrixCreator
					.createChartFromMatrices(cvtDoc, ca, type.getDesc(), 7, model, true, phase);
			chart.draw(graphics2d, rectangle2d);		
			// Disposing the Graphics2D completes its drawing into the template before the template
			// is added to the page.
			graphics2d.dispose();	
			cb.addTemplate(template, 200, 180);

			// Each matrix ends its page, so the next matrix or option starts on a fresh one.
			docIText.newPage();
		}
	}


	@Override
	public int printOrder() {
		return 1;
	}

	/**
	 * Result kinds offered for printing; getDesc resolves the resource key through ResCvt on every
	 * call.
	 */
	public enum PrintResultType implements EnumWithDesc {

		BOTH("GLOBAL_BOTH"), ASSIGNMENT("DLG_RESULT_CURRENT_RISK_INFO"), ACHIEVEMENT("DLG_RESULT_REVISED_RISK_INFO");

		private String _desc;

		@Override
		public String getDesc() {
			return ResCvt.getString(_desc);
		}

		@Override
		public EnumWithDesc[] getValues() {
			return values();
		}

		PrintResultType(String desc) {
			this._desc = desc;
		}

	}

}
