/*
 * Builds the debug-statistics tab with two check boxes and maps them to the boolean "Moca" options
 * MaxInstHisto and NbrInstChrono. doCreate must run before copyToCtrl or copyFromCtrl, which read
 * and write _options through those boxes.
 */
package Moca;

import Moca.Res.ResMoca;

import Util.Exception.DialogException;
import Util.Swing.GBC;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class MocaDataDebugPanel extends MocaDataPanel{
  
  protected JCheckBox _maxInstHisto;
  protected JCheckBox _nrbInstChrono;
  public MocaDataDebugPanel() {
    super("DLG_DATABOX_DISPLAY_DEBUG_STATS");
  }

  public void doCreate() {
    int y = 0;
    _maxInstHisto = new JCheckBox(ResMoca.getString("DLG_DATABOX_DISPLAY_MAX_INST_HISTO"));
    _maxInstHisto.setToolTipText(ResMoca.getString("DLG_DATABOX_DISPLAY_MAX_INST_HISTO_TOOLTIP"));
    _nrbInstChrono = new JCheckBox(ResMoca.getString("DLG_DATABOX_DISPLAY_NBR_INST_CHRONO"));
    _nrbInstChrono.setToolTipText(ResMoca.getString("DLG_DATABOX_DISPLAY_NBR_INST_CHRONO_TOOLTIP"));
    
    // Both boxes sit in one column on consecutive rows, with the empty panel below taking the
    // remaining space.
    add(_maxInstHisto,new GBC(0,y++).setAnchor(GBC.WEST).setInsets(5).setWeight(100,0).setFill(GBC.HORIZONTAL));
    add(_nrbInstChrono,new GBC(0,y++).setAnchor(GBC.WEST).setInsets(5).setWeight(100,0).setFill(GBC.HORIZONTAL));

    add(new JPanel(),new GBC(0,y).setFill(GBC.BOTH).setInsets(1));
  }

 
  /**
   * Absent or false options leave the boxes unchecked, as read through isProperty.
   */
  public void copyToCtrl() {
    _maxInstHisto.setSelected(_options.isProperty("Moca", "MaxInstHisto"));
    _nrbInstChrono.setSelected(_options.isProperty("Moca", "NbrInstChrono"));
  }

  public void copyFromCtrl() throws DialogException {
    // Pour l'affichage du maximum d'instances trouvé pendant l'analyse 
    // d'un histogramme
    _options.setProperty("Moca", "MaxInstHisto", new Boolean(_maxInstHisto.isSelected()));
    // Pour l'affichage du nombre d'instances trouvé pendant l'analyse 
    // d'un chronogramme
    _options.setProperty("Moca", "NbrInstChrono", new Boolean(_nrbInstChrono.isSelected()));
    
  }


}
