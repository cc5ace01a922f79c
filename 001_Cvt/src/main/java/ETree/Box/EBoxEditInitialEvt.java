package ETree.Box;

import Cvt.Box.BoxEditVarAralia;

import java.awt.Window;

/**
 * La boite de dialogue d'edition de evenement initial.
 */
public class EBoxEditInitialEvt extends BoxEditVarAralia {

  // ===================================================================== //
  // Constructeur
  // ===================================================================== //

  /** Constructeur.
   * @param parent la fenetre parent
   */
  public EBoxEditInitialEvt(Window parent) {
    // Adds nothing to the parent dialog except the help topic.
    super(parent);
  }

  // ===================================================================== //
  // Methodes surchargees <HelpEnabledComponent>
  // ===================================================================== //

  /// @see Util.Swing.JavaHelp.HelpEnabledComponent#getJavaHelpID
  @Override
  public String getJavaHelpID() {
    // Help topic key for the initial event page.
    return "ETree.Diagramme.Parametrage.InitialEvent";
  }

}
