/*
 * Edits one period's name, description, start and length in a dialog panel, then builds a
 * CvtPeriod from the values. Values live in string fields between calls: copyToCtrl pushes them
 * into the controls, and copyFromCtrl validates the controls and writes the fields back.
 * getNewPeriod then applies the fields to the period that the subclass's createNewPeriod returns.
 * init must come before copyToCtrl and copyFromCtrl, and doCreate must build the controls before
 * any method touches them. updateFromType picks the start mode: TIME uses t0 with a unit, DATE
 * uses a calendar begin date.
 */
package Petro.Planning.Box;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Check.ValueChecker;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Moca.MocaOptions;
import Moca.Res.ResMoca;

import Petro.Planning.CvtPeriod;
import Petro.Res.ResPetro;
import Petro.Util.OComponentUtils;

import Util.Exception.DialogException;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextArea;
import Util.Swing.CvtJTextField;
import Util.Swing.Date.PanelDateWithCalendar;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;
import Util.Time.DateUtility;

import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Panneau d'edition d'une periode.
 */
public abstract class CvtPanelEditPeriod extends BoxDialogEXPanel
{
	/**
	 * Set by init; copyToCtrl asserts it is non-null before using it to initialise and parse the
	 * time fields.
	 */
	protected DataManager _mng;
	protected CmdArray _otherCmds;
	/**
	 * Read from the document in init and replaceable through setOptions; it decides whether
	 * calendar mode and its first calendar date apply.
	 */
	private OptionsTools _opts;

	private String _name;
	protected JLabel _nameLbl;
	protected JTextField _nameCtrl;
	private String _desc;
	protected JTextArea _descCtrl;
	/**
	 * Stored as formatted text, not numbers; the constructor starts both this and _length at "0".
	 */
	private String _t0;
	private String _length;
	protected JLabel _t0Lbl;
	protected CvtJTextField _t0Ctrl;
	protected JComboBox _t0UnitCtrl;
	protected JLabel _lengthLbl;
	protected CvtJTextField _lengthCtrl;
	protected JComboBox _lengthUnitCtrl;
	/**
	 * Begin date as a string; it replaces _t0 as the period's t0 only in DATE mode.
	 */
	protected String _beginDate;
	protected JLabel _beginDateLBL;
	protected PanelDateWithCalendar _panelT0;

	/**
	 * Chosen by updateFromType; it decides which start controls are shown, which branch
	 * copyFromCtrl validates and what getTimeT0 returns.
	 */
	protected CvtBoxNewPeriods.TimeType _modeType = CvtBoxNewPeriods.TimeType.TIME;

	/**
	 * When false, the calendar/operational radio buttons stay hidden and copyFromCtrl keeps the
	 * previous _operTime.
	 */
	private boolean _displayOpTime;
	private boolean _operTime = false;	// false == calendar time
	protected JRadioButton _calendarTimeBut;
	protected JRadioButton _operationalTimeBut;

	/**
	 * Non-null defaults, so copyToCtrl has text to show even when setPeriod was never called.
	 */
	public CvtPanelEditPeriod()
	{
		_name = "";
		_desc = "";
		_t0 = "0";
		_length = "0";
	}

	public final void setNamePeriod(String name)
	{
		_name = name;
	}
	public final String getNamePeriod()
	{
		return _name;
	}

	public final void setDesc(String desc)
	{
		_desc = desc;
	}
	public final String getDesc()
	{
		return _desc;
	}
	
	public void setT0(String t0)
	{
		_t0 = t0;
	}
	public String getT0()
	{
		return _t0;
	}
	
	public final void setLength(String length)
	{
		_length = length;
	}
	public final String getLength()
	{
		return _length;
	}

	public final void setDisplayOpTime(boolean displayOpTime)
	{
		_displayOpTime = displayOpTime;
	}
	public final boolean isDisplayOpTime()
	{
		return _displayOpTime;
	}
	
	public final void setOperTime(boolean operTime)
	{
		_operTime = operTime;
	}
	public final boolean isOperTime()
	{
		return _operTime;
	}
	
	/**
	 * The header row has zero vertical weight, so the description panel below, weighted 100/100,
	 * takes any extra height.
	 */
	@Override
	public void doCreate()
	{
		// Panel contenant les informations
		JPanel headerPanel = createHeaderPanel();
		JPanel descPanel = createDescPanel();

		add(headerPanel, new GBC(0, 0).setFill(2).setInsets(5).setAnchor(17).setWeight(100, 0));
		add(descPanel, new GBC(0, 1).setFill(1).setInsets(5).setAnchor(17).setWeight(100, 100));
	}

