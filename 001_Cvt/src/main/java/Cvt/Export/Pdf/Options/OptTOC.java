/*
 * Writes a table of contents into the PDF from the page-to-sheet map passed as the option value.
 * The contents form a three-column table of sheet name, file path and a clickable page number in
 * ascending page order, placed under a heading and followed by a new page. The TOC size and start
 * page set beforehand shift each link target away from the printed number.
 */
package Cvt.Export.Pdf.Options;

import Cvt.Export.Pdf.CellStyleProvider;
import Cvt.Export.Pdf.PrintableOptions;
import Cvt.Graphic.Page;
import Cvt.Res.ResCvt;

import Util.Export.Pdf.PdfTableWriter;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfAction;
import com.lowagie.text.pdf.PdfDestination;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.draw.LineSeparator;

import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class OptTOC implements PrintableOptions.PrintableOption {

	@Override
	public int printOrder() {
		return 0;
	}

	/**
	 * Pages taken by the table of contents, subtracted from every printed page number to find its
	 * link target; at 0, targets are the printed numbers minus the start page.
	 */
	private int _tocSize = 0;
	/**
	 * Set the TOC size, if printed page number and TOC page number're not the same 
	 * @param tocSize set to 0 (default values, only if you want to get TOC) else set to
	 * TOC page number
	 */
	public void setTOCSize(int tocSize) {
		this._tocSize = tocSize;
	}
	
	private int _numPageStart = 0;
	/**
	 * Set the page number to start numerotation 
	 * @param numPageStart set to 0 (default value)
	 */
	public void setNumStartPage(int numPageStart) {
		this._numPageStart = numPageStart;
	}
	
	@Override	
	public void export(PdfWriter writer, Document pdfDoc, Cvt.Document cvtDoc, Object optionValue)
			throws DocumentException {
		if (optionValue == null) return;

		// The option value is taken as a map from printed page number to sheet.
		@SuppressWarnings("unchecked")
		Map<Integer, Printable> pageToSheets = (Map<Integer, Printable>) optionValue;

		// Sort sheets displayed
		List<Integer> pages = new ArrayList<Integer>(pageToSheets.keySet());
		// Rows follow ascending page number, whereas the index page orders them by name.
		Collections.sort(pages);
		if (pages.isEmpty()) return;

		//-------------------------------------------------------
		//Creation de la table

		// Prepare the layout for the table
		CellStyleProvider cellProvider = PdfTableWriter.checkForProvider();

		// Create the table
		PdfPTable table = new PdfPTable(3);
		// No widths are set, so the three columns share the full width equally.
		table.setWidthPercentage(100);

		// Fill header
		table.addCell(PdfTableWriter.formatCellTitle(writer, cellProvider, ResCvt.getString("GLOBAL_NAME")));
		table.addCell(PdfTableWriter.formatCellTitle(writer, cellProvider, ResCvt.getString("DLG_FILE_PATH")));
		table.addCell(PdfTableWriter.formatCellTitle(writer, cellProvider, ResCvt.getString("GLOBAL_PAGE")));

		// Fill body
		for (int page : pages) {
			Printable printable = pageToSheets.get(page);
			// Entries whose sheet is not a Page are left out of the table.
			if (!(printable instanceof Page)) continue;

			String name = ((Page)printable).getDisplayedName();
			String path = ((Page)printable).getPath();					
			String pageNum = String.valueOf(page);

			PdfPCell cell = PdfTableWriter.formatCell(writer, cellProvider, name);
			cell = alignLeft(cell);
			table.addCell(cell);
			cell = PdfTableWriter.formatCell(writer, cellProvider, path);
			cell = alignLeft(cell);
			table.addCell(cell);

			Chunk ck = new Chunk(pageNum,cellProvider.getFontCell());
			// The target is the printed number minus the TOC size and the start page; for example,
			// printed page 5 with a TOC size of 1 and start page 0 links to local page 4.
			PdfAction action = PdfAction.gotoLocalPage(page - _tocSize -_numPageStart, new PdfDestination(PdfDestination.FIT), writer);
			ck.setAction(action);
			cell = new PdfPCell(new Phrase(ck));
			cellProvider.configureCell(cell);
			table.addCell(cell);			
		}

		//---------------------------------------------------------------
		//finalisation
		Paragraph p = new Paragraph();
		Font f = new Font(CellStyleProvider.FONT_DEFAULT, 1f*12, Font.NORMAL);
		Phrase phrase = new Phrase(ResCvt.getString("DLG_TABLE_OF_CONTENT"),f);
		LineSeparator sep = new LineSeparator();
		sep.setOffset(-5f);
		p.add(phrase);
		p.add(sep);
		p.add(Chunk.NEWLINE);
		p.add(table);
		pdfDoc.add(p);				
		// The new page keeps the next exported content off the contents page.
		pdfDoc.newPage();
	}

	/**
	 * Pads the cell 5 points on the left and left-aligns its content.
	 */
	private PdfPCell alignLeft(PdfPCell cell) {
		cell.setPaddingLeft(5f);
		cell.setHorizontalAlignment(Element.ALIGN_LEFT);
		return cell;
	}
	
	@Override
	public Object clone() {
		return new OptTOC();
	}

}
