/*
 * Receives the data manager, the logical to edit and the command register used for undo.
 */
package Cvt.Box.Modifiers;

import Cvt.Cmd.CmdRegister;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

public interface ILogModifier {

  public void setLogicalManager(DataManager mng);

  public void setLogical(Logical log);
  
  public void setCmdRegister(CmdRegister cmdRegister);
}
