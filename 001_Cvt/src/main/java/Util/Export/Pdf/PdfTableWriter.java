/*
 * Turns a JTable or a TableModel into an iText PdfPTable and adds it to a PDF Document. The static
 * exportTable does the main work: it may add a row of group titles, then a row of column names,
 * then one cell per value, and a CellStyleProvider styles every cell. The instance writeTable
 * methods put that table in a paragraph under a title line, add the paragraph to the shared
 * Document and start a new page. Neither constructor opens the Document, so the caller must open
 * it before the writeTable calls and close it afterwards. The static writeTable(JTable, File)
 * opens and closes its own A4 document.
 */
package Util.Export.Pdf;

import Cvt.Appl;
import Cvt.Export.Pdf.CellStyleProvider;
import Cvt.Res.ResCvt;
import Cvt.TableLog.GroupableCol.CvtJXTableLogWithGroupedCol;
import Cvt.TableLog.GroupableCol.ModelTableLogWithDelegateWithGroupedCol;

import Util.Export.TableWriter;
import Util.Logging.Loggeur;
import Util.Swing.Table.TableModelWithColumnDefines;
import Util.Txt.TextWrapper;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.draw.LineSeparator;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Service d'export de tables vers une PDF.<br>
 *  Permet aussi de geler les dimensions des cellules.<br>
 */
public class PdfTableWriter implements TableWriter {

  /**
   * Writer PFD.
   */
  private PdfWriter _writer;
  /**
   * Doc PDF.
   */
  private Document _document;

  /**
   * True si tout le doc doit avoir les memes dimensions de colonne.
   */
  private boolean _sameColSize;

  /**
   * Construit un tableWritter pour exporter vers un doc PDFExistant.
   *
   * @param writer
   * @param doc
   */
  public PdfTableWriter(PdfWriter writer, Document doc) {
    // The caller still owns both objects and is in charge of opening and closing the document.
    _writer = writer;
    _document = doc;

  }

  /**
   * The new Document is bound to os but is not opened here, so call open() on getPdfDocument()
   * before any writeTable call.
   */
  public PdfTableWriter(OutputStream os) throws DocumentException {
    _document = new Document();
    _writer = PdfWriter.getInstance(_document, os);
  }

  /**
   * @param sameColSize The sameColSize to set.
   */
  public void setKeepColSize(boolean sameColSize) {
    // Only the instance writeTable methods read this flag; they pass it to exportTable as
    // withSameColSize.
    _sameColSize = sameColSize;
  }

  /**
   * A null title becomes an empty cell, so Phrase never gets null. Any other text goes through
   * TextWrapper.unHtml before the title font and configureCellTitle are applied.
   */
  public static PdfPCell formatCellTitle(PdfWriter writer, CellStyleProvider styleProvider, String value) {
    if (value == null) {
      value = "";
    } else {
      value = TextWrapper.unHtml(value);
    }
    PdfPCell cell = new PdfPCell(new Phrase(value, styleProvider.getFontCellTitle()));
    styleProvider.configureCellTitle(cell);
    return cell;
  }

  /**
   * Unlike formatCellTitle, this method does not check the value for null and does not pass it
   * through unHtml.
   */
  public static PdfPCell formatCell(PdfWriter writer, CellStyleProvider styleProvider, String value) {
    PdfPCell cell = new PdfPCell(new Phrase(value, styleProvider.getFontCell()));
    styleProvider.configureCell(cell);
    return cell;
  }


