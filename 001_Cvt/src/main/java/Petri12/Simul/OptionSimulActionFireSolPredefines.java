/*
 * Menu action that selects one PrepareFire choice for the simulated document. It shows as checked
 * when the document's current PrepareFire value equals its choice. Choosing it records the option
 * through an undoable command. For PREDEFINED it also opens a dialog to edit the predefined
 * solicitations and undoes the option change if the dialog is cancelled.
 */
package Petri12.Simul;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdChgOptionDoc;
import Cvt.Document;

import Moca.MocaOptions;

import Petri.Simul.OptionSimulActionBool;

import Util.Appl.Option.OptionsToolsInterface;

import java.awt.event.ActionEvent;

public class OptionSimulActionFireSolPredefines extends OptionSimulActionBool
{
   private final MocaOptions.PrepareFireSol _choice;

   public OptionSimulActionFireSolPredefines(MocaOptions.PrepareFireSol choice)
   {
      super(choice.getDescKey(), "Simul", "PrepareFire", Boolean.valueOf(false));
      _choice = choice;
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      Document doc = getSimuledPetriDoc();
      if (doc == null)
         return;

      // Applied at once with firstdo; when the PREDEFINED dialog returns false, undo puts the
      // previous value back.
      CmdChgOptionDoc cmdOpt = new CmdChgOptionDoc(doc, _key, _id, _choice.name());
      cmdOpt.firstdo();
      if (_choice == MocaOptions.PrepareFireSol.PREDEFINED)
      {// Open dialog to choose predefined solicitations if PREDEFINED fire solicitation choosen
         CmdArray cmds = new CmdArray(doc);
         QPanelSimulSolChoices panel = new QPanelSimulSolChoices(doc.getAppl());
         panel.init(doc, cmds);
         DefaultBoxDialogEx dialog = new DefaultBoxDialogEx(doc.getAppl().getFrame(), panel, _choice.getDesc());
         if (!dialog.DoModal())
         {
            cmdOpt.undo();
            return;
         }
      }
      // refresh checked for action
      actionUpdate();

   }

   @Override
   public void refreshFromOption()
   {
      Document doc = getSimuledPetriDoc();
      if (doc != null)
      {
         MocaOptions.PrepareFireSol value = MocaOptions.PrepareFireSol.getEnum(doc.getDocOptions());
         refreshSelect(_choice == value);
      }
   }

   /**
    * Copies this action's single option value from src to dst unchanged.
    */
   @Override
   protected void modifyOptions(OptionsToolsInterface src, OptionsToolsInterface dst)
   {
      Object opt = src.getProperty(_key, _id);
      dst.setProperty(_key, _id, opt);
   }

}
