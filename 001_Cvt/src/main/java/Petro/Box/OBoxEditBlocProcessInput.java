package Petro.Box;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Petro.OHelpID;
import Petro.Doc.LogProp.OTabProfile;
import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/** Edition d'un bloc process input. */
public class OBoxEditBlocProcessInput extends BoxEditLogNameIDDesc {
  // données temporaires pour permettre le transfert dans les panels adaptés
  // pour garantir le non rafraichissement de la table pendant la saisie, les données
  // sont transférées en copie dans les panels.
  private CmdArray _otherCmds;

  // données temporaires pour permettre le transfert dans les panels adaptés
  /** les données profilées associées. */
  public OTabProfile _profiles;
  private OPanelEditTabProfile _profilesPanel;

  /**
   * Picks the constructor that matches the owner window type. An owner that is neither a JFrame
   * nor a JDialog, including null, falls back to the application frame.
   */
  public static OBoxEditBlocProcessInput create(Window win) {
    OBoxEditBlocProcessInput dlg = null;
    if (win instanceof JFrame)
      dlg = new OBoxEditBlocProcessInput((JFrame) win);
    else if (win instanceof JDialog)
      dlg = new OBoxEditBlocProcessInput((JDialog) win);
    else
      dlg = new OBoxEditBlocProcessInput(Appl.getAppl().getFrame());
    return dlg;
  }

  protected OBoxEditBlocProcessInput(JFrame parent) {
    super(parent);
  }

  /** crée le dialogue de saisie. */
  public OBoxEditBlocProcessInput(JDialog parent) {
    super(parent);
  }

  /** @see Cvt.Box.BoxEdit#getJavaHelpID() */
  @Override
  public String getJavaHelpID() {
    return OHelpID.PARAMETRAGE_BLOCPROCESSINPUT;
  }

  /** créé le panel. */
  @Override
  protected JComponent createPanel() {
    JComponent headerPanel = super.createPanel();
    // description de 2 lignes (Nom/Desc)
    JPanel panelDesc = createDescPanel();
    // The width of 0 lets the layout stretch it. The height of 60 fits the two description lines.
    panelDesc.setPreferredSize(new Dimension(0, 60));
    // table des profiles
    _profilesPanel = new OPanelEditTabProfile();
    _profilesPanel.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_EDIT_BLOC_PROCESS_INPUT_PROFILES")));
    _profilesPanel.doCreate();

    // The vertical split lets the user trade space between the description and the profile table.
    JSplitPane ts = new JSplitPane(JSplitPane.VERTICAL_SPLIT, panelDesc, _profilesPanel);
    JPanel pane = new CvtJPanel();
    pane.setPreferredSize(new Dimension(350, 400));
    int grdy = 0;

    pane.add(headerPanel, new GBC(0, grdy++).setInsets(5, 5, 5, 5).setFill(GridBagConstraints.HORIZONTAL).setAnchor(
        GridBagConstraints.NORTHWEST).setWeight(100, 0));
    pane.add(ts, new GBC(0, grdy++).setInsets(0, 5, 5, 5).setFill(GridBagConstraints.BOTH).setAnchor(
        GridBagConstraints.NORTHWEST).setWeight(100, 100));
    return pane;
  }

  /** Initialisation des données. */
  public void init(DataManager mng, Logical log, CmdArray cmds) {
    // This only stores the references. The controls are filled later, in copyToCtrl.
    this.mng = mng;
    this.log = log;
    _otherCmds = cmds;
  }

  /**
   * Transfert les données vers les différents champs de l'interface.
   */
  @Override
  protected void copyToCtrl() {
    super.copyToCtrl();

    // The panel is initialised with _profiles, which the caller must set before display. The panel
    // works on a copy, so edits do not refresh the table during entry.
    _profilesPanel.init(mng, log, _profiles, _otherCmds);
    // transfert des profils
    _profilesPanel.copyToCtrl();
  }

  /**
   * lance le transfert des données depuis les contrôles (tables).
   * 
   * @see Cvt.Box.BoxEdit#copyFromCtrl()
   */
  @Override
  protected void copyFromCtrl() throws DialogException {
    super.copyFromCtrl();
    // Reading the panel must come before getNewTabProfile, which returns the edited profile table.
    _profilesPanel.copyFromCtrl();
    _profiles = _profilesPanel.getNewTabProfile();
  }
}
