/*
 * Adds a single table column that shows and edits the required value stored in a SIF's SRS. The
 * requirement type in _type selects the column title, the column class, which SRS getter is read
 * and the interval that validates edits. An edit is parsed, checked against that interval and
 * turned into a Requirement, which is wrapped in a command that sets the SRS "requirementUser"
 * property. For SIL types, the edit also switches _type to the SIL type matching the entered
 * level, so later reads follow it.
 */
package SIL.Computation;

import Bool.LogProp.Requirement;
import Bool.Res.ResAralia;
import Bool.SRS.LogSRS;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;

import SIL.Doc.SSIF;

import Util.DigitsFormater;
import Util.Exception.GrifException;
import Util.Math.Interval;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class SModelRequiredValue extends ModelTableLogDelegate
{
  /**
   * Mutable: getModificationCommand replaces it when a SIL level is entered.
   */
  private Requirement.RequirementType _type;
  
  public SModelRequiredValue(ModelTableLogAbstract baseTableModel, Requirement.RequirementType type)
  {
    super(baseTableModel);
    _type = type;
  }
  
  @Override
  public int getColumnCount()
  {
    return 1;
  }

  @Override
  public Class<?> getColumnClass(int columnIndex)
  {
    // SIL levels are shown as integers, while PFD, PFH and RRF are shown as doubles.
    if (_type.isSIL())
      return Integer.class;
    else
      return Double.class;
  }
  
  @Override
  public String getColumnName(int column)
  {
    switch(_type)
    {
      case PFDAVG:
        return ResAralia.getString("SRS_PFD_REQUIRED");
      case PFHAVG:
        return ResAralia.getString("SRS_PFH_REQUIRED");
      case RRF:
        return ResAralia.getString("SRS_RRF_REQUIRED");
      default:
        if (_type.isSIL())
          return ResAralia.getString("SRS_SIL_REQUIRED");
        else
          return null;
    }
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex)
  {
    SSIF log = (SSIF) getLogical(rowIndex);
    LogSRS srs = log.getSRS();
    // A SIF without an SRS shows -1 instead of a requirement.
    if (srs == null)
      return -1;
    
    switch(_type)
    {
      case PFDAVG:
        return srs.getRequieredPFD();
      case PFHAVG:
        return srs.getRequieredPFH();
      case RRF:
        return srs.getRequieredRRF();
      default:
        if (_type.isSIL())
          return srs.getRequieredSIL();
        else
          return -1;
    }
  }
  
  @Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException
	{
    String valStr = String.valueOf(item);
    try
    {
      // The text is first parsed as a double, so non-numeric input such as "abc" ends as a
      // GrifException through the catch below.
      double value = Double.parseDouble(valStr);
      Interval interval = getInterval();
      // Types without an interval produce no command.
      if (interval == null)
        return null;
      
      StringBuilder sb = new StringBuilder();
      // verify writes its explanation into sb, and that text becomes the error message when the
      // value is out of range.
      if (!interval.verify(value, sb))
        throw new GrifException(sb.toString());
 
      LogSRS srs = ((SSIF) log).getSRS();
      if (srs == null)
        return null;
      
      Requirement oldReq = srs.getRequirement();
      Requirement newReq = new Requirement();
      if (_type.isSIL())
      {
        // The same text is parsed again as an integer, so "2.0" passes the double parse and the
        // interval check but fails here. The new requirement keeps the old "value" and changes
        // only the type.
        int silVal = Integer.parseInt(valStr);
        Requirement.RequirementType sil = Requirement.RequirementType.getSilType(silVal);
        newReq.setProperty("type", sil);
        newReq.setProperty("value", oldReq.getProperty("value"));
        // _type changes as soon as the command is built, not when it runs.
        _type = sil;
      }
      else 
      {
        newReq.setProperty("type", _type);            
        // The value is stored in Double.toString form; for example, 1e-3 is stored as "0.001".
        newReq.setProperty("value", new FormatLogicals(String.valueOf(value)));
      }
      
      return new CmdLogChgDataProperty(getDoc(), srs, "requirementUser", newReq, true);
    }
    catch (NumberFormatException err)
    {
      throw new GrifException(err.getMessage());
    }
  }
  
  @Override
  public boolean isCellEditable(int r, int c)
  {
    SSIF sif = (SSIF) getLogical(r);
    // Editing needs an SRS whose requirement value is not locked by a plugin.
    return sif.getSRS() != null && !sif.getSRS().isLockedByPlugin("requirementPluginValue");
  }
  
  private final Interval getInterval()
  {
    switch (_type)
    {
      case PFDAVG:
      case PFHAVG:
      case RRF:
        return Interval.POSITIV_INTERVAL;
      default: 
        if (_type.isSIL())
          return Interval.SIL;
        else
          return null;
    }
  }
  
  /**
   * Rendu de la colonne : valeur formatee selon le nombre de chiffres,
   * info-bulle avec la valeur brute.
   */
	@Override
	public TableCellRenderer getColumnCellRenderer(int column)
  {
    return new CvtTableCellRenderer()
    {
      @Override
      protected String getText(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int tableRow, int tableColumn)
      {
        // The delegate's digits formatter sets the displayed precision, while the tooltip below
        // shows the unformatted value.
        DigitsFormater df = SModelRequiredValue.this.getDigitsFormater();
        return df.format(value);
      }
      
      @Override
      protected String getToolTipText(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int tableRow, int tableColumn)
      {
        // null parfois
        return (value == null ? "" : String.valueOf(value));
      }
    };
  }

}
