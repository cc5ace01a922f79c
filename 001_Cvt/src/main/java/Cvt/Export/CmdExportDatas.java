/*
 * Base for export commands that cannot be undone; undo and redo do nothing.
 */
package Cvt.Export;

import Cvt.Cmd.Command;
import Cvt.Document;

public abstract class CmdExportDatas extends Command
{
  public CmdExportDatas(Document doc)
  {
    super(doc);
  }
  @Override
	public boolean isUndoable()
  {
    return false;
  }
  
  @Override
	public void undo() {}
  @Override
	public void redo() {}
}
