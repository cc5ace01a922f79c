/*
 * Option item whose value is a three-string array: the checkbox state as "true" or "false", then
 * the texts of the first and last fields. A checkbox titled from the item's label toggles an inner
 * panel holding the two labelled fields through ToggleBorderLayout. The array is persisted with
 * PropertyUtilityString2Table. Setting a value fills the fields first and then clicks the
 * checkbox, so its listeners run with the new state.
 */
package Cvt.Option;

import Cvt.Res.ResCvt;

import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.ToggleBorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class OptionItemLimitedCharacters extends OptionItem {
	private CvtJTextField _firstCtrl;
	private CvtJTextField _lastCtrl;

	public OptionItemLimitedCharacters(String ongletName, int optionType,
			String labelName, String key, String id) {
		super(ongletName, optionType, labelName, key, id);
	}

	@Override
	public void initPanel() {
		JLabel nFirstLbl = new JLabel(ResCvt.getString("OPTION_LIMITED_CHARACTERS_FIRST"));
		_firstCtrl = new CvtJTextField(20);
		JLabel nLastLbl = new JLabel(ResCvt.getString("OPTION_LIMITED_CHARACTERS_LAST"));
		_lastCtrl = new CvtJTextField(20);
		JPanel insidePane = new CvtJPanel();
		int gridy = 0;
		insidePane.add(nFirstLbl,	new GBC(0,gridy).setAnchor(GBC.WEST).setInsets(5, 5, 5, 5).setFill(GBC.NONE).setWeight(100, 0));
		// gridy++ moves the second label and field down to the next row.
		insidePane.add(_firstCtrl,	new GBC(1,gridy++).setAnchor(GBC.WEST).setInsets(5,5,5,5).setFill(GBC.NONE).setWeight(0, 0));
		insidePane.add(nLastLbl,	new GBC(0,gridy).setAnchor(GBC.WEST).setInsets(5, 5, 5, 5).setFill(GBC.NONE).setWeight(0, 0));
		insidePane.add(_lastCtrl,	new GBC(1,gridy++).setAnchor(GBC.WEST).setInsets(5,5,5,5).setFill(GBC.NONE).setWeight(0, 0));
		ToggleBorderLayout toggleBL = new ToggleBorderLayout();
		_panel = new CvtJPanel(toggleBL);
		// The checkbox, not either field, serves as _optionComponent.
		_optionComponent = new JCheckBox(ResCvt.msgFormat("OPTION_LIMITED_CHARACTERS", ResCvt.getString(this._labelName)));
		ToggleBorderLayout.configureEX(_panel, (JCheckBox)_optionComponent, insidePane, 0, true);
	}

	@Override
	public Object getComponentValue() {
		// The order is fixed: index 0 is the checkbox state, 1 the first field and 2 the last
		// field, and setComponentValue reads the same order.
		String[] args = new String[3];
		args[0] = String.valueOf(((JCheckBox)_optionComponent).isSelected());
		args[1] = _firstCtrl.getText();
		args[2] = _lastCtrl.getText();
		return args;
	}

	@Override
	protected void setComponentValue(Object val) {
		// val needs at least three entries; a shorter array throws ArrayIndexOutOfBoundsException.
		assert val instanceof String[];
		String[] args = (String[]) val;
		// parseBoolean gives true only for "true" in any case, and false for anything else,
		// including null.
		boolean sel = Boolean.parseBoolean(args[0]);
		_firstCtrl.setText(args[1]);
		_lastCtrl.setText(args[2]);
		// on inverse l'état puis on clique pour déclencher les listeners de la case
		((JCheckBox)_optionComponent).setSelected(!sel);
		((JCheckBox)_optionComponent).doClick(0);
	}

	@Override
	protected PropertyUtility createPropertyUtility() {
		return new PropertyUtilityString2Table(this);
	}

}
