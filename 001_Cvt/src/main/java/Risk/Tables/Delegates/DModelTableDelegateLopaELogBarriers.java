/*
 * Makes the detailed LOPA barrier columns editable. Each cell shows the barrier law of the barrier
 * at that position. The column count is at least the document's Lopa/BarMinima option, or a fixed
 * 3 without a net manager. Editing goes through a combo box of logicals with actions that create a
 * barrier law, mark the barrier's link as success or failure, or edit the link. A cell change
 * becomes a DCmdLogModifierBarrier that inserts, removes or replaces a barrier, carrying any
 * commands stored by the creation action. Each path blocks the base model before building or
 * running its command.
 */
package Risk.Tables.Delegates;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Ctrl.DataComboBoxModelLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogWithDelegates;
import Cvt.TableLog.TableCellEditorHelper;
import Cvt.Util.Swing.CvtComboBoxStatic;
import Cvt.Util.Swing.table.editor.ComboBoxModelWithActions;
import Cvt.Util.Swing.table.editor.CvtComboAction;
import Cvt.Util.Swing.table.editor.CvtComboBoxEditorWithActions;

import ETree.Cmd.ECmdCreateBarrierLaw;
import ETree.Doc.ELogBarrierLaw;

import Risk.Cmd.DCmdEditLink;
import Risk.Cmd.DCmdLogModifierBarrier;
import Risk.Doc.DLogBarrierNode;
import Risk.Doc.DLogLink;
import Risk.Doc.DLogLopaDetailed;
import Risk.Doc.DNetManager;

import Util.Bean.CvtBool;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;

import java.awt.event.ActionEvent;
import java.util.logging.Level;

import javax.swing.table.TableCellEditor;

public class DModelTableDelegateLopaELogBarriers extends DModelTableDelegateLopaBarriersAll {

  /**
   * build a delegate for a lopa
   *
   * @param baseTableModel
   */
  public DModelTableDelegateLopaELogBarriers(ModelTableLogWithDelegates baseTableModel) {
    super(baseTableModel);
  }

  /**
   * Returns 0 when there is no manager or document, so the minimum never exceeds the inherited
   * count in that case.
   */
  private int getDocMinimalColCount(DataManager mng) {
    if (mng == null || mng.getDoc() == null)
      return 0;
    return mng.getDoc().getDocOptions().getIntProperty("Lopa", "BarMinima");
  }

  @Override
  public int getColumnCount() {
    // Without a net manager the count is fixed at 3. Otherwise it is the larger of the option and
    // the inherited count. With BarMinima 4 and 2 inherited columns, 4 columns are shown.
    DNetManager mng = DNetManager.getDNetManager(getDataManager());
    if (mng == null)
      return 3;
    return Math.max(getDocMinimalColCount(mng), super.getColumnCount());
  }

  @Override
  public Class getColumnClass(int column) {
    return ELogBarrierLaw.class;
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    // A position with no barrier yields null, which shows as an empty cell.
    DLogLopaDetailed.LopaBarrier b = (DLogLopaDetailed.LopaBarrier) getBarrier(rowIndex, columnIndex);
    if (b == null) {
      return null;
    }
    // The first element of the pair is the barrier node, and its law is what the cell displays.
    return b.getE1().getBarrierLaw();
  }

  @Override
  public boolean isCellEditable(int r, int c) {
    return true;
  }

