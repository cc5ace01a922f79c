package Util.Xml;

import Cvt.Util.Swing.table.CvtJXTableTransferable;

import Util.Graphics.ColorConvert;
import Util.IO.CvtReader;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.Table.TableModelWithColumnDefines;
import Util.Txt.TextWrapper;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Utilitaires de gestion des tableaux HTML.
 *
 */
public abstract class HtmlTableUtilities {
	/** Constructeur prive */
	private HtmlTableUtilities() {
		// Code vide
	}

	/**
	 * Nettoyage d'un table HTML genere par libreOffice
	 * @param reader reader contenant le code HTML
	 * @return code HTML clean
	 */
	public static String cleanHtml(Reader reader) {
		// The reader is drained fully into memory before parsing; an IOException is swallowed, so
		// a failed read yields whatever was copied so far.
		Writer writer = new StringWriter();
		try {
			CvtReader.transferTo(reader, writer);
			writer.flush();
		} catch (IOException e) {
			// ne doit jamais arriver
		}
		String input = writer.toString();
		return cleanHtml(input);
	}
	
	/**
	 * Nettoyage d'un table HTML genere par libreOffice
	 * @param html code HTML d'origine
	 * @return code HTML cleané
	 */
	public static String cleanHtml(String html) {
		//Recherche du corps de la table
		Pattern pattern = Pattern.compile("<table[^>]*>(.*?)</table>", Pattern.DOTALL);
		Matcher matcher = pattern.matcher(html);
		// Only the first table is kept; input with no table returns an empty string rather than
		// null.
		if (matcher.find()) {
			String tableContent = matcher.group(1);
			// Paired col elements with content go first, so the self-closing pass below does not
			// leave their closing tags behind.
			Pattern patternCol = Pattern.compile("<col[^>]*>(.*?)</col>", Pattern.DOTALL);
			Matcher matcherCol = patternCol.matcher(tableContent);
			tableContent = matcherCol.replaceAll("");
			// Also matches colgroup openings, since the pattern only needs the prefix; the
			// closing colgroup tags are removed just after.
			Pattern patternCol2 = Pattern.compile("<col[^>]*\\s?/?>", Pattern.DOTALL);
			Matcher matcherCol2 = patternCol2.matcher(tableContent);
			tableContent = matcherCol2.replaceAll("");
			tableContent = tableContent.replace("</colgroup>", "");
			// The table tag is rebuilt without attributes, and cleanLine then strips attributes
			// from every inner tag.
			return cleanLine("<table>" + tableContent + "</table>");
		}
		return "";
	}

	/**
	 * Fonction permettant de modifier une chaine, pour que le tableau HTML
	 * contenu soit valide d'un point de vue DTD
	 * @param cleanedHtml code HTML du tableau initial
	 * @return code HTML valide
	 */
	public static String createXMLValideTable(String cleanedHtml) {

		// Output is expected to be parsed as XML, so the inline DTD declares nbsp, which XML does
		// not predefine; without it any &nbsp; from the HTML would make parsing fail.
		StringBuffer xml = new StringBuffer(cleanedHtml.length());
		xml.append("<?xml version='1.0' ?>\n");
		xml.append("<!DOCTYPE table [\n");
		xml.append("<!ELEMENT  table  (thead*, tr*)>\n");
		xml.append("<!ELEMENT  thead  (tr*)>\n");
		xml.append("<!ELEMENT  tr  (td*)>\n");
		xml.append("<!ELEMENT  td  (#PCDATA)>\n");
		xml.append("<!ENTITY nbsp \"&#160;\">");
		xml.append("]>\n");
		xml.append(cleanedHtml);
		return xml.toString();
	}

	/** pattern utilisé par cleanLine */
	private static final Pattern CLEAN_XLS_TABLE_PATTERN = Pattern.compile("(<[^>]+?)\\s+?[^>]+?(>)");
	/** pattern utilisé par cleanLine */
	private static final Pattern CLEAN_LIBREOFFICE_PATTERN = Pattern.compile("</?(font|u|b)(?![\\w])[^>]*>");

	/** retire de la chaine passé en paramètre les attributs et balises inutiles
	 * @param txt  code HTML d'origine
	 * @return code HTML nettoye
	 */
	public static String cleanLine(String txt) {
		// Keeps only the tag name and the closing bracket, so <td class="x"> becomes <td>; this
		// also turns <br/> into <br>, which the later replace restores.
		String result = CLEAN_XLS_TABLE_PATTERN.matcher(txt).replaceAll("$1$2");
		// The negative lookahead stops body or br from matching the b alternative.
		result = CLEAN_LIBREOFFICE_PATTERN.matcher(result).replaceAll("");
		// Must run after attribute stripping so every break ends as the XML-valid <br/>.
		result = result.replace("<br>", "<br/>");
		return result;
	}

