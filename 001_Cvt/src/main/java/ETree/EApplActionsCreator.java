package ETree;

import Bool.BoolMultiAppl;
import Bool.Cmd.CmdComputeAlbizia;

import Computation.CmdShowSynthesisResults;
import Computation.DefaultResultSynthDisplayer;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.GrifActionMap;
import Cvt.Appl;
import Cvt.ApplActionsCreator;
import Cvt.ApplFrame;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Logical.DataManagerTypes;
import Cvt.Res.ResIcon;

import ETree.Cmd.ECmdCreateConseqFromSeq;
import ETree.Cmd.ECmdCreateFailures;
import ETree.Cmd.ECmdNewBarrier;
import ETree.Cmd.ECmdNewBranch;
import ETree.Cmd.ECmdNewETree;
import ETree.Cmd.ECmdOrganisePage;
import ETree.Res.InitiatorEventIcon;
import ETree.Res.ScenarioIcon;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

/**
 * create all actions for E-Tree module {@link EAppl}.
 @see EAppl
 */
public class EApplActionsCreator {
  /** module dependent, actions are created in this map */
  private final GrifActionMap _actionMap;
  /** module dependent, actions are created for this Appl */
  private final Appl _appl;


  /**
   * constructor for an application actions creator
   @param appl the Appl
   @param actionMap the action map to fill
   */
  public EApplActionsCreator (Appl appl, GrifActionMap actionMap) {
    _appl = appl;
    _actionMap = actionMap;
  }
  
  /**
   * create all actions for this module
   */
  public void createApplActions () {
    // Order of creation: edit, tools, data and compute, then the display panels.
    createActionMenuEdit ();
    createActionMenuTools();
    createActionMenuDataAndCompute ();
    createActionDisplayFrame ();
  }

  /** create "display results synthesis" and "compute Albizia" actions associated
   * to sub menu "Data/Compute" for E-Tree.
   */
  private void createActionMenuDataAndCompute ()
  {
    // show results bank synthesis 
    _actionMap.addAction ("displayca", 
      new DocGrifAbstractAction ("MENU_DATA_AND_COMPUTE_DISPLAY_RESULTS",
                                 null, null) {
        /** call command to show results bank synthesis 
         @param doc the current not null document
         @param ae the source ActionEvent
         */
        public void actionPerformed (Document doc, ActionEvent ae) {
          // Displays the synthesis only; nothing is added to the undo history.
          CmdShowSynthesisResults cmd =
            new CmdShowSynthesisResults (_appl.getFrame(), doc);
          cmd.firstdo();
        } // actionPerformed
      });

    // compute Albizia
    _actionMap.addAction ("albizia",
      new DocGrifAbstractAction ("MENU_DATA_AND_COMPUTE_RELAUNCH_ALBIZIA",
                                 ResIcon.getIcon ("COMPUTE_RESTART"), null) {
        /** call command to launch Albizia computation
         @param doc the current not null document
         @param ae the source ActionEvent
         */
        public void actionPerformed (Document doc, ActionEvent ae) {
          CmdComputeAlbizia cmd;
          // create the computation command
          cmd = new CmdComputeAlbizia (doc, _appl.getFrame());
          // The displayer must be set before firstdo, which runs the computation.
          cmd.setResultDisplayer (new DefaultResultSynthDisplayer());
          cmd.firstdo();
          // An undo entry is added only when the computation changed something.
          if (cmd.noEffect())
            // nothing done: no undo entry
            return;
          doc.addCommandUndo (cmd);
        } // actionPerformed
        
        public String getHelpId() { return "Calculs.Albizia.V2V4"; }
      });
  } // createActionMenuDataAndCompute

