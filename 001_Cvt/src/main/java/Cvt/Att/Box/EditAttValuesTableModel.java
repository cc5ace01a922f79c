package Cvt.Att.Box;

import Cvt.Att.AttDomain;
import Cvt.Att.Attribut;
import Cvt.Logical.AssocValues;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.TableModelWithDataManager;

import Util.Bean.CloneableLogProperty;
import Util.Swing.Table.CvtDefaultTableModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import lombok.Setter;

@Setter
public class EditAttValuesTableModel extends CvtDefaultTableModel implements TableModelWithDataManager
{
  public static final int ATT_IDX = 0;
  public static final int VALUE_IDX = 1;

  private DataManager mng;

  public EditAttValuesTableModel()
  {
    addColumn( ResCvt.getString( "GLOBAL_ATTRIBUT"), null);
    addColumn( ResCvt.getString( "GLOBAL_VALUE"), null);
  }

  @Override
  public boolean isCellEditable(int row, int column)
  {
    return column == VALUE_IDX;
  }

  @Override
  public Class<?> getColumnClass(int columnIndex)
  {
    if ( columnIndex == ATT_IDX) return Attribut.class;
    return String.class;
  }

  @Override
  public DataManager getDataManager()
  {
    return mng;
  }

  @Override
  public Logical getLogical(int rowIdx)
  {
    // The attribute column holds the Attribut, returned here as a Logical.
    return (Logical) getValueAt( rowIdx, ATT_IDX);
  }

  @Override
  public int indexOf( Logical log)
  {
    // Always 0: lookup by logical is not supported in this model.
    return 0;
  }

  public void populate( Set<Attribut> atts, Collection<Logical> logs)
  {
    clearRows();
    for ( Iterator<Attribut> it = atts.iterator(); it.hasNext();)
    {
      Attribut attribut = it.next();
      Object[] row = new Object[2];
      row[ATT_IDX] = attribut;
      Object value = null;
      // Merges the value across all selected logicals: a shared value is kept, and any difference
      // yields null.
      boolean first = true;
      for( Logical log : logs)  // Si les logiques ont des attributs avec la même valeur, on renvoie la valeur, sinon on renvoie "null"
      {
        if ( !first && value == null) break;
        value = populateValue( log, attribut, value);
        first = false;
      }
      row[VALUE_IDX] = value;
      List<Object> newRow = Arrays.asList( row);
      addRow( newRow);
    }
    fireTableDataChanged();
  }

  private Object populateValue( Logical log, Attribut attribut, Object currentValue)
  {
    AssocValues attValues = (AssocValues) log.getProperty( "Atts");
    assert attValues != null;
    CloneableLogProperty attValue = log.getAssocValue( "Atts", attribut, false);
    // A logical without this attribute returns null, which ends the merge with null for this
    // attribute.
    if ( attValue != null)  // Si le log possede l'attribut en question
    {
      if ( attribut.getProperty( "Domain") == AttDomain.LOGICAL)
      {
        FormatLogicals fl = (FormatLogicals) attValue;
        return populateLogValue( fl, currentValue);
      }
      else if ( currentValue != null  &&  !currentValue.equals( attValue))
      {
        return null;  // La valeur de l'attribut n'est pas la même pour toutes les logiques sélectionnées
      }
      else
      {
        return attValue;
      }
    }
    return null;
  }

  private Object populateLogValue( FormatLogicals fl, Object currentValue)
  {
    List<Logical> flLogs = fl.getLogicals();
    // A mismatch gives an empty list rather than null, so a differing LOGICAL attribute still
    // shows as a list.
    if ( currentValue != null && ( !(currentValue instanceof List) || !currentValue.equals( flLogs))) // Pour les attributs de type logique, on compare la liste des logiques
    {
      return new ArrayList<>();
    }
    else
    {
      return flLogs;
    }
  }
}
