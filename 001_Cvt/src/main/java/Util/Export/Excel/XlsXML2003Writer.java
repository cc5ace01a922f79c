package Util.Export.Excel;

import Util.Action.ProgressDisplayer;
import Util.Bean.CvtNumber;
import Util.Export.TableWriter;
import Util.Graphics.TextPaintConfiguration;
import Util.Txt.TextWrapper;
import Util.Xml.XMLEscape;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Writes an XML Spreadsheet 2003 workbook as text; calls must nest as startWorkbook, then per
 * sheet startWorkSheet, startRow, addCell..., endRow, endWorkSheet, and finally endWorkbook, since
 * nothing checks the order.
 */
public class XlsXML2003Writer implements TableWriter {
	public static final String STYLE_DEFAULT = "Default";
	public static final String STYLE_BOLD = "BoldColumn";

	private Appendable _wr;
	private SimpleDateFormat _format;
	private Map<String, TextPaintConfiguration> _styles;
	private ProgressDisplayer _progressDisplayer;

	/**
	 * Objet permettant de d'exporter dans un fichier XLS2003 de type xml spreadsheed.
	 * 
	 * @param wr Fichier de sortie.
	 */
	public XlsXML2003Writer(Appendable wr) {
		_wr = wr;
		// The pattern uses HH, a 24-hour field, so 15:30 is written as 15:30; the milliseconds are
		// always the literal '.000'. SimpleDateFormat is not thread-safe, so one writer must not
		// be shared between threads.
		_format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.000'");
		_styles = new HashMap<String, TextPaintConfiguration>();
		// Styles must be registered before startWorkbook, because getWorkbookHeaders emits them
		// only once; a style added afterwards is referenced by ss:StyleID but never defined.
		_styles.put(STYLE_DEFAULT, new TextPaintConfiguration());

		TextPaintConfiguration bold = new TextPaintConfiguration();
		bold.setFont("Arial", 12, true, false);
		_styles.put(STYLE_BOLD, bold);
	}

	public void setProgressDisplayer(ProgressDisplayer progressDisplayer) {
		_progressDisplayer = progressDisplayer;
	}

	@Override
	public ProgressDisplayer getProgressDisplayer() {
		// Falls back to a do-nothing displayer so callers never need a null check.
		if (_progressDisplayer == null) {
			return ProgressDisplayer.NULLDISPLAYER;
		}
		return _progressDisplayer;
	}

	/**
	 * Cette méthode doit être appellée au tout début de l'exportation du classeur XMLSpreadSheet 2003.
	 * 
	 * @throws IOException
	 */
	public void startWorkbook() throws IOException {
		_wr.append(getWorkbookHeaders());
	}

	/**
	 * Cette méthode doit être appellée au tout début de l'écriture d'une page du classeur XMLSpreadSheet 2003.
	 * 
	 * @param name Nom de la feuille.
	 * @throws IOException
	 */
	public void startWorkSheet(String name) throws IOException {
		// The sheet name is escaped for XML, but its length and characters are not checked against
		// any spreadsheet limits.
		getProgressDisplayer().setDisplayString(name);
		// Workbook
		_wr.append("\n<");
		_wr.append(__worksheetEntityName);
		_wr.append(" ss:Name=\"");
		_wr.append(XMLEscape.toXML(name));
		_wr.append("\">");
		// Table
		_wr.append("<Table>\n");
	}

	/**
	 * Cette méthode doit être appellée au tout début de l'écriture d'une ligne du classeur XMLSpreadSheet 2003.
	 * 
	 * @throws IOException
	 */
	public void startRow() throws IOException {
		_wr.append("<Row>\n");
	}

	/**
	 * Permet d'ajouter une donnée de type chaine de textes.
	 * 
	 * @param contents
	 * @throws IOException
	 */
	public void addData(String contents) throws IOException {
		_wr.append("<Data ss:Type=\"String\">");
		_wr.append(XMLEscape.toXML(contents));
		_wr.append("</Data>");
	}

