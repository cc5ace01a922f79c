/*
 * Builds context menus and contextual actions for a document that mixes several model types. It
 * wraps one context manager per page type (tree, block, SIL, event tree, risk, Torsalio) around
 * its BoolContextualActionsManager parent. A menu id is resolved by asking the parent and then
 * each wrapped manager in turn. Popups come from the wrapped manager for the current page's type,
 * and a single selected object gets extra entries for boolean references or SRS assignment.
 * createAction builds those extra actions under private string ids, and they act on the stored
 * selection through undoable commands.
 */
package Bool;

import TalveVel.Cmd.BContextualActionsManager;

import Bool.Cmd.CmdUseReference;
import Bool.Res.ResAralia;
import Bool.SRS.LogSRS;

import Cvt.Action.ContextualGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.SelectLogs.PanelSelectLogicals;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataDel;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Logical.WithLogDelegate;
import Cvt.Res.ResCvt;

import ETree.EContextualActionsManager;

import Torsalio.RContextualActionsManager;

import Risk.DContextualActionsManager;

import SIL.Doc.SSIF;
import SIL.Doc.ToolSIF;
import SIL.SContextualActionsManager;

import Tree.TContextualActionsManager;

import Util.Swing.CvtJPopupMenu;
import Util.Swing.CvtOptionPane;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/** Actions for context menu*/
public class BoolMultiContextualActionsManager extends BoolContextualActionsManager
{

  /**
   * Private action ids: getAction is asked for them when popups are extended, and createAction
   * matches them.
   */
  private static final String ACTION_SET_BOOL_REF = "setBoolRef";
  private static final String ACTION_CLEAR_BOOL_REF = "clearBoolRef";
  private static final String ACTION_CHANGE_BOOL_REF = "changeBoolRef";
  private static final String ACTION_ASSIGN_SRS_TO_SIL = "assignSRStoSIL";
  
  /**
   * One manager per page type is built in the constructor; refreshUI, createMenuItem and
   * getDefaultPopupMenu all reach these fields.
   */
  private TContextualActionsManager _treeContext;
  private BContextualActionsManager _blocContext;
  private SContextualActionsManager _silContext;
  private EContextualActionsManager _etreeContext;
  private DContextualActionsManager _riskContext;
  private RContextualActionsManager _torsalioContext;
  // Constructor
  public BoolMultiContextualActionsManager(Appl appl)
  {
    super(appl);
    _treeContext = new TContextualActionsManager(appl);
    _blocContext = new BContextualActionsManager(appl);
    _silContext = new SContextualActionsManager(appl);
    _etreeContext = new EContextualActionsManager(appl);
    _riskContext = new DContextualActionsManager(appl);
    _torsalioContext = new RContextualActionsManager(appl);
  }

  public void refreshUI()
  {
    // The refresh is forwarded to the parent and to all six wrapped managers; a new wrapped
    // manager must also be added here.
    super.refreshUI();
    _treeContext.refreshUI();
    _blocContext.refreshUI();
    _silContext.refreshUI();
    _etreeContext.refreshUI();
    _riskContext.refreshUI();
    _torsalioContext.refreshUI();
  }

  // ---------------------------------------------------------
  public JMenu createMenuItem(String menuID)
  {
    // The first non-null answer wins: the parent is asked first, then tree, block, SIL, event
    // tree, risk and Torsalio in that order. An id known to several managers gets the earliest
    // one's menu, and null means no manager knows the id.
    JMenu menu = super.createMenuItem(menuID);
    if (menu == null)
    {
      menu = _treeContext.createMenuItem(menuID);
    }
    if (menu == null)
    {
      menu = _blocContext.createMenuItem(menuID);
    }
    if (menu == null)
    {
      menu = _silContext.createMenuItem(menuID);
    }
    if (menu == null)
    {
      menu = _etreeContext.createMenuItem(menuID);
    }
    if (menu == null)
    {
      menu = _riskContext.createMenuItem(menuID);
    }
    if (menu == null)
    {
      menu = _torsalioContext.createMenuItem(menuID);
    }
    return menu;
  }
  // ---------------------------------------------------------

