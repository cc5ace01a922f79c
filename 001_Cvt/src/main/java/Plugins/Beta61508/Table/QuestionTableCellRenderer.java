/*
 * Renders the question column of the D1 table and builds its tooltip. Category rows get a large
 * bold font and no right border, while item rows get a plain font and a one-pixel right grid line.
 * Text wider than the column is turned into wrapped HTML, breaking at the first character whose
 * running width passes the usable width. For item rows, the tooltip fills a private two-row model
 * with the item's X and Y scores for LS and SF and exports it as an HTML table. The columns of the
 * nature set through setNatureComponent are shown in bold, and two wrapped notes follow the table.
 */
package Plugins.Beta61508.Table;

import Plugins.Beta61508.Enum.NatureComponent;
import Plugins.Beta61508.Enum.TableD1Cat;
import Plugins.Beta61508.Enum.TableD1Item;
import Plugins.Beta61508.Res.ResBetaPlugin;

import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.Renderer.EnumTableCellRenderer;
import Util.Txt.TextWrapper;
import Util.Xml.HtmlTableUtilities;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.UIManager;

public class QuestionTableCellRenderer extends EnumTableCellRenderer
{
  /**
   * Both fonts are static and are derived once from the look-and-feel label font when the class
   * loads, so every renderer instance shares them.
   */
  private static Font __defaultfont = UIManager.getDefaults().getFont("Label.font").deriveFont(Font.PLAIN, 12f);
  private static Font __boldfont = UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD, 18f);
  private final String _note1 = ResBetaPlugin.getString("D1_NOTE_1");
  private final String _note2 = ResBetaPlugin.getString("D1_NOTE_2");
  /**
   * Tooltip model kept by this renderer: row 0 holds the X/Y labels and row 1 is overwritten with
   * scores on every tooltip request.
   */
  private final CvtDefaultTableModel _model = new CvtDefaultTableModel();
  protected NatureComponent _nature;
  
  public QuestionTableCellRenderer(){
    super();
    // Only two headers are set, but each row has four cells; the export gives headers colspan='2',
    // so each header sits above its X and Y pair.
    this._model.setColumn(0, ResBetaPlugin.getString("D1_LS"), null);
    this._model.setColumn(1, ResBetaPlugin.getString("D1_SF"), null);
    this._model.addRow("<b>X</b><sub>LS</sub>", "<b>Y</b><sub>LS</sub>" , "<b>X</b><sub>SF</sub>", "<b>Y</b><sub>SF</sub>");
    // Placeholder score row; getToolTipText replaces all four cells before each export.
    this._model.addRow("", "", "", "");
  }
  
  @Override
  protected void setPersonalisedComponent(JTable table,
                                          Component comp,
                                          Object value,
                                          boolean isSelected,
                                          boolean hasFocus,
                                          int tableRow,
                                          int tableColumn){
    // Tracks whether the cell keeps a right-hand grid line; category rows drop it.
    boolean right = true;
    if(value instanceof TableD1Cat){
      comp.setFont(__boldfont);
      right = false;
    }
    else{
      comp.setFont(__defaultfont);
    }
    super.setPersonalisedComponent(table, comp, value, isSelected, hasFocus, tableRow, tableColumn);
    // Border is a right matte edge in the grid colour, 1 px wide or 0 for categories, wrapped
    // around 2 px of padding on each side. getText subtracts these insets when it measures the
    // text.
    setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 0, (right ? 1 : 0), table.getGridColor()), BorderFactory.createEmptyBorder(0, 2, 0, 2)));
  }
  
  @Override
  protected String getText(JTable table,
                           Object value,
                           boolean isSelected,
                           boolean hasFocus,
                           int row,
                           int column){
    String txt = super.getText(table, value, isSelected, hasFocus, row, column);
    // Width is measured with the font currently set on this label, which setPersonalisedComponent
    // chooses per row.
    FontMetrics fontMetrics = this.getFontMetrics(this.getFont());
    // Usable width is the column width minus intercell spacing minus the left and right border
    // insets. For example, 700 - 1 - (2 + 3) = 694 for an item row with a 1 px right line.
    int availableWidth = table.getColumnModel().getColumn(column).getWidth();
    availableWidth -= table.getIntercellSpacing().getWidth();
    Insets borderInsets = this.getBorder().getBorderInsets(this);
    availableWidth -= (borderInsets.left + borderInsets.right);
    // Character widths are summed until they pass the usable width, and that index becomes the
    // wrap length. For example, with 7 px characters and 694 px, the sum reaches 700 at index 99,
    // so the text wraps at 99 characters.
    if(fontMetrics.stringWidth(txt) > availableWidth){
      int textWidth = 0;
      int i;
      for(i = 0; i < txt.length(); i++){
        textWidth += fontMetrics.charWidth(txt.charAt(i));
        if(textWidth > availableWidth)
          break;
      }
      
      return TextWrapper.wrapToHtml(txt, i);
    }
    return txt;
  }
  
  @Override
  protected String getToolTipText(JTable table,
                                  Object value,
                                  boolean isSelected,
                                  boolean hasFocus,
                                  int row,
                                  int col){
    // Only items get the score table; categories and other values use the superclass tooltip.
    if(value instanceof TableD1Item){
      TableD1Item item = (TableD1Item)value;
      String val1 = null, val2 = null, val3 = null, val4 = null;
      // PROCEDURE_5 scores depend on the coverage chosen in column 1 of the same row, which is
      // read as a String key.
      if(item == TableD1Item.PROCEDURE_5){
        String interval = (String)table.getValueAt(row, 1);
        val1 = TableD1Item.getScoreProcedure5(interval, NatureComponent.LS, TableD1Item.IDX_X);
        val2 = TableD1Item.getScoreProcedure5(interval, NatureComponent.LS, TableD1Item.IDX_Y);
        val3 = TableD1Item.getScoreProcedure5(interval, NatureComponent.SF, TableD1Item.IDX_X);
        val4 = TableD1Item.getScoreProcedure5(interval, NatureComponent.SF, TableD1Item.IDX_Y);
      }
      else{
        // A score of zero is shown as an empty cell rather than "0.0".
        val1 = item.getXls() == 0d ? "" : String.valueOf(item.getXls());
        val2 = item.getYls() == 0d ? "" : String.valueOf(item.getYls());
        val3 = item.getXsf() == 0d ? "" : String.valueOf(item.getXsf());
        val4 = item.getYsf() == 0d ? "" : String.valueOf(item.getYsf());
      }
      // Row 1 gets the scores, so row 0 keeps its X/Y labels.
      this._model.setValueAt(val1, 1, 0);
      this._model.setValueAt(val2, 1, 1);
      this._model.setValueAt(val3, 1, 2);
      this._model.setValueAt(val4, 1, 3);
      StringBuilder sb = new StringBuilder("<html>");
      sb.append("<center style='font-size: 12px;'><b>").append(ResBetaPlugin.getString("D1_TITLE")).append("</b></center>");
      sb.append("<br />");
      sb.append("<center>");
      HtmlTableUtilities.ExportTableHTML export = new HtmlTableUtilities.ExportTableHTML(this._model, false, " colspan='2' ALIGN='CENTER' style='font-size: 12px;' ", " ALIGN='CENTER' ", false){
        @Override
        protected String getValueToWrite(int rowExport,
                                         int colExport){
          // LS bolds columns 0 and 1, and any other nature, including null, bolds columns 2 and 3.
          // This applies to both exported rows.
          int colToBeBold = QuestionTableCellRenderer.this._nature == NatureComponent.LS ? 0 : 2;
          boolean bold = colToBeBold == colExport || colToBeBold+1 == colExport;
          StringBuilder out = new StringBuilder();
          if(bold)
            out.append("<b>");
          out.append(super.getValueToWrite(rowExport, colExport));
          if(bold)
            out.append("</b>");
          return out.toString();
        }
      };
      sb.append(export.export());
      sb.append("</center>");
      sb.append("<br />");
      // Each note has its HTML header and footer removed, then is wrapped at 120 characters with
      // <br /> so it fits inside this single HTML tooltip.
      sb.append(TextWrapper.wrap(TextWrapper.removeHtmlHeaderFooter(this._note1), 120, "<br />"));
      sb.append("<br />");
      sb.append("<br />");
      sb.append(TextWrapper.wrap(TextWrapper.removeHtmlHeaderFooter(this._note2), 120, "<br />"));
      sb.append("</html>");
      return sb.toString();
    }
    return super.getToolTipText(table, value, isSelected, hasFocus, row, col);
  } 
  
  /**
   * Sets which nature's columns are bolded in the tooltip; ZValueTableCellRenderer also reads this
   * field to pick its table and title.
   */
  public void setNatureComponent(NatureComponent nature){
    this._nature = nature;
  }
}
