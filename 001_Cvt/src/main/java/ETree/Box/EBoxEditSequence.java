package ETree.Box;

import Bool.Doc.LogConsequence;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Ctrl.DataComboBoxModel;
import Cvt.Ctrl.DataComboBoxModelLogWithNoValue;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.TableLog.PanelEditLogSet;
import Cvt.Util.Swing.CvtComboBoxStatic;

import ETree.Doc.ELogSequence;
import ETree.Doc.StateCharacter;
import ETree.Res.ResETree;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * La boite de dialogue d'edition de sequence.
 */
public class EBoxEditSequence extends BoxEditLogNameIDDesc {

  // ===================================================================== //
  // Donnees membres publiques
  // ===================================================================== //

  /** La liste des consequences. */
  public List<Logical> _consequences;
  
  // Ajout des champs pour gerer plusieurs consequences:
  //   - 2 panneaux permettant de selectionner une ou plusieurs consequences.
  //   - 2 boutons radio pour la selection du panneau actif.
  private JRadioButton _radioConsequenceMono;
  /**
   * Exactly one of the two radios is selected after copyToCtrl, and it decides which control
   * copyFromCtrl reads.
   */
  private JRadioButton _radioConsequenceMulti;
  private JPanel _consequencesPanelMono;
  private JComboBox _ctrlConsequencesMono;
  private PanelEditLogSet _consequencesPanelMulti;
  
  /** Le controle du character de la sequence. */
  protected JComboBoxForEnum _characterCtrl;
  /** Le character de la sequence. */
  public StateCharacter _character;

  // ===================================================================== //
  // Methodes statiques.
  // ===================================================================== //

  /** Creation de la boite de dialogue.
   * @param win la fenetre parent
   */
  public static EBoxEditSequence create(final Window win) {
    // Owner choice: frame, dialog, else the application frame.
    EBoxEditSequence dlg = null;
    if (win instanceof JFrame) {
      dlg = new EBoxEditSequence((JFrame) win);
    }
    else if (win instanceof JDialog) {
      dlg = new EBoxEditSequence((JDialog) win);
    }
    else {
      dlg = new EBoxEditSequence(Appl.getAppl().getFrame());
    }
    return dlg;
  }
  
  // ===================================================================== //
  // Constructeur
  // ===================================================================== //
  
  /** Constructeur.
   * @param parent la fenetre parent
   */
  protected EBoxEditSequence(final JFrame parent) {
    super(parent);
  }

  /** Constructeur.
   * @param parent la fenetre parent
   */
  public EBoxEditSequence(final JDialog parent) {
    super(parent);
  }

  // ===================================================================== //
  // Methodes surchargees <HelpEnabledComponent>
  // ===================================================================== //

  /// @see Util.Swing.JavaHelp#getJavaHelpID
  @Override
  public String getJavaHelpID() {
    return "ETree.Diagramme.Parametrage.Sequence";
  }

  // ===================================================================== //
  // Methodes privees
  // ===================================================================== //

  /** Selection multiple des consequences. */
  private PanelEditLogSet createPanelMulti() {
    // Le panneau supperieur.
    PanelEditLogSet consequencesPanelMulti = new PanelEditLogSet();
    consequencesPanelMulti.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    // Le filtre : seules les consequences utilisees uniquement par des sequences
    consequencesPanelMulti.setAllowedFilter(new Predicate() {
      @Override
      public boolean test(final Object obj) {
        // Entries offered here are cast to LogConsequence, so the panel must only list
        // consequences.
        final LogConsequence log = (LogConsequence) obj;
        // A consequence is allowed when every user of it is a sequence; one without users (null)
        // is allowed too.
        final Collection<Logical> logs = log.getParentUsers("Consequence");
        // TODO A verifier
        if (logs != null) {
          for (Logical logParent : logs) {
            if (! (logParent instanceof ELogSequence)) {
              return false;
            }
          }
        }
        return true;
      }
    });
    consequencesPanelMulti.doCreate();
    return consequencesPanelMulti;
  }
  
  /** Selection simple des consequences. */
  private JPanel createPanelMono() {
    // Le panneau supperieur.
    JPanel consequencesPanel = new CvtJPanel();
    consequencesPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    // La liste deroulante
    final DataComboBoxModelLogWithNoValue model = new DataComboBoxModelLogWithNoValue(mng, 44, true, "");
    _ctrlConsequencesMono = new CvtComboBoxStatic(model);
    _ctrlConsequencesMono.setEditable(false);
    consequencesPanel.add(_ctrlConsequencesMono, new GBC(0, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0));
    return consequencesPanel;
  }
  
  // ===================================================================== //
  // Methodes surchargees <BoxInternalFrameWithApply>
  // ===================================================================== //

