/*
 * Writes a Document into a PDF through iText in a fixed order: leading options, laid-out sheets,
 * data tables, case analysis results, trailing options, table of contents with page index,
 * hyperlinks, then appended files. createWriter must run before export, because it reads the print
 * options, decides whether a table of contents is wanted and registers the header/footer page
 * listener. _pageToSheets is handed to the page layout and is later read to number the contents,
 * the index and the link targets. When a table of contents is requested, the closed document's
 * bytes in _tmpOs are read back and stamped. Hyperlinks and appended files work the same way, each
 * replacing _tmpOs with the rewritten PDF.
 */
package Cvt.Export.Pdf;

import Computation.Case.CaseAnalysis;
import Computation.CmdExportCA;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Export.Pdf.Options.OptIndexPage;
import Cvt.Export.Pdf.Options.OptTOC;
import Cvt.Export.PrintOptionCA;
import Cvt.Export.PrintOptionDataTable;
import Cvt.Export.PrintOptionFile;
import Cvt.Export.PrintOptions;
import Cvt.File.LogFile;
import Cvt.File.Wrapper.WrapperContent;
import Cvt.File.Wrapper.WrapperFile;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionToolsInterface;
import Util.Export.Pdf.PdfTableWriter;
import Util.Graphics.TextPaintConfiguration;
import Util.Logging.Loggeur;

import com.lowagie.text.Chunk;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfAction;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfDestination;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.draw.LineSeparator;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;

/**
 * Exportation vers fichier PDF
 * 
 */
public class DocumentPDFPrinterJob extends PDFPrinterJob {

	// Document à exporter
	private Document _doc;
	/**
	 * Print options of _doc, read once in createWriter and consulted by the export steps.
	 */
	private PrintOptions _printOptions;

	// Génération de l'index des pages
	private static final boolean __addPaginationOnSummary = true;
	/**
	 * True when page numbers are wanted, either from the display option or because a table of
	 * contents forces numbering.
	 */
	private boolean _withPagination = false;
	private boolean _withSummary = false;
	/**
	 * When a table of contents is requested, the contents are first written to measure their size
	 * and then rewritten, and footer numbers are stamped afterwards instead of by the listener.
	 */
	private boolean _twoPassNecessary = false;
	
	/**
	 * Draws headers and footers on each page; its own numbering is turned off in the two-pass
	 * case.
	 */
	private HeaderFooterListener _pageListener;


	/**
	 * Mapping des numéros de planche vers les planches
	 */
	protected Map<Integer, Printable> _pageToSheets;


	/**
	 * The document becomes the pageable, which createWriter later casts back to Document.
	 */
	public DocumentPDFPrinterJob(OutputStream os, Document doc) {
		super(os);
		_pageToSheets = new HashMap<Integer, Printable>();
		setPageable(doc);
	}

	@Override
	protected void createWriter() throws DocumentException {
		super.createWriter();

		// _printableDocument was set by setPageable in the constructor, so this cast needs the
		// pageable to be a Document.
		_doc = (Document) _printableDocument;
		_printOptions = _doc.getPrintOptions();

		_withSummary = _printOptions.getOptionPrintables().isProperty("Print", "TOC");
		_withPagination = _printOptions.getDisplayNumPage() || (__addPaginationOnSummary && _withSummary);
		_twoPassNecessary = (__addPaginationOnSummary && _withSummary);
		_pageListener = new HeaderFooterListener(_doc, _printOptions);
		// In the two-pass case numbering is left to the stamping in exportSummary, because the
		// final page count and the shift caused by the contents are only known there.
		_pageListener.setWithPagination(_withPagination && !_twoPassNecessary);
		_pdfWriter.setPageEvent(_pageListener);
		_pdfWriter.setLinearPageMode();
	}

