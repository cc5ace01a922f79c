/*
 * Dialog that edits a tank block's settings: flow, capacity (absolute or percent), packing option,
 * stock and coefficient values, and start conditions, on top of the name, ID and description
 * inherited from the base editor. The public underscore fields hold the values as strings and
 * enums. copyToCtrl pushes them into the Swing controls built by createPanel and its helpers.
 * copyFromCtrl validates each control through ComponentCheck and writes the values back.
 * setOtherCommands must run before either copy method, because both pass _otherCmds to the checks
 * and to the conditions panel.
 */
package Petro.Box;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdArray;
import Cvt.Ctrl.DataComboBoxModelLog;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.CvtComboBoxStatic;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Petri.ComponentCheck;

import Petro.Doc.Blocs.OLogBlocTank;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.PetroManager;
import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The log being edited is always cast to OLogBlocTank and the manager to PetroManager, so this
 * editor works only with those types.
 */
public class OBoxEditBlocTank
  extends BoxEditLogNameIDDesc {
  /**
   * Chooses the constructor that matches the owner window's type. Any other window, including
   * null, falls back to the application's main frame, so the dialog always gets a frame or dialog
   * as owner.
   */
  public static OBoxEditBlocTank create(Window win) {
    if (win instanceof JFrame)
      return new OBoxEditBlocTank((JFrame) win);
    if (win instanceof JDialog)
      return new OBoxEditBlocTank((JDialog) win);
    return new OBoxEditBlocTank(Appl.getAppl().getFrame());
  }
  protected OBoxEditBlocTank(JFrame parent) {
    super(parent);
  }
  protected OBoxEditBlocTank(JDialog parent) {
    super(parent);
  }
  /**
   * Help key that the inherited help support looks up for this dialog.
   */
  @Override
  public String getJavaHelpID() {
    return "Diagramme.Saisie.Others.Tank";
  }
  /**
   * Stacks the sections in one grid, one section per row. Packing and capacity share a row: grdy
   * is not incremented after packing, so packing sits in column 0 and capacity in column 1. Only
   * the conditions and description panels get vertical weight (100.0), so they take up any extra
   * height beyond the 600x570 preferred size.
   */
  @Override
  protected JComponent createPanel() {
    JComponent headerPanel = super.createPanel();
    JPanel panelDesc = createDescPanel();

    JPanel paneFlow = new CvtJPanel(new GridLayout(1, 2));
    JLabel flowLbl = new JLabel(ResPetro.getString(
      "DLG_BLOC_TANK_FLOW"));
    _flowCtrl = new CvtComboBoxStatic();
    _flowCtrl.setEditable(false);
    paneFlow.add(flowLbl);
    paneFlow.add(_flowCtrl);

    JPanel paneNk = createCapacityPanel();
    JPanel panePacking = createPackingPanel();
    JPanel contentPane = createContentPane();
    _conditionsPanel = new OPanelEditConditions();
    _conditionsPanel.setBorder(BorderFactory.createTitledBorder(ResPetro
        .getString("DLG_BLOC_TANK_CONDITION_USER")));

    JPanel pane = new CvtJPanel();
    pane.setPreferredSize(new Dimension(600, 570));

    int grdy = 0;
    pane.add(headerPanel, new GBC(0, grdy++, 2, 1).setInsets(5, 5, 5, 5)
      .setFill(GridBagConstraints.HORIZONTAL).setAnchor(
        GridBagConstraints.NORTHWEST).setWeight(100.0, 0.0));
    pane.add(paneFlow, new GBC(0, grdy++, 2, 1).setInsets(5, 5, 5, 5)
      .setFill(GridBagConstraints.HORIZONTAL).setAnchor(
        GridBagConstraints.NORTHWEST).setWeight(100.0, 0.0));
    // No grdy++ here on purpose, so the next panel lands beside this one on the same row.
    pane.add(panePacking, new GBC(0, grdy).setInsets(5, 5, 5, 5).setFill(
        GridBagConstraints.HORIZONTAL).setAnchor(
        GridBagConstraints.NORTHWEST).setWeight(100.0, 0.0));
    pane.add(paneNk, new GBC(1, grdy++).setInsets(5, 5, 5, 5).setFill(
        GridBagConstraints.HORIZONTAL).setAnchor(
        GridBagConstraints.NORTHWEST).setWeight(100.0, 0.0));
    pane.add(contentPane, new GBC(0, grdy++, 2, 1).setInsets(0, 5, 0, 5)
      .setFill(GridBagConstraints.HORIZONTAL).setAnchor(
        GridBagConstraints.NORTHWEST).setWeight(100.0, 0.0));
    pane.add(_conditionsPanel, new GBC(0, grdy++, 2, 1).setInsets(0, 5, 0, 5)
      .setFill(GridBagConstraints.BOTH).setAnchor(
        GridBagConstraints.NORTHWEST).setWeight(100.0, 100.0));
    pane.add(panelDesc, new GBC(0, grdy++, 2, 1).setInsets(0, 5, 5, 5)
      .setFill(GridBagConstraints.BOTH).setAnchor(
        GridBagConstraints.NORTHWEST).setWeight(100.0, 100.0));

    return pane;
  }
  /**
   * The two packing radio buttons share a ButtonGroup, so at most one can be selected. No listener
   * is attached; the selection is read only in copyFromCtrl.
   */
  protected JPanel createPackingPanel() {
    _withP1Ctrl = new JRadioButton(ResPetro.getString(
      "DLG_BLOC_TANK_PACKING_P1"));
    _withP1Ctrl.setToolTipText(ResPetro.getString(
      "DLG_BLOC_TANK_PACKING_P1_TOOLTIP"));
    _withP2Ctrl = new JRadioButton(ResPetro.getString(
      "DLG_BLOC_TANK_PACKING_P2"));
    _withP2Ctrl.setToolTipText(ResPetro.getString(
      "DLG_BLOC_TANK_PACKING_P2_TOOLTIP"));
    ButtonGroup grp = new ButtonGroup();
    grp.add(_withP1Ctrl);
    grp.add(_withP2Ctrl);
    int gridy = 0;
    JPanel panePacking = new CvtJPanel();
    panePacking.setBorder(BorderFactory.createTitledBorder(ResPetro
        .getString("DLG_BLOC_TANK_PACKING")));
    panePacking.add(_withP1Ctrl, new GBC(0, gridy++).setInsets(0, 5, 5, 0)
      .setFill(GridBagConstraints.HORIZONTAL).setAnchor(
        GridBagConstraints.NORTHWEST).setWeight(100.0, 0.0));
    panePacking.add(_withP2Ctrl, new GBC(0, gridy++).setInsets(0, 5, 5, 0)
      .setFill(GridBagConstraints.HORIZONTAL).setAnchor(
        GridBagConstraints.NORTHWEST).setWeight(100.0, 0.0));
    return panePacking;
  }
  /**
   * Builds the capacity choice. One radio button enables a free text field for an absolute value,
   * the other enables an editable combo of preset percentages. Both radios call updateNkRadios, so
   * the enabled input always follows the selected mode.
   */
  protected JPanel createCapacityPanel() {
    _withNkCtrl = new JRadioButton(ResPetro.getString(
      "DLG_EDIT_BLOC_TORCH_NK_REAL"));
    _withNkCtrl.setToolTipText(ResPetro.getString(
      "DLG_EDIT_BLOC_TORCH_NK_REAL_TOOLTIP"));
    _withNkCtrl.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        updateNkRadios();
      }
    });
    _nkCtrl = new CvtJTextField(5);
    _nkCtrl.setToolTipText(ResPetro.getString(
      "DLG_EDIT_BLOC_TORCH_NK_REAL_TOOLTIP"));

    _withNkRelCtrl = new JRadioButton(ResPetro.getString(
      "DLG_EDIT_BLOC_TORCH_NK_REL"));
    _withNkRelCtrl.setToolTipText(ResPetro.getString(
      "DLG_EDIT_BLOC_TORCH_NK_REL_TOOLTIP"));
    _withNkRelCtrl.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        updateNkRadios();
      }
    });

    _nkRelPrctLbl = new JLabel("%");
    // Presets only; the combo is editable, so any typed percentage is accepted here and checked
    // later by ComponentCheck.checkPrct in copyFromCtrl.
    _nkRelCtrl = new JComboBox(new String[] { "20.0",
      "25.0",
      "30.0",
      "33.0",
      "50.0",
      "75.0",
      "100.0" });
    _nkRelCtrl.setToolTipText(ResPetro.getString(
      "DLG_EDIT_BLOC_TORCH_NK_REL_TOOLTIP"));
    _nkRelCtrl.setEditable(true);
    // The combo gets a fixed preferred and minimum size so the grid cannot shrink it below a
    // readable width.
    _nkRelCtrl.setPreferredSize(new Dimension(100, 20));
    _nkRelCtrl.setMinimumSize(new Dimension(100, 20));

    ButtonGroup grp = new ButtonGroup();
    grp.add(_withNkCtrl);
    grp.add(_withNkRelCtrl);

    int gridy = 0;
    JPanel paneNk = new CvtJPanel();
    paneNk.setBorder(BorderFactory.createTitledBorder(ResPetro
        .getString("DLG_BLOC_TANK_NK")));
    paneNk.add(_withNkCtrl, new GBC(0, gridy).setInsets(0, 5, 5, 0).setFill(
        GridBagConstraints.NONE).setAnchor(
        GridBagConstraints.NORTHWEST).setWeight(100.0, 0.0));
    paneNk.add(_nkCtrl, new GBC(1, gridy).setInsets(0, 0, 5, 5).setFill(
        GridBagConstraints.HORIZONTAL).setAnchor(
        GridBagConstraints.NORTHEAST).setWeight(0.0, 0.0));
    // An empty filler takes column 2 of the first row with horizontal weight. It mirrors the "%"
    // label on the second row, so both rows split their width the same way.
    paneNk.add(new JPanel(), new GBC(2, gridy++).setInsets(0, 5, 5, 5).setFill(
        GridBagConstraints.HORIZONTAL).setAnchor(
        GridBagConstraints.NORTHEAST).setWeight(100.0, 0.0));
    paneNk.add(_withNkRelCtrl, new GBC(0, gridy).setInsets(0, 5, 5, 0).setFill(
        GridBagConstraints.NONE).setAnchor(
        GridBagConstraints.NORTHWEST).setWeight(100.0, 0.0));
    paneNk.add(_nkRelCtrl, new GBC(1, gridy).setInsets(0, 0, 5, 5).setFill(
        GridBagConstraints.HORIZONTAL).setAnchor(
        GridBagConstraints.NORTHEAST).setWeight(0.0, 0.0));
    paneNk.add(_nkRelPrctLbl,
        new GBC(2, gridy++).setInsets(0, 5, 5, 5).setFill(
          GridBagConstraints.HORIZONTAL).setAnchor(
          GridBagConstraints.NORTHEAST).setWeight(100.0, 0.0));
    return paneNk;
  }
  /**
   * Lays out the tank parameters as a four-column grid of label/field pairs, two pairs per row.
   * The last row holds only the update step. Field columns get weight 100.0 and label columns 0.0,
   * so any extra width goes beside the fields.
   */
  protected JPanel createContentPane() {
    JLabel stockMaxLbl = new JLabel(ResPetro.getString(
      "DLG_BLOC_TANK_STOCK_MAX"));
    stockMaxLbl.setToolTipText(ResPetro.getString(
      "DLG_BLOC_TANK_STOCK_MAX_TOOLTIP"));
    _stockMaxCtrl = new CvtJTextField(5);
    _stockMaxCtrl.setToolTipText(ResPetro.getString(
      "DLG_BLOC_TANK_STOCK_MAX_TOOLTIP"));

    JLabel stockInitLbl = new JLabel(ResPetro.getString(
      "DLG_BLOC_TANK_STOCK_INIT"));
    stockInitLbl.setToolTipText(ResPetro.getString(
      "DLG_BLOC_TANK_STOCK_INIT_TOOLTIP"));
    _stockInitCtrl = new CvtJTextField(5);
    _stockInitCtrl.setToolTipText(ResPetro.getString(
      "DLG_BLOC_TANK_STOCK_INIT_TOOLTIP"));

    JLabel stockNominalLbl = new JLabel(ResPetro.getString(
      "DLG_BLOC_TANK_STOCK_NOMINAL"));
    stockNominalLbl.setToolTipText(ResPetro.getString(
      "DLG_BLOC_TANK_STOCK_NOMINAL_TOOLTIP"));
    _stockNominalCtrl = new CvtJTextField(5);
    _stockNominalCtrl.setToolTipText(ResPetro.getString(
      "DLG_BLOC_TANK_STOCK_NOMINAL_TOOLTIP"));

    JLabel nhLbl = new JLabel(ResPetro
        .getString("DLG_BLOC_TANK_NH"));
    nhLbl.setToolTipText(ResPetro.getString("DLG_BLOC_TANK_NH_TOOLTIP"));
    _nhCtrl = new CvtJTextField(5);
    _nhCtrl.setToolTipText(ResPetro.getString("DLG_BLOC_TANK_NH_TOOLTIP"));
    JLabel nbLbl = new JLabel(ResPetro.getString("DLG_BLOC_TANK_NB"));
    nbLbl.setToolTipText(ResPetro.getString("DLG_BLOC_TANK_NB_TOOLTIP"));
    _nbCtrl = new CvtJTextField(5);
    _nbCtrl.setToolTipText(ResPetro.getString("DLG_BLOC_TANK_NB_TOOLTIP"));

    JLabel coeffNhLbl = new JLabel(ResPetro
        .getString("DLG_BLOC_TANK_COEFF_NH"));
    coeffNhLbl.setToolTipText(ResPetro.getString(
      "DLG_BLOC_TANK_COEFF_NH_TOOLTIP"));
    _coeffNhCtrl = new CvtJTextField(5);
    _coeffNhCtrl.setToolTipText(ResPetro.getString(
      "DLG_BLOC_TANK_COEFF_NH_TOOLTIP"));
    JLabel coeffNbLbl = new JLabel(ResPetro
        .getString("DLG_BLOC_TANK_COEFF_NB"));
    coeffNbLbl.setToolTipText(ResPetro.getString(
      "DLG_BLOC_TANK_COEFF_NB_TOOLTIP"));
    _coeffNbCtrl = new CvtJTextField(5);
    _coeffNbCtrl.setToolTipText(ResPetro.getString(
      "DLG_BLOC_TANK_COEFF_NB_TOOLTIP"));

    JLabel stepUpdateLbl = new JLabel(ResPetro
        .getString("DLG_BLOC_TANK_UPDATE_STEP"));
    stepUpdateLbl.setToolTipText(ResPetro
      .getString("DLG_BLOC_TANK_UPDATE_STEP_TOOLTIP"));
    _stepUpdateCtrl = new CvtJTextField(5);
    _stepUpdateCtrl.setToolTipText(ResPetro
      .getString("DLG_BLOC_TANK_UPDATE_STEP_TOOLTIP"));

    JLabel overCapaLbl = new JLabel(ResPetro
        .getString("DLG_BLOC_TANK_OVERCAPACITY"));
    overCapaLbl.setToolTipText(ResPetro
      .getString("DLG_BLOC_TANK_OVERCAPACITY_TOOLTIP"));
    _overCapacityCtrl = new CvtJTextField(3);
    _overCapacityCtrl.setToolTipText(ResPetro
      .getString("DLG_BLOC_TANK_OVERCAPACITY_TOOLTIP"));
    // Every insert, removal or attribute change in the over-capacity text re-runs
    // updateEditionCapaNominal. The nominal stock field is therefore enabled or disabled as the
    // user types.
    _overCapacityCtrl.getDocument().addDocumentListener(
      new DocumentListener() {
        public void removeUpdate(DocumentEvent e) {
          updateEditionCapaNominal();
        }
        public void insertUpdate(DocumentEvent e) {
          updateEditionCapaNominal();
        }
        public void changedUpdate(DocumentEvent e) {
          updateEditionCapaNominal();
        }
      });
    JLabel overCapaPrctLbl = new JLabel("%");

    // A plain JPanel keeps the field and its "%" label together in one grid cell.
    JPanel overCapaPanel = new JPanel();
    overCapaPanel.setBorder(BorderFactory.createEmptyBorder());
    overCapaPanel.add(_overCapacityCtrl);
    overCapaPanel.add(overCapaPrctLbl);

    JPanel pane = new CvtJPanel();
    pane.setBorder(BorderFactory.createTitledBorder(ResPetro
        .getString("DLG_BLOC_TANK_PARAMS")));
    int gridy = 0;
    pane.add(stockMaxLbl, new GBC(0, gridy).setInsets(0, 5, 5, 5).setAnchor(
        GridBagConstraints.WEST).setWeight(0.0, 0.0).setFill(
        GridBagConstraints.NONE));
    pane.add(_stockMaxCtrl, new GBC(1, gridy).setInsets(0, 5, 5, 5).setAnchor(
        GridBagConstraints.WEST).setWeight(100.0, 0.0).setFill(
        GridBagConstraints.NONE));
    pane.add(stockInitLbl, new GBC(2, gridy).setInsets(0, 5, 5, 5).setAnchor(
        GridBagConstraints.WEST).setWeight(0.0, 0.0).setFill(
        GridBagConstraints.NONE));
    pane.add(_stockInitCtrl, new GBC(3, gridy++).setInsets(0, 5, 5, 5)
      .setAnchor(GridBagConstraints.WEST).setWeight(100.0, 0.0).setFill(
        GridBagConstraints.NONE));

    pane.add(nhLbl, new GBC(0, gridy).setInsets(0, 5, 5, 5).setAnchor(
        GridBagConstraints.WEST).setWeight(0.0, 0.0).setFill(
        GridBagConstraints.NONE));
    pane.add(_nhCtrl, new GBC(1, gridy).setInsets(0, 5, 5, 5).setAnchor(
        GridBagConstraints.WEST).setWeight(100.0, 0.0).setFill(
        GridBagConstraints.NONE));
    pane.add(coeffNhLbl, new GBC(2, gridy).setInsets(0, 5, 5, 5).setAnchor(
        GridBagConstraints.WEST).setWeight(0.0, 0.0).setFill(
        GridBagConstraints.NONE));
    pane.add(_coeffNhCtrl, new GBC(3, gridy++).setInsets(0, 5, 5, 5)
      .setAnchor(GridBagConstraints.WEST).setWeight(100.0, 0.0).setFill(
        GridBagConstraints.NONE));

    pane.add(nbLbl, new GBC(0, gridy).setInsets(0, 5, 5, 5).setAnchor(
        GridBagConstraints.WEST).setWeight(0.0, 0.0).setFill(
        GridBagConstraints.NONE));
    pane.add(_nbCtrl, new GBC(1, gridy).setInsets(0, 5, 5, 5).setAnchor(
        GridBagConstraints.WEST).setWeight(100.0, 0.0).setFill(
        GridBagConstraints.NONE));
    pane.add(coeffNbLbl, new GBC(2, gridy).setInsets(0, 5, 5, 5).setAnchor(
        GridBagConstraints.WEST).setWeight(0.0, 0.0).setFill(
        GridBagConstraints.NONE));
    pane.add(_coeffNbCtrl, new GBC(3, gridy++).setInsets(0, 5, 5, 5)
      .setAnchor(GridBagConstraints.WEST).setWeight(100.0, 0.0).setFill(
        GridBagConstraints.NONE));

    pane.add(overCapaLbl, new GBC(0, gridy).setInsets(0, 5, 5, 5).setAnchor(
        GridBagConstraints.WEST).setWeight(0.0, 0.0).setFill(
        GridBagConstraints.NONE));
    pane.add(overCapaPanel, new GBC(1, gridy).setInsets(0, 5, 3, 5)
      .setAnchor(GridBagConstraints.WEST).setWeight(100.0, 0.0).setFill(
        GridBagConstraints.NONE));
    pane.add(stockNominalLbl, new GBC(2, gridy).setInsets(0, 5, 5, 5)
      .setAnchor(GridBagConstraints.WEST).setWeight(0.0, 0.0).setFill(
        GridBagConstraints.NONE));
    pane.add(_stockNominalCtrl, new GBC(3, gridy++).setInsets(0, 5, 5, 5)
      .setAnchor(GridBagConstraints.WEST).setWeight(100.0, 0.0).setFill(
        GridBagConstraints.NONE));

    pane.add(stepUpdateLbl, new GBC(0, gridy).setInsets(0, 5, 5, 5).setAnchor(
        GridBagConstraints.WEST).setWeight(0.0, 0.0).setFill(
        GridBagConstraints.NONE));
    pane.add(_stepUpdateCtrl, new GBC(1, gridy).setInsets(0, 5, 5, 5)
      .setAnchor(GridBagConstraints.WEST).setWeight(100.0, 0.0).setFill(
        GridBagConstraints.NONE));
    return pane;
  }
  /**
   * Must be set before copyToCtrl and copyFromCtrl run. Both hand _otherCmds to ComponentCheck and
   * to the conditions panel.
   */
  public void setOtherCommands(CmdArray otherCmds) {
    _otherCmds = otherCmds;
  }
  /**
   * The nominal field is first enabled unconditionally, so any text that does not parse as a
   * double leaves it enabled, such as a constant name or an empty string. Examples: "0" or "-5"
   * disable it, "10" enables it, "abc" throws inside the try and leaves it enabled.
   */
  private void updateEditionCapaNominal() {
    // Initialisation de la capacite nominale saisissable si et seulement si
    // le pourcentage de dimensionnement > 0
    _stockNominalCtrl.setEnabled(true);
    try {
      double val = Double.parseDouble(_overCapacityCtrl.getText());
      _stockNominalCtrl.setEnabled(val > 0);
    }
    catch (Exception e) {}
  }
  /**
   * Super runs first so the inherited name, ID and description controls are filled before the
   * tank-specific ones.
   */
  @Override
  protected void copyToCtrl() {
    super.copyToCtrl();
    OLogBlocTank log = (OLogBlocTank) this.log;
    PetroManager mng = (PetroManager) this.mng;

    // The flow choices are rebuilt from the manager on every call. The stored _flow is selected
    // afterwards, so the model must be in place first.
    _flowCtrl.setModel(new DataComboBoxModelLog(this.mng, false, 89));
    _flowCtrl.setSelectedItem(_flow);

    CvtTextComponentFactory.init(_nkCtrl, mng);
    _nkCtrl.setText(_nk);

    // Because the combo is editable, a stored percentage that is not among the presets is still
    // shown.
    _nkRelCtrl.setSelectedItem(_nkRel);

    // A utility block has no flow and no relative capacity. Those controls are disabled and
    // absolute mode is forced.
    if (log.isUtility()) {
      _flowCtrl.setEnabled(false);
      _nkRelCtrl.setEnabled(false);
      _withNkRelCtrl.setEnabled(false);
      _withNkCtrl.setSelected(false);
      // doClick(0) selects the radio and fires its action listener, so updateNkRadios updates
      // which capacity input is enabled. Setting the selection alone would not fire that listener.
      _withNkCtrl.doClick(0);
    }
    else {
      _flowCtrl.setEnabled(true);
      _nkRelCtrl.setEnabled(true);
      _withNkRelCtrl.setEnabled(true);
      if (_withNkRel) {
        _withNkRelCtrl.setSelected(false);
        _withNkRelCtrl.doClick(0);
      }
      else {
        _withNkCtrl.setSelected(false);
        _withNkCtrl.doClick(0);
      }
    }
    // Each packing radio is selected only if _packing matches it. If _packing is null, neither is
    // selected.
    _withP1Ctrl.setSelected(_packing == OLogBlocTank.Packing.P1);
    _withP2Ctrl.setSelected(_packing == OLogBlocTank.Packing.P2);

    // The initial stock, nominal stock and over-capacity fields are set up with the manager's
    // constant completion list. The other text fields are set up with the manager alone.
    CvtTextComponentFactory
      .init(_stockInitCtrl, mng, mng.getCstCompletionList());
    _stockInitCtrl.setText(_stockInit);

    CvtTextComponentFactory.init(_stockNominalCtrl, mng,
      mng.getCstCompletionList());
    _stockNominalCtrl.setText(_stockNominal);

    CvtTextComponentFactory.init(_stockMaxCtrl, mng);
    _stockMaxCtrl.setText(_stockMax);

    CvtTextComponentFactory.init(_nhCtrl, mng);
    _nhCtrl.setText(_nh);

    CvtTextComponentFactory.init(_nbCtrl, mng);
    _nbCtrl.setText(_nb);

    CvtTextComponentFactory.init(_coeffNhCtrl, mng);
    _coeffNhCtrl.setText(_coeffNh);

    CvtTextComponentFactory.init(_coeffNbCtrl, mng);
    _coeffNbCtrl.setText(_coeffNb);

    CvtTextComponentFactory.init(_stepUpdateCtrl, mng);
    _stepUpdateCtrl.setText(_stepUpdate);

    CvtTextComponentFactory.init(_overCapacityCtrl, mng, mng
        .getCstCompletionList());
    _overCapacityCtrl.setText(_overCapacity);
    // Re-evaluated after the over-capacity text is loaded, so the nominal field's enabled state
    // matches the stored percentage when the dialog opens.
    updateEditionCapaNominal();

    // The final false argument is passed through to the conditions panel as given.
    _conditionsPanel.init(this.mng, this.log, _condStart, _otherCmds, false);
  }
  /**
   * Each value is checked just before it is stored. If a check throws DialogException, the fields
   * assigned before it keep their new values and those after it keep their old ones.
   */
  @Override
  protected void copyFromCtrl() throws DialogException {
    super.copyFromCtrl();

    OLogBlocTank log = (OLogBlocTank) this.log;
    // For a utility block, _withNkRel is forced to false, _flow is cleared and _nkRel is set to
    // "100.0", whatever the disabled controls show.
    if (log.isUtility()) {
      ComponentCheck.checkConstant(mng, _otherCmds, _nkCtrl);
      _flow = null;
      _withNkRel = false;
      _nk = _nkCtrl.getText();
      _nkRel = "100.0";
    }
    else {
      _flow = (Logical) _flowCtrl.getSelectedItem();
      _withNkRel = _withNkRelCtrl.isSelected();
      // Only the active capacity input is validated and kept. The inactive value is reset to
      // "100.0"; for example, absolute mode with "250" stores _nk="250" and _nkRel="100.0".
      if (!_withNkRel) {
        ComponentCheck.checkConstant(mng, _otherCmds, _nkCtrl);
        _nk = _nkCtrl.getText();
        _nkRel = "100.0";
      }
      else {
        ComponentCheck.checkPrct(mng, _otherCmds, _nkRelCtrl);
        // The selected item is converted with toString because the editable combo may hold typed
        // text rather than one of the preset strings.
        _nkRel = _nkRelCtrl.getSelectedItem().toString();
        _nk = "100.0";
      }
    }
    // If neither packing radio is selected, _packing keeps its previous value.
    if (_withP1Ctrl.isSelected())
      _packing = OLogBlocTank.Packing.P1;
    if (_withP2Ctrl.isSelected())
      _packing = OLogBlocTank.Packing.P2;

    // Initial and nominal stock go through checkConstant, while the maximum, coefficients and
    // update step go through checkVariable. The nominal field is read and checked even when it is
    // disabled.
    ComponentCheck.checkConstant(mng, _otherCmds, _stockInitCtrl);
    _stockInit = _stockInitCtrl.getText();

    ComponentCheck.checkConstant(mng, _otherCmds, _stockNominalCtrl);
    _stockNominal = _stockNominalCtrl.getText();

    ComponentCheck.checkVariable(mng, _otherCmds, _stockMaxCtrl);
    _stockMax = _stockMaxCtrl.getText();

    ComponentCheck.checkVariable(mng, _otherCmds, _nhCtrl);
    _nh = _nhCtrl.getText();

    ComponentCheck.checkVariable(mng, _otherCmds, _nbCtrl);
    _nb = _nbCtrl.getText();

    ComponentCheck.checkVariable(mng, _otherCmds, _coeffNhCtrl);
    _coeffNh = _coeffNhCtrl.getText();

    ComponentCheck.checkVariable(mng, _otherCmds, _coeffNbCtrl);
    _coeffNb = _coeffNbCtrl.getText();

    ComponentCheck.checkVariable(mng, _otherCmds, _stepUpdateCtrl);
    _stepUpdate = _stepUpdateCtrl.getText();

    // The over-capacity value is validated as a percentage. That same text also controls whether
    // the nominal stock field is editable.
    ComponentCheck.checkPrct(mng, _otherCmds, _overCapacityCtrl);
    _overCapacity = _overCapacityCtrl.getText();

    // The start conditions come from the conditions panel as one condition set.
    _condStart = _conditionsPanel.getOConditionSet();
  }
  /**
   * Enables only the input that matches the selected capacity mode. The "%" label is greyed in
   * absolute mode; setting its foreground to null restores the inherited color in relative mode.
   */
  private void updateNkRadios() {
    if (_withNkCtrl.isSelected()) {
      _nkCtrl.setEnabled(true);
      _nkRelCtrl.setEnabled(false);
      _nkRelPrctLbl.setForeground(Color.GRAY);
    }
    else {
      _nkCtrl.setEnabled(false);
      _nkRelCtrl.setEnabled(true);
      _nkRelPrctLbl.setForeground(null);
    }
  }
  /**
   * Set through setOtherCommands; passed to every ComponentCheck call and to the conditions panel.
   */
  protected CmdArray _otherCmds;
  /**
   * The public fields hold the dialog's values. Callers fill them before copyToCtrl and read them
   * after copyFromCtrl; each is paired with the control declared after it.
   */
  public Logical _flow;
  private JComboBox _flowCtrl;
  public String _nk;
  protected CvtJTextField _nkCtrl;
  /**
   * True when the capacity is given as a percentage in _nkRel; otherwise the absolute value in _nk
   * applies.
   */
  public boolean _withNkRel;
  protected JRadioButton _withNkCtrl;
  protected JRadioButton _withNkRelCtrl;
  public String _nkRel;
  protected JComboBox _nkRelCtrl;
  protected JLabel _nkRelPrctLbl;
  /**
   * Null until set by a caller or chosen through a packing radio in copyFromCtrl.
   */
  public OLogBlocTank.Packing _packing;
  protected JRadioButton _withP1Ctrl;
  protected JRadioButton _withP2Ctrl;
  public String _stockInit;
  protected CvtJTextField _stockInitCtrl;
  public String _stockNominal;
  protected CvtJTextField _stockNominalCtrl;
  public String _stockMax;
  protected CvtJTextField _stockMaxCtrl;
  public String _nh;
  protected CvtJTextField _nhCtrl;
  public String _nb;
  protected CvtJTextField _nbCtrl;
  public String _coeffNh;
  protected CvtJTextField _coeffNhCtrl;
  public String _coeffNb;
  protected CvtJTextField _coeffNbCtrl;
  public String _overCapacity;
  protected CvtJTextField _overCapacityCtrl;
  public String _stepUpdate;
  protected CvtJTextField _stepUpdateCtrl;
  /**
   * Start conditions, passed to the conditions panel on load and replaced from it on save.
   */
  public OConditionSet _condStart;
  protected OPanelEditConditions _conditionsPanel;
}
