package SIL.Ihm.UI;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdRegister;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Logging.GRIFMessages;
import Util.Swing.CvtJTextField;

import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.UIManager;

/**
 * Text field bound to one String property of a Logical. The value is checked, then saved through
 * an undoable command when the field loses the focus or on Enter.
 */
public class STextFieldVerifString extends CvtJTextField implements SComponentProperty {

	private static final Color ERROR_BACKGROUND = new Color(255, 200, 200);

	private final String _toolTipKey; // cf. Resources
	protected final String _property;
	protected Logical _log;
	protected DataManager _mng;
	protected CmdRegister _cmdRegister;
	protected boolean _saveOnFocusLoss = true;

	public STextFieldVerifString(String property, String toolTipKey) {
		_property = property;
		_toolTipKey = toolTipKey;
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// A temporary focus loss, such as to a popup or another window, does not save, so
				// the edit goes on.
				if (_saveOnFocusLoss && !e.isTemporary())
					saveToLogical();
			}
		});
		// Enter saves at once, whatever the focus setting.
		addActionListener(e -> saveToLogical());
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
		_mng = mng;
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

	/** Whether the text differs from the stored value. */
	protected boolean isModified() {
		// A logical must be bound before this is called.
		Object value = _log.getProperty(_property);
		// Both sides are trimmed, so added spaces alone are no change. A null stored value
		// compares as the empty text.
		return !getText().trim().equals(value == null ? "" : value.toString().trim());
	}

	@Override
	public void saveToLogical() {
		if (_log == null || !isEditable()) return;
		// Nothing is saved while the application has no open document.
		if (Appl.getAppl().getDocument() == null) return;
		if (!isModified()) return;

		Document doc = _log.getDoc();
		GRIFMessages msgs = new GRIFMessages();
		CmdArray cmds = new CmdArray(doc);
		if (!verifyParameter(true, msgs, cmds)) {
			// Any commands that the checks put in cmds are undone before the stored value is shown
			// again.
			cmds.undo();
			GRIFMessagesBox.showMessages(this, msgs);
			// The rejected text is replaced by the stored value.
			updateFromLog();
			return;
		}
		Command cmd = getCommand(doc);
		// The change runs here and joins the check commands, so all of them are registered
		// together.
		cmd.firstdo();
		cmds.add(cmd);
		// the property is named: the box refreshes what shows it and what follows from it
		(_cmdRegister != null ? _cmdRegister : CmdRegister.DOC_REGISTER).addCommandUndo(doc, cmds, _property);
	}

	protected Command getCommand(Document doc) {
		// The trimmed text is stored as a String.
		return new CmdLogChgDataProperty(doc, _log, _property, getText().trim());
	}

	@Override
	public boolean verifyParameter(boolean fullCheck, GRIFMessages msgs, CmdArray cmds) {
		// Any text is a valid string.
		return true;
	}

	/** Shows that the value is wrong. */
	public void showError() {
		setBackground(ERROR_BACKGROUND);
	}

	public void clearError() {
		// This restores the look-and-feel default colour.
		setBackground(UIManager.getColor("TextField.background"));
	}

	@Override
	public void refreshUI() {
		// Without a key, the tooltip is left unchanged.
		if (_toolTipKey != null)
			setToolTipText(ResCvt.getString(_toolTipKey));
	}
}
