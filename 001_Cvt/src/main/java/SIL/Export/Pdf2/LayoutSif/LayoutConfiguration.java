package SIL.Export.Pdf2.LayoutSif;

import Cvt.Export.Pdf.DocExport;
import Cvt.Option.OptionsTools;

import SIL.Export.Pdf2.SDocExport;
import SIL.Res.ResSIL;

import com.lowagie.text.Chunk;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;

/**
 * Configuration section of a SIF page: the components table, then the attributes table when the
 * export options ask for it. Also holds the cell and text helpers shared by the configuration
 * tables.
 */
public class LayoutConfiguration {

	public static final String CR = "\n";

	public static final String COMA = ", ";

	public static final String H_1 = " h-1";

	public static Element createLayout(SifExport exporter, OptionsTools options) throws DocumentException {
		Paragraph p = DocExport.createTitlePhrase(ResSIL.getString("EXPORT_PDF_CONF_TITLE"));
		p.add(LayoutConfigurationComponents.createLayout(exporter));
		// The attributes table is added only when the Export/ExportAtt option is set. A null
		// layout adds nothing, not even the separating newline.
		if (options.isProperty("Export", "ExportAtt")) {
			Element attributes = LayoutConfigurationAttributes.createLayout(exporter);
			if (attributes != null) {
				p.add(Chunk.NEWLINE);
				p.add(attributes);
			}
		}
		return p;
	}

	public static void append(Paragraph p, String text) {
		append(p, text, Fonts.getFontCell());
	}

	/** Appends the text in bold when asked, in the cell font otherwise. */
	public static void append(Paragraph p, String text, boolean bold) {
		append(p, text, bold ? Fonts.getFontTitle1() : Fonts.getFontCell());
	}

	public static void append(Paragraph p, String text, Font font) {
		// A null text is written as an empty chunk.
		p.add(new Chunk(text == null ? "" : text, font));
	}

	/** Appends "name: value", the name in the parameter title font. */
	public static void appendParam(Paragraph p, String name, String value) {
		// For example, name "T1" and value "1" give "T1: 1", with the name and the value in
		// different fonts.
		append(p, name + ": ", Fonts.getFontTitle1Conf());
		append(p, value, Fonts.getFontTitle1());
	}

	public static PdfPCell formatCellTitleBlue(String title) {
		PdfPCell cell = new PdfPCell(new Phrase(title, Fonts.getFontTitleBlue()));
		cell.setBorderColor(SDocExport.BLUE_BORDER);
		cell.setBackgroundColor(SDocExport.BLUE_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cell.setPaddingBottom(5f);
		return cell;
	}

	public static PdfPCell formatCellTitle2(String title) {
		Paragraph p = new Paragraph();
		append(p, title, Fonts.getFontTitle1());
		return formatCellTitle2(p, false);
	}

	public static PdfPCell formatCellTitle2(Paragraph title, boolean isRef) {
		PdfPCell cell = new PdfPCell(title);
		cell.setBorderColor(SDocExport.BLUE_BORDER);
		// Cells of a referenced component are gray instead of light blue.
		cell.setBackgroundColor(isRef ? SDocExport.VERY_LIGHT_GRAY : SDocExport.BLUE_LIGHT);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cell.setPaddingBottom(5f);
		return cell;
	}

	public static PdfPCell formatCellValue(String value, boolean isRef) {
		Paragraph p = new Paragraph();
		append(p, value);
		return formatCellValue(p, isRef);
	}

	/** A cell of a component that comes from another SIF is shaded. */
	public static PdfPCell formatCellValue(Paragraph value, boolean isRef) {
		PdfPCell cell = new PdfPCell(value);
		cell.setBorderColor(SDocExport.BLUE_BORDER);
		// A cell that is not a reference keeps the default background.
		if (isRef) {
			cell.setBackgroundColor(SDocExport.BLUE_LIGHT_2);
		}
		cell.setPaddingBottom(5f);
		return cell;
	}
}
