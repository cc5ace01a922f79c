/*
 * Binds one radio button to one enum value of a logical's property. The button is selected when
 * the property holds that exact value. Selecting it writes that value through an undoable command,
 * right away when saving on focus loss is on. In a group, unselected buttons return early, so only
 * the selected one writes.
 */
package Cvt.Box.Modifiers;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdRegister;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.EnumWithDesc;
import Util.Exception.DialogException;
import Util.Logging.GRIFMessages;

import javax.swing.JRadioButton;

public class JRadioButtonLogModifier<T extends EnumWithDesc> extends JRadioButton implements ILogModifierBoxOneProp {

	protected Logical _log;
	protected DataManager _mng = null;
	protected final String _property;
	protected final T _enumValue;
	protected CmdRegister _cmdRegister;
	protected boolean _saveOnFocusLoss = true;

	public JRadioButtonLogModifier(final String prop, final T enumValue) {
		_property = prop;
		_enumValue = enumValue;
	}

	@Override
	public String getProperty() {
		return _property;
	}

	@Override
	public void setLogicalManager(final DataManager mng) {
		_mng = mng;
	}

	@Override
	public void setLogical(final Logical log) {
		_log = log;
	}

	@Override
	public Logical getLogical() {
		return _log;
	}

	@Override
	public void setCmdRegister(final CmdRegister cmdRegister) {
		_cmdRegister = cmdRegister;
	}

	@Override
	public void setSaveOnFocusLoss(final boolean saveOnFocusLoss) {
		_saveOnFocusLoss = saveOnFocusLoss;
	}

	@Override
	public boolean isModifiable() {
		// Editing also needs a command register, which copyFromCtrl uses.
		return ILogModifierBoxOneProp.super.isModifiable() && _cmdRegister != null;
	}

	@Override
	public void setEnabled(final boolean b) {
		// The button can only be enabled while the property is modifiable.
		super.setEnabled(b && isModifiable());
	}

	@Override
	public void copyToCtrl() {
		if (_log != null) {
			final T prop = (T) _log.getProperty(_property);
			// Identity comparison, which suits enum constants.
			setSelected(prop == _enumValue);
		}
		setEnabled(isModifiable());
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		if (!isModifiable()) {
			return;
		}

		// Only the selected button writes, and only when the stored value differs.
		if (!isSelected()) {
			return;
		}

		final T oldProp = (T) _log.getProperty(_property);

		if (oldProp == _enumValue) {
			return;
		}

		// A missing manager gives a null document for the command.
		final Document doc = _mng == null ? null : _mng.getDoc();
		final CmdLogChgDataProperty cmdUpdateLog = new CmdLogChgDataProperty(doc, _log, _property,
				_enumValue);
		cmdUpdateLog.firstdo();
		_cmdRegister.addCommandUndo(doc, cmdUpdateLog);

	}

	@Override
	public final void doCreate() {
		if (_saveOnFocusLoss) {
			// The action listener saves immediately and shows any validation failure in a message
			// box instead of propagating it.
			addActionListener(e -> {

				try {
					copyFromCtrl();
				} catch (final DialogException ee) {
					final GRIFMessages msgs = new GRIFMessages();
					msgs.addException(ee);
					GRIFMessagesBox.showMessages(this, msgs);

				}
			});

		}
		refreshUI();
	}

	@Override
	public void refreshUI() {
		repaint();
	}
}
