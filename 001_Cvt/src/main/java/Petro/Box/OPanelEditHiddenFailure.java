/*
 * Builds a Swing panel for editing a hidden failure: doCreate lays out a grid of labelled text
 * fields in two side-by-side groups, three combo boxes that each have an add button, and an
 * embedded conditions panel below them. init then stores the data manager, the logical being
 * edited and a shared command array, and gives the combo boxes their models. The calls must come
 * in that order, since init calls setModel on combo boxes that only doCreate creates. The add
 * buttons' listeners read _mng and _otherCmds, so they only work once init has run. The fields are
 * protected, and the code shown never loads values into them or reads values back from them.
 */
package Petro.Box;

import Cvt.Cmd.CmdArray;
import Cvt.Ctrl.CvtJLabel;
import Cvt.Ctrl.DataComboBoxModelLogWithNoValue;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.CvtComboBoxStatic;

import Petro.Cmd.OCmdCreateCCF;
import Petro.Cmd.OCmdCreateSpare;
import Petro.Cmd.OCmdCreateTeam;
import Petro.Res.Blocs.Misc.ResourceCCF;
import Petro.Res.Blocs.Misc.ResourceSpare;
import Petro.Res.Blocs.Misc.ResourceTeam;
import Petro.Res.ResPetro;

import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** 
 * Creation de la boite d'edition d'un mode de defaillance cache.
 * 
 */
public class OPanelEditHiddenFailure extends CvtJPanel
{
  /** Le gestionnaire de donnees. */
  private DataManager _mng;
  /** Le logique en cours d'edition.  */
  private Logical _log;
  /** Les commandes externes utilisees. */
  private CmdArray _otherCmds;

  // la configuration de la defaillance cachee
  
  protected JTextField _lambdaHJTF;
  /**
   * Each text field is created in doCreate and stays null until that method runs.
   */
  protected JTextField _lambdaStarHJTF;
  protected JTextField _muHJTF;
  protected JTextField _tauHJTF;
  protected JTextField _thetaHJTF;
  protected JTextField _gammaHJTF;
  protected JTextField _piHJTF;
  protected JTextField _XHJTF;
  protected JTextField _X2HJTF;
  protected JTextField _sigmaHJTF;
  protected JTextField _omega1TestHJTF;
  protected JTextField _omega2RepHJTF;
  /**
   * These combo boxes get their item models only in init, so they have no data items between
   * doCreate and init.
   */
  protected JComboBox _teamHCtrl;
  protected JComboBox _spareHCtrl;
  protected JComboBox _ccfHCtrl;
  
//	la liste des evenements associes a la defaillance cachee
  protected OPanelEditConditions _conditionsPanel;
  

