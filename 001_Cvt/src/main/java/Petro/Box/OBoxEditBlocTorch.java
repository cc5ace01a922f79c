/*
 * Builds a dialog for a torch block, copies its public fields into Swing controls in copyToCtrl,
 * and reads them back with ComponentCheck validation in copyFromCtrl. The caller fills the public
 * fields and calls setOtherCommands before the controls are filled. createPanel must have built
 * the controls first, since copyToCtrl and every listener use them. Two radio buttons choose
 * between an absolute capacity and a percentage. Three checkboxes drive updateEnables, which
 * enables the QM, TM and initialisation-condition parts. The cost section is shown, and read back,
 * only when the document has costs enabled.
 */
package Petro.Box;

import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdArray;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Petri.ComponentCheck;

import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;
import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

public class OBoxEditBlocTorch extends BoxEditLogNameIDDesc
{
  /**
   * Passed to every ComponentCheck call and to both condition panels; it stays null unless
   * setOtherCommands has run.
   */
  protected CmdArray _otherCmds;
  
  /**
   * Absolute capacity text; copyFromCtrl forces it to "100.0" whenever the percentage mode is
   * chosen.
   */
  public String _nk;
  protected CvtJTextField _nkCtrl;
  
  /**
   * True when the capacity is given as a percentage in _nkRel, false when it is the absolute value
   * in _nk; the two radio buttons mirror it.
   */
  public boolean _withNkRel;
  protected JRadioButton _withNkCtrl;
  protected JRadioButton _withNkRelCtrl;
  /**
   * Percentage text, either one of the combo presets or any typed value since the combo is
   * editable; forced to "100.0" in absolute mode.
   */
  public String _nkRel;
  protected JComboBox _nkRelCtrl;
  protected JLabel _nkRelPrctLbl;
  
  /**
   * Enabled only when the TM mode is on and the automatic initialisation checkbox is ticked, see
   * updateEnables.
   */
  protected JLabel _rqLabel;
  
  public boolean _modeQm;
  protected JCheckBox _modeQmCtrl;
  public String _qm;
  protected CvtJTextField _qmCtrl;
  public String _delay;
  protected CvtJTextField _delayCtrl;
  protected JPanel _qmPanel;

  public boolean _modeTm;
  protected JCheckBox _modeTmCtrl;
  public String _tm;
  protected CvtJTextField _tmCtrl;
  protected JPanel _tmPanel;
  
  /**
   * Stored as the inverse of the _withoutCondToInitCtrl checkbox; when false, copyFromCtrl
   * replaces _condToInit with an empty OConditionSet.
   */
  public boolean _withCondToInit;
  public OConditionSet _condToStart;
  public OConditionSet _condToInit;
  protected JCheckBox _withoutCondToInitCtrl;
  protected JPanel _withCondToInitPanel;
  protected OPanelEditConditions _condToStartPanel;
  protected OPanelEditConditions _condToInitPanel;

  /**
   * Cost texts, read back only while _costPanel is visible; otherwise they keep the values they
   * had before the dialog opened.
   */
  public String _chargeEnv;
  public String _allowedThreshold;
  public String _tauThreshold;
  /**
   * Kept in a field because its visibility, set from the document's withCosts flag in copyToCtrl,
   * also decides whether copyFromCtrl reads the cost fields.
   */
  private JPanel _costPanel;
  protected CvtJTextField _chargeEnvCtrl;
  protected CvtJTextField _allowedThresholdCtrl;
  protected CvtJTextField _tauThresholdCtrl;
  
  public OBoxEditBlocTorch(Window parent)
  {
    super(parent);
  }

  public String getJavaHelpID()
  {
    return "Diagramme.Saisie.Others.Flare";
  }

  /**
   * Stored for copyToCtrl and copyFromCtrl, which pass it to the condition panels and to every
   * check, so set it before either of them runs.
   */
  public void setOtherCommands(CmdArray otherCmds)
  {
    _otherCmds = otherCmds;
  }

