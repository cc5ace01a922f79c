/*
 * Reuses the OptionItemComboLong combo unchanged and differs only by creating a
 * PropertyUtilityString2Double as its property utility.
 */
package Cvt.Option;

public class OptionItemComboDouble extends OptionItemComboLong
{

	public OptionItemComboDouble(String ongletName, int optionType, String labelName,Object[] comboList, boolean editable, String key, String id)
	{
		super(ongletName,optionType, labelName,comboList,editable,key,id);
	}


	protected PropertyUtility createPropertyUtility(){
		return new PropertyUtilityString2Double(this);
	}
}
