/*
 * Binds a date picker to a logical's long property holding an epoch day. copyToCtrl shows the
 * stored day, or a default a subclass may supply. Changes picked by the user are written back as a
 * CvtLong through an undoable command, only when the value differs. With saving on focus loss on,
 * each picker action triggers that write.
 */
package Cvt.Box.Modifiers;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdRegister;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Bean.CvtLong;
import Util.Exception.DialogException;
import Util.Logging.GRIFMessages;
import Util.Swing.Date.CvtDatePicker;

import java.time.LocalDate;
import java.util.Objects;

public class JTFLogModifierDate extends CvtDatePicker implements ILogModifierBoxOneProp {

	protected Logical _log;
	protected DataManager _mng = null;
	protected final String _property;

	protected CmdRegister _cmdRegister;
	protected boolean _saveOnFocusLoss = true;

	public JTFLogModifierDate(final String prop) {
		_property = prop;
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
	public void doCreate() {
		super.doCreate();

		if (_saveOnFocusLoss) {
			// Registered after the base setup; failures are shown in a message box instead of
			// propagating.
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

	}

	@Override
	public void copyToCtrl() {
		if (_log != null) {

			final LocalDate def = getDefaultDate();
			// Example: a default of 1970-01-02 is passed as epoch day 1; when both the stored
			// value and the default are null, the picker keeps its current date.
			final Long oldValue = _log.getLongProperty(_property, def == null ? null : def.toEpochDay());

			if (oldValue != null) {
				setEpochDay(oldValue);
			}
		}
	}

	/**
	 * Returns null here, so no default date applies unless a subclass overrides this.
	 */
	protected LocalDate getDefaultDate() {
		return null;
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		if (!isModifiable()) {
			return;
		}


		// Read without a default, so a property that shows only a default still counts as changed
		// and gets written.
		final Long oldValue = _log.getLongProperty(_property, null);
		final Long newValue = getEpochDay();


		if (Objects.equals(oldValue, newValue)) {
			return;
		}

		final Document doc = _mng == null ? null : _mng.getDoc();
		final CmdLogChgDataProperty cmdUpdateLog = new CmdLogChgDataProperty(doc, _log, _property,
				newValue == null ? null: new CvtLong(newValue));
		cmdUpdateLog.firstdo();
		_cmdRegister.addCommandUndo(doc, cmdUpdateLog);

	}


	@Override
	public void setEnabled(boolean enabled) {
		// The picker can only be enabled while the property is modifiable.
		enabled &= isModifiable();
		super.setEnabled(enabled);
	}

}
