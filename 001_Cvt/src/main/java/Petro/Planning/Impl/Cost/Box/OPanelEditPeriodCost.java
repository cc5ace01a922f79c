/*
 * Edits one cost period. It hides the base panel's length controls and calendar date controls,
 * relabels the start time, and adds a type combo over OPeriodCost.CostType plus a cost text field
 * followed by a currency label. Values move in steps: setPeriod or the setters fill _type and
 * _cost, copyToCtrl pushes them and the document currency into the controls, and copyFromCtrl
 * reads them back after checking the cost. getNewPeriod then puts the type and cost onto the
 * period built by the base class. The new-period dialog and the multi-period editor both use this
 * panel.
 */
package Petro.Planning.Impl.Cost.Box;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Moca.Res.ResMoca;

import Petri.ComponentCheck;

import Petro.Planning.Box.CvtPanelEditPeriod;
import Petro.Planning.CvtPeriod;
import Petro.Planning.Impl.Cost.OPeriodCost;
import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.Date.PanelDateWithCalendar;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Until setPeriod or the setters run, the type is CAPEX and the cost is "0.0", and these are what
 * getNewPeriod stamps.
 */
public class OPanelEditPeriodCost extends CvtPanelEditPeriod {
  /** The type */
  private OPeriodCost.CostType _type = OPeriodCost.CostType.CAPEX;
  
  /** The ctrl for the type */
  private JComboBox _typeCtrl;
  
  /** The cost */
  private String _cost = "0.0";
  
  /** The ctrl for the cost */
  private CvtJTextField _costCtrl;
  
  /** The label for the currency */
  private JLabel _costCurrencyLbl;
  
  public OPanelEditPeriodCost() {
    // Nothing to do
  }
  
  @Override 
  public void setPeriod(CvtPeriod period) {
    super.setPeriod(period);
    // A null period leaves _type and _cost with whatever they held before.
    if (period == null) return;
    // The cast requires any non-null period passed here to be an OPeriodCost.
    OPeriodCost pm = (OPeriodCost)period;
    _type = (OPeriodCost.CostType) pm.getProperty("Type");
    _cost = pm.getFLProperty("Cost").getFormatedText();
  }
  
  public OPeriodCost.CostType getType() {
    return _type;
  }
  
  public void setType(OPeriodCost.CostType type) {
    _type = type;
  }
  
  public String getCost() {
    return _cost;
  }
  
  public void setCost(String cost) {
    _cost = cost;
  }
  
