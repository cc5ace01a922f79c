/*
 * Shows one String property of a logical in a wrapping text area and writes edits back as an
 * undoable command. updateFromLog fills the text from the logical. When focus is lost for good,
 * saveToLogical compares the text with the stored value. Only on a change does it apply a property
 * change command and record it in the given command register or the document one.
 */
package SIL.Ihm.UI;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdRegister;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Logging.GRIFMessages;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextArea;

/**
 * Multi-line text area bound to one String property of a Logical, saved when it loses the focus.
 */
public class STextAreaVerifString extends JTextArea implements SComponentProperty {

	private final String _toolTipKey; // cf. Resources
	protected final String _property;
	protected Logical _log;
	protected CmdRegister _cmdRegister;
	protected boolean _saveOnFocusLoss = true;

	public STextAreaVerifString(int rows, String property, String toolTipKey) {
		super(rows, 0);
		_property = property;
		_toolTipKey = toolTipKey;
		setLineWrap(true);
		setWrapStyleWord(true);
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// Temporary focus losses, such as when another window is activated, save nothing;
				// only a lasting focus change does.
				if (_saveOnFocusLoss && !e.isTemporary())
					saveToLogical();
			}
		});
		refreshUI();
	}

	@Override
	public String getProperty() {
		return _property;
	}

	@Override
	public void setLogical(Logical log) {
		_log = log;
	}

	@Override
	public void setLogicalManager(DataManager mng) {
	}

	@Override
	public void setCmdRegister(CmdRegister cmdRegister) {
		_cmdRegister = cmdRegister;
	}

	@Override
	public void setSaveOnFocusLoss(boolean saveOnFocusLoss) {
		_saveOnFocusLoss = saveOnFocusLoss;
	}

	@Override
	public void updateFromLog() {
		if (_log == null) return;
		Object value = _log.getProperty(_property);
		setText(value == null ? "" : value.toString());
	}

	@Override
	public void saveToLogical() {
		if (_log == null || !isEditable()) return;
		if (Appl.getAppl().getDocument() == null) return;
		Object value = _log.getProperty(_property);
		// A null stored value counts as empty text, so clearing an unset property makes no
		// command; no trim is done, so added spaces count as a change.
		if (getText().equals(value == null ? "" : value.toString())) return;
		Document doc = _log.getDoc();
		Command cmd = new CmdLogChgDataProperty(doc, _log, _property, getText());
		cmd.firstdo();
		(_cmdRegister != null ? _cmdRegister : CmdRegister.DOC_REGISTER).addCommandUndo(doc, cmd);
	}

	@Override
	public boolean verifyParameter(boolean fullCheck, GRIFMessages msgs, CmdArray cmds) {
		// Any text is a valid string.
		return true;
	}

	@Override
	public void refreshUI() {
		if (_toolTipKey != null)
			setToolTipText(ResCvt.getString(_toolTipKey));
	}
}
