/*
 * Edits an option chosen among EnumWithDesc constants shown in a non-editable combo.
 * _optValueSupplier maps the selected constant to the stored option value, which is the constant
 * itself by default. setComponentValue uses the same mapping in reverse: it searches for the
 * constant whose mapped value equals the stored one. A replacement mapping should be set before
 * values are loaded, so that reads and writes agree.
 */
package Cvt.Option;

import Util.EnumWithDesc;
import Util.Swing.combo.JComboBoxForEnum;

import java.util.function.Function;

import javax.swing.JComboBox;

public class OptionItemComboEnum extends OptionItemLabelAndComp
{
	protected EnumWithDesc[] _values;
	protected Function<EnumWithDesc,Object> _optValueSupplier=e->e;

	public OptionItemComboEnum(String ongletName, int optionType, String labelName,String key, String id,EnumWithDesc[] values, boolean gbcLayout)
	{
		super(ongletName,optionType, labelName,key,id,gbcLayout);
		_values=values;
	}

	public OptionItemComboEnum(String ongletName, int optionType, String labelName,String key, String id,EnumWithDesc[] values)
	{
			this(ongletName,optionType, labelName,key,id,values,false);
	}
	
	/***
	 * Supplier appellé lors lorsque la valeur d'option de l'item est fournie.<br> 
	 * Par défaut les valeurs d'option sont les enums directement.
	 * 
	 * @param fct mapping
	 */
	public void setOptValueSupplier(Function<EnumWithDesc,Object> fct)
	{
		_optValueSupplier= fct;
	}

	public void initPanel()
	{
		_optionComponent=new JComboBoxForEnum(_values);

		JComboBox cbo=(JComboBox)_optionComponent;
		cbo.setEditable(false);

		super.initPanel();
	}

	public Object getComponentValue()
	{
		Object selectedItem=((JComboBox)_optionComponent).getSelectedItem();
		// No selection yields null without calling the mapping.
		if(selectedItem==null) return null;
		return _optValueSupplier.apply((EnumWithDesc)selectedItem);
	}

	protected void setComponentValue(Object val)
	{
		for(int i=0;i<_values.length;i++){
			if(_optValueSupplier.apply(_values[i]).equals(val)){
				((JComboBoxForEnum)_optionComponent).setSelectedItemCvt(_values[i]);
				return;
			}
		}
		((JComboBoxForEnum)_optionComponent).setSelectedIndexCvt(0);
	}

	protected PropertyUtility createPropertyUtility(){
		return new PropertyUtilitySimple(this);
	}

}
