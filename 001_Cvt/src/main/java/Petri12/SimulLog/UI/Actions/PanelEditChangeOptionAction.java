/*
 * Edits an action that changes one simulation option. A combo of every ShellOptions constant and a
 * value field sit on row 0, and the description box spans both columns on row 1. copyToCtrl
 * selects option and shows value; copyFromCtrl reads both back and rejects a blank value.
 */
package Petri12.SimulLog.UI.Actions;

import Cvt.Res.ResCvt;

import Petri12.SimulLog.Actions.RunChangeSimulOptionAction;

import Util.Exception.DialogException;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import javax.swing.JPanel;

public class PanelEditChangeOptionAction extends PanelEditAction
{
	public RunChangeSimulOptionAction.ShellOptions option;
	public String value;

	private JComboBoxForEnum _optionCtrl;
	private CvtJTextField _valueCtrl;

	@Override
	public void doCreate()
	{
		JPanel descPanel = createDescPanel();

		_optionCtrl = new JComboBoxForEnum(RunChangeSimulOptionAction.ShellOptions.values());
		_valueCtrl = new CvtJTextField();

		add(_optionCtrl, new GBC(0, 0).setFill(GBC.NONE).setAnchor(GBC.NORTHWEST).setWeight(0d, 0d).setInsets(5));
		add(_valueCtrl, new GBC(1, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST).setWeight(100d, 0d).setInsets(5));

		add(descPanel, new GBC(0, 1, 2, 1).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).setWeight(100d, 100d));
	}

	@Override
	
	public void copyToCtrl()
	{
		super.copyToCtrl();

		_optionCtrl.setSelectedItemCvt(option);
		_valueCtrl.setText(value);
	}

	@Override
	public void copyFromCtrl() throws DialogException
	{
		super.copyFromCtrl();
		// The fields are assigned before the check, so when the DialogException is thrown, option
		// and value already hold the rejected input. Null or whitespace-only text such as "  "
		// fails, and the exception names the value field as the one to fix.
		option = (RunChangeSimulOptionAction.ShellOptions) _optionCtrl.getSelectedItem();
		value = _valueCtrl.getText();
		if ( value == null || value.isBlank() )
		{
			throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _valueCtrl); // $NON-NLS-1$
		}
	}
}
