/*
 * Builds a dialog where the user edits one reference period and can repeat it at a fixed
 * frequency, then turns the entries into a CvtPeriodSet. A subclass supplies the period editor
 * through createEditPeriodPanel, and this class adds a choice between date and numeric times plus
 * the periodic panel below the editor. init stores the data manager, options and commands, and
 * setPeriodSet gives the set to show. copyToCtrl loads that set into both panels, and copyFromCtrl
 * builds a fresh set that getPeriodSet then returns. The time-type radio buttons drive both panels
 * through updateHeaderPanel.
 */
package Petro.Planning.Box;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;

import Moca.MocaOptions;

import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.CvtPeriodSet.PeriodicityMode;
import Petro.Planning.CvtPeriodsProvider;
import Petro.Res.ResPetro;
import Petro.Util.OComponentUtils;

import Util.Bean.CvtBool;
import Util.BoxDialog.BoxDialogEX;
import Util.EnumWithDesc;
import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;
import Util.Math.TimeUnit;
import Util.Swing.ComponentTitledBorder;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Time.DateUtility;

import java.awt.GridBagConstraints;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public abstract class CvtBoxNewPeriods extends BoxDialogEX
{
    /**
     * Document options taken in init. createPanel reads them to decide whether the date/numeric
     * choice is shown, and the dates branch of copyFromCtrl reads the calendar reference date from
     * them.
     */
    private OptionsTools            _opts;

    /**
     * Holds the set to show on input. copyFromCtrl replaces it with a newly built set, so the
     * object passed to setPeriodSet is not the one getPeriodSet returns afterwards.
     */
    private CvtPeriodSet            _periodSet;
    protected DataManager           _mng;
    protected CmdArray              _otherCmds;
    protected CvtPeriodsProvider    _log;

    private JRadioButton            _datesTypeRB;
    private JRadioButton            _timesTypeRB;

    protected CvtPanelEditPeriod _editPeriodPanel;


    /**
     * Never added to the layout as its own row. copyToCtrl uses it as the title of the periodic
     * panel's border, and copyFromCtrl treats it as the on/off switch for repetition.
     */
    protected JCheckBox                 _periodicCtrl;
    protected CvtPanelEditPeriodPeriodic         _periodicPanel;

    /**
     * When true, copyFromCtrl stores the repetition rule in the set instead of expanding it into
     * separate periods. copyToCtrl asserts that it is only used while the periodic panel is
     * displayed.
     */
    private boolean                 _forcePeriodic = false;

    private boolean                 _displayOpTime = true;
    private boolean                 _displayPeriodic = true;

    private boolean                 _displayExploitation = false;

    
    public CvtBoxNewPeriods(Window parent)
    {
        super(parent);
    }
    
    
    public void setPeriodSet(CvtPeriodSet periodSet)
    {
        _periodSet = periodSet;
    }

    public CvtPeriodSet getPeriodSet()
    {
        return _periodSet;
    }

    public void setForcePeriodic(boolean forcePeriodic)
    {
        _forcePeriodic = forcePeriodic;
    }

    public void setDisplayOpTime(boolean displayOpTime)
    {
        _displayOpTime = displayOpTime;
    }

    public void setDisplayPeriodic(boolean displayPeriodic)
    {
        _displayPeriodic = displayPeriodic;
    }
    
    public void setDisplayExploitation(boolean displayExploitation)
    {
        _displayExploitation = displayExploitation;
    }

    @Override
    protected void doCreate()
    {
        classicInit(createPanel());
    }

    /**
     * Pushes the options into whichever panels already exist. createPanel reads _opts, so calling
     * init before the panels are built lets the time-type row follow calendar mode.
     */
    public void init(DataManager mng, CvtPeriodsProvider log, CmdArray cmds)
    {
        _mng = mng;
        _log = log;
        _otherCmds = cmds;
        _opts = mng.getDoc().getDocOptions();

        if (_editPeriodPanel != null)
            _editPeriodPanel.setOptions(_opts);
        if (_periodicPanel != null)
            _periodicPanel.setOptions(_opts);
    }
    
    protected JPanel createPanel()
    {
        // TOP PANEL
        CvtJPanel panel = new CvtJPanel();

        boolean withDates = MocaOptions.isCalendarMode(_opts);
        
        _datesTypeRB = new JRadioButton(ResCvt.getString("GLOBAL_DATE"));
        _timesTypeRB = new JRadioButton(ResPetro.getString("DLG_EDIT_PERIOD_MAINTENANCE_NUMERICAL"));

        ButtonGroup grp = new ButtonGroup();
        grp.add(_datesTypeRB);
        grp.add(_timesTypeRB);

        // Numeric times are the default. copyToCtrl switches to dates when the reference t0 parses
        // as a date.
        _timesTypeRB.setSelected(true);

        _timesTypeRB.addActionListener( e -> updateHeaderPanel());
        _datesTypeRB.addActionListener( e -> updateHeaderPanel());

        JPanel typeTimePanel = new CvtJPanel();
        
        // Outside calendar mode the whole time-type row is hidden, and the numeric choice stays
        // selected.
        _timesTypeRB.setVisible(withDates);
        _datesTypeRB.setVisible(withDates);
        typeTimePanel.setVisible(withDates);
        typeTimePanel.add(new JLabel(ResPetro.getString("DLG_EDIT_PERIOD_MAINTENANCE_TYPE_OF_TIMES")),
                new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0).setInsets(5).setAnchor(GridBagConstraints.WEST));
        typeTimePanel.add(_timesTypeRB,
                new GBC(1, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(0.0, 0.0).setInsets(5).setAnchor(GridBagConstraints.EAST));
        typeTimePanel.add(_datesTypeRB,
                new GBC(2, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0).setInsets(5).setAnchor(GridBagConstraints.WEST));


        JPanel editPeriodPanel = createEditPeriodPanel();
        JPanel periodicPanel = createPeriodicPanel();

        int y = 0;

        // TYPE DE TEMPS 
        panel.add(typeTimePanel, new GBC(0, y++).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0).setInsets(5,5,0,5).setAnchor(GridBagConstraints.WEST));
        // Only the editor row takes vertical weight, so it absorbs any extra height when the
        // dialog grows.
        panel.add(editPeriodPanel, new GBC(0, y++).setFill(GridBagConstraints.BOTH).setInsets(0,5,0,5).setWeight(100.0, 100.0));
        panel.add(periodicPanel, new GBC(0, y).setFill(GridBagConstraints.HORIZONTAL).setInsets(0,5,0,5).setWeight(100.0, 0.0));
        return panel;
    }


    protected abstract CvtPanelEditPeriod createEditPeriodPanel();
    
    /**
     * Returns the periodic panel itself. The checkbox made here is shown later as that panel's
     * border title.
     */
    protected JPanel createPeriodicPanel()
    {
        _periodicCtrl = new JCheckBox(ResPetro.getString("DLG_EDIT_PERIOD_MAINTENANCE_PERIODIC"));

        _periodicPanel = new CvtPanelEditPeriodPeriodic();
        _periodicPanel.doCreate();

        return _periodicPanel;
    }

    

    @Override
    protected void copyToCtrl()
    {
        // Forcing periodicity while the periodic panel is hidden is a contradictory setup.
        assert !(_forcePeriodic && !_displayPeriodic);

        
        // The reference period comes from the set's "periodref" property. With no set, or no such
        // property, no period is pushed to the editor.
        CvtPeriod period = _periodSet != null ? (CvtPeriod)_periodSet.getProperty("periodref") : null;
        if (period != null)
        {
            _editPeriodPanel.setPeriod(period);
            
            String t0 = period.getFLProperty("t0").getFormatedText();
            // A t0 whose text parses as a date selects the dates button and is passed to the
            // editor as its begin date. Any other t0 selects numeric times.
            if (DateUtility.canBeParsed(t0))
            {
                _datesTypeRB.setSelected(true);

                _editPeriodPanel.setBeginDate(t0);
            }
            else
            {
                _timesTypeRB.setSelected(true);
            }
            
        }

        _editPeriodPanel.init(_mng, _otherCmds);
        _editPeriodPanel.setDisplayOpTime(_displayOpTime);

        if (_displayOpTime && _periodSet != null)
            _editPeriodPanel.setOperTime(_periodSet.getBoolProperty("optime"));

        _editPeriodPanel.copyToCtrl();


        _periodicPanel.init(_mng, _otherCmds);

        if (_displayPeriodic)
        {
            _periodicPanel.setPeriodSet(_periodSet);

            _periodicCtrl.setVisible(true);
            _periodicPanel.setVisible(true);

            // A forced periodic panel gets a plain title. Otherwise the checkbox itself becomes
            // the border title through ComponentTitledBorder.
            if (_forcePeriodic)
                _periodicPanel.setBorder(BorderFactory.createTitledBorder(_periodicCtrl.getText()));
            else
                _periodicPanel.setBorder(new ComponentTitledBorder(_periodicCtrl, _periodicPanel, true));

            _periodicPanel.displayExploitation = _displayExploitation;
            _periodicPanel.copyToCtrl();
            // Clearing the box and then clicking it leaves it selected and fires its action
            // listeners as a real click would.
            _periodicCtrl.setSelected(false);
            _periodicCtrl.doClick(0);

        }
        else
        {
            // With repetition hidden the checkbox is also cleared, so copyFromCtrl's
            // visible-and-selected test keeps only the reference period.
            _periodicCtrl.setSelected(false);
            _periodicCtrl.setVisible(false);
            _periodicPanel.setVisible(false);
        }

        // This second pass runs once both panels are initialised. It pushes in the date t0 and the
        // "until" end date and refreshes both panels again. An until that does not parse as a date
        // is not copied.
        if (_periodSet != null)
        {
            String t0 = period != null ? period.getFLProperty("t0").getFormatedText() : "";
            if (DateUtility.canBeParsed(t0))
            {
                _editPeriodPanel.setT0(t0);

            }
            _editPeriodPanel.copyToCtrl();

            FormatLogicals until = _periodSet.getFLProperty("until");
            if (until != null && DateUtility.canBeParsed(until.getFormatedText()))
                _periodicPanel._endDate = until.getFormatedText();
            _periodicPanel.copyToCtrl();

        }

        // setSelected fires no action event, so the radio state chosen above must be applied to
        // both panels explicitly.
        updateHeaderPanel();

        revalidate();
        pack();
    }

    /**
     * Evaluates an expression through the data manager's evaluator. On failure the error is
     * logged, an assertion fails when assertions are enabled, and NaN is returned. NaN makes every
     * comparison below false and casts to long as 0, so it yields no repetitions.
     */
    private double evaluate(String code) {
	    try
	    {
		    return _mng.getEvaluateHelper().evaluate(code);
	    }
	    catch (GrifException e)
	    {
		    Loggeur.log(e);
		    assert false;
	    }
	    return Double.NaN;
    }

    @Override
    protected void copyFromCtrl() throws DialogException
    {
        _editPeriodPanel.copyFromCtrl();

        // A new set is built on each call, tied to the periods provider from init. It records
        // whether periodicity was forced.
        _periodSet = new CvtPeriodSet();
        _periodSet.setPeriodsProvider(_log);
        _periodSet.setProperty("periodic", new CvtBool(_forcePeriodic));

        CvtPeriod periodRef = _editPeriodPanel.getNewPeriod();

        if (_editPeriodPanel.isDisplayOpTime())
            _periodSet.setProperty("optime", new CvtBool(_editPeriodPanel.isOperTime()));


        List<CvtPeriod> periods = new ArrayList<CvtPeriod>();
        if (_periodicCtrl.isVisible() && _periodicCtrl.isSelected())
        {
            //Copie du panneau de saisie
            _periodicPanel.copyFromCtrl();

            String freq = _periodicPanel._freq;
            TimeUnit freqUnit = _periodicPanel._freqUnit;
            // The frequency is converted to standard units so it can be compared with the length
            // and divided into the span from t0 to the end. The dates branch re-evaluates it
            // without conversion.
            double freqVal = freqUnit.toStandardValue(evaluate(freq));

            // This check runs only when the editor shows a length. A period longer than one
            // frequency step is rejected, with the error placed on the frequency field.
            if (_editPeriodPanel._lengthCtrl.isVisible())
            {
                String length = _editPeriodPanel.getLength();
                double  lengthVal = evaluate(length);
                if (lengthVal > freqVal)
                    throw new DialogException(ResCvt.getString("DLG_ERROR_PERIOD_LENGTH_SUP_FREQ"), _periodicPanel._freqCtrl);
            }

            // nbPeriods counts the repetitions after the reference period, so the final list holds
            // nbPeriods + 1 periods. A periodicity mode not tested below leaves it at 0.
            long nbPeriods = 0;
            String t0 = _editPeriodPanel.getTimeT0();
            double t0Val = evaluate(t0);

            
            if (_periodicPanel._periodicity == PeriodicityMode.UNTIL)
            {
                String until = _periodicPanel.getUntil();
                if (until == null || until.isEmpty())
                    throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), _periodicPanel._repeatUntilCtrl);
                
                
                double untilVal = evaluate(until);

                if (untilVal <= t0Val)
                    throw new DialogException(ResCvt.getString("DLG_ERROR_PERIOD_END_BEFORE_START"), _periodicPanel._repeatUntilCtrl);

                // The count is truncated to whole steps: t0 = 0, until = 100 and frequency 24 give
                // 100 / 24 = 4.17, so 4 repetitions. An until at or before t0 was already rejected
                // above.
                nbPeriods = (long) ((untilVal - t0Val) / freqVal);
            }
            else if (_periodicPanel._periodicity == PeriodicityMode.XTIME)
            {
                String xtime = _periodicPanel._xtime;
                double xtimeVal = evaluate(xtime);
                // The repeat count is taken as evaluated and then truncated, so 3.9 gives 3
                // repetitions.
                nbPeriods = (long) xtimeVal;
            }
            else if (_periodicPanel._periodicity == PeriodicityMode.DATE)
            {
                String until = _periodicPanel.getUntil();
                // The hours between the two date texts are divided by the standardized frequency
                // and truncated.
                nbPeriods = (long)(DateUtility.getHoursBetweenTwoDates(t0, until, false) / freqVal);
            }
            
            // More than 5000 repetitions are refused before any period is cloned, and the error
            // points at the frequency field.
            if (nbPeriods > 5000L)
                throw new DialogException(ResCvt.msgFormat("DLG_ERROR_PERIOD_NB_SUP_MAXVALUE", 5000),
                                          _periodicPanel._freqCtrl);

            // In expanded mode the reference period and each repetition become separate CvtPeriod
            // objects. The forced branch below stores the rule instead.
            if (!_forcePeriodic)
            {
                assert !(_periodicPanel._periodicity == PeriodicityMode.EXPLOITATION); 


                boolean expresssionNumericT0 = OComponentUtils.isNumberExpression(_mng, t0);
                boolean expresssionNumericFreq = OComponentUtils.isNumberExpression(_mng, freq);

                if (_datesTypeRB.isSelected())
                {
                    Calendar cal = new GregorianCalendar();
                    // Each repetition's t0 is measured from the first calendar value in the
                    // options, while stepping starts from the entered t0 date.
                    Date refDate = DateUtility.getDateFromStr(MocaOptions.getCalendarValues(_opts).get(0));
                    cal.setTime(DateUtility.getDateFromStr(t0));
                    
                    // The raw frequency count is used here because Calendar.add works in the
                    // unit's own calendar field. A quarter adds three of that field per step, and
                    // the int cast drops any fraction, so 1.5 becomes 1.
                    freqVal = evaluate(freq);
                    periodRef.updateT0(_opts);
                    periods.add(periodRef);

                    for (int i = 0; i < nbPeriods; i++)
                    {
                        CvtPeriod pi = (CvtPeriod)periodRef.clone();
                        // The calendar accumulates, so repetition i lands i + 1 steps after t0.
                        cal.add(freqUnit.getCalendarValueFromTimeUnit(), (int)freqVal * (freqUnit == TimeUnit.QUARTER ? 3 : 1));
                        // t0 expressed in hours since the calendar reference date
                        long newDate = (cal.getTimeInMillis() - refDate.getTime()) / 3600000L;
                        pi.setProperty("t0", new FormatLogicals(String.valueOf(newDate)));
                        periods.add(pi);
                    }
                }
                else
                {
                    periods.add(periodRef);
                    for (int i = 0; i < nbPeriods; i++)
                    {
                        CvtPeriod pi = (CvtPeriod)periodRef.clone();
                        
                        // When t0 and the frequency are both numeric the result is a plain number:
                        // t0 = 10 and a standardized frequency of 24 give 34, 58 and 82. With only
                        // t0 numeric, the frequency stays a formula scaled by the unit factor.
                        // With only the frequency numeric, its multiple is appended to the t0
                        // text.
                        if (expresssionNumericT0 && expresssionNumericFreq)
                            pi.setProperty("t0", new FormatLogicals(String.valueOf(t0Val + (i+1) * freqVal)));
                        else    if (expresssionNumericT0)
                            pi.setProperty("t0", new FormatLogicals(t0 + " + " + (i+1) + "*(" + freq + ")*" + freqUnit.toStandardValue(1.0)));
                        else    if (expresssionNumericFreq)
                            pi.setProperty("t0", new FormatLogicals(t0 + " + " + (i+1)*freqVal));
                        
                        
                        periods.add(pi);
                    }        
                }
            }
            else
            {
                // Forced mode leaves the periods list empty and records the rule instead. That
                // rule is the reference period, the frequency text and unit, the periodicity, and
                // the end value or repeat count that the mode uses.
                _periodSet.setProperty("periodref", periodRef);
                _periodSet.setProperty("freq", new FormatLogicals(_periodicPanel._freq));
                _periodSet.setProperty("freqUnit", _periodicPanel._freqUnit);
                _periodSet.setProperty("periodicity", _periodicPanel._periodicity );
                if (_periodicPanel._periodicity == PeriodicityMode.UNTIL || _periodicPanel._periodicity == PeriodicityMode.DATE)
                    _periodSet.setProperty("until", new FormatLogicals(_periodicPanel.getUntil()));
                else if (_periodicPanel._periodicity == PeriodicityMode.XTIME)
                    _periodSet.setProperty("xtime", new FormatLogicals(_periodicPanel._xtime));

            }
        }
        else
        {
            // Without repetition the set holds just the reference period.
            periods.add(periodRef);
        }
        _periodSet.setPeriods(periods);
    }


    /**
     * Numeric-times selection maps to TIME and anything else to DATE, and both panels adapt to the
     * result.
     */
    private void updateHeaderPanel()
    {
        TimeType type = _timesTypeRB.isSelected() ? TimeType.TIME : TimeType.DATE;

        _editPeriodPanel.updateFromType(type);
        _periodicPanel.updateFromType(type);
    }
    
    /**
     * Time kinds passed to the panels. Each constant holds a resource key that getDesc resolves
     * through ResPetro on every call.
     */
    public enum TimeType implements EnumWithDesc
    {
        DATE("GLOBAL_DATE"),

        TIME("GLOBAL_TIMES");

        private String _descr;

        private TimeType(String descr)
        {
            _descr = descr;
        }

        @Override
        public String getDesc()
        {
            return ResPetro.getString(_descr);
        }

        @Override
        public EnumWithDesc[] getValues()
        {
            return values();
        }
    }

    

}
