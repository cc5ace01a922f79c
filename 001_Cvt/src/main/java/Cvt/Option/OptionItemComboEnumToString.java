package Cvt.Option;

import Util.EnumWithDesc;

/**
 * Enum combo whose stored value is the enum name, a String, rather than the enum itself.
 */
public class OptionItemComboEnumToString extends OptionItemComboEnum
{

	public OptionItemComboEnumToString(String ongletName, int optionType, String labelName,String key, String id,EnumWithDesc[] values, boolean gbcLayout)
	{
		super(ongletName,optionType, labelName,key,id,values,gbcLayout);
		init();
	}

	public OptionItemComboEnumToString(String ongletName, int optionType, String labelName,String key, String id,EnumWithDesc[] values)
	{
			super(ongletName,optionType, labelName,key,id,values);
			init();
	}
	
	/*** Définit une valeur de option de type String pour l'item basée sur le nom de l'enum ***/
	private void init()
	{
		setOptValueSupplier(EnumWithDesc::name);
	}	
}