  /// @see Cvt.Box.BoxEditLogNameIDDesc#createPanel
  @Override
  protected JComponent createPanel() {
    // Edition du panel par defaut.
    JComponent headerPanel = super.createPanel();
    // Le Character.
    _characterCtrl = new JComboBoxForEnum(StateCharacter.values());
    final JPanel statePanel = new JPanel(new GridLayout(1, 2));
    statePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    statePanel.add(new JLabel(ResETree.getString("DLG_STATE_CHAR")));
    statePanel.add(_characterCtrl);
    // La description.
    JPanel panelDesc = createDescPanel();

    // Ajout du panneau pour selectionner l'arbre de consequence
    _radioConsequenceMono = new JRadioButton(ResETree.getString("DLG_EDIT_SEQUENCE_MONO_CONSEQUENCE"));
    _radioConsequenceMulti = new JRadioButton(ResETree.getString("DLG_EDIT_SEQUENCE_MULTI_CONSEQUENCE"));
    final ButtonGroup group = new ButtonGroup();
    group.add(_radioConsequenceMono);
    group.add(_radioConsequenceMulti);
    // Les panneaux pour choisir
    _consequencesPanelMono = createPanelMono();
    _consequencesPanelMulti = createPanelMulti();
    // Le changement de _consequencesPanelMono et _consequencesPanelMulti
    _radioConsequenceMono.addActionListener(ev -> {
      _ctrlConsequencesMono.setEnabled(true);
      _consequencesPanelMulti.setVisible(false);
    });
    _radioConsequenceMulti.addActionListener(ev -> {
      _ctrlConsequencesMono.setEnabled(false);
      _consequencesPanelMulti.setVisible(true);
    });
    
    // Le panneau supperieur.
    final JPanel consequencesPanel = new CvtJPanel();
    consequencesPanel.setBorder(BorderFactory.createTitledBorder(ResETree.getString("DLG_EDIT_SEQUENCE_CONSEQUENCE")));
    // Assemblage
    consequencesPanel.add(_radioConsequenceMono, new GBC(0, 0).setInsets(5, 5, 0, 5).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0));
    consequencesPanel.add(_consequencesPanelMono, new GBC(1, 0).setInsets(2, 5, 0, 5).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0));
    consequencesPanel.add(_radioConsequenceMulti, new GBC(0, 1, 2, 1).setInsets(0, 5, 0, 5).setAnchor(GBC.NORTHWEST).setFill(GBC.HORIZONTAL).setWeight(100, 0));
    consequencesPanel.add(_consequencesPanelMulti, new GBC(0, 2, 2, 1).setInsets(0, 5, 0, 5).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST));
    // Petit truc pour obtenir un JPanel extensible verticalement.
    consequencesPanel.add(new JPanel(), new GBC(0, 3, 2, 1).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).setWeight(100, 10));

    // Le panel.
    final JPanel pane = new CvtJPanel();
    pane.setPreferredSize(new Dimension(350, 400));

    int grdy = 0;
    pane.add(headerPanel , new GBC(0, grdy++).setInsets(5, 5, 0, 5).setFill(GBC.HORIZONTAL)
                                             .setAnchor(GBC.NORTHWEST).setWeight(100, 0));
    pane.add(statePanel  , new GBC(0, grdy++).setInsets(0, 5, 5, 5).setFill(GBC.HORIZONTAL)
                                            .setAnchor(GBC.NORTHWEST).setWeight(100, 0));
    pane.add(panelDesc   , new GBC(0, grdy++).setInsets(0, 5, 5, 5).setFill(GBC.BOTH)
                                             .setAnchor(GBC.NORTHWEST).setWeight(100, 15));
    pane.add(consequencesPanel, new GBC(0, grdy++).setInsets(0, 5, 5, 5).setFill(GBC.BOTH)
                                                  .setAnchor(GBC.NORTH).setWeight(100, 20));       
    return pane;
  }

  /// @see Cvt.Box.BoxEditLogNameIDDesc#copyToCtrl
  @Override
  protected void copyToCtrl() {
    super.copyToCtrl();
    
    // A null list becomes empty so the panels and the later clear() have a list to work on.
    if (_consequences == null) {
      _consequences = new ArrayList<>();
    }
    // Multi-consequences
    _consequencesPanelMulti.init(mng, _consequences, DataTypes.CONSEQUENCES);
    // Mono-consequence
    DataComboBoxModel model = (DataComboBoxModel) _ctrlConsequencesMono.getModel();
    model.setManager(mng);
    // TODO Prendre en compte le filtre.
    _ctrlConsequencesMono.setSelectedItem(model.getNoValue());
    if (!_consequences.isEmpty()) {
      Logical data = _consequences.get(0);
      if (mng.containsData(data)) {
        _ctrlConsequencesMono.setSelectedItem(data);
      }
    }
    
    // Choix du panneau actif.
    if (_consequences.size() > 1) {
      _radioConsequenceMulti.doClick(0);
    }
    else {
      _radioConsequenceMono.doClick(0);
    }
    
    // Le character.
    _characterCtrl.setSelectedItem(_character);
  }

  /// @see Cvt.Box.BoxEditLogNameIDDesc#copyFromCtrl
  @Override
  protected void copyFromCtrl() throws DialogException {
    super.copyFromCtrl();
    // Les consequences
    _consequences.clear();
    // Le character.
    _character = (StateCharacter) _characterCtrl.getSelectedItem();

    // Gestion multi-select
    if (_radioConsequenceMulti.isSelected()) {
      _consequences = _consequencesPanelMulti.getLogicals();
    }
    else {
      // Lecture de la valeur choisie pour l'arbre de consequences
      final Object o = _ctrlConsequencesMono.getModel().getSelectedItem();
      // The no-value entry is not a Logical, so choosing it leaves the list empty.
      if (o instanceof Logical) {
        _consequences.add((Logical) o);
      }
    }
  }
}
