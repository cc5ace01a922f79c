/*
 * Writes the solver section of a SIF configuration into a PDF table that the caller supplies.
 * export walks every component of the SOLVERS part, recursively. It adds one title cell spanning
 * all the solver rows, then six cells per solver: code, name and description,
 * type/manufacturer/source, two law cells and a closing empty cell. The LawType property selects
 * one of three private helpers, and each helper adds exactly two cells. The isRef flag is computed
 * once per solver and passed to every cell formatter for that row.
 */
package SIL.Export.Pdf2.LayoutSif;

import static SIL.Export.Pdf2.LayoutSif.LayoutConfiguration.COMA;
import static SIL.Export.Pdf2.LayoutSif.LayoutConfiguration.CR;
import static SIL.Export.Pdf2.LayoutSif.LayoutConfiguration.H_1;
import static SIL.Export.Pdf2.LayoutSif.LayoutConfiguration.append;
import static SIL.Export.Pdf2.LayoutSif.LayoutConfiguration.appendParam;
import static SIL.Export.Pdf2.LayoutSif.LayoutConfiguration.formatCellTitle2;
import static SIL.Export.Pdf2.LayoutSif.LayoutConfiguration.formatCellValue;

import Bool.Utils.SILUtils;

import Cvt.Logical.Logical;

import SIL.Doc.LawType;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentSolver;
import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Doc.SolverFailureType;
import SIL.Res.ResSIL;

import Util.Bean.CvtBool;
import Util.DigitsFormater;
import Util.EnumWithDesc;
import Util.Math.TimeUnit;

import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.text.NumberFormat;
import java.util.List;

/**
 * Part export in PDF file : solvers configuration
 *
 */
public class LayoutConfigurationComponentsSolver
{

	/**
	 * True when the component belongs to a SIF other than the one being exported, or when it
	 * carries a boolean reference; only components local to this SIF with no reference give false.
	 */
	private static boolean isRef(SSIF sif, SLogComponent comp) {
		if (comp.getSif()!=sif)
			return true;
		if (comp.getBooleanReference()!=null)
			return true;
		return false;
	}

	/**
	 * Configuration of the solvers
	 * @param table
	 * @param sif
	 * @param pformat
	 * @param dformat
	 */
	public static void export(PdfPTable table, SSIF sif, NumberFormat pformat, DigitsFormater dformat) {		
		SPart spart = sif.getPart(SPart.PartID.SOLVERS);
		// Every component of the solvers part, nested ones included; the list size sets the row
		// span of the title cell below.
		List<? extends SLogComponent> components = spart.getAllComponentsRec();
		// ligne titre
		PdfPCell cell = formatCellTitle2(ResSIL.getString("EXPORT_PDF_CONF_SOLVER"));
		// The title cell spans one row per solver, so it sits to the left of every solver row that
		// the loop writes.
		cell.setRowspan(components.size());
		table.addCell(cell);
		// chaque solveur (une ligne par solveur)
		for (SLogComponent comp : components) {
			// The cast assumes that every component found in the SOLVERS part is a
			// SLogComponentSolver; any other type throws ClassCastException.
			SLogComponentSolver solver = (SLogComponentSolver) comp;
			Logical compRef = (Logical) solver.getBooleanReference();
			boolean isRef = isRef(sif, solver);

			// code
			cell = formatCellValue(solver.getCompCode().getCode(), isRef);
			table.addCell(cell);
			
			Paragraph conf = new Paragraph();
			String trueName = solver.getExportName();
			append(conf, trueName, true);
			// A blank or whitespace-only description is left out, so the cell then holds only the
			// export name.
			String desc = solver.getTrueProperty("Desc").toString();
			if (!(desc.trim().isEmpty())) {
				append(conf, CR);
				append(conf, desc);
			}
			// When the reference is itself a component, the user-readable name of its owning SIF
			// is added in the reference font, after an empty line.
			if (compRef!=null && compRef instanceof SLogComponent) {
				append(conf, CR);
				append(conf, CR);
				append(conf, ((SLogComponent) compRef).getSif().getUserUnderstandableName(), Fonts.getFontCellRef());
			}
			// description et commentaire
			cell = formatCellValue(conf, isRef);
			table.addCell(cell);						

			// A reference that is not a solver gets three empty cells in place of the type cell
			// and the two law cells, so the row keeps the same six-cell width as the other branch.
			if (compRef!=null && !(compRef instanceof SLogComponentSolver)) {
				// solveur externe
				cell = formatCellValue("", isRef);
				table.addCell(cell);
				cell = formatCellValue("", isRef);
				table.addCell(cell);
				cell = formatCellValue("", isRef);
				table.addCell(cell);
			}
			else {
				// type d'issue, constr, source
				conf = new Paragraph();
				EnumWithDesc type = (EnumWithDesc) solver.getTrueProperty("TypeInstru");
				append(conf, type.getDesc());
				String manufacturer = (String) solver.getTrueProperty("Manufacturer");
				if (!manufacturer.isEmpty()) {
					append(conf, CR);
					append(conf, manufacturer);
				}  
				String inputSource = (String) solver.getTrueProperty("DataSource");
				if (!inputSource.isEmpty()) {
					append(conf, CR);
					append(conf, inputSource);
				}
				cell = formatCellValue(conf, isRef);
				table.addCell(cell);

				// pour chaque traitement spécifique
				LawType lawType = (LawType) solver.getTrueProperty("LawType");
				// A law type that matches none of the three cases adds no law cells at all.
				if (lawType==LawType.CST) {
					exportLawCst(table, solver, pformat, dformat, isRef);
				} else if (lawType.isTPC()) {
					exportLawTpc(table, solver, pformat, dformat, isRef);
				} else if (lawType==LawType.LAW_SPEC) {
					exportLawSpec(table, solver, pformat, dformat, isRef);
				}
			}
			// Closing cell of the row; it is added in both branches.
			cell = formatCellValue("", isRef);
			table.addCell(cell);		
		}
	}