  /**
   * Stacks six rows in a single column. Only the last row, the content pane with the mode fields
   * and condition tabs, has vertical weight, so it takes all extra height while the rows above
   * keep their preferred size.
   */
  protected JComponent createPanel()
  {
    JComponent headerPanel = super.createPanel();
    JPanel panelDesc = createDescPanel();
    JPanel contentPane = createContentPane();
    _costPanel = createCostPanel();
    _rqLabel = new JLabel(ResPetro.getString("DLG_EDIT_BLOC_TORCH_REQUIRED_CONNECTOR_TORCH"));

    JPanel paneNk = createCapacityPanel();
    paneNk.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_EDIT_BLOC_TORCH_NK")));
    
    JPanel pane = new CvtJPanel();
    pane.setPreferredSize(new Dimension(550, 550));
    
    int grdy = 0;
    pane.add(headerPanel,     new GBC(0,grdy++).setInsets(5,5,5,5).setFill(GridBagConstraints.HORIZONTAL).
             setAnchor(GridBagConstraints.NORTHWEST).setWeight(100.0,0.0));
    pane.add(panelDesc,       new GBC(0,grdy++).setInsets(0,5,5,5).setFill(GridBagConstraints.HORIZONTAL).
             setAnchor(GridBagConstraints.NORTHWEST).setWeight(100.0,0.0));
    pane.add(paneNk,          new GBC(0,grdy++).setInsets(5,5,5,5).setFill(GridBagConstraints.HORIZONTAL).
             setAnchor(GridBagConstraints.NORTHWEST).setWeight(100.0,0.0));
    pane.add(_costPanel,      new GBC(0,grdy++).setInsets(5,5,5,5).setFill(GridBagConstraints.HORIZONTAL).
             setAnchor(GridBagConstraints.NORTHWEST).setWeight(100.0,0.0));
    pane.add(_rqLabel,        new GBC(0,grdy++).setInsets(5,10,5,5).setFill(GridBagConstraints.HORIZONTAL).
             setAnchor(GridBagConstraints.NORTHWEST).setWeight(100.0,0.0));
    pane.add(contentPane,     new GBC(0,grdy++).setInsets(0,5,0,5).setFill(GridBagConstraints.BOTH).
             setAnchor(GridBagConstraints.NORTHWEST).setWeight(100.0,100.0));

    return pane;
  }
  
