/*
 * Edits a barrier gate's description and efficacity. create picks a constructor from the parent
 * window's type. doCreate builds the form through createPanel. copyToCtrl pushes the public fields
 * _desc and _eff into the controls, so they must be set before it runs. copyFromCtrl reads them
 * back, rejecting any efficacity outside 0 to 1.
 */
package ETree.Box;

import Cvt.Appl;
import Cvt.Res.ResCvt;

import ETree.Res.ResETree;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextArea;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Boite de dialogue d'edition d'une porte barriere.
 */
public class EBoxEditNodeBarrier extends BoxDialogEX {

  // ===================================================================== //
  // Donnees membres publiques
  // ===================================================================== //

  /** La description. */
  public String _desc;
  /** Efficacite de l'evenement. */
  public double _eff;

  // ===================================================================== //
  // Donnees membres protegees
  // ===================================================================== //
  
  /** Le champ de la description. */
  protected JTextArea _ctrlDesc;
  /** Le champ de l'efficacite. */
  protected JTextField _ctrlEff;
  
  // ===================================================================== //
  // Methodes statiques
  // ===================================================================== //

  /** Creation de la boite de dialogue.
   * @param win la fenetre parent
   */
  public static EBoxEditNodeBarrier create(final Window win) {
    // Only a JFrame or JDialog is used directly as parent; any other Window, including null
    // (instanceof is false for null), falls back to the application's main frame.
    EBoxEditNodeBarrier dlg = null;
    if (win instanceof JFrame) {
      dlg = new EBoxEditNodeBarrier((JFrame) win);
    }
    else if (win instanceof JDialog) {
      dlg = new EBoxEditNodeBarrier((JDialog) win);
    }
    else {
      dlg = new EBoxEditNodeBarrier(Appl.getAppl().getFrame());
    }
    return dlg;
  }

  // ===================================================================== //
  // Constructeur
  // ===================================================================== //

  /** Constructeur.
   * @param parent la fenetre parent
   */
  protected EBoxEditNodeBarrier(final JFrame parent) {
    super(parent);
  }

  /** Constructeur.
   * @param parent la fenetre parent
   */
  protected EBoxEditNodeBarrier(final JDialog parent) {
    super(parent);
  }

  // ===================================================================== //
  // Methodes surchargees <BoxDialogEX>
  // ===================================================================== //

  /// @see Util.BoxDialog.BoxDialog#doCreate
  @Override
  protected void doCreate() {
    _root.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
    // The empty border leaves 10 pixels on the top and sides and none at the bottom before the
    // panel built by createPanel is installed.
    classicInit(createPanel());
  }

  /** Creation du panneau.
   * @return le panneau
   */
  protected JPanel createPanel() {
    final JPanel panel = new CvtJPanel();
    _ctrlEff = new CvtJTextField(5);
    // La description
    JPanel comment = new JPanel(new BorderLayout());
    comment.add(new JLabel(ResCvt.getString("GLOBAL_DESCRIPTION")), BorderLayout.NORTH);
    // _ctrlDesc is assigned inline here; copyToCtrl and copyFromCtrl depend on this field being
    // set, so the dialog must be created before data is copied.
    comment.add(new JScrollPane(_ctrlDesc = new CvtJTextArea(3, 10)), BorderLayout.CENTER);
    // L'efficacite.
    final JLabel lblEff = new JLabel(ResETree.getString("DLG_EDIT_NODE_EFFICACITY"));
    lblEff.setToolTipText(ResETree.getString("DLG_EDIT_NODE_EFFICACITY_TOOLTIP"));
    // The label and the field share one tooltip, so hovering either explains the efficacity.
    _ctrlEff.setToolTipText(ResETree.getString("DLG_EDIT_NODE_EFFICACITY_TOOLTIP"));
    // L'assemblage.
    panel.add(lblEff, new GBC(0, 0).setAnchor(GBC.NORTHWEST));
    panel.add(_ctrlEff, new GBC(1, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST));
    // The description spans both grid columns under the label and field, and is the only cell
    // filling in both directions, so it takes the extra space.
    panel.add(comment, new GBC(0, 1, 2, 1).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST));
    return panel;
  }

  /// @see Util.Swing.JavaHelp.HelpEnabledComponent#getJavaHelpID
  @Override
  public String getJavaHelpID() {
    return "ETree.Diagramme.Parametrage.Node";
  }

  /// @see Util.BoxDialog.BoxDialog#copyToCtrl
  @Override
  protected void copyToCtrl() {
    super.copyToCtrl();
    _ctrlDesc.setText(_desc);
    // String.valueOf shows a double with a decimal part, e.g. 0 appears as "0.0" and 0.25 as
    // "0.25".
    _ctrlEff.setText(String.valueOf(_eff));
  }

  /// @see Util.BoxDialog.BoxDialog#copyFromCtrl()
  @Override
  protected void copyFromCtrl() throws DialogException {
    super.copyFromCtrl();
    _desc = _ctrlDesc.getText();
    // L'efficacite.
    try {
      // _eff is assigned before the range check, so after a rejected input it holds the parsed
      // value, e.g. 1.5.
      _eff = Double.parseDouble(_ctrlEff.getText());
      if (_eff < 0 || _eff > 1) {
        // An out-of-range value is thrown here so that it shares the catch below with a parse
        // failure. Both 0 and 1 are accepted. "1.5" and "abc" both end in the same
        // DialogException.
        throw new RuntimeException();
      }
    }
    catch (Exception e) {
      // The message is built from the efficacity label and the bounds 0 and 1, and the text field
      // is passed along with it.
      throw new DialogException(ResCvt.msgFormat("VERIFY_GLOBAL_NUMBER_ERROR_MSG",
                                ResETree.getString("DLG_EDIT_NODE_EFFICACITY"), 0, 1), _ctrlEff);
    }
  }
}