  // create actions associated to "Menu Edit" for E-Tree.
  private void createActionMenuEdit ()
  {
    // Auto layout (this page)
    _actionMap.addAction ("autoLayout",
      new DocGrifAbstractAction ("MENU_EDIT_AUTO_LAYOUT_PAGE", null,
                                 KeyStroke.getKeyStroke ("F7")) {
        /** call auto layout
         @param doc the current not null document
         @param ae the source ActionEvent
         */
        public void actionPerformed (Document doc, ActionEvent ae) {
          ECmdOrganisePage cmd = new ECmdOrganisePage (doc);
          cmd.firstdo();
          doc.addCommandUndo (cmd);
        }
      });
      // Auto layout (all pages)
      _actionMap.addAction   ("autoLayoutAll",
                               new DocGrifAbstractAction
                                 ("MENU_EDIT_AUTO_LAYOUT_ALL", null,
                                  KeyStroke.getKeyStroke ("ctrl F7")) {
        /** call autolayout for each page
         @param doc the current not null document
         @param ae the source ActionEvent
         */
        public void actionPerformed (Document doc, ActionEvent ae) {
          // Kept so the user returns to this page after the loop moves between pages.
          Page originalPage = doc.getGraphicManager().getCurrentPage();
          // Every page command is run at once, and the array is what gets pushed as one undo step.
          // Each page command is added to it in the loop, so the step undoes all layouts.
          CmdArray cmds = new CmdArray (doc);
          ECmdOrganisePage cmd;
          for (Page pg : doc.getGraphicManager().getPages()) {
            // for each page, forms auto layout command
            cmd = new ECmdOrganisePage (doc);
            // The target page is set before firstdo, so each command lays out its own page, not
            // the current one.
            cmd.setCurrentPage (pg);
            cmd.firstdo();
            cmds.add (cmd);
          }
          doc.addCommandUndo (cmds);
          // Restores the page that was shown before the loop; it is not part of the undo entry.
          doc.setCurrentPage (originalPage);
        } // actionPerformed
      });
  } // createActionMenuEdit
  
  /** create actions associated to "Menu Tools" for E-Tree
   */
  private void createActionMenuTools ()
  {

    // new event tree
    _actionMap.addAction ("newETree",
      new DocGrifAbstractAction ("MENU_NEW_ETREE",
                                 BoolMultiAppl.getModulePageIcon
                                   (DataManagerTypes.ETREE), null) {
        /** call command to create a new event tree
         @param doc the current not null document
         @param ae the source ActionEvent
         */
        public void actionPerformed (Document doc, ActionEvent ae) {
          // create the command
          ECmdNewETree cmd = new ECmdNewETree (doc);
          cmd.firstdo();
          doc.addCommandUndo (cmd);
        }
        public String getHelpId() { return "ETree.Diagramme.Saisie"; }
      });

    // new branch
    _actionMap.addAction ("addFailure", new DocGrifAbstractAction
      ("MENU_NEW_BRANCH", ResIcon.getIcon("addFailure"), null) {
        public void actionPerformed (Document doc, ActionEvent ae) {
          ECmdNewBranch cmd = new ECmdNewBranch (doc);
          cmd.firstdo();
          doc.addCommandUndo (cmd);
        }
      });

    // add all failures
    _actionMap.addAction ("addAllFailures", new DocGrifAbstractAction
      ("MENU_CREATE_FAILURES", ResIcon.getIcon("addAllFailures"), null) {
        public void actionPerformed (Document doc, ActionEvent ae) {
          // false: only failure branches are created; true at line 637 also adds success branches.
          ECmdCreateFailures cmd = new ECmdCreateFailures (doc, false);
          cmd.firstdo();
          doc.addCommandUndo (cmd);
        }
      });

    // add all failures and success
    _actionMap.addAction ("addAllFailuresAndSuccess", new DocGrifAbstractAction
      ("MENU_CREATE_FAILURES_AND_SUCCESS",
       ResIcon.getIcon("addAllFailuresAndSuccess"), null) {
        public void actionPerformed (Document doc, ActionEvent ae) {
          ECmdCreateFailures cmd = new ECmdCreateFailures (doc, true);
          cmd.firstdo();
          doc.addCommandUndo (cmd);
        }
      });

    // new barrier at left
    _actionMap.addAction ("insertBarrierLeft", new DocGrifAbstractAction
      ("MENU_BARRIER_LEFT", ResIcon.getIcon("insertColLeft"), null) {
        public void actionPerformed (Document doc, ActionEvent ae) {
          // Only the second argument changes between the two actions: true inserts at left, false
          // at right.
          ECmdNewBarrier cmd = new ECmdNewBarrier (doc, true, true);
          cmd.firstdo();
          doc.addCommandUndo (cmd);
        }
      });
    // new barrier at right
    _actionMap.addAction ("insertBarrierRight", new DocGrifAbstractAction
      ("MENU_BARRIER_RIGHT", ResIcon.getIcon("insertColRight"), null) {
        public void actionPerformed (Document doc, ActionEvent ae) {
          ECmdNewBarrier cmd = new ECmdNewBarrier (doc, false, true);
          cmd.firstdo();
          doc.addCommandUndo (cmd);
        }
      });

    // create one consequence per sequence
    _actionMap.addAction ("createCsqFromSeq", new DocGrifAbstractAction
      ("MENU_CREATE_CSQ_FROM_SEQ", ResIcon.getIcon("duplicateV.gif"), null) {
        public void actionPerformed (Document doc, ActionEvent ae) {
          ECmdCreateConseqFromSeq cmd = new ECmdCreateConseqFromSeq (doc);
          cmd.firstdo();
          doc.addCommandUndo (cmd);
        }
      });
  } // createActionMenuTools
  
