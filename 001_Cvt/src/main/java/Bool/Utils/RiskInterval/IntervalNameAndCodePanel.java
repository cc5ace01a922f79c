/*
 * Dialog panel that edits one interval's name and code through two labelled text fields laid out
 * on a two-row grid. The public name and code fields carry the values in and out: copyToCtrl
 * pushes them into the text fields, and copyFromCtrl reads them back.
 */
package Bool.Utils.RiskInterval;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Res.ResCvt;

import ETree.Res.ResETree;

import Util.Exception.DialogException;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Panel permettant de demander le nom et le code d'un intervalle.
 *
 */
public class IntervalNameAndCodePanel extends BoxDialogEXPanel {
	
	public String name;
	public String code;
	private JTextField _nameJTF;
	private JTextField _codeJTF;

	@Override
	public void doCreate() {
		JLabel nameLbl = new JLabel(ResCvt.getString("GLOBAL_NAME"));
		_nameJTF = new CvtJTextField();
		
		JLabel codeLbl = new JLabel(ResETree.getString("DLG_RISK_INTERVALS_CODE"));
		codeLbl.setToolTipText(ResETree.getString("DLG_RISK_INTERVALS_CODE_TOOLTIP"));
		_codeJTF = new CvtJTextField();
		_codeJTF.setToolTipText(ResETree.getString("DLG_RISK_INTERVALS_CODE_TOOLTIP"));
		
		add(nameLbl, new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setInsets(10, 15, 10, 15).setWeight(0.0, 100.0));
		add(_nameJTF, new GBC(1, 0).setFill(GridBagConstraints.HORIZONTAL).setInsets(10));
		
		add(codeLbl, new GBC(0, 1).setAnchor(GridBagConstraints.WEST).setInsets(0, 15, 10, 15).setWeight(0.0, 100.0));
		add(_codeJTF, new GBC(1, 1).setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 10, 10, 10));
		
		packParentBox();
	}

	@Override
	public void copyToCtrl() {
		_nameJTF.setText(name);
		_codeJTF.setText(code);
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		name = _nameJTF.getText();
		// An empty name raises an error tied to the name field. By then name already holds the
		// empty text, while code keeps its old value. The code itself may be left empty.
		if (name.isEmpty()) {
			throw new DialogException(ResCvt.getString("VERIFY_DEFINE_EMPTY"), _nameJTF);
		}
		code = _codeJTF.getText();
	}
}