  @Override
  public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx,
          int modelColIdx) throws GrifException {
    // Typed text is matched by name against the barrier laws known to the document's logical
    // manager.
    DataManager mng = getDoc().getLogicalManager();
    return mng.findByName(DataTypes.ETREE_BARRIER_LAWS, value);
  }

  @Override
  public CmdLogModifier getModificationCommand(Object item, Logical log, int columnIndex) {
    DLogLopaDetailed lopa = (DLogLopaDetailed) log;
    DLogLopaDetailed.LopaBarrier entry = (DLogLopaDetailed.LopaBarrier) getBarrier(lopa, columnIndex);
    DLogBarrierNode logBarrier = entry == null ? null : entry.getE1();

    // An empty cell left empty produces no command.
    if (logBarrier == null && item == null) // no editing needed
    {
      return null;
    }

    // Picks up commands stored for this item by the "addNewBarrier" action, so the law's creation
    // and edit are attached to the barrier change.
    CmdArray otherCmds = TableCellEditorHelper.getInstance().getCommand(item);
    getBaseModel().setBlockModel(true);

    DCmdLogModifierBarrier cmd = null;
    if (logBarrier == null) {
      //creation
      //find the node to put instead:
      LogNode left = lopa.getMostRightBarrier();
      if (left == null) {
        left = lopa.getCI();
      }
      LogNode right = lopa.getER();
      cmd = new DCmdLogModifierBarrier(getDoc(), left, right, (ELogBarrierLaw) item);
    }
    else if ( item == null) {
      // Clearing a cell that holds a barrier builds a command with a null law for that barrier.
      cmd = new DCmdLogModifierBarrier(getDoc(), logBarrier, null);
    }
    else {
      cmd = new DCmdLogModifierBarrier(getDoc(), logBarrier, (ELogBarrierLaw) item);
    }

    cmd.setOtherCmds(otherCmds);
    return cmd;
  }

  @Override
  public TableCellEditor getColumnCellEditor(int i) {
    // Without a data manager no editor is offered.
    if (getDataManager() == null) {
      return null;
    }

    DataComboBoxModelLog innerModel = new DataComboBoxModelLog(getDataManager(), true,
            48);

    innerModel.setNoValue(null);
    ComboBoxModelWithActions model = new ComboBoxModelWithActions(innerModel);
    model.addAction("addNewBarrier", new CvtComboAction("DLG_ACTION_ADD_BARRIER") {

            @Override
            public void actionPerformed(ActionEvent e) {
              getBaseModel().setBlockModel(true);
              ECmdCreateBarrierLaw cmd = new ECmdCreateBarrierLaw(getDoc());
              // Creates a barrier law under the "RiskBarrierNode" option key. If creation has no
              // effect, nothing else happens.
              cmd.setOptionKey("RiskBarrierNode");
              cmd.firstdo();
              if (cmd.noEffect()) {
                return;
              }
              ELogBarrierLaw b = cmd.getCreatedLog();
              // reuse the edit command registered for barrier laws
              Class<? extends CmdEditBasicProp> classCmd = getDoc().getLogicalManager().getCmdEditLog(ELogBarrierLaw.class);
              CmdEditBasicProp cmdEdit = null;
              try {
                // use of reflexive call, with constructor with 2 arguments (Document, ELogBarrierLaw)
                cmdEdit = (CmdEditBasicProp) classCmd.getConstructors()[0].newInstance(getDoc(), b);
              } catch (Exception error) {
                Loggeur.log(Level.SEVERE, error);
              }
              cmdEdit.firstdo();
              // When the user cancels the edit dialog, the creation is undone so no unedited law
              // remains.
              if (cmdEdit.isCanceled()) {
                // cancel create
                cmd.undo();
                // TODO recursive call in order to open create barrier law cmd again ?
                return;
              }
              CmdArray cmds = new CmdArray(getDoc());
              cmds.add(cmd);
              cmds.add(cmdEdit);
              // The new law becomes the editor value, and the stored commands are later fetched by
              // getModificationCommand through TableCellEditorHelper.
              setCellEditorValue(b);
              // keep the creation and edition commands attached to the new barrier law
              TableCellEditorHelper.getInstance().storeCommands(b, cmds);
            }
          });

    // add actions for link !
    model.addAction("chgLinkSucess", new CvtComboAction("DLG_ACTION_CHG_LINK_SUCCESS_BAR") {
      @Override
      public void actionPerformed( ActionEvent e) {
        DLogLopaDetailed lopa = (DLogLopaDetailed) getLogical(getModelRow());
        // get start of barrier columns  
        int delegateIdx = getBaseModel().getDelegateStartingIdx(DModelTableDelegateLopaELogBarriers.this);
        // The table column is made relative to this delegate. If the delegate starts at 5 and the
        // model column is 7, barrier index 2 is used.
        DLogLopaDetailed.LopaBarrier entry = (DLogLopaDetailed.LopaBarrier) getBarrier(lopa, getModelCol() - delegateIdx);
        if (entry == null)
          return;
        // The second element of the pair is the link associated with the barrier; its "Success"
        // property is set to true.
        DLogLink logLink = entry.getE2();
        getBaseModel().setBlockModel(true);
        CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(getDoc(),
                logLink, "Success", new CvtBool(true));

        // Unlike a cell edit, which returns its command to the caller, this action runs the
        // command at once and records it for undo.
        cmd.firstdo();
        getDoc().addCommandUndo(cmd);
      }
    });

    // add actions for link !
    model.addAction("chgLinkFail", new CvtComboAction("DLG_ACTION_CHG_LINK_FAILURE_BAR") {
      @Override
      public void actionPerformed( ActionEvent e) {
        DLogLopaDetailed lopa = (DLogLopaDetailed) getLogical(getModelRow());
        // get start of barrier columns  
        int delegateIdx = getBaseModel().getDelegateStartingIdx(DModelTableDelegateLopaELogBarriers.this);
        DLogLopaDetailed.LopaBarrier entry = (DLogLopaDetailed.LopaBarrier) getBarrier(lopa, getModelCol() - delegateIdx);
        if (entry == null)
          return;
        DLogLink logLink = entry.getE2();
        getBaseModel().setBlockModel(true);
        // Same path as the success action, but "Success" is set to false.
        CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(getDoc(),
                logLink, "Success", new CvtBool(false));

        cmd.firstdo();
        getDoc().addCommandUndo(cmd);
      }
    });

    // add actions for link !
    model.addAction("chgLinkProba", new CvtComboAction("DLG_ACTION_CHG_LINK_PROB") {
      @Override
      public void actionPerformed( ActionEvent e) {
        DLogLopaDetailed lopa = (DLogLopaDetailed) getLogical(getModelRow());
        // get start of barrier columns  
        int delegateIdx = getBaseModel().getDelegateStartingIdx(DModelTableDelegateLopaELogBarriers.this);
        DLogLopaDetailed.LopaBarrier entry = (DLogLopaDetailed.LopaBarrier) getBarrier(lopa, getModelCol() - delegateIdx);
        if (entry == null)
          return;

        DLogLink logLink = entry.getE2();
        getBaseModel().setBlockModel(true);
        // Opens a link edit command on the barrier's link, runs it at once and records it for
        // undo.
        DCmdEditLink cmd = new DCmdEditLink( getDoc(), logLink );
        cmd.firstdo();
        getDoc().addCommandUndo(cmd);

      }
    });

    // The action-enabled combo model is wrapped in a static combo box and used as the cell editor.
    return new CvtComboBoxEditorWithActions(
            new CvtComboBoxStatic(model));
  }

}
