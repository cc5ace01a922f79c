/*
 * Dialog panel that lets the user pick one block type from a table of types with icons. The caller
 * sets the types, and optionally a preselected type, before the panel is created and filled.
 * copyFromCtrl stores the table's selection, which getSelectedType then returns.
 */
package Petro.Cmd;

import Cvt.Box.BoxDialogEXPanel;

import Petro.Box.OTypeOfBlocTable;
import Petro.Doc.BlocTypeWithIcon;

import Util.Exception.DialogException;
import Util.Swing.GBC;

import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class OSelectIconTypePanel extends BoxDialogEXPanel {

  public OSelectIconTypePanel() {
  }

  // --------------------------------------------------------------
  @Override
  public void doCreate() {
    // The table is built from _types, so setTypes must be called before doCreate.
    _selectionTable = new OTypeOfBlocTable(_types);
    _selectionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    _selectionTable.setRowSelectionAllowed(true);
    _selectionTable.setColumnSelectionAllowed(false);
    add(new JScrollPane(_selectionTable), (new GBC(0, 0)).setFill(1).setWeight(1.0, 1.0));
  }

  /**
   * Cancel changes nothing, so _selectedType keeps its last committed value.
   */
  @Override
  public void onCancel() {
  }

  // --------------------------------------------------------------
  @Override
  public void copyToCtrl() {
    // A null type means there is nothing to preselect, so the table's selection is not set.
    if (_selectedType != null) {
      _selectionTable.setSelectedType(_selectedType);
    }
    _selectionTable.setTypes(_types);
  }

  @Override
  public void copyFromCtrl() throws DialogException {
    _selectedType = _selectionTable.getSelectedType();
  }

  // --------------------------------------------------------------
  // Accessor
  public BlocTypeWithIcon getSelectedType() {
    return _selectedType;
  }

  public void setSelectedType(BlocTypeWithIcon selectedType) {
    _selectedType = selectedType;
  }

  public void setTypes(BlocTypeWithIcon[] types) {
    _types = types;
  }
  // --------------------------------------------------------------
  // Instance Variables
  // --------------------------------------------------------------
  private OTypeOfBlocTable _selectionTable;
  private BlocTypeWithIcon[] _types;
  private BlocTypeWithIcon _selectedType;
}
// End of OSelectIconTypePanel.java
