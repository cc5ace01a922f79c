/*
 * Edits a "run until" action: a labelled time field sits on row 0 and the description box spans
 * both columns on row 1. copyToCtrl shows value. copyFromCtrl stores the raw text, rejects it when
 * blank and then parses it as a double against an interval.
 */
package Petri12.SimulLog.UI.Actions;

import Cvt.Res.ResCvt;

import Petri12.Res.ResPetri12;

import Util.Exception.DialogException;
import Util.Math.Interval;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class PanelEditRunUntilAction extends PanelEditAction
{
	public String value;

	private CvtJTextField _valueCtrl;

	@Override
	public void doCreate()
	{
		JPanel descPanel = createDescPanel();

		_valueCtrl = new CvtJTextField();

		add(new JLabel(ResPetri12.getString("DLG_SIMUL_ACTION_UNTIL_TIME")), new GBC(0, 0).setFill(GBC.NONE).setAnchor(GBC.NORTHWEST).setWeight(0d, 0d).setInsets(5)); //$NON-NLS-1$
		add(_valueCtrl, new GBC(1, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST).setWeight(100d, 0d).setInsets(5));

		add(descPanel, new GBC(0, 1, 2, 1).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).setWeight(100d, 100d));
	}

	@Override
	public void copyToCtrl()
	{
		super.copyToCtrl();

		_valueCtrl.setText(value);
	}

	@Override
	public void copyFromCtrl() throws DialogException
	{
		super.copyFromCtrl();

		value = _valueCtrl.getText();
		if ( value == null || value.isBlank() )
		{
			throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _valueCtrl); // $NON-NLS-1$
		}

		// Verifier la valeur
		_valueCtrl.getDouble(Interval.POSITIV_OR_NULL_INTERVAL, null);
	}
}
