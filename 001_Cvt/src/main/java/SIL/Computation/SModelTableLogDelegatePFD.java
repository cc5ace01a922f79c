/*
 * Adds five report columns to a PFD results table. Required SIL and required RRF come from the
 * row's "expvalue" and "exprrf" properties, while computed PFD (or PFH), RRF and SIL come from the
 * row's WithReportProp getters. The computed PFD column gets the PFD/PFH renderer from
 * SModelTableRes, and the other columns use the parent renderer. Any other column index is handed
 * to the parent, and no edit command is ever produced.
 */
package SIL.Computation;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogWithDelegates;

import SIL.Doc.WithReportProp;
import SIL.Res.ResSIL;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;

import javax.swing.table.TableCellRenderer;

public class SModelTableLogDelegatePFD extends ModelTableLogDelegate
{
  /**
   * Column indices local to this delegate.
   */
  private static final int SIL_REQUIRED = 0;
  private static final int RRF_REQUIRED = 1;
  private static final int PFD_COMPUTED = 2;
  private static final int RRF_COMPUTED = 3;
  private static final int SIL_COMPUTED = 4;
  
  public SModelTableLogDelegatePFD(ModelTableLogAbstract baseTableModel)
  {
    super(baseTableModel);
  }

  @Override
  public int getColumnCount()
  {
    return 5;
  }

  @Override
  public Class getColumnClass(int column)
  {
    return String.class;
  }
  
  @Override
  public String getColumnName(int column)
  {
    switch(column)
    {
      case SIL_REQUIRED:
				return ResSIL.getString("DLG_RESULT_COL_SIL_REQUIRED");
      case RRF_REQUIRED:
				return ResSIL.getString("DLG_RESULT_COL_RRF_REQUIRED");
      case PFD_COMPUTED:
				return ResSIL.getString("DLG_RESULT_COL_PFD_COMPUTED");
      case RRF_COMPUTED:
				return ResSIL.getString("DLG_RESULT_COL_RRF_COMPUTED");
      case SIL_COMPUTED:
				return ResSIL.getString("DLG_RESULT_COL_SIL_COMPUTED");
      default:
        return super.getColumnName(column);
    }
  }
  
  @Override
  public Object getValueAt(int rowIndex, int columnIndex)
  {
    // The base model must be a ModelTableLogWithDelegates whose rows implement WithReportProp and
    // extend Logical.
    ModelTableLogWithDelegates baseModel = (ModelTableLogWithDelegates) getBaseModel();
    WithReportProp log = (WithReportProp) baseModel.getLogical(rowIndex);
    
    switch(columnIndex)
    {
      case SIL_REQUIRED:
        // The property must be set, because toString is called on it directly.
        return ((Logical) log).getProperty("expvalue").toString();
      case RRF_REQUIRED:
        return ((Logical) log).getProperty("exprrf").toString();
      case PFD_COMPUTED:
        return log.getPFDorPFH();
      case RRF_COMPUTED:
        // The computed RRF is truncated, not rounded, before display: 153.8 shows as "153".
        return  String.valueOf((int)log.getComputedRRF());
      case SIL_COMPUTED:
        return String.valueOf(log.getComputedSil());
      default:
        return super.getValueAt(rowIndex, columnIndex);
    }
  }
  
  @Override
  public TableCellRenderer getColumnCellRenderer(int column)
  {
    if (column == PFD_COMPUTED)
    {
      // This renderer requires the base model to be an SModelTableRes.
      return SModelTableRes.createTableCellRendererPFDorPFH((SModelTableRes) getBaseModel());
    }
    else
    {
      return super.getColumnCellRenderer(column);
    }
  }
  
  @Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException, GrifRuntimeException
	{
    return null;
  }
  
}
