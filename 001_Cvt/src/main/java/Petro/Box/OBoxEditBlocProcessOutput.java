/*
 * Editor dialog for a process-output block. Under the inherited name, ID and description header, a
 * vertical split holds a description panel and, below it, an observed-flows panel, a check box and
 * a tab pane. The tab pane holds the profile table and, while the box is checked, a
 * reference-profile table. Callers call init and fill the public _profiles, _profilesRef and
 * _withProfilesRef fields before copyToCtrl runs, then read the edited values back from those same
 * fields after copyFromCtrl. The check box calls updateProfilsRefPanel, which adds or removes the
 * reference tab.
 */
package Petro.Box;

import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Petro.OHelpID;
import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.LogProp.OTabProfile;
import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

/** Edition d'un bloc process output. */
public class OBoxEditBlocProcessOutput extends BoxEditLogNameIDDesc {
  // données temporaires pour permettre le transfert dans les panels adaptés
  // pour garantir le non rafraichissement de la table pendant la saisie, les données
  // sont transférées en copie dans les panels.
  private CmdArray _otherCmds;
  /** indique si profilé références est utilisé. */
  public boolean _withProfilesRef;
  /**
   * Mirrors _withProfilesRef while the dialog is open; toggling it shows or hides the
   * reference-profile tab.
   */
  private JCheckBox _withProfilesRefCtrl;
  /**
   * Tab 0 is always the profile table; the reference table sits at index 1 only while the check
   * box is selected.
   */
  private JTabbedPane _tabPanels;

  // données temporaires pour permettre le transfert dans les panels adaptés
  /** les profils associés. */
  public OTabProfile _profiles;
  /**
   * Edits a copy of _profiles; the result is read back through getNewTabProfile in copyFromCtrl.
   */
  private OPanelEditTabProfile _profilesPanel;

  /** les profils de référence associés. */
  public OTabProfile _profilesRef;
  /**
   * Stays built and filled even while its tab is hidden, so checking the box again shows the data
   * it already holds.
   */
  private OPanelEditTabProfile _profilesPanelRef;

  /** les courants associés. */
  private OPanelEditObservedFlows _flowsPanel;

  /** crée le dialogue de saisie. */
  public OBoxEditBlocProcessOutput(Window parent) {
    super(parent);
  }

  /** @see Cvt.Box.BoxEdit#getJavaHelpID() */
  @Override
  public String getJavaHelpID() {
    return OHelpID.PARAMETRAGE_BLOCPROCESSOUTPUT;
  }

