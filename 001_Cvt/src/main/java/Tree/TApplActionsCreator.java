/*
 * Registers the application's menu and toolbar actions into a shared GrifActionMap, each under a
 * string key. createApplCommonsActions first lets the generic ApplActionsCreator add its tools,
 * graphics and remark actions, then adds file import, file export, data-panel and edit actions;
 * createTApplActions adds layout, KB3 import, logical-tree display and target computation. Most
 * document actions build a command, apply it with firstdo and then hand it to the document's undo
 * list, so the change is already made when it becomes undoable. Several actions cast the
 * application to ApplAralia, so they fail with a ClassCastException if it is any other type.
 */
package Tree;

import Bool.ApplAralia;
import Bool.Doc.GateType;

import Cvt.Action.ContextualGrifAbstractAction;
import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Action.GrifActionMap;
import Cvt.Appl;
import Cvt.ApplActionsCreator;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdDeleteEmptyGroups;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Tree.ArboLog.TLogTreeBox;
import Tree.Cmd.TCmdComputeTargetValue;
import Tree.Cmd.TCmdCreateNewDocConfidential;
import Tree.Cmd.TCmdEditShowRmk;
import Tree.Cmd.TCmdExportGlobal;
import Tree.Cmd.TCmdGateConfidential;
import Tree.Cmd.TCmdGroupDoc;
import Tree.Cmd.TCmdGroupSubSytem;
import Tree.Cmd.TCmdOrganisePage;
import Tree.Cmd.TCmdReattachGroups;
import Tree.Cmd.TCmdRenameGroupAuto;
import Tree.Cmd.TCmdRenumberByHierarchy;
import Tree.Doc.EventType;
import Tree.Import.TImportFileWithAlbizia;
import Tree.Import.TImportMultiTreeCecilia;
import Tree.Import.XlsxPlugin.TXlsxPluginDataImport;
import Tree.Res.ResTree;
import Tree.Res.ToolEventIcon16;
import Tree.Res.ToolGateIcon16;

import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;

