/*
 * Adds a calendar mode to the inherited time-selection panel, where the user gives start and end
 * dates and a calendar step, plus an effective-time choice and a time-unit combo. setup lays out a
 * calendar row and a time row below the inherited rows. The radio handlers keep the modes apart:
 * the at, from-to-step and default modes reset the calendar controls through updateComponents, and
 * updateRadios switches to calendar mode when its radio is selected. copyToCtrl loads the stored
 * type, unit and computeTimeSt into the controls. copyFromCtrl validates them and writes them
 * back, building computeTimeSt from the dates in calendar mode, and addCommands records the type
 * and unit as document options.
 */
package Moca;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdChgOptionTools;
import Cvt.Res.ResCvt;

import Moca.Res.ResMoca;

import Util.Exception.DialogException;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;
import Util.Swing.textComponent.JTextComponentHint;
import Util.Time.DateUtility;

import java.util.StringTokenizer;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class MocaFullTimeSelectionPanel extends MocaTimeSelectionPanel
{
	/**
	 * Built by the overridable createTimeComp; every read and write of its value is guarded by an
	 * instanceof JComboBox check, so for any other component _type and the TimesType option are
	 * left alone here.
	 */
	private JComponent _effectiveTimeComp;
	private JLabel _unitLbl;
	/**
	 * Unit of the computation times; in calendar mode it is hidden and forced to HOUR, and
	 * _calendarUnitCB gives the step instead.
	 */
	private JComboBoxForEnum _timeUnits;
	//TIME
	private JRadioButton _calendarRB;
	private CvtJTextField _startDateJTF;
	private CvtJTextField _endDateJTF;
	private JComboBoxForEnum _calendarUnitCB;
	/**
	 * Shown only in calendar mode and enabled only while the calendar step is YEAR.
	 */
	private JCheckBox _calendarYearCB;

	@Override
	public void create(boolean atOnly, boolean withDefault)
	{
		// setup places these three components, so they are created here ahead of super.create.
		_effectiveTimeComp = createTimeComp();
		_timeUnits = new JComboBoxForEnum(TimeUnit.getUsualUnits());
		_calendarYearCB = new JCheckBox(ResMoca.getString("DLG_DATABOX_CALENDAR_YEAR")); 
		_calendarYearCB.setToolTipText(ResMoca.getString("DLG_DATABOX_CALENDAR_YEAR_TOOLTIP")); 
		super.create(atOnly, withDefault);
	}

	protected JComponent createTimeComp()
	{
		// Entry order matters: the selected index (0 plus, 1 minus, 2 both) is what is stored in
		// _type and in the TimesType option.
		String[] types = { 
				ResMoca.getString("DLG_DATABOX_EFFETIVE_T_PLUS"),
				ResMoca.getString("DLG_DATABOX_EFFETIVE_T_MINUS"),
				ResMoca.getString("DLG_DATABOX_EFFETIVE_T_BOTH") };
		return new JComboBox<String>(types);
	}

	@Override
	protected void setup()
	{
		super.setup();

		JPanel calendarPanel = new CvtJPanel();
		{
			_calendarRB = new JRadioButton(ResMoca.getString("DLG_DATABOX_CALENDAR_TIME")); 
			JLabel startDateLBL = new JLabel(ResMoca.getString("DLG_DATABOX_CALENDAR_TIME_START")); 
			startDateLBL.setToolTipText(ResMoca.getString("DLG_DATABOX_CALENDAR_TIME_START_TOOLTIP")); 
			_startDateJTF = new CvtJTextField();
			_startDateJTF.setToolTipText(ResMoca.getString("DLG_DATABOX_CALENDAR_TIME_START_TOOLTIP")); 
			// The hint shows the date pattern in lowercase, while copyFromCtrl converts the text
			// with the pattern yyyy/MM/dd.
			_startDateJTF.installDecorator(new JTextComponentHint(_startDateJTF, "yyyy/MM/dd".toLowerCase()));
			JLabel endDateLBL = new JLabel(ResMoca.getString("DLG_DATABOX_CALENDAR_TIME_END")); 
			endDateLBL.setToolTipText(ResMoca.getString("DLG_DATABOX_CALENDAR_TIME_END_TOOLTIP")); 
			_endDateJTF = new CvtJTextField();
			_endDateJTF.setToolTipText(ResMoca.getString("DLG_DATABOX_CALENDAR_TIME_END_TOOLTIP")); 
			_endDateJTF.installDecorator(new JTextComponentHint(_endDateJTF, "yyyy/MM/dd".toLowerCase()));
			// Joining the inherited button group makes the calendar radio exclusive with the base
			// modes, and its listener reruns updateRadios so calendar mode applies on click.
			_groupe.add(_calendarRB);
			_calendarRB.addActionListener((e) -> updateRadios());
			JLabel calendarUnitLbl = new JLabel(ResCvt.getString("GLOBAL_STEP")); 
			_calendarUnitCB = new JComboBoxForEnum(new TimeUnit[] {TimeUnit.YEAR, TimeUnit.QUARTER, TimeUnit.MONTH, TimeUnit.DAY, TimeUnit.HOUR  });
			
			calendarPanel.add(_calendarRB, new GBC(0, 0).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(0, 0).setInsets(5));
			calendarPanel.add(startDateLBL, new GBC(1, 0).setFill(GBC.NONE).setWeight(0, 0).setInsets(5, 5, 5, 2));
			calendarPanel.add(_startDateJTF, new GBC(2, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5, 0, 5, 5));
			calendarPanel.add(endDateLBL, new GBC(3, 0).setFill(GBC.NONE).setWeight(0, 0).setInsets(5, 5, 5, 2));
			calendarPanel.add(_endDateJTF, new GBC(4, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5, 0, 5, 5));
			calendarPanel.add(calendarUnitLbl, new GBC(5, 0).setFill(GBC.NONE).setWeight(0, 0).setInsets(5, 5, 5, 2));
			calendarPanel.add(_calendarUnitCB, new GBC(6, 0).setFill(GBC.HORIZONTAL).setWeight(0, 0).setInsets(5, 0, 5, 5));			
		}
		// With a default option every row here moves down one: row 3 instead of 2 for the calendar
		// row, and 5 instead of 4 for the time row.
		add(calendarPanel, new GBC(0, _withDefault?3:2).setAnchor(GBC.WEST).setWeight(100, 0).setInsets(0).setFill(GBC.HORIZONTAL));
		
		JLabel effectiveComputeTime = new JLabel(ResMoca.getString("DLG_DATABOX_EFFETIVE_COMPUTE_TIME")); 

		JPanel timePanel = new CvtJPanel();
		timePanel.add(effectiveComputeTime, new GBC(0, 0).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(0, 0).setInsets(2, 12, 5, 0));
		timePanel.add(_effectiveTimeComp, new GBC(1, 0).setFill(GBC.NONE).setAnchor(GBC.WEST).setInsets(2, 2, 5, 2));

		_unitLbl = new JLabel(ResMoca.getString("DLG_DATABOX_TIMES_UNIT")); 
		timePanel.add(_unitLbl, new GBC(2, 0).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(0, 0).setInsets(2, 30, 5, 2));
		timePanel.add(_timeUnits, new GBC(3, 0).setFill(GBC.NONE).setAnchor(GBC.WEST).setInsets(2, 2, 5, 5));
		timePanel.add(_calendarYearCB, new GBC(4, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST).setWeight(100, 0).setInsets(2, 2, 5, 5));
		
		// copyToCtrl sets the step without this listener and reaches updateCalendarYearCB through
		// updateRadios and selectCalendar instead.
		_calendarUnitCB.addUserActionListener((e) -> updateCalendarYearCB());
		
		add(timePanel, new GBC(0, _withDefault?5:4).setAnchor(GBC.WEST).setWeight(100, 0).setInsets(0).setFill(GBC.HORIZONTAL));
	}

	/** The calendar year option is only available when the calendar step is the year.
	 */
	private final void updateCalendarYearCB()
	{
		TimeUnit unit = (TimeUnit) _calendarUnitCB.getSelectedItem();
		_calendarYearCB.setEnabled(unit == TimeUnit.YEAR);
		// Clearing as well as disabling keeps a stale calendar-year choice from reaching
		// createCalendarValues when the step is, say, MONTH.
		if (unit != TimeUnit.YEAR) _calendarYearCB.setSelected(false);
	}
	
	@Override
	protected void selectAt()
	{
		super.selectAt();
		updateComponents();
		// Effective time is editable only in from-to-step mode.
		_effectiveTimeComp.setEnabled(false);
	}

	@Override
	protected void selectFromToStep()
	{
		super.selectFromToStep();
		updateComponents();
		_effectiveTimeComp.setEnabled(true);

	}

	@Override
	protected void selectDefaut()
	{
		super.selectDefaut();
		updateComponents();
		_effectiveTimeComp.setEnabled(false);
	}

	private final void updateComponents()
	{
		// Returns to the non-calendar state: calendar inputs off, unit combo shown and enabled,
		// year checkbox hidden.
		_calendarRB.setSelected(false);
		_startDateJTF.setEnabled(false);
		_endDateJTF.setEnabled(false);
		_calendarUnitCB.setEnabled(false);
		_unitLbl.setVisible(true);
		_timeUnits.setVisible(true);
		_calendarYearCB.setVisible(false);
		_timeUnits.setEnabled(true);
	}

	@Override
	public void updateRadios()
	{
		super.updateRadios();
		// The base modes are handled first, and calendar mode then overrides the enable states
		// they set.
		if (_calendarRB.isSelected())
		{
			selectCalendar();
		}
	}

	private final void selectCalendar()
	{
		_listRB.setSelected(false);
		_at.setEnabled(false);
		_from.setEnabled(false);
		_to.setEnabled(false);
		_step.setEnabled(false);
		_calendarRB.setSelected(true);
		_startDateJTF.setEnabled(true);
		_endDateJTF.setEnabled(true);
		_calendarUnitCB.setEnabled(true);
		_unitLbl.setVisible(false);
		_timeUnits.setVisible(false);
		_calendarYearCB.setVisible(true);
		_timeUnits.setEnabled(false);
		// With the unit forced to HOUR, copyFromCtrl stores HOUR in _unit while calendar mode is
		// active.
		_timeUnits.setSelectedItemCvt(TimeUnit.HOUR);
		updateCalendarYearCB();
	}

	@Override
	public void copyToCtrl()
	{
		boolean oldAllowPartialChange = _allowPartialChange;
		// Partial changes are switched off only while the base values and the two combos load,
		// then restored to their entry value.
		_allowPartialChange = false;
		super.copyToCtrl();
		if (_effectiveTimeComp instanceof JComboBox<?>)
			((JComboBox<?>) _effectiveTimeComp).setSelectedIndex((int) _type);

		_timeUnits.setSelectedItemCvt(TimeUnit.getUnit(_unit));
		_allowPartialChange = oldAllowPartialChange;
		if (computeTimeSt != null && !computeTimeSt.equals(""))
		{
			try
			{		
				// For example, calendar 2020/01/01 2020/12/31 MONTH gives the start, end and step
				// tokens once every calendar substring is removed. The year box follows whether
				// calendarYear appears anywhere in the string.
				if (computeTimeSt.startsWith("calendar"))
				{
					StringTokenizer tkn = new StringTokenizer(computeTimeSt.replace("calendar", "").trim()," ");
					String beginDate = tkn.nextToken();
					_startDateJTF.setText(beginDate);
					String endDate = tkn.nextToken();
					_endDateJTF.setText(endDate);
					String unitStep = tkn.nextToken();
					_calendarUnitCB.setSelectedItemCvt( TimeUnit.getUnit(unitStep));
					_calendarYearCB.setSelected(computeTimeSt.contains("calendarYear"));
					_calendarRB.setSelected(true);
				}
			}
			catch (Exception e)
			{
				// Fewer than three tokens, or any other exception here, falls back to at mode
				// instead of failing the load.
				selectAt();
			}
		}
		// Applies calendar mode if the parsing above selected its radio.
		updateRadios();
	}
	
	@Override
	public void copyFromCtrl() throws DialogException
	{
		super.copyFromCtrl();
		if (_effectiveTimeComp instanceof JComboBox<?>)
			_type = ((JComboBox<?>) _effectiveTimeComp).getSelectedIndex();
		_unit = ((TimeUnit) _timeUnits.getSelectedItem()).name();
		if (_iterationRB.isSelected())
		{
			// Step text that is not a number throws NumberFormatException here, not a
			// DialogException.
			double step = Double.parseDouble(_step.getText());
			// A step below 1 only warns: 0.5 with DAY shows the message but keeps the values,
			// while 0.5 with HOUR passes silently.
			if (step < 1 && !_unit.equals(TimeUnit.HOUR.name()))
			{
				CvtOptionPane.showMessageDialog(this, ResMoca.getString("DLG_MSG_DATABOX_TIMES_UNIT_AND_SMALL_STEP")); 
			}
		}
		else if (_calendarRB.isSelected())
		{	
			String beginDate = _startDateJTF.getText();
			String endDate = _endDateJTF.getText();
			// Each date is checked before conversion, so the error names the exact text that
			// failed.
			if (!DateUtility.canBeParsed(beginDate))
				throw new DialogException(ResCvt.msgFormat("DLG_DATABOX_CALENDAR_DATE_WRONG_FORMAT_MF", beginDate), this);
			if (!DateUtility.canBeParsed(endDate))
				throw new DialogException(ResCvt.msgFormat("DLG_DATABOX_CALENDAR_DATE_WRONG_FORMAT_MF", endDate), this);
			long startDateNbr =  DateUtility.getLongFromDate("yyyy/MM/dd", beginDate);
			long endDateNbr = DateUtility.getLongFromDate("yyyy/MM/dd", endDate);
			// Equal dates pass; only a start strictly after the end is rejected.
			if (startDateNbr > endDateNbr)
				throw new DialogException( ResMoca.getString("DLG_DATABOX_CALENDAR_TIME_START_SUPERIOR_END"), this);
			String times = MocaOptions.createCalendarValues(beginDate, endDate, (TimeUnit) _calendarUnitCB.getSelectedItem(), _calendarYearCB.isSelected(), true);
	
			// Only calendar mode replaces computeTimeSt in this method.
			computeTimeSt = times;
		}
	}

	@Override
	protected void addCommands(CmdArray cmds)
	{
		super.addCommands(cmds);
		if (_effectiveTimeComp instanceof JComboBox<?>)
		{
			// Stored as a long, which copyToCtrl casts back to int as the combo index.
			CmdChgOptionTools chgType = new CmdChgOptionTools(_doc, _doc.getDocOptions(), "Moca", "TimesType", (long) ((JComboBox<?>) _effectiveTimeComp).getSelectedIndex()); 
			cmds.add(chgType);
		}
		// Stored by enum name, the form copyToCtrl hands to TimeUnit.getUnit.
		CmdChgOptionTools chgUnit = new CmdChgOptionTools(_doc, _doc.getDocOptions(), "Moca", "ComputeTimesUnit", ((TimeUnit) _timeUnits.getSelectedItem()).name()); 
		cmds.add(chgUnit);
	}
	
	
}