	/** Initialise avec le manager. */
	public void init(DataManager mng, CmdArray cmds)
	{
		_mng = mng;
		_otherCmds = cmds;
		_opts = mng.getDoc().getDocOptions();
	}

	/**
	 * Fields to controls; the controls must exist and init must have run, as the asserts check.
	 */
	@Override
	public void copyToCtrl()
	{
		assert _mng != null;
		assert _otherCmds != null;

		_nameCtrl.setText(_name);
		_descCtrl.setText(_desc);

		// Affiche les valeurs t0 et length.
		CvtTextComponentFactory.init(_t0Ctrl, _mng);
		// Both time fields are initialised with the manager before any value is copied into them.
		CvtTextComponentFactory.init(_lengthCtrl, _mng);
		
		OComponentUtils.copyToCtrlTimeUnit(_mng, _t0, _t0Ctrl, _t0UnitCtrl);
		
		// Length is copied only while its field is visible, so a panel that hides it never
		// displays a stale length.
		if (_lengthCtrl.isVisible())
			OComponentUtils.copyToCtrlTimeUnit(_mng, _length, _lengthCtrl, _lengthUnitCtrl);
		
		// Visibility here depends only on _displayOpTime, so calling this after updateFromType
		// shows the buttons again even in DATE mode.
		_calendarTimeBut.setVisible(_displayOpTime);
		_operationalTimeBut.setVisible(_displayOpTime);
		if (_displayOpTime)
		{
			_calendarTimeBut.setSelected(!_operTime);
			_operationalTimeBut.setSelected(_operTime);
		}

		// Copie les informations concernant la date de debut.
		if (MocaOptions.isCalendarMode(_opts))
		{
			// Affichage via des composants
			if ((_beginDate != null) && (!_beginDate.isEmpty()))
			{
				// In DATE mode the t0 text is cleared because the date panel, not t0, carries the
				// start.
				_panelT0.setDate(DateUtility.getDateFromStr(_beginDate));

				// Reinitialise le champ si on est en mode DATE.
				if (_modeType == CvtBoxNewPeriods.TimeType.DATE)
					_t0Ctrl.setText(null);
			}
			else
			{
				// Date min par defaut.
				List<String> calendarValues = MocaOptions.getCalendarValues(_opts);
				// With no begin date, the first calendar value is the default; it is the same
				// minimum copyFromCtrl checks against, and the list is assumed non-empty.
				String beginDate = calendarValues.get(0);
				_panelT0.setDate(DateUtility.getDateFromStr(beginDate));
			}

			_panelT0.copyToCtrl();
		}

		// Visibility changed above, so the layout is recomputed.
		revalidate();
	}

	/**
	 * Controls to fields; it throws DialogException and leaves the dialog open when a value fails
	 * validation.
	 */
	@Override
	public void copyFromCtrl()
		throws DialogException
	{
		_name = _nameCtrl.getText();
		_desc = _descCtrl.getText();

		if (_modeType == CvtBoxNewPeriods.TimeType.DATE)
		{
			// DATE mode needs calendar mode because the minimum start date comes from the calendar
			// values.
			assert MocaOptions.isCalendarMode(_opts) : "On ne peut pas etre en mode Date alors qu'aucune date de départ n'a été renseignée.";

			_panelT0.copyFromCtrl();

			String beginDateMtnc = DateUtility.getStrFromDate(_panelT0.getDate());
			if ((beginDateMtnc == null) || beginDateMtnc.isEmpty())
				throw new DialogException(ResCvt.msgFormat("DLG_DATABOX_CALENDAR_DATE_WRONG_FORMAT_MF", beginDateMtnc), this);

			// Accepts a full date; otherwise a bare year is accepted and completed with "/01/01",
			// and anything else is rejected.
			String format = "yyyy/MM/dd";
			if (!DateUtility.canBeParsed(format, beginDateMtnc))
			{
				format = "yyyy";
				if (!DateUtility.canBeParsed(format, beginDateMtnc))
				throw new DialogException(ResCvt.msgFormat("DLG_DATABOX_CALENDAR_DATE_WRONG_FORMAT_MF", beginDateMtnc), this);

				// Complete la date saisie.
				beginDateMtnc += "/01/01";
			}

			Date dateStartMtnc = DateUtility.getDateFromStr(beginDateMtnc);
			String beginDateOpt = MocaOptions.getCalendarValues(_opts).get(0);
			Date dateStart = DateUtility.getDateFromStr(beginDateOpt);

			// A start earlier than the first calendar value is refused, and the message names both
			// dates.
			if (dateStartMtnc.before(dateStart))
				throw new DialogException(ResCvt.msgFormat("DLG_DATABOX_CALENDAR_TIME_BEFORE_BEGIN_DATE_MF", beginDateMtnc, beginDateOpt), this);

			_beginDate = beginDateMtnc;
		}
		else
		{
			// In TIME mode t0 uses the positive-or-null checker; in DATE mode _t0 keeps its old
			// value.
			_t0 = OComponentUtils.copyFromCtrlTimeUnit(_mng, _otherCmds, _t0Ctrl, _t0UnitCtrl,
				ValueChecker.POSITIV_OR_NULL_INTERVAL_CHECKER);
		}
		
		// Length uses the strictly positive checker and is read only while its field is visible.
		if (_lengthCtrl.isVisible())
		{
			_length = OComponentUtils.copyFromCtrlTimeUnit(_mng, _otherCmds, _lengthCtrl, _lengthUnitCtrl,
				ValueChecker.POSITIV_INTERVAL_CHECKER);
		}

		if (_displayOpTime)
			_operTime = _operationalTimeBut.isSelected();
	}