	/**
	 * The order fixes page positions: negative print-order options come before the sheets and
	 * positive ones after the results; the summary must follow all content because it reads
	 * _pageToSheets, and files are appended to the finished PDF.
	 */
	@Override
	protected final void export() throws Exception {
		exportOptions(true);
		exportPages();
		exportDatas();
		exportResults();
		exportOptions(false);
		exportSummary();
		exportFiles();
	}

	private void exportPages() throws Exception {
		// Receives _pageToSheets, the page-to-sheet map that the contents, index and hyperlinks
		// later read.
		LayoutPagesWithIndex layoutPages = new LayoutPagesWithIndex(this, _doc, _docIText, _printOptions, _pdfWriter, _canvas, _pageToSheets, _mapper);
		layoutPages.export();
	}

	private void exportDatas() throws Exception {
		PdfTableWriter tableWriter = new PdfTableWriter(_pdfWriter, _docIText);
		List<PrintOptionDataTable> optionTables = _printOptions.getPrintOptionTables();
		// Each data table option is turned into a JTable by the application's provider and written
		// under its title; an empty option list writes nothing.
		TableProviderExportPDF tableProviderExportPDF = Appl.getAppl().getTableProviderExportPDF();
		for(PrintOptionDataTable optionTable : optionTables) {
			JTable table = tableProviderExportPDF.getTable(optionTable);
			tableWriter.writeTable(optionTable.getTitle(), table, false);
		}
	}

	private void exportResults() {
		List<PrintOptionCA> caseOptions = _printOptions.getPrintOptionCA();

		PdfTableWriter tableWriter = new PdfTableWriter(_pdfWriter, _docIText);
		for(PrintOptionCA caseOption : caseOptions) {
			// Each result opens with its title in a 12-point font, a separator line offset by -5
			// from the text baseline, and a line break.
			Phrase f = new Phrase(caseOption.getTitle(), new Font(CellStyleProvider.FONT_DEFAULT, 12, Font.NORMAL));

			LineSeparator sep = new LineSeparator();
			sep.setOffset(-5);
			Paragraph p1 = new Paragraph();
			p1.add(f);
			p1.add(sep);
			p1.add(Chunk.NEWLINE);

			_docIText.add(p1);
			CaseAnalysis ca = caseOption.getCA();
			CmdExportCA cmd = ca.getCmdExportCA(_doc, tableWriter);
			// The case analysis' export command writes its tables through the shared tableWriter
			// into the same iText document.
			cmd.firstdo();
			// Puts the next result, or the next export step, on a fresh page.
			_docIText.newPage();
		}
	}

	/**
	 * Called twice: with atFirst true it exports options whose printOrder is negative, with false
	 * those whose printOrder is positive; an order of zero is never exported here, and options
	 * without a printable are ignored.
	 */
	private void exportOptions(boolean atFirst) {
		PrintableOptions opts = _printOptions.getOptionPrintables();
		Iterator<? extends OptionToolsInterface> it = opts.iterator();
		while(it.hasNext()) {
			OptionToolsInterface option = it.next();
			PrintableOptions.PrintableOption printable = opts.getPrintable(option.getKey(), option.getID());
			if(printable != null) {
				if(printable instanceof OptIndexPage) {
					// In the two-pass case the page index is written by exportSummary after the
					// contents, once the final page numbers are known.
					if(_twoPassNecessary) {
						continue;
					} else {
						// Turns the one-based first page number into an offset; a start of 1 gives
						// 0.
						int numPageStart = _printOptions.getNumPageStart() - 1;
						((OptIndexPage) printable).setNumStartPage(numPageStart);
						((OptIndexPage) printable).setPageToSheets(_pageToSheets);
					}
				}
				if(atFirst) {
					if(printable.printOrder() < 0) {
						printable.export(_pdfWriter, _docIText, _doc, option.getProperty());
					}
				} else {
					if(printable.printOrder() > 0) {
						printable.export(_pdfWriter, _docIText, _doc, option.getProperty());
					}
				}
			}
		}
	}

