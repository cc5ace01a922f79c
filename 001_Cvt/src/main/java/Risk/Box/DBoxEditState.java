package Risk.Box;

import Bool.Doc.MatrixCoeff;
import Bool.Res.ResAralia;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogLink;
import Cvt.Res.ResCvt;

import ETree.Box.EPanelEditCoeff;
import ETree.Doc.StateCharacter;
import ETree.Res.ResETree;

import Risk.Doc.DLogState;
import Risk.Doc.DLogStateNode;
import Risk.Doc.StateBehavior;
import Risk.Doc.StateType;
import Risk.Res.ResRisk;

import Util.Bean.CvtFloat;
import Util.Exception.DialogException;
import Util.Swing.CvtColorChooser;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.RectangleIcon;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Boîte de dialogue d'edition d'un noeud état d'une LEC
 */
public class DBoxEditState extends DBoxEditVarAralia {

  /** Noeud en cours d'édition */
  private DLogStateNode _logNode;

  //
  // Panel d'entête
  //
  /** Choix du type de l'etat */
  protected JComboBoxForEnum _characterCtrl;
  public StateCharacter _character;

  protected JComboBoxForEnum _behaviorCtrl;
  public StateBehavior _behavior;
  JPanel _behaviorPanel;

  //
  // Panels onglets
  //

  /** Onglet de synthèse des résultats */
  private DPanelResultsER _synthesisPanel;

  /** Onglet des conséquence */
  private CvtJPanel _conseqPanel;
  /** Couleur de la sévérité */
  public Color _col;
  /** Icone bouton de couleur */
  private JButton _colorBut;
  /** Icone de couleur de la sévérité */
  private RectangleIcon _coloredIcon;
  /** Coefficients de Weibull des conséquence */
  public Map<MatrixCoeff, String> _coeffs;
  /** Panel des coefficients de Weibull */
  private EPanelEditCoeff _coeffPanel;


  //
  // Info noeud état
  //
  /** Type de l'état */
  public StateType _type;
  /** kooN */
  public long _koon;

  private DPanelEditStateNode _stateNodePanel;

  public boolean _cce;
  /** Remarque */
  public String _cceDesc;

  /** Panel d'edition des sorties */
  public DPanelEditOutput _stateOutputsPanel;


  private JTabbedPane _allTabs = new JTabbedPane();

  /** Constructeur
   * @param parent fenêtre parente
   */
  public DBoxEditState(Window parent) {
    super(parent);
  }

  /** Initialise la boite de dialogue à partir d'un noeud (et donc de la couche associée)
   * @param mng Manager de données du document
   * @param cmds Liste de commandes a executer lors de la validation (supp/ajout de noeud non lié au graph)
   * @param logNode Noeud à éditer
   * @param log couche
   */
  public void init(DataManager mng, CmdArray cmds, DLogStateNode logNode, DLogState log) {
    super.init(mng, cmds, log);
    _logNode = logNode;
  }

  @Override
  public String getJavaHelpID() {
    return "Risk.Diagramme.Saisie.Evenement";
  }

  /** Initialise les contrôles de la boite de dialogue */
  @Override
  protected final JComponent createPanel() {
    // Ajout l'entête
    JComponent headerPanel = createHeader();
    JComponent descPanel = createInfoPanel();

    // Ajout la description
    JPanel info = new JPanel(new BorderLayout());
    info.add(headerPanel, BorderLayout.NORTH);
    info.add(descPanel, BorderLayout.CENTER);

    // Ajout des panels
    createLawPanel();
    createResultPanel();
    createStateNodePanel();
    createOutputsPanel();

    createConseqPanel();

    // Ajout attributs
    createAttributTab();

    CvtJPanel panel = new CvtJPanel();

    panel.add(info, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100).setInsets(5));
    panel.add(_allTabs, new GBC(0, 1).setFill(GBC.BOTH).setWeight(100, 100).setInsets(5));

