package SIL.Ihm.UI;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifierName;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;

import Util.Logging.GRIFMessages;

/**
 * Text field of the name of a Logical: the name must be valid and free in the document.
 */
public class STextFieldVerifPropName extends STextFieldVerifString {

	public STextFieldVerifPropName(String property, String toolTipKey) {
		super(property, toolTipKey);
	}

	@Override
	protected Command getCommand(Document doc) {
		return new CmdLogModifierName(doc, getText().trim(), _log);
	}

	@Override
	public boolean verifyParameter(boolean fullCheck, GRIFMessages msgs, CmdArray cmds) {
		// An unchanged name is never checked, even when fullCheck is set.
		if (_log == null || !isModified()) return true;
		DataManager mng = _mng != null ? _mng : _log.getDoc().getLogicalManager();
		// The trimmed text is checked, which is the same text the command saves.
		return mng.verifyName(msgs, _log, getText().trim());
	}
}
