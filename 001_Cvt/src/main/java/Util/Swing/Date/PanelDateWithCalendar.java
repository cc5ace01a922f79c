/*
 * Edits a date as text in a caller-given format, with a button that opens a popup CvtDatePanel for
 * picking it from combo boxes. copyToCtrl formats the stored date into the field. copyFromCtrl
 * validates the text and parses it back, throwing DialogException with a message for each failed
 * check. Enter in the field and confirming the popup both call fireDateChanged, an empty hook for
 * subclasses. doCreate must run before the other methods use the field.
 */
package Util.Swing.Date;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Moca.Res.ResMoca;

import Util.Exception.DialogException;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Time.DateUtility;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;

/**
 * Panel gérant la sélection d'une date au format yyyy/MM/dd.
 */
@SuppressWarnings("serial")
public class PanelDateWithCalendar extends BoxDialogEXPanel
{	
	/**
	 * Used both to format and to parse the field. copyFromCtrl also splits the text on '/' and
	 * reads year, month and day in that order, so the format must follow that layout.
	 */
	private final String _formaterStr;
	private JTextField _dateJTF;
	private JButton _btn;
	
	/**
	 * Changed only by setDate and copyFromCtrl; the popup writes the field text, not this value.
	 */
	private Date _date;
	private Popup _popup;	
	
	/**
	 * @param formatterStr le type de parser de date ("yyyy/MM/dd")
	 */
	public PanelDateWithCalendar(String formatterStr)
	{
		_formaterStr = formatterStr;
	}

	/**
	 * Empty hook called after Enter in the field or after the popup writes a new date; subclasses
	 * override it to react.
	 */
	protected void fireDateChanged()
	{}
	
	@Override
	public void doCreate()
	{
		int x = 0;
		_dateJTF = new JTextField(10);
		add(_dateJTF, new GBC(x++,0).setWeight(0, 0).setAnchor(GBC.WEST).setFill(GBC.NONE));
		
		_btn = new JButton(ResIcon.getIcon("PLANNING_CONFIG")) ;
		_btn.setPreferredSize(new Dimension(21, 21));
		add(_btn, new GBC(x,0).setWeight(0, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5));		
		_btn.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				if (!SwingUtilities.isLeftMouseButton(e)) 
					return;					
				
				openCalendar(e.getXOnScreen(), e.getYOnScreen());
			}
		});
		
		_dateJTF.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				// Events already consumed by another listener are left alone.
				if (e.isConsumed()) return;

				int key = e.getKeyCode();
				switch (key)
				{
					case KeyEvent.VK_ENTER:
								fireDateChanged();
					break;
				}
			}
		});
	}
	
	@Override
	public void copyToCtrl()
	{
		String str = DateUtility.getStrFromDate(_formaterStr, _date);
		if( str != null)
			_dateJTF.setText(str);
	}

	@Override
	public void copyFromCtrl() throws DialogException
	{
		String newDate = _dateJTF.getText();
		// Checks run in order: format, year 1970 to 2100, month 1 to 12, then day within the
		// month. For example, 2023/02/30 passes the first three, the maximum for month index 1 is
		// 28, and the day error reports 28.
		if( !DateUtility.canBeParsed(_formaterStr, newDate))
		   throw new DialogException(ResCvt.msgFormat("DLG_DATABOX_CALENDAR_DATE_WRONG_FORMAT_MF", newDate, _formaterStr) , this);
		
		StringTokenizer tkns = new StringTokenizer(newDate, "/");
		String year = tkns.nextToken();
		String month = tkns.nextToken();
		String day = tkns.nextToken();

		int yearVal = Integer.parseInt(year);
		int monthVal = Integer.parseInt(month);
		int dayVal = Integer.parseInt(day);
				
		if( yearVal < 1970 || yearVal > 2100)
			throw new DialogException(ResCvt.msgFormat("DLG_DATABOX_CALENDAR_TIME_WRONG_YEAR_MF", year), this);

		if( monthVal < 1 || monthVal > 12)
			throw new DialogException(ResCvt.msgFormat("DLG_DATABOX_CALENDAR_TIME_WRONG_MONTH_MF", month), this);

		if( DateUtility.getMaximumDayInMonth(yearVal, monthVal-1 /*c'est la valeur dans la classe Calendar*/ ) < dayVal)
			throw new DialogException(ResCvt.msgFormat("DLG_DATABOX_CALENDAR_TIME_WRONG_DAY_MF", day , DateUtility.getMaximumDayInMonth(yearVal, monthVal-1)), this);

		_date = DateUtility.getDateFromStr(_formaterStr, newDate);
	}

	/**
	 * Guards against opening a second popup while one is shown; destroyPopUp resets it.
	 */
	private boolean _currentPopupVisible = false;

	private void openCalendar(int x, int y)
	{
		if (_currentPopupVisible) return;


		PopupFactory pFactory = new PopupFactory();
		CvtDatePanel panel = new CvtDatePanel();
		panel.doCreate();
		
		Date d = null;
		// Text that does not parse opens the picker on today's date.
		if (!DateUtility.canBeParsed(_formaterStr, _dateJTF.getText()))
			d = new Date();
		else
			d = DateUtility.getDateFromStr(_formaterStr, _dateJTF.getText()) ;
		
		panel.setDate(d);
		panel.copyToCtrl();

		CvtJPanel mainPanel = new CvtJPanel();
		mainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.black, 2), BorderFactory.createTitledBorder(ResMoca.getString("DLG_DATABOX_CALENDAR_TIME_NEW_DATE"))));
		mainPanel.add(panel, new GBC(0, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		JButton btn = new JButton(ResIcon.getIcon("CHECKED_24")) ;
		btn.setPreferredSize(new Dimension(24, 24));
		mainPanel.add(btn) ;
		mainPanel.setBackground(Color.WHITE);

		// Screen coordinates: the popup is shifted left from the click point by half the parent's
		// width.
		_popup = pFactory.getPopup(this, mainPanel, x - (int) getParent().getBounds().getWidth()/2, y);

		mainPanel.addMouseListener(new MouseAdapter()
		{
			public void mouseExited(MouseEvent e)
			{
				Point p = e.getPoint();
				if (!mainPanel.getBounds().contains(p))
				{
					destroyPopUp();
				}
			}
		});

		// A conversion error is only logged. The panel then still holds the date given to setDate
		// above, so the field gets the date the popup opened with.
		btn.addActionListener(e->
		{
			 try 
			{
				panel.copyFromCtrl();
			} 
			 catch (DialogException err) 
			{
				Loggeur.log(Level.SEVERE, err.getMessage());
			}
			destroyPopUp();
			_dateJTF.setText(DateUtility.getStrFromDate(_formaterStr, panel.getDate()));			
			fireDateChanged();
		});
		
		
		_popup.show();
		_currentPopupVisible = true;
	}

	/**
	 * Can be called with no popup open; it still clears the flag and repaints the parent.
	 */
	final public void destroyPopUp()
	{
		if (_popup != null)
		{
			_popup.hide();
			_popup = null;
		}
		
		_currentPopupVisible = false;
		getParent().repaint();
	}	
	
	public void setDate(Date d)
	{
		_date = d;
	}
	
	public Date getDate()
	{
		return _date;
	}
}
