/*
 * A password option edited in a 20-column password field, converting between the field's
 * characters and a Password object.
 */
package Cvt.Option;

import Util.Bean.Password;

import javax.swing.JPasswordField;

public class OptionItemFieldPassword extends OptionItemLabelAndComp
{
	public OptionItemFieldPassword(String ongletName, int optionType, String labelName,String key, String id)
	{
		super(ongletName,optionType, labelName,key,id);
		_optionComponent=new JPasswordField(20);
	}

	public Object getComponentValue()
	{
		return Password.fromPlain(((JPasswordField)_optionComponent).getPassword());
	}

	/**
	 * val must be a Password, and its getPassword result is put into the field.
	 */
	protected void setComponentValue(Object val)
	{
		((JPasswordField)_optionComponent).setText(((Password)val).getPassword());
	}

	protected PropertyUtility createPropertyUtility(){
		return new PropertyUtilitySimple(this);
	}
}
