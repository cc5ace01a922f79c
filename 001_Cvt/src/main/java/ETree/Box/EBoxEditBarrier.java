package ETree.Box;

import Cvt.Appl;
import Cvt.Box.BoxEditVarAralia;

import Util.Exception.DialogException;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * La boite de dialogue d'edition de barriere.
 */
public class EBoxEditBarrier extends BoxEditVarAralia {

  // ===================================================================== //
  // Methodes statiques
  // ===================================================================== //

  /** Creation de la boite de dialogue.
   * @param win la fenetre parent
   */
  public static EBoxEditBarrier create(final Window win) {
    // Picks the constructor by parent type so the dialog is owned by the given frame or dialog;
    // any other window, including null, falls back to the application frame.
    EBoxEditBarrier dlg = null;
    if (win instanceof JFrame) {
      dlg = new EBoxEditBarrier((JFrame) win);
    }
    else if (win instanceof JDialog) {
      dlg = new EBoxEditBarrier((JDialog) win);
    }
    else {
      dlg = new EBoxEditBarrier(Appl.getAppl().getFrame());
    }
    return dlg;
  }

  // ===================================================================== //
  // Constructeur
  // ===================================================================== //

  /** Constructeur.
   * @param parent la fenetre parent
   */
  protected EBoxEditBarrier(final JFrame parent) {
    super(parent);
  }

  protected EBoxEditBarrier(final JDialog parent) {
    super(parent);
  }

  // ===================================================================== //
  // Methodes surchargees <BoxEditableDialog>
  // ===================================================================== //

  /// @see Util.BoxDialog.BoxEditableDialog#copyToCtrl
  @Override
  protected void copyToCtrl() {
    // Only delegates to the parent; this overrides nothing and is a hook for barrier-specific
    // fields.
    super.copyToCtrl();
  }

  /// @see Util.BoxDialog.BoxEditableDialog#copyFromCtrl
  @Override
  protected void copyFromCtrl() throws DialogException {
    super.copyFromCtrl();
  }

  /// @see Util.Swing.JavaHelp.HelpEnabledComponent#getJavaHelpID
  @Override
  public String getJavaHelpID() {
    // Help topic key; it must match an entry of the help set or the help button finds nothing.
    return "ETree.Diagramme.Parametrage.Barrier";
  }

}
