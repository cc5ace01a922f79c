package SIL.Ihm.SArch;

import Bool.Parsing.ExpressionParser;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import SIL.Cmd.SCmdCreateChanel;
import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SChanel;
import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Ihm.SArch.SChanel.SChanelActuatorsPanel;
import SIL.Ihm.SArch.SChanel.SChanelSensorsPanel;
import SIL.Ihm.SArch.SChanel.SChanelSolversPanel;
import SIL.Ihm.SPanelForBDDVariable;
import SIL.Res.ResSIL;
import SIL.Util.SChanelExpressionCompiler;
import SIL.Util.StandardIEC;

import Util.Appl.Option.OptionToolsInterface;
import Util.Bean.CvtBool;
import Util.Exception.DialogException;
import Util.Swing.CvtFocusAdapter;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;
import Util.Swing.ToggleBorderLayout;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.InputVerifier;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panneau d'édition d'une partie d'une SIF (capteurs, solveurs, actionneurs)
 */
public class SPartPanel extends SVarWithSonConfigPanel
{
  /** Zone de saisie de l'expression manuelle */
  private CvtJTextField cfgManual;
  private boolean       cfgManualErrone = false; // expression manuelle erronée
  private boolean       cfgManualSelected = false; // selection manuelle
  /** Indice de l'entrée manuelle dans cfgKooNCombo */
  private int    cfgKooNComboManualIdx=-1;

  private JCheckBox specificNorme;
  private JComboBoxForEnum normeCombo;
  /**
   * Field initializers run after the superclass constructor, so specificNorme, normeCombo and
   * normeLbl are still null while super(...) is running.
   */
  private final CvtJPanel normePanel = createNormePanel();
  private JLabel  normeLbl;

