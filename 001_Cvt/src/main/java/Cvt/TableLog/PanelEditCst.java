/*
 * Panel for adding, importing and saving constants or variables of a document, with the data type
 * given by getType; here that type is CSTS, so isConstantPanel is true unless a subclass overrides
 * getType. A single add goes through a shared dialog reset before each use, and a multiple add
 * generates names from a "Cst" or "Var" prefix. Both do each creation at once and push all of them
 * as one CmdArray on the document's undo stack, so one undo reverts the whole add. Import and save
 * open popups of actions declared under string keys in createActions; no edit action is created.
 */
package Cvt.TableLog;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Box.BoxCreateVarCst;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdVarDefine;
import Cvt.Document;
import Cvt.Import.CmdImportDatasXML;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogCst;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Res.Icon.ToolDataIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.TableLog.Action.DuplicateAction;

import Plugins.DBCst.DBPlugin;

import Util.Logging.GRIFMessages;
import Util.Math.CvtDimension;
import Util.Math.CvtUnitUtils;
import Util.Math.NoUnit;
import Util.Swing.CvtOptionPane;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public abstract class PanelEditCst extends PanelEditLogWithUsers
{
  /**
   * Key of the import action, shared by createActions, updateActions and the import popup.
   */
  protected final static String ACTION_IMPORT_PARAMETERS_GRIF_FILE = "ACTION_IMPORT_PARAMETERS_GRIF_FILE";

  protected PanelEditCst(Appl appl)
  {
    this(appl, true, false);
  }

  protected PanelEditCst(Appl appl, boolean withButtons, boolean displaySelection)
  {
    super(appl, withButtons, displaySelection, true);
    _icon = new ToolDataIcon(DataTypes.CSTS, null).configure(ToolIcon.IconConfiguration.BUTTON);
  }

  @Override
  protected GrifAbstractAction createEditAction()
  {
    return null; // no edition
  }

  /**
   * One dialog shared by every instance of this panel, kept across calls so it is rebuilt only
   * when needed.
   */
  private static BoxCreateVarCst _dlg = null;

  /**
   * Application refresh code at the time _dlg was built; a different current code forces a
   * rebuild.
   */
  private static int _codeRefresh = -1;

  protected BoxCreateVarCst getDlg()
  {
    Window newParent = Appl.getAppl().getCurrentWindowFocusOwner();
    // Rebuild when there is no dialog yet, when the refresh code has changed, or when the focused
    // window is no longer its parent; otherwise the old dialog is reused. The settings inside this
    // block are fixed per build.
    if ((_dlg == null) || (m_appl.getCodeRefresh() != _codeRefresh) || (_dlg.getParent() != newParent)) {
      _dlg = new BoxCreateVarCst(newParent);
      _codeRefresh = m_appl.getCodeRefresh();
      _dlg._typeDisable = true;
      _dlg._nameDisable = false;
      _dlg._domainDisable = true;
      _dlg._domain = CvtDomain.FLOAT;
    }
    // These fields are reset on every call so a reused dialog starts without the name, define or
    // value of its last use.
    _dlg._typeCst = this.isConstantPanel();
    _dlg._name = "";
    _dlg._define = null;
    _dlg._value = 0.0;
    _dlg._doc = getDocument();
    _dlg._forVar = false;

    _dlg.setShowUnit(CvtUnitUtils.isApplCompatibleWithUnits());

    return _dlg;
  }

  public boolean isConstantPanel()
  {
    return (getType() == DataTypes.CSTS);
  }

  protected int getType()
  {
    return DataTypes.CSTS;
  }

  @Override
  protected GrifAbstractAction createAddMultipleAction()
  {
    return new DocGrifAbstractAction("DLG_PANEL_DATA_MULTIPLE_ADD", ResIcon.getIcon("OPTADD")) {

      @Override
      public void actionPerformed(Document doc, ActionEvent ae)
      {
        DataManager mng = doc.getLogicalManager();
        String dataTypeName = mng.getTypeName(getType());

        String res = CvtOptionPane.showInputDialog(PanelEditCst.this, ResCvt.msgFormat(
                "DLG_PANEL_DATA_MULTIPLE_ADD_NUMBER_MF", dataTypeName), ResCvt.getString("DLG_PANEL_DATA_MULTIPLE_ADD"),
                JOptionPane.QUESTION_MESSAGE);

        if (res == null) {
          return;
        }
        int nb = 1;
        try {
          // Any text that is not an integer shows an error and stops before anything is created.
          nb = Integer.parseInt(res);
        }
        catch (Exception e) {
          CvtOptionPane.showMessageDialog(PanelEditCst.this, ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
          return;
        }
        // Only counts above 1000 ask for confirmation; e.g. 1000 runs at once, 1001 asks first.
        if (nb > 1000) {
          int confirm = CvtOptionPane.showConfirmDialog(PanelEditCst.this, ResCvt.msgFormat(
                  "DLG_PANEL_DATA_MULTIPLE_ADD_CONFIRM_MF", nb, ResCvt.getString("GLOBAL_PARAMETERS")));
          if (confirm != JOptionPane.YES_OPTION) {
            return;
          }
        }

        CmdArray cmds = new CmdArray(doc);
        String prefix = isConstantPanel() ? "Cst" : "Var";

        // Each new variable is done at once and collected, so a single undo removes the whole
        // batch; i + 1 is passed as the number for the name search, e.g. the third pass passes 3.
        for (int i = 0; i < nb; ++i) {
          long newIdx = i + 1;
          String newName = mng.findAvailableNamespace(prefix, getType(), newIdx, null);
          // New entries get value NaN, float domain and dimension OTHER; the constant flag is read
          // from the model's type rather than from isConstantPanel.
          LogVar log = mng.createVar(newName, Double.NaN, CvtDomain.FLOAT, CvtDimension.OTHER, ((ModelTableLog) getModel())
                  .getType() == DataTypes.CSTS);
          CmdLogDataAdd cmd = new CmdLogDataAdd(doc, mng, log);
          cmd.firstdo();
          cmds.add(cmd);

        }
        doc.addCommandUndo(cmds);
      }
    };
  }

  @Override
  protected GrifAbstractAction createAddAction()
  {
    return new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW")) {
      public void actionPerformed(ActionEvent e)
      {
        if (m_appl.getDocument() == null) {
          return;
        }
        DataManager mng = getManager();
        BoxCreateVarCst dlg = getDlg();
        boolean more;
        // The dialog reopens after any rejected name and the loop ends only on an accepted name or
        // on cancel, which returns without creating anything.
        do {
          more = false;

          if (!dlg.DoModal()) {
            return;
          }
          GRIFMessages msgs = new GRIFMessages();
          // Name rules are checked first; only a valid name is then looked up among existing
          // logicals of the same type.
          if (!mng.verifyName(msgs, getType(), dlg._name)) {
            Window parent = Appl.getAppl().getCurrentWindowFocusOwner();
            CvtOptionPane.showMessageDialog(parent, msgs.getMessages());
            more = true;
          }
          else {
            Logical log = mng.findByNamespace(getType(), dlg._name);
            if (log != null) {
              Window parent = Appl.getAppl().getCurrentWindowFocusOwner();
              CvtOptionPane.showMessageDialog(parent, ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"));
              more = true;
            }
          }
        }
        while (more);
        LogVar log = mng.createVar(dlg._name, dlg._value, dlg._domain, dlg._dim, isConstantPanel());
        // Only constants get a Unit property, set to NoUnit.NO_UNIT when no unit was chosen.
        if (log instanceof LogCst) {
          log.setProperty("Unit", dlg._unit == null ? NoUnit.NO_UNIT : dlg._unit);
        }

        CmdArray cmds = new CmdArray(getDocument());
        Document doc = m_appl.getDocument();
        CmdLogDataAdd cmd = new CmdLogDataAdd(doc, mng, log);
        cmd.firstdo();
        cmds.add(cmd);
        String define = dlg._define;
        // A define text, when given, becomes a second command in the same array, so one undo
        // reverts both the creation and the define.
        if (define != null) {
          CmdVarDefine cmdDefineVar = new CmdVarDefine(doc, log, null, define);
          cmdDefineVar.firstdo();
          cmds.add(cmdDefineVar);
        }
        doc.addCommandUndo(cmds);

      }
    };
  }

  @Override
  protected GrifAbstractAction createDuplicateAction()
  {
    return new DuplicateAction(this);
  }

  @Override
  protected void createActions()
  {
    // Declared before the inherited actions are created; the save popup looks this action up by
    // key when clicked. The value is null when no database plugin instance exists.
    declareAction("ACTION_SAVEAS_DATABASE", createSaveAsDatabaseAction());

    declareAction(
            ACTION_IMPORT_PARAMETERS_GRIF_FILE,
            new GrifAbstractAction("DLG_PANEL_IMPORT_PARAMETERS_FROM_GRIF", ResIcon.getIcon(Appl.getAppl()
                    .getApplIconKey())) {
              public void actionPerformed(ActionEvent e)
              {
                // Limits the import to this panel's data type.
                CmdImportDatasXML cmdImport = new CmdImportDatasXML(getDocument(), getDocument().getExtNameDoc(),
                        new int[]{getType()});
                cmdImport.firstdo();
                getDocument().addCommandUndo(cmdImport);
              }
            }
    );

    super.createActions();
  }

  @Override
  public void updateActions(boolean fromRowSelectionListener, int nbRowSelected, boolean modificationAllowed)
  {
    super.updateActions(fromRowSelectionListener, nbRowSelected, modificationAllowed);
    // Import changes the document, so it is enabled only when modification is allowed.
    enableAction(ACTION_IMPORT_PARAMETERS_GRIF_FILE, modificationAllowed);
  }

  @Override
  protected GrifAbstractAction createSaveAction()
  {
    return new GrifAbstractAction("GLOBAL_SAVE_AS", ResIcon.getIcon("save.gif")) {
      public void actionPerformed(ActionEvent e)
      {
        JPopupMenu saveMenu = new JPopupMenu();
        saveMenu.add(getAction("ACTION_SAVEAS_TXT_FULL"));
        saveMenu.add(getAction("ACTION_SAVEAS_PDF_FULL"));
        saveMenu.add(getAction("ACTION_SAVEAS_DATABASE"));
        saveMenu.add(getAction("ACTION_SAVEAS_EXCEL_FULL"));
        saveMenu.show(PanelEditCst.this, ((Component) e.getSource()).getX(), ((Component) e.getSource()).getY());
      }
    };
  }

  @Override
  protected GrifAbstractAction createImportAction()
  {
    return new GrifAbstractAction("DLG_PANEL_IMPORT_PARAMETERS", ResIcon.getIcon("IMPORT")) {
      public void actionPerformed(ActionEvent e)
      {
        JPopupMenu importMenu = new JPopupMenu();
        importMenu.add(getAction(ACTION_IMPORT_PARAMETERS_GRIF_FILE));
        // The import popup opens 5 pixels right of and below the source component's position,
        // unlike the save popup.
        importMenu.show(PanelEditCst.this, ((Component) e.getSource()).getX() + 5, ((Component) e.getSource()).getY() + 5);
      }
    };
  }

  final protected GrifAbstractAction createSaveAsDatabaseAction()
  {
    if (DBPlugin.getInstance() == null) {
      return null;
    }
    return DBPlugin.getInstance().createSaveAsDatabaseAction(this);
  }
}