  /**
   * Creation de l'onglet d'edition de la defaillance cachee associee
   * a la machine.
   */
  public void doCreate()
  {
    // Grid row counter: each label/field pair is placed on row y and the post-increment moves to
    // the next row, so the first group takes rows 0 to 5.
    int y=0;

    _lambdaHJTF = new CvtJTextField();
    _lambdaHJTF.setName("rm.hf.lambda.ctrl");
    JLabel lambdaHLbl = new CvtJLabel(ResPetro.getString(
        "DLG_EDIT_TAB_HIDEN_LAMBDA_H"));
    lambdaHLbl.setToolTipText(ResPetro
        .getString("DLG_EDIT_TAB_HIDEN_LAMBDA_H_TOOLTIP"));
    _lambdaHJTF.setToolTipText(ResPetro
        .getString("DLG_EDIT_TAB_HIDEN_LAMBDA_H_TOOLTIP"));
    // Label in grid column 0 and field in column 1 share the same row, because y++ only increments
    // after the second add reads it.
    add(lambdaHLbl, createGBCForLeftColumn(0, y));
    add(_lambdaHJTF, createGBCForRightColumn(1, y++));

    _lambdaStarHJTF = new CvtJTextField();
    JLabel lambdaStarHLbl = new CvtJLabel(ResPetro
        .getString("DLG_EDIT_TAB_HIDEN_LAMBDA2_H"));
    lambdaStarHLbl.setToolTipText(ResPetro
        .getString("DLG_EDIT_TAB_HIDEN_LAMBDA2_H_TOOLTIP"));
    _lambdaStarHJTF.setToolTipText(ResPetro
        .getString("DLG_EDIT_TAB_HIDEN_LAMBDA2_H_TOOLTIP"));
    add(lambdaStarHLbl, createGBCForLeftColumn(0, y));
    add(_lambdaStarHJTF, createGBCForRightColumn(1, y++));

    _muHJTF = new CvtJTextField();
    JLabel muHLbl = new CvtJLabel(ResPetro.getString(
        "DLG_EDIT_TAB_HIDEN_MU_H"));
    muHLbl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_HIDEN_MU_H_TOOLTIP"));
    _muHJTF.setToolTipText(ResPetro
        .getString("DLG_EDIT_TAB_HIDEN_MU_H_TOOLTIP"));
    add(muHLbl, createGBCForLeftColumn(0, y));
    add(_muHJTF, createGBCForRightColumn(1, y++));

    _tauHJTF = new CvtJTextField();
    JLabel tauHLbl = new CvtJLabel(ResPetro.getString(
        "DLG_EDIT_TAB_HIDEN_TAU_H"));
    tauHLbl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_HIDEN_TAU_H_TOOLTIP"));
    _tauHJTF.setToolTipText(ResPetro
        .getString("DLG_EDIT_TAB_HIDEN_TAU_H_TOOLTIP"));
    add(tauHLbl, createGBCForLeftColumn(0, y));
    add(_tauHJTF, createGBCForRightColumn(1, y++));

    _thetaHJTF = new CvtJTextField();
    JLabel thetaHLbl = new CvtJLabel(ResPetro.getString(
        "DLG_EDIT_TAB_HIDEN_THETA_H"));
    thetaHLbl.setToolTipText(ResPetro
        .getString("DLG_EDIT_TAB_HIDEN_THETA_H_TOOLTIP"));
    _thetaHJTF.setToolTipText(ResPetro
        .getString("DLG_EDIT_TAB_HIDEN_THETA_H_TOOLTIP"));
    add(thetaHLbl, createGBCForLeftColumn(0, y));
    add(_thetaHJTF, createGBCForRightColumn(1, y++));

    _gammaHJTF = new CvtJTextField();
    JLabel gammaHLbl = new CvtJLabel(ResPetro.getString(
        "DLG_EDIT_TAB_HIDEN_GAMMA_H"));
    gammaHLbl.setToolTipText(ResPetro
        .getString("DLG_EDIT_TAB_HIDEN_GAMMA_H_TOOLTIP"));
    _gammaHJTF.setToolTipText(ResPetro
        .getString("DLG_EDIT_TAB_HIDEN_GAMMA_H_TOOLTIP"));
    add(gammaHLbl, createGBCForLeftColumn(0, y));
    add(_gammaHJTF, createGBCForRightColumn(1, y++));

    
    
    
    
    // Resetting y to 0 puts the second group in columns 2 and 3 beside the first group, again on
    // rows 0 to 5; both groups have six fields, so y is 6 after them and the combo rows start
    // below both.
    y=0;
    _piHJTF = new CvtJTextField();
    JLabel piHLbl = new CvtJLabel(ResPetro.getString(
        "DLG_EDIT_TAB_HIDEN_PI_H"));
    piHLbl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_HIDEN_PI_H_TOOLTIP"));
    _piHJTF.setToolTipText(ResPetro
        .getString("DLG_EDIT_TAB_HIDEN_PI_H_TOOLTIP"));
    // The field goes in column 3, so createGBCForRightColumn gives it a left inset of 15 rather
    // than 5.
    add(piHLbl, createGBCForLeftColumn(2, y));
    add(_piHJTF, createGBCForRightColumn(3, y++));

    _XHJTF = new CvtJTextField();
    JLabel XHLbl = new CvtJLabel(ResPetro.getString(
        "DLG_EDIT_TAB_HIDEN_X_H"));
    XHLbl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_HIDEN_X_H_TOOLTIP"));
    _XHJTF.setToolTipText(ResPetro
        .getString("DLG_EDIT_TAB_HIDEN_X_H_TOOLTIP"));
    add(XHLbl, createGBCForLeftColumn(2, y));
    add(_XHJTF, createGBCForRightColumn(3, y++));

    _X2HJTF = new CvtJTextField();
    JLabel X2HLbl = new CvtJLabel(ResPetro.getString(
        "DLG_EDIT_TAB_HIDEN_X2_H"));
    X2HLbl.setToolTipText(ResPetro
        .getString("DLG_EDIT_TAB_HIDEN_X2_H_TOOLTIP"));
    _X2HJTF.setToolTipText(ResPetro
        .getString("DLG_EDIT_TAB_HIDEN_X2_H_TOOLTIP"));
    add(X2HLbl, createGBCForLeftColumn(2, y));
    add(_X2HJTF, createGBCForRightColumn(3, y++));
    
    _sigmaHJTF = new CvtJTextField();
    JLabel sigmaHLbl = new CvtJLabel(ResPetro.getString(
        "DLG_EDIT_TAB_HIDEN_SIGMA_H"));
    sigmaHLbl.setToolTipText(ResPetro
        .getString("DLG_EDIT_TAB_HIDEN_SIGMA_H_TOOLTIP"));
    _sigmaHJTF.setToolTipText(ResPetro
        .getString("DLG_EDIT_TAB_HIDEN_SIGMA_H_TOOLTIP"));
    add(sigmaHLbl, createGBCForLeftColumn(2, y));
    add(_sigmaHJTF, createGBCForRightColumn(3, y++));

    _omega1TestHJTF = new CvtJTextField();
    JLabel omega1TestHLbl = new CvtJLabel(ResPetro.getString(
        "DLG_EDIT_TAB_HIDEN_OMEGA1TEST_H"));
    omega1TestHLbl.setToolTipText(ResPetro
        .getString("DLG_EDIT_TAB_HIDEN_OMEGA1TEST_H_TOOLTIP"));
    _omega1TestHJTF.setToolTipText(ResPetro
        .getString("DLG_EDIT_TAB_HIDEN_OMEGA1TEST_H_TOOLTIP"));
    add(omega1TestHLbl, createGBCForLeftColumn(2, y));
    add(_omega1TestHJTF, createGBCForRightColumn(3, y++));

    _omega2RepHJTF = new CvtJTextField();
    JLabel omega2RepHLbl = new CvtJLabel(ResPetro.getString(
        "DLG_EDIT_TAB_HIDEN_OMEGA2REP_H"));
    omega2RepHLbl.setToolTipText(ResPetro
        .getString("DLG_EDIT_TAB_HIDEN_OMEGA2REP_H_TOOLTIP"));
    _omega2RepHJTF.setToolTipText(ResPetro
        .getString("DLG_EDIT_TAB_HIDEN_OMEGA2REP_H_TOOLTIP"));
    add(omega2RepHLbl, createGBCForLeftColumn(2, y));
    add(_omega2RepHJTF, createGBCForRightColumn(3, y++));

    // Team row at row 6: the label spans columns 0 and 1, and the combo-plus-button pane spans
    // columns 2 and 3.
    JLabel teamLbl = new JLabel(ResPetro
        .getString("DLG_EDIT_TAB_HIDEN_TEAM_H"));
    // rm.todo : setToolTipText
    _teamHCtrl = new CvtComboBoxStatic();
    // Equal preferred and minimum sizes of 200x20 keep the combo box from being squeezed below
    // that width when the grid is short of space.
    _teamHCtrl.setPreferredSize(new Dimension(200, 20));
    _teamHCtrl.setMinimumSize(new Dimension(200, 20));

    JButton addTeam = new JButton(ResourceTeam.NEW_TEAM_ICON);
    addTeam.setToolTipText(ResCvt.getString("GLOBAL_ADD"));
    addTeam.setPreferredSize(new Dimension(35, 20));
    addTeam.setMinimumSize(new Dimension(35, 20));
    addTeam.addActionListener(new ActionListener()
    {
      // Creates the new entry through a command, runs it once with firstdo, and hands it to the
      // shared command array. The new item is selected only when the command had an effect. This
      // needs init to have set _mng and _otherCmds, or it throws a NullPointerException on the
      // first click.
      public void actionPerformed(ActionEvent e)
      {
        OCmdCreateTeam cmd = new OCmdCreateTeam(_mng.getDoc());
        // use 1 Doit
        cmd.firstdo();
        // The command is appended even when noEffect() turns out true; only the selection step
        // depends on that check.
        _otherCmds.add(cmd);
        if(!cmd.noEffect())
          _teamHCtrl.setSelectedItem(cmd.getCreatedLog());
      }
    });
    JPanel paneTeam = new CvtJPanel();
    // Inside the pane the combo box takes all the extra width (weight 100, horizontal fill) while
    // the button keeps its fixed 35x20 size at weight 0.
    paneTeam.add(_teamHCtrl, new GBC(0, 0).setInsets(0).setFill(GBC.HORIZONTAL)
        .setWeight(100, 0).setAnchor(GBC.WEST));
    paneTeam.add(addTeam, new GBC(1, 0).setInsets(0).setFill(GBC.NONE)
        .setWeight(0, 0).setAnchor(GBC.WEST));
    add(teamLbl, createGBCForLeftColumn(0, y).setGridWidth(2));
    add(paneTeam, createGBCForRightColumn(2, y++).setGridWidth(2));

    JLabel spareLbl = new JLabel(ResPetro
        .getString("DLG_EDIT_TAB_HIDEN_SPARE_H"));
    // rm.todo : setToolTipText
    _spareHCtrl = new CvtComboBoxStatic();
    _spareHCtrl.setPreferredSize(new Dimension(200, 20));
    _spareHCtrl.setMinimumSize(new Dimension(200, 20));

    JButton addSpare = new JButton(ResourceSpare.NEW_SPARE_ICON);
    addSpare.setToolTipText(ResCvt.getString("GLOBAL_ADD"));
    addSpare.setPreferredSize(new Dimension(35, 20));
    addSpare.setMinimumSize(new Dimension(35, 20));
    addSpare.addActionListener(new ActionListener()
    {
      // Same sequence as the team button, but it creates a spare and selects it in the spare combo
      // box.
      public void actionPerformed(ActionEvent e)
      {
        OCmdCreateSpare cmd = new OCmdCreateSpare(_mng.getDoc());
        // use 1 Doit
        cmd.firstdo();
        _otherCmds.add(cmd);
        if(!cmd.noEffect())
          _spareHCtrl.setSelectedItem(cmd.getCreatedLog());
      }
    });
    JPanel paneSpare = new CvtJPanel();
    paneSpare.add(_spareHCtrl, new GBC(0, 0).setInsets(0).setFill(GBC.HORIZONTAL)
        .setWeight(100, 0).setAnchor(GBC.WEST));
    paneSpare.add(addSpare, new GBC(1, 0).setInsets(0).setFill(GBC.NONE)
        .setWeight(0, 0).setAnchor(GBC.WEST));
    add(spareLbl, createGBCForLeftColumn(0, y).setGridWidth(2));
    // Spare row at row 7, with the same two-column spans as the team row.
    add(paneSpare, createGBCForRightColumn(2, y++).setGridWidth(2));
    
    JLabel ccfLbl = new JLabel(ResPetro
        .getString("DLG_EDIT_TAB_HIDEN_DCC_H"));
    // rm.todo setTooltip
    _ccfHCtrl = new CvtComboBoxStatic();
    _ccfHCtrl.setPreferredSize(new Dimension(200, 20));
    _ccfHCtrl.setMinimumSize(new Dimension(200, 20));

    JButton addDcc = new JButton(ResourceCCF.NEW_CCF_ICON);
    addDcc.setToolTipText(ResCvt.getString("GLOBAL_ADD"));
    addDcc.setPreferredSize(new Dimension(35, 20));
    addDcc.setMinimumSize(new Dimension(35, 20));
    addDcc.addActionListener(new ActionListener()
    {
      // Same sequence as the team button, but it creates a CCF and selects it in the CCF combo
      // box.
      public void actionPerformed(ActionEvent e)
      {
        OCmdCreateCCF cmd = new OCmdCreateCCF(_mng.getDoc());
        // use 1 Doit
        cmd.firstdo();
        _otherCmds.add(cmd);
        if(!cmd.noEffect())
          _ccfHCtrl.setSelectedItem(cmd.getCreatedLog());
      }
    });
    JPanel paneCCF = new CvtJPanel();
    paneCCF.add(_ccfHCtrl, new GBC(0, 0).setInsets(0).setFill(GBC.HORIZONTAL)
        .setWeight(100, 0).setAnchor(GBC.WEST));
    paneCCF.add(addDcc, new GBC(1, 0).setInsets(0).setFill(GBC.NONE)
        .setWeight(0, 0).setAnchor(GBC.WEST));
    add(ccfLbl, createGBCForLeftColumn(0, y).setGridWidth(2));
    // CCF row at row 8; after it y is 9.
    add(paneCCF, createGBCForRightColumn(2, y++).setGridWidth(2));
    

    // evenement
    
    _conditionsPanel = new OPanelEditConditions();
    
		_conditionsPanel.setBorder(BorderFactory.createTitledBorder(
		    ResPetro.getString("DLG_EDIT_TAB_FAILURE_CONDITION_TO_REPAIR")));
    // The conditions panel sits on row 9 and spans all four columns. Its weight of 100 in both
    // directions with BOTH fill makes it absorb the panel's extra height and width, while the rows
    // above keep a weight of 0 vertically.
    add(_conditionsPanel, new GBC(0, y++, 4, 1).setInsets(10, 2, 2, 2).setAnchor(GBC.NORTHWEST)
				.setWeight(100, 100).setFill(GBC.BOTH));

  }

