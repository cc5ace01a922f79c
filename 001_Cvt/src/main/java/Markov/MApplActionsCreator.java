package Markov;

import Computation.ComputeManager;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.GrifActionMap;
import Cvt.Appl;
import Cvt.ApplActionsCreator;
import Cvt.ApplFrame;
import Cvt.Cmd.CmdCompute;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Res.ResIcon;

import Markov.Cmd.MCmdEditPeriod;
import Markov.Cmd.MCmdGenerateEmpiricLaw;
import Markov.Computation.AlbiziaMarkovEngineManager;
import Markov.Res.MToolNodeIcon;
import Markov.Res.MToolTransIcon;
import Markov.Res.ResMarkov;

import java.awt.event.ActionEvent;

/**
 * create all actions for the Markov module {@link MAppl}.
 @see MAppl
 */
public class MApplActionsCreator {
  /** module dependent, actions are created in this map */
  private final GrifActionMap _actionMap;
  /** module dependent, actions are created for this Appl */
  private final Appl _appl;

  /**
   * constructor for an application actions creator
   @param appl the Appl
   @param actionMap the action map to fill
   */
  public MApplActionsCreator (Appl appl, GrifActionMap actionMap) {
    _appl = appl;
    _actionMap = actionMap;
  }

  /**
   * create all actions for this module
   */
  public void createApplActions () {
    // Data and compute actions are registered before the table display actions.
    createActionMenuDataAndCompute ();
    createActionDisplayFrame ();
  }

  /** create the "Data/Compute" actions: computation options, computations and empiric law
   * generation (the results show through the common "displayca", as the bank has no synthesis box).
   */
  private void createActionMenuDataAndCompute ()
  {
    // computation options (times, phases, results...)
    _actionMap.addAction ("markovData",
      new DocGrifAbstractAction (ResMarkov.MENU_DATA_AND_COMPUTE_MARKOVDATA, null, null) {
        public void actionPerformed (Document doc, ActionEvent ae) {
          // The options edit is undoable like any other command, and is recorded only if something
          // changed.
          doUndoable (doc, new MCmdEditPeriod (doc));
        }
      });

    // compute with the current options
    _actionMap.addAction ("albizia",
      new DocGrifAbstractAction (ResMarkov.MENU_DATA_AND_COMPUTE_ALBIZIA,
                                 ResIcon.getIcon ("COMPUTE_RESTART"), null) {
        public void actionPerformed (Document doc, ActionEvent ae) {
          doUndoable (doc, createCmdCompute (doc));
        }
      });

    // edit the options, then compute
    _actionMap.addAction ("configAndComputeAlbizia",
      new DocGrifAbstractAction (ResMarkov.MENU_DATA_AND_COMPUTE_CONFIG_AND_COMPUTE_ALBIZIA, null, null) {
        public void actionPerformed (Document doc, ActionEvent ae) {
          // The options command is applied and recorded first, so the compute sees the new
          // options.
          MCmdEditPeriod cmdOptions = new MCmdEditPeriod (doc);
          cmdOptions.firstdo();
          // If the options dialog had no effect, for example when cancelled, no computation is
          // run.
          if (cmdOptions.noEffect())
            return;
          // Options and compute are recorded as two separate undo entries.
          doc.addCommandUndo (cmdOptions);
          // The compute is only recorded if it had an effect.
          doUndoable (doc, createCmdCompute (doc));
        }
      });

    // empiric law generation
    _actionMap.addAction ("empiricLaw",
      new DocGrifAbstractAction (ResMarkov.MENU_DATA_AND_COMPUTE_EMPIRIC_LAW, null, null) {
        public void actionPerformed (Document doc, ActionEvent ae) {
          doUndoable (doc, new MCmdGenerateEmpiricLaw (doc));
        }
      });
  } // createActionMenuDataAndCompute

  /** the compute command of the Markov engine, into the default case of the bank */
  private static CmdCompute createCmdCompute (Document doc)
  {
    // The engine is looked up by ID each time, so the command uses whichever engine is registered
    // under that ID.
    return ComputeManager.getEngine (AlbiziaMarkovEngineManager.ENGINE_ID).getCmdCompute (doc, null);
  }

  /** runs a command and keeps it for undo when it had an effect */
  private static void doUndoable (Document doc, Command cmd)
  {
    // A command is run once here. If it changed nothing it is dropped, so undo never holds empty
    // steps.
    cmd.firstdo();
    if (cmd.noEffect())
      return;
    doc.addCommandUndo (cmd);
  }

  /** Create the actions displaying the tables of the module.
   */
  private void createActionDisplayFrame ()
  {
    ApplActionsCreator.createActionsDataPanel
      (_actionMap, "states", MAppl.PanelInfoStates,
       ResMarkov.MENU_DATA_AND_COMPUTE_STATES,
       new MToolNodeIcon (false, ApplFrame.getIconSize(), ApplFrame.getIconSize()));
    ApplActionsCreator.createActionsDataPanel
      (_actionMap, "links", MAppl.PanelInfoTranss,
       ResMarkov.MENU_DATA_AND_COMPUTE_LINKS,
       new MToolTransIcon (ApplFrame.getIconSize(), ApplFrame.getIconSize(), 2));
    // The matrix panel has no icon, unlike the state and transition panels.
    ApplActionsCreator.createActionsDataPanel
      (_actionMap, "matrixes", MAppl.PanelInfoMatrixes,
       ResMarkov.MENU_DATA_AND_COMPUTE_MATRIXES, null);
  } // createActionDisplayFrame

} // class MApplActionsCreator
