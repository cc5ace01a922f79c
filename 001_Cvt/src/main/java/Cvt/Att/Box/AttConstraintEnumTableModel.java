/*
 * Table model behind the enumeration-constraint editor, with one row per allowed value and columns
 * for value, description, color and a default flag. The value column's class and whether it can be
 * edited depend on the attribute domain, so setDomain or init must run before the table asks for
 * column classes. init fills the rows from the constraint values and decides whether the color
 * column is shown, which isVisible reports to the column filter.
 */
package Cvt.Att.Box;

import Cvt.Att.AttDomain;
import Cvt.Att.Constraint.AttConstraintEnumValue;
import Cvt.Att.GRIFAttributes;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.TableModelWithColFilter;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.Editor.ColorComboTableCellEditor;

import java.awt.Color;
import java.util.List;

import javax.swing.table.TableCellEditor;

public class AttConstraintEnumTableModel extends CvtDefaultTableModel implements TableModelWithColFilter
{
  /**
   * Column indices; the constructor adds the columns in this same order, so each constant matches
   * its position.
   */
  public static final int COL_VALUE = 0;
  public static final int COL_DESC = 1;
  public static final int COL_COLOR = 2;
  public static final int COL_DEFAULT = 3;

  private AttDomain _domain;
  private boolean _colorColVisible = false;

  public AttConstraintEnumTableModel()
  {
    addColumn( COL_VALUE, ResCvt.getString("DLG_ATTRIBUT_CONSTRAINT_ENUM_VALUE"), null);
    addColumn( COL_DESC, ResCvt.getString("GLOBAL_DESCRIPTION"), null);
    addColumn( COL_COLOR, ResCvt.getString("GLOBAL_COLOR"), null);
    addColumn( COL_DEFAULT, ResCvt.getString("GLOBAL_VALUE_DEFAULT"), null);
  }
  
  /**
   * Affectation du domaine, qui determine la classe de la colonne COL_VALUE
   * 
   * @param domain
   */
  public void setDomain( AttDomain domain)
  {
    _domain = domain;
  }

  @Override
  public Class<?> getColumnClass(int columnIndex)
  {
    if ( columnIndex == COL_VALUE)
    {
      // The value column takes the domain's bean type, so INT values are edited as CvtLong; STRING
      // and every other unlisted domain fall back to String.
      switch( _domain)
      {
        case BOOL:    return CvtBool.class;
        case INT:     return CvtLong.class;
        case FLOAT:   return CvtFloat.class;
        default:      return String.class;
      }
    }
    if (columnIndex == COL_DESC) return String.class;
    if (columnIndex == COL_COLOR) return Color.class;
    if (columnIndex == COL_DEFAULT) return Boolean.class;
    return super.getColumnClass(columnIndex);
  }
  
  /**
   * Spécifie si la cellule est modifiable. Oui, sauf pour la valeur des booléen
   */
  @Override
  public boolean isCellEditable(int row, int column)
  {
    // In the BOOL domain the value cells are read-only; description, color and default stay
    // editable in every domain.
    if ( column == COL_VALUE) return _domain != AttDomain.BOOL;
    return true;
  }
  
  /**
   * Editeur de la colonne demandée
   */
  @Override
  public TableCellEditor getColumnCellEditor(int col)
  {
    // A new color combo editor is built on each call; the other columns use the base model's
    // editor.
    if ( col == COL_COLOR) return new ColorComboTableCellEditor();
    return super.getColumnCellEditor(col);
  }
  
  public void init( GRIFAttributes.PredefinedAttr grifAtt, AttDomain domain, List<AttConstraintEnumValue> datas)
  {
    setDomain( domain);
    // Only value, description and color are passed per row, so this call puts nothing in the
    // default column.
    datas.forEach( e -> addRow( e.getProperty("val"), e.getProperty("desc"), e.getColor()));
    // Without a predefined attribute the color column is always shown; with one, its definition
    // decides.
    if ( grifAtt != null)
      _colorColVisible = grifAtt.getDefine().isEnumValueStyleEditable();
    else
      _colorColVisible = true;
  }
  
  @Override
  public boolean isVisible( int column)
  {
    // The color column is the only one that can be hidden.
    if ( column == COL_COLOR) return _colorColVisible;
    return true;
  }
}
