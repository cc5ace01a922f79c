/*
 * Sets up the attribute table panel: its table model, its toolbar actions and when those actions
 * are enabled. The add and edit actions each build a command, apply it with firstdo and then
 * register it on the document's undo stack. No switch action is provided. Removal uses an
 * attribute-deletion command that forces removal of defines. The predefined-attribute action
 * gathers commands in a CmdArray while its dialog is open, undoes them on cancel and otherwise
 * records them as a single undo step.
 */
package Cvt.Att.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Att.Attribut;
import Cvt.Att.Cmd.CmdCreateAttribut;
import Cvt.Att.Cmd.CmdEditAttribut;
import Cvt.Att.Cmd.CmdLogDelAttribut;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.PredefinedAttrPanel;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Ctrl.ToolBar.CvtJToolBarAlignBuilder;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;
import Cvt.TableLog.Action.DuplicateAction;
import Cvt.TableLog.Action.RemoveAction;
import Cvt.TableLog.PanelEditLogWithUsers;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.function.Function;

import javax.swing.KeyStroke;

public class PanelEditAttribut extends PanelEditLogWithUsers
{

  public PanelEditAttribut(Appl appl)
  {
    super(appl, true, false, true);
    setIcon(ResIcon.getIcon("ATTRIBUTS_16"));
  }

  @Override
  protected void createModelLog()
  {
    m_modelLog = new ModelTableAttribut(m_appl);
  }

  @Override
  protected GrifAbstractAction createSwitchAction()
  {
    // Returning null means this panel has no switch action.
    return null;
  }

  @Override
  protected GrifAbstractAction createDuplicateAction()
  {
    return new DuplicateAction(this);
  }

  @Override
  protected GrifAbstractAction createEditAction()
  {
    return new GrifAbstractAction("GLOBAL_EDIT", ResIcon.getIcon("Global.Edit"), KeyStroke.getKeyStroke("alt ENTER"))
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          Document doc = m_appl.getDocument();
          if (doc == null) return;
          List<Logical> logs = getSelectedLogs();
          // Editing works only with exactly one selected row. With zero or several rows selected,
          // the action beeps and does nothing.
          if (logs.size() != 1)
          {
            Toolkit.getDefaultToolkit().beep();
            return;
          }
          CmdEditAttribut cmd = new CmdEditAttribut(doc, (Attribut) logs.get(0));
          // The command is applied first and only then added to the undo stack, so undo reverses a
          // change that has already happened.
          cmd.firstdo();
          doc.addCommandUndo(cmd);
        }
      };
  }

  /**
   * Key shared by createActions, addLeftActions and updateActions to declare, place and enable the
   * predefined-attribute action.
   */
  private static final String ACTION_PREDEF_ATT = "ACTION_PREDEF_ATT";
  @Override
  protected GrifAbstractAction createAddAction()
  {
    return new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW"))
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        Document doc = m_appl.getDocument();
        if (doc == null) return;
        CmdCreateAttribut cmd = new CmdCreateAttribut(doc);
        cmd.firstdo();
        doc.addCommandUndo(cmd);
      }
    };
  }
  
  @Override
  protected void addLeftActions(CvtJToolBarAlignBuilder builder)
  {
    super.addLeftActions(builder);
    builder.addLeftAction( getAction(ACTION_PREDEF_ATT));
  }
    
  @Override
  protected void createActions()
  {
    super.createActions();
    declareAction("ACTION_REMOVE", new RemoveAction(this)
    {
      @Override
      protected Function<Logical, Command> getSpecialRemoverCmd()
      {
        return (log) -> {
          Document doc = log.getDoc();
          CmdLogDelAttribut cmd = new CmdLogDelAttribut(doc, (Attribut) log); 
          // Deleting an attribute through this panel always forces removal of its defines.
          cmd.setForceRemoveDefines(true);
          return cmd;
        };
      }
    });
    
    declareAction(ACTION_PREDEF_ATT, new GrifAbstractAction(
    		"ATTR_PREDEFINED",//$NON-NLS-1$
    		ResIcon.getIcon("ATTR_RESERVED"))
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        Document doc = getDocument();
        if (doc == null) return;
        CmdArray cmds = new CmdArray(doc);
        // The dialog adds its commands to cmds as the user works, which is why a cancel must undo
        // them.
        DefaultBoxDialogEx box = PredefinedAttrPanel.getInstance(doc, cmds);
        
        if (! box.DoModal())
        {
          // user cancel, undo all done commands
          cmds.undo();
          return;
        }
        
        // On confirmation, the whole batch is recorded as one undo step.
        doc.addCommandUndo(cmds);
      }
    });
  }
  
  @Override
  public void updateActions(
		  boolean fromRowSelectionListener, 
		  int nbRowSelected, 
		  boolean modificationAllowed)
  {
  	super.updateActions(fromRowSelectionListener, nbRowSelected, modificationAllowed);
    // The predefined-attribute action depends only on whether modification is allowed, not on how
    // many rows are selected.
    enableAction(ACTION_PREDEF_ATT, modificationAllowed);
  }


  
}
