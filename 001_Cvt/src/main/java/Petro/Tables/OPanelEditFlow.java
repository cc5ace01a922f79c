/*
 * Table panel for flow logicals that ties the add, remove, edit, column and move-up/down actions
 * to commands on the current document. Each command action builds a command, runs firstdo on it,
 * and then passes the command to addCommandUndo, so the change is already applied when it is
 * recorded. The up and down actions are enabled from the selected row in updateActions. They swap
 * the selected flow with its neighbour through a reorder command and then move the selection. The
 * base panel's user part is hidden once creation finishes.
 */
package Petro.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Ctrl.ToolBar.CvtJToolBarAlignBuilder;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;
import Cvt.TableLog.Action.RemoveAction;
import Cvt.TableLog.PanelEditLogWithUsers;

import Petro.Cmd.OCmdChgOrderFlow;
import Petro.Cmd.OCmdEditFlow;
import Petro.Cmd.OCmdUpdateFlowUsers;
import Petro.Doc.OLogFlow;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.KeyStroke;

public class OPanelEditFlow extends PanelEditLogWithUsers {

	/**
	 * Keys under which the reorder actions are declared, enabled and put on the toolbar; all three
	 * places must use the same key.
	 */
	private static final String ACTION_UP      = "up";
	private static final String ACTION_DOWN    = "down";
	
	
  public OPanelEditFlow(Appl appl) {
    super(appl,true, false, true);
  }
  public void doCreate(){
    super.doCreate();
    // Runs after the base creation step, so hiding acts on the panel the base has just built.
    hideUser();
  }

  protected void createModelLog(){
    m_modelLog = new OModelTableFlow(m_appl);
  }

  /**
   * There is no call to super here, so the panel's action set is exactly these six keys.
   */
  protected  void createActions() {
      declareAction("ACTION_ADD",createAddAction());
      declareAction("ACTION_REMOVE",createDelAction());
      declareAction("ACTION_EDIT",createEditAction());
      declareAction("ACTION_COLS",createColsAction());
      declareAction(ACTION_UP,createUpAction());
      declareAction(ACTION_DOWN,createDownAction());
  }

  public void updateActions(boolean fromRowSelectionListener, int nbRowSelected, boolean modificationAllowed) {
      super.updateActions(fromRowSelectionListener, nbRowSelected, modificationAllowed);
      enableAction("ACTION_ADD",modificationAllowed);
      enableAction("ACTION_REMOVE",modificationAllowed);
      enableAction("ACTION_EDIT",modificationAllowed);
      enableAction("ACTION_COLS",modificationAllowed);
      enableAction(ACTION_UP,modificationAllowed);
      enableAction(ACTION_DOWN,modificationAllowed);
      
      // These two calls override the plain enabling above. Up needs a selected row below the
      // first, and down needs a selection that is not the last row. With 5 rows and row 4
      // selected, up is on and down is off; with no selection (-1) both are off.
      int selectedRow = getTable().getSelectedRow();
      enableAction(ACTION_UP,modificationAllowed && selectedRow > 0);
      enableAction(ACTION_DOWN,modificationAllowed && 
              (selectedRow != -1 && selectedRow != getTable().getRowCount()-1));
  }
  
	protected Dimension getDimensionCtrlUsers (){
		return new Dimension (150, 75);
	}

  /**
   * Creates a new flow through a command built without a target flow, and selects the created
   * logical only when the command reports an effect.
   */
  protected GrifAbstractAction createAddAction() {
    return new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW")) {
      public void actionPerformed(ActionEvent e) {
        if (m_appl.getDocument() == null)
          return;
        Document doc = m_appl.getDocument();
        OCmdEditFlow cmd = new OCmdEditFlow(doc);
        cmd.firstdo();
        doc.addCommandUndo(cmd);
        if (cmd.noEffect() == false)
          select(cmd.getCreatedLog());
      }
    };
  }

  /**
   * Groups the standard removal command and a flow-users update in one CmdArray. Undo and redo
   * then treat them as a single step, and the update is added after the removal.
   */
  protected GrifAbstractAction createDelAction() {
	  return new RemoveAction(this) {
		  protected Command getCommand(Document doc, List<Logical> selectedLogs) {
			  CmdArray cmds = new CmdArray(doc);
			  Command cmd = super.getCommand(doc, selectedLogs);
			  cmds.add(cmd);
			  OCmdUpdateFlowUsers cmdUpdate = new OCmdUpdateFlowUsers(doc);
			  cmds.add(cmdUpdate);
			  return cmds;
		  }
	  };
  }
  /**
   * Beeps when nothing is selected; otherwise edits the selected logical, which must be an
   * OLogFlow, through an undoable command.
   */
  protected GrifAbstractAction createEditAction() {
    return new GrifAbstractAction("GLOBAL_EDIT", ResIcon.getIcon("Global.Edit"), KeyStroke.getKeyStroke("alt ENTER")) {

      public void actionPerformed(ActionEvent e) {
        Document doc = m_appl.getDocument();
        if (doc == null)
          return;
        Logical log = getSelectedLog();
        if (log == null) {
          Toolkit.getDefaultToolkit().beep();
          return;
        }

        OCmdEditFlow cmd = new OCmdEditFlow(doc, (OLogFlow)log);
        cmd.firstdo();
        doc.addCommandUndo(cmd);

      }

    };
  }
  
  protected void addRightActions (CvtJToolBarAlignBuilder builder) {
    super.addRightActions (builder);

    builder.addRightAction(ACTION_UP);
    builder.addRightAction(ACTION_DOWN);
  }
  
  protected GrifAbstractAction createUpAction() {
	    return new GrifAbstractAction("DLG_FLOW_UP_ORDER" , ResIcon.getIcon("Global.Up")) {
	      public void actionPerformed(ActionEvent e) {
	        permuteFlow (true);
	      }
	    };
	  }
  
  protected  GrifAbstractAction createDownAction() {
	    return new GrifAbstractAction("DLG_FLOW_DOWN_ORDER" , ResIcon.getIcon("Global.Down")) {
	      public void actionPerformed(ActionEvent e) {
	    	  permuteFlow (false);
	      }
	    };
	  }
  
  /**
   * Works in view rows for the bounds check and the new selection. Each row goes through
   * convertRowIndexToModel before the model lookup, so the two flows swapped are the ones shown
   * next to each other even when the table is sorted.
   */
  private void permuteFlow (boolean up) {
	int selectedRow = getTable().getSelectedRow();;
	// With 4 rows, up on row 0 or down on row 3 only beeps.
	boolean canPermute = up ? selectedRow != 0 : selectedRow != (getTable().getRowCount() - 1) ;
	if (!canPermute) {
		Toolkit.getDefaultToolkit().beep();
		  return;
	}
    // Neighbour row in the chosen direction: selected row 2 gives 1 for up and 3 for down.
    int rowAbove = getTable().getSelectedRow() + (up ? -1 : 1);
    OLogFlow flowA = (OLogFlow) getModel().getLogical(getTable().convertRowIndexToModel(selectedRow));
    OLogFlow flowB = (OLogFlow) getModel().getLogical(getTable().convertRowIndexToModel(rowAbove));
    
    // flowA is the selected flow and flowB its neighbour.
    OCmdChgOrderFlow cmd = new OCmdChgOrderFlow(getDocument(), flowA, flowB);
    cmd.firstdo ();
    getDocument().addCommandUndo(cmd);
    
    // After the swap, the selection moves to the neighbour's view row.
    getTable().setRowSelectionInterval(rowAbove, rowAbove);
  }
}