  /**
   * Constructeur
   * @param appl       l'application
   * @param partID identifiant de la partie
   */
  public SPartPanel(Appl appl, SPart.PartID partID)
  {
    super(appl, partID, "DLG_ARCH_CFG_NUMBER_OF_CHANELS",
        "DLG_ARCH_CFG_CONFIG_OF", "DLG_ARCH_CFG_BETA_INTER_CHANEL",
        "DLG_ARCH_CFG_BETA_INTER_CHANEL_TOOLTIP",
        new ExistingPartPanel());
    // The norm panel goes in row 2 of the top panel, below the rows built by the superclass.
    topPanel.add(normePanel, new GBC(0,2).setWeight(100, 0).setFill(GBC.HORIZONTAL).
        setAnchor(GBC.NORTHWEST).setInsets(2,0,2,0));
  }
  /** 
   * Retourne le nombre maximum de sous-module.
   * @return le nombre maximum de sous-module
   */
  @Override
  protected int getMaxSonsNumber()
  {
    return SPart.getMaxSonsNumber(partID);
  }
  /**
   * Création de la panneau de choix de norme.
   * @return   le panneau de choix de norme
   */
  private CvtJPanel createNormePanel()
  {
    ToggleBorderLayout toggleBL = new ToggleBorderLayout();
    CvtJPanel normeFullPanel = new CvtJPanel(toggleBL);
    CvtJPanel norme = new CvtJPanel();
    specificNorme = new JCheckBox(ResSIL.getString("DLG_SENSORS_ARCH_NORME_TITLE"));
    specificNorme.addActionListener(al -> chgProperty("cgfspecificnormeactivate", 
        new CvtBool(specificNorme.isSelected())));
    normeCombo = new JComboBoxForEnum(StandardIEC.IEC.values());
    normeCombo.addUserActionListener(al -> chgProperty("cgfspecificnorme", normeCombo.getSelectedItem()));
    normeLbl = new JLabel(ResSIL.getString("DLG_SIL_SPECIFIC_NORME"));
    norme.add(normeLbl, new GBC(0,0).setAnchor(GBC.WEST)
      .setFill(GBC.NONE).setInsets(2).setWeight(0, 0));
    norme.add(normeCombo, new GBC(1,0).setAnchor(GBC.WEST)
      .setFill(GBC.NONE).setInsets(2).setWeight(100, 0));
    ToggleBorderLayout.configureEX(normeFullPanel, specificNorme, norme, 0,
        (e) -> normeLbl.setEnabled(specificNorme.isSelected()));
    return normeFullPanel;
  }
  /**
   * Indique que les canaux peuvent être fermés.
   * @return true
   */
  @Override
  protected boolean withClosableTabs()
  {
    return true;
  }
  /**
   * Accès à la PART gérée par ce panneau.
   * @return la PART
   */
  @Override
  public SPart getBDDVAriable() { return (SPart)super.getBDDVAriable(); }
  /**
   * Initialisation de la variable BDD.
   * @param sif    la SIF modifiée
   * @param doc    le document associé
   */
  @Override
  protected void setRootVariable(SSIF sif, Document doc)
  {
    if(sif == null)
    {
      setBDDVariable(null, doc);
      return;
    }
    setBDDVariable(sif.getPart(partID), doc);
  }
  /**
   * Création d'un panneau d'édition des sous-modules suivant le type.
   * @param bddVar      le BDDVariable associée au panneau
   * @return            le panneau créé
   */
  @Override
  protected SPanelForBDDVariable  createNewPanel(Logical bddVar)
  {
    assert bddVar.getDataType() == DataTypes.SIF_CHANEL;
    switch(partID)
    {
      case SENSORS:   return new SChanelSensorsPanel(_appl);
      case SOLVERS:   return new SChanelSolversPanel(_appl);
      case ACTUATORS: return new SChanelActuatorsPanel(_appl);
    }
    // Only the three part kinds get a channel panel; any other partID yields no panel.
    return null;
  }
  /**
   * Création d'un sous-module.
   * @return le canal créé
   */
  @Override
  protected LogSILBDDVariable createSon(CmdArray cmds, int idx)
  {
    return createSon(_doc, cmds, getBDDVAriable(), idx);
  }
  /**
   * Création d'un sous-module.
   * @param doc       le document
   * @param cmds      l'endroit où on mémorise la commande
   * @param parent    le parent (PART) modifiée
   * @param chanelIdx indice où créer le canal
   * @return le canal créé
   */
  public static SChanel createSon(Document doc, CmdArray cmds, SPart parent, int chanelIdx)
  {
    SCmdCreateChanel cmd = new SCmdCreateChanel(doc, parent, chanelIdx);
    cmd.firstdo();
    cmds.add(cmd);
    return cmd.getCreatedLog();
  }
  /** 
   * {@inheritDoc} 
   * Gère en plus la sélection de l'entrée manuelle.
   */
  @Override
  protected void chConfigK()
  {
    int idx = cfgKooNCombo.getSelectedIndex();
    // The combo reports -1 while its model is being emptied and refilled; ignoring it keeps the
    // stored configuration unchanged.
    if(idx == -1) return; // pendant le vidage
    if(idx == cfgKooNComboManualIdx)
    {
      // This flag makes the next refreshConfigCombo skip verification, since the user has just
      // chosen manual mode and the field may still be empty; refreshConfigCombo clears it
      // afterwards.
      cfgManualSelected = true;
      chgProperty("cgfmanualactivate", new CvtBool(true));
    }
    else
    {
      cfgManualSelected = false;
      super.chConfigK();
      chgProperty("cgfmanualactivate", new CvtBool(false));
      // Leaving manual mode while the manual expression is invalid clears the stored text, so no
      // unparsable expression stays in the part.
      if(cfgManualErrone)
      {
        chgProperty("cgfmanual", "");
      }
    }
  }
  
