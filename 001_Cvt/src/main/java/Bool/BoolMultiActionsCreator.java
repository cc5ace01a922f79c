/*
 * Registers the multi-model application's menu actions in a GrifActionMap it is given.
 * createApplActions first calls each module's fillActions, then adds the file, edit, tools,
 * compute and debug actions defined here under fixed string keys. Most actions follow one pattern:
 * build a command on the active Document, run it once with firstdo(), then pass it to
 * addCommandUndo so it can be undone. The layout actions pick a page-specific organise command
 * from the page's manager type.
 */
package Bool;

import TalveVel.BAppl;
import TalveVel.BCmdCreateGroupEx;

import Bool.Cmd.CmdComputeAlbiziaMultiBool;
import Bool.Import.CmdImportFile;

import Computation.CmdShowSynthesisResults;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.GrifActionMap;
import Cvt.Appl;
import Cvt.Bloc.CmdOrganiseBlocPage;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdPageNew;
import Cvt.Cmd.CmdRepareDocument;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Logical.DataManagerTypes;
import Cvt.Res.ResIcon;

import ETree.Cmd.ECmdOrganisePage;
import ETree.EAppl;

import Torsalio.RAppl;

import Risk.Cmd.DCmdOrganisePage;
import Risk.DAppl;

import SIL.Cmd.SCmdCreateSSIF;
import SIL.Cmd.SCmdRepareDocument;
import SIL.SAppl;

import Tree.ArboLog.TLogTreeBox;
import Tree.Cmd.TCmdOrganisePage;
import Tree.TAppl;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

public class BoolMultiActionsCreator
{
  /**
   * Map owned by the caller; this class only adds entries to it, keyed by the action names used
   * below.
   */
  private final GrifActionMap _actionMap;
  /**
   * Kept for its main frame, which owns the dialogs opened by these actions; each action receives
   * the Document through actionPerformed instead.
   */
  private final Appl _appl;

  public BoolMultiActionsCreator(Appl appl, GrifActionMap actionMap)
  {
    _appl = appl;
    _actionMap = actionMap;
  }
  // ----------------------------------------------------
  // Create the actions specific to the application
  // ----------------------------------------------------
  public void createApplActions()
  {
    // Module fillActions calls run before the local menus are built; TAppl, EAppl, SAppl and DAppl
    // also receive the application, while BAppl and RAppl get only the map.
    EAppl.fillActions(_appl, _actionMap);
    TAppl.fillActions(_appl, _actionMap);
    BAppl.fillActions(_actionMap);
    SAppl.fillActions(_appl, _actionMap);
    RAppl.fillActions(_actionMap);
    DAppl.fillActions(_appl, _actionMap);

    createActionMenuFile();
    createActionMenuEdit();
    createActionMenuTools();
    createActionMenuDataAndCompute();
    createActionDebug();

    // Besides the usual run-then-register-undo steps, this action overrides getHelpId to return
    // its help topic key.
    _actionMap.addAction("groupingEX", new DocGrifAbstractAction("MENU_GROUP_GROUP_EX", null, null)
      {
        public void actionPerformed(Document doc, ActionEvent ae)
        {
          Command cmd = new BCmdCreateGroupEx(doc);
          cmd.firstdo();
          doc.addCommandUndo(cmd);
        }
        public String getHelpId()
        { return "Reseau.PagesGroupes"; }
      });
  }

  private void createActionDebug()
  {
    _actionMap.addAction("repareDocument", new DocGrifAbstractAction("MENU_DEBUG_REPARE_DOCUMENT", null, null)
      {
      public void actionPerformed(Document doc, ActionEvent ae)
        {
          // The general CmdRepareDocument runs first and SCmdRepareDocument second, and both go
          // into one CmdArray so a single undo step reverts both repairs.
          CmdArray cmds = new CmdArray(doc);
          CmdRepareDocument cmd = new CmdRepareDocument(doc);
          cmd.firstdo();
          cmds.add(cmd);
          SCmdRepareDocument cmdSil = new SCmdRepareDocument(doc);
          cmdSil.firstdo();
          cmds.add(cmdSil);
          doc.addCommandUndo(cmds);
        }
      }); 
  }

