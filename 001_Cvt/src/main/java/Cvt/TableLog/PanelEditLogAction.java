/*
 * Panel for action logicals backed by a ModelTableLogAction. Adding creates an action with the
 * next ID and a name built from that ID, and editing runs an edit command on the selected action.
 * Both record their command on the document's undo stack after doing it.
 */
package Cvt.TableLog;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Cmd.CmdEditLogAction;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogAction;
import Cvt.Res.ResIcon;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

public class PanelEditLogAction extends PanelEditLog
{

  public PanelEditLogAction(Appl appl)
  {
    super(appl);
    _icon = ResIcon.getIcon("ACTIONS");
  }

  @Override
  protected void createModelLog()
  {
    m_modelLog = new ModelTableLogAction(m_appl);
  }

  @Override
  protected GrifAbstractAction createAddAction()
  {
    return new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW")) {
      public void actionPerformed(ActionEvent e)
      {
        Document doc = m_appl.getDocument();
        if (doc == null) {
          return;
        }
        DataManager mng = doc.getLogicalManager();

        // One above the last ID for actions; e.g. a last ID of 4 gives ID 5 and a name of the
        // action's base name followed by 5.
        long id = mng.getLastID(DataTypes.ACTIONS) + 1;
        LogAction log = new LogAction();
        String name = log.getBaseName() + id;

        ((CvtLong) log.getProperty("ID")).setValue(id);
        log.setProperty("Name", name);
        log.setProperty("AutoName", new CvtBool(true));
        CmdLogDataAdd cmd = new CmdLogDataAdd(doc, mng, log);
        // The command is done here before it is pushed, so the new action appears at once and undo
        // removes it.
        cmd.firstdo();

        doc.addCommandUndo(cmd);
      }
    };
  }

  @Override
  protected GrifAbstractAction createEditAction()
  {
    return new GrifAbstractAction("GLOBAL_EDIT", ResIcon.getIcon("Global.Edit"), KeyStroke.getKeyStroke("alt ENTER")) {

      public void actionPerformed(ActionEvent e)
      {
        CmdEditLogAction cmd = new CmdEditLogAction(getDocument(), getSelectedLog());
        cmd.firstdo();
        // An edit with no effect leaves no entry on the undo stack.
        if (!cmd.noEffect()) {
          getDocument().addCommandUndo(cmd);
        }
      }
    };
  }
}
