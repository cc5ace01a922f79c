/*
 * Builds the PDF table of partial contributions for a SIF: a header row, then rows for sensors,
 * solvers, actuators and the whole SIF, wrapped in a paragraph. In PFD mode the table has six
 * columns, with RRF and contribution columns and a pie chart cell spanning five rows. Otherwise it
 * has four columns, and an empty cell spans those rows. PdfPTable fills cells left to right, so
 * the number and order of addCell calls per row must match the column count. The formatCell
 * helpers fix the font, padding, alignment and background of each kind of cell.
 */
package SIL.Export.Pdf2.LayoutSif;

import static SIL.Export.Pdf2.SDocExport.BLUE_BORDER;
import static SIL.Export.Pdf2.SDocExport.BLUE_DARK;
import static SIL.Export.Pdf2.SDocExport.BLUE_LIGHT;
import static SIL.Export.Pdf2.SDocExport.BLUE_LIGHT_2;
import static SIL.Export.Pdf2.SDocExport.getBaseFont;

import Cvt.Document;

import SIL.Doc.RequestModeType;
import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Export.PieExportUtils;
import SIL.Ihm.SReport.SynthesisPieDataset;
import SIL.Res.ResSIL;

import Util.DigitsFormater;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.ImgTemplate;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.awt.Color;
import java.text.NumberFormat;

/**
 * Export des contributions partielles en PDF
 *
 */
public class LayoutContributions
{

	/** Cadre le valeur pour l'écriture au milieu et verticalement et texte */
	protected static PdfPCell formatCellValue(String value) {
		// Plain value cell in 8pt regular font, centred both ways, with 5pt bottom padding.
		PdfPCell cell = new PdfPCell(new Phrase(value, 
				new Font(getBaseFont(), 8)));
		cell.setBorderColor(BLUE_BORDER);
		cell.setPaddingBottom(5);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		return cell;
	}

	/** Cadre le valeur pour l'écriture au milieu et verticalement et texte */
	protected static PdfPCell formatCellResults(String value) {
		// SIF total cell in 9pt bold dark blue, with 4pt bottom padding so it lines up with the
		// taller font.
		PdfPCell cell = new PdfPCell(new Phrase(value, 
				new Font(getBaseFont(), 9, Font.BOLD, BLUE_DARK)));
		cell.setBorderColor(BLUE_BORDER);
		cell.setPaddingBottom(4);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		return cell;
	}

	/** Cadre le valeur pour l'écriture au milieu et verticalement et texte */
	protected static PdfPCell formatCellContribs(String value, Color bg) {
		// Contribution cell whose background is the colour of the matching pie slice, so the
		// reader can link each percentage to the chart.
		PdfPCell cell = new PdfPCell(new Phrase(value, 
				new Font(getBaseFont(), 8, Font.BOLD)));
		cell.setBorderColor(BLUE_BORDER);
		cell.setPaddingBottom(5);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cell.setBackgroundColor(bg);
		return cell;
	}

	/** Cadre le titre pour l'écriture au milieu et verticalement et texte */
	protected static PdfPCell formatCellTitleH(String value) {
		// Column header cell, centred on the second light blue background.
		PdfPCell cell = new PdfPCell(new Phrase(value, 
				new Font(getBaseFont(), 9, Font.BOLD)));
		cell.setBorderColor(BLUE_BORDER);
		cell.setPaddingBottom(4);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cell.setBackgroundColor(BLUE_LIGHT_2);
		return cell;
	}

	/** Cadre le titre pour l'écriture au milieu et verticalement et texte */
	protected static PdfPCell formatCellTitleV(String value, boolean sif) {
		// Row label cell, left aligned; sif true selects 9pt bold dark blue with 4pt padding for
		// the SIF total row, false selects 8pt bold with 5pt padding for part rows.
		PdfPCell cell = new PdfPCell(new Phrase(value, 
				sif ? new Font(getBaseFont(), 9, Font.BOLD, BLUE_DARK)
						: new Font(getBaseFont(), 8, Font.BOLD)));
		cell.setBorderColor(BLUE_BORDER);
		cell.setPaddingBottom(sif ? 4 : 5);
		cell.setHorizontalAlignment(Element.ALIGN_LEFT);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cell.setBackgroundColor(BLUE_LIGHT);
		return cell;
	}

