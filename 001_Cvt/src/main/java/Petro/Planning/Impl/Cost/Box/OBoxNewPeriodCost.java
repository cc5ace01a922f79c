package Petro.Planning.Impl.Cost.Box;

import Petro.Planning.Box.CvtBoxNewPeriods;
import Petro.Planning.Box.CvtPanelEditPeriod;

import java.awt.Window;

/**
 * Dialog to edit a single period for a cost log.
 */
public class OBoxNewPeriodCost extends CvtBoxNewPeriods {
  /** The default name to display for the period */  
  private String _defaultName;
  
  public OBoxNewPeriodCost(Window parent) {
    super(parent);
  }
  
  public void setDefaultName(String defaultName) {
    _defaultName = defaultName;
  }

  /**
   * Keeps the panel in the inherited field as well, so copyToCtrl can reach it.
   */
  @Override
  protected CvtPanelEditPeriod createEditPeriodPanel() {
    _editPeriodPanel = new OPanelEditPeriodCost();
    _editPeriodPanel.doCreate();
    return _editPeriodPanel;
  }

  @Override
  protected void copyToCtrl() {
    // The default name is set before the parent copies to the controls, so the name control shows
    // it.
    _editPeriodPanel.setNamePeriod(_defaultName);  
    super.copyToCtrl();
  }
}
