/*
 * Combo that edits one property of a logical. It works like the check box modifier: copyToCtrl
 * loads the value, the tooltip and the enabled state, and copyFromCtrl applies a change as an
 * undoable command. When saving on change is on, a user action listener writes each choice back at
 * once.
 */
package Cvt.Box.Modifiers;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdRegister;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Exception.DialogException;
import Util.Logging.GRIFMessages;
import Util.Swing.WithToolTip;
import Util.Swing.combo.CvtComboBox;
import Util.Txt.TextWrapper;

import java.awt.Dimension;

public class JComboLogModifier<T> extends CvtComboBox<T> implements ILogModifierBoxOneProp {

  protected Logical _log;
  protected DataManager _mng = null;
  protected final String _property;
  protected CmdRegister _cmdRegister;
  protected boolean _saveOnFocusLoss = true;

  public JComboLogModifier(String prop, T[] values) {
    super(values);
    _property = prop;
  }

  /**
   * Builds a combo with no items, for subclasses that fill it later.
   */
  protected JComboLogModifier(String prop) {
    super();
    _property = prop;
  }

  @Override
  public String getProperty() {
    return _property;
  }

  @Override
  public void setLogicalManager(DataManager mng) {
    _mng = mng;
  }

  @Override
  public void setLogical(Logical log) {
    _log = log;
  }

  @Override
  public Logical getLogical() {
    return _log;
  }

  @Override
  public void setCmdRegister(CmdRegister cmdRegister) {
    _cmdRegister = cmdRegister;
  }

  @Override
  public void setSaveOnFocusLoss(boolean saveOnFocusLoss) {
    _saveOnFocusLoss = saveOnFocusLoss;
  }

  @Override
  public boolean isModifiable() {
    return ILogModifierBoxOneProp.super.isModifiable() && _cmdRegister != null;
  }

  @Override
  public void setEnabled(boolean b) {
    super.setEnabled(b && isModifiable());
  }

  //===========================================
  // Implementations
  @Override
  public Dimension getPreferredSize() {
    Dimension dim = super.getPreferredSize();
    // The height is fixed at 20 pixels whatever the renderer asks for; the width is kept.
    dim.height = 20;
    return dim;
  }

  @Override
  public void copyToCtrl() {
    if (_log != null) {
      Object prop = _log.getProperty(_property);
      this.setSelectedItemCvt(prop);
      // The tooltip is only replaced when the value provides one, and it is wrapped to HTML at a
      // width of 50. Otherwise the previous tooltip stays.
      if (prop instanceof WithToolTip) {
        String toolTip = ((WithToolTip) prop).getToolTip();
        this.setToolTipText(TextWrapper.wrapToHtml(toolTip, 50));
      }
    }
    setEnabled(isModifiable());
  }

  @Override
  public void copyFromCtrl() throws DialogException {

    if (!isModifiable()) {
      return;
    }

    Object prop = _log.getProperty(_property);
    final Object selectedItem = getSelectedItem();// Etat de la combo
    // Pas de changements
    if (selectedItem == null && prop == null) {
      return;
    }
    // Compared with equals so that equal but distinct value objects create no command.
    if (selectedItem != null && selectedItem.equals(prop)) {
      return;
    }

    Document doc = _mng == null ? null : _mng.getDoc();
    CmdLogChgDataProperty cmdUpdateLog = new CmdLogChgDataProperty(doc, _log, _property, selectedItem);
    cmdUpdateLog.firstdo();
    _cmdRegister.addCommandUndo(doc, cmdUpdateLog);
  }

  @Override
  public void doCreate() {

    // Read only here, so setSaveOnFocusLoss must be called before doCreate to take effect.
    if (_saveOnFocusLoss) {
      this.addUserActionListener((e) -> {
        try {
          copyFromCtrl();
        } catch (DialogException ee) {
          GRIFMessages msgs = new GRIFMessages();
          msgs.addException(ee);
          GRIFMessagesBox.showMessages(this, msgs);
        }
      });
    }
    // Editing is turned off here even if a constructor enabled it, so only listed values can be
    // chosen.
    this.setEditable(false);
    refreshUI();
  }

  @Override
  public void refreshUI() {
    repaint();
  }
}