	private void exportSummary() throws IOException {
		int numPageStart = _printOptions.getNumPageStart() - 1;
		OptIndexPage optPageIndex = (OptIndexPage) _printOptions.getOptionPrintables().getPrintable("Print", "PageIndex");
		// Resets the page index to no contents pages and no page map, so it carries no state from
		// an earlier export.
		optPageIndex.setTOCSize(0);
		optPageIndex.setNumStartPage(numPageStart);
		optPageIndex.setPageToSheets(null);

		if(_withSummary) {
			// Ajout de la table des matières
			OptTOC layoutTOC = (OptTOC)_printOptions.getOptionPrintables().getPrintable("Print", "TOC");
			layoutTOC.setNumStartPage(numPageStart);
			
			if(!_twoPassNecessary) {
				// Ecriture de la table des matières après la mise en page
				// On y met pas encore les numéros de page
				_pdfWriter.setPageEvent(null);
				// on mémorise le premier numéro de page du sommaire
				int tocStartPage = _pdfWriter.getPageNumber();
				
				// exportation du sommaire
				layoutTOC.export(_pdfWriter, _docIText, _doc, _pageToSheets);
				_docIText.newPage();
	
				// On décale les numéros de pages du nombre de pages de la table des matieres
				int total = _pdfWriter.reorderPages(null);
				_pageListener.setTotalPageCount(tocStartPage - 1);
				_pdfWriter.setPageEvent(_pageListener);
	
				int[] order = new int[total];
				for(int i = 0; i < total; i++) {
					order[i] = (tocStartPage + i);
					if(order[i] > total)
						order[i] -= total;
				}
				_pdfWriter.reorderPages(order);
			} else {
				
				// reorderPages(null) only returns the page count, here the number of content pages
				// written so far.
				int tocStartPage = _pdfWriter.reorderPages(null);
	
				// Export de la table des matières pour connaitre sa dimension et métre à jour _pageToSheets
				layoutTOC.setTOCSize(0);
				// Draft contents, written only to measure how many pages they take; these pages
				// are dropped from the final file.
				layoutTOC.export(_pdfWriter, _docIText, _doc, _pageToSheets);
				_docIText.newPage();
				int total1 = _pdfWriter.reorderPages(null);
				// For example, 10 content pages and a draft ending on page 12 give a tocSize of 2.
				int tocSize = total1 - tocStartPage;
				
				// On met à jour le numéro des pages pour la tablde des matières
				Map<Integer, Printable> tmpsTOC = new HashMap<Integer, Printable>();
				tmpsTOC.putAll(_pageToSheets);
				// Each sheet's page number is shifted by tocSize because the contents will be
				// placed in front; with tocSize 2 a sheet on page 4 is listed as page 6. The
				// entries are copied first so the map is not changed while being read.
				_pageToSheets.clear();
				for(Map.Entry<Integer, Printable> entry : tmpsTOC.entrySet()) {
					_pageToSheets.put(entry.getKey() + tocSize, entry.getValue());
				}
	
				boolean withPageIndex = _printOptions.getOptionPrintables().isProperty("Print", "PageIndex");
				int total2 = total1;
				int indexSize = 0;
				if(withPageIndex) {
					optPageIndex = (OptIndexPage) _printOptions.getOptionPrintables().getPrintable("Print", "PageIndex");
					// The index gets the contents size and the shifted map, so its page numbers
					// match the final order.
					optPageIndex.setTOCSize(tocSize);
					optPageIndex.setPageToSheets(_pageToSheets);
	
					// Ecriture de l'index
					optPageIndex.export(_pdfWriter, _docIText, _doc, withPageIndex);
					_docIText.newPage();
	
					total2 = _pdfWriter.reorderPages(null);
					indexSize = total2 - total1;
				}
	
				// Ecriture de la table des matières après la mise en page
				layoutTOC.setTOCSize(tocSize);
				// Final contents, written with the measured size so their page references match
				// the final layout.
				layoutTOC.export(_pdfWriter, _docIText, _doc, _pageToSheets);
				_docIText.newPage();
				
				// On décale les numéros de pages du nombre de pages de la table des matieres
				int total3 = _pdfWriter.reorderPages(null);
				_pdfWriter.setPageEvent(_pageListener);
				// fermer le document pour pouvoir relire son contenu
				_docIText.close();
	
				// Ordre final : table des matières définitive, document, puis index des pages
				List<Integer> pageToKeep = new ArrayList<Integer>();
				// The final order is the last contents, then the content pages, then the index,
				// dropping the draft; with tocStartPage 10, total1 12, total2 15 and total3 17 the
				// kept pages are 16-17, 1-10 and 13-15.
				for(int i = total2; i < total3; i++) {
					pageToKeep.add(i + 1);
				}
				for(int i = 0; i < tocStartPage; i++) {
					pageToKeep.add(i + 1);
				}
				if(withPageIndex) {
					for(int i = total1; i < total2; i++) {
						pageToKeep.add(i + 1);
					}
				}
				
				_tmpOs.flush();
				byte[] pdfIn = _tmpOs.toByteArray();
				_tmpOs.close();
				_tmpOs = null;
	
				try(PdfReader reader = new PdfReader(pdfIn);
					ByteArrayOutputStream stamperOS = new ByteArrayOutputStream();
					PdfStamper stamper = new PdfStamper(reader, stamperOS);) {
				
					// selectPages keeps only the listed pages, in the list's order.
					reader.selectPages(pageToKeep);
					int n = reader.getNumberOfPages();
	
					// Ajout la numérotation des pages
					TextPaintConfiguration footerConf = _printOptions.getFooterTxtConf();
					int firstPage = _printOptions.getNumPageStart() - 1;
					Font footerFont = HeaderFooterListener.getFont(footerConf);
					Rectangle2D footer = HeaderFooterListener.getFooterRect(_docIText, HeaderFooterListener.getMarginIn());
					float x = (float) footer.getMaxX();
					float y = (float) footer.getMinY();
					// Stamps the page text, followed by the total, at the right end of the
					// footer's bottom edge on every kept page; both numbers include the start
					// offset, so with a start of 3 and 15 pages the first page shows 3 and the
					// total 17.
					for(int i = 1; i <= n; i++) {
						String numPage = String.valueOf(firstPage + i);
						String text = ResCvt.msgFormat("DLG_PRINT_OPTION_PAGE_OF", numPage) + " " + String.valueOf(firstPage + n);
						ColumnText.showTextAligned(stamper.getOverContent(i), Element.ALIGN_RIGHT, new Phrase(text, footerFont), x, y, 0);
						
					}
					// The stamper is closed at the end of the try block, which completes the bytes
					// in stamperOS before later steps read them.
					_tmpOs = stamperOS;
				}
			}
	
		} else {
			// Mémorisation du nombre total de pages pour la pagination
			_pdfWriter.setPageEvent(null);
			// Without contents, the page count so far becomes the listener's total for its
			// numbering.
			int total = _pdfWriter.reorderPages(null);
			_pageListener.setTotalPageCount(total);
			_pdfWriter.setPageEvent(_pageListener);
		}

		// Links are added in every case, after the page order is final.
		exportHyperLinks();
	}