  private void createActionMenuDataAndCompute()
  {
    _actionMap.addAction("displayca", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_DISPLAY_RESULTS", null, null)
      {
      public void actionPerformed(Document doc, ActionEvent ae)
        {
          // The synthesis results command gets the main frame and is executed, but it is not added
          // to the undo history.
          CmdShowSynthesisResults cmd = new CmdShowSynthesisResults(_appl.getFrame(), doc);
          cmd.firstdo();
        }
      });

    _actionMap.addAction("albizia", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_RELAUNCH_ALBIZIA", ResIcon.getIcon("COMPUTE_RESTART"))
    {
      public void actionPerformed(Document doc, ActionEvent ae)
      {
        // Remembers the current page selection in the graphic manager before the recomputation
        // command runs.
        doc.getGraphicManager().keepCurrentPageSelection(doc.getCurrentPage());
        CmdComputeAlbiziaMultiBool cmd = new CmdComputeAlbiziaMultiBool(doc, _appl.getFrame());
        cmd.firstdo();
        doc.addCommandUndo(cmd);
      }
    });
  }

  // ---------------------
  // Menu file management.
  // ---------------------
  private void createActionMenuFile()
  {
    _actionMap.addAction("importFile", new DocGrifAbstractAction("MENU_FILE_IMPORT_ACTION", null, null)
    {
      public void actionPerformed(Document doc, ActionEvent ae)
      {
        // Import is undoable like the other document edits: it runs once and is then recorded.
        CmdImportFile cmd = new CmdImportFile(doc);
        cmd.firstdo();
        doc.addCommandUndo(cmd);
      }
    });
  }

  // --------------------
  // Menu edit management.
  // --------------------
  private void createActionMenuEdit()
  {
    
    _actionMap.addAction("autoLayout", new DocGrifAbstractAction("MENU_EDIT_AUTO_LAYOUT_PAGE",
                                                    null, KeyStroke.getKeyStroke("F7"))
      {
        public void actionPerformed(Document doc, ActionEvent ae)
        {
          // Page types: 1 fault tree, 3 block diagram, 12 risk diagram, 10 event tree
          int pageType = doc.getCurrentPage().getMngType();
          // Only the current page is organised; for example, an ETREE page gets ECmdOrganisePage.
          // A page whose type matches none of the four branches gets no command, so F7 does
          // nothing there.
          if (pageType == DataManagerTypes.TREE)
          {
            TCmdOrganisePage cmd = new TCmdOrganisePage(doc);
            cmd.firstdo();
            doc.addCommandUndo(cmd);
          }
          else if (pageType == DataManagerTypes.TALVEVEL)
          {
            CmdOrganiseBlocPage cmd = new CmdOrganiseBlocPage(doc);
            cmd.firstdo();
            doc.addCommandUndo(cmd);
          }
          else if (pageType == DataManagerTypes.RISK)
          {
            DCmdOrganisePage cmd = new DCmdOrganisePage(doc);
            cmd.firstdo();
            doc.addCommandUndo(cmd);
          }
          else if (pageType == DataManagerTypes.ETREE)
          {
            ECmdOrganisePage cmd = new ECmdOrganisePage(doc);
            cmd.firstdo();
            doc.addCommandUndo(cmd);
          }
        }
      });

    _actionMap.addAction("autoLayoutAll", new DocGrifAbstractAction("MENU_EDIT_AUTO_LAYOUT_ALL",
                                                    null, KeyStroke.getKeyStroke("ctrl F7"))
      {
        public void actionPerformed(Document doc, ActionEvent ae)
        {
          // The starting page is saved here so that it can be restored after the loop has aimed a
          // command at every page in turn.
          Page originalPage = doc.getGraphicManager().getCurrentPage();
          Command cmd;
          // All per-page layouts collect into one CmdArray, so a single undo reverts the whole
          // Ctrl+F7 run.
          CmdArray cmds = new CmdArray(doc);
          for(Page pg : doc.getGraphicManager().getPages())
          {
            int pageType = pg.getMngType();
            if (pageType == DataManagerTypes.TREE)
            {
              cmd = new TCmdOrganisePage(doc);
            }
            else if (pageType == DataManagerTypes.TALVEVEL)
            {
              cmd = new CmdOrganiseBlocPage(doc);
            }
            else if (pageType == DataManagerTypes.RISK)
            {
              cmd = new DCmdOrganisePage(doc);
            }
            else if (pageType == DataManagerTypes.ETREE)
            {
              cmd = new ECmdOrganisePage(doc);
            }
            else
            {
              // A page of another type has no layout command and is skipped.
              continue;
            }
            // Each command is aimed at the looped page before firstdo() runs, so every page is
            // organised by the command matching its own type.
            cmd.setCurrentPage(pg);
            cmd.firstdo();
            cmds.add(cmd);
          }
          // The array is registered even when no page had a matching type.
          doc.addCommandUndo(cmds);
          doc.setCurrentPage(originalPage);
        }
      });
  }