    return panel;
  }

  private JComponent createHeader() {
    // Description de la forme
    JComponent header = super.createPanel();

    // Choix du caractère de l'état
    _characterCtrl = new JComboBoxForEnum(StateCharacter.values());
    // Changing the character alters which tabs appear, so the tab set is rebuilt immediately.
    _characterCtrl.addUserActionListener(e -> updateTabVisibility());

    JPanel statePanel = new JPanel(new GridLayout(1, 2));
    statePanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
    statePanel.add(new JLabel(ResETree.getString("DLG_STATE_CHAR")));
    statePanel.add(_characterCtrl);

    JPanel info = new CvtJPanel();
    info.add(header, new GBC(0, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0));
    info.add(statePanel, new GBC(0, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0));

    // Choix du modèle de comportement des états
    _behaviorCtrl = new JComboBoxForEnum(StateBehavior.values(), new BasicComboBoxRenderer() {
      @Override
      public Component getListCellRendererComponent(JList<?> list, Object value, int index,
              boolean isSelected, boolean cellHasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        StateBehavior behavior = (StateBehavior) value;

        if(value == null)
          return label;

        // Met à jour le texte et le tooltip
        label.setText(behavior.getDesc());
        label.setToolTipText(behavior.getToolTip());

        return label;
      }
    });
    _behaviorCtrl.addUserActionListener(e -> updateTabVisibility());
    // Behaviour affects both the law tab and whether the state type fields can be edited.
    _behaviorCtrl.addUserActionListener(e -> updateStateTypeSelectable());

    _behaviorPanel = new JPanel(new GridLayout(1, 2));
    _behaviorPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
    JLabel behaviorLbl = new JLabel(ResAralia.getString("DLG_BEHAVIOR"));
    behaviorLbl.setToolTipText(ResAralia.getString("DLG_BEHAVIOR_STATE_NODE_TOOLTIP"));
    _behaviorPanel.add(behaviorLbl);
    _behaviorPanel.add(_behaviorCtrl);

    info.add(_behaviorPanel, new GBC(0, 2).setFill(GBC.HORIZONTAL).setWeight(100, 0));

    return info;
  }

  private JComponent createResultPanel() {
    _synthesisPanel = new DPanelResultsER();
    _synthesisPanel.doCreate();
    return _synthesisPanel;
  }


  /** Initialise les contrôles de la boite de dialogue pour les conséquences */
  private JComponent createConseqPanel() {
    // Choix de la couleur
    JLabel colorLbl = new JLabel(ResRisk.getString("DLG_STATE_CONSEQUENCE_COLOR"));
    colorLbl.setToolTipText(ResRisk.getString("DLG_STATE_CONSEQUENCE_COLOR_TOOLTIP"));
    _coloredIcon = new RectangleIcon(20, 20, Color.BLACK);
    _colorBut = new JButton(_coloredIcon);
    _colorBut.addActionListener(e -> {
      // A cancelled chooser returns null, which keeps the previous colour.
      Color selected = CvtColorChooser.showDialog(this, null, _coloredIcon.getColor());
      if (selected == null)
        return;
      _coloredIcon.setColor(selected);
      _colorBut.repaint();
    });
    _colorBut.setBorderPainted(false);
    _colorBut.setPreferredSize(new Dimension(30, 20));

    // Panel pour éditer les coefficients WeibullList
    _coeffPanel = new EPanelEditCoeff();
    _coeffPanel.doCreate();

    // Panel d'accès aux conséquences optionelles
    _conseqPanel = new CvtJPanel();

    _conseqPanel.add(colorLbl, new GBC(0, 0).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(0, 0).setInsets(10, 5, 10, 5));
    _conseqPanel.add(_colorBut, new GBC(1, 0).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(100, 0).setInsets(10, 15, 10, 5));

    _conseqPanel.add(_coeffPanel, new GBC(0, 1, 2, 1).setFill(GBC.BOTH).setWeight(100, 100));
    return _conseqPanel;
  }


  private JComponent createStateNodePanel() {
    _stateNodePanel = new DPanelEditStateNode();
    _stateNodePanel.doCreate();
    _stateNodePanel.setToolTipText(ResRisk.getString("DLG_STATE_NODE_TOOLTIP"));
    return _stateNodePanel;
  }

  private JComponent createOutputsPanel() {
    _stateOutputsPanel = new DPanelEditOutput();
    _stateOutputsPanel.doCreate();
    return _stateOutputsPanel;
  }

  @Override
  protected void copyToCtrl() {
    super.copyToCtrl();

    // Autorisation des onglets
    _allTabs.removeAll();
    DLogStateNode logNode = _logNode;
    DLogState log = (DLogState)this.log;

    // Ajout kooN
    _stateNodePanel._koon = _koon;
    _stateNodePanel._type = _type;
    _stateNodePanel._rmk2Active = _cce;
    _stateNodePanel._rmk2 = _cceDesc;

    // The previous nodes must be set before copyToCtrl, since updateTabVisibility reads this list
    // to decide whether the state node tab is shown.
    _stateNodePanel._nodes = logNode.getPreviousNodes();
    _stateNodePanel.copyToCtrl();

    _characterCtrl.setSelectedItemCvt(_character);
    _behaviorCtrl.setSelectedItemCvt(_behavior);
    // Runs after the behaviour combo is filled, so state type fields are enabled only for DEFAULT
    // behaviour.
    updateStateTypeSelectable();

    _synthesisPanel.init(log);
    _synthesisPanel.copyToCtrl();

    _stateOutputsPanel.init(logNode, _innerCmds);
    _stateOutputsPanel.copyToCtrl();

    _coloredIcon.setColor(_col);
    _coeffPanel._coeffs = _coeffs;
    _coeffPanel.copyToCtrl();

    updateTabVisibility();
  }

  @Override
  protected void copyFromCtrl() throws DialogException {
    super.copyFromCtrl();

    _stateNodePanel.copyFromCtrl();

    _stateOutputsPanel.copyFromCtrl();

    // The subpanels are read first so that their values are current when copied into the public
    // fields.
    _koon = _stateNodePanel._koon;
    _type = _stateNodePanel._type;
    _cce = _stateNodePanel._rmk2Active;
    _cceDesc = _stateNodePanel._rmk2;

    _character = (StateCharacter)_characterCtrl.getSelectedItem();
    _behavior = (StateBehavior)_behaviorCtrl.getSelectedItem();

    _coeffPanel.copyFromCtrl();
    _col  = _coloredIcon.getColor();
    _coeffs = _coeffPanel._coeffs;
  }


  private void updateTabVisibility() {
    if (!_stateNodePanel._nodes.isEmpty()) {
      // This tab is not removed beforehand, so calling the method again can add it a second time.
      _allTabs.addTab(ResRisk.getString("DLG_STATE_NODE"), _stateNodePanel);
    }

    // Ajout la loi si elle existe
    _allTabs.remove(_lawPanel);
    // For an ER layer the behaviour choice is shown and the law tab is added only when behaviour
    // is FORCED; otherwise the law tab is always shown.
    boolean isER = ((DLogState) log).isER();
    _behaviorPanel.setVisible(isER);

    if (!isER) {
      _allTabs.addTab(ResRisk.getString("GLOBAL_LAW"), _lawPanel);
    }

    // Composant d'affichage des ongles optionnel
    StateCharacter chara = (StateCharacter)_characterCtrl.getSelectedItem();
    // Optional tabs are removed first and then added again in a fixed order, so the tab order
    // stays the same after each change.
    _allTabs.remove(_conseqPanel);
    _allTabs.remove(_synthesisPanel);
    _allTabs.remove(_attributsPanel);
    _allTabs.remove(_stateOutputsPanel);

    // Result synthesis and consequence tabs exist only for dangerous states.
    if(chara == StateCharacter.DANGEROUS) {
      _allTabs.addTab(ResRisk.getString("DLG_STATE_RESULT_SYNTHESIS"), _synthesisPanel);
      _allTabs.addTab(ResRisk.getString("DLG_STATE_CONSEQUENCE"), _conseqPanel);
    }

    StateBehavior behavior = _behaviorCtrl == null ? null : (StateBehavior) _behaviorCtrl.getSelectedItem();
    if(behavior == StateBehavior.FORCED) {
      _allTabs.addTab(ResCvt.getString("GLOBAL_LAW"), _lawPanel);
    }

    // Doit on afficher les parametres de sorties ?
    // Non si toutes les probabilités de sortie sont à 1
    if(displayOutputsPanel())
      _allTabs.addTab(ResRisk.getString("DLG_EDIT_STATE_OUTPUTS"), _stateOutputsPanel);
    // The attributes tab is always added last.
    _allTabs.addTab(ResRisk.getString("GLOBAL_ATTRIBUTS"), _attributsPanel);

    _allTabs.revalidate();

    // Adapte
    pack();
  }

  /** Vrai si on doit afficher le panel des sorties */
  private boolean displayOutputsPanel() {
    // S'il y a plusieurs arcs
    if(_logNode.getOutLinks().size() > 1)
      return true;

    // Non si toutes les probabilités de sortie sont à 1
    for(LogLink link: _logNode.getOutLinks()) {
      // An exact comparison with 1 is used, so a single link with probability 0.999 still shows
      // the tab.
      if(CvtFloat.parseDouble(link.getFLProperty("Proba").getFormatedText()) != 1) // Il existe une sortie avec une proba différente de 1
        return true;
    }
    return false; // Non si toutes les probabilités de sortie sont à 1
  }

  /** Met à jour si initialFrequency et typeNode peuvent etre actif */
  private void updateStateTypeSelectable() {
    // State type and initial frequency can be edited only when the behaviour is DEFAULT.
    _stateNodePanel.updateStateTypeSelectable(_behaviorCtrl.getSelectedItem() == StateBehavior.DEFAULT);
  }

  @Override
  protected PanelEditLawSimplified createSimpliedLawPanel() {
    return new PanelEditLawSimplifiedW();
  }
}
