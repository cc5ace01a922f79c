/*
 * A text field option that differs from the string field only by using PropertyUtilityString2Long
 * as its property utility.
 */
package Cvt.Option;

public class OptionItemFieldLong extends OptionItemFieldString
{

	public OptionItemFieldLong(String ongletName, int optionType, String labelName, String key, String id)
	{
		super(ongletName,optionType, labelName,key,id);
	}

	protected PropertyUtility createPropertyUtility(){
		return new PropertyUtilityString2Long(this);
	}
}
