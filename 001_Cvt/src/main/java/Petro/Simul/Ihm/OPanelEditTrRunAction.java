/*
 * Swing panel for editing an action that fires a transition. doCreate builds the description panel
 * and a titled panel with a component combo and a transition name field. copyToCtrl loads comp and
 * trans into these controls, using a combo model over data types 20 and 21 of the manager.
 * copyFromCtrl validates the controls and writes the values back. doCreate must run before either
 * copy method, since both use the controls it creates, and subclasses reach those controls through
 * the protected fields.
 */
package Petro.Simul.Ihm;

import Cvt.Ctrl.DataComboBoxModelLog;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petri12.SimulLog.UI.Actions.PanelEditAction;

import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Edition of the action firing a transition: the component (bloc or connector) and the name of
 * the transition in its Petri net.
 */
public class OPanelEditTrRunAction extends PanelEditAction {

	/** in and out */
	public Logical comp;
	/** in and out */
	public String trans;

	protected JComboBox<Object> _compCtrl;
	protected CvtJTextField _transCtrl;
	protected JPanel _trPanel;

	@Override
	public void doCreate() {
		JPanel descPanel = createDescPanel();
		_compCtrl = new JComboBox<>();
		_transCtrl = new CvtJTextField();
		_trPanel = new CvtJPanel();
		_trPanel.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_SIMUL_RUNTR_CHOICE")));
		_trPanel.add(new JLabel(ResPetro.getString("DLG_SIMUL_RUNTR_BYCOMP")), new GBC(0, 0).setInsets(5).setAnchor(GBC.WEST).setFill(GBC.NONE));
		_trPanel.add(_compCtrl, new GBC(1, 0).setInsets(5).setFill(GBC.HORIZONTAL).setWeight(100d, 0d));
		_trPanel.add(new JLabel(ResPetro.getString("DLG_SIMUL_RUNTR_BYNAME")), new GBC(0, 1).setInsets(5).setAnchor(GBC.WEST).setFill(GBC.NONE));
		_trPanel.add(_transCtrl, new GBC(1, 1).setInsets(5).setFill(GBC.HORIZONTAL).setWeight(100d, 0d));
		// The description panel takes the spare vertical space, while the transition panel
		// stretches only horizontally.
		add(descPanel, new GBC(0, 0).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).setWeight(100d, 100d));
		add(_trPanel, new GBC(0, 1).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST).setWeight(100d, 0d));
	}

	@Override
	public void copyToCtrl() {
		super.copyToCtrl();
		// 20: blocs, 21: connectors
		_compCtrl.setModel(new DataComboBoxModelLog(mng, false, 20, 21));
		_compCtrl.setSelectedItem(comp);
		// A null transition is shown as an empty field.
		_transCtrl.setText(trans == null ? "" : trans);
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		// Both controls are validated before any field is assigned, so a DialogException leaves
		// comp and trans unchanged and points to the faulty control.
		Object selected = _compCtrl.getSelectedItem();
		if (!(selected instanceof Logical)) {
			throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _compCtrl);
		}
		// The name is trimmed, so a field holding only spaces counts as empty and is rejected.
		String name = _transCtrl.getText() == null ? "" : _transCtrl.getText().trim();
		if (name.isEmpty()) {
			throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _transCtrl);
		}
		comp = (Logical) selected;
		trans = name;
	}
}
