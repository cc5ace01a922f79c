/*
 * Language option shown as a combo box whose value is the selected index. Saving passes that index
 * to the application's setLanguage. Reading returns the application's current language, or 0 when
 * no application is attached. The combo is only created in initPanel, so the value methods need
 * initPanel to have run first.
 */
package Cvt.Option;

import Cvt.Res.ResCvt;

import Util.Exception.DialogException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class OptionItemLang extends OptionItemLabelAndComp {

	protected Object[] _comboList;
	protected boolean _editable;

	public OptionItemLang(String ongletName) {
		super(ongletName, OptionItem.APPLOPTION, "GLOBAL_LANGUAGE", "", "");
	}

	@Override
	public void initPanel() {
		// The order of the entries fixes the stored value: index 0 is French and index 1 is
		// English.
		_comboList = new Object[] { ResCvt.getString("GLOBAL_FRENCH"),
				ResCvt.getString("GLOBAL_ENGLISH") };
		_optionComponent = new JComboBox<Object>(new DefaultComboBoxModel(_comboList));
		super.initPanel();
	}

	@Override
	public Object getComponentValue() {
		return new Integer(((JComboBox)_optionComponent).getSelectedIndex());
	}

	@Override
	protected void setComponentValue(Object val) {
		// val must be an Integer that is a valid index into the two entries.
		assert (val instanceof Integer);
		((JComboBox)_optionComponent).setSelectedIndex(((Integer) val).intValue());
	}

	@Override
	protected PropertyUtility createPropertyUtility() {
		return new PropertyUtilityLang(this);
	}

	public class PropertyUtilityLang implements PropertyUtility {
		protected OptionItem _item;

		public PropertyUtilityLang(OptionItem item) {
			_item = item;
		}

		@Override
		public boolean saveProperty() {
			Integer lang = (Integer) _item.getComponentValue();
			_item.getAppl().setLanguage(lang.intValue(), true);
			return true;
		}

		@Override
		public Object readProperty() {
			// With no application, index 0, the first entry, is reported.
			if (_item.getAppl() == null)
				return new Integer(0);
			else
				return new Integer(_item.getAppl().getLanguage());
		}

		/**
		 * Any index is accepted; nothing is checked before saving.
		 */
		@Override
		public void verify() throws DialogException {
		}
	}

}