  @Override
  protected JPanel createHeaderPanel() {
    // The base call creates the shared controls. The panel it returns is discarded, and a new
    // layout is built from those controls.
    super.createHeaderPanel();
    
    // Not visible for costs
    _lengthCtrl.setVisible(false);
    // The hidden length controls are still added to the layout below, so they keep a grid row.
    _lengthLbl.setVisible(false);
    _lengthUnitCtrl.setVisible(false);
    
    // Changes the labels and tooltip
    _t0Lbl.setText(ResPetro.getString("DLG_EDIT_PERIOD_COST_T0"));
    _t0Lbl.setToolTipText(ResPetro.getString("DLG_EDIT_PERIOD_COST_T0_TOOLTIP"));
    _t0Ctrl.setToolTipText(ResPetro.getString("DLG_EDIT_PERIOD_COST_T0_TOOLTIP"));    
    
    // Creates the calendar start time
    _beginDateLBL = new JLabel(ResMoca.getString("DLG_DATABOX_CALENDAR_TIME_START"));
    // The date panel uses the "yyyy/MM/dd" pattern; it is created and laid out but kept hidden.
    _panelT0      = new PanelDateWithCalendar("yyyy/MM/dd");
    _panelT0.doCreate();
    _beginDateLBL.setVisible(false);
    _panelT0.setVisible(false);
    
    // Label & control for the cost and the type
    JLabel costLbl =          new JLabel(ResPetro.getString("DLG_EDIT_PERIOD_COST"));
    costLbl.setToolTipText(   ResPetro.getString("DLG_EDIT_PERIOD_COST_TOOLTIP"));
    _costCtrl =               new CvtJTextField(10);
    _costCtrl.setToolTipText( ResPetro.getString("DLG_EDIT_PERIOD_COST_TOOLTIP"));
    // Shows "$" until copyToCtrl replaces it with the document's currency.
    _costCurrencyLbl =        new JLabel("$");
    
    JLabel typeLbl = new JLabel(ResPetro.getString("DLG_EDIT_PERIOD_COST_TYPE"));
    _typeCtrl = new JComboBoxForEnum(OPeriodCost.CostType.values());
    
    // Assemble the panel
    CvtJPanel panel = new CvtJPanel();
    // The grid rows are name, start time, length, type and cost. y is not advanced after the
    // start-time unit, so the hidden date label and panel share the start-time row.
    int y = 0;
    panel.add(_nameLbl,      new GBC(0,y).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST).setInsets(5, 0, 5, 5));
    panel.add(_nameCtrl,     new GBC(1,y++,2,1).setFill(GBC.NONE).setWeight(100, 0).setAnchor(GBC.WEST).setInsets(5, 0, 5, 0));
    panel.add(_t0Lbl,        new GBC(0,y).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST).setInsets(5, 0, 2, 5));
    panel.add(_t0Ctrl,       new GBC(1,y).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST).setInsets(5, 0, 2, 5));
    panel.add(_t0UnitCtrl,   new GBC(2,y).setFill(GBC.NONE).setWeight(100, 0).setAnchor(GBC.WEST).setInsets(5, 0, 2, 0));
    
    panel.add(_beginDateLBL,   new GBC(0,y).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST).setInsets(5, 0, 2, 5));
    panel.add(_panelT0,        new GBC(1,y++,2,1).setFill(GBC.NONE).setWeight(100, 0).setAnchor(GBC.WEST).setInsets(5, 0, 2, 0));
    panel.add(_lengthLbl,    new GBC(0,y).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST).setInsets(2, 0, 2, 5));
    panel.add(_lengthCtrl,   new GBC(1,y).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST).setInsets(2, 0, 2, 5));
    panel.add(_lengthUnitCtrl, new GBC(2,y++).setFill(GBC.NONE).setWeight(100, 0).setAnchor(GBC.WEST).setInsets(2, 0, 2, 0));
    
    panel.add(typeLbl,       new GBC(0,y).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST).setInsets(5, 0, 2, 5));
    panel.add(_typeCtrl,     new GBC(1,y++,2,1).setFill(GBC.NONE).setWeight(100, 0).setAnchor(GBC.WEST).setInsets(5, 0, 5, 0));
    
    panel.add(costLbl,       new GBC(0,y).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST).setInsets(2, 0, 2, 5));
    panel.add(_costCtrl,     new GBC(1,y).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST).setInsets(2, 0, 2, 5));
    panel.add(_costCurrencyLbl,new GBC(2,y++).setFill(GBC.NONE).setWeight(100, 0).setAnchor(GBC.WEST).setInsets(2, 0, 2, 0));
    return panel;
  }

  @Override
  public void copyToCtrl() {
    super.copyToCtrl();
    
    // Init the formula editor
    CvtTextComponentFactory.init(_costCtrl, _mng);
    
    // Set the currency
    String currency = _mng.getDoc().getDocOptions().getStrProperty("Options","Currency");
    _costCurrencyLbl.setText(currency);
    
    // Set the type and the value
    _typeCtrl.setSelectedItem(_type);
    _costCtrl.setText(_cost);
  }
  
  @Override
  public void copyFromCtrl() throws DialogException {
    super.copyFromCtrl();
    // If the cost check throws, _type has already been updated but _cost keeps its previous value.
    _type = (OPeriodCost.CostType)_typeCtrl.getSelectedItem();
    ComponentCheck.checkVariable(_mng, _otherCmds, _costCtrl);
    _cost = _costCtrl.getText();
  }
  
  @Override
  protected CvtPeriod createNewPeriod() {
    return new OPeriodCost();
  }
  
  @Override
  public CvtPeriod getNewPeriod() {
    // The cast relies on the base building the period through createNewPeriod, which returns an
    // OPeriodCost.
    OPeriodCost p = (OPeriodCost) super.getNewPeriod();
    
    p.setProperty("Type", _type);
    // A new FormatLogicals is built from the cost text on each call.
    p.setProperty("Cost", new FormatLogicals(_cost));
    return p;
  }
}
