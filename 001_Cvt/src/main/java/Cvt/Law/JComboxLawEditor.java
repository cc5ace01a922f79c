/*
 * A table cell editor that offers laws in a JComboBoxLaw and rebuilds the choices each time
 * editing starts. When the table's model is a TableModelWithLogical, the edited row's logical
 * supplies an option key. The document's "Law.List" option under that key, if it parses to a
 * non-empty list, restricts the choices. Otherwise the combo shows the IDs given at construction,
 * or the manager's laws when those are null.
 */
package Cvt.Law;

import Cvt.Ctrl.ComboBoxCellEditor;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Option.OptionItemLawList;
import Cvt.Option.StringListOption;
import Cvt.TableLog.TableModelWithLogical;

import java.awt.Component;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class JComboxLawEditor extends ComboBoxCellEditor
{

  private final LawManager _lawManager;
  private final int[] _idLaws;
  /**
   * Null when no filter applies; recomputed for every edited row.
   */
  protected int[] _idLawsFiltered = null;

  private String _optionKey = null;


   public JComboxLawEditor(final LawManager mng, int[] lawIds)
   {
      super(new JComboBoxLaw(mng, lawIds));
      _lawManager = mng;
      _idLaws = lawIds;
   }

  public JComboxLawEditor(final LawManager mng)
  {
     this(mng, mng.getAvailableLaws());
  }


  @Override
  public Component getTableCellEditorComponent(JTable table,
                                               Object value,
                                               boolean isSelected,
                                               int row,
                                               int column)
  {
    TableModel tableModel = table.getModel();
    if (tableModel instanceof TableModelWithLogical)
    {
      // The view row is converted to a model row so a sorted or filtered table still finds the
      // right logical.
      Logical logical = ((TableModelWithLogical)tableModel).getLogical(table.convertRowIndexToModel(row));
      _optionKey = logical.getOptionKey();
      refreshLawFiler(logical);
      refreshLawCombo();
    }

    return super.getTableCellEditorComponent(table, value, isSelected, row, column);
  }

  private void refreshLawFiler(Logical logical)
  {
    // Reset first so a previous row's filter never carries over when any check below fails.
    _idLawsFiltered = null;
    if (_lawManager.getParamManager() == null)
       return;
    if (_optionKey == null)
      return;

    if (logical == null)
      return;

    Document doc = logical.getDoc();
    if (doc == null)
      return;

    StringListOption opt = (StringListOption)doc.getDocOptions().getProperty(_optionKey, "Law.List");
    List<Integer> inLst = OptionItemLawList.parseLaws(opt);
    if (inLst == null || inLst.isEmpty())
      return;

    _idLawsFiltered = new int[inLst.size()];
    for(int i = 0; i < inLst.size(); i++)
    {
      _idLawsFiltered[i] = inLst.get(i);
    }
  }

  private void refreshLawCombo()
  {
    // The combo is emptied and refilled so it matches the filter of the current row.
    getEditor().removeAllItems();
    int[] laws = getLaws();
    for (int i=0; i < laws.length; i++)
    {
      getEditor().addItem(laws[i]);
    }
  }

  /**
   * Filtered list first, then the constructor's IDs, then all of the manager's laws.
   */
  protected int[] getLaws()
  {
    if (_idLawsFiltered != null) return _idLawsFiltered;
    return ((_idLaws != null) ? _idLaws : _lawManager.getLaws());
  }


}
