/*
 * Combo box over a LogComboModelEditable that turns editable only when the value being selected is
 * not a Logical already held by the model's data manager, so such a value can be typed in.
 * getSelectedData gives back the selection only if it is a Logical still held by that manager, and
 * otherwise raises a DialogException.
 */
package Petro.Box;

import Cvt.Ctrl.LogComboModelEditable;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.combo.CvtComboBox;

public class JComboBoxWithUndef extends CvtComboBox {

  public JComboBoxWithUndef() {
    super();
  }

  public JComboBoxWithUndef(LogComboModelEditable combo) {
    super(combo);
  }

  @Override
  public void setSelectedItem(Object anObject) {
    // The edit mode is decided from the incoming value before the selection is stored; a null
    // value always leaves the box read-only.
    setEditable(isEditableCombo(anObject));
    super.setSelectedItem(anObject);
  }

  private boolean isEditableCombo(Object anObject) {
    if (anObject == null)
      return false;

    if (getModel() != null && getModel() instanceof LogComboModelEditable) {
      LogComboModelEditable m = (LogComboModelEditable) getModel();
      if (m.getDataManager() == null)
        return false;
      if (anObject instanceof Logical) {
        Logical log = (Logical) anObject;
        // A Logical already registered under its own data type makes the box read-only; one not
        // found there keeps it editable.
        return !m.getDataManager().contains(log.getDataType(), log);
      }
      // Sinon object est forcément une chaine de caractère
      return true;
    }
    return false;
  }

  public Logical getSelectedData() throws DialogException {
    Object objet = getSelectedItem();
    if (objet == null || !(objet instanceof Logical))
      throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), this);
    Logical log = (Logical) objet;
    LogComboModelEditable m = (LogComboModelEditable) getModel();
    // This is the second of two checks, each with its own message: first a missing or non-Logical
    // selection, then a Logical that the data manager no longer contains.
    if (!m.getDataManager().contains(log.getDataType(), log))
      throw new DialogException(ResCvt.getString("VERIFY_DEFINE_DETACH"), this);
    return log;
  }
}
