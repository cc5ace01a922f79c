/*
 * Dialog showing the logical tree: doCreate builds and initialises a TLogSelectionPanel for the
 * running application, and onClosing disposes that panel before the base close handling runs.
 */
package Tree.ArboLog;

import Cvt.Appl;

import Tree.Res.ResTree;

import Util.BoxDialog.BoxDialogEX;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class TLogTreeBox extends BoxDialogEX {

  private TLogSelectionPanel _logTree;

  public TLogTreeBox(JDialog parent) {
    super(parent);
  }

  public TLogTreeBox(JFrame parent) {
    super(parent);
  }

  public TLogTreeBox(Window parent) {
    super(parent);
  }

  @Override
	protected void doCreate() {
    setTitle(ResTree.getString("MENU_TOOLS_DISPLAY_LOGICAL_TREE"));
    _logTree= new TLogSelectionPanel(Appl.getAppl());
    _logTree.init();
    classicInit(_logTree);
  }

  @Override
	protected void onClosing() {
    // Releases the model's document before the dialog closes.
    _logTree.dispose();
    super.onClosing();
  }
}
