/*
 * Builds the tooltip for the Z-value diagnostic row: an HTML table of Z scores with one row per
 * PROCEDURE_5 coverage and one column per diagnostic interval. An LS model and an SF model are
 * built once. The nature set through setNatureComponent picks between them, and any nature other
 * than LS uses SF. Before each render, TableModelD1 passes the translated coverage and interval
 * through setCoverageInterval. The cell whose column header equals that interval, in the row whose
 * first column equals that coverage, is shown in bold.
 */
package Plugins.Beta61508.Table;

import Plugins.Beta61508.Enum.NatureComponent;
import Plugins.Beta61508.Enum.TableD1Item;
import Plugins.Beta61508.Res.ResBetaPlugin;

import Util.Txt.TextWrapper;
import Util.Xml.HtmlTableUtilities;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class ZValueTableCellRenderer
       extends QuestionTableCellRenderer
{
  private final MyModelTooltip _modelLS;
  private final MyModelTooltip _modelSF;
  private String _coverage;
  private String _interval;
  
  public ZValueTableCellRenderer(){
    this._modelLS = new MyModelTooltip(NatureComponent.LS);
    this._modelSF = new MyModelTooltip(NatureComponent.SF);
  }
  
  public void setCoverageInterval(String coverage,
                                  String interval){
    this._coverage = coverage;
    this._interval = interval;
  }
  
  @Override
  protected String getToolTipText(JTable table,
                                  Object value,
                                  boolean isSelected,
                                  boolean hasFocus,
                                  int row,
                                  int col){
    // This renderer is only assigned to the Z-value row; any other value throws.
    if(value != TableD1Item.Z_VALUE_INTERVAL_DIAGNOSTIC)
      throw new IllegalAccessError(value + " != " + TableD1Item.Z_VALUE_INTERVAL_DIAGNOSTIC.toString());
    
    StringBuilder sb = new StringBuilder("<html>");
    // The title is D2 for LS and D3 for any other nature.
    sb.append("<center style='font-size: 12px;'><b>").append(ResBetaPlugin.getString((this._nature == NatureComponent.LS ? "D2_TITLE" : "D3_TITLE"))).append("</b></center>");
    sb.append("<br />");
    sb.append("<center>");
    final MyModelTooltip model = this._nature == NatureComponent.LS ? this._modelLS : this._modelSF;
    HtmlTableUtilities.ExportTableHTML export = new HtmlTableUtilities.ExportTableHTML(model, false, "ALIGN='CENTER' style='font-size: 12px;' ", " ALIGN='CENTER' ", false){
      @Override
      protected String getValueToWrite(int rowExport,
                                       int colExport){
        // Both sides of the comparison are translated text, so the bold cell is found only when
        // the stored coverage and interval were translated with the same resources.
        boolean bold = model.getColumnName(colExport).equals(_interval) && model.getValueAt(rowExport, 0).equals(_coverage);
        StringBuilder out = new StringBuilder();
        if(bold)
          out.append("<b>");
        // Each exported value passes through replaceToHtml before the optional bold tags are
        // added.
        String text = TextWrapper.replaceToHtml(super.getValueToWrite(rowExport, colExport));
        out.append(text);
        if(bold)
          out.append("</b>");
        return out.toString();
      }
    };
    sb.append(export.export());
    sb.append("</center>");
    sb.append("<br />");
    sb.append("</html>");
    return sb.toString();
  }
  
  private static final class MyModelTooltip
          extends DefaultTableModel
  {
    /**
     * Column 0 holds the coverage label; interval columns start at 1.
     */
    private static final int IDX_COVERAGEDIAGNOSTIC = 0;
    
    private final NatureComponent _nature;
    
    private MyModelTooltip(NatureComponent nature){
      super();
      this._nature = nature;
    }
    
    @Override
    public int getColumnCount(){
      if(this._nature == null)
        return 0;
      // One column per interval plus the label column. For example, three intervals give four
      // columns.
      return TableD1Item.Z_VALUE_INTERVAL_DIAGNOSTIC.getObjects(this._nature).length+1;
    }
    
    @Override
    public int getRowCount(){
      if(this._nature == null)
        return 0;
      // One row per PROCEDURE_5 coverage option for this nature.
      return TableD1Item.PROCEDURE_5.getObjects(this._nature).length;
    }
    
    @Override
    public boolean isCellEditable(int row,
                                  int column){
      return false;
    }
    
    @Override
    public Object getValueAt(int row,
                             int column){
      if(column == IDX_COVERAGEDIAGNOSTIC){
        Object[] objs = TableD1Item.PROCEDURE_5.getObjects(this._nature);
        // Coverages are listed in reverse. With three options, row 0 shows option 2 and row 2
        // shows option 0.
        return ResBetaPlugin.getString((String)objs[objs.length-1-row]);
      }
      // The score is looked up from the translated header and the translated coverage label of the
      // same row.
      String interval = getColumnName(column);
      String coverage = (String)this.getValueAt(row, IDX_COVERAGEDIAGNOSTIC);
      return TableD1Item.getScoreZValue(coverage, interval);
    }
    
    @Override
    public String getColumnName(int column){
      // Interval columns are offset by one, because column 0 is the coverage label.
      if(column == IDX_COVERAGEDIAGNOSTIC)
        return ResBetaPlugin.getString("D2_D3_COVERAGE_DIAGNOSTIC");
      else
        return ResBetaPlugin.getString((String)TableD1Item.Z_VALUE_INTERVAL_DIAGNOSTIC.getObject(this._nature, column-1));
    }
  }
}
