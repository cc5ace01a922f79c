package Cvt.Box.Group;

import Cvt.Appl;
import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;

import javax.swing.JFrame;

public class BoxSearchGroup extends BoxDialogEX {

  private GroupSearchPanel _panel;
  private Appl _appl;

  public BoxSearchGroup(JFrame parent, Appl appl) {
    super(parent);
    _panel = new GroupSearchPanel(appl);
    _appl = appl;
  }

  @Override
  protected void doCreate() {
    setTitle(ResCvt.getString("GLOBAL_FIND"));
    classicInit(_panel);
  }

  @Override
  protected void copyToCtrl() {
    // Points the panel at the current document each time the box is filled, so the page list and
    // graph listener follow whichever document is open now.
    _panel.refreshDoc(_appl.getDocument());
    _panel.copyToCtrl();
    super.copyToCtrl();
  }

  @Override
  protected void onClosing() {
    super.onClosing();
    // Detaching from the document after closing stops page events from refreshing a hidden table.
    _panel.refreshDoc(null);
  }

  private static BoxSearchGroup __instance;

  /**
   * Construit une boite de dialogue de recherche des pages du document.
   *
   * @param parent le parent de la boite
   * @param appl l'application pour obtenir le document.
   * @return BoxSearchGroup construite.
   */
  public static BoxSearchGroup getBox(JFrame parent, Appl appl) {
    // Each call replaces the stored instance with a new box, so earlier boxes are not reused.
    __instance = new BoxSearchGroup(parent, appl);
    return __instance;
  }
}
