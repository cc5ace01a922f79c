/*
 * Uses a formatted text field as the editor of a single-date DatePicker that closes on selection,
 * and reads or writes the chosen day as a Date, a LocalDate or an epoch day count. doCreate must
 * be called before any other method, since the picker is null until then.
 */
package Util.Swing.Date;

import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Time.DateUtility;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JFormattedTextField;
import javax.swing.UIManager;

import raven.datetime.component.date.DatePicker;

/**
 * Date field linked with a single-date DatePicker.
 */
@SuppressWarnings("serial")
public class CvtDatePicker extends JFormattedTextField
{       
        private DatePicker _datePicker;
        
        public CvtDatePicker()
        {
        }
              
        public void doCreate()
        {
        	_datePicker = new DatePicker();
            _datePicker.setCloseAfterSelected(true);            
            _datePicker.setDateSelectionMode(DatePicker.DateSelectionMode.SINGLE_DATE_SELECTED);
            _datePicker.setEditor(this);                        
            
            Icon ico = UIManager.getIcon("datepicker.icon");
            if( ico != null)
            	_datePicker.setEditorIcon(ico);            
        }
        
        @Override
        public void setEnabled(boolean enabled) 
        {
            super.setEnabled(enabled);
            LocalDate old = _datePicker.getSelectedDate();
            _datePicker.setEnabled(enabled);            
            // A disabled field is detached from the picker. Reselecting the old date afterwards,
            // going through the next day first, makes the second call a real change rather than a
            // repeat of the current value.
            _datePicker.setEditor(enabled ? this : null );
            if( old != null)
            {
            	_datePicker.setSelectedDate(old.plusDays(1));
                _datePicker.setSelectedDate(old);
            }
            _datePicker.revalidate();            
        }
        
        public DatePicker getDatePicker()
        {
        	return _datePicker;
        }
        
        public void setDate(Date value)
        {
        	setLocalDate( DateUtility.toLocalDate(value, ZoneId.systemDefault()) );
        }
        
        public void setLocalDate(LocalDate value)
        {
        	// A null value is ignored, so the previous selection stays.
        	if( value != null)
        		_datePicker.setSelectedDate(value);
        	
        	revalidate();
        }
        
        public void setEpochDay(long value)
        {
        	// Epoch day 0 is 1970-01-01.
        	setLocalDate( LocalDate.ofEpochDay(value) );
        }
        
        public Long getEpochDay()
        {
        	try 
        	{
        		// With a null key the required-field check cannot throw, so this returns null when
        		// no date is selected.
        		return getEpochDay(null);
			} 
        	catch (DialogException e) 
        	{
			}
        	return null;
        }

        public Long getEpochDay(String requiredFieldKey) throws DialogException
        {
           	LocalDate selectedDate = _datePicker.getSelectedDate();
           	// Only a non-null key makes the date mandatory; the key names the field label shown in
           	// the message.
           	if( requiredFieldKey != null && selectedDate == null)
            	throw new DialogException(_datePicker, ResCvt.getString("VERIFY_FIELD_REQUIRED"), ResCvt.getString(requiredFieldKey));		
        		
           	// For example, 2024-01-01 gives 19723.
           	return selectedDate == null ? null : selectedDate.toEpochDay();
        }
}
