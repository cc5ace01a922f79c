/*
 * Edits an ageing efficiency model and a repair-efficiency value kept as text, holding both in
 * fields between the controls and the caller. doCreate builds the titled combo and text field, and
 * init supplies the DataManager and command list used to bind and check the field. Values set
 * through the setters reach the controls only on copyToCtrl, and edits in the controls reach the
 * getters only after copyFromCtrl.
 */
package Petro.Box;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Petri.ComponentCheck;

import Petro.Doc.EfficiencyModel;
import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class OPanelEditEfficiency extends BoxDialogEXPanel 
{
	private DataManager                      _mng;
	private CmdArray                         _cmds; 
	private JComboBoxForEnum                 _ageingModeCtrl;
	private CvtJTextField	                 _ageingRepEffCtrl;
    private EfficiencyModel                  _mode;
	/**
	 * Stored as text rather than as a number and defaults to "1.0"; copyFromCtrl copies the
	 * field's text back unchanged once the check passes.
	 */
	private String                           _ageingRepEff = "1.0";
   
	public OPanelEditEfficiency() 
	{
		// Stays the default until setMode or copyFromCtrl replaces it.
		_mode = EfficiencyModel.DEFAULT_MODEL;
	}
	
	public  EfficiencyModel getMode()           { return _mode; }
    public  void            setMode(EfficiencyModel mode) { _mode = mode; }
	public  String          getAgeingRepEff()            { return _ageingRepEff;}
	public  void            setAgeingRepEff(String ageingRepEff) { _ageingRepEff = ageingRepEff;}

	
	@Override
	public void  doCreate()
	{
		setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_EDIT_TAB_CC_FAILURE_AGING_SETTINGS")));

		JLabel modeLbl = new JLabel(ResPetro.getString("AGEING_MODE")); 
		modeLbl.setToolTipText(ResPetro.getString("AGEING_MODE_TOOLTIP")); 
		_ageingModeCtrl = new  JComboBoxForEnum(EfficiencyModel.values());

		JLabel effLbl = new JLabel(ResPetro.getString("DLG_EDIT_TAB_FAILURE_AGEING_REP_EFF")); 
		effLbl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_FAILURE_AGEING_REP_EFF_TOOLTIP")); 
		_ageingRepEffCtrl = new  CvtJTextField();
		_ageingRepEffCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_FAILURE_AGEING_REP_EFF_TOOLTIP")); 

		add(modeLbl, new GBC(0, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5, 5, 5, 5).setWeight(100.0, 0.0)); 
		add(_ageingModeCtrl, new GBC(1, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 5, 5, 5).setWeight(100.0, 0.0)); 
		
		add(effLbl, new GBC(0, 1).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5, 5, 5, 5).setWeight(100.0, 0.0)); 
		add(_ageingRepEffCtrl, new GBC(1, 1).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 5, 5, 5).setWeight(100.0, 0.0)); 
	 }
	 
	 /**
	  * Must run before copyFromCtrl, which passes _mng and _cmds to the check, and after doCreate,
	  * which creates the field bound here.
	  */
	 public void init(DataManager mng, CmdArray cmds)
	 {
	    _mng = mng;
	    _cmds = cmds;
	    CvtTextComponentFactory.init(_ageingRepEffCtrl, mng);
	 }
	 
	@Override
	public void  copyToCtrl() 
	{
		_ageingRepEffCtrl.setText(_ageingRepEff);
		_ageingModeCtrl.setSelectedItemCvt(_mode);
	}
	
	@Override
	public void copyFromCtrl() throws DialogException 
	{
		// The mode is read before the check. If checkVariable throws, _mode already holds the new
		// selection while _ageingRepEff keeps its old value.
		_mode = (EfficiencyModel)_ageingModeCtrl.getSelectedItem(); 

	    //Petro check
	    ComponentCheck.checkVariable(_mng, _cmds, _ageingRepEffCtrl);
	    _ageingRepEff = _ageingRepEffCtrl.getText();
	}
}