  /**
   * Formate une valeur en obejt PFD.
   *
   * @param writer         writer PDF
   * @param jTable         table source (utilisee par le  CellStyleProvider).
   * @param tableRow       position // de la table source (utilisee par le  CellStyleProvider if required)
   * @param tableCol
   * @param styleProvider  default formater
   * @param value          objet a exporter.
   * @return le PdfPCell correspondant.
   */
  private static PdfPCell formatCell(PdfWriter writer, PdfPTable table, CellStyleProvider styleProvider, JTable jTable, int tableRow, int tableCol, Object value) {
    // The provider first turns the raw value into an object the PDF can hold. The branches below
    // then wrap that object in a cell according to its type.
    Object o = styleProvider.formatValue(writer, jTable, tableRow, tableCol, value);
    PdfPCell cell = null;
    // For a JTablePDFExport the table builds the cell itself: the cell starts from the table's
    // default-cell settings and configureCell fills it. On this path the formatted value o is not
    // used.
    if (jTable instanceof JTablePDFExport) {
      cell = new PdfPCell();
      cell.cloneNonPositionParameters(table.getDefaultCell());
      ((JTablePDFExport) jTable).configureCell(cell, tableRow, tableCol);
    } else {
      if (o instanceof String) {
        cell = new PdfPCell(new Phrase((String) o, styleProvider.getFontCell()));
      } else if (o instanceof PdfPTable) {
        cell = new PdfPCell((PdfPTable) o);
      } else if (o instanceof Image) {
        cell = new PdfPCell((Image) o);
      } else if (o instanceof Chunk) {
        // The Chunk takes the provider's cell font before it is wrapped in a Phrase.
        Chunk ck = (Chunk) o;
        ck.setFont(styleProvider.getFontCell());
        cell = new PdfPCell(new Phrase(ck));
      } else if (o instanceof Color) {
        // A Color produces an empty cell with that background color.
        cell = new PdfPCell();
        cell.setBackgroundColor((Color) o);
      } else if (o instanceof Phrase) {
        cell = new PdfPCell((Phrase) o);
      } else {
        // Any other type fails the assertion when assertions are enabled; otherwise the result is
        // an empty cell.
        assert false;
        cell = new PdfPCell();
      }
    }
    // This runs last on every path, so the provider's settings are applied on top of whatever
    // configureCell set.
    styleProvider.configureCell(cell);

    return cell;
  }

  /**
   * jTable must not be null here, because no model is passed to take its place.
   */
  public static PdfPTable exportTable(PdfWriter writer, JTable jTable, CellStyleProvider styleProvider) {
    return exportTable(writer, jTable, null, styleProvider);
  }

  public static PdfPTable exportTable(PdfWriter writer, JTable jTable, TableModel model, CellStyleProvider styleProvider) {
    return exportTable(writer, jTable, model, styleProvider, false);
  }