  /** créé le panel. */
  @Override
  protected JComponent createPanel() {
    JComponent headerPanel = super.createPanel();
    // description de 2 lignes (Nom/Desc)
    JPanel panelDesc = createDescPanel();
    // Fixed preferred height for the two-line description, with width left to the layout.
    panelDesc.setPreferredSize(new Dimension(0, 51));
    // table des profils
    _profilesPanel = new OPanelEditTabProfile();
    _profilesPanel.setToolTipText(ResPetro.getString("DLG_EDIT_BLOC_PROCESS_OUTPUT_PROFILES_TOOLTIP"));
    // doCreate builds the panel's content before the panel is placed in the tab pane.
    _profilesPanel.doCreate();
    // si table des profils de ref
    _withProfilesRefCtrl = new JCheckBox(ResPetro.getString("DLG_EDIT_BLOC_PROCESS_OUTPUT_PROFILES_WITH_REF"));
    _withProfilesRefCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_BLOC_PROCESS_OUTPUT_PROFILES_REF_TOOLTIP"));
    // A click updates the tab pane at once; the value is only copied into _withProfilesRef in
    // copyFromCtrl.
    _withProfilesRefCtrl.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        updateProfilsRefPanel();
      }
    });

    // table des profils de ref
    _profilesPanelRef = new OPanelEditTabProfile();
    _profilesPanelRef.setToolTipText(ResPetro.getString("DLG_EDIT_BLOC_PROCESS_OUTPUT_PROFILES_REF_TOOLTIP"));
    _profilesPanelRef.doCreate();

    _tabPanels = new JTabbedPane();
    _tabPanels.addTab(ResPetro.getString("DLG_EDIT_BLOC_PROCESS_OUTPUT_PROFILES"), _profilesPanel);
    _tabPanels.setToolTipTextAt(0, ResPetro.getString("DLG_EDIT_BLOC_PROCESS_OUTPUT_PROFILES_TOOLTIP"));

    // table des flux complémentaires
    _flowsPanel = new OPanelEditObservedFlows();
    _flowsPanel.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_EDIT_BLOC_PROCESS_OUTPUT_FLOWS")));
    _flowsPanel.setToolTipText(ResPetro.getString("DLG_EDIT_BLOC_PROCESS_OUTPUT_FLOWS_TOOLTIP"));

    JPanel downpane = new CvtJPanel();
    downpane.add(_flowsPanel, new GBC(0, 0).setInsets(0, 5, 5, 5).setFill(GridBagConstraints.BOTH).setAnchor(
        GridBagConstraints.NORTH).setWeight(100, 0));
    downpane.add(_withProfilesRefCtrl, new GBC(0, 1).setInsets(0, 5, 5, 5).setFill(GridBagConstraints.HORIZONTAL)
        .setAnchor(GridBagConstraints.NORTH).setWeight(100, 0));
    downpane.add(_tabPanels, new GBC(0, 2).setInsets(0, 5, 5, 5).setFill(GridBagConstraints.BOTH).setAnchor(
        GridBagConstraints.NORTH).setWeight(100, 100));
    JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, panelDesc, downpane);
    JPanel pane = new CvtJPanel();
    // The minimum width is set on the dialog itself, not on the returned pane.
    setMinimumSize(new Dimension(400, 0));
    int grdy = 0;
    pane.add(headerPanel, new GBC(0, grdy++).setInsets(5, 5, 5, 5).setFill(GridBagConstraints.HORIZONTAL).setAnchor(
        GridBagConstraints.NORTHWEST).setWeight(100, 0));
    pane.add(split, new GBC(0, grdy++).setInsets(0, 5, 5, 5).setFill(GridBagConstraints.BOTH).setAnchor(
        GridBagConstraints.NORTHWEST).setWeight(100, 100));
    return pane;
  }

  private void updateProfilsRefPanel() {
    if (_withProfilesRefCtrl.isSelected()) {
      // Guards against a second reference tab when this runs again with the box already checked,
      // for example from copyToCtrl.
      if (_tabPanels.indexOfComponent(_profilesPanelRef) == -1) {
        _tabPanels.addTab(ResPetro.getString("DLG_EDIT_BLOC_PROCESS_OUTPUT_PROFILES_REF"), _profilesPanelRef);
        // Index 1 is safe because the profile tab at index 0 is never removed.
        _tabPanels.setToolTipTextAt(1, ResPetro.getString("DLG_EDIT_BLOC_PROCESS_OUTPUT_PROFILES_REF_TOOLTIP"));
        _tabPanels.setSelectedComponent(_profilesPanelRef);
      }
    } else {
      // JTabbedPane.remove(Component) leaves the pane unchanged when the tab is not present, so
      // unchecking twice does no harm.
      _tabPanels.remove(_profilesPanelRef);
    }
  }

  /** Initialisation des données. */
  public void init(DataManager mng, Logical log, CmdArray cmds) {
    this.mng = mng;
    this.log = log;
    _otherCmds = cmds;
  }

  /**
   * @see Cvt.Box.BoxEdit#copyToCtrl()
   */
  @Override
  protected void copyToCtrl() {
    super.copyToCtrl();

    // The cast requires log to be an OLogBlocProcessOutput; any other Logical passed to init fails
    // here with a ClassCastException.
    _flowsPanel.init(mng, (OLogBlocProcessOutput) log, _otherCmds);

    _flowsPanel.copyToCtrl();
    _profilesPanel.init(mng, log, _profiles, _otherCmds);
    _profilesPanel.copyToCtrl();

    // The reference panel is filled even when _withProfilesRef is false, so a null or stale
    // _profilesRef still reaches it.
    _profilesPanelRef.init(mng, log, _profilesRef, _otherCmds);
    _profilesPanelRef.copyToCtrl();

    // Setting the box in code fires no ActionEvent, so the tab pane is brought in line by an
    // explicit call instead.
    _withProfilesRefCtrl.setSelected(_withProfilesRef);
    updateProfilsRefPanel();
  }

  /**
   * lance le transfert des données depuis les contrôles (tables).
   * 
   * @see Cvt.Box.BoxEdit#copyFromCtrl()
   */
  @Override
  protected void copyFromCtrl() throws DialogException {
    super.copyFromCtrl();
    _profilesPanel.copyFromCtrl();
    _profiles = _profilesPanel.getNewTabProfile();

    // _profilesRef is reset to null and read back only when the box is checked, so an unchecked
    // box drops any rows left in the reference table.
    _withProfilesRef = _withProfilesRefCtrl.isSelected();
    _profilesRef = null;
    if (_withProfilesRef) {
      _profilesPanelRef.copyFromCtrl();
      _profilesRef = _profilesPanelRef.getNewTabProfile();
    }
    // Flows are read last, after both profile tables.
    _flowsPanel.copyFromCtrl();
  }
}
