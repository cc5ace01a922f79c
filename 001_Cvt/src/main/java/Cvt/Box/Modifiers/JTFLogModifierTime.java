/*
 * Time-of-day field that edits a numeric logical property holding hours as a fraction, through a
 * 24-hour time picker attached by doCreate. copyToCtrl converts the stored number to hours and
 * minutes for the picker. copyFromCtrl converts the picked time back and records the change as an
 * undoable property command. doCreate must run before copyToCtrl, copyFromCtrl or setEnabled,
 * since each of them uses the picker it creates. The nullAllowed flag decides whether an empty
 * picker stores null or zero.
 */
package Cvt.Box.Modifiers;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdRegister;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Bean.CvtFloat;
import Util.Exception.DialogException;
import Util.Logging.GRIFMessages;

import java.awt.event.ActionEvent;
import java.time.LocalTime;
import java.util.Objects;

import javax.swing.Icon;
import javax.swing.JFormattedTextField;
import javax.swing.UIManager;

import raven.datetime.component.time.TimePicker;

public class JTFLogModifierTime extends JFormattedTextField implements ILogModifierBoxOneProp {

    protected Logical _log;
    protected DataManager _mng = null;
    protected final String _property;
    protected CmdRegister _cmdRegister;
    /**
     * When false, an empty selection is stored as 0.0 instead of null.
     */
    protected boolean _nullAllowed;
    /**
     * Read only in doCreate, so it must be set before that call to take effect.
     */
    protected boolean _saveOnFocusLoss = true;
    private TimePicker _timePicker;
    
    public JTFLogModifierTime(String prop, boolean nullAllowed) {
        _property = prop;
        _nullAllowed = nullAllowed;
    }
    
    @Override
	public String getProperty() {
		return _property;
	}

	@Override
    public void setLogicalManager(DataManager mng) {
		_mng = mng;
	}

	@Override
	public void setLogical(Logical log) {
		_log = log;
	}

	@Override
	public Logical getLogical() {
		return _log;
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
    public boolean isModifiable() {
        // Also requires a command register, since every commit is recorded through it for undo.
        return ILogModifierBoxOneProp.super.isModifiable() && ((_cmdRegister != null));
    }

    @Override
	public void doCreate() {
		_timePicker = new TimePicker();
		_timePicker.set24HourView(true);
		_timePicker.setEditor(this);
		Icon ico = UIManager.getIcon("timepicker.icon");
		if (ico != null) {
			_timePicker.setEditorIcon(ico);
		}
		if (_saveOnFocusLoss) {
            // Commits on the field's action event and shows any DialogException in a message box
            // instead of propagating it.
            addActionListener((ActionEvent ev)-> {
	            try {
	            	copyFromCtrl();
	            } catch (DialogException ee) {
					GRIFMessages msgs = new GRIFMessages();
					msgs.addException(ee);
					GRIFMessagesBox.showMessages(this, msgs);	                    
	            }
            });
        }
	}

    /**
     * Example: 7 hours 30 minutes gives 7 + 30/60 = 7.5.
     */
    public static float convertToFloat(int hours, int minutes) {
    	return  hours + (minutes / 60.0f);
    }
    
    /**
     * Inverse of convertToFloat: 7.5 gives hours 7 and minutes round(0.5 * 60) = 30; rounding
     * absorbs float error, so 7.4999 still gives 30 minutes.
     */
    public static int[] convertToTime(float timeInFloat) {
    	int hours = (int)timeInFloat;
    	int minutes = Math.round((timeInFloat - hours) * 60.0f);
    	return new int[] {hours, minutes};
    }
    
	@Override
	public void copyToCtrl() {
		// With no logical bound, the picker keeps its current selection.
		if (_log != null) {
			Double oldValue = _log.getFloatProperty(_property, null);
			// A null value clears the picker's selection.
			if (oldValue != null) {
				int[] times = convertToTime(oldValue.floatValue());
				_timePicker.setSelectedTime(LocalTime.of(times[0], times[1]));
			} else {
				_timePicker.clearSelectedTime();
			}
		}
	}
	
	@Override
	public void copyFromCtrl() throws DialogException {
		if (!isModifiable()) {
			return;
		}
		Double oldValue = _log.getFloatProperty(_property, null);
		LocalTime selectedTime = _timePicker.getSelectedTime();
		// Converts the picked time to fractional hours, for example 14:15 gives 14.25.
		Double newValue = (selectedTime == null)
			? (_nullAllowed ? null : Double.valueOf(0.0d))
			: Double.valueOf(convertToFloat(selectedTime.getHour(), selectedTime.getMinute()));
	    // Objects.equals also treats two nulls as unchanged, so clearing an already empty property
	    // adds no command.
	    if (Objects.equals(oldValue, newValue)) {
			return;
		}
        Document doc = _mng == null ? null : _mng.getDoc();    
	    // Non-null values are wrapped in CvtFloat before being stored.
	    CmdLogChgDataProperty cmdUpdateLog = new CmdLogChgDataProperty(doc, _log, _property, newValue == null ? ( _nullAllowed ? null : 0.0d) : new CvtFloat(newValue));
        cmdUpdateLog.firstdo();
        _cmdRegister.addCommandUndo(doc, cmdUpdateLog);	
	}	
	
	@Override
    public void setEnabled(boolean enabled) {
		enabled &= isModifiable();
		super.setEnabled(enabled);
		
		LocalTime old = _timePicker.getSelectedTime();
		_timePicker.setEnabled(enabled);
		// The picker is bound to this field as its editor only while the field is enabled.
		_timePicker.setEditor(enabled ? this : null);
		if (old != null) {
			// force picker re-evaluation
			_timePicker.setSelectedTime(old.plusHours(1));
			_timePicker.setSelectedTime(old);
		}
		_timePicker.revalidate();
	}

	public TimePicker getTimePicker() {
		return _timePicker;
	}
}
