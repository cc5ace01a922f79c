/*
 * Edits an option made of two short text fields on one row, each with its own translated caption,
 * placed after the option's name label. The value is a two-element String array, for both
 * getComponentValue and setComponentValue: element 0 is the first field's text and element 1 the
 * second's. The name label takes all the spare width, so the captions and fields stay packed at
 * the right.
 */
package Cvt.Option;

import Cvt.Res.ResCvt;

import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import javax.swing.JLabel;

public class OptionItemFieldLong2Cols extends OptionItem
{
	protected JLabel _nameLbl;
	private String _field1LblKey;
	private CvtJTextField _field1Ctrl;
	private String _field2LblKey;
	private CvtJTextField _field2Ctrl;
	
	public OptionItemFieldLong2Cols(String ongletName, int optionType, String labelName,String key, String id, String col1NameKey, String col2NameKey)
	{
		super(ongletName,optionType, labelName,key,id);
		_field1LblKey = col1NameKey;
		_field2LblKey = col2NameKey;
	}

	public void initPanel()
	{

		_nameLbl=new JLabel(ResCvt.getString(_labelName));
		
		JLabel nFirstLbl=new JLabel(ResCvt.getString(_field1LblKey)+" :");
		_field1Ctrl=new CvtJTextField(4);
		JLabel nLastLbl=new JLabel(ResCvt.getString(_field2LblKey)+" :");
		_field2Ctrl=new CvtJTextField(4);

		_panel=new CvtJPanel();
		_panel.add(_nameLbl,new GBC(0,0).setAnchor(GBC.WEST).setWeight(100.0,0).setFill(GBC.HORIZONTAL));
		_panel.add(nFirstLbl,new GBC(1,0).setAnchor(GBC.EAST).setInsets(5,5,5,5).setFill(GBC.HORIZONTAL).setWeight(0.0,0.0));
		_panel.add(_field1Ctrl,new GBC(2,0).setAnchor(GBC.EAST).setInsets(5,5,5,15).setFill(GBC.NONE).setWeight(0.0,0.0));
		_panel.add(nLastLbl,new GBC(3,0).setAnchor(GBC.EAST).setInsets(5,15,5,5).setFill(GBC.HORIZONTAL).setWeight(0.0,0.0));
		_panel.add(_field2Ctrl,new GBC(4,0).setAnchor(GBC.EAST).setInsets(5,5,5,5).setFill(GBC.NONE).setWeight(0.0,0.0));

		_optionComponent=_panel;
	}

	public Object getComponentValue()
	{
		String[] args=new String[2];
		args[0]=_field1Ctrl.getText();
		args[1]=_field2Ctrl.getText();
		return args;
	}

	protected void setComponentValue(Object val)
	{
		// The array must have at least two elements, and any extra ones are ignored.
		assert val instanceof String[];
		String[] args=(String[])val;
		_field1Ctrl.setText(args[0]);
		_field2Ctrl.setText(args[1]);
	}
	

	protected PropertyUtility createPropertyUtility(){
		return new PropertyUtilityString2Table(this);
	}
	
	/**
	 * Besides what the base class refreshes, only the name label gets the tooltip here.
	 */
	protected void refreshToolTip()
	{
		super.refreshToolTip();
		refreshToolTip(_nameLbl);
	}
}