  /**
   * Constraint for labels: 3 pixels above and below, 5 at each side, left-aligned, stretching
   * horizontally with weight 100.
   */
  private GBC createGBCForLeftColumn(int x, int y)
  {
    return new GBC(x, y).setInsets(3, 5, 3, 5).setAnchor(GBC.WEST).setWeight(
        100, 0).setFill(GBC.HORIZONTAL);
  }

  /**
   * Only the left inset depends on x: 5 when x is 2, otherwise 15. In doCreate, fields in columns
   * 1 and 3 get 15, which spaces them from their label. Column 2 here is only used by the combo
   * panes, whose label ends at column 1, so they keep 5.
   */
  private GBC createGBCForRightColumn(int x, int y)
  {
    return new GBC(x, y).setInsets(3, (x == 2) ? 5 : 15, 3, 5).setAnchor(
        GBC.WEST).setWeight(100, 0).setFill(GBC.HORIZONTAL);
  }

  /**
   * Initialisation de l'onglet d'edition du mode de defaillance.
   * 
   * @param mng
   *          LE gestionnaire de donnees.
   * @param log
   *          La represente logique qui s'edite.
   * @param otherCmds
   *          Les commandes externes utilisees.
   * @see #doCreate doit avoir ete appele avant.
   */
  public void init(DataManager mng, Logical log, CmdArray otherCmds)
  {
    // Kept so the add-button listeners created in doCreate can reach the document and record their
    // commands later.
    _mng = mng;
    _log = log;
    _otherCmds = otherCmds;

    // initialisation des composants du dialogue
    _teamHCtrl.setModel(new DataComboBoxModelLogWithNoValue(_mng, 84, null));
    // Each combo box gets its own model over the same data manager, and the three differ only in
    // the integer argument. Calling init again replaces all three models.
    _spareHCtrl.setModel(new DataComboBoxModelLogWithNoValue(_mng, 83, null));
    _ccfHCtrl.setModel(new DataComboBoxModelLogWithNoValue(_mng, 82, null));

  }
}