  // --------------------
  // Tools Menu management.
  // --------------------
  private void createActionMenuTools()
  {
    _actionMap.addAction("displayLogicalTree", new DocGrifAbstractAction("MENU_TOOLS_DISPLAY_LOGICAL_TREE", null, null)
      {
      public void actionPerformed(Document doc, ActionEvent ae)
        {
          // Shows the logical tree in a modal dialog over the main frame; no command is recorded.
          TLogTreeBox box = new TLogTreeBox(_appl.getFrame());
          box.DoModal();
        }
      });

    // Add new menus for creating new tree in the menu NEW.
    _actionMap.addAction("newTree", new DocGrifAbstractAction("MENU_NET_MODEL_FAULT_TREE",
      BoolMultiAppl.getModulePageIcon(DataManagerTypes.TREE), null)
    {
      public void actionPerformed(Document doc, ActionEvent ae)
      {
        // The block, risk and Torsalio page actions use this same CmdPageNew sequence; they differ
        // only in the manager type passed to setDefaultType.
        CmdPageNew pageNew = new CmdPageNew(doc, true);
        pageNew.setInitNewPage(true);
        pageNew.setDefaultType(DataManagerTypes.TREE);
        pageNew.firstdo();
        doc.addCommandUndo(pageNew);
      }
    });

    
    _actionMap.addAction("newBloc", new DocGrifAbstractAction("MENU_NET_MODEL_BLOC",
      BoolMultiAppl.getModulePageIcon(DataManagerTypes.TALVEVEL), null)
    {
      public void actionPerformed(Document doc, ActionEvent ae)
      {
        CmdPageNew pageNew = new CmdPageNew(doc, true);
        pageNew.setInitNewPage(true);
        pageNew.setDefaultType(DataManagerTypes.TALVEVEL);
        pageNew.firstdo();
        doc.addCommandUndo(pageNew);
      }
    });
    
    
    _actionMap.addAction("newRisk", new DocGrifAbstractAction("MENU_NET_RISK_MODEL",
      BoolMultiAppl.getModulePageIcon(DataManagerTypes.RISK), null)
    {
      public void actionPerformed(Document doc, ActionEvent ae)
      {
        CmdPageNew pageNew = new CmdPageNew(doc, true);
        pageNew.setInitNewPage(true);
        pageNew.setDefaultType(DataManagerTypes.RISK);
        pageNew.firstdo();
        doc.addCommandUndo(pageNew);
      }
    });
    
    _actionMap.addAction("newSSIL", new DocGrifAbstractAction("MENU_NEW_SSIL", BoolMultiAppl.getModulePageIcon(DataManagerTypes.SIL), null)
    {
      public void actionPerformed(Document doc, ActionEvent ae)
      {
        // SSIL creation does not go through CmdPageNew; it runs SCmdCreateSSIF directly, and that
        // command is still recorded for undo.
        SCmdCreateSSIF cmd = new SCmdCreateSSIF(doc);
        cmd.firstdo();
        doc.addCommandUndo(cmd);
      }
    });
    
    _actionMap.addAction("newTorsalio", new DocGrifAbstractAction("MENU_NET_MODEL_RN",
      BoolMultiAppl.getModulePageIcon(DataManagerTypes.TORSALIO), null)
    {
      public void actionPerformed(Document doc, ActionEvent ae)
      {
        CmdPageNew pageNew = new CmdPageNew(doc, true);
        pageNew.setInitNewPage(true);
        pageNew.setDefaultType(DataManagerTypes.TORSALIO);
        pageNew.firstdo();
        doc.addCommandUndo(pageNew);
      }
    });

  }

}
