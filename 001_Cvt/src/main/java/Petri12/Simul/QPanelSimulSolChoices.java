/*
 * Dialog panel embedding a solicitation editor bound to the document given to init, which has to
 * be called before the dialog shows. copyToCtrl starts a command short-circuit into _otherCmds, so
 * edits made while the dialog is open are collected there. OK stops the short-circuit and keeps
 * the edits, while cancel stops it, undoes the collected commands and clears the array.
 */
package Petri12.Simul;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Cmd.CmdArray;
import Cvt.Document;

import Util.Exception.DialogException;
import Util.Swing.GBC;

public class QPanelSimulSolChoices extends BoxDialogEXPanel
{
   private Appl _appl;
   private Document _doc;
   public CmdArray _otherCmds;

   private SolPanelEditLog _panelEditSols;

   public QPanelSimulSolChoices(Appl appl)
   {
      _appl = appl;
   }

   @Override
   public void doCreate()
   {
      _panelEditSols = new SolPanelEditLog(_appl)
      {

         @Override
         public Document getDocument()
         {
            return _doc;
         }

      };

      _panelEditSols.init();

      add(_panelEditSols, new GBC(0, 0).setFill(1).setWeight(100.0, 100.0).setInsets(5));
   }

   public void init(Document doc, CmdArray cmds)
   {
      _doc = doc;
      _otherCmds = cmds;
   }

   @Override
   public void copyToCtrl()
   {
      _doc.beginCmdShortCircuit(_otherCmds);
      _panelEditSols.getModel().refreshDoc(_doc);
   }

   @Override
   public void copyFromCtrl() throws DialogException
   {
      // Finishes any cell edit in progress before the short-circuit is stopped.
      _panelEditSols.getTable().fireEditingStopped();
      _doc.stopCmdShortCicuit();
   }

   @Override
   public void onCancel()
   {
      _panelEditSols.getTable().fireEditingCanceled();
      _doc.stopCmdShortCicuit();
      _otherCmds.undo();
      _otherCmds.clear();
   }

   @Override
   public void onClosing()
   {
      super.onClosing();
      _panelEditSols.trash();
      _panelEditSols = null;
   }

}