	/**
	 * Only files with a wrapper are appended; if there are none the document stays open and
	 * nothing is changed here.
	 */
	private void exportFiles() throws DocumentException, IOException {
		List<LogFile> filesToPrint = new ArrayList<LogFile>();
		PrintOptionFile printFileOpts = _printOptions.getPrintOptionFiles();
		Collection<Logical> files = printFileOpts.getLogicals();
		for (Logical log : files) {
			LogFile logFile = (LogFile)log;
			WrapperFile wrapper = logFile.getWrapper();
			if(wrapper == null) {
				continue;
			}
			filesToPrint.add(logFile);
		}
		
		if(filesToPrint.isEmpty()){
			return;
		}
		// Fermer le document
		// (qui alimente _tmpOs)
		closeDocument();
		
		// Every appended file uses the format of the first page.
		PageFormat pf = _printableDocument.getPageFormat(0);

		Phrase f = new Phrase(ResCvt.getString("DLG_ANNEXES"), new Font(CellStyleProvider.FONT_DEFAULT, 12, Font.NORMAL));
		LineSeparator sep = new LineSeparator();
		sep.setOffset(-5);
		Paragraph p1 = new Paragraph();
		p1.add(f);
		p1.add(sep);
		p1.add(Chunk.NEWLINE);
		
		ByteArrayOutputStream stream1 = _tmpOs;
		_tmpOs = new ByteArrayOutputStream();
		// Appends an annex heading to the current PDF bytes, writing the result into a new _tmpOs.
		new WrapperContent(p1).appendToPDF(stream1.toByteArray(), _tmpOs, pf, null);

		for (Logical log : filesToPrint) {
			LogFile logFile = (LogFile)log;
			WrapperFile wrapper = logFile.getWrapper();
			if(wrapper == null) {
				continue;
			}
			try {
				// Waits for the file's import with a limit of 10; on failure the file is logged
				// and skipped.
				logFile.waitImport(10);
			} catch (Exception e1) {
				Loggeur.log(e1);
				continue;
			}
			
			ByteArrayOutputStream stream = _tmpOs;
			_tmpOs = new ByteArrayOutputStream();
			// Each append reads the previous bytes and writes a new stream; on failure the
			// previous stream is restored, so a failing file leaves the PDF as it was. Closing a
			// ByteArrayOutputStream has no effect, so the restored stream stays readable.
			try {
				wrapper.appendToPDF(stream.toByteArray(), _tmpOs, pf, logFile);
			} catch (Exception e) {
				Loggeur.log(e);
				_tmpOs = stream;
			} finally {
				stream.close();
			}
		}
	}


