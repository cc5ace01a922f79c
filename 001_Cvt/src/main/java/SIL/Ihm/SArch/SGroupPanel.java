package SIL.Ihm.SArch;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Ctrl.CvtJLabel;
import Cvt.Document;
import Cvt.Logical.Logical;

import SIL.Cmd.SCmdCreateComponent;
import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SChanel;
import SIL.Doc.SComponentGroup;
import SIL.Doc.SLogWithSons;
import SIL.Doc.SPart;
import SIL.Ihm.SPanelForBDDVariable;
import SIL.Res.ResSIL;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.combo.CvtComboBox;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * Panneau d'édition des groupes d'actionneurs,
 */
public class SGroupPanel extends SVarWithSonConfigPanel
{
  private CvtJLabel   nbPrimaryLbl;    // Label avant la liste
  private CvtJLabel   nbSecondaryLbl;  // Label après la liste
  /** Constructeur */
  public SGroupPanel(Appl appl)
  {
    super(appl, SPart.PartID.ACTUATORS, "DLG_ARCH_CFG_BETA_ACTUS_SEC_2", "DLG_ARCH_CFG_BETA_ACTUS_SEC_2_TOOLTIP");
  }
  /**
   * Création de la ligne indiquant le nombre de sous-modules.
   * @return la ligne
   */
  @Override
  protected JPanel createNumberOfLine()
  {
    nbPrimaryLbl = new CvtJLabel(ResSIL.getString("DLG_ARCH_CFG_NB_ACTU_PRIM"));
    nbSecondaryLbl = new CvtJLabel(ResSIL.getString("DLG_ARCH_CFG_NB_ACTU_SEC"));
    // The choices stop at 2 to match getMaxSonsNumber().
    nbVarCombo = new CvtComboBox<>(new String[] {"0","1","2"});
    nbVarCombo.setPreferredSize(new Dimension(40,20));
    nbVarCombo.setMinimumSize(new Dimension(40,20));
    nbVarCombo.addUserActionListener(e -> chNbSons());
    CvtJPanel line1 = new CvtJPanel();
    line1.add(nbPrimaryLbl, new GBC(0, 0).setInsets(5));
    line1.add(nbVarCombo, new GBC(1, 0).setInsets(5));
    line1.add(nbSecondaryLbl, new GBC(2, 0).setInsets(5,0,5,5));
    return line1;
  }
  /**
   * Création de la ligne de configuration.
   * @return la ligne
   */
  @Override
  protected JPanel createConfigLine()
  {
    cfgKooNLbl = new CvtJLabel(ResSIL.getString("DLG_ARCH_CFG_CONFIG_OF_SUB_ACTUATORS"));
    cfgKooNCombo = new CvtComboBox<>();
    cfgKooNCombo.setPreferredSize(new Dimension(80,20));
    cfgKooNCombo.setMinimumSize(new Dimension(80,20));
    cfgKooNCombo.addUserActionListener(e -> chConfigK());
    CvtJPanel line2 = new CvtJPanel();
    line2.add(cfgKooNLbl, new GBC(0, 0).setAnchor(GBC.WEST).setInsets(2).setFill(GBC.NONE).setWeight(0, 0));
    line2.add(cfgKooNCombo, new GBC(1, 0).setAnchor(GBC.WEST).setInsets(2).setFill(GBC.NONE).setWeight(100, 0));
    return line2;
  }
  /**
   * Retourne le nombre maximum de sous-modules: toujours 2
   * @return le nombre maximum de sous-modules
   */
  @Override
  protected int getMaxSonsNumber()
  {
    return 2;
  }
  /**
   * Retourne la liste des sous-modules.
   * @return liste vide.
   */
  @Override
  protected List<LogSILBDDVariable> getSonsList()
  {
    // Always empty, so this panel builds no per-son sub-panels.
    return new ArrayList<>();
  }
  /**
   * Accès à la variable BDD associée
   * @return la variable
   */
  @Override
  public SComponentGroup getBDDVAriable()
  {
    return (SComponentGroup)super.getBDDVAriable();
  }
  /**
   * Création d'un sous-module.
   * @return le sous-module créé
   */
  @Override
  protected LogSILBDDVariable createSon(CmdArray cmds, int idxInGroup)
  {
    return createSon(_doc, cmds, getBDDVAriable(), partID, idxInGroup);
  }
  /**
   * Création d'un sous-module.
   * @param doc       le document dans lequel se créé le sous-module
   * @param cmds      l'endroit où on mémorise la commande
   * @param parent    le groupe dans lequel se créé le sous-module
   * @param partid    l'identification de la partie
   * @param idxInGroup    l'indice d'insertion dans le groupe
   * @return le sous-module créé
   */
  public static LogSILBDDVariable createSon(Document doc, CmdArray cmds,
                                           SComponentGroup parent, SPart.PartID partid, int idxInGroup)
  {
    SChanel chanel = parent.getParent();
    // The create command locates the group by its position among the channel's sons, so the group
    // must already be a son of its channel.
    int idxInChanel = chanel.getSons().indexOf(parent);
    SCmdCreateComponent cmd = new SCmdCreateComponent(doc, partid, chanel,
                                                      idxInChanel, idxInGroup);
    // The command is executed once here and only then stored in cmds, so the caller's command
    // array holds it already done.
    cmd.firstdo();
    cmds.add(cmd);
    return cmd.getCreatedLog();
  }
  /**
   * Indique que le couple K parmi N ne peut être toléré.
   * @param k     dans le K parmi N
   * @return true si K ne peut être toléré, false sinon
   */
  @Override
  protected boolean invalidateUniqueFunction(int k)
  {
    assert _currentVar instanceof  SLogWithSons;
    int sons = ((SLogWithSons)_currentVar).getTrueSonsCount();
    // A K equal to the true son count cannot be tolerated; the count is read from the current
    // variable, not from the combo.
    return k==sons;
  }
  /**
   * Indique que le couple K parmi N ne peut pas être fonction unique.
   * @param k     dans le K parmi N
   * @param m     le multiplicateur
   * @return      true si K = M-1 et M > 1, false sinon
   */
  @Override
  protected boolean canBeUniqueFunction(int k, int m)
  {
    // With m = 3, only k = 2 qualifies; m = 1 never qualifies, even with k = 0.
    return k + 1 == m && m > 1;
  }
  /**
   * Rafraîchissement des panneaux suivant le nombre de composants.
   */
  @Override
  protected void refreshNBComp()
  {
    if(_currentVar == null) return;
    int nbComp = getBDDVAriable().getTrueSonsCount();
    // Secondary actuators are the sons beyond the primary one, so 3 sons gives 2 and 0 or 1 son
    // gives 0; the combo entries are "0","1","2", so this count is also the index to select.
    int nbSecActu = nbComp > 1 ? nbComp - 1:0;
    nbVarCombo.setSelectedIndexCvt(nbSecActu);
    addKooNValues(cfgKooNCombo, nbSecActu);
    cfgKooNLbl.setEnabled(nbSecActu > 0);
    cfgKooNCombo.setEnabled(nbSecActu > 0);
    // The common-cause panel only applies with at least two secondary actuators, and its inner
    // part also needs the CCF box ticked.
    ccfFullPanel.setEnabled(nbSecActu > 1);
    insideActivate.setEnabled(nbSecActu > 1 && activateCCF.isSelected());
}
  /**
   * Rafraichissemnet de l'IHM
   */
  @Override
  public void refreshUI()
  {
    super.refreshUI();
    nbPrimaryLbl.setText(ResSIL.getString("DLG_ARCH_CFG_NB_ACTU_PRIM"));
    nbSecondaryLbl.setText(ResSIL.getString("DLG_ARCH_CFG_NB_ACTU_SEC"));
    cfgKooNLbl.setText(ResSIL.getString("DLG_ARCH_CFG_CONFIG_OF_SUB_ACTUATORS"));
  }
  /**
   * Indique que la création d'un nouveau panneau n'a pas lieu.
   * @param bddVar  la variable liée au panneau qui sera créé
   * @return  null
   */
  @Override
  protected SPanelForBDDVariable createNewPanel(Logical bddVar) { return null; }
}
