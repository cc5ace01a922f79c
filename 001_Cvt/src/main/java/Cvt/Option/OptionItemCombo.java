/*
 * Edits an option chosen from a fixed list of values, shown in a combo that createCombo makes
 * non-editable. The combo shows either the values themselves or, when a resource key list is
 * given, the translated strings for those keys at the same positions. getComponentValue always
 * takes the value from _comboList by the selected index, so the shown text and the value stay
 * paired by position. Subclasses react to selection by overriding action, and can change how a
 * value is matched by overriding indexOf.
 */
package Cvt.Option;

import Cvt.Res.ResCvt;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class OptionItemCombo extends OptionItemLabelAndComp implements ActionListener
{
	protected Object[] _comboList;
	protected boolean _editable;
	protected String[] _ressourceList;

	public OptionItemCombo(String ongletName, int optionType, String labelName,Object[] valuesList,String[] ressourceList, String key, String id)
	{
		super(ongletName,optionType, labelName,key,id);
		_comboList=valuesList;
		_ressourceList=ressourceList;
	}

	public OptionItemCombo(String ongletName, int optionType, String labelName,Object[] valuesList, String key, String id)
	{
		this(ongletName,optionType, labelName,valuesList,null,key,id);
	}



	public void initPanel()
	{
		JComboBox cbo;
		if(_ressourceList!=null){
			Object[] translatedList=new Object[_comboList.length];
			for(int i=0;i<_ressourceList.length;i++){
				String object=_ressourceList[i];
				translatedList[i]=ResCvt.getString(object);
			}
			cbo=createCombo(translatedList);
		} else {
			cbo=createCombo(_comboList);
		}
		_optionComponent=cbo;

		super.initPanel();
	}

	protected JComboBox createCombo(Object[] translatedList) {
		JComboBox cbo=new JComboBox<>(new DefaultComboBoxModel(translatedList));
		cbo.setEditable(false);
		cbo.addActionListener(this);
		return cbo;
	}

	public Object getComponentValue()
	{
		return _comboList[((JComboBox)_optionComponent).getSelectedIndex()];
	}

	protected void setComponentValue(Object val)
	{
		((JComboBox)_optionComponent).setSelectedIndex(indexOf(val));
	}

	protected PropertyUtility createPropertyUtility(){
		return new PropertyUtilitySimple(this);
	}
	
	protected int indexOf(Object key)
	{
		for(int i=0;i<_comboList.length;i++){
			Object obj = _comboList[i];
			if(obj.equals(key)) return i;
		}
		// A value absent from the list selects the first entry rather than leaving the combo
		// empty.
		return 0;
	}

	public final void actionPerformed(ActionEvent e) {
		action(e);
	}
	public void action(AWTEvent e) {}
}