import com.total.albizia.api.AlbiStore;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class TApplActionsCreator
{
   /**
    * Same strings as the literal keys used when the rmkHide and rmkShow actions are registered in
    * createActionMenuEdit, so callers can look those actions up by these constants.
    */
   public final static String ACTION_RMK_DIMENSION_HIDE = "rmkHide";
   public final static String ACTION_RMK_DIMENSION_SHOW = "rmkShow";

   /**
    * Target of every addAction call in this class; it is also handed to ApplActionsCreator so both
    * creators fill the same map.
    */
   private final GrifActionMap _actionMap;
   private final Appl          _appl;

   /**
    * Only stores the references; nothing is registered until one of the create methods is called.
    */
   public TApplActionsCreator(Appl appl, GrifActionMap actionMap)
   {
      super();
      _appl = appl;
      _actionMap = actionMap;
   }

   /**
    * The generic actions are added before this class's own, so the map receives them first.
    */
   public void createApplCommonsActions()
   {
      // Built with the same application and map, so its actions end up next to the ones added
      // below.
      ApplActionsCreator creator2 = new ApplActionsCreator(_appl, _actionMap);
      creator2.createActionMenuToolsGraphicsRmk();

      createActionMenuFileImport();
      createActionMenuFileExport();
      createActionDisplayFrame();
      createActionMenuEdit();
   }

   public void createTApplActions()
   {
      createActionMenuLayout();

      // import kb3
      _actionMap.addAction("kb3",
            new DocGrifAbstractAction("MENU_FILE_IMPORT_KB3", null, null) {
               @Override
               public void actionPerformed(Document doc, ActionEvent ae)
               {
                  ((ApplAralia) _appl).selectedOpenKB3(null, true);
               }
            });

      // The document argument is not used; the dialog is built on the application frame.
      _actionMap.addAction("displayLogicalTree", new DocGrifAbstractAction("MENU_TOOLS_DISPLAY_LOGICAL_TREE", null, null) {
         @Override
         public void actionPerformed(Document doc, ActionEvent ae)
         {
            TLogTreeBox box = new TLogTreeBox(_appl.getFrame());
            // Modal, so the action returns only after the box is closed.
            box.DoModal();
         }
      });

      _actionMap.addAction("computeTargets", new DocGrifAbstractAction("DLG_TARGET_VALUE_CALCULATION", null, null) {
         @Override
         public void actionPerformed(Document doc, ActionEvent ae)
         {
            // The command is applied first and only then recorded, so undo reverts a change that
            // has already taken place.
            TCmdComputeTargetValue cmd = new TCmdComputeTargetValue(doc);
            cmd.firstdo();
            doc.addCommandUndo(cmd);
         }
      });
   }

   /**
    * Each Albizia entry differs only in its menu key and AlbiStore format, and imports into a new
    * document. These are plain GrifAbstractActions with no Document argument, and no undo entry is
    * recorded.
    */
   private void createActionMenuFileImport()
   {
      _actionMap.addAction("importDag", new GrifAbstractAction("MENU_FILE_IMPORT_DAG", null, null) {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            TImportFileWithAlbizia importAlbizia = new TImportFileWithAlbizia((ApplAralia) _appl, AlbiStore.Format.ARALIA);
            importAlbizia.importInNewDoc(null);
         }
      });
      _actionMap.addAction("importSimtree21", new GrifAbstractAction("MENU_FILE_IMPORT_SIMTREE21", null, null) {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            TImportFileWithAlbizia importAlbizia = new TImportFileWithAlbizia((ApplAralia) _appl, AlbiStore.Format.SIMTREE21);
            importAlbizia.importInNewDoc(null);
         }
      });
      _actionMap.addAction("importOpenPSA-Albizia", new GrifAbstractAction("MENU_FILE_IMPORT_OPENPSA_ALBIZIA", null, null) {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            TImportFileWithAlbizia importAlbizia = new TImportFileWithAlbizia((ApplAralia) _appl, AlbiStore.Format.OPENPSA_ALBI);
            importAlbizia.importInNewDoc(null);
         }
      });
      _actionMap.addAction("import-FT9X", new GrifAbstractAction("MENU_FILE_IMPORT_FT9X", null, null) {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            TImportFileWithAlbizia importAlbizia = new TImportFileWithAlbizia((ApplAralia) _appl, AlbiStore.Format.FT9);
            importAlbizia.importInNewDoc(null);
         }
      });
      _actionMap.addAction("importOpenPSA-Simtree430108", new GrifAbstractAction("MENU_FILE_IMPORT_OPENPSA_SIMTREE", null, null) {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            TImportFileWithAlbizia importAlbizia = new TImportFileWithAlbizia((ApplAralia) _appl, AlbiStore.Format.OPENPSA_AW);
            importAlbizia.importInNewDoc(null);
         }
      });
      _actionMap.addAction("importRamco", new GrifAbstractAction("MENU_FILE_IMPORT_RAMCO", null, null) {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            TImportFileWithAlbizia importAlbizia = new TImportFileWithAlbizia((ApplAralia) _appl, AlbiStore.Format.RAMCO);
            importAlbizia.importInNewDoc(null);
         }
      });
      _actionMap.addAction("importCecilia5XML", new GrifAbstractAction("MENU_FILE_IMPORT_CECILIA5_XML", null, null) {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            TImportFileWithAlbizia importAlbizia = new TImportFileWithAlbizia((ApplAralia) _appl, AlbiStore.Format.CECILIA_XML);
            importAlbizia.importInNewDoc(null);
         }
      });
      // Built with the one-argument constructor and run with firstdo alone; the command is not
      // stored in any undo list.
      _actionMap.addAction("importMultiArbreCecilia5XML", new GrifAbstractAction("MENU_FILE_IMPORT_MULTI_ARBRES_CECILIA5_XML") {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            TImportMultiTreeCecilia cmd = new TImportMultiTreeCecilia(_appl);
            cmd.firstdo();
         }
      });
      _actionMap.addAction("importCAFTA", new GrifAbstractAction("MENU_FILE_IMPORT_CAFTA", null, null) {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            TImportFileWithAlbizia importAlbizia = new TImportFileWithAlbizia((ApplAralia) _appl, AlbiStore.Format.CAFTA);
            importAlbizia.importInNewDoc(null);
         }
      });
      _actionMap.addAction("importCeciliaArb", new GrifAbstractAction("MENU_FILE_IMPORT_CECILIAARB", null, null) {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            TImportFileWithAlbizia importAlbizia = new TImportFileWithAlbizia((ApplAralia) _appl, AlbiStore.Format.CECILIA_ARB);
            importAlbizia.importInNewDoc(null);
         }
      });
      _actionMap.addAction("importIsographFT10", new GrifAbstractAction("MENU_FILE_IMPORT_ISOGRAPH_FT", null, null) {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            TImportFileWithAlbizia importAlbizia = new TImportFileWithAlbizia((ApplAralia) _appl, AlbiStore.Format.FT10);
            importAlbizia.importInNewDoc(null);
         }
      });
      _actionMap.addAction("importITK", new GrifAbstractAction("MENU_FILE_IMPORT_ITEMTOOLKIT", null, null) {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            TImportFileWithAlbizia importAlbizia = new TImportFileWithAlbizia((ApplAralia) _appl, AlbiStore.Format.ITK);
            importAlbizia.importInNewDoc(null);
         }
      });
      // The XLSX import supplies its own action object instead of an inline subclass.
      _actionMap.addAction("importXLSX", new TXlsxPluginDataImport());
   }

   private void createActionMenuFileExport()
   {
      _actionMap.addAction("globalExport", new DocGrifAbstractAction("MENU_FILE_EXPORT_FT_ACTION", null, null) {
         @Override
         public void actionPerformed(Document doc, ActionEvent ae)
         {
            // Built from the application rather than the document, yet recorded on the undo list
            // of the document the action was called for.
            TCmdExportGlobal cmd = new TCmdExportGlobal(_appl);
            cmd.firstdo();
            doc.addCommandUndo(cmd);
         }
      });

      _actionMap.addAction("saveAsConfidential", new DocGrifAbstractAction("ACTION_CONFIDENTIALITY_MENU_TITLE", null, null) {
         @Override
         public void actionPerformed(Document doc, ActionEvent ae)
         {
            // Collector that the command fills while it runs.
            GRIFMessages msgs = new GRIFMessages();
            TCmdCreateNewDocConfidential cmd = new TCmdCreateNewDocConfidential(doc, msgs);
            cmd.firstdo();
            doc.addCommandUndo(cmd);

            // The box is shown only after the command is applied and recorded, and only when at
            // least one message was gathered; an empty collector shows nothing.
            if (!msgs.isEmpty())
               GRIFMessagesBox.showMessages(_appl.getFrame(), msgs);
         }
      });
   }

   private void createActionMenuLayout()
   {
      // Bound to F7 and lays out one page, the command's default page.
      _actionMap.addAction("autoLayout", new DocGrifAbstractAction("MENU_EDIT_AUTO_LAYOUT_PAGE", null, KeyStroke
            .getKeyStroke("F7")) {

         @Override
         public void actionPerformed(Document doc, ActionEvent ae)
         {
            TCmdOrganisePage cmd = new TCmdOrganisePage(doc);
            cmd.firstdo();
            doc.addCommandUndo(cmd);
         }
      });

      // Ctrl+F7 applies the same layout to every page of the document.
      _actionMap.addAction("autoLayoutAll", new DocGrifAbstractAction("MENU_EDIT_AUTO_LAYOUT_ALL",
            null, KeyStroke.getKeyStroke("ctrl F7")) {

         @Override
         public void actionPerformed(Document doc, ActionEvent ae)
         {
            // Collects the per-page commands so the whole pass forms one undo entry. For example,
            // three pages give three TCmdOrganisePage commands in one CmdArray, undone together.
            CmdArray cmds = new CmdArray(doc);

            Iterator<Page> pgs = doc.getGraphicManager().pageIterator();
            while (pgs.hasNext())
            {
               Page pg = pgs.next();
               TCmdOrganisePage cmdOrganise = new TCmdOrganisePage(doc);
               // The page must be set before firstdo, otherwise the command works on its default
               // page instead of pg.
               cmdOrganise.setCurrentPage(pg);
               cmdOrganise.firstdo();
               cmds.add(cmdOrganise);
            }
            // Added even when the iterator yields no page, in which case the entry holds no
            // commands.
            doc.addCommandUndo(cmds);
         }
      });

      // Runs in two steps: regroup pages, then lay out all pages only if the regrouping changed
      // something.
      _actionMap.addAction("autoCutLayout", new DocGrifAbstractAction("MENU_EDIT_AUTO_CUT_LAYOUT_PAGE", null, null) {
         public void actionPerformed(Document doc, ActionEvent ae)
         {
            // regroup pages
            TCmdGroupDoc cmd = new TCmdGroupDoc(doc);
            cmd.firstdo();
            // Recorded as its own undo entry, separate from the layout that may follow.
            doc.addCommandUndo(cmd);

            // Runs the action registered under autoLayoutAll, which adds a second undo entry, so
            // undoing a full cut-and-layout takes two steps. The lookup must return a
            // DocGrifAbstractAction, or the cast throws.
            if (!cmd.noEffect())
               ((DocGrifAbstractAction) _appl.getAction("autoLayoutAll")).actionPerformed(doc, ae);
         }
      });
   }

   private void createActionDisplayFrame()
   {
      // Each call gives the action key, dialog title key, menu key and icon of one data panel:
      // events, gates and costs.
      ApplActionsCreator.createActionsDataPanel(_actionMap, "events", "DLG_EDIT_EVT", "MENU_DATA_AND_COMPUTE_EVENTS",
         new ToolEventIcon16(EventType.ELEM));
      ApplActionsCreator.createActionsDataPanel(_actionMap, "gates", "DLG_EDIT_GATES", "MENU_DATA_AND_COMPUTE_GATES",
         new ToolGateIcon16(GateType.AND));
      ApplActionsCreator.createActionsDataPanel(_actionMap, "costs", "GLOBAL_COSTS", "MENU_DATA_AND_COMPUTE_COSTS", ResIcon
            .getIcon("CASH"));
   }

   private void createActionMenuEdit()
   {
      _actionMap.addAction("hierachicalID", new DocGrifAbstractAction("MENU_EDIT_HIERARCHICAL_IDS", null, null) {
         @Override
         public void actionPerformed(Document doc, ActionEvent ae)
         {
            TCmdRenumberByHierarchy cmd = new TCmdRenumberByHierarchy(doc);
            cmd.firstdo();
            doc.addCommandUndo(cmd);
         }
      });

      _actionMap.addAction("groupGlueWithReport", new DocGrifAbstractAction("MENU_REGROUP_GLUE_WITH_REPORT", null, null) {
         @Override
         public void actionPerformed(Document doc, ActionEvent ae)
         {
            TCmdReattachGroups cmd = new TCmdReattachGroups(doc);
            cmd.firstdo();
            doc.addCommandUndo(cmd);
         }
      });

      _actionMap.addAction("deleteEmptyGroups", new DocGrifAbstractAction("MENU_CORRECT_DOC_EMPTY_GROUP", null, null) {
         @Override
         public void actionPerformed(Document doc, ActionEvent ae)
         {
            CmdDeleteEmptyGroups cmd = new CmdDeleteEmptyGroups(doc);
            cmd.firstdo();
            doc.addCommandUndo(cmd);
         }
      });

      _actionMap.addAction("autoRenamePages", new DocGrifAbstractAction("MENU_EDIT_RENAME_GROUP_AUTO", null, null) {
         @Override
         public void actionPerformed(Document doc, ActionEvent ae)
         {
            // Three answers are possible, and the answer sets the first boolean passed to
            // TCmdRenameGroupAuto.
            int res = CvtOptionPane.showConfirmDialog(_appl.getCurrentModal(), ResTree
                  .getString("DLG_MSG_RENAME_GROUP_AUTO_QUESTION_PAGE"), ResCvt.getString("GLOBAL_RENAME"),
               JOptionPane.YES_NO_CANCEL_OPTION);
            // Only CANCEL aborts, and nothing is recorded. Any other result, not only NO, goes on
            // to the command.
            if (res == JOptionPane.CANCEL_OPTION)
               return;

            // YES passes true as the first flag; every other result that reaches here passes
            // false.
            TCmdRenameGroupAuto cmd = new TCmdRenameGroupAuto(doc, res == JOptionPane.YES_OPTION, true, true);
            cmd.firstdo();
            doc.addCommandUndo(cmd);
         }
      });

      _actionMap.addAction("groupSubSystem", new DocGrifAbstractAction("MENU_GROUP_SUB_SYSTEM", null, null) {
         public void actionPerformed(Document doc, ActionEvent ae)
         {
            TCmdGroupSubSytem cmd = new TCmdGroupSubSytem(doc);
            cmd.firstdo();
            doc.addCommandUndo(cmd);
         }
      });

      _actionMap.addAction("makeGateConfidential", new DocGrifAbstractAction("MENU_ACTION_MAKE_CONFIDENTIAL", null, null) {
         public void actionPerformed(Document doc, ActionEvent ae)
         {
            // The same command class serves both confidentiality actions; only the boolean
            // differs, true here and false in makeGateNonConfidential.
            TCmdGateConfidential cmd = new TCmdGateConfidential(doc, true);
            cmd.firstdo();
            doc.addCommandUndo(cmd);
         }
      });

      _actionMap.addAction("makeGateNonConfidential", new DocGrifAbstractAction("MENU_ACTION_MAKE_NONCONFIDENTIAL", null, null) {
         public void actionPerformed(Document doc, ActionEvent ae)
         {
            TCmdGateConfidential cmd = new TCmdGateConfidential(doc, false);
            cmd.firstdo();
            doc.addCommandUndo(cmd);
         }
      });

      // The key matches ACTION_RMK_DIMENSION_HIDE; false is passed to hide, while rmkShow below
      // passes true. Both use the one-argument ContextualGrifAbstractAction constructor.
      _actionMap.addAction("rmkHide", new ContextualGrifAbstractAction("MENU_EDIT_RMK_DIMENSION_HIDE") {
         public void actionPerformed(Document doc, ActionEvent ae)
         {
            TCmdEditShowRmk cmd = new TCmdEditShowRmk(doc, false);
            cmd.firstdo();
            doc.addCommandUndo(cmd);
         }
      });

      _actionMap.addAction("rmkShow", new ContextualGrifAbstractAction("MENU_EDIT_RMK_DIMENSION_SHOW") {

         public void actionPerformed(Document doc, ActionEvent ae)
         {
            // Same command as rmkHide with the flag set to true, recorded for undo in the same
            // way.
            TCmdEditShowRmk cmd = new TCmdEditShowRmk(doc, true);
            cmd.firstdo();
            doc.addCommandUndo(cmd);
         }
      });

   }
}