  /**
   * Public, so the three matrix panel actions can be created on their own. "matrixCoeffEdition"
   * must be created here, or EAppl adds no coefficient button to the tab bar.
   */
  public void createActionDisplayFrameMatrices ()
  {
    // display current acceptability levels in a table
    ApplActionsCreator.createActionsDataPanel
      (_actionMap, "acceptabilityLevels", "MENU_ACCEPTABILITIES_LEVEL",
       "MENU_DATA_AND_COMPUTE_ACCEPTABILITY",
       ResIcon.getIcon ("TRAFFIC_LIGHT_16"));
    // matrix model
    ApplActionsCreator.createActionsDataPanel
      (_actionMap, "matrixEdition", "MENU_MATRIX_MODEL",
       "MENU_DATA_AND_COMPUTE_MATRIX", ResIcon.getIcon("MATRIX_RISK"));
    // coefficient for risk matrix
    ApplActionsCreator.createActionsDataPanel
      (_actionMap, "matrixCoeffEdition", "MENU_NET_COEFFS",
       "MENU_DATA_AND_COMPUTE_MATRIXCOEFF",
       ResIcon.getIcon("TABLE_COLORED_HEADER"));
  } // createActionDisplayFrameMatrices
  
  /** Create actions associated to "Data and Compute" menu for E-Tree.
   */
  private void createActionDisplayFrame ()
  {
    // The matrix actions go first, then the consequence, barrier, sequence and initiator panel
    // actions.
    createActionDisplayFrameMatrices();

    // consequence (value and id)
    ApplActionsCreator.createActionsDataPanel
      (_actionMap, "consequenceEdition", "MENU_NET_CONSEQUENCE",
       "MENU_DATA_AND_COMPUTE_CONSEQUENCE",
       ResIcon.getIcon ("consequences"));

    // barriers
    ApplActionsCreator.createActionsDataPanel
      (_actionMap, "barrierEdition", "MENU_NET_BARRIER_LAW",
       "MENU_DATA_AND_COMPUTE_BARRIERS",
       ResIcon.getIcon ("barrier_on"));

    // sequences
    ApplActionsCreator.createActionsDataPanel
      (_actionMap, "sequences", "MENU_NET_SEQUENCE",
       "MENU_DATA_AND_COMPUTE_SEQUENCE",
       new ScenarioIcon (ApplFrame.getToolModeSize(),
                         ApplFrame.getToolModeSize()));

    // initiators
    ApplActionsCreator.createActionsDataPanel
      (_actionMap, "initiators", "MENU_NET_INIT_EVT",
       "MENU_DATA_AND_COMPUTE_INITIATORS",
       new InitiatorEventIcon (ApplFrame.getToolModeSize(),
                               ApplFrame.getToolModeSize()));
  } // createActionDisplayFrame
  
} // class EApplActionsCreator