  /**
   * Rafraîchissement des panneaux suivant le nombre de composants.
   * On ajoute en plus l'indice correspondant au mode manuel
   */
  @Override
  protected void refreshNBComp()
  {
    super.refreshNBComp();
    if(_currentVar == null) return;
    DefaultComboBoxModel<String> cfgModel = (DefaultComboBoxModel<String>)cfgKooNCombo.getModel();
    cfgModel.addElement(ResSIL.getString("DLG_SIF_CONFIG_MANUAL"));
    // The manual entry is always appended last, after the K-out-of-N choices filled by super; its
    // index is remembered because that list's length changes with the son count.
    cfgKooNComboManualIdx = cfgModel.getSize()-1;
  }
  /**
   * Rafraîchissement de la zone de configuration suivant la répartition K
   * parmi N
   */
  @Override
  protected void refreshConfigCombo()
  {
    if(_currentVar == null) return;
    CvtBool conf = (CvtBool) getBDDVAriable().getProperty("cgfmanualactivate");
    String txt = (String) getBDDVAriable().getProperty("cgfmanual");
    cfgManual.setText(txt);
    cfgManual.setBackground(Color.WHITE);
    cfgManualErrone = false;
    // The text field is editable only while manual mode is active in the part.
    cfgManual.setEnabled(conf.Bool());
    if(conf.Bool())
    {
      if(!cfgManualSelected)
      {
        // Verification here only colours the field red and sets cfgManualErrone; no dialog is
        // shown while refreshing.
        try { verifyCfgManual(cfgManual); } catch(DialogException ignored) { }
      }
      List<Object> completeList = new ArrayList<>();
      List<LogSILBDDVariable> bddVars = getSonsList();
      for(LogSILBDDVariable bddVar: bddVars)
      {
        SChanel sChanel = (SChanel)bddVar;
        long chanelid = sChanel.getLongProperty("chanelid");
        // Channel ids are proposed 1-based: chanelid 0 is offered as "1".
        completeList.add(String.valueOf(chanelid + 1));
      }
      CvtTextComponentFactory.setAutoCompletionManager(cfgManual, completeList);
      // Manual mode is shown by selecting the manual entry instead of a K-out-of-N value.
      cfgKooNCombo.setSelectedIndexCvt(cfgKooNComboManualIdx);
    }
    else
    {
      super.refreshConfigCombo();
      refreshUniqueFunction();
    }
    cfgManualSelected = false;
  }
  /**
   * Rafraichissement du panneau de choix de la norme
   */
  protected void refreshNormePanel()
  {
    SPart bddVar = getBDDVAriable();
    if(bddVar == null) return;
    CvtBool conf = (CvtBool) bddVar.getProperty("cgfspecificnormeactivate");
    specificNorme.setSelected(conf.Bool());
    normeCombo.setEnabled(conf.Bool());
    normeCombo.setSelectedItemCvt(bddVar.getProperty("cgfspecificnorme"));
  }
  /**
   * Choix de l'affichage ou non du panneau.
   */
  protected void refreshNormePanelVisibility()
  {
    if(_doc == null) return;
    boolean show = _doc.getDocOptions().isProperty("Display", "SpecificArch");
    normePanel.setVisible(show);
  }
  /**
   * Rafraichissemnet de l'IHM
   */
  @Override
  public void refreshUI()
  {
    super.refreshUI();
    DefaultComboBoxModel<String> cfgModel = (DefaultComboBoxModel<String>)cfgKooNCombo.getModel();
    int selIdx = cfgKooNCombo.getSelectedIndex();
    // This relies on the manual entry being the last element: it is replaced by the retranslated
    // text, and the previous selection index is put back.
    if(cfgModel.getSize() > 0) cfgModel.removeElementAt(cfgModel.getSize() - 1);
    cfgModel.addElement(ResSIL.getString("DLG_SIF_CONFIG_MANUAL"));
    cfgKooNCombo.setSelectedIndexCvt(selIdx);
    cfgManual.setToolTipText(ResSIL.getString("DLG_SIF_CONFIG_MANUAL_TOOLTIP"));
    specificNorme.setText(ResSIL.getString("DLG_SENSORS_ARCH_NORME_TITLE"));
    normeLbl.setText(ResSIL.getString("DLG_SIL_SPECIFIC_NORME"));
  }
  //********************************************************************************
  //        Panneau de la configuration
  //********************************************************************************
  /**
   * {@inheritDoc}
   * On ajoute la zone de texte manuelle.
   */
  @Override
  protected JPanel createConfigLine()
  {
    CvtJPanel line2 = (CvtJPanel)super.createConfigLine();
    cfgManual = new CvtJTextField();
    List<Object> completeList = new ArrayList<>();
    List<LogSILBDDVariable> bddVars = getSonsList();
    for(LogSILBDDVariable bddVar: bddVars)
    {
      SChanel sChanel = (SChanel)bddVar;
      long chanelid = sChanel.getLongProperty("chanelid");
      completeList.add(String.valueOf(chanelid + 1));
    }
    CvtTextComponentFactory.setAutoCompletionManager(cfgManual, completeList);
    cfgManual.addFocusListener(new CvtFocusAdapter()
    {
      @Override
      public void focusReallyLost(FocusEvent e)
      {
        chCfgManual();
      }
    });
    // The verifier keeps focus in the field and shows the parse error until the expression is
    // valid.
    cfgManual.setInputVerifier(new InputVerifier()
    {
      @Override
      public boolean verify(JComponent input)
      {
        try
        {
          verifyCfgManual(cfgManual);
          return true;
        }
        catch(DialogException e)
        {
          CvtOptionPane.showMessageDialog(e.getSrc(), e.getMessage());
          return false;
        }
      }
    });
    cfgManual.setToolTipText(ResSIL.getString("DLG_SIF_CONFIG_MANUAL_TOOLTIP"));
    cfgManual.setEnabled(false);
    line2.add(cfgManual, new GBC(2, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL)
                  .setWeight(100, 0).setInsets(2));
    return line2;
  }
  /**
   * Modification de la configuration (modification de la zone de texte).
   */
  private void chCfgManual()
  {
    String conf = cfgManual.getText();
    chgProperty("cgfmanual", conf);
  }
  /**
   * Vérification de la saisie manuelle.
   * On parse l'expression.
   * @param conf   le champ de texte (pour l'éventuel arrière plan rouge)
   * @throws DialogException s'il y a une erreur
   */
  private void verifyCfgManual(JTextField conf) throws DialogException
  {
    // The field is marked invalid first and only reset to white once parsing succeeds, so any
    // exception leaves it red with cfgManualErrone set.
    conf.setBackground(Color.RED);
    cfgManualErrone = true;
    String code = cfgManual.getText();
    // An empty expression is refused before parsing; focus moves to the combo so the user can
    // leave manual mode.
    if(code.isEmpty())
    {
      cfgKooNCombo.requestFocus();
      throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), conf);
    }
    FormatLogicals fl = new FormatLogicals(code);
    // The compiler is obtained for the current part, so the expression is checked against that
    // part's channels.
    SChanelExpressionCompiler compiler = SPart.getCfgManualCompiler((SPart)_currentVar);
    compiler.action(fl);
    ExpressionParser parser = compiler.getExpressionParser();
    if(parser.withError())
    {
      cfgKooNCombo.requestFocus();
      throw new DialogException(parser.getErrors(), conf);
    }
    conf.setBackground(Color.WHITE);
    cfgManualErrone = false;
  }
  /**
   * Forcage de la validation des éléments manuels.
   * @throws DialogException dès que la validation échoue
   */
  @Override
  public void forceValidation() throws DialogException
  {
    super.forceValidation();
    int idx = cfgKooNCombo.getSelectedIndex();
    // The manual expression is checked only when the manual entry is selected; otherwise its text
    // is ignored.
    if(idx == cfgKooNComboManualIdx)
      verifyCfgManual(cfgManual);
  }
  @Override
  protected void reconstruct()
  {
    super.reconstruct();
    if(_currentVar == null) return;
    refreshNormePanel();
    refreshNormePanelVisibility();
    this.revalidate();
  }
  @Override
  protected boolean modified(LogSILBDDVariable log, String property)
  {
    if(log == _currentVar)
    {
      // Only norm properties of this part need the norm panel refreshed here; every change is
      // still passed to super.
      if("cgfspecificnormeactivate".equals(property) ||
         "cgfspecificnorme".equals(property))
      {
        refreshNormePanel();
      }
    }
    return super.modified(log, property);
  }
  @Override
  public void optionChanged(OptionToolsInterface oldOpt, OptionToolsInterface newOpt)
  {
    super.optionChanged(oldOpt, newOpt);
    if(OptionToolsInterface.concernProperty(oldOpt, newOpt, "Display", "SpecificArch"))
      refreshNormePanelVisibility();
  }
}