	/**
	 * Conversion d'une table en code HTML
	 * @param model Le modèle à parser
	 * @param withHtmlHeader Ajout d'une entete <html></html>
	 * @return Une String contenant le code HTML
	 */
	public static String toHtmlTable(TableModel model, boolean withHtmlHeader) {
		return toHtmlTable(model, withHtmlHeader, null, null);
	}

	/**
	 * Conversion d'une table en code HTML
	 * @param model Le modèle à parser
	 * @param withHtmlHeader Ajout d'une entete HTML.
	 * @param headAttributs Pour ajouter un attribut spécifique aux en-têtes.
	 * @param cellAttributs Pour ajouter un attribut spécifique aux cellules.
	 * @return Une String contenant le code HTML
	 */
	public static String toHtmlTable(TableModel model, boolean withHtmlHeader, String headAttributs,
			String cellAttributs) {
		// Renderer values are not used on this path; only raw model values are written.
		ExportTableHTML tableExport = new ExportTableHTML(model, withHtmlHeader, headAttributs, cellAttributs, false);
		return tableExport.export();
	}

	/** Container de la logique de conversion du model de Table en table html */
	public static class ExportTableHTML {
		/** model de table */
		private TableModel _model;
		/** ajout detag html */
		private boolean _withHtmlHeader;
		/** utilisation du renderer */
		private boolean _withRdrValues;
		/** attribut pour les head */
		private String _headAttributs;
		/** atrribut pour les cells */
		private String _cellAttributs;

		/**
		 * Constructeur
		 * @param model Le modèle à parser
		 * @param withHtmlHeader Ajout d'une entete HTML.
		 * @param headAttributs Pour ajouter un attribut spécifique aux en-têtes.
		 * @param cellAttributs Pour ajouter un attribut spécifique aux cellules.
		 * @param withRdrValues true pour exporter les valeurs affichees par le renderer
		 */
		public ExportTableHTML(TableModel model, boolean withHtmlHeader, String headAttributs,
				String cellAttributs, boolean withRdrValues) {
			super();
			_model = model;
			_withHtmlHeader = withHtmlHeader;
			_headAttributs = headAttributs;
			_cellAttributs = cellAttributs;
			_withRdrValues = withRdrValues;
		}

		/**
		 * Exporte le model dans le formatage demandé
		 * @return model formatté
		 */
		public String export() {
			StringBuilder htmlCode = new StringBuilder(128);
			if (_withHtmlHeader) {
				htmlCode.append("<html>");
			}
			htmlCode.append("<table BORDER='0' CELLSPACING='1' CELLPADDING='1' BGCOLOR='GRAY'>");
			// Construction  du tableau contenant la liste des en-tetes
			StringBuilder htmlCodeTH = new StringBuilder(128);
			boolean hasTh = false;
			// Null column names are skipped, so the header row can have fewer cells than data
			// rows; the thead is emitted only if at least one name exists.
			for (int col = 0; col < _model.getColumnCount(); col++) {
				String th = _model.getColumnName(col);
				if (th != null) {
					htmlCodeTH.append("<td BGCOLOR='WHITE' ");
					if (_headAttributs != null) {
						htmlCodeTH.append(_headAttributs);
					}
					htmlCodeTH.append(">");
					htmlCodeTH.append(TextWrapper.removeHtmlHeaderFooter(th));
					htmlCodeTH.append("</td>");
					hasTh = true;
				}
			}
			if (hasTh) {
				htmlCode.append("<thead>");
				htmlCode.append("<tr>");
				htmlCode.append(htmlCodeTH.toString());
				htmlCode.append("</tr>");
				htmlCode.append("</thead>");
			}
			//construction des donnees du tableaux
			for (int row = 0; row < _model.getRowCount(); row++) {
				htmlCode.append("<tr>");
				for (int col = 0; col < _model.getColumnCount(); col++) {
					// Rows alternate colours: even indexes (0, 2, ...) get the renderer's gray
					// line colour, odd ones white.
					if (row % 2 == 1) {
						htmlCode.append("<td BGCOLOR='WHITE' ");
						if (_cellAttributs != null) {
							htmlCode.append(_cellAttributs);
						}
						htmlCode.append(">");
					} else {
						htmlCode.append("<td  BGCOLOR='");
						htmlCode.append(ColorConvert.toHTML(CvtTableCellRenderer.GRAYLINE));
						htmlCode.append("' ");
						if (_cellAttributs != null) {
							htmlCode.append(_cellAttributs);
						}
						htmlCode.append(">");
					}
					// Cell text is appended unescaped, so markup in values passes through into the
					// table.
					htmlCode.append(getValueToWrite(row, col));
					htmlCode.append("</td>");
				}
				htmlCode.append("</tr>");
			}
			htmlCode.append("</table>");
			if (_withHtmlHeader) {
				htmlCode.append("</html>");
			}
			return htmlCode.toString();
		}