	public final void setOptions(OptionsTools opts)
	{
		_opts = opts;
	}

	/**
	 * A null period is ignored, and the current values stay. The begin date and the
	 * operational-time flag are not taken from the period.
	 */
	public void setPeriod(CvtPeriod period)
	{
		if (period == null)
			return;

		_name = period.getName();
		_desc = period.getDesc();
		_length = period.getFLProperty("length").getFormatedText();
		_t0 = period.getFLProperty("t0").getFormatedText();
	}
	
	protected abstract CvtPeriod createNewPeriod();

	/**
	 * In DATE mode the t0 property holds the begin date string, through getTimeT0; the
	 * operational-time flag is not set on the period.
	 */
	public CvtPeriod getNewPeriod()
	{
		CvtPeriod p = createNewPeriod();
		p.setName(_name);
		p.setDesc(_desc);
		p.setProperty("t0", new FormatLogicals(getTimeT0()));
		p.setProperty("length", new FormatLogicals(_length));

		return p;
	}

	/** Retourne la description du time en t0. */
	protected String getTimeT0()
	{
		if (_modeType == CvtBoxNewPeriods.TimeType.TIME)
		{
			return _t0;
		}
		else return _beginDate;
	}

	public void setBeginDate(String beginDate)
	{
		_beginDate = beginDate;
	}