	/**
	 * Create contribution part of the layout
	 * @param exporter
	 * @return
	 * @throws DocumentException 
	 */
	public static Element createLayout(SifExport exporter) throws DocumentException {
		SSIF sif = exporter.getSif();
		// PFD mode decides whether the RRF and contribution columns and the pie chart appear at
		// all.
		boolean withRRF = sif.isPFD();
	    NumberFormat pformat = exporter.getExporter().getFormatPrct();
	    DigitsFormater dformat = exporter.getExporter().getFormatDigits();
		// array
		PdfPTable table = null;
		if (withRRF) {
		    table = new PdfPTable(6);
		    // Both width sets total 1973: the 158+215+200+400 middle columns of PFD mode add up to
		    // the 487+486 of the other mode, so the first and last columns keep the same share.
		    table.setWidths(new int[]{300,158,215,200,400,700});
		    table.setWidthPercentage(100);
		} else {
		    table = new PdfPTable(4);
		    table.setWidths(new int[]{300,487,486,700});
		    table.setWidthPercentage(100);
		}
		// do not let table span two pages
		table.setKeepTogether(true);
		// cellule vide
		PdfPCell cell = new PdfPCell(new Phrase(""));
		// Empty, borderless top-left corner above the row labels.
		cell.setBorder(Rectangle.NO_BORDER);
		table.addCell(cell);

		// compute percent string for PFx
		Document doc = sif.getDoc();
		String percent = null;
		// The percent suffix is added only when propagation is active; for a ConfPercent of 90 it
		// reads "(90%)", otherwise it is empty.
		if (doc.getDocOptions().isProperty("Aralia", "Activatepropag")) {
			percent = "(" + doc.getDocOptions().getProperty("Aralia", "ConfPercent") + "%)";
		} else {
			percent = "";
		}
		
		String val;
		RequestModeType type = (RequestModeType) sif.getSRS().getProperty("request");
		// An unrecognised request mode gives an empty header text, but the cell is still added so
		// that the row keeps its width.
		if (type==RequestModeType.PFD_LOW) {
			val = ResSIL.msgFormat("EXPORT_XLS_RES_SIF_PFD", percent);
		} else if (type==RequestModeType.PFH_HIGH) {
			val = ResSIL.msgFormat("EXPORT_XLS_RES_SIF_HIGH_PFH", percent);
		} else if (type==RequestModeType.PFH_CONT) {
			val = ResSIL.msgFormat("EXPORT_XLS_RES_SIF_CONTINUOUS_PFH", percent);
		} else {
			val = "";
		}
		cell = formatCellTitleH(val);
		table.addCell(cell);

		if (withRRF) {
			// RRF string for PFD only
			val = ResSIL.msgFormat("EXPORT_XLS_RES_SIF_RRF", percent);
			cell = formatCellTitleH(val);
			table.addCell(cell);
		}
		
		val = ResSIL.getString("EXPORT_XLS_RES_SIF_SIL_COMPUTED");
		cell = formatCellTitleH(val);
		table.addCell(cell);
		
		if (withRRF) {
			val = ResSIL.getString("EXPORT_XLS_RES_SIF_CONTRIB");
			cell = formatCellTitleH(val);
			table.addCell(cell);
		}

		SynthesisPieDataset dataset = null;
		// The dataset stays null outside PFD mode; every later dataset access is inside a withRRF
		// block, so it is never dereferenced in that mode.
		if (withRRF) {
			// Camembert des contributions
			dataset = new SynthesisPieDataset(sif);
		    PdfContentByte canvas = exporter.getExporter().getPdfWriter().getDirectContent();
	    	// The pie is drawn into a template on the writer's direct content and then placed
	    	// inside a cell.
	    	ImgTemplate img = PieExportUtils.buildImagePie(canvas, dataset, null);
		    cell = new PdfPCell(img);
			cell.setPaddingLeft(1);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
			// A row span of 5 covers the header row plus the four data rows, so the chart occupies
			// the whole last column.
			cell.setRowspan(5);
			table.addCell(cell);
		}
		else {
			// Placeholder that keeps the fourth column filled for five rows when there is no
			// chart.
			cell = new PdfPCell(new Phrase(""));
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setRowspan(5);
			table.addCell(cell);
		}
		
		// sensors
		val = ResSIL.getString("EXPORT_XLS_RES_SIF_PART_SENSORS");
		cell = formatCellTitleV(val, false);
		table.addCell(cell);
		
		// Each part row uses the per-part overloads of getPFDorPFH, getRRH, getSIL and
		// getContribution; the SIF row uses the overloads without a part.
		val = dformat.format(sif.getPFDorPFH(sif.getPart(SPart.PartID.SENSORS)));
		cell = formatCellValue(val);
		table.addCell(cell);

		if (withRRF) {
			val = dformat.format(sif.getRRH(sif.getPart(SPart.PartID.SENSORS)));
			cell = formatCellValue(val);
			table.addCell(cell);
		}

		val = String.valueOf(sif.getSIL(sif.getPart(SPart.PartID.SENSORS)));
		cell = formatCellValue(val);
		table.addCell(cell);

		if (withRRF) {
			val = pformat.format(sif.getContribution(sif.getPart(SPart.PartID.SENSORS)));
			// The part's index in the dataset selects its slice colour, so the cell colour matches
			// the chart.
			cell = formatCellContribs(val, dataset.getColor(dataset.getIndex(SPart.PartID.SENSORS)));
			table.addCell(cell);
		}

		// solvers
		val = ResSIL.getString("EXPORT_XLS_RES_SIF_PART_SOLVER");
		cell = formatCellTitleV(val, false);
		table.addCell(cell);
		
		val = dformat.format(sif.getPFDorPFH(sif.getPart(SPart.PartID.SOLVERS)));
		cell = formatCellValue(val);
		table.addCell(cell);

		if (withRRF) {
			val = dformat.format(sif.getRRH(sif.getPart(SPart.PartID.SOLVERS)));
			cell = formatCellValue(val);
			table.addCell(cell);
		}

		val = String.valueOf(sif.getSIL(sif.getPart(SPart.PartID.SOLVERS)));
		cell = formatCellValue(val);
		table.addCell(cell);

		if (withRRF) {
			val = pformat.format(sif.getContribution(sif.getPart(SPart.PartID.SOLVERS)));
			cell = formatCellContribs(val, dataset.getColor(dataset.getIndex(SPart.PartID.SOLVERS)));
			table.addCell(cell);
		}

		// actuators
		val = ResSIL.getString("EXPORT_XLS_RES_SIF_PART_ACTUATORS");
		cell = formatCellTitleV(val, false);
		table.addCell(cell);
		
		val = dformat.format(sif.getPFDorPFH(sif.getPart(SPart.PartID.ACTUATORS)));
		cell = formatCellValue(val);
		table.addCell(cell);

		if (withRRF) {
			val = dformat.format(sif.getRRH(sif.getPart(SPart.PartID.ACTUATORS)));
			cell = formatCellValue(val);
			table.addCell(cell);
		}

		val = String.valueOf(sif.getSIL(sif.getPart(SPart.PartID.ACTUATORS)));
		cell = formatCellValue(val);
		table.addCell(cell);
		
		if (withRRF) {
			val = pformat.format(sif.getContribution(sif.getPart(SPart.PartID.ACTUATORS)));
			cell = formatCellContribs(val, dataset.getColor(dataset.getIndex(SPart.PartID.ACTUATORS)));
			table.addCell(cell);
		}

		// sif
		val = ResSIL.getString("EXPORT_XLS_RES_SIF");
		cell = formatCellTitleV(val, true);
		table.addCell(cell);

		// SIF totals use the bolder result style instead of the plain value style used for the
		// parts.
		val = dformat.format(sif.getPFDorPFH());
		cell = formatCellResults(val);
		table.addCell(cell);

		if (withRRF) {
			val = dformat.format(sif.getRRH());
			cell = formatCellResults(val);
			table.addCell(cell);
		}

		val = String.valueOf(sif.getSIL());
		cell = formatCellResults(val);
		table.addCell(cell);

		if (withRRF) {
			val = pformat.format(sif.getContribution());
			cell = formatCellResults(val);
			table.addCell(cell);
		}
		
		// add space
		Paragraph p = new Paragraph();
		p.add(table);
		p.setSpacingAfter(10);
        
		return p;
	}

}
