/*
 * Output tab of the Moca options dialog, with two checkboxes bound to the PrintDelay and Verbose
 * options. doCreate creates them, copyToCtrl loads them and copyFromCtrl saves them.
 */
package Moca;

import Moca.Res.ResMoca;

import Util.Exception.DialogException;
import Util.Swing.GBC;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class MocaDataStdOutPanel extends MocaDataPanel {
  protected JCheckBox _delais;
  protected JCheckBox _verbose;

  /**
   * Panel title key
   */
  public MocaDataStdOutPanel() {
    super("DLG_DATABOX_TABS_OUTPUT_TITLE");
  }

  @Override
  public void doCreate() {
    int y = 0;
    // Starts unselected until copyToCtrl loads PrintDelay.
    _delais = new JCheckBox(ResMoca.getString("DLG_DATABOX_DELAIS"), false);
    _verbose = new JCheckBox(ResMoca.getString("DLG_DATABOX_VERBOSE"));
    add(_delais, new GBC(0, y++).setAnchor(GBC.WEST).setInsets(1, 5, 1, 5));
    add(_verbose, new GBC(0, y++).setAnchor(GBC.WEST).setInsets(1, 5, 1, 5));

    // Ajoute le panneau vide
    add(new JPanel(), new GBC(0, y).setFill(GBC.BOTH).setInsets(1));
  }

  @Override
  public void copyToCtrl() {
    // Copy from properties
    _delais.setSelected(_options.isProperty("Moca", "PrintDelay"));
    _verbose.setSelected(_options.isProperty("Moca", "Verbose"));
  }

  @Override
  public void copyFromCtrl() throws DialogException {
    // Copy to properties
    _options.setProperty("Moca", "Verbose", new Boolean(_verbose.isSelected()));
    // OutTab is always written as 1, whatever the controls show, and copyToCtrl never reads it
    // back.
    _options.setProperty("Moca", "OutTab", new Long(1));
    _options.setProperty("Moca", "PrintDelay", new Boolean(_delais.isSelected()));
  }
}
