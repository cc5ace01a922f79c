/*
 * Edits a place's name, ID and initial jets count: the inherited name/ID panel sits above an
 * editable jets combo, and the value moves in and out through the public jets field. copyToCtrl
 * fills the combo from jets before the dialog shows. copyFromCtrl checks the typed text and writes
 * it back, throwing DialogException with the combo attached when the text is bad.
 */
package Petri;

import Cvt.Box.BoxEditLogNameID;

import Petri.Res.ResPetri;

import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PBoxPropPlace extends BoxEditLogNameID {
  
  protected JComboBox _jets;
  public long jets;

  public PBoxPropPlace(JDialog parent) {
    super(parent);
  }

  public PBoxPropPlace(JFrame parent) {
    super(parent);
  }

  protected void doCreate() {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
    int y = 0;

    JComponent cmp = super.createPanel();
    panel.add(cmp, new GBC(0, y, 2, 1).setAnchor(GBC.WEST).setInsets(2).setFill(GBC.HORIZONTAL));
    y++;

    // Items 0 to 5 are only presets; because the combo is editable, any other typed value is also
    // accepted.
    _jets = new JComboBox();
    for (int i = 0; i < 6; i++)
      _jets.addItem(Integer.toString(i));
    _jets.setEditable(true);
    panel.add(new JLabel(ResPetri.getString("GLOBAL_JETS")), new GBC(0, y).setAnchor(GBC.WEST).setInsets(2));
    panel.add(_jets, new GBC(1, y).setAnchor(GBC.WEST).setInsets(2).setFill(GBC.HORIZONTAL));
    y++;
    _root.setLayout(new BorderLayout());
    _root.add("North", panel);
    // Subclasses can override this hook; when it returns null the Center region stays empty.
    JPanel addpanel = getAdditionalPanel();
    if (addpanel != null)
      _root.add("Center", addpanel);
    getContentPane().add(_root);
    addButtons();
    pack();
    centerBox();
  }

  protected JPanel getAdditionalPanel() {
    return null;
  }

  protected void copyToCtrl() {
    super.copyToCtrl();
    // A value outside the presets, such as 12, still shows as the text "12" because the combo is
    // editable.
    _jets.setSelectedItem(Long.toString(jets));
  }

  protected void copyFromCtrl() throws DialogException {
    super.copyFromCtrl();
    long lJets;
    try {
      lJets = Long.parseLong((String) _jets.getSelectedItem());
    }
    catch (NumberFormatException except) {
      throw new DialogException(ResPetri.getString("DLG_MSG_PLACE_INVALID_JETS"), _jets);
    }
    // "abc" fails to parse above, "-3" parses but is rejected here, and "7" is stored as 7.
    if (lJets < 0)
      throw new DialogException(ResPetri.getString("DLG_MSG_PLACE_INVALID_JETS"), _jets);
    jets = lJets;
  }

}