	/**
	 * Click zones per source sheet, each mapped to its destination sheet, in PDF page coordinates;
	 * an equal zone on the same source replaces the earlier destination.
	 */
	private Map<Printable, Map<Rectangle2D, Printable>> hyperlinks = new HashMap<Printable, Map<Rectangle2D,Printable>>();
	/**
	 * Keyed by the exact rectangle instances stored in hyperlinks, giving each zone the drawing
	 * settings used to label it.
	 */
	private Map<Rectangle2D, DrawingInfosPdf> hyperlinksInfos = new IdentityHashMap<Rectangle2D, DrawingInfosPdf>();
	/**
	 * Converts a zone from sheet coordinates to PDF coordinates: it is scaled by the drawing
	 * ratio, flipped vertically within the imageable height, then shifted by the body rectangle's
	 * origin.
	 */
	public void addHyperLink(DrawingInfosPdf drawingInfo, Printable source, Rectangle2D clickZone, Printable destination) {
		Map<Rectangle2D, Printable> src = hyperlinks.computeIfAbsent(source, k -> new HashMap<Rectangle2D,Printable>());
		PageFormat pf = drawingInfo.getPageFormat();
		Rectangle2D area = HeaderFooterListener.getBodyRect(_docIText);
		
		double sc = drawingInfo.getScaleRatio();
		//création du lien dans le systëme de coordonnée de la planche (même si l'origine peut être le coin utile de la page)
		Rectangle2D clickZoneRel = new Rectangle2D.Double();
		clickZoneRel.setRect(clickZone.getX(), clickZone.getY(), clickZone.getWidth(), clickZone.getHeight());
		//Zoom (scale) sur la planche
		AffineTransform at = AffineTransform.getScaleInstance(sc, sc);
		Shape transformed = at.createTransformedShape(clickZoneRel);
		clickZoneRel = transformed.getBounds2D();
		//Symétrie verticale du a l'inversion de l'axe des ordonnées entre le systeme de coordonnée de Java et du PDF
		// c'est à dire entre les pixel de l'écran et du papier (point d'origine au coin inférieur gauche et non supérieur gauche)
		at = AffineTransform.getTranslateInstance(0, pf.getImageableHeight() - clickZoneRel.getY() - clickZoneRel.getHeight() - clickZoneRel.getY());
		transformed = at.createTransformedShape(clickZoneRel);
		clickZoneRel = transformed.getBounds2D();
		// translation pour tenir compte de la position de la zone utile (par défaut: abscisse négative)
		at = AffineTransform.getTranslateInstance(area.getX(), area.getY());
		transformed = at.createTransformedShape(clickZoneRel);
		clickZoneRel = transformed.getBounds2D();

		src.put(clickZoneRel, destination);
		// The settings are cloned so later changes to drawingInfo do not alter this link's label.
		hyperlinksInfos.put(clickZoneRel, drawingInfo.clone());
	}