	/**
	 * Permet d'ajouter une donnée de type "Number".
	 * 
	 * @param number
	 * @throws IOException
	 */
	public void addData(Number number) throws IOException {
		// Infinite values are written as text holding the infinity sign, since the Number type
		// cannot hold them; NaN likewise goes out as the text of toString().
		if (Double.isInfinite(number.doubleValue())) {
			_wr.append("<Data ss:Type=\"String\">");
			_wr.append("&#x221E;"); // inifinity.
			_wr.append("</Data>");
		} else if (Double.isNaN(number.doubleValue())) {
			_wr.append("<Data ss:Type=\"String\">");
			_wr.append(XMLEscape.toXML(number.toString()));
			_wr.append("</Data>");
		} else {
			_wr.append("<Data ss:Type=\"Number\">");
			_wr.append(XMLEscape.toXML(number.toString()));
			_wr.append("</Data>");
		}
	}

	/**
	 * Permet d'ajouter une donnée de type Date.
	 * 
	 * @param date
	 * @throws IOException
	 */
	public void addData(Date date) throws IOException {
		_wr.append("<Data ss:Type=\"DateTime\">");
		_wr.append(_format.format(date));
		_wr.append("</Data>");
	}

	/**
	 * Same as addCell with no merge.
	 */
	public void addCell(Object o, String style) throws IOException {
		addCell(o, style, 0);
	}

	/**
	 * Permet d'écrire une cellule en fixant son éventuel style et ses propriétés de merge dans la XMLSpreadSheet.
	 * 
	 * @param o Objet à écrire dans la cellule.
	 * @param style Style à appliquer.
	 * @param mergeAcross Si positif, le nombre de cellule à merge sur la droite.
	 * @throws IOException
	 */
	public void addCell(Object o, String style, int mergeAcross) throws IOException {
		_wr.append("\t<Cell");
		if (style != null) {
			_wr.append(" ss:StyleID=\"");
			// The style id is written unescaped, so it must be a registered id with no XML special
			// characters; a null style omits the attribute.
			_wr.append(style);
			_wr.append("\"");
		}
		// Zero or a negative value means no merge; 2 makes the cell span itself plus the next two
		// columns.
		if (mergeAcross > 0) {
			_wr.append(" ss:MergeAcross=\"");
			_wr.append(String.valueOf(mergeAcross));
			_wr.append("\"");
		}
		_wr.append(">");
		if (o instanceof Date) {
			addData((Date) o);
		} else if (o instanceof Number) {
			addData((Number) o);
		} else if (o instanceof CvtNumber) {
			addData(Double.valueOf(((CvtNumber) o).Float()));
		} else {
			// Fixer tout à String.
			String str = String.valueOf(o);
			// String.valueOf never returns null (a null object becomes "null"), so this branch is
			// never taken.
			if (str == null) {
				str = "";
			}
			// HTML markup is stripped so that labels rendered as HTML in Swing export as plain
			// text.
			str = TextWrapper.unHtml(str);
			addData(str);
		}
		_wr.append("</Cell>\n");
	}

	/**
	 * Doit être appellée à la fin de l'écriture dans une ligne.
	 * 
	 * @throws IOException
	 */
	public void endRow() throws IOException {
		_wr.append("</Row>\n");
	}

	/**
	 * Doit être appellée à la fin de l'écriture d'une page.
	 * 
	 * @throws IOException
	 */
	public void endWorkSheet() throws IOException {
		_wr.append("\n</Table>");
		_wr.append("</");
		_wr.append(__worksheetEntityName);
		_wr.append(">\n");
	}

	/**
	 * Doit être appellée à la fin de l'écriture du classeur.
	 * 
	 * @throws IOException
	 */
	public void endWorkbook() throws IOException {
		_wr.append(__xlsFooter);
	}

	/**
	 * Permet de définir un style particulier non ordinaire.
	 * 
	 * @param id nom donné au style.
	 * @param style définition du style.
	 */
	public void addStyle(String id, TextPaintConfiguration style) {
		_styles.put(id, style);
	}

