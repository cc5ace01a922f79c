package ETree.Box;

import Cvt.Appl;
import Cvt.Box.BoxEditVarAralia;

import ETree.Res.ResETree;

import Util.Exception.DialogException;
import Util.Swing.ComponentTitledBorder;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Window;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * La boite de dialogue d'edition de lien.
 */
public class EBoxEditLink extends BoxEditVarAralia {

  // ===================================================================== //
  // Donnees membres protegees
  // ===================================================================== //

  /** Le checkbox de definition d'une loi specifique. */
  protected JCheckBox _ctrlSpecificLaw;

  // ===================================================================== //
  // Donnees membres publiques
  // ===================================================================== //

  /** Definition d'une loi specifique. */
  public boolean _specificLaw;

  // ===================================================================== //
  // Methodes statiques
  // ===================================================================== //

  /** Creation de la boite de dialogue.
   * @param win la fenetre parent
   */
  public static BoxEditVarAralia create(final Window win) {
    // Same owner choice as the other dialogs: frame, dialog, else the application frame.
    EBoxEditLink dlg = null;
    if (win instanceof JFrame) {
      dlg = new EBoxEditLink((JFrame) win);
    }
    else if (win instanceof JDialog) {
      dlg = new EBoxEditLink((JDialog) win);
    }
    else {
      dlg = new EBoxEditLink(Appl.getAppl().getFrame());
    }
    return dlg;
  }

  // ===================================================================== //
  // Constructeur
  // ===================================================================== //

  /** Constructeur.
   * @param parent la fenetre parent
   */
  protected EBoxEditLink(final JFrame parent) {
    super(parent);
  }

  protected EBoxEditLink(final JDialog parent) {
    super(parent);
  }

  // ===================================================================== //
  // Methodes surchargees <BoxVarAraliaDialog>
  // ===================================================================== //

  /// @see Cvt.Box.BoxEditVarAralia#createHeader
  @Override
  protected JComponent createHeader() {
    // No header for a link; a null header is expected to be skipped by the parent layout.
    return null;
  }

  /**
   * The checkbox is drawn inside the border title of the law panel and wraps the inherited
   * _ctrlLaw.
   */
  @Override
  protected JComponent createLawComponent() {
    // Le panneaux supports
    JPanel law = new CvtJPanel();
    // La checkbox del a condition de la panneau
    _ctrlSpecificLaw = new JCheckBox(ResETree.getString("OPTION_LABEL_SPECIFIC_LAW"));
    // The last argument is assumed to let the checkbox enable the wrapped panel's content when
    // toggled.
    law.setBorder(new ComponentTitledBorder(_ctrlSpecificLaw, law, true));
    law.add(_ctrlLaw, new GBC(0, 0).setFill(GBC.BOTH));
    return law;
  }

  /// @see Util.BoxDialog.BoxEditableDialog#copyToCtrl
  @Override
  protected void copyToCtrl() {
    super.copyToCtrl();
    // La definition d'une loi specifique.
    _ctrlSpecificLaw.setSelected(_specificLaw);
    // The law field starts disabled unless a specific law is set, matching the checkbox state.
    _ctrlLaw.setEnabled(_specificLaw);
  }

  /// @see Util.BoxDialog.BoxEditableDialog#copyFromCtrl
  @Override
  protected void copyFromCtrl() throws DialogException {
    super.copyFromCtrl();
    // La definition d'une loi specifique.
    _specificLaw = _ctrlSpecificLaw.isSelected();
  }

  // ===================================================================== //
  // Methodes surchargees <HelpEnabledComponent>
  // ===================================================================== //

  /// @see Util.Swing.JavaHelp.HelpEnabledComponent#getJavaHelpID
  @Override
  public String getJavaHelpID() {
    // Links share the help page of failures.
    return "ETree.Diagramme.Parametrage.Failure";
  }

}
