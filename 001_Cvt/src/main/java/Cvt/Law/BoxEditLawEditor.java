/*
 * Edits a law in a dialog through a JLawPanel. init must run first to store the data manager,
 * logical and law. copyToCtrl then opens a command array on the document and gives the panel a
 * clone of the law (null if there is none). onCancel undoes that array, so copyToCtrl must have
 * run first, since _cmds stays null until then.
 */
package Cvt.Law;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.TableLog.DefaultBoxDialogExEditor;

import Util.Swing.Table.Editor.CvtDefaultCellEditor;

import java.awt.Window;

public class BoxEditLawEditor extends DefaultBoxDialogExEditor
{

   private transient Law _law;

   private transient DataManager _mng;

   private transient Logical _log;

   private transient CmdArray _cmds;

   public BoxEditLawEditor(Window parent, JLawPanel panel, CvtDefaultCellEditor ctrlToEdit)
   {
      super(parent, panel, ctrlToEdit);
   }

   public void init(DataManager mng, Logical log, Law law)
   {
      _mng = mng;
      _log = log;
      _law = law;
   }

   @Override
   public void copyToCtrl()
   {
      // A new array is created each time the dialog is filled, so cancelling undoes only the
      // commands recorded during this edit.
      _cmds = new CmdArray(_mng.getDoc());

      getPanel().init(_mng, _cmds, (_law != null ? _law.clone() : null), _log);
      super.copyToCtrl();
   }

   @Override
   public String getJavaHelpID()
   {
      return "Lois.Lois";
   }

   @Override
   protected void onCancel()
   {
      _cmds.undo();
      super.onCancel();
   }

   @Override
   public JLawPanel getPanel()
   {
      return (JLawPanel)super.getPanel();
   }

   public CmdArray getCommands()
   {
      return _cmds;
   }


}
