package Cvt.Export.Pdf;

import Cvt.Appl;
import Cvt.Res.ResFontPDF;

import Util.CvtDesktop;
import Util.DigitsFormater;
import Util.Export.Pdf.PdfTableWriter;
import Util.Swing.Table.Renderer.CvtTableCellRendererExportable;
import Util.Txt.TextWrapper;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Chunk;
import com.lowagie.text.Font;
import com.lowagie.text.ImgTemplate;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class CellStyleProvider {

	public final static BaseFont FONT_DEFAULT = ResFontPDF.getFontPDF(false);
	public final static Font FONT_CELL = new Font(FONT_DEFAULT, 7);
	public final static Font FONT_CELL_TITLE = new Font(FONT_DEFAULT, 9, Font.BOLD);
	/**
	 * Plain decimal notation is kept between 1e-2 and 1e+3. Up to 16 optional fraction digits
	 * avoid rounding precise values.
	 */
	private static final DigitsFormater FORMATTER_DIGIT_DEFAULT = new DigitsFormater(1e-2, 1e+3);
	static {
		FORMATTER_DIGIT_DEFAULT.setDigitsAfterSeparator(16);
		FORMATTER_DIGIT_DEFAULT.setDigitsAfterSeparatorOptional(true);
		FORMATTER_DIGIT_DEFAULT.reconstructDF();
	}
	/**
	 * Built at class load; needs Appl to be initialised unless in console mode.
	 */
	public static CellStyleProvider DEFAULT_STYLE_PROVIDER = new CellStyleProvider();

	private final DateFormat FORMATTER_DATE;
	private final NumberFormat FORMATTER_DIGIT;
	private final NumberFormat FORMATTER_PERCENT;

	public CellStyleProvider() {
		this(FORMATTER_DIGIT_DEFAULT);
	}

	public CellStyleProvider(DigitsFormater df) {
		this.FORMATTER_DIGIT = df;
		// Percent format with 0 to 2 fraction digits, US locale, so 0.12345 gives "12.35%".
		NumberFormat pformat = NumberFormat.getPercentInstance(Locale.US);
		pformat.setMinimumFractionDigits(0);
		pformat.setMaximumFractionDigits(2);
		FORMATTER_PERCENT = pformat;

		Locale loc = Locale.getDefault();
		// check if server mode or not
		if (!CvtDesktop.isConsoleMode()) {
			loc = Appl.getAppl().getLocale();
		}
		// Reference comparison with Locale.FRENCH: a locale such as fr_FR is a different object
		// and falls back to the MM/dd/yyyy pattern.
		SimpleDateFormat sdf = new SimpleDateFormat((loc == Locale.FRENCH) ? "dd/MM/yyyy" : "MM/dd/yyyy");
		FORMATTER_DATE = sdf;
	}

	public Font getFontCell() {
		return FONT_CELL;
	}

	public Font getFontCellTitle() {
		return FONT_CELL_TITLE;
	}

	/**
	 * Formatter for numbers
	 */
	public NumberFormat getDigitFormatter() {
		return FORMATTER_DIGIT;
	}

	/**
	 * Formatter for percentage
	 */
	public NumberFormat getPercentFormatter() {
		return FORMATTER_PERCENT;
	}

	/**
	 * Formatter for date
	 */
	public DateFormat getDateFormat() {
		return FORMATTER_DATE;
	}

	/**
	 * Converts the value to text to be placed inside the cell. Usually this is
	 * done with "obj.toString()", but some exceptions exist: dates, numbers with
	 * decimal separator... <br>
	 * Note : a PdfPTable with OpenPDF can only be given :<br>
	 * - a string<br>
	 * - a chunk<br>
	 * - an image<br>
	 * - a sub-PdfPTable<br>
	 * This method must return one of these object.
	 * 
	 * @param writer
	 *          PDF writer used to draw components.
	 * @param jTable
	 *          Original Table. Useful to get font of the renderer for example.
	 * @param tableRow
	 *          Index of selected row.
	 * @param tableCol
	 *          Index of selected col.
	 * @param value
	 *          Value of the table cell.
	 * @return The cell content. It can be a String, a Chunk, an Image (only PDF
	 *         !), a PdfPTable or a Color.
	 */
	public Object formatValue(PdfWriter writer, JTable jTable, int tableRow, int tableCol, Object value) {
		// An exportable renderer can supply its own content: a Color is passed through, a String
		// is parsed as HTML, a JTable becomes a nested PdfPTable, and another component is drawn
		// into a template image.
		if(jTable != null) {
			TableCellRenderer oldRenderer = jTable.getCellRenderer(tableRow, tableCol);
			if( oldRenderer instanceof CvtTableCellRendererExportable) {
				CvtTableCellRendererExportable rendererExportable = (CvtTableCellRendererExportable) oldRenderer;
				Object o = rendererExportable.getTextExportPdf(jTable, value, tableRow, tableCol);
				//the renderer can customize the return. it can be html text, a component or a Color
				if(o != null) {
					if (o instanceof java.awt.Color) {
						return o;
					} else if (o instanceof String) {
						return PDFPrinterJob.convertHTMLToPdf((String)o, getFontCell());
					} else if(o instanceof JComponent) {
						if(o instanceof JTable){
							//reprint the table inside the pdf table
							PdfPTable innerTable = PdfTableWriter.exportTable(writer, (JTable)o, this) ;
							return innerTable;
						}else{
							//reprint the component over the table 
							JComponent component = (JComponent) o;
							PdfContentByte canvas = writer.getDirectContent();
							// The template is drawn with its own graphics; saveState and
							// restoreState keep the direct content state balanced around it.
							canvas.saveState();
							Rectangle2D area = new Rectangle2D.Double(0, 0,component.getWidth(), component.getHeight());
							PdfTemplate template = canvas.createTemplate((float) area.getWidth(), (float) area.getHeight());
							@SuppressWarnings("deprecation")
							Graphics2D g2 = template.createGraphics((float) area.getWidth(), (float) area.getHeight(), new DefaultFontMapper());				
							component.print(g2);
							g2.dispose();
							canvas.restoreState();
							ImgTemplate imgToolTemplate = null;
							try {
								imgToolTemplate = new ImgTemplate(template);
							} catch (BadElementException e) {
							}
							// An empty string replaces the image when the template cannot be
							// wrapped.
							return imgToolTemplate == null ? "" : imgToolTemplate;
						}
					}
				}
			}
				
			//used the renderer to configure the returned text
			Component component = oldRenderer.getTableCellRendererComponent(jTable, value, false, false, tableRow, tableCol);
			if(component instanceof JLabel) {
				JLabel lbl = (JLabel) component;
				return lbl.getText();
			}
		}
		
		if(value instanceof Chunk){
			return value ;
		} else if (value instanceof Number) {
			Number number = (Number) value;
			return getDigitFormatter().format(number.doubleValue());
		} else if (value instanceof Calendar) {
			Calendar ca = (Calendar) value;
			return getDateFormat().format(ca);
		} else if (value instanceof Boolean) {
			Boolean boolVal = (Boolean) value;
			Locale local = Appl.getAppl().getLocale();
				// Reference comparison with Locale.FRENCH, as for the date pattern.
				if (local == Locale.FRENCH) {
					return boolVal.booleanValue() ? "O" : "N";
				} else {
					return boolVal.booleanValue() ? "Y" : "N";
				}
		} else if (value == null) {
			// A null value asserts when assertions are on; otherwise it falls through to an empty
			// cell.
			assert false;
		} else {
			String strVal = value.toString();
			return TextWrapper.unHtml(strVal);
		}
		return "";
	}

	public void configureCellTitle(PdfPCell cell) {
		cell.setPaddingBottom(4);
		cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
		cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
	}

	public void configureCell(PdfPCell cell) {
		cell.setPaddingTop(2);
		cell.setPaddingBottom(2);
		cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
		cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
	}
}
