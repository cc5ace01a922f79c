/*
 * Runs a font-copy command over the current selection when this contextual entry fires, with the
 * reference prompt switched on, then executes it once and records it in the document's undo
 * history.
 */
package Cvt.Action.Contextual;

import Cvt.Action.ContextualGrifAbstractAction;
import Cvt.Cmd.CmdGraphCopyFont;
import Cvt.Document;
import Cvt.Res.ResIcon;

import java.awt.event.ActionEvent;

public class ActionCopyDisplaySize extends ContextualGrifAbstractAction
{
public ActionCopyDisplaySize()
  {
  super("MENU_EDIT_COPY_DISPLAY_SIZE_SETTINGS", ResIcon.getIcon("DUPLICATE_FONT"), null);
  }
@Override // surchargeable
public void actionPerformed(Document doc, ActionEvent ae)
  {
  // Nothing is done for a missing or empty selection, so no empty command reaches the undo
  // history.
  if (_selection==null || _selection.isEmpty())
    return;

  CmdGraphCopyFont cmd= new CmdGraphCopyFont(doc);
  cmd.setSelected(_selection);
  cmd.setAskForReference(true);
  cmd.firstdo();
  doc.addCommandUndo(cmd);
  }

}