	/**
	 * The date label and date panel share the t0 row and start hidden; updateFromType shows either
	 * them or the t0 controls, never both.
	 */
	protected JPanel createHeaderPanel()
	{
		_nameLbl = new JLabel(ResCvt.getString("GLOBAL_NAME"));
		_nameCtrl = new CvtJTextField(10);

		_beginDateLBL = new JLabel(ResMoca.getString("DLG_DATABOX_CALENDAR_TIME_START"));
		_panelT0 = new PanelDateWithCalendar("yyyy/MM/dd");
		_panelT0.doCreate();
		_beginDateLBL.setVisible(false);
		_panelT0.setVisible(false);

		_t0Lbl = new JLabel(ResPetro.getString("DLG_EDIT_PERIOD_MAINTENANCE_T0"));
		_t0Lbl.setToolTipText(ResPetro.getString("DLG_EDIT_PERIOD_MAINTENANCE_T0_TOOLTIP"));
		
		_t0Ctrl = new CvtJTextField(10);
		_t0Ctrl.setToolTipText(ResPetro.getString("DLG_EDIT_PERIOD_MAINTENANCE_T0_TOOLTIP"));
		_t0UnitCtrl = new JComboBoxForEnum(TimeUnit.getBigsUnits());

		_lengthLbl = new JLabel(ResPetro.getString("DLG_EDIT_PERIOD_MAINTENANCE_LENGTH"));
		_lengthLbl.setToolTipText(ResPetro.getString("DLG_EDIT_PERIOD_MAINTENANCE_LENGTH_TOOLTIP"));
		_lengthCtrl = new CvtJTextField(10);
		_lengthCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_PERIOD_MAINTENANCE_LENGTH_TOOLTIP"));
		_lengthUnitCtrl = new JComboBoxForEnum(TimeUnit.getBigsUnits());
		
		_calendarTimeBut = new JRadioButton(ResPetro.getString("DLG_EDIT_TAB_PM_CALENDAR_TIME"));
		_calendarTimeBut.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_PM_CALENDAR_TIME_TOOLTIP"));
		_operationalTimeBut = new JRadioButton(ResPetro.getString("DLG_EDIT_TAB_PM_OPERATIONAL_TIME"));
		_operationalTimeBut.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_PM_OPERATIONAL_TIME_TOOLTIP"));
		// Grouped so that selecting one radio button clears the other.
		ButtonGroup grp = new ButtonGroup();
		grp.add(_calendarTimeBut);
		grp.add(_operationalTimeBut);

		CvtJPanel panel = new CvtJPanel();
		int y = 0;
		panel.add(_nameLbl, new GBC(0, y).setFill(0).setWeight(0, 0).setAnchor(17).setInsets(5, 0, 5, 5));
		panel.add(_nameCtrl, new GBC(1, y++, 2, 1).setFill(0).setWeight(100, 0).setAnchor(17).setInsets(5, 0, 5, 0));

		panel.add(_t0Lbl, new GBC(0, y).setFill(0).setWeight(0, 0).setAnchor(17).setInsets(5, 0, 2, 5));
		panel.add(_t0Ctrl, new GBC(1, y).setFill(0).setWeight(0, 0).setAnchor(17).setInsets(5, 0, 2, 5));
		panel.add(_t0UnitCtrl, new GBC(2, y).setFill(0).setWeight(100, 0).setAnchor(17).setInsets(5, 0, 2, 0));

		// Date.
		panel.add(_beginDateLBL, new GBC(0, y).setFill(0).setWeight(0, 0).setAnchor(17).setInsets(5, 0, 2, 5));
		panel.add(_panelT0, new GBC(1, y++, 2, 1).setFill(0).setWeight(100, 0).setAnchor(17).setInsets(5, 0, 2, 0));


		panel.add(_lengthLbl, new GBC(0, y).setFill(0).setWeight(0, 0).setAnchor(17).setInsets(2, 0, 2, 5));
		panel.add(_lengthCtrl, new GBC(1, y).setFill(0).setWeight(0, 0).setAnchor(17).setInsets(2, 0, 2, 5));
		panel.add(_lengthUnitCtrl, new GBC(2, y++).setFill(0).setWeight(100, 0).setAnchor(17).setInsets(2, 0, 5, 0));

		JPanel panelOpTime = new CvtJPanel();
		panelOpTime.add(_calendarTimeBut, new GBC(0, 0).setFill(0).setWeight(0, 0).setAnchor(17).setInsets(2));
		panelOpTime.add(_operationalTimeBut, new GBC(1, 0).setFill(0).setWeight(100, 0).setAnchor(17).setInsets(2));
		panel.add(panelOpTime, new GBC(0, y, 3, 1).setFill(0).setWeight(100, 0).setAnchor(10));

		return panel;
	}
	/**
	 * The text area sits in a scroll pane, so long descriptions scroll rather than grow the
	 * dialog.
	 */
	protected JPanel createDescPanel()
	{
		JPanel panelDesc = new CvtJPanel();
		_descCtrl = new CvtJTextArea(3, 10);

		panelDesc.add(new JScrollPane(_descCtrl), new GBC(0, 1).setFill(1).setAnchor(18).setWeight(100, 100)); // Both
		panelDesc.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("GLOBAL_DESCRIPTION")));

		return panelDesc;
	}

	/** Affiche des elements de traduction. */
	public void setT0toTranslateLbl()
	{
		_t0Lbl.setText(ResPetro.getString("PLANNING_MENU_TRANSLATE_PERIODS"));
		_t0Lbl.setToolTipText(ResPetro.getString("PLANNING_MENU_TRANSLATE_PERIODS"));
		_t0Ctrl.setToolTipText(ResPetro.getString("PLANNING_MENU_TRANSLATE_PERIODS"));
	}

	/** Met a jour l'affichage selon le type. */
	public void updateFromType(CvtBoxNewPeriods.TimeType timeType)
	{
		_modeType = timeType;
		boolean isTypeOfDate = timeType == CvtBoxNewPeriods.TimeType.DATE;

		_beginDateLBL.setVisible(isTypeOfDate);
		_panelT0.setVisible(isTypeOfDate);
		_t0Lbl.setVisible(!isTypeOfDate);
		_t0Ctrl.setVisible(!isTypeOfDate);
		_t0UnitCtrl.setVisible(!isTypeOfDate);
		
		if (_displayOpTime)
		{
			_calendarTimeBut.setVisible(!isTypeOfDate);
			_operationalTimeBut.setVisible(!isTypeOfDate);
		}
	}

}
