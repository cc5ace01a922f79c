/*
 * Supplies the four attribute-specific columns of a logical table: domain, default value,
 * constraint and linked data types. Cell values are read from the attribute's named properties,
 * and edits come back through getModificationCommand, which builds one command per column for the
 * caller to run. getColumnIdxForProp maps the same property names back to these column indices.
 * Editors and renderers are picked per column, and per row for the default value. The constraint
 * and linked-types editors flag TableCellEditorHelper, and the commands read that flag to avoid
 * showing a message twice. Most methods hand indices they do not handle to the superclass.
 */
package Cvt.Att.Tables;

import Cvt.Att.AttDomain;
import Cvt.Att.Attribut;
import Cvt.Att.Cmd.CmdLogModifierAttConstraint;
import Cvt.Att.Cmd.CmdLogModifierAttDomain;
import Cvt.Att.Cmd.CmdLogModifierAttLinkedDataTypes;
import Cvt.Att.Constraint.AttConstraint;
import Cvt.Att.Constraint.AttConstraintDataType;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Option.NumberListOption;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.TableCellEditorHelper;

import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Swing.Table.Renderer.CollectionTableCellRenderer;
import Util.Swing.combo.JComboBoxForEnum;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ModelTableAttributDelegate extends ModelTableLogDelegate
{
  /**
   * Column indices local to this delegate; getColumnCount reports exactly these four.
   */
  private static final int IDX_DOMAIN        = 0;
  private static final int IDX_DEFAULT_VALUE = 1;
  private static final int IDX_CONSTRAINT    = 2;
  private static final int IDX_DATATYPES     = 3;
  
  public ModelTableAttributDelegate(ModelTableLogAbstract baseTableModel)
  {
    super(baseTableModel);
  }

  /**
   * Domain and default value get a fixed preferred width of 40, and every other column keeps the
   * base width.
   */
  @Override
  public int getColPreferedSize(int col)
  {
    switch (col)
    {
      case IDX_DOMAIN        :
      case IDX_DEFAULT_VALUE :
        return 40;
      default :
        return super.getColPreferedSize(col);
    }
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    // The constraint cell is locked when the domain is BOOL or the logical has its
    // "MultiplesLines" flag set. Otherwise, for example, a STRING attribute without that flag is
    // editable.
    if (columnIndex == IDX_CONSTRAINT)
    {
      Logical log = getLogical(rowIndex);
      // The domain is read through getValueAt, so it is the same "Domain" property that the table
      // shows.
      AttDomain domain = (AttDomain)getValueAt(rowIndex, IDX_DOMAIN);
      return (domain != AttDomain.BOOL) && (! log.getBoolProperty("MultiplesLines"));
    }
    // The default value is locked while the constraint is a data-type constraint. Every other
    // column is always editable.
    if (columnIndex == IDX_DEFAULT_VALUE)
    {
      Logical log = getLogical(rowIndex);
      return ! (log.getProperty("Constraint") instanceof AttConstraintDataType);
    }
    
    return true;
  }

  @Override
  public int getColumnCount()
  {
    return 4;
  }

  @Override
  public String getColumnName(int column)
  {
    switch (column)
    {
      case IDX_DOMAIN : return ResCvt.getString("GLOBAL_DOMAIN");
      case IDX_DEFAULT_VALUE : return ResCvt.getString("GLOBAL_VALUE_DEFAULT");
      case IDX_CONSTRAINT : return ResCvt.getString("DLG_ATTRIBUT_CONSTRAINT");
      case IDX_DATATYPES : return ResCvt.getString("DLG_ATTRIBUT_DATATYPES");
      default :return super.getColumnName(column);
    }
  }

  /**
   * Lets callers find the column that shows a given attribute property, for example "Constraint"
   * gives column 2.
   */
  @Override
  public int getColumnIdxForProp(String prop)
  {
    switch (prop)
    {
      case "Domain"      : return IDX_DOMAIN;
      case "DefValue"    : return IDX_DEFAULT_VALUE;
      case "Constraint"  : return IDX_CONSTRAINT;
      case "LinkedTypes" : return IDX_DATATYPES;
      default : return super.getColumnIdxForProp(prop);
    }
  }
  
@Override
public String getHeaderToolTip(int col)
{
  if (col == IDX_DATATYPES)
    return ResCvt.getString("DLG_ATTRIBUT_DATATYPES_TOOLTIP");
  return super.getHeaderToolTip(col);
}

  @Override
  public Object getValueAt(int rowIndex, int columnIndex)
  {
    assert _dataManager != null;
    Attribut log = (Attribut) getLogical(rowIndex);
    assert log != null;
    switch (columnIndex)
    {
      case IDX_DOMAIN : return log.getProperty("Domain");
      // Shown as text to match the String class that getColumnClass declares for this column.
      case IDX_DEFAULT_VALUE : return log.getProperty("DefValue").toString();
      case IDX_CONSTRAINT :
      	return log.getProperty("Constraint");
      case IDX_DATATYPES :
      	return log.getProperty("LinkedTypes");
      default :
        return null;
    }
  }

  @Override
  public Class<?> getColumnClass(int columnIndex)
  {
    switch (columnIndex)
    {
     case IDX_DOMAIN : return AttDomain.class;
      case IDX_DEFAULT_VALUE : return String.class;
      case IDX_CONSTRAINT : return AttConstraint.class;
      case IDX_DATATYPES : return NumberListOption.class;
      default:
        return Object.class;
    }
  }

  /**
   * Each case converts the edited item for its column into a command on the attribute. Index
   * values outside the four columns give null.
   */
  @Override
  public CmdLogModifier getModificationCommand(
      Object item,
      Logical log,
      int c) throws GrifException
  {
    assert _dataManager != null;
    assert _appl.getCurrentMode().isCreateMode();
    assert log != null;

    Document doc = getDoc();

    switch (c)
    {
      case IDX_DOMAIN :
        assert item instanceof AttDomain;
        AttDomain dim = (AttDomain)item;
        
        return new CmdLogModifierAttDomain(doc, (Attribut) log, dim);
      case IDX_DEFAULT_VALUE :
      	// A null item is treated as an empty string. An empty value skips the validation below.
      	String sval = (item == null ? "" : item.toString());
          AttConstraint constraint = (AttConstraint) log.getProperty("Constraint");

          // A non-empty value is checked by evaluating it with the domain's helper for the current
          // constraint. Any failure is rethrown as a message that quotes the value, so an invalid
          // "abc" is reported ending in " : abc".
          if (!sval.isEmpty())
          {
            AttDomain domain = (AttDomain)log.getProperty("Domain");
            try
            {
              domain.getEvaluateHelper(constraint)
              .evaluate(_dataManager, sval) ;
            } catch (GrifException e)
            {
              throw new GrifException(ResCvt.getString("DLG_MSG_VALUE_ERROR") + " : " + sval);
            }
          }

        FormatLogicals fl = null;
        // With a data-type constraint, the text is taken as the name of a logical of that data
        // type, looked up in the logical manager. Otherwise the text is kept as a literal
        // FormatLogicals whose parent is this attribute.
        if (constraint instanceof AttConstraintDataType)
        {
        	CvtLong cvtLong = (CvtLong) constraint.getProperty("dataType");
        	Logical usedLog = doc.getLogicalManager().findByName(cvtLong.Int(), sval);
        	fl = FormatLogicals.createUnAttachedFormatLogicals(usedLog, log);
        } else
        {
	        fl = new FormatLogicals(sval);
	        fl.setParent(log);
        }
        CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(
            doc, 
            log, 
            "DefValue", 
            fl);
        cmd.setWithCompile(false);
        return cmd;
      case IDX_CONSTRAINT :
        AttConstraint constraint2 = (AttConstraint)item;
        
        // do the linked object command before, don't worry about showing message to
        // user; it's already done by the editor for the Constraint
        CmdArray otherCmds = TableCellEditorHelper.getInstance().getCommand(constraint2);
        
        // The linked commands fetched above are attached to the constraint command through
        // setOtherCmds.
        CmdLogModifierAttConstraint cmd2 = new CmdLogModifierAttConstraint(
            doc, 
            (Attribut) log, 
            constraint2);
        cmd2.setOtherCmds(otherCmds);
        // message already displayed by the table editor?
        cmd2.setShowMessage(!TableCellEditorHelper.getInstance().getEditorUsed());
        return cmd2;
      case IDX_DATATYPES :
        NumberListOption lst = (NumberListOption)item;
        CmdLogModifierAttLinkedDataTypes cmdDatatypes = new CmdLogModifierAttLinkedDataTypes(
            doc, 
            (Attribut) log, 
            lst);
        // message already displayed by the table editor?
        cmdDatatypes.setShowMessage(! TableCellEditorHelper.getInstance().getEditorUsed());
        return cmdDatatypes;
        
      default:
        return null;
    }
  }


  @Override
  public TableCellEditor getColumnCellEditor(int col)
  {
     switch (col)
    {
      case IDX_DOMAIN :
        // The domain combo lists every AttDomain value and needs a double click to start editing.
        JComboBox domainCombo = new JComboBoxForEnum(AttDomain.values());
        DefaultCellEditor editDomain = new DefaultCellEditor(domainCombo);
        editDomain.setClickCountToStart(2);
        return editDomain;
      case IDX_CONSTRAINT :
          return new AttConstraintTableCellEditor(this);
      case IDX_DATATYPES :
          return new TableCellEditorAttLinkedDataTypes(this);
      default : return super.getColumnCellEditor(col);
    }
  }
  

  @Override
  public TableCellEditor getCellEditor(int row, int col)
  {
     // The default-value editor is built per row because AttValuesTableUtils receives the row's
     // attribute.
     if (col == IDX_DEFAULT_VALUE)
     {
       return AttValuesTableUtils.getDelegateEditor(this, (Attribut) getLogical(row), col, false);
     }
    return super.getCellEditor(row, col);
  }
  
  @Override
  public TableCellRenderer getCellRenderer(int row, int col)
  {
    Logical log = getLogical(row);

    // Rows whose domain is BOOL show the default value with a boolean renderer. All other cells
    // use the base renderer.
    if ((log.getProperty("Domain") == AttDomain.BOOL) && (col == IDX_DEFAULT_VALUE))
      return AttValuesTableUtils.getBooleanRenderer();
    
    return super.getCellRenderer(row, col);
  }
  
  @Override
  public TableCellRenderer getColumnCellRenderer(int column)
  {
    if (column == IDX_DATATYPES)
    {
      // Shows the list of type numbers as their type names from the data manager, one label per
      // entry, so a list of two types renders two names.
      return new CollectionTableCellRenderer()
      {
        @Override
        protected List getCollection(Object value)
        {
          List<String> labels = new ArrayList<>();
          NumberListOption<Integer> dataTypes = (NumberListOption<Integer>) value;
          for (Integer t : dataTypes.getList())
          {
            labels.add(_dataManager.getTypeName(t));
          }
          return labels;
        }
      };
    }
    return super.getColumnCellRenderer(column);
  }

  @Override
  public Object convertStringToModelObject(
      String value,
      Class expectedClass,
      int modelRowIdx,
      int modelColIdx) throws GrifException
  {
    // Constraint text arrives as HTML. createInstancefromHTML picks the constraint instance, and
    // fromHTML then fills it from the same text.
    if (modelColIdx == IDX_CONSTRAINT)
    {
      AttConstraint c = AttConstraint.createInstancefromHTML(value);
      c.fromHTML(value);
      return c;
    }
    return super.convertStringToModelObject(value, expectedClass, modelRowIdx, modelColIdx);
  }

}
