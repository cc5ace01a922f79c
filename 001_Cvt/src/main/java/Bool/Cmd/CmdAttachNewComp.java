/*
 * Creates a new system component, asking the user for its name, and attaches the selected logicals
 * carrying a Boolean reference, using CmdAttachComp's filter.
 */
package Bool.Cmd;

import Cvt.Cmd.CmdCreateLog;
import Cvt.Document;
import Cvt.Logical.Logical;

import java.util.List;
import java.util.Set;

public class CmdAttachNewComp extends CmdAttachNewLog {
  public CmdAttachNewComp(Document doc, List objs) {
    super(doc, objs);
  }   
  @Override
    protected CmdCreateLog createCmdLog() {
    CmdCreateSysComp cmdCreate = new CmdCreateSysComp(getDoc());
    cmdCreate.setAskNewName(true);
    cmdCreate.firstdo();
    return cmdCreate;
  }
  @Override
  public Set<Logical> filterSelection(List<Logical> logs) {
    return CmdAttachComp.filterSelectionStatic(logs);
  }

}
