/*
 * Uses the OptionItemCombo combo with string values, matching a stored value against them by
 * string form while ignoring case.
 */
package Cvt.Option;

public class OptionItemComboString extends OptionItemCombo
{

	public OptionItemComboString(String ongletName, int optionType, String labelName,String[] valuesList,String[] ressourceList, String key, String id)
	{
		super(ongletName,optionType, labelName,valuesList,ressourceList,key,id);
	}


	protected int indexOf(Object key)
	{
		for(int i=0;i<_comboList.length;i++){
			if(String.valueOf(_comboList[i]).equalsIgnoreCase(String.valueOf(key))) return i;
		}
		return 0;
	}
}
