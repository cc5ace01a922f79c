/*
 * Lets the user pick a date with three combo boxes for day, month and year, and exchanges it with
 * callers as a java.util.Date. doCreate builds the boxes and must run first. copyToCtrl then shows
 * the stored date, or today when it is null, and copyFromCtrl reads the boxes back into it.
 * Changing the year or month rebuilds the day list so it holds only the days of that month, using
 * the shared calendar _cal as scratch space.
 */
package Util.Swing.Date;

import Cvt.Box.BoxDialogEXPanel;

import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Panel gérant la sélection d'une date.
 */
@SuppressWarnings("serial")
public class CvtDatePanel extends BoxDialogEXPanel
{	
	private JComboBox _yearCtrl;
	private JComboBox _monthCtrl;
	private JComboBox _dayCtrl;
	
	/**
	 * Scratch calendar rewritten by every day-list update and by copyFromCtrl; it holds no value
	 * that callers rely on between calls.
	 */
	private GregorianCalendar _cal = new GregorianCalendar();
	
	/**
	 * Date exchanged with callers; null makes copyToCtrl show the current date.
	 */
	private Date _date;
	
	@Override
	public void doCreate()
	{			
		_cal.clear();
		
		// Les jours du mois
		{			
			List<Integer>jours = new ArrayList<>();
			for(int i = 1; i < 32; i++)
				jours.add(i);
	        _dayCtrl = new JComboBox<>(jours.toArray(new Integer[31]));
		}
		{
			// Annee de 1970 a 2099
			List<Integer>annees = new ArrayList<>();
			// Years 1970 to 2099, 130 entries, matching the array size below.
			for(int i = 1970; i < 2100;i++)
				annees.add(i);
		
	        _yearCtrl = new JComboBox<>(annees.toArray(new Integer[130]));		
			_yearCtrl.addActionListener( e->updateDaysInMonths() );        
		}
		
        // Les mois de l'annee
		{
			List<Integer>mois = new ArrayList<>();
			// Months use Calendar numbering, 0 for January to 11 for December, and the renderer
			// turns each into its long name in the default locale.
			for(int i = 0; i < 12; i++)
				mois.add(i);
	        _monthCtrl = new JComboBox<>(mois.toArray(new Integer[12]));
	        _monthCtrl.setRenderer(new BasicComboBoxRenderer() 
	        {
	            @Override
	            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	            {
	               JLabel renderedcomp = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	               Calendar caltmp = Calendar.getInstance();
	               // Sets the day to the 1st before the month, so a short month cannot roll into the
	               // next one and show the wrong name.
	               caltmp.set(Calendar.DAY_OF_MONTH, 1);
	               caltmp.set(Calendar.MONTH, (int)value);
	               renderedcomp.setText(caltmp.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()));
	               return renderedcomp;
	            }
	        });	
	        _monthCtrl.addActionListener( e->updateDaysInMonths());        
		}

        // Only the language is compared, so any French locale, not just France, gets the
        // day-month-year order.
        if( Locale.getDefault().getLanguage().equals(Locale.FRANCE.getLanguage()))
        {
        	//  fr
        	int x = 0;
        	add(_dayCtrl		, new GBC(x++,0).setFill(0).setWeight(0,0).setInsets(2));
        	add(_monthCtrl		, new GBC(x++,0).setFill(0).setWeight(0,0).setInsets(2));
    		add(_yearCtrl		, new GBC(x,0).setFill(0).setWeight(0,0).setInsets(2));	    	
        }
        else
        {
        	// autres langues
        	int x = 0;
        	add(_yearCtrl		, new GBC(x++,0).setFill(0).setWeight(0,0).setInsets(2));
        	add(_monthCtrl		, new GBC(x++,0).setFill(0).setWeight(0,0).setInsets(2));
    		add(_dayCtrl		, new GBC(x,0).setFill(0).setWeight(0,0).setInsets(2));	    	
        }
	}

    private void updateDaysInMonths()
    {
    	// The day is set to 1 before year and month so an earlier day such as 31 cannot push the
    	// lenient calendar into the next month. With day 31 and February, the maximum would
    	// otherwise be read for March.
    	_cal.set(GregorianCalendar.DAY_OF_MONTH, 1);
    	_cal.set(GregorianCalendar.YEAR, (int)_yearCtrl.getSelectedItem());
    	_cal.set(GregorianCalendar.MONTH, (int)_monthCtrl.getSelectedItem());
    	
    	int max = _cal.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
    	
    	// The old index is kept so the same day can stay selected. For example, day 31 (index 30)
    	// fails the check below when the month switches to February 2023, whose maximum is 28, and
    	// the new model's first day, 1, stays selected.
    	int selDay = _dayCtrl.getSelectedIndex();    	
    	
		List<Integer>jours = new ArrayList<>();
		for(int i = 1; i <=max; i++)
			jours.add(i);
		
        _dayCtrl.setModel(new DefaultComboBoxModel<>(jours.toArray(new Integer[max])));
        
        if( selDay+1 <= max)
        	_dayCtrl.setSelectedIndex(selDay);
    }	
	
	@Override
	public void copyToCtrl()
	{
		_cal.setTime(_date == null ? new Date() : _date);
		
		// A separate calendar is read because each setSelectedItem below fires the listeners,
		// which rewrite _cal. Year and month are set before the day so the day list already fits
		// the month when the day is chosen. A year outside 1970 to 2099 is not in the list and
		// leaves that box unchanged.
		GregorianCalendar c = new GregorianCalendar();
		c.setTime(_date == null ? new Date() : _date);
		
		_yearCtrl.setSelectedItem(c.get(GregorianCalendar.YEAR));
		_monthCtrl.setSelectedItem(c.get(GregorianCalendar.MONTH));
		_dayCtrl.setSelectedItem(c.get(GregorianCalendar.DAY_OF_MONTH));
	}

	@Override
	public void copyFromCtrl() throws DialogException
	{
		// Clearing first zeroes the time fields, so the result is midnight of the chosen day in
		// the default time zone. The month index is already Calendar's 0-based value.
		_cal.clear();
		_cal.set( (int)_yearCtrl.getSelectedItem(), (int)_monthCtrl.getSelectedItem(), (int)_dayCtrl.getSelectedItem() );		
		_date = _cal.getTime();
	}
	
	public void setDate(Date date)
	{
		_date = date;
	}
	
	public Date getDate()
	{
		return _date;
	}			
}