	/**
	 * Law specific pour le solveur 
	 * @param table
	 * @param solver
	 * @param pformat
	 * @param dformat
	 * @param withRef
	 */
	private static void exportLawSpec(PdfPTable table, SLogComponentSolver solver,
			NumberFormat pformat, DigitsFormater dformat, boolean withRef) {
		// Builds the law name followed by the law property of each enabled failure type, each
		// preceded by COMA, then adds that cell and an empty one.
		Paragraph conf = new Paragraph();
		conf.setFont(Fonts.getFontCell());
		String value = ResSIL.getString("DLG_SIF_LAW_5_SPEC");
		appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_TEST_LAW"), value);
		for (SolverFailureType type : SolverFailureType.values()) {
			if (solver.isFailureEnable(type,true)) {
				value = solver.getTrueProperty(type.getLawKeyProp()).toString();
				append(conf, COMA);
				appendParam(conf, type.getExportConfSolverLaw(), value);
			}
		}
		// résultat
		PdfPCell cell = formatCellValue(conf, withRef);
		table.addCell(cell);
		cell = formatCellValue("", withRef);
		table.addCell(cell);
	}
	
	/**
	 * Law specific pour le solveur 
	 * @param table
	 * @param solver
	 * @param pformat
	 * @param dformat
	 * @param withRef
	 */
	private static void exportLawCst(PdfPTable table, SLogComponentSolver solver,
			NumberFormat pformat, DigitsFormater dformat, boolean withRef) {
		// Builds the constant law: a PFD and a PFH value for each enabled failure type, then the
		// SIL, an optional MTTR and the HFT, all in one cell, followed by an empty cell.
		Paragraph conf = new Paragraph();
		conf.setFont(Fonts.getFontCell());
		String value = ResSIL.getString("EXPORT_PDF_CONF_LAW_CST");
		appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_TEST_LAW"), value);
		for (SolverFailureType type : SolverFailureType.values()) {
			if (solver.isFailureEnable(type,true)) {
				// PFD and PFH of each enabled failure type
				value = dformat.format(solver.getNumericValue(type.getPFDKeyProp()));
				append(conf, COMA);
				appendParam(conf, type.getExportConfSolverPFD(), value);
				value = dformat.format(solver.getNumericValue(type.getPFHKeyProp()));
				append(conf, COMA);
				appendParam(conf, type.getExportConfSolverPFH(), value);
			}
		}
		// SIL
		if (solver.getSif().isPFD()) {
			double pfd = solver.getNumericValue("SolverPFD");
			int sil = SILUtils.getSILfromPFD(pfd);
			append(conf, COMA);
			appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_SOLVER_SIL"), String.valueOf(sil));
		}
		else {
			double pfh = solver.getNumericValue("SolverPFH");
			int sil = SILUtils.getSILfromPFH(pfh);
			append(conf, COMA);
			appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_SOLVER_SIL"), String.valueOf(sil));
		}
		// MTTR
		if (solver.isFailureEnable(SolverFailureType.DD, true) || solver.isFailureEnable(SolverFailureType.SD, true)) {
			TimeUnit unit = (TimeUnit) solver.getTrueProperty("MTTRUnit");
			// The unit description is concatenated right after the formatted number, with no
			// separator between them.
			value = dformat.format(solver.getNumericValue("MTTR")) + unit.getDesc();
			append(conf, COMA);
			appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_MTTR"), value);			
		}
		
		// HFT
		value = dformat.format(solver.getNumericValue("ManualHFT"));
		append(conf, COMA);
		appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_HFT"), value);			

		// résultat
		PdfPCell cell = formatCellValue(conf, withRef);
		table.addCell(cell);
		cell = formatCellValue("", withRef);
		table.addCell(cell);
	}
	
