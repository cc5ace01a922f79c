/*
 * Edits an option from a combo of listed values that can be made editable, handling the value as
 * the selected item's text. The combo is built in the constructor, so it exists before initPanel,
 * which only applies the editable flag.
 */
package Cvt.Option;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public class OptionItemComboLong extends OptionItemLabelAndComp
{
	private JLabel _labelCombo;
	protected Object[] _comboList;
	protected boolean _editable;

	public OptionItemComboLong(String ongletName, int optionType, String labelName,Object[] comboList, boolean editable, String key, String id)
	{
		super(ongletName,optionType, labelName,key,id);
		_comboList=comboList;
		_editable=editable;
		_optionComponent=new JComboBox<>(new DefaultComboBoxModel(_comboList));
	}


	public void initPanel()
	{
		((JComboBox)_optionComponent).setEditable(_editable);
		super.initPanel();
	}
	
	protected void refreshToolTip()
	{
		super.refreshToolTip();
		refreshToolTip(_labelCombo);
	}


	public Object getComponentValue()
	{
		// Both a listed item and text typed into an editable combo come back as a String.
		return ((JComboBox)_optionComponent).getSelectedItem().toString();
	}

	protected void setComponentValue(Object val)
	{
		// The entry with the same text is selected, as a combo that is not editable refuses other text.
		String text = val.toString();
		Object sel = text;
		// When several items share the same text, the last one wins, because the loop does not
		// stop at the first match.
		for (Object item : _comboList)
			if (text.equals(item.toString()))
				sel = item;
		((JComboBox)_optionComponent).setSelectedItem(sel);
	}


	protected PropertyUtility createPropertyUtility(){
		return new PropertyUtilityString2Long(this);
	}
}
