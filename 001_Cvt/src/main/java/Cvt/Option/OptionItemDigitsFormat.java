/*
 * Edits a document option that holds a DigitsFormater, through a DigitsFormaterPanel that is both
 * the panel and the option component.
 */
package Cvt.Option;

import Util.Appl.Option.OptionsToolsInterface;
import Util.DigitsFormater;
import Util.Exception.DialogException;
import Util.Swing.DigitsFormaterPanel;

public class OptionItemDigitsFormat extends OptionItem
{
	public OptionItemDigitsFormat(String ongletName, String labelName, String key, String id)
	{
		super(ongletName,OptionItem.DOCOPTION, labelName,key,id);
	}

	public void initPanel()
	{
		_panel=new DigitsFormaterPanel();
		((DigitsFormaterPanel)_panel).doCreate();
		_optionComponent=_panel;
	}

	private DigitsFormaterPanel getDFPanel()
	{
		return (DigitsFormaterPanel)_panel;
	}

	public Object getComponentValue()
	{
		return getDFPanel().getDigitFormater().clone();
	}

	protected void setComponentValue(Object val)
	{
		DigitsFormater df=(DigitsFormater)val;
		// The formatter is installed first, then copyToCtrl loads its fields into the panel's
		// controls.
		getDFPanel().setDigitFormater(df);
		getDFPanel().copyToCtrl();
	}

	protected PropertyUtility createPropertyUtility(){
		return new PropertyUtilitySimple(this);
	}

	
	public void verify() throws DialogException
	{
		OptionsToolsInterface optTools=getOptionsTools();
		// Without an options tool nothing is checked and the controls are not copied back.
		if(optTools==null) return;

		super.verify();
		((DigitsFormaterPanel)_panel).copyFromCtrl();
	}
}
