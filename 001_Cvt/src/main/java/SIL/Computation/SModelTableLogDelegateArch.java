/*
 * Adds two read-only string columns to a SIF results table, giving the maximum SIL allowed by the
 * architecture of the sensor part and of the actuator part. Each row's logical is read from the
 * base model as an SSIF, and the text comes from the corresponding SPart. Column indices outside
 * the two handled ones are passed on to the parent delegate. No edit command is ever produced.
 */
package SIL.Computation;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;

import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Res.ResSIL;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;

public class SModelTableLogDelegateArch extends ModelTableLogDelegate
{
  /**
   * Column indices local to this delegate.
   */
  private static final int MAX_SIL_SENSOR = 0;
  private static final int MAX_SIL_ACTUATOR = 1;
  
  public SModelTableLogDelegateArch(ModelTableLogAbstract baseTableModel)
  {
    super(baseTableModel);
  }

  @Override
  public int getColumnCount()
  {
    return 2;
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
      case MAX_SIL_SENSOR:
				return ResSIL.getString("DLG_RESULT_COL_MAX_SIL_SENSOR");
      case MAX_SIL_ACTUATOR:
				return ResSIL.getString("DLG_RESULT_COL_MAX_SIL_ACTUATOR");
      default:
        return super.getColumnName(column);
    }
  }
  
  @Override
  public String getHeaderToolTip(int col)
  {
    switch(col)
    {
      case MAX_SIL_SENSOR:
				return ResSIL.getString("DLG_RESULT_COL_MAX_SIL_SENSOR_TOOLTIP");
      case MAX_SIL_ACTUATOR:
				return ResSIL.getString("DLG_RESULT_COL_MAX_SIL_ACTUATOR_TOOLTIP");
      default:
        return super.getHeaderToolTip(col);
    }      
  }
  
  @Override
  public Object getValueAt(int rowIndex, int columnIndex)
  {
    // Every row of the base model must hold an SSIF that has both a sensor part and an actuator
    // part.
    SSIF log = (SSIF) getBaseModel().getLogical(rowIndex);
    
    switch(columnIndex)
    {
      case MAX_SIL_SENSOR:
        return log.getPart(SPart.PartID.SENSORS).getMaxSILOfArchitectureTxt();
      case MAX_SIL_ACTUATOR:
        return log.getPart(SPart.PartID.ACTUATORS).getMaxSILOfArchitectureTxt();
      default:
        return super.getValueAt(rowIndex, columnIndex);
    }
  }
  
  @Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException, GrifRuntimeException
	{
    // Returning null means these columns produce no modification command.
    return null;
  }
  
}
