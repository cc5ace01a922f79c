/*
 * Node edit dialog that adds an advanced tab with a behavior choice, a node type choice and a
 * K-of-N field. Callers set _type and _K, then copyToCtrl loads them into the controls, and
 * copyFromCtrl reads them back and rejects a bad K. The K field is editable and enabled only when
 * the type is KOFN. Changing the type by user action applies that rule again.
 */
package Torsalio.Box;

import Bool.Doc.ComputeBehavior;
import Bool.Res.ResAralia;

import Cvt.Box.BoxEditVarAralia;
import Cvt.Res.ResCvt;

import Torsalio.Doc.NodeType;

import Tree.Res.ResTree;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RBoxEditNode extends BoxEditVarAralia {

	private JComboBoxForEnum _ctrlType;
	private CvtJTextField _ctrlK;

	/**
	 * Plain public fields that the node edit command fills before the dialog shows and reads after
	 * the controls are copied back.
	 */
	public NodeType _type;	// parameter
	public int _K;		// parameter

	public RBoxEditNode(Window win) {
		super(win);
		setReliabEnable(true);
	}

	@Override
	protected JComponent createAdvancedTab() {
		JLabel behaviorLbl = new JLabel(ResAralia.getString("DLG_BEHAVIOR"));
		// _ctrlBehavior is inherited but created here, and each action event on it calls
		// updateLawVisibility.
		_ctrlBehavior = new JComboBoxForEnum(ComputeBehavior.values());
		_ctrlBehavior.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) { updateLawVisibility();}
		});

		JLabel typeLbl   = new JLabel(ResCvt.getString("GLOBAL_TYPE"));
		_ctrlType = new JComboBoxForEnum(NodeType.values());
		// Only user-initiated changes trigger the refresh, so copyToCtrl calls
		// showOnlyTheNecessary itself after setting the selection.
		_ctrlType.addUserActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {showOnlyTheNecessary();}});
		JLabel kofNLbl   = new JLabel(ResCvt.getString("GLOBAL_K_OF_N"));
		_ctrlK = new CvtJTextField();
		_ctrlK.setPreferredSize(new Dimension(150, 25));

		CvtJPanel advancedTab = new CvtJPanel();
		int line = 0;
		advancedTab.add(behaviorLbl     , new GBC(0, line).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(100, 0).setInsets(5));
		advancedTab.add(_ctrlBehavior , new GBC(1, line++).setAnchor(GBC.EAST).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
		advancedTab.add(typeLbl   , new GBC(0, line).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(100, 0).setInsets(5));
		advancedTab.add(_ctrlType, new GBC(1, line++).setAnchor(GBC.EAST).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
		advancedTab.add(kofNLbl   , new GBC(0, line).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(100, 0).setInsets(5));
		advancedTab.add(_ctrlK, new GBC(1, line++).setAnchor(GBC.EAST).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
		// The empty last-row panel absorbs the leftover space so the rows above stay packed at the
		// top.
		advancedTab.add(new JPanel()     , new GBC(0, line++).setFill(GBC.BOTH));
		return advancedTab;
	}

	private void showOnlyTheNecessary() {
		NodeType type = (NodeType) _ctrlType.getSelectedItem();
		_ctrlK.setEditable(type==NodeType.KOFN);
		_ctrlK.setEnabled(type==NodeType.KOFN);
		revalidate();
	}

	@Override
	protected void copyToCtrl() {
		super.copyToCtrl();
		_ctrlType.setSelectedItem(_type);
		_ctrlK.setText(Integer.toString(_K));
		showOnlyTheNecessary();
	}

	@Override
	protected void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		_type = (NodeType) _ctrlType.getSelectedItem();
		// K is validated only for KOFN, and for other types _K keeps its previous value; for
		// example, with KOFN the text "0" or "abc" raises a DialogException focused on the K
		// field, while "3" is accepted.
		if (_type==NodeType.KOFN) {
			try {
				_K = Integer.parseInt(_ctrlK.getText());
				if (_K<=0)
					throw new NumberFormatException();
			}
			catch (NumberFormatException e) {
				throw new DialogException(ResTree.getString("DLG_MSG_GATE_K_OF_N_INVALID_K"), _ctrlK);
			}
		}
	}

	@Override public String getJavaHelpID() { return "Torsalio.Diagramme.Parametrage.Nodes"; }
}