  /**
   * Gives a popup menu depending on the specialized logical objects.
   *
   * @param graphs
   * @param e
   * @return popup menu
   */
  public JPopupMenu getPopupMenu(java.util.List<ToolGraph> graphs, MouseEvent e)
  {
    // Extras are offered only when exactly one graphic is selected; a null, empty or multiple
    // selection falls through to the page's default popup.
    if (graphs != null && graphs.size() == 1)
    {
      Document doc = _appl.getDocument();
      Logical log = doc.getMediator().getLogical(graphs.get(0));
      // A logical that delegates is replaced by its delegate when one exists, so the reference and
      // SIF tests below look at the delegate.
      if (log instanceof WithLogDelegate)
      {
        Logical meaningFullLog = ((WithLogDelegate) log).getLogDelegate();
        if (meaningFullLog != null)
        {
          log = meaningFullLog;
        }
      }
      // isReferenceAllowed is queried with null. When it answers true, the menu offers change and
      // clear if a reference is already set, or set if none is.
      if (log instanceof WithBooleanReference && ((WithBooleanReference) log).isReferenceAllowed(null))
      {
        BooleanReference currentRef = ((WithBooleanReference) log).getBooleanReference();
        if (currentRef != null)
        {
          JPopupMenu popup = getDefaultPopupMenu(graphs, e);
          List<Action> list = new ArrayList<Action>();
          // The leading null entry separates the extra actions from the default items.
          list.add(null);
          list.add(getAction(ACTION_CHANGE_BOOL_REF));
          list.add(getAction(ACTION_CLEAR_BOOL_REF));
          updateAction(-1, graphs, e);
          return CvtJPopupMenu.createNewPopup(popup, list);
        }
        else
        {
          JPopupMenu popup = getDefaultPopupMenu(graphs, e);
          List<Action> list = new ArrayList<Action>();
          list.add(null);
          list.add(getAction(ACTION_SET_BOOL_REF));
          updateAction(-1, graphs, e);
          return CvtJPopupMenu.createNewPopup(popup, list);
        }
      }
      // Reached only when the reference branch did not return, for example for a logical that is
      // not a WithBooleanReference.
      if (log instanceof SSIF)
      {
        JPopupMenu popup = getDefaultPopupMenu(graphs, e);
        List<Action> list = new ArrayList<Action>();
        // When the page supplies no popup, an empty one is created and no leading separator is
        // added, which leaves the SRS entry as the first item.
        if (popup == null)
        {
          popup = createPopupMenu();
        }
        else
        {
          list.add(null);
        }
        list.add(getAction(ACTION_ASSIGN_SRS_TO_SIL));
        updateAction(-1, graphs, e);
        return CvtJPopupMenu.createNewPopup(popup, list);
      }
    }
    return getDefaultPopupMenu(graphs, e);
  }
  // ---------------------------------------------------------

  private JPopupMenu getDefaultPopupMenu(java.util.List<ToolGraph> graphs, MouseEvent e)
  {
    // Delegates to the context manager of the current page type
    int pageType = _appl.getDocument().getCurrentPage().getMngType();
    // The manager is chosen by the current page's type, not by the selected graphics; for example,
    // a click on a RISK page goes to _riskContext. Any other type yields null.
    switch (pageType)
    {
      case DataManagerTypes.TREE:
        return _treeContext.getPopupMenu(graphs, e);
      case DataManagerTypes.SIL:
        return _silContext.getPopupMenu(graphs, e);
      case DataManagerTypes.TALVEVEL:
        return _blocContext.getPopupMenu(graphs, e);
      case DataManagerTypes.TORSALIO:
        return _torsalioContext.getPopupMenu(graphs, e);
      case DataManagerTypes.ETREE:
        return _etreeContext.getPopupMenu(graphs, e);
      case DataManagerTypes.RISK:
        return _riskContext.getPopupMenu(graphs, e);
      default:
        return null;
    }
  }
  // ---------------------------------------------------------

  /**
   * Change or clear the reference
   *
   * @param doc
   * @param tgs
   * @param clear
   */
  protected void changeRef(Document doc, java.util.List<ToolGraph> tgs, boolean clear)
  {
    // A null or empty selection does nothing; otherwise only the first graphic is used.
    if (tgs == null || tgs.isEmpty())
    {
      return;
    }
    ToolGraph tg = tgs.get(0);
    Logical log = doc.getMediator().getLogical(tg);
    if (log == null)
    {
      return;
    }
    // For a delegating logical, the command is built on its delegate.
    if (log instanceof WithLogDelegate)
    {
      log = ((WithLogDelegate) log).getLogDelegate();
    }
    CmdUseReference setRefCmd = new CmdUseReference(doc, log);
    // Only the clear flag tells the cases apart: the set and change actions both build the same
    // command without it.
    if (clear)
    {
      setRefCmd.setClearRef();
    }
    setRefCmd.firstdo();
    doc.addCommandUndo(setRefCmd);
  }
  // ---------------------------------------------------------