  /**
   * Counts, names and values come from jTable whenever it is not null; model is read only when
   * jTable is null. The width step is the exception: it checks model first.
   */
  public static PdfPTable exportTable(PdfWriter writer, JTable jTable, TableModel model, CellStyleProvider styleProvider, boolean withSameColSize) {
    //Nombre Colonnes / lignes.
    int colCount = (jTable != null) ? jTable.getColumnCount() : model.getColumnCount();
    int rowCount = (jTable != null) ? jTable.getRowCount() : model.getRowCount();
    // A table with no columns gives a one-cell table holding the GLOBAL_ERROR resource text, since
    // a PdfPTable cannot have zero columns.
    if (colCount == 0) {
      PdfPTable table = new PdfPTable(1);
      table.addCell(new PdfPCell(new Phrase(ResCvt.getString("GLOBAL_ERROR"))));
      return table;
    }
    PdfPTable table = new PdfPTable(colCount);
    // This hook lets a JTablePDFExport set borders and other table options before any widths or
    // cells are added.
    if (jTable instanceof JTablePDFExport) {
      ((JTablePDFExport) jTable).configureTable(table);

    }


    // Widths are relative. They come from the model's preferred sizes if it defines them,
    // otherwise from the JTable's preferred column widths. For example, preferred widths 100, 50
    // and 50 give 50%, 25% and 25% of the table width.
    if (withSameColSize) {
      int[] sizeCol = null;
      if (model instanceof TableModelWithColumnDefines) {

        sizeCol = new int[model.getColumnCount()];
        for (int i = 0; i < model.getColumnCount(); i++) {
          sizeCol[i] = ((TableModelWithColumnDefines) model).getColPreferedSize(i);
        }
      } else if (jTable != null) {
        sizeCol = new int[jTable.getColumnCount()];
        for (int i = 0; i < jTable.getColumnCount(); i++) {
          sizeCol[i] = jTable.getColumnModel().getColumn(i).getPreferredWidth();
        }
      } else {
        sizeCol = new int[0];
      }
      // If the array length differs from the column count, as with the empty array, setWidths
      // throws. The exception is only logged, and the default equal widths remain.
      try {
        table.setWidths(sizeCol);
      } catch (DocumentException e) {
        Loggeur.log(e);
      }
    }
    // The table spans the whole width available on the page.
    table.setWidthPercentage(100f);

    //------------------------------------
    // Export des entetes de colonne
    //------------------------------------
    boolean withColNames = false;
    // The names are collected first. The header rows are emitted only if at least one name is
    // non-empty.
    List<String> colNames = new ArrayList<String>();

    for (int i = 0; i < colCount; i++) {
      String colName = (jTable != null) ? jTable.getColumnName(i) : model.getColumnName(i);
      if (colName != null && !colName.isEmpty()) {
        withColNames = true;
      }
      colNames.add(colName);
    }
    if (withColNames) {

      //------------------------------------
      // Afficher les groupes de cols?
      //------------------------------------
      ModelTableLogWithDelegateWithGroupedCol groupedModel = null;
      // Group titles come either from the grouped table type, whose model is cast, or from a
      // grouped model passed in directly.
      if (jTable != null && (jTable instanceof CvtJXTableLogWithGroupedCol)) {
        groupedModel = (ModelTableLogWithDelegateWithGroupedCol) jTable.getModel();
      } else if (model instanceof ModelTableLogWithDelegateWithGroupedCol) {
        groupedModel = (ModelTableLogWithDelegateWithGroupedCol) model;
      }
      //------------------------------------
      // Le nom des groupes
      //------------------------------------
      boolean withGroupedCols = false;
      List<String> colGroups = new ArrayList<String>();
      if (groupedModel != null) {

        for (int i = 0; i < colCount; i++) {
          String colName = colNames.get(i);
          if (groupedModel != null && colName != null && !colName.isEmpty()) {

            // The group lookup uses model indexes, so view column i is converted in case the
            // JTable's columns were moved. Without a JTable, i is already a model index.
            int modelCol = (jTable != null) ? jTable.convertColumnIndexToModel(i) : i;
            String groupName = "";
            if (groupedModel.isGrouped(modelCol)) {
              groupName = groupedModel.getGroupName(groupedModel.getGroupKey(modelCol));

              // A null or blank group name counts as no group.
              if (groupName != null && !groupName.isEmpty()) {
                withGroupedCols = true;
              } else {
                groupName = "";
              }
            }

            // colGroups holds exactly one entry per column, and the entry is empty for ungrouped
            // or unnamed columns. This lets equal neighbors be merged below.
            colGroups.add(groupName);
          } else {
            colGroups.add("");
          }
        }
      }
      //------------------------------------
      // Un groupe => presence de la ligne de titre
      //------------------------------------
      if (withGroupedCols) {
        // Each run of adjacent columns with the same group name, including runs of empty names,
        // becomes one title cell spanning the run. For example, groups A, A, "", B give spans of
        // 2, 1 and 1.
        int i=0;
        while (i < colCount) {
          String groupName = colGroups.get(i);
          int k = i + 1; // k : premiere colonne hors du groupe courant.
          while (k < colCount && colGroups.get(k).equals(groupName)) {
            k++;
          }
          PdfPCell cell = formatCellTitle(writer, styleProvider, groupName);
          cell.setColspan(k - i);
          table.addCell(cell);
          // Together with i++, this moves i to k, the first column of the next run.
          i = k - 1;
          i++;
        }


      }

      for (int i = 0; i < colCount; i++) {
        String colName = colNames.get(i);
        PdfPCell cell = formatCellTitle(writer, styleProvider, colName);
        table.addCell(cell);
      }

    }
    //------------------------------------
    // Contenu...
    //------------------------------------
    for (int i = 0; i < rowCount; i++) {
      for (int j = 0; j < colCount; j++) {
        // JTable values are read by view index, so its sort order and column order are what gets
        // exported.
        Object value = (jTable != null) ? jTable.getValueAt(i, j) : model.getValueAt(i, j);
        table.addCell(formatCell(writer, table, styleProvider, jTable, i, j, value));
      }
    }

    return table;
  }