	/**
	 * Law specific pour le solveur 
	 * @param table
	 * @param solver
	 * @param pformat
	 * @param dformat
	 */
	private static void exportLawTpc(PdfPTable table, SLogComponentSolver solver,
			NumberFormat pformat, DigitsFormater dformat, boolean withRef) {
		// ligne 1 : loi
		Paragraph conf = new Paragraph();
		// First TPC cell: law name, lambda, MTTR, T1 and T0 each with their own unit property, an
		// optional gamma, then HFT.
		conf.setFont(Fonts.getFontCell());
		String value = ResSIL.getString("EXPORT_PDF_CONF_LAW_TPC");
		appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_TEST_LAW"), value);

		value = dformat.format(solver.getNumericValue("Lambda"));
		append(conf, COMA);
		appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_LAMBDA"), value);

		// H_1 is appended directly after the lambda value, before the COMA that introduces MTTR.
		append(conf, H_1);

		TimeUnit unit = (TimeUnit) solver.getTrueProperty("MTTRUnit");
		value = dformat.format(solver.getNumericValue("MTTR")) + unit.getDesc();
		append(conf, COMA);
		appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_MTTR"), value);

		unit = (TimeUnit) solver.getTrueProperty("T1Unit");
		value = dformat.format(solver.getNumericValue("T1")) + unit.getDesc();
		append(conf, COMA);
		appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_T1"), value);

		unit = (TimeUnit) solver.getTrueProperty("T0Unit");
		value = dformat.format(solver.getNumericValue("T0")) + unit.getDesc();
		append(conf, COMA);
		appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_T0"), value);

		double gamma = solver.getNumericValue("Gamma");
		// A NaN gamma is treated as absent, and both its separator and its label are skipped.
		if (!Double.isNaN(gamma)) {
			value = dformat.format(gamma);
			append(conf, COMA);
			appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_GAMMA"), value);
		}
		
		value = dformat.format(solver.getNumericValue("ManualHFT"));
		append(conf, COMA);
		appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_HFT"), value);

		// résultat
		PdfPCell cell = formatCellValue(conf, withRef);
		table.addCell(cell);

		// ligne 2 : commoncause
		conf = new Paragraph();
		// Second TPC cell: common cause parameters X, lambda star, Pi with its unit, sigma, omega
		// test and omega.
		conf.setFont(Fonts.getFontCell());
		boolean yesno = ((CvtBool) solver.getTrueProperty("Khi")).Bool();
		// The Khi flag is shown as the digit 1 when set and 0 otherwise.
		String value1 = yesno ? "1" : "0";
		appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_X"), value1);
		// Lambda star comes from a dedicated getter rather than from a named property, unlike the
		// other values in this cell.
		value1 = dformat.format(solver.getLambdaStarVal());
		append(conf, COMA);
		appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_LAMBDASTAR"), value1);

		append(conf, H_1);

		TimeUnit unit1 = (TimeUnit) solver.getTrueProperty("PiUnit");
		value1 = dformat.format(solver.getNumericValue("Pi")) + unit1.getDesc();
		append(conf, COMA);
		appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_PI"), value1);

		value1 = dformat.format(solver.getNumericValue("Sigma"));
		append(conf, COMA);
		appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_SIGMA"), value1);

		value1 = dformat.format(solver.getNumericValue("OmegaTest"));
		append(conf, COMA);
		appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_OMEGA_TEST"), value1);

		value1 = dformat.format(solver.getNumericValue("Omega"));
		append(conf, COMA);
		appendParam(conf, ResSIL.getString("EXPORT_PDF_CONF_OMEGA"), value1);

		// résultat
		cell = formatCellValue(conf, withRef);
		// This second cell completes the same two-cell count that the other law helpers produce.
		table.addCell(cell);
	}
	
	
}
