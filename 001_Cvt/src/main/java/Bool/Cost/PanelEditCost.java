/*
 * Panel showing the cost table for the data types it is given, built on the generic
 * logical-element edit panel. It supplies BoolModelTableCost as the model. Its table renders name
 * and type cells plainly, greys the test-cost cell of gates, and shows costs as currency, with "-"
 * when a cost is null. It asks for no delete action and gives no edit or find-replace action.
 */
package Bool.Cost;

import Bool.Doc.IGate;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Logical.Logical;
import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.PanelEditLog;

import Util.Swing.Table.Renderer.CurrencyTableCellRenderer;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class PanelEditCost
 extends PanelEditLog
{
  /**
   * Data types forwarded to the cost model when createModelLog builds it.
   */
  private final int[] _dataTypes;

  public PanelEditCost(Appl appl, int... dataTypes)
  {
    super(appl);
    _dataTypes = dataTypes;
  }


  @Override
  protected void createModelLog()
  {
    m_modelLog = new BoolModelTableCost(m_appl, _dataTypes);
  }

  @Override
  protected CvtJXTableLog createTable(ModelTableLogDocListener model)
  {

    return new CvtJXTableLog( model)
    {
      @Override
      public TableCellRenderer getCellRenderer(int row, int col) {
        Logical log=model.getLogical(row);
        // Literals 4, 0 and 1 are COL_COST_TEST, COL_NAME and COL_TYPE of BoolModelTableCost and
        // must change with them.
        boolean isGateOnColRep = (log instanceof IGate && col==4);
        if(isGateOnColRep||col==0||col==1)
          return new DefaultTableCellRenderer()
            {
              @Override
              public Color getBackground() {
                // The gate test is repeated so that only a gate's locked test-cost cell turns
                // light grey, while name and type cells keep the default background.
                if(log instanceof IGate && col==4)
                  return Color.LIGHT_GRAY;
                else
                  return super.getBackground();
              }
            };
        else
          return new CurrencyTableCellRenderer("") {
            @Override
            protected String getText(JTable table, Object value, boolean isSelected,
                                           boolean hasFocus, int row, int column)
            {
              // Null cost values show as "-" instead of going through currency formatting.
              if(value==null)
                return "-";
              else
                return super.getText(table, value, isSelected, hasFocus, row, column);
            }
          };
        }};
  }


  protected boolean withDelAction()
  {
    return false;
  }

  @Override
  protected GrifAbstractAction createEditAction()
  {
    return null;
  }
  @Override
  protected GrifAbstractAction createFindReplaceAction()
  {
    return null;
  }

}
