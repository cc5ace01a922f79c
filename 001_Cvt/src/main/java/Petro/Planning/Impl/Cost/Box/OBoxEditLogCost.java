package Petro.Planning.Impl.Cost.Box;

import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdArray;

import Petro.Planning.CvtPeriodSet;
import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Dialog editing a cost log: the name, ID and description come from the parent box, and a panel
 * below lists the cost periods of the log.
 */
public class OBoxEditLogCost extends BoxEditLogNameIDDesc {
  /** Other commands: needed by the formula editor */
  private CmdArray _otherCmds;
  
  /** The current period set */
  private CvtPeriodSet _periodSet;
  
  /** The panel of periods */
  private OPanelEditLogCostPeriods _periodsPanel;

  public OBoxEditLogCost(Window parent) {
    super(parent);
  }
  
  public void setPeriodSet(CvtPeriodSet periodSet) {
    _periodSet = periodSet;
  }
  
  /** 
   * @return the period set of this log, null if there is no period set.
   */
  public CvtPeriodSet getPeriodSet() {
    return _periodSet;
  }
  
  /** Sets the commands to use when editing variables */
  public void setOtherCommands(CmdArray otherCmds) {
    _otherCmds = otherCmds;
  }
  
  @Override
  protected void copyToCtrl() {
    super.copyToCtrl();
    // The periods panel is created in createPanel, so that must have run before this; the other
    // commands are passed on so the cost formulas can be edited.
    _periodsPanel.init(mng, log, _otherCmds); // for formula edition
    _periodsPanel.setPeriodSet(_periodSet);
    _periodsPanel.copyToCtrl();
  }
  
  @Override
  protected void copyFromCtrl() throws DialogException {
    super.copyFromCtrl();
    _periodsPanel.copyFromCtrl();
    // The period set is read back from the panel, so getPeriodSet returns the edited set only
    // after a successful copyFromCtrl.
    _periodSet = _periodsPanel.getPeriodSet();
  }
  
  @Override
  protected JComponent createPanel() {
    JComponent header = super.createPanel();
    
    // Creates the description panel
    JPanel descPanel = createDescPanel();
    
    // Creates the period panel
    _periodsPanel = new OPanelEditLogCostPeriods();
    _periodsPanel.doCreate();
    _periodsPanel.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_EDIT_COST_PERIODS")));
    CvtJPanel panel = new CvtJPanel();
    panel.setPreferredSize(new Dimension(300, 400));
    panel.add(header,         new GBC(0,0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
    panel.add(descPanel,      new GBC(0,1).setFill(GBC.BOTH).setInsets(5).setAnchor(GBC.WEST).setWeight(100,30));
    // The description and periods panels share the spare height 30 to 70, and the header does not
    // grow vertically.
    panel.add(_periodsPanel,  new GBC(0,2).setFill(GBC.BOTH).setWeight(100,70).setInsets(5));
    return panel;
  }
}