  /**
   * Creates all the actions from the action id. unique.
   *
   * @param actionID
   * @return new action.
   */
  @Override
  protected GrifAbstractAction createAction(String actionID)
  {
    // Ids are matched with equals, and any id not handled here goes to super.createAction at the
    // end.
    if (actionID.equals(ACTION_SET_BOOL_REF))
    {
      return new ContextualGrifAbstractAction("MENU_TOOLS_SET_BOOL_REFERENCE", null, null)
      {
        public void actionPerformed(Document doc, ActionEvent ae)
        {
          changeRef(doc, _selection, false);
        }
      };
    }
    if (actionID.equals(ACTION_CLEAR_BOOL_REF))
    {
      return new ContextualGrifAbstractAction("MENU_TOOLS_CLEAR_BOOL_REFERENCE", null, null)
      {
        public void actionPerformed(Document doc, ActionEvent ae)
        {
          changeRef(doc, _selection, true);
        }
      };
    }
    if (actionID.equals(ACTION_CHANGE_BOOL_REF))
    {
      return new ContextualGrifAbstractAction("MENU_TOOLS_CHANGE_BOOL_REFERENCE", null, null)
      {
        public void actionPerformed(Document doc, ActionEvent ae)
        {
          changeRef(doc, _selection, false);
        }
      };
    }
    if (actionID.equals(ACTION_ASSIGN_SRS_TO_SIL))
    {
      return new ContextualGrifAbstractAction("MENU_TOOLS_SET_SRS_TO_SIF", null, null)
        {
          public void actionPerformed(Document doc, ActionEvent ae)
          {
            // Uses the first selected graphic; getPopupMenu offers this action only for a single
            // selection whose logical is an SSIF. The assert is checked only when assertions are
            // enabled.
            ToolGraph grph = _selection.get(0);
            assert(grph instanceof ToolSIF);
            // A graphic with no logical ends the action here.
            SSIF sif = (SSIF) doc.getMediator().getLogical(grph);
            if (sif == null)
            {
              return;
            }

            // The panel is filled from the graphic and logical managers and is then narrowed by
            // data type before the dialog opens.
            PanelSelectLogicals panel = new PanelSelectLogicals();
            panel.init(doc.getGraphicManager(), doc.getLogicalManager());
            
            // Keep only logical for RS
            panel.setDataTypes(doc.getLogicalManager(), 55);
            
            DefaultBoxDialogEx box = new DefaultBoxDialogEx(_appl.getFrame(), panel);
            
            // Cancelling the dialog leaves the document unchanged.
            if (box.DoModal() == false)
            {
              return;
            }
            
            LogSRS srs = (LogSRS) panel.getSelectedItem();            
            // Nothing is done if no item was picked or if the pick is already this SIF's SRS.
            if (srs == null || srs == sif.getSRS())
            {
              return;
            }
            
            // An SRS that already has a reference logical is refused with an error, and no command
            // runs.
            if (srs.getRefLogical()!=null)
            {
              CvtOptionPane.showErrorDialog(_appl.getFrame(), ResAralia.getString("MENU_TOOLS_SET_SRS_TO_SIF_ERROR"));
              return;
            }
            
            // Collects the optional deletion and the link change so that one undo reverts both.
            CmdArray cmds = new CmdArray(doc);
            
            if (sif.getSRS() != null)
            {
              // sif already have a SRS, do we wanted to delete it?
              int res = CvtOptionPane.showConfirmDialog(_appl.getFrame(), ResCvt.msgFormat("SRS_ASK_FOR_DELETE_MF",sif.getSRS().getUserUnderstandableName(), sif.getUserUnderstandableName())); 
              // Only OK deletes the old SRS; any other answer keeps it, and the new SRS is still
              // linked below.
              if (res == JOptionPane.OK_OPTION)
              {
                CmdLogDataDel del = new CmdLogDataDel(doc, doc.getLogicalManager(), sif.getSRS());
                del.firstdo();
                cmds.add(del);
              }
            }
            // Sets the selected SRS's resultRef property to an unattached format logical built
            // from the SIF and the SRS.
            CmdLogModifierFormatLogical cmdSRS = new CmdLogModifierFormatLogical(doc, srs, "resultRef",
                      FormatLogicals.createUnAttachedFormatLogicals(sif, srs));
            cmdSRS.firstdo();
            cmds.add(cmdSRS);
            doc.addCommandUndo(cmds);
          }
        };
    }
    return super.createAction(actionID);
  }
}
