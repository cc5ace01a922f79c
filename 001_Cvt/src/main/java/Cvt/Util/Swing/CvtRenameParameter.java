/*
 * Dialog panel for renaming a parameter. doCreate builds a label and a text field, copyToCtrl
 * fills the field with the current name, and copyFromCtrl reads the field back and validates it.
 * Once a name is accepted, getNewValue returns it.
 */
package Cvt.Util.Swing;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Ctrl.CvtJLabel;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

public class CvtRenameParameter extends BoxDialogEXPanel {

	DataManager _mng;

	String _value;

	CvtJTextField _textField;

	public CvtRenameParameter(DataManager mng, String initialValue) {
		_value = initialValue;
		_mng = mng;
	}

	@Override
	public void doCreate() {
		CvtJLabel label = new CvtJLabel(ResCvt.getString("DLG_CST_ADDCST_NAME"));
		_textField = new CvtJTextField();

		add(label, new GBC(0, 0).setFill(GBC.NONE).setAnchor(GBC.CENTER).setInsets(5, 2, 5, 5));
		add(_textField, new GBC(1, 0).setFill(GBC.BOTH).setInsets(5, 5, 5, 2));
	}

	@Override
	public void copyToCtrl() {
		_textField.setText(_value);
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		String newValue = _textField.getText();
		// Rejects a name already used by another parameter but allows keeping the same name:
		// renaming "A" to "A" passes even though "A" exists.
		if ((_mng.findByName(DataTypes.CSTS, newValue) != null) && !newValue.equals(_value)) {
			throw new DialogException(ResCvt.getString("DLG_MSG_PARAM_ALREADY_EXIST"), this);
		}
		GRIFMessages msgs = new GRIFMessages();
		// Further naming rules come from the data manager, and its messages travel in the
		// exception. On any rejection _value keeps its previous name.
		if (!_mng.verifyName(msgs, DataTypes.CSTS, newValue)) {
			throw new DialogException(msgs, this);
		}
		_value = newValue;
	}

	public String getNewValue() {
		return _value;
	}

}
