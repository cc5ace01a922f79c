package Cvt.Export.Pdf;

import Cvt.Export.PrintOptions;
import Cvt.File.LogFile;
import Cvt.File.Wrapper.WrapperContent;
import Cvt.File.Wrapper.WrapperFile;
import Cvt.Logical.DataTypes;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;
import Cvt.Res.ResFontPDF;

import Util.DigitsFormater;
import Util.Graphics.TextPaintConfiguration;
import Util.Logging.Loggeur;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.draw.LineSeparator;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public abstract class DocExport {
	
	// ----------------------------------------------------------------------------
	//	Constantes de classe
	// ----------------------------------------------------------------------------

	private final static boolean __addPaginationOnSummary = true;
	
	
	// ----------------------------------------------------------------------------
	//	Autres attributs
	// ----------------------------------------------------------------------------

	protected Document _docIText;
	protected PdfWriter _pdfWriter;
	protected OutputStream _pdfOs;
	protected File _dstFile;
	protected boolean _externReport;
	protected Locale _lgg;
	protected Cvt.Document _doc;
	protected PageFormat _pageFormat;
	protected boolean _withPagination = false;
	protected boolean _withSummary = false;
	protected boolean _twoPassNecessary = false;
	protected PrintOptions _printOptions;

	public final static Color BLUE_DARK = new Color(31, 73, 125);
	public final static Color BLUE_BORDER = new Color(79, 129, 189);
	public final static Color BLUE_LIGHT = new Color(219, 229, 241);
	public final static Color BLUE_LIGHT_2 = new Color(237, 242, 248);
	public final static Color LIGHT_GRAY = java.awt.Color.LIGHT_GRAY ;
	public final static Color VERY_LIGHT_GRAY = new Color(220, 220, 220) ;
	
	private DigitsFormater _dFormater;

	private NumberFormat _pFormater;
	
	
	
	// ----------------------------------------------------------------------------
	//	Police par défaut
	// ----------------------------------------------------------------------------
	
	// Les polices (rendu)
	private static BaseFont FONT_DEFAULT = null;
	
	public static BaseFont getBaseFont() {
		if (FONT_DEFAULT==null) {
			FONT_DEFAULT = ResFontPDF.getFontPDF(false);				
		}
		return FONT_DEFAULT;
	}

	
	
	// ----------------------------------------------------------------------------
	//	Constructeur
	// ----------------------------------------------------------------------------

	public DocExport() {
		// Voir init(...)
	}


	/**
	 * @throws FileNotFoundException el fichero no se encuentra.
	 */
	public void init(Cvt.Document doc, File dstFile, boolean externReport, PageFormat pageFormat, PrintOptions printOptions, Locale lgg) throws FileNotFoundException {
		if (doc == null) {
			throw new IllegalArgumentException("The document can not be null.");
		}
		_lgg = lgg;
		_doc = doc;
		_dstFile = dstFile;
		_externReport = externReport;
		_pageFormat = pageFormat!=null?pageFormat:doc.getPageFormat(0);
		_printOptions = printOptions!=null?printOptions:doc.getPrintOptions();
		_withSummary= doc.getDocOptions().isProperty("Export", "Summary");
		// A summary forces pagination, because its entries point to page numbers.
		_withPagination = _printOptions.getDisplayNumPage() || _withSummary;
		_twoPassNecessary = _withSummary;
		if(_twoPassNecessary) {
			// With a summary the PDF is first buffered in memory, since the pages are reselected
			// and stamped before anything is written to the file.
			_pdfOs = new ByteArrayOutputStream();
		} else {
			_pdfOs = new FileOutputStream(dstFile);
		}
		_docIText = PDFPrinterJob.createNewDocument(_pageFormat);
		_pdfWriter = PdfWriter.getInstance(_docIText, _pdfOs);
		// Two fixed fraction digits; plain notation between 0.1 and 1,000,000.
		_dFormater = new DigitsFormater(0.1, 1000000.0);
		_dFormater.setDigitsAfterSeparator(2);
		_dFormater.setDigitsAfterSeparatorOptional(false);
		_dFormater.reconstructDF();
		_pFormater = NumberFormat.getPercentInstance(Locale.US);
		_pFormater.setMinimumFractionDigits(0);
		_pFormater.setMaximumFractionDigits(2);		
	}
	
	protected abstract HeaderFooterListener createHeaderFooterListener();
	
	
	/**
	 * 
	 * export the content. The ouput stream is opened and the document is initialized 
	 * with the content of options.<br>
	 * Only the content is inserted, the file annexes are added later by {@link #export()}.
	 * @return true if the content is not empty
	 * @throws DocumentException	iText exception
	 * @throws IOException
	 */
	protected abstract boolean exportContent()throws DocumentException, IOException ;
	
	public void export() throws DocumentException, IOException{
		HeaderFooterListener listener = createHeaderFooterListener();
		// Page numbers are left to the listener only in single-pass mode; in two-pass mode they
		// are stamped afterwards, once the final order is known.
		listener.setWithPagination(_withPagination && !_twoPassNecessary);
		_pdfWriter.setPageEvent(listener);
		_docIText.open();
		
		_pdfWriter.setLinearPageMode();
		// An empty content closes the document and skips the summary and annexes.
		if (!exportContent()) {
			if(_docIText != null && _docIText.isOpen())_docIText.close();
			return ;
		}

		try {
			if(_withSummary){
				if(!_twoPassNecessary) {
					// The listener is off while the summary is written, so the table of contents
					// gets no footer.
					_pdfWriter.setPageEvent(null); //Disable Footer listener.
					//On ecrit le sommaire à la fin du document
					int tocStartPage = _pdfWriter.getPageNumber();
					exportSummary(-1);
					
					//Calcul des pages
					int total =  _pdfWriter.reorderPages(null);
					// The contents pages are counted up to tocStartPage - 1, since the current
					// page is already the first summary page.
					listener.setTotalPageCount(tocStartPage - 1); //Il faut décrementer car la page TOC compte aussi 
					_pdfWriter.setPageEvent(listener);
					// le sommaire est déplacé en tête du document
					int[] order = new int[total];
					for (int i = 0 ; i < total; i ++) {
						// This rotates the pages so the summary comes first. For example, with
						// total 10 and tocStartPage 9, the order is 9,10,1,...,8.
						order[i] = tocStartPage + i;
						if(order[i] > total) {
							order[i] -= total;
						}
					}
					_pdfWriter.reorderPages(order);
					_docIText.close();
				} else {
					// reorderPages(null) only returns the page count here; it moves nothing.
					int tocStartPage = _pdfWriter.reorderPages(null); //End of doc
					exportSummary(-1);
					//Get total pages
					int total = _pdfWriter.reorderPages(null); // doc + summary
					int tocSize = total - tocStartPage;
					//On réécrit le TOC en connaissant sa taille
					exportSummary(tocSize);
					//Get total pages
					int total2 = _pdfWriter.reorderPages(null); // doc + summary X 2
					_pdfWriter.setPageEvent(listener);
					_docIText.close();
					
					// On garde le second TOC puis le contenu
					List<Integer> pageToKeep = new ArrayList<Integer>();
					//On ajoute les pages de TOC
					for(int i = total2 - tocSize; i < total2;i ++ ) {
						pageToKeep.add(Integer.valueOf(i + 1)); // les pages sont numérotées à partir de 1
					}
					for(int i = 0; i < tocStartPage;i ++ ) {
						pageToKeep.add(Integer.valueOf(i + 1));						
					}
					
					
					try(PdfReader reader = new PdfReader(((ByteArrayOutputStream) _pdfOs).toByteArray());
						FileOutputStream fos = new FileOutputStream(_dstFile);
						// stamper
						PdfStamper stamper = new PdfStamper(reader, fos)
					) {
						reader.selectPages(pageToKeep);
						int n = reader.getNumberOfPages();
						TextPaintConfiguration footerConf = _printOptions.getFooterTxtConf();
						// Numbering starts at the configured first page number, and the total is
						// offset by it too. For example, start 3 with 5 pages gives "page 3 of 7"
						// up to "page 7 of 7".
						int firstPage = _printOptions.getNumPageStart() - 1;
						Font footerFont = HeaderFooterListener.getFont(footerConf);
						Rectangle2D footer = HeaderFooterListener.getFooterRect(_docIText, HeaderFooterListener.getMarginIn());
						float x = (float) footer.getMaxX();
						float y = (float) footer.getMinY();
						for (int i = 1; i <= n; i ++) {
							String text = ResCvt.msgFormat("DLG_PRINT_OPTION_PAGE_OF", firstPage + i) + " " + (firstPage + n);
							ColumnText.showTextAligned(stamper.getOverContent(i), PdfContentByte.ALIGN_RIGHT, new Phrase(text, footerFont),  x, y, 0);
						}
	
					}
				}
				
			}else{
				_pdfWriter.setPageEvent(null); //Disable Footer listener.
				int total =  _pdfWriter.reorderPages(null);
				listener.setTotalPageCount(total);
				_pdfWriter.setPageEvent(listener);	
			}
		} finally {
			if(_docIText != null && _docIText.isOpen())_docIText.close();
		}
		// Annexes are appended to the finished file, after it is closed, so this must stay last.
		if(getOptions().isProperty("Export", "ExportDocFiles")) {
			exportFile();
		}
	}
	
	/**
	 * export the summary at the end of the document.<br>
	 * This is the master table or screen and the detail tables or screens.
	 * @param tocPageCount number of summary pages, or -1 if not yet known
	 */
	protected abstract void exportSummary(int tocPageCount)throws DocumentException;
	
	/**
	 * 
	 * export the annex files, appended to the destination file. Final call.
	 * @throws DocumentException	iText exception
	 * @throws IOException
	 */
	private final void exportFile() throws DocumentException, IOException{
		// annexes
		//ajout du titre
		Paragraph title = createTitlePhrase(ResCvt.getString("DLG_ANNEXES"));
		new WrapperContent(title).appendToPDF(_dstFile, _pageFormat, null);

		// contenu
		Iterator<LogFile> it = (Iterator<LogFile>) _doc.getLogicalManager().iterator(DataTypes.FILES);
		while (it.hasNext()) {
			LogFile logFile = it.next();
			WrapperFile wrapper = logFile.getWrapper();
			if (wrapper==null) {
				// pas de wrapper disponible
				continue;
			}
			try {
				// attendre la fin de l'import
				logFile.waitImport(10);
				wrapper.appendToPDF(_dstFile, _pageFormat, logFile);					
			} catch (Exception e) {
				Loggeur.log(e);
			}
		}
	}
	
	
	// ----------------------------------------------------------------------------
	//	Divers
	// ----------------------------------------------------------------------------

	// Titre du chapitre
	private final static Font CHAPTER_TITLE_FONT = new Font(getBaseFont(), 16, Font.NORMAL, DocExport.BLUE_DARK);

	// Ajouter un titre
	public static void addTitle(String title, Document iTextDoc) throws DocumentException {
		iTextDoc.add(createTitlePhrase(title));
	}
	
	public static Paragraph createTitlePhrase(String title) {
		Phrase f = new Phrase(title, CHAPTER_TITLE_FONT);
		LineSeparator sep = new LineSeparator();
		sep.setLineColor(BLUE_BORDER);
		sep.setOffset(-5);
		
		Paragraph p1 = new Paragraph();
		p1.add(f);
		p1.add(sep);
		p1.add(Chunk.NEWLINE);
		return p1;
	}
	
	public Document getItextDoc(){
		return _docIText;
	}
	
	public PdfWriter getPdfWriter(){
		return _pdfWriter;
	}
	
	public Cvt.Document getCvtDoc(){
		return _doc;
	}
	
	public boolean isReportExtern(){
		return _externReport;
	}
	
	public NumberFormat getFormatPrct() {
		return _pFormater;
	}
	
	public DigitsFormater getFormatDigits(){
		return _dFormater;
	}
	
	public OptionsTools getOptions() {
		return _doc.getDocOptions();
	}

	public Locale getLocale() {
		return _lgg;
	}
	
}
