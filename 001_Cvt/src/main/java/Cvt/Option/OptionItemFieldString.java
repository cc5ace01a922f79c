/*
 * Option item that edits free text in a 20-column text field placed beside its label. The text is
 * read and written as a String and persisted through PropertyUtilitySimple.
 */
package Cvt.Option;

import Util.Swing.CvtJTextField;

import javax.swing.JTextField;

public class OptionItemFieldString extends OptionItemLabelAndComp {

	public OptionItemFieldString(String ongletName, int optionType, String labelName, String key,
			String id, boolean gbcLayout) {
		super(ongletName, optionType, labelName, key, id,gbcLayout);
		_optionComponent = new CvtJTextField(20);
	}

	public OptionItemFieldString(String ongletName, int optionType, String labelName, String key,
			String id) {
		this(ongletName, optionType, labelName, key, id, false);
	}

	/**
	 * The value is a new String built from the field text, so it is never the same instance that
	 * the field holds.
	 */
	@Override
	public Object getComponentValue() {
		return new String(((JTextField)_optionComponent).getText());
	}

	/**
	 * The value is converted with toString, so any object is accepted, but a null val throws
	 * NullPointerException.
	 */
	@Override
	protected void setComponentValue(Object val) {
		((JTextField) _optionComponent).setText(val.toString());
	}

	@Override
	protected PropertyUtility createPropertyUtility() {
		return new PropertyUtilitySimple(this);
	}

}
