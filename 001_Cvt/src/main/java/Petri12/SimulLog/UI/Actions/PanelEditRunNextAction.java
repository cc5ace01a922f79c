/*
 * Edits a "run next" action: the description box sits above an embedded transition chooser whose
 * titled border carries a check box for withAssert. copyToCtrl forwards mng, log and logs to the
 * chooser before loading it. copyFromCtrl reads the check box and takes the chooser's selection
 * only when the box is ticked.
 */
package Petri12.SimulLog.UI.Actions;

import Cvt.Logical.Logical;

import Petri12.Res.ResPetri12;

import Util.Exception.DialogException;
import Util.Swing.ComponentTitledBorder;
import Util.Swing.GBC;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class PanelEditRunNextAction extends PanelEditAction
{
	public boolean withAssert;
	public List<Logical> logs;

	protected JCheckBox _withAssert;
	protected PanelEditRunTrAction _logChooser;

	@Override
	public void doCreate()
	{
		JPanel descPanel = createDescPanel();
		int y = 0;
		add(descPanel, new GBC(0, y++).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).setWeight(100d, 100d));

		_withAssert = new JCheckBox(ResPetri12.getString("DLG_SIMUL_ACTION_NEXT_ASSERT"));
		_logChooser = new PanelEditRunTrAction();
		// Set before doCreate, because the embedded panel reads this flag there to leave out its
		// own description box.
		_logChooser.withDescPanel = false;
		_logChooser.doCreate();
		_logChooser.setBorder(new ComponentTitledBorder(_withAssert, _logChooser, true));

		add(_logChooser, new GBC(0, y++).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).setWeight(100d, 100d));
	}

	@Override
	
	public void copyToCtrl()
	{
		super.copyToCtrl();
		_logChooser.mng = mng;
		_logChooser.log = log;
		_logChooser.logs = logs;
		_logChooser.copyToCtrl();

		// Setting the opposite state and then clicking toggles the box to withAssert while firing
		// its action listeners, which setSelected alone does not do. For example, with withAssert
		// true the box is set false and the click makes it true.
		_withAssert.setSelected(!withAssert);
		_withAssert.doClick(0);
	}

	@Override
	public void copyFromCtrl() throws DialogException
	{
		super.copyFromCtrl();
		withAssert = _withAssert.isSelected();
		// When the box is unticked, logs keeps its previous value and the chooser is not
		// validated, so an empty selection is accepted only in that case.
		if ( _withAssert.isSelected() )
		{
			_logChooser.copyFromCtrl();
			logs = _logChooser.logs;
		}
	}
}