	private void exportHyperLinks() throws DocumentException, IOException {
		if(hyperlinks.isEmpty()) return;

		int numPageStart = _printOptions.getNumPageStart() - 1;
		
		// Pour chaque page, on récupère la planche qui y est imprimée
		Map<Printable, Integer> sheetsPages = new HashMap<Printable, Integer>();
		// Inverts the page map to find each sheet's page; if a sheet appears on several pages,
		// only one of them is kept.
		for(Map.Entry<Integer, Printable> entry : _pageToSheets.entrySet()) {
			sheetsPages.put(entry.getValue(), entry.getKey());
		}
		
		if(_docIText != null) {
			_docIText.close();
			_docIText = null;
		}

		_tmpOs.flush();
		byte[] pdfIn = _tmpOs.toByteArray();
		_tmpOs.close();
		_tmpOs = null;

		try(PdfReader reader = new PdfReader(pdfIn);
			ByteArrayOutputStream stamperOS = new ByteArrayOutputStream();
			PdfStamper stamper = new PdfStamper(reader, stamperOS);) {

			reader.selectPages("1-"+_pdfWriter.getPageNumber());

			for(Map.Entry<Printable, Map<Rectangle2D, Printable>> entry : hyperlinks.entrySet()) {
				Printable src = entry.getKey();
				Integer srcIdx = sheetsPages.get(src); 
				// Links whose source sheet has no page are skipped.
				if(srcIdx == null) {
					continue;
				}
				for(Map.Entry<Rectangle2D, Printable> zones : entry.getValue().entrySet()) {
					Rectangle2D r = zones.getKey();
					Printable dst = zones.getValue();
					
					Integer dstIdx = sheetsPages.get(dst);
					float llx = (float) r.getX();
				    float lly = (float) r.getY();
				    float urx = (float) r.getWidth();
				    float ury = (float) r.getHeight();
					DrawingInfosPdf infos = hyperlinksInfos.get(r);
					// Page numbers in the map include the start offset, and subtracting it gives
					// the physical page; with a start of 3, page 7 is the fifth page.
					PdfContentByte over = stamper.getOverContent(srcIdx - numPageStart);
					over.saveState();
					Font font = HeaderFooterListener.getFont(infos.getFontConf());
					// The label font follows the drawing's scale and is made italic.
					font.setSize((float) (font.getSize()*infos.getScaleRatio()));
					font.setStyle(font.getStyle()+Font.ITALIC);
					// A destination that has no page gets a label without a link.
					String txt = (dstIdx == null? "Not Printed" : "Page "+dstIdx);
					
					Chunk phrase = new Chunk(txt, font);
					if(dstIdx != null) {
						PdfAction action = PdfAction.gotoLocalPage(dstIdx - numPageStart, new PdfDestination(PdfDestination.FIT), over.getPdfWriter());
						phrase.setAction(action);
					}

					// The label is drawn just below the zone's lower edge, one unit in from its
					// left side.
					ColumnText.showTextAligned(over, Element.ALIGN_LEFT, new Phrase(phrase), llx+1, lly-HeaderFooterListener.getFontHeight(txt, font), 0);
					over.restoreState();
				}
			}
			_tmpOs = stamperOS;
		}
	}
}
