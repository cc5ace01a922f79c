package Petro.Simul.Ihm;

import Cvt.Logical.Logical;

import Petri12.Res.ResPetri12;

import Util.Exception.DialogException;
import Util.Swing.GBC;

import javax.swing.JCheckBox;

/**
 * Edition of the action running the simulation to the next event, which may be asserted to be
 * the firing of a transition of a component.
 */
public class OPanelEditRunNextAction extends OPanelEditTrRunAction {

	/** in and out */
	public boolean withAssert;
	/** in and out: the component of the asserted transition */
	public Logical component;

	private JCheckBox _withAssertCtrl;

	@Override
	public void doCreate() {
		super.doCreate();
		_withAssertCtrl = new JCheckBox(ResPetri12.getString("DLG_SIMUL_ACTION_NEXT_ASSERT"));
		// Component and transition are editable only while the assertion is checked.
		_withAssertCtrl.addActionListener(e -> updateEnabled());
		add(_withAssertCtrl, new GBC(0, 2).setFill(GBC.NONE).setAnchor(GBC.WEST));
	}

	private void updateEnabled() {
		_compCtrl.setEnabled(_withAssertCtrl.isSelected());
		_transCtrl.setEnabled(_withAssertCtrl.isSelected());
	}

	@Override
	public void copyToCtrl() {
		// comp is set before the parent fills its controls, so the parent selects the asserted
		// component.
		comp = component;
		super.copyToCtrl();
		_withAssertCtrl.setSelected(withAssert);
		updateEnabled();
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		withAssert = _withAssertCtrl.isSelected();
		// Without an assertion, no component or transition is required. Only the description is
		// read, and component keeps its previous value.
		if (withAssert) {
			super.copyFromCtrl();
			component = comp;
		} else {
			desc = _ctrlDesc.getText();
		}
	}
}
