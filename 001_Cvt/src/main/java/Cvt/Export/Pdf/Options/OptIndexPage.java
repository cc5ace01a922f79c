/*
 * Writes an index page into the PDF: a three-column table of sheet name, file path and a clickable
 * page number, ordered by displayed sheet name. The page-to-sheet map is supplied beforehand
 * through setPageToSheets, and the TOC size and start page setters shift the link targets. Export
 * builds the table only when the option value is Boolean true and the map is non-empty, then adds
 * it under a heading and starts a new page.
 */
package Cvt.Export.Pdf.Options;

import Cvt.Export.Pdf.CellStyleProvider;
import Cvt.Export.Pdf.PrintableOptions;
import Cvt.Graphic.Page;
import Cvt.Res.ResCvt;

import Util.Collection.Comparator.AlphaNumComparator;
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
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OptIndexPage implements PrintableOptions.PrintableOption {

	/**
	 * Maps a printed page number to the sheet printed on it. setPageToSheets replaces the whole
	 * map, and a null map makes export write nothing.
	 */
	protected Map<Integer, Printable> _pageToSheets = new HashMap<Integer, Printable>();
	
	@Override
	public int printOrder() {
		return 1;
	}

	public void setPageToSheets(Map<Integer, Printable> pageToSheets) {
		this._pageToSheets = pageToSheets;
	}

	private int _tocSize = 0;
	/**
	 * Set the TOC size, if printed page number and TOC page number're not the same 
	 * @param tocSize set to 0 (default value) if there isn't TOC else set to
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
		if (optionValue == null || ! (optionValue instanceof Boolean)) return;
		if (! ((Boolean) optionValue)) {
			return;
		}

		// Trie des feuilles a afficher
		if (_pageToSheets == null) return;
		List<Integer> pages = new ArrayList<Integer>(_pageToSheets.keySet());
		if (pages.isEmpty()) return;

		// Keys are ordered by their sheets' displayed names rather than by page number, so the
		// index reads by name while each row still shows its own page.
		final AlphaNumComparator alphaNumComparator = new AlphaNumComparator(true);
		Collections.sort(pages, new Comparator<Integer>() {
			@Override
			public int compare(Integer o1, Integer o2) {
				Printable p1 = _pageToSheets.get(o1), p2 = _pageToSheets.get(o2);
				String name1 = ((Page)p1).getDisplayedName(), name2 = ((Page)p2).getDisplayedName();
				return alphaNumComparator.compare(name1, name2);
			}
		});

		//-------------------------------------------------------
		//Creation de la table

		// Prepare the layout for the table
		CellStyleProvider cellProvider = PdfTableWriter.checkForProvider();

		// Create the table
		PdfPTable table = new PdfPTable(3);
		table.setWidthPercentage(100);
		// Widths are relative: out of 64 units, the name column gets 10, the path 50 and the page
		// number 4.
		int[] column_width = {10,50,4};
		table.setWidths(column_width);

		// Fill header
		table.addCell(PdfTableWriter.formatCellTitle(writer, cellProvider, ResCvt.getString("GLOBAL_NAME")));
		table.addCell(PdfTableWriter.formatCellTitle(writer, cellProvider, ResCvt.getString("DLG_FILE_PATH")));
		table.addCell(PdfTableWriter.formatCellTitle(writer, cellProvider, ResCvt.getString("GLOBAL_PAGE")));

		// Fill body
		for (int page : pages) {
			Printable printable = _pageToSheets.get(page);
			// Entries whose sheet is not a Page get no row.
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
			// The link target subtracts the TOC size and the start page from the printed number;
			// for example, printed page 7 with a TOC size of 2 and start page 1 jumps to local
			// page 4.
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
		Phrase phrase = new Phrase(ResCvt.getString("DLG_PRINT_INDEX_PAGES"),f);
		LineSeparator sep = new LineSeparator();
		sep.setOffset(-5f);
		p.add(phrase);
		p.add(sep);
		p.add(Chunk.NEWLINE);
		p.add(table);
		pdfDoc.add(p);				
		// The new page keeps the next exported content off the index page.
		pdfDoc.newPage();
	}

	/**
	 * Pads the cell 5 points on the left, left-aligns it and returns the same cell so calls can be
	 * chained.
	 */
	private PdfPCell alignLeft(PdfPCell cell) {
		cell.setPaddingLeft(5f);
		cell.setHorizontalAlignment(Element.ALIGN_LEFT);
		return cell;
	}
	
	@Override
	public Object clone() {
		return new OptIndexPage();
	}

}
