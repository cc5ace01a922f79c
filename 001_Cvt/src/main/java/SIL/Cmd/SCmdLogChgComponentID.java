package SIL.Cmd;

import Cvt.Cmd.CmdLogModifierID;
import Cvt.Document;
import Cvt.Logical.Logical;

import Util.Bean.CvtLong;

/**
 * Changes the ID of a component, edited in the ID column (code "ID") of the component tables. The
 * ID must be free among the components; the name of a component follows its place in its SIF, so
 * it is left as it is.
 */
public class SCmdLogChgComponentID extends CmdLogModifierID
{
  public SCmdLogChgComponentID(Document doc, Logical log, String code, CvtLong newID)
  {
    // The code argument is not used: the new ID is applied under the data type of the edited
    // logical.
    super(doc, newID.Long(), log, log.getDataType(), (int[]) null);
  }
}