  /**
   * Interface TableWritter
   */

  @Override
  public boolean writeTable(String title, TableModel model, boolean exportIfEmpty) throws Exception {
    // A null or empty model writes nothing and returns false; exportIfEmpty is not checked.
    if (model == null || model.getRowCount() == 0) {
      return false;
    }
    //------------------------------------
    // Construction...
    //------------------------------------
    Paragraph p1 = new Paragraph();
    // The title and separator line are added only when the title is non-empty.
    if (title != null && title.length() > 0) {
      Phrase f = new Phrase(title, new Font(CellStyleProvider.FONT_DEFAULT, 12, Font.NORMAL));
      LineSeparator sep = new LineSeparator();
      sep.setOffset(-5);
      p1.add(f);
      p1.add(sep);
      p1.add(Chunk.NEWLINE);
    }
    PdfPTable pdfTable = PdfTableWriter.exportTable(_writer, null, model, checkForProvider(), _sameColSize);
    p1.add(pdfTable);
    _document.add(p1);
    // Each table ends its page, so the next writeTable call starts on a fresh page.
    _document.newPage();
    return true;
  }

  @Override
  public boolean writeTable(String title, JTable table, boolean exportIfEmpty) throws Exception {
    if (table == null || table.getRowCount() == 0) {
      return false;
    }
    // Unlike the model version, this always adds the title phrase and separator, even when the
    // title is null or empty.
    Phrase f = new Phrase(title, new Font(CellStyleProvider.FONT_DEFAULT, 12, Font.NORMAL));
    LineSeparator sep = new LineSeparator();
    sep.setOffset(-5);

    Paragraph p1 = new Paragraph();
    p1.add(f);
    p1.add(sep);
    p1.add(Chunk.NEWLINE);

    PdfPTable pdfTable = PdfTableWriter.exportTable(_writer, table, null, checkForProvider(), _sameColSize);

    p1.add(pdfTable);
    _document.add(p1);
    _document.newPage();
    return true;
  }

  /**
   * The table goes into its own A4 file with no title, default equal column widths and the
   * provider from checkForProvider.
   */
  public static void writeTable(JTable table, File file) throws Exception {
    Document doc = new Document(PageSize.A4);
    PdfWriter writer = PdfWriter.getInstance(doc, new FileOutputStream(file));
    doc.open();

    PdfPTable pdfTable = PdfTableWriter.exportTable(writer, table, checkForProvider());
    Paragraph p1 = new Paragraph();
    p1.add(pdfTable);
    doc.add(p1);
    doc.close();
  }

  /**
   * Verifie si une application existe et renvoit si besoin le CellStyleProvider utilisant les preferences du document de l'application.
   * @return
   */
  public static CellStyleProvider checkForProvider() {
    // With no open application document, a default provider is used. Otherwise the provider is
    // built from that document's formatter.
    Cvt.Document doc = Appl.getAppl().getDocument();
    if (doc == null) {
      return new CellStyleProvider();
    }
    return new CellStyleProvider(doc.getDocOptions().getFormater());
  }

  /**
   * @return Returns the writer.
   */
  public PdfWriter getWriter() {
    return _writer;
  }

  /**
   * @return Returns the doc.
   */
  public Document getPdfDocument() {
    // This lets callers open and close the document created by the OutputStream constructor.
    return _document;
  }

}
