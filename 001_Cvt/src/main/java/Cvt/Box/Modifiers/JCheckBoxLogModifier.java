/*
 * Check box that edits one boolean property of a logical. copyToCtrl loads the value and sets the
 * enabled state. copyFromCtrl writes a change back through a command that is first run and then
 * registered for undo. Unless setSaveOnFocusLoss(false) is called before doCreate, each action
 * event writes the value back at once.
 */
package Cvt.Box.Modifiers;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdRegister;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Bean.CvtBool;
import Util.Exception.DialogException;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtCheckBox;

public class JCheckBoxLogModifier extends CvtCheckBox implements ILogModifierBoxOneProp {

  protected Logical _log;
  protected DataManager _mng = null;
  protected final String _property;
  protected CmdRegister _cmdRegister;
  protected boolean _saveOnFocusLoss = true;

  public JCheckBoxLogModifier(String prop) {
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
    // Also requires a command register, so copyFromCtrl can always register its command once this
    // check passes.
    return ILogModifierBoxOneProp.super.isModifiable() && _cmdRegister != null;
  }

  @Override
  public void setEnabled(boolean b) {
    // Callers cannot enable the box while the property is not modifiable; setEnabled(true) still
    // gives false in that case.
    super.setEnabled(b && isModifiable());
  }

  @Override
  public void copyToCtrl() {
    if (_log != null) {
      boolean prop = _log.getBoolProperty(_property);
      // The value written equals the logical's value, so if this fires the action listener,
      // copyFromCtrl returns early and records no command.
      setSelectedWithActionPerformed(prop);
    }
    setEnabled(isModifiable());
  }

  @Override
  public void copyFromCtrl() throws DialogException {

    if (!isModifiable()) {
      return;
    }

    boolean prop = _log.getBoolProperty(_property);
    final boolean selectedItem = isSelected();// Etat de la checkbox
    // Unchanged values create no undo entry.
    if (selectedItem == prop) {
      return;
    }

    // Without a data manager, the command receives a null document.
    Document doc = _mng == null ? null : _mng.getDoc();
    CmdLogChgDataProperty cmdUpdateLog = new CmdLogChgDataProperty(doc, _log, _property, new CvtBool(selectedItem));
    cmdUpdateLog.firstdo();
    _cmdRegister.addCommandUndo(doc, cmdUpdateLog);
  }

  @Override
  public final void doCreate() {

    // Read only at creation, so a later call to setSaveOnFocusLoss does not add or remove the
    // listener.
    if (_saveOnFocusLoss) {
      this.addActionListener((e) -> {
        try {
          copyFromCtrl();
        } catch (DialogException ee) {
          // An error is shown to the user in a message box instead of being thrown out of the
          // Swing event handler.
          GRIFMessages msgs = new GRIFMessages();
          msgs.addException(ee);
          GRIFMessagesBox.showMessages(this, msgs);
        }
      });
    }
    refreshUI();
  }

  @Override
  public void refreshUI() {
    repaint();
  }
}