	/*
	 * variables locales
	 */
	private String __worksheetEntityName = "Worksheet";
	private String __xlsFooter = "</Workbook>";

	/**
	 * Renvoit l'entête d'un fichier XMSpreadSheet 2003.
	 * 
	 * @return
	 */
	public String getWorkbookHeaders() {
		// Common headers.
		StringBuffer sb = new StringBuffer();
		// The declared encoding must match the charset of the underlying Appendable, or characters
		// outside ISO-8859-1 will be corrupted.
		sb.append("<?xml version='1.0' encoding='ISO-8859-1'?>\n");
		sb.append("<?mso-application progid='Excel.Sheet'?>\n");
		sb.append("<Workbook xmlns='urn:schemas-microsoft-com:office:spreadsheet'\n");
		sb.append("\t xmlns:o='urn:schemas-microsoft-com:office:office'\n");
		sb.append("\t xmlns:x='urn:schemas-microsoft-com:office:excel'\n");
		sb.append("\t xmlns:ss='urn:schemas-microsoft-com:office:spreadsheet'\n");
		sb.append("\t xmlns:html='http://www.w3.org/TR/REC-html40'>\n");
		sb.append("<Styles>\n");

		// HashMap order, so the styles appear in no fixed order; each entry's key becomes its
		// style id.
		for (Map.Entry<String, TextPaintConfiguration> entry : _styles.entrySet()) {
			sb.append(entry.getValue().toXLS2003SpreedSheetStyle(entry.getKey()));
			sb.append("\n");
		}

		sb.append("</Styles>\n");
		return sb.toString();
	}

	/**
	 * TableWriter
	 */

	@Override
	public boolean writeTable(String title, TableModel model, boolean exportIfEmpty) throws Exception {
		// Table non vide?
		if (model == null || model.getRowCount() == 0) {
			// An empty table writes no sheet at all and returns false; exportIfEmpty is not
			// consulted.
			return false;
		}
		// Export de la table...
		startWorkSheet(title);
		addTable(null, model);
		endWorkSheet();
		return true;
	}

	@Override
	public boolean writeTable(String title, JTable table, boolean exportIfEmpty) throws Exception {
		if (table == null || table.getRowCount() == 0) {
			return false;
		}
		// Export de la table...
		startWorkSheet(title);
		addTable(table, null);
		endWorkSheet();

		return true;
	}

	/**
	 * Exactly one of table and model is used: a null table selects the model. Going through the
	 * JTable gives view order and visible columns.
	 */
	private void addTable(JTable table, TableModel model) throws IOException {
		// On factorise la version JTable et la version TableModel.
		int rowCount = (table == null) ? model.getRowCount() : table.getRowCount();
		int colCount = (table == null) ? model.getColumnCount() : table.getColumnCount();
		// A job already stopped writes nothing, not even the header row, but the caller still
		// closes the sheet.
		if (getProgressDisplayer().isStopped()) {
			return;
		}

		getProgressDisplayer().setMaximumProgress(rowCount);
		getProgressDisplayer().setCurrentProgress(0.0);
		// Titre de table.
		startRow();
		for (int col = 0; col < colCount; col++) {
			String colName = (table == null) ? model.getColumnName(col) : table.getColumnName(col);
			if (colName == null) {
				colName = "";
			}
			colName = TextWrapper.unHtml(colName);
			// The header row always uses the bold style, which the constructor registers.
			addCell(colName, STYLE_BOLD);
		}
		endRow();
		// Contenu...
		for (int row = 0; row < rowCount; row++) {
			startRow();
			for (int col = 0; col < colCount; col++) {
				Object value = (table == null) ? model.getValueAt(row, col) : table.getValueAt(row, col);
				addCell(value, STYLE_DEFAULT);
			}
			endRow();
			getProgressDisplayer().incProgress();
			// Stopping leaves the rows written so far; the sheet is still closed by the caller, so
			// the XML stays well-formed.
			if (getProgressDisplayer().isStopped()) {
				return;
			}
		}
	}

}
