package ETree.Box;

import Bool.Doc.MatrixCoeff;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.SelectLogs.PanelSelectLogicals;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.TableLog.PanelEditLogSet;

import ETree.Res.ResETree;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.Dimension;
import java.awt.Window;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

/**
 * La boite de dialogue d'edition de consequence
 */
public class EBoxEditConsequence extends BoxEditLogNameIDDesc {

  // ===================================================================== //
  // Donnees membres publiques
  // ===================================================================== //

  /** La liste des sequences souligne. */
  public List<Logical> _sequences;
  
  /** La table des sequences. */
  protected JTable _ctrlSequences;
  /** Le modele associe a la table de {@link #_ctrlSequences}. */
  protected CvtDefaultTableModel _modelSequences;

  /** Les coefficients. */
  public Map<MatrixCoeff, String> _coeffs;
  /** Le panel des coeffs. */
  protected EPanelEditCoeff _coeffPanel;
  // Ajout de la liste de selection des parents
  private PanelEditLogSet _sequencesPanel;
  
  // ===================================================================== //
  // Constructeur
  // ===================================================================== //
  
  /** Constructeur.
   * @param parent la fenetre parent
   */
  public EBoxEditConsequence(final Window parent) {
    // Any window type is accepted here, unlike the create factories of the sibling dialogs.
    super(parent);
  }

  // ===================================================================== //
  // Methodes surchargees <HelpEnabledComponent>
  // ===================================================================== //

  /// @see Util.Swing.JavaHelp.HelpEnabledComponent#getJavaHelpID
  @Override
  public String getJavaHelpID() {
    return "ETree.Diagramme.Parametrage.Consequence";
  }

  /** Retourne le panneau pour la boite de dialogue.
   * @return le panneau
   */
  protected PanelSelectLogicals getPanel() {
    return new PanelSelectLogicals();
  }
  
  /**
   * Shared by all instances and rebuilt only when the application refresh code changes, so one
   * selection dialog outlives a single consequence dialog.
   */
  private static DefaultBoxDialogEx __dlg = null;   // La boite de dialogue (statique).
  private static int __codeRefresh = -1;           // Le code de rafraichissement.

  /** Retourne {@link #__dlg}, en effectuant {@link #getPanel()} si {@link #__codeRefresh} a change.
   * @return la boite de dialogue
   */
  protected DefaultBoxDialogEx getDlg() {
    final Appl appl = Appl.getAppl();
    // Rebuilds the dialog when none exists or the refresh code moved on; __codeRefresh starts at
    // -1 so the first call always builds.
    if (appl.needRefresh(__dlg, __codeRefresh)) {
      final PanelSelectLogicals panel = getPanel();
      // The static dialog keeps this instance as owner, so later instances reuse a dialog parented
      // to the first one until the next refresh.
      __dlg = new DefaultBoxDialogEx(this, panel);
      __codeRefresh = appl.getCodeRefresh();
      // The same dialog serves the Bool application, where it selects the consequences used with
      // this one instead of sequences.
      if (appl.getID().equals("Bool")) // Si on se trouve dans Bool
        __dlg.setTitle(ResETree.getString("DLG_SELECT_WITHCONSEQUENCE"));
      else
        __dlg.setTitle(ResETree.getString("DLG_SELECT_SEQUENCE"));
    }
    return __dlg;
  }
  
  // ===================================================================== //
  // Methodes surchargees <BoxInternalFrameEXPanelWithApply>
  // ===================================================================== //

  /// @see Util.BoxDialog.BoxDialogEX#createPanel
  @Override
  protected JComponent createPanel() {
    // Le panel des coefficients.
    _coeffPanel = new EPanelEditCoeff();
    // doCreate must run before the panel is added to a tab and before copyToCtrl touches it.
    _coeffPanel.doCreate();
    // Le panneau, a mettre dans un tab.
    JTabbedPane tabs = new JTabbedPane();
    // The general tab builds _sequencesPanel, which copyToCtrl and copyFromCtrl then use, so
    // createPanel must run before either.
    tabs.add(ResETree.getString("DLG_EDIT_CONSEQUENCE_GENERALITY"), createPanelGeneralite());
    tabs.add(ResETree.getString("DLG_EDIT_CONSEQUENCE_COEFFICIENT"), _coeffPanel);
    return tabs;
  }

  /** Creation du panel pour l'identification.
   * @return le panel
   */
  protected JPanel createPanelGeneralite() {
    // Edition du panel par defaut.
    JComponent headerPanel = super.createPanel();
    // La description
    JPanel panelDesc = createDescPanel();
    // Liste de parents
    _sequencesPanel = new PanelEditLogSet();
    _sequencesPanel.doCreate();
    
    // Cette boite de dialogue est aussi utilisee dans Bool.
    final Appl appl = Appl.getAppl();
    // Only the border title changes between applications; the panel content is the same.
    if (appl.getID().equals("Bool")) {
      _sequencesPanel.setBorder(BorderFactory.createTitledBorder(
        ResETree.getString("DLG_EDIT_CONSEQUENCE_WITHCONSEQUENCE")));
    }
    else {
      _sequencesPanel.setBorder(BorderFactory.createTitledBorder(
        ResETree.getString("DLG_EDIT_CONSEQUENCE_SEQUENCES")));
    }
    
    // Le panel.
    JPanel pane = new CvtJPanel();
    pane.setPreferredSize(new Dimension(350, 300));

    int grdy = 0;
    // Rows stack in order; the weights 0, 10 and 20 give the sequence list twice the extra height
    // of the description.
    pane.add(headerPanel , new GBC(0, grdy++).setInsets(5, 5, 5, 5).setFill(GBC.HORIZONTAL)
                                             .setAnchor(GBC.NORTHWEST).setWeight(100, 0));
    pane.add(panelDesc   , new GBC(0, grdy++).setInsets(0, 5, 5, 5).setFill(GBC.BOTH)
                                             .setAnchor(GBC.NORTHWEST).setWeight(100, 10));
    pane.add(_sequencesPanel, new GBC(0, grdy++).setFill(GBC.BOTH)
                                             .setAnchor(GBC.NORTH).setWeight(100, 20));
    return pane;
  }

  /// @see Util.BoxDialog.BoxDialog#copyToCtrl
  @Override
  protected void copyToCtrl() {
    // The parent fields are filled first, then the sequence list is loaded from _sequences with
    // type code 43, and the coefficient map is handed to the panel by reference.
    super.copyToCtrl();
    // Les sequences
    _sequencesPanel.init(mng, _sequences, DataTypes.ETREE_SEQUENCES);
    
    // La liste des coeffs
    _coeffPanel._coeffs = _coeffs;
    _coeffPanel.copyToCtrl();
  }

  /// @see Util.BoxDialog.BoxDialog#copyFromCtrl()
  @Override
  protected void copyFromCtrl() throws DialogException {
    // The coefficient panel reads its controls into its own _coeffs, which is then taken back, so
    // the call order matters.
    super.copyFromCtrl();
    // Les sequences
    _sequences = _sequencesPanel.getLogicals();
    
    // La liste des coeffs
    _coeffPanel.copyFromCtrl();
    _coeffs = _coeffPanel._coeffs;
  }
}
