package Util.Export.Pdf;

import Util.Swing.Table.TableModelWithColumnDefines;

import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Utilise les capacitees de PdfTableWriter mais permet en plus de configurer interactivement l'export.<BR>
 *        - la table elle-meme : bordures, etc. (dans le constructeur ou par le biais de la fonction configureTable<BR>
 *        - une cellule : histogrammes, images, etc. (par le biais de la methode PdfTableWriter.formatCell.
 */

public abstract class JTablePDFExport extends JTable {
  public abstract void configureTable(PdfPTable pdfPTable);

  public abstract void configureCell(PdfPCell cell, int tableRow, int tableCol);

  /**
   * Preferred widths come from the model's column definitions, looked up by model index so a
   * reordered view keeps each column's width.
   */
  public JTablePDFExport(TableModel tm) {
    super(tm);
    // Dimensions des colonnes
    if (tm instanceof TableModelWithColumnDefines) {
      TableModelWithColumnDefines modelDef = (TableModelWithColumnDefines) tm;
      for (int i = 0; i < getColumnCount(); i++) {
        TableColumn col = getColumnModel().getColumn(i);
        int modelColumn = col.getModelIndex();
        int colSize = modelDef.getColPreferedSize(modelColumn);
        col.setPreferredWidth(colSize);
      }
    }
  }
}