  /**
   * Builds the capacity section as a two-row grid: the absolute radio with its text field, then
   * the percentage radio with a combo and a % label. Both radios share a ButtonGroup, so only one
   * is selected, and each calls updateRadios to enable its own input.
   */
  protected JPanel createCapacityPanel()
  {
    _withNkCtrl = new JRadioButton(ResPetro.getString("DLG_EDIT_BLOC_TORCH_NK_REAL"));
    _withNkCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_BLOC_TORCH_NK_REAL_TOOLTIP"));
    _withNkCtrl.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { updateRadios(); } });

    _nkCtrl = new CvtJTextField(5);
    _nkCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_BLOC_TORCH_NK_REAL_TOOLTIP"));
    _withNkRelCtrl = new JRadioButton(ResPetro.getString("DLG_EDIT_BLOC_TORCH_NK_REL"));
    _withNkRelCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_BLOC_TORCH_NK_REL_TOOLTIP"));
    _withNkRelCtrl.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { updateRadios(); } });
    _nkRelPrctLbl = new JLabel("%");
    _nkRelCtrl = new JComboBox<>(new String[] { "20.0", "25.0", "30.0", "33.0", "50.0", "75.0", "100.0" });
    _nkRelCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_BLOC_TORCH_NK_REL_TOOLTIP"));
    // Editable so a value outside the presets can be typed; copyFromCtrl then reads the typed text
    // through getSelectedItem.
    _nkRelCtrl.setEditable(true);
    // Preferred and minimum size are equal so GridBagLayout does not shrink the combo when the
    // panel is narrow.
    _nkRelCtrl.setPreferredSize(new Dimension(100, 20));
    _nkRelCtrl.setMinimumSize(new Dimension(100, 20));

    ButtonGroup grp = new ButtonGroup();
    grp.add(_withNkCtrl);
    grp.add(_withNkRelCtrl);
    
    int gridy = 0;
    JPanel paneNk = new CvtJPanel();
    
    paneNk.add(_withNkCtrl, new GBC(0,gridy).setInsets(0,5,5,0).setFill(GridBagConstraints.NONE).
               setAnchor(GridBagConstraints.NORTHWEST).setWeight(100.0,0.0));
    paneNk.add(_nkCtrl, new GBC(1,gridy).setInsets(0,0,5,5).setFill(GridBagConstraints.HORIZONTAL).
               setAnchor(GridBagConstraints.NORTHEAST).setWeight(0.0,0.0));
    // Empty filler in column 2 of the first row, matching the % label below, so both rows share
    // the same three columns.
    paneNk.add(new JPanel(), new GBC(2,gridy++).setInsets(0,5,5,5).setFill(GridBagConstraints.HORIZONTAL).
               setAnchor(GridBagConstraints.NORTHEAST).setWeight(100.0,0.0));

    paneNk.add(_withNkRelCtrl, new GBC(0,gridy).setInsets(0,5,5,0).setFill(GridBagConstraints.NONE).
               setAnchor(GridBagConstraints.NORTHWEST).setWeight(100.0,0.0));
    paneNk.add(_nkRelCtrl, new GBC(1,gridy).setInsets(0,0,5,5).setFill(GridBagConstraints.HORIZONTAL).
               setAnchor(GridBagConstraints.NORTHEAST).setWeight(0.0,0.0));
    paneNk.add(_nkRelPrctLbl, new GBC(2,gridy++).setInsets(0,5,5,5).setFill(GridBagConstraints.HORIZONTAL).
               setAnchor(GridBagConstraints.NORTHEAST).setWeight(100.0,0.0));
    
    return paneNk;
  }
  
  /**
   * Builds the QM and TM rows, each an unlabelled checkbox at left with its fields panel at right.
   * Below them, a tabbed pane for the start and initialisation conditions spans both columns and
   * takes all extra space. All three checkboxes call updateEnables, so enabled states follow them
   * at once.
   */
  protected JPanel createContentPane()
  {
    JLabel tmLbl = new JLabel(ResPetro.getString("DLG_EDIT_BLOC_TORCH_TM"));
    _tmCtrl = new CvtJTextField(5);
    JLabel qmLbl = new JLabel(ResPetro.getString("DLG_EDIT_BLOC_TORCH_QM"));
    _qmCtrl = new CvtJTextField(5);
    JLabel delayLbl = new JLabel(ResPetro.getString("DLG_EDIT_BLOC_TORCH_DELAY_RESET"));
    delayLbl.setToolTipText(ResPetro.getString("DLG_EDIT_BLOC_TORCH_DELAY_RESET_TOOLTIP"));
    _delayCtrl = new CvtJTextField(5);
    _delayCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_BLOC_TORCH_DELAY_RESET_TOOLTIP"));

    _tmPanel = new CvtJPanel();
    _tmPanel.add(tmLbl, new GBC(0,0).setInsets(0,5,0,5).setAnchor(GridBagConstraints.NORTHWEST).
                setWeight(0.0,0.0).setFill(GridBagConstraints.NONE));
    _tmPanel.add(_tmCtrl, new GBC(1,0).setInsets(0,5,0,5).setAnchor(GridBagConstraints.NORTHWEST).
                 setWeight(100.0,0.0).setFill(GridBagConstraints.HORIZONTAL));

    _qmPanel = new CvtJPanel();
    _qmPanel.add(qmLbl, new GBC(0,0).setInsets(0,5,0,5).setAnchor(GridBagConstraints.NORTHWEST).
                 setWeight(0.0,0.0).setFill(GridBagConstraints.NONE));
    _qmPanel.add(_qmCtrl, new GBC(1,0).setInsets(0,5,0,0).setAnchor(GridBagConstraints.NORTHWEST).
                 setWeight(100.0,0.0).setFill(GridBagConstraints.HORIZONTAL));
    _qmPanel.add(delayLbl, new GBC(0,1).setInsets(5,5,0,5).setAnchor(GridBagConstraints.NORTHWEST).
                 setWeight(0.0,0.0).setFill(GridBagConstraints.NONE));
    _qmPanel.add(_delayCtrl, new GBC(1,1).setInsets(5,5,0,0).setAnchor(GridBagConstraints.NORTHWEST).
                 setWeight(100.0,0.0).setFill(GridBagConstraints.HORIZONTAL));

    _modeTmCtrl = new JCheckBox();
    _modeTmCtrl.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) { updateEnables(); }    
    });
    _modeQmCtrl = new JCheckBox();
    _modeQmCtrl.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) { updateEnables(); }    
    });
    
    _withoutCondToInitCtrl = new JCheckBox(ResPetro.getString("DLG_EDIT_BLOC_TORCH_AUTO_CONDTOINIT"));
    _withoutCondToInitCtrl.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) { updateEnables(); }    
    });
    
    JTabbedPane tabbedPane = new JTabbedPane();
    _condToStartPanel    = new OPanelEditConditions(); tabbedPane.addTab(ResPetro.getString("DLG_EDIT_TAB_START_CONDTOSTART"), _condToStartPanel);
    _condToInitPanel     = new OPanelEditConditions();
    _withCondToInitPanel = new CvtJPanel();
    // The automatic checkbox sits above the initialisation conditions on the same tab, because
    // ticking it disables that condition panel.
    _withCondToInitPanel.add(_withoutCondToInitCtrl,new GBC(0,0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100,0).setInsets(7,0,0,0));
    _withCondToInitPanel.add(_condToInitPanel,     new GBC(0,1).setFill(GridBagConstraints.BOTH      ).setWeight(100,100));
    tabbedPane.addTab(ResPetro.getString("DLG_EDIT_BLOC_TORCH_CONDTOINIT"), _withCondToInitPanel);
    // Index 1 is the initialisation tab added just above; the start tab is index 0, so this call
    // must follow both addTab calls.
    tabbedPane.setToolTipTextAt(1, ResPetro.getString("DLG_EDIT_BLOC_TORCH_CONDTOINIT_TOOLTIP"));
    
    JPanel paneRadios = new CvtJPanel();
    
    int y = 0;
    paneRadios.add(_modeQmCtrl, new GBC(0,y).setInsets(8,5,5,0).setAnchor(GridBagConstraints.NORTHWEST).
                   setWeight(0.0,0.0).setFill(GridBagConstraints.NONE));
    paneRadios.add(_qmPanel, new GBC(1,y++).setInsets(10,5,5,5).setAnchor(GridBagConstraints.NORTHWEST).
                   setWeight(100.0,0.0).setFill(GridBagConstraints.HORIZONTAL));
    
    paneRadios.add(_modeTmCtrl, new GBC(0,y).setInsets(8,5,5,0).setAnchor(GridBagConstraints.NORTHWEST).
                   setWeight(0.0,0.0).setFill(GridBagConstraints.NONE));
    paneRadios.add(_tmPanel, new GBC(1,y++).setInsets(10,5,5,0).setAnchor(GridBagConstraints.NORTHWEST).
                   setWeight(100.0,0.0).setFill(GridBagConstraints.HORIZONTAL));
  
    paneRadios.add(tabbedPane, new GBC(0,y++,2,1).setInsets(0).setAnchor(GridBagConstraints.NORTHWEST).
                   setWeight(100.0,100.0).setFill(GridBagConstraints.BOTH));

    return paneRadios;
  }
  
  /**
   * Three label and field rows for the cost values inside a titled border; copyToCtrl hides the
   * whole panel when the document has no costs.
   */
  protected JPanel createCostPanel()
  {
    JLabel chargeLbl = new JLabel(ResPetro.getString("DLG_EDIT_BLOC_TORCH_ENV_CHARGES"));
    chargeLbl.setToolTipText(ResPetro.getString("DLG_EDIT_BLOC_TORCH_ENV_CHARGES_TOOLTIP"));
    _chargeEnvCtrl = new CvtJTextField(5);
    _chargeEnvCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_BLOC_TORCH_ENV_CHARGES_TOOLTIP"));

    JLabel qmLbl= new JLabel(ResPetro.getString("DLG_EDIT_BLOC_TORCH_ALLOWED_THRESHOLD"));
    qmLbl.setToolTipText(ResPetro.getString("DLG_EDIT_BLOC_TORCH_ALLOWED_THRESHOLD_TOOTLIP"));
    _allowedThresholdCtrl = new CvtJTextField(5);
    _allowedThresholdCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_BLOC_TORCH_ALLOWED_THRESHOLD_TOOTLIP"));
   
    JLabel tmLbl= new JLabel(ResPetro.getString("DLG_EDIT_BLOC_TORCH_TAU_THRESHOLD"));
    tmLbl.setToolTipText(ResPetro.getString("DLG_EDIT_BLOC_TORCH_TAU_THRESHOLD_TOOLTIP"));
    _tauThresholdCtrl = new CvtJTextField(5);
    _tauThresholdCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_BLOC_TORCH_TAU_THRESHOLD_TOOLTIP"));

    JPanel panel = new CvtJPanel();
    panel.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_EDIT_BLOC_TORCH_COST")));
    
    int y = 0;
    panel.add(chargeLbl, new GBC(0,y).setInsets(2).setAnchor(GridBagConstraints.NORTHWEST).
              setWeight(0.0,0.0).setFill(GridBagConstraints.NONE));
    panel.add(_chargeEnvCtrl, new GBC(1,y++).setInsets(2).setAnchor(GridBagConstraints.NORTHWEST).
              setWeight(100.0,0.0).setFill(GridBagConstraints.HORIZONTAL));
    panel.add(qmLbl, new GBC(0,y).setInsets(2).setAnchor(GridBagConstraints.NORTHWEST).
              setWeight(0.0,0.0).setFill(GridBagConstraints.NONE));
    panel.add(_allowedThresholdCtrl, new GBC(1,y++).setInsets(2).setAnchor(GridBagConstraints.NORTHWEST).
              setWeight(100.0,0.0).setFill(GridBagConstraints.HORIZONTAL));
    panel.add(tmLbl, new GBC(0,y).setInsets(2).setAnchor(GridBagConstraints.NORTHWEST).
              setWeight(0.0,0.0).setFill(GridBagConstraints.NONE));
    panel.add(_tauThresholdCtrl, new GBC(1,y++).setInsets(2).setAnchor(GridBagConstraints.NORTHWEST).
              setWeight(100.0,0.0).setFill(GridBagConstraints.HORIZONTAL));
    
    return panel;
  }

  /**
   * Fills every control from the public fields after the base class has filled its own. Each text
   * field is set up by CvtTextComponentFactory with the manager before its text is set, and only
   * the capacity field also gets the constant completion list. It ends with updateEnables because
   * setSelected on the checkboxes does not fire their action listeners.
   */
  protected void copyToCtrl()
  {
    super.copyToCtrl();

    // Capacite
    PetroManager mng = (PetroManager)this.mng;
    CvtTextComponentFactory.init(_nkCtrl, mng, mng.getCstCompletionList());
    _nkCtrl.setText(_nk);
    _nkRelCtrl.setSelectedItem(_nkRel);

    // doClick(0) selects the radio and fires its action listener, so updateRadios runs and enables
    // only the matching input, which a plain setSelected would not do.
    if(_withNkRel)
    {
      _withNkRelCtrl.setSelected(false);
      _withNkRelCtrl.doClick(0);
    }
    else
    {
      _withNkCtrl.setSelected(false);
      _withNkCtrl.doClick(0);
    }

    // Couts
    CvtTextComponentFactory.init(_chargeEnvCtrl, this.mng); 
    _chargeEnvCtrl.setText(_chargeEnv);
    CvtTextComponentFactory.init(_allowedThresholdCtrl, this.mng); 
    _allowedThresholdCtrl.setText(_allowedThreshold);
    CvtTextComponentFactory.init(_tauThresholdCtrl, this.mng); 
    _tauThresholdCtrl.setText(_tauThreshold);
    // Hiding the panel also makes copyFromCtrl skip the cost fields.
    _costPanel.setVisible(((PetroDoc)this.mng.getDoc()).withCosts());

    // Autres
    CvtTextComponentFactory.init(_qmCtrl, mng);
    _qmCtrl.setText(_qm);
    CvtTextComponentFactory.init(_tmCtrl, mng);
    _tmCtrl.setText(_tm);
    CvtTextComponentFactory.init(_delayCtrl, mng);
    _delayCtrl.setText(_delay);

    // Transitions
    _condToStartPanel.init(mng, log, _condToStart, _otherCmds, true);
    _condToInitPanel.init(this.mng, log, _condToInit, _otherCmds, true);
    // The checkbox means "without", so it holds the inverse of _withCondToInit.
    _withoutCondToInitCtrl.setSelected(!_withCondToInit);

    // Modes
    _modeTmCtrl.setSelected(_modeTm);
    _modeQmCtrl.setSelected(_modeQm);

    updateEnables();
  }
  
  /**
   * Derives enabled states from the checkboxes alone: the QM panel follows the QM box, and the TM
   * panel and initialisation tab follow the TM box. For example, TM ticked with automatic ticked
   * disables the condition panel and enables _rqLabel; with automatic unticked the reverse holds.
   */
  protected void updateEnables()
  {
    _qmPanel.setEnabled(_modeQmCtrl.isSelected());
    _tmPanel.setEnabled(_modeTmCtrl.isSelected());
    
    _withCondToInitPanel.setEnabled(_modeTmCtrl.isSelected());
    _condToInitPanel.setEnabled(_modeTmCtrl.isSelected() && !_withoutCondToInitCtrl.isSelected());
    _rqLabel.setEnabled(_modeTmCtrl.isSelected() && _withoutCondToInitCtrl.isSelected());
  }

  /**
   * Validates and stores each control in turn, after the base class. Each check runs just before
   * its value is assigned, so a check that throws DialogException leaves that value and all later
   * ones unchanged. Earlier assignments, including _withNkRel, have already been made by then.
   */
  protected void copyFromCtrl() throws DialogException
  {
    super.copyFromCtrl();

    // Capacite
    _withNkRel = _withNkRelCtrl.isSelected();
    
    // Only the chosen capacity is validated and kept, and the other is reset to "100.0". For
    // example, percentage mode with 33.0 typed gives _nkRel "33.0" and _nk "100.0".
    if        (!_withNkRel)
    {
      ComponentCheck.checkConstant(mng, _otherCmds, _nkCtrl);
      _nk = _nkCtrl.getText();
      _nkRel = "100.0";
    }
    else
    {
      ComponentCheck.checkPrct(mng, _otherCmds, _nkRelCtrl);
      _nkRel = _nkRelCtrl.getSelectedItem().toString();
      _nk = "100.0";
    }

    // Couts
    if(_costPanel.isVisible())
    {
      ComponentCheck.checkVariable(mng, _otherCmds, _chargeEnvCtrl);
      _chargeEnv = _chargeEnvCtrl.getText();

      ComponentCheck.checkVariable(mng, _otherCmds, _allowedThresholdCtrl);
      _allowedThreshold = _allowedThresholdCtrl.getText();

      ComponentCheck.checkVariable(mng, _otherCmds, _tauThresholdCtrl);
      _tauThreshold = _tauThresholdCtrl.getText();
    }

    // Autres
    ComponentCheck.checkVariable(mng, _otherCmds, _qmCtrl);
    _qm = _qmCtrl.getText();
    ComponentCheck.checkVariable(mng, _otherCmds, _tmCtrl);
    _tm = _tmCtrl.getText();
    ComponentCheck.checkVariable(mng, _otherCmds, _delayCtrl);
    _delay = _delayCtrl.getText();

    // Modes
    _modeTm = _modeTmCtrl.isSelected();
    _modeQm = _modeQmCtrl.isSelected();
    
    // Transitions
    _withCondToInit = !_withoutCondToInitCtrl.isSelected(); 
    _condToStart = _condToStartPanel.getOConditionSet();
    
    // In automatic mode the panel's conditions are dropped and an empty set is stored instead.
    if(_withCondToInit)
      _condToInit = _condToInitPanel.getOConditionSet();
    else
      _condToInit = new OConditionSet();
  }

  /**
   * Enables only the input of the selected capacity radio and greys the % label while the combo is
   * off. setForeground(null) returns the label to the foreground inherited from its parent.
   */
  private void updateRadios()
  {
    if        (_withNkCtrl.isSelected())
    {
      _nkCtrl.setEnabled(true);
      _nkRelCtrl.setEnabled(false);
      _nkRelPrctLbl.setForeground(Color.GRAY);
    }
    else
    {
      _nkCtrl.setEnabled(false);
      _nkRelCtrl.setEnabled(true);
      _nkRelPrctLbl.setForeground(null);
    }
  }
}
