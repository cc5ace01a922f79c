/*
 * Sets a boolean property on a logical. When the key is WithByPass or WithByPass2 and the value
 * becomes false, it also queues resets of the related bypass expressions. firstdo compares the new
 * value with the current one and builds the list of child commands. The inherited firstdo then
 * runs that list.
 */
package Petro.Cmd;

import Cvt.Cmd.AbstractCmdListLogModifier;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Document;
import Cvt.Logical.Logical;

import Petro.Tables.OModelTableBlocAbstract;

import Util.Bean.CvtBool;

public class OCmdModifierRMWithByPass extends AbstractCmdListLogModifier {

  public OCmdModifierRMWithByPass(Document doc) {
    super(doc);
  }

  public OCmdModifierRMWithByPass(Document doc, Logical log, String key, boolean value) {
    super(doc, log);
    setPropertyKey(key);
    setNewProperty(new CvtBool(value));
  }

  @Override
  public void firstdo() {
    // Setting the value the property already holds flags the command as without effect and queues
    // nothing.
    boolean oldValue = _log.getBoolProperty(_key);
    boolean nVal = ((CvtBool) _nVal).Bool();
    if (oldValue == nVal) {
      withoutEffect = true;
      return;
    }

    // Disabling a bypass resets its failure expressions to their defaults
    if (_key.equals("WithByPass")) {
      if (!nVal) {
        add(OModelTableBlocAbstract.createExprModifier(_doc, _log, "40.0", "NkBp", CmdLogChgPropertyEX.MODE_NO_CHECK));
        add(OModelTableBlocAbstract.createExprModifier(_doc, _log, "3.0", "DelayBP", CmdLogChgPropertyEX.MODE_NO_CHECK));
        // Turning WithByPass off also resets the second bypass pair, to the same values the
        // WithByPass2 branch uses.
        add(OModelTableBlocAbstract.createExprModifier(_doc, _log, "5.0", "NkBp2", CmdLogChgPropertyEX.MODE_NO_CHECK));
        add(OModelTableBlocAbstract.createExprModifier(_doc, _log, "8.0", "DelayBP2", CmdLogChgPropertyEX.MODE_NO_CHECK));
      }
    } else if (_key.equals("WithByPass2")) {
      if (!nVal) {
        add(OModelTableBlocAbstract.createExprModifier(_doc, _log, "5.0", "NkBp2", CmdLogChgPropertyEX.MODE_NO_CHECK));
        add(OModelTableBlocAbstract.createExprModifier(_doc, _log, "8.0", "DelayBP2", CmdLogChgPropertyEX.MODE_NO_CHECK));
      }
    }
    
    // The property change is queued after the expression resets, so the inherited firstdo runs the
    // resets first.
    _cmds.add(new CmdLogChgDataProperty(_doc, _log, _key, _nVal));
    super.firstdo();
  }

  @Override
  public String getXMLID() {
    return "Petro.Cmd.OCmdModifierRMWithByPass";
  }

  @Override
  public OCmdModifierRMWithByPass clone(){
    // The clone is rebuilt from the same document, logical, key and boolean value.
    return new OCmdModifierRMWithByPass(_doc, _log, _key, ((CvtBool) _nVal).Bool());
  }
}