		/**
		 * recupere la valeur de la case i,j
		 * @param row ligne
		 * @param col colonne
		 * @return Val de la case
		 */
		protected String getValueToWrite(int row, int col) {
			Object value = _model.getValueAt(row, col);
			// Renderer output is used only when enabled and the model supplies renderers; a cell
			// renderer takes precedence over the column renderer.
			if (_withRdrValues && _model instanceof TableModelWithColumnDefines) {
				TableCellRenderer rdr = ((TableModelWithColumnDefines) _model).getCellRenderer(row, col);
				if (rdr == null) {
					rdr = ((TableModelWithColumnDefines) _model).getColumnCellRenderer(col);
				}
				if (rdr != null) {
					// Called with a null table, so the renderer must tolerate that; only JLabel
					// components yield text, others fall back to the raw value.
					Component comp = rdr.getTableCellRendererComponent(null, value, false, false, row, col);
					if (comp instanceof JLabel) {
						return ((JLabel) comp).getText();
					}
				}
			}
			// Null values become empty cells rather than the text "null".
			if (value == null) {
				return "";
			}
			return TextWrapper.removeHtmlHeaderFooter(value.toString());
		}
	}

	/**
	 * Regarde dans le presse papier système si il n'y aurait pas du contenu html
	 * et le place si oui dans le writer
	 * @param writer sera modifié contiendra la valeur html écrite dans le presse papier sinon la valeur text de la sélection.
	 * @return true ssi le presse papier contient du texte au format HTML contenant une table
	 */
	public static boolean getSystemClipboardHTMLTable(StringBuilder writer) {
		Object clipboard = null;

		// Flavors classiques
		try {
			// Each flavor is tried in order; a flavor without a table throws, which moves on to
			// the next one, while an empty or null result returns false immediately without trying
			// the rest.
			return HtmlTableUtilities.getSystemClipbordHtmlTable(CvtJXTableTransferable.grifFlavor, writer);
		} catch (Exception e2) {
			// On a rien
		}

		try {
			return HtmlTableUtilities.getSystemClipbordHtmlTable(CvtJXTableTransferable.htmlFlavor, writer);
		} catch (Exception e2) {
			// On a rien
		}
		// On est à la recherche d'un presse papier simple
		try {
			clipboard = Toolkit.getDefaultToolkit().getSystemClipboard().getData(CvtJXTableTransferable.txtFlavor);
			if (clipboard == null) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		String strValue = clipboard.toString();
		// Text with tabs or line breaks is treated as a tabular selection and converted to a
		// table; otherwise the plain text is still written but false is returned.
		if (strValue.contains("\t") || strValue.contains("\n") || strValue.contains("\r")) {
			writer.append(TextWrapper.toHtmlTable(strValue));
			return true;
		}
		writer.append(strValue);
		return false;
	}

	/**
	 * Le code html d'une table.
	 * @param text code
	 * @return true ssi text contient du code HTML d'une table
	 */
	public static boolean containsHTMLTable(String text) {
		// Only all-lowercase or all-uppercase tags are detected; mixed case is not.
		return text.contains("<TABLE") || text.contains("<table");
	}

	/**
	 * Lit le presse papier système dans le format donné et y cherche une table HTML.
	 * @param flavor               format de données recherché
	 * @param writer               le stream où il faudra écrire
	 * @return true si une table HTML a été écrite dans le writer
	 * @throws HeadlessException
	 * @throws UnsupportedFlavorException si le contenu ne contient pas de table HTML
	 * @throws IOException
	 */
	private static boolean getSystemClipbordHtmlTable(DataFlavor flavor, StringBuilder writer) throws HeadlessException,
			UnsupportedFlavorException, IOException {
		Object clipboard;
		clipboard = Toolkit.getDefaultToolkit().getSystemClipboard().getData(flavor);
		if (clipboard == null) {
			return false;
		}
		String dataString = clipboard.toString();
		if (dataString.isEmpty()) {
			return false;
		}
		if (HtmlTableUtilities.containsHTMLTable(dataString)) {
			// on copie sans transformer
			writer.append(dataString);
			return true;
		}
		// Thrown rather than returning false so the caller falls through to the next flavor.
		throw new UnsupportedFlavorException(flavor);
	}
}
