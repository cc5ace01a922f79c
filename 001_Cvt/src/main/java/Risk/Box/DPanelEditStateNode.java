/*
 * Edits a state's combination through its public fields. copyToCtrl copies the type, k, the CCE
 * flag and text, and the node list into the controls. copyFromCtrl reads them back after
 * validation. The k field is enabled only while the type is selectable and KOFN is chosen. The CCE
 * text is enabled only while its checkbox is ticked. doCreate must run before copyToCtrl or
 * updateStateTypeSelectable.
 */
package Risk.Box;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Logical.LogNode;

import Risk.Doc.StateType;
import Risk.Res.ResRisk;

import Util.Exception.DialogException;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Edits how a state combines its previous nodes: the combination type, k of a k-out-of-n, and the
 * CCE flag with its description. The previous nodes are listed read-only.
 */
public class DPanelEditStateNode extends BoxDialogEXPanel
{
	public StateType _type;
	/**
	 * k of the k-out-of-n combination. copyFromCtrl rewrites it only when the type is KOFN,
	 * otherwise it keeps its last value.
	 */
	public long _koon;
	/** CCE flag */
	public boolean _rmk2Active;
	/** CCE description */
	public String _rmk2;
	/** the previous nodes of the state */
	public List<LogNode> _nodes = new ArrayList<>();

	private JComboBoxForEnum _typeCtrl;
	private JTextField _koonCtrl;
	private JCheckBox _rmk2ActiveCtrl;
	private JTextArea _rmk2Ctrl;
	private JList<LogNode> _nodesCtrl;
	/**
	 * When false, the type combo is locked and the k field stays disabled whatever the type.
	 */
	private boolean _typeSelectable = true;

	public DPanelEditStateNode()
	{
		super(new GridBagLayout());
	}

	@Override
	public void doCreate()
	{
		_typeCtrl = new JComboBoxForEnum(StateType.values());
		// Changing the type re-evaluates whether k can be edited.
		_typeCtrl.addActionListener(e -> updateKoonEnabled());
		_koonCtrl = new JTextField(5);
		_rmk2ActiveCtrl = new JCheckBox(ResRisk.getString(ResRisk.DLG_STATE_CCE));
		_rmk2ActiveCtrl.setToolTipText(ResRisk.getString(ResRisk.DLG_STATE_CCE_TOOLTIP));
		// The listener uses _rmk2Ctrl, created on the next line. That works because it only runs
		// on user clicks, after doCreate returns.
		_rmk2ActiveCtrl.addActionListener(e -> _rmk2Ctrl.setEnabled(_rmk2ActiveCtrl.isSelected()));
		_rmk2Ctrl = new JTextArea(3, 20);
		_rmk2Ctrl.setLineWrap(true);
		_nodesCtrl = new JList<>();

		int y = 0;
		JLabel typeLbl = new JLabel(ResRisk.getString(ResRisk.DLG_STATE_TYPE));
		typeLbl.setToolTipText(ResRisk.getString(ResRisk.DLG_STATE_TYPE_TOOLTIP));
		JLabel koonLbl = new JLabel(ResRisk.getString(ResRisk.DLG_STATE_KOON));
		koonLbl.setToolTipText(ResRisk.getString(ResRisk.DLG_STATE_KOON_TOOLTIP));
		add(typeLbl, new GBC(0, y).setAnchor(GBC.WEST).setInsets(5));
		add(_typeCtrl, new GBC(1, y++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
		add(koonLbl, new GBC(0, y).setAnchor(GBC.WEST).setInsets(5));
		add(_koonCtrl, new GBC(1, y++).setAnchor(GBC.WEST).setInsets(5));
		// The node list spans both columns and takes all the spare height. The CCE text area below
		// gets half that vertical weight.
		add(new JScrollPane(_nodesCtrl), new GBC(0, y++, 2, 1).setFill(GBC.BOTH).setWeight(100, 100).setInsets(5));
		add(_rmk2ActiveCtrl, new GBC(0, y++, 2, 1).setAnchor(GBC.WEST).setInsets(5));
		add(new JLabel(ResRisk.getString("DLG_CCE_DESC")), new GBC(0, y++, 2, 1).setAnchor(GBC.WEST).setInsets(5));
		add(new JScrollPane(_rmk2Ctrl), new GBC(0, y, 2, 1).setFill(GBC.BOTH).setWeight(100, 50).setInsets(5));
	}

	@Override
	public void copyToCtrl()
	{
		_typeCtrl.setSelectedItemCvt(_type);
		_koonCtrl.setText(Long.toString(_koon));
		// The list is given an array snapshot, so later changes to _nodes show only after
		// copyToCtrl runs again.
		_nodesCtrl.setListData(_nodes.toArray(new LogNode[0]));
		_rmk2ActiveCtrl.setSelected(_rmk2Active);
		_rmk2Ctrl.setText(_rmk2);
		// Mirrors the checkbox listener, which does not fire when setSelected is called in code.
		_rmk2Ctrl.setEnabled(_rmk2Active);
		updateKoonEnabled();
	}

	@Override
	public void copyFromCtrl() throws DialogException
	{
		StateType type = (StateType) _typeCtrl.getSelectedItem();
		// k is parsed only for KOFN. Text such as "2a" throws a DialogException on the k field
		// before any field is assigned, so _type and the CCE fields keep their old values.
		if (type == StateType.KOFN)
		{
			try
			{
				_koon = Long.parseLong(_koonCtrl.getText().trim());
			}
			catch (NumberFormatException e)
			{
				throw new DialogException(e, _koonCtrl);
			}
		}
		_type = type;
		_rmk2Active = _rmk2ActiveCtrl.isSelected();
		_rmk2 = _rmk2Ctrl.getText();
	}

	/**
	 * @param selectable false: the combination type is fixed
	 */
	public void updateStateTypeSelectable(boolean selectable)
	{
		// Stored so that later type changes in updateKoonEnabled still respect the lock.
		_typeSelectable = selectable;
		_typeCtrl.setEnabled(selectable);
		updateKoonEnabled();
	}

	private void updateKoonEnabled()
	{
		// For example, KOFN with a locked type still leaves k disabled.
		_koonCtrl.setEnabled(_typeSelectable && _typeCtrl.getSelectedItem() == StateType.KOFN);
	}
}
