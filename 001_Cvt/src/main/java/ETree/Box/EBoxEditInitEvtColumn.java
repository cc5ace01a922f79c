package ETree.Box;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.CvtJTextArea;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * Panneau pour la boite de dialogue d'edition d'evenement initiale pour
 * l'export de colonne.
 * TODO En fait, c'est plutot juste pour la description d'un evenement.
 */
public class EBoxEditInitEvtColumn extends BoxDialogEXPanel {

  // ===================================================================== //
  // Donnees membres privees
  // ===================================================================== //

  /** Le champ de la description. */
  private CvtJTextArea _ctrlDesc;

  // ===================================================================== //
  // Donnees membres publiques
  // ===================================================================== //

  /** La description. */
  public String _desc;

  // ===================================================================== //
  // Methodes surchargees <BoxDialogEXPanel>
  // ===================================================================== //

  @Override
  public void doCreate() {
    // The label above the area uses the name text key although the field holds the description.
    setLayout(new BorderLayout());
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    add(new JLabel(ResCvt.getString("GLOBAL_NAME")), BorderLayout.NORTH);
    add(new JScrollPane(_ctrlDesc = new CvtJTextArea(3, 10)), BorderLayout.CENTER);
  }

  /**
   * Nothing to undo on cancel, since _desc is only written by copyFromCtrl.
   */
  @Override
  public void onCancel() {
  }

  /// @see Util.BoxDialog.BoxEditableDialog#copyToCtrl
  @Override
  public void copyToCtrl() {
    // The caller sets _desc before the dialog shows; copyFromCtrl stores the text back into it.
    _ctrlDesc.setText(_desc);
  }

  /// @see Util.BoxDialog.BoxEditableDialog#copyFromCtrl
  @Override
  public void copyFromCtrl() throws DialogException {
    _desc = _ctrlDesc.getText();
  }

}
