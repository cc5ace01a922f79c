package SIL.Computation;

import Bool.Computation.BDDDefaultCaseAnalysis;

import Cvt.Appl;
import Cvt.Document;
import Cvt.TableLog.Delegates.ModelTableLogPropName;
import Cvt.TableLog.ModelTableLogWithDelegates;

import SIL.Doc.WithReportProp;
import SIL.Res.ResSIL;

import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Result table of a SIL computation: one row per SIF or system, with the required and computed
 * values and the conclusion. The PFD and PFH tables differ by the format of the computed value.
 */
public abstract class SModelTableRes extends ModelTableLogWithDelegates
{
  /**
   * Gives the computed document whose options format the PFD and PFH values.
   */
  private final BDDDefaultCaseAnalysis _ca;

  protected SModelTableRes(Appl appl, BDDDefaultCaseAnalysis ca, int type)
  {
    super(appl, type);
    _ca = ca;
  }

  /** Whether the computed values of the table are PFD (else PFH). */
  public abstract boolean isPFD();

  @Override
  protected void addDelegates()
  {
    // The columns come in the order name, computed value, conclusion.
    addDelegate(new ModelTableLogPropName(this));
    addDelegate(new SModelTableLogDelegatePFD(this));
    addDelegate(new ConclusionDelegate(this));
  }

  /**
   * Formats the computed PFD or PFH with the digits options of the computed document; a PFH,
   * which is a rate, is followed by its unit.
   */
  public static TableCellRenderer createTableCellRendererPFDorPFH(final SModelTableRes model)
  {
    return new CvtTableCellRenderer()
    {
      @Override
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
          boolean hasFocus, int row, int column)
      {
        Object txt = value;
        // A value that is not a Double, or any value when nothing has been computed, is shown as
        // it is.
        Document doc = model._ca.getComputedDoc();
        if (value instanceof Double && doc != null)
          txt = doc.getDocOptions().getFormater().format(((Double) value).doubleValue()) + (model.isPFD() ? "" : " h-1");
        return super.getTableCellRendererComponent(table, txt, isSelected, hasFocus, row, column);
      }
    };
  }

  /** Shows a positive conclusion in green and a negative one in red. */
  public static TableCellRenderer createTableCellRendererConclusion()
  {
    return new CvtTableCellRenderer()
    {
      @Override
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
          boolean hasFocus, int row, int column)
      {
        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Any value other than the OK text, null included, is shown in red.
        boolean ok = ResSIL.getString("DLG_SIF_CONCLUSION_OK").equals(value);
        // A dark green, (0,128,0), is used for a positive conclusion.
        comp.setForeground(ok ? new Color(0, 128, 0) : Color.RED);
        return comp;
      }
    };
  }

  /** Read-only column of the conclusion of the row. */
  private static class ConclusionDelegate extends Cvt.TableLog.Delegates.ModelTableLogDelegate
  {
    ConclusionDelegate(SModelTableRes baseTableModel)
    {
      super(baseTableModel);
    }

    @Override
    public int getColumnCount()
    {
      return 1;
    }

    @Override
    public String getColumnName(int column)
    {
      return ResSIL.getString("DLG_SIF_CONCLUSION");
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
      // Every row logical must implement WithReportProp, or this cast fails.
      return ((WithReportProp) getLogical(rowIndex)).getConclusion();
    }

    @Override
    public TableCellRenderer getColumnCellRenderer(int column)
    {
      return createTableCellRendererConclusion();
    }

    @Override
    public Cvt.Cmd.CmdLogModifier getModificationCommand(Object item, Cvt.Logical.Logical log, int column)
    {
      // No modification command is given, so the column cannot be edited.
      return null;
    }
  }
}
