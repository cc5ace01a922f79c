/*
 * Swing panel for editing a periodic schedule: an optional frequency (a number plus a time unit)
 * and one repeat mode chosen by radio buttons. The modes are repeat for a duration, a fixed number
 * of times, an optional exploitation mode, or, in calendar mode, repeat until a date. The public
 * fields hold the edited values; copyToCtrl loads them into the controls, and copyFromCtrl
 * validates the input and writes it back, choosing a PeriodicityMode from the selected radio.
 * doCreate must build the controls and init must store the data manager and options before either
 * copy method runs. updateFromType switches the repeat-until area between a duration card and a
 * date card, and refreshEnableStates keeps only the selected mode's inputs enabled.
 */
package Petro.Planning.Box;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Check.IntegerValueChecker;
import Cvt.Check.ValueChecker;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Moca.MocaOptions;

import Petro.Planning.Box.CvtBoxNewPeriods.TimeType;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.CvtPeriodSet.PeriodicityMode;
import Petro.Res.ResPetro;
import Petro.Util.OComponentUtils;

import Util.Exception.DialogException;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.Date.PanelDateWithCalendar;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;
import Util.Time.DateUtility;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.util.Date;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class CvtPanelEditPeriodPeriodic extends BoxDialogEXPanel {
    /**
     * Card names under which createPanelRepeatUntil registers the date and duration variants of
     * the repeat-until row; updateFromType shows one of them by name.
     */
    public static final String TYPE_DATES = "Dates";
    public static final String TYPE_TIMES = "Times";
    protected DataManager _mng;
    /**
     * Command array handed to OComponentUtils when the text fields are read; PeriodicityEditor
     * stores it with the bean it returns.
     */
    protected CmdArray _otherCmds;
    /**
     * Document options taken in init, or replaced through setOptions; they decide whether calendar
     * mode applies and supply the calendar end date.
     */
    private OptionsTools _opts;
    // whether to display the frequence field
    public boolean displayFreq = true;
    /**
     * When false, copyToCtrl hides the exploitation radio and removes it from the button group,
     * and copyFromCtrl ignores it.
     */
    public boolean displayExploitation = false;
    // data to display
    public String _freq;
    public TimeUnit _freqUnit;
    /**
     * Chosen repeat mode; copyToCtrl shows null as the repeat-until option.
     */
    public PeriodicityMode _periodicity;
    public String _until;
    public String _xtime;
    // fields
    private JPanel _paneFreq;
    public CvtJTextField _freqCtrl;
    private JComboBox _freqUnitCtrl;
    private JRadioButton _repeatUntilRadio;
    public CvtJTextField _repeatUntilCtrl;
    private JComboBox _repeatUntilUnitCtrl;
    private JRadioButton _repeatTimeRadio;
    public CvtJTextField _repeatTimeCtrl;
    private JRadioButton _repeatExploitationRadio;
    private ButtonGroup _grp;
    /**
     * End date string used in calendar mode; when it is set, copyToCtrl selects the date option,
     * and getUntil returns it in DATE mode.
     */
    public String _endDate;
    private JPanel _repeatUntilPanel;
    private JRadioButton _repeatUntilDateRB;
    private PanelDateWithCalendar _panelRepeatUntilDate;
    /**
     * Which repeat-until card is active; it starts as TIME and changes only through
     * updateFromType.
     */
    private TimeType _modeType = TimeType.TIME;

    public CvtPanelEditPeriodPeriodic() {
    }

    /**
     * Must be called before copyToCtrl or copyFromCtrl, which use the manager, the commands and
     * the options stored here.
     */
    public void init(DataManager mng, CmdArray cmds) {
        _mng = mng;
        _otherCmds = cmds;
        _opts = mng.getDoc().getDocOptions();
    }

    /* (non-Javadoc)
     * @see Cvt.Box.BoxDialogEXPanel#doCreate()
     */
    @Override
    public void doCreate() {
        // ui fields
        JLabel freqLbl = new JLabel(ResPetro
                .getString("DLG_EDIT_PERIOD_MAINTENANCE_FREQUENCE"));
        _freqCtrl = new CvtJTextField(10);
        // Default of 1 per year, kept until copyToCtrl applies stored values.
        _freqCtrl.setText("1");
        _freqUnitCtrl = new JComboBoxForEnum(new TimeUnit[] { TimeUnit.HOUR,
                TimeUnit.DAY, TimeUnit.MONTH, TimeUnit.QUARTER, TimeUnit.YEAR });
        
        _freqUnitCtrl.setSelectedItem(TimeUnit.YEAR);

        _paneFreq = new CvtJPanel();
        _paneFreq.add(freqLbl, new GBC(0, 0).setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(2));
        _paneFreq.add(_freqCtrl, new GBC(1, 0)
                .setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(2));
        _paneFreq
                .add(_freqUnitCtrl, new GBC(2, 0)
                        .setAnchor(GridBagConstraints.WEST)
                        .setFill(GridBagConstraints.NONE).setWeight(100, 0).setInsets(2));

        _repeatUntilRadio = new JRadioButton(ResPetro
                .getString("DLG_EDIT_PERIOD_MAINTENANCE_REPEAT_UNTIL"));
        _repeatUntilRadio.addActionListener(e -> refreshEnableStates());
        // Also creates the _repeatUntilRadio and _repeatUntilDateRB held by the group below, so it
        // must run before the group is built.
        final JPanel repeatUntilPanel = createPanelRepeatUntil();
        _repeatTimeRadio = new JRadioButton(ResPetro
                .getString("DLG_EDIT_PERIOD_MAINTENANCE_REPEAT_TIME"));
        _repeatTimeRadio.addActionListener(e -> refreshEnableStates());
        _repeatTimeCtrl = new CvtJTextField(10);
        final JLabel repeatTime2 = new JLabel(ResPetro
                .getString("DLG_EDIT_PERIOD_MAINTENANCE_REPEAT_TIME_2"));
        JPanel paneTime = new CvtJPanel();
        paneTime.add(_repeatTimeRadio, new GBC(0, 0)
                .setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(2));
        paneTime.add(_repeatTimeCtrl, new GBC(1, 0)
                .setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(2));
        paneTime.add(repeatTime2, new GBC(2, 0)
                .setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.NONE).setWeight(100, 0).setInsets(2));

        _repeatExploitationRadio = new JRadioButton(ResPetro
                .getString("DLG_EDIT_PERIOD_MAINTENANCE_REPEAT_EXPLOIT"));
        _repeatExploitationRadio.addActionListener(e -> refreshEnableStates());

        // One group for all repeat choices, so selecting any radio deselects the rest; the date
        // radio shares the group with the duration radio even though only one card is visible at a
        // time.
        _grp = new ButtonGroup();
        _grp.add(_repeatUntilRadio);
        _grp.add(_repeatTimeRadio);
        _grp.add(_repeatExploitationRadio);
        _grp.add(_repeatUntilDateRB);

        // layout
        int y = 0;
        add(_paneFreq, new GBC(0, y++).setFill(GridBagConstraints.HORIZONTAL)
                .setAnchor(GridBagConstraints.WEST).setInsets(2, 5, 2, 2));
        add(repeatUntilPanel,
                new GBC(0, y++).setFill(GridBagConstraints.HORIZONTAL)
                        .setAnchor(GridBagConstraints.WEST));
        add(paneTime, new GBC(0, y++).setFill(GridBagConstraints.HORIZONTAL)
                .setAnchor(GridBagConstraints.WEST));
        add(_repeatExploitationRadio, new GBC(0, y)
                .setFill(GridBagConstraints.HORIZONTAL)
                .setAnchor(GridBagConstraints.WEST).setInsets(2, 2, 10, 2));
    }



    protected JPanel createPanelRepeatUntil() {
        // CardLayout stacks the duration row and the date row in one slot, and only one of them is
        // visible.
        _repeatUntilPanel = new CvtJPanel(new CardLayout());

        JPanel timesPanel = new CvtJPanel();

        _repeatUntilRadio = new JRadioButton(
                ResPetro.getString("DLG_EDIT_PERIOD_MAINTENANCE_REPEAT_UNTIL"));
        _repeatUntilRadio.addActionListener(e -> refreshEnableStates());
        // The duration option starts selected, so a new panel has a valid choice.
        _repeatUntilRadio.setSelected(true);

        _repeatUntilCtrl = new CvtJTextField(10);

        _repeatUntilUnitCtrl = new JComboBoxForEnum(TimeUnit.getBigsUnits());
        _repeatUntilUnitCtrl.setSelectedItem(TimeUnit.YEAR);

        timesPanel.add(_repeatUntilRadio, new GBC(0, 0).setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(2));
        timesPanel.add(_repeatUntilCtrl, new GBC(1, 0)
                .setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(2));
        timesPanel.add(_repeatUntilUnitCtrl, new GBC(2, 0)
                .setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.NONE).setWeight(100, 0).setInsets(2));

        _repeatUntilPanel.add(timesPanel, TYPE_TIMES);

        final JPanel datesPanel = new CvtJPanel();

        _repeatUntilDateRB = new JRadioButton(
                ResPetro.getString("DLG_EDIT_PERIOD_MAINTENANCE_REPEAT_UNTIL_DATE"));
        _repeatUntilDateRB.addItemListener(e -> refreshEnableStates());

        // Date picker using a year/month/day pattern; its own doCreate builds its controls before
        // it is laid out.
        _panelRepeatUntilDate = new PanelDateWithCalendar("yyyy/MM/dd");
        _panelRepeatUntilDate.doCreate();

        datesPanel.add(_repeatUntilDateRB, new GBC(0, 0).setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(2));
        datesPanel.add(_panelRepeatUntilDate, new GBC(1, 0, 2, 1)
                .setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(2));
        // Empty filler that takes all horizontal weight, keeping the radio and the date picker
        // packed to the left.
        datesPanel.add(new JPanel(), new GBC(2, 0).setWeight(100, 0).setFill(GridBagConstraints.HORIZONTAL));

        _repeatUntilPanel.add(datesPanel, TYPE_DATES);

        return _repeatUntilPanel;
    }

    @Override
    public void copyToCtrl() {
        // Completion lists and tooltips use the data manager stored by init.
        CvtTextComponentFactory.setAutoCompletionManager(_freqCtrl, _mng
                .getCstCompletionList());
        CvtTextComponentFactory.setToolTipManager(_freqCtrl, _mng);
        CvtTextComponentFactory.setAutoCompletionManager(_repeatUntilCtrl,
                _mng.getCstCompletionList());
        CvtTextComponentFactory.setToolTipManager(_repeatUntilCtrl, _mng);
        CvtTextComponentFactory.setAutoCompletionManager(_repeatTimeCtrl, _mng
                .getCstCompletionList());
        CvtTextComponentFactory.setToolTipManager(_repeatTimeCtrl, _mng);

        _repeatExploitationRadio.setVisible(displayExploitation);
        // The radio is removed first and re-added only when shown, so repeated calls never add it
        // twice and a hidden radio takes no part in the selection.
        _grp.remove(_repeatExploitationRadio);
        if (displayExploitation) {
            _grp.add(_repeatExploitationRadio);
        }

        _paneFreq.setVisible(displayFreq);
        if (displayFreq) {
            // Null values fall back to the same defaults as doCreate, 1 and YEAR.
            _freqCtrl.setText(_freq == null ? "1" : _freq);
            _freqUnitCtrl.setSelectedItem(_freqUnit == null ? TimeUnit.YEAR
                    : _freqUnit);
        }

        // Exactly one radio ends up selected: exploitation only when it is shown and stored, the
        // count option for XTIME, and the duration option for anything else, including null, UNTIL
        // and DATE. For example, EXPLOITATION with displayExploitation false gives untilp true.
        final boolean exploitp = displayExploitation
                && _periodicity == PeriodicityMode.EXPLOITATION;
        final boolean timep = _periodicity == PeriodicityMode.XTIME;
        final boolean untilp = !exploitp && !timep;
        _repeatUntilRadio.setSelected(untilp);
        _repeatTimeRadio.setSelected(timep);
        _repeatExploitationRadio.setSelected(exploitp);

        _repeatTimeCtrl.setText(_xtime);

        // Fills the duration text field and its unit combo from _until.
        OComponentUtils.copyToCtrlTimeUnit(_mng, _until, _repeatUntilCtrl,
                _repeatUntilUnitCtrl);

        // Enable states are refreshed before the calendar section, which may return early.
        refreshEnableStates();

        // Outside calendar mode the date card is left unfilled.
        if(!MocaOptions.isCalendarMode(_opts)) return;
        // A stored end date takes priority: it is shown and its radio is selected, which through
        // the shared group deselects the other repeat radios.
        if(_endDate != null && !_endDate.isEmpty()) {
            _panelRepeatUntilDate.setDate(DateUtility.getDateFromStr(_endDate));
            _repeatUntilDateRB.setSelected(true);

            if(_modeType == TimeType.DATE) {
                // so that we do not save the data of the currently visible panel but the previously invisible panel
                _repeatUntilCtrl.setText(null);
            }
        } else {
            // Without a stored end date, the picker defaults to the second calendar option value,
            // the same value copyFromCtrl uses as the upper bound.
            final List<String> calendarValues = MocaOptions.getCalendarValues(_opts);
            final String endDate = calendarValues.get(1);
            _panelRepeatUntilDate.setDate(DateUtility.getDateFromStr(endDate));
        }
        _panelRepeatUntilDate.copyToCtrl();
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        // The frequency is checked as a positive interval and read only when shown; otherwise
        // _freq and _freqUnit keep their values.
        if (displayFreq) {
            OComponentUtils.copyFromCtrlTimeUnit(_mng, _otherCmds, _freqCtrl,
                    _freqUnitCtrl,
                    ValueChecker.POSITIV_INTERVAL_CHECKER);
            _freq = _freqCtrl.getText();
            _freqUnit = (TimeUnit) _freqUnitCtrl.getSelectedItem();
        }
        // Branches are tried in order and the first selected radio decides the mode; if none
        // matches, _periodicity and the until values stay unchanged.
        if (displayExploitation && _repeatExploitationRadio.isSelected()) {
            _periodicity = PeriodicityMode.EXPLOITATION;
        } else if (_repeatTimeRadio.isSelected()) {
            _periodicity = PeriodicityMode.XTIME;
            // The repeat count must be a positive integer, with zero rejected.
            IntegerValueChecker checker = new IntegerValueChecker();
            checker.setPositiv(true);
            checker.setZeroAllowed(false);
            _xtime = OComponentUtils
                    .copyFromCtrlTimeUnit(_mng, _otherCmds, _repeatTimeCtrl,
                            checker);
        } else if(_modeType == TimeType.DATE && _repeatUntilDateRB.isSelected()) {
            // This branch is reached only when the date card is active and its radio is selected.
            assert MocaOptions.isCalendarMode(_opts);
            
            _panelRepeatUntilDate.copyFromCtrl();
            String endDateStr = DateUtility.getStrFromDate(_panelRepeatUntilDate.getDate());
            // A null or empty picker value is rejected before any parsing.
            if(endDateStr == null || endDateStr.isEmpty()) {
                throw new DialogException(ResCvt.msgFormat("DLG_DATABOX_CALENDAR_DATE_WRONG_FORMAT_MF", endDateStr),
                        this);
            }
            // The full year/month/day form is tried first.
            String format = "yyyy/MM/dd";

            // we try reading year -> ie specifying 2014 ie which will be completed to 2014/01/01
            if(!DateUtility.canBeParsed(format, endDateStr)) {
                // When the full form fails, only a bare year is accepted; anything else fails with
                // the format message.
                format = "yyyy";
                if(!DateUtility.canBeParsed(format, endDateStr))
                    throw new DialogException(ResCvt.msgFormat("DLG_DATABOX_CALENDAR_DATE_WRONG_FORMAT_MF", endDateStr),
                            this);
                endDateStr = endDateStr + "/01/01";
            }
            final Date endDateMtnc = DateUtility.getDateFromStr(endDateStr);
            // the string is reparsed because it may have been completed from a year-only value
            String endDateOpt = MocaOptions.getCalendarValues(_opts).get(1);
            final Date endDate = DateUtility.getDateFromStr(endDateOpt);

            // Only strictly later dates fail: 2031/01/01 against a calendar end of 2030/12/31 is
            // rejected, while a date equal to the end passes.
            if(endDateMtnc.after(endDate)) {
                throw new DialogException(ResCvt.msgFormat("DLG_DATABOX_CALENDAR_TIME_AFTER_END_DATE_MF", endDateStr, endDateOpt),
                        this);
            }

            // Mode and date are written only after every check has passed, so a failed validation
            // keeps the previous values.
            _periodicity = PeriodicityMode.DATE;
            _endDate = endDateStr;
        } else if (_repeatUntilRadio.isSelected()) {
            // The duration must be a positive interval; the value returned from the field and its
            // unit combo becomes _until.
            _periodicity = PeriodicityMode.UNTIL;
            _until = OComponentUtils.copyFromCtrlTimeUnit(_mng, _otherCmds,
                    _repeatUntilCtrl,
                    _repeatUntilUnitCtrl, ValueChecker.POSITIV_INTERVAL_CHECKER);
        }
  
    }

    public final void setOptions(OptionsTools opts) {
        _opts = opts;
    }

    public void setPeriodSet(CvtPeriodSet periodSet) {
        // A null set leaves every field unchanged.
        if (periodSet == null) return;
        // A missing property becomes an empty string, not null, so copyToCtrl shows an empty
        // field. For freq, "" is kept as it is, since only null is replaced by the default 1.
        _freq = periodSet.getFLProperty("freq") != null ? periodSet
                .getFLProperty("freq").getFormatedText() : "";
        // freqUnit and periodicity may be null; copyToCtrl then uses YEAR and the duration option.
        _freqUnit = (TimeUnit) periodSet.getProperty("freqUnit");
        _periodicity = (PeriodicityMode) periodSet.getProperty("periodicity");
        _until = periodSet.getFLProperty("until") != null ? periodSet
                .getFLProperty("until").getFormatedText() : "";
        _xtime = periodSet.getFLProperty("xtime") != null ? periodSet
                .getFLProperty("xtime").getFormatedText() : "";
    }

    /**
     * enable states
     */
    protected void refreshEnableStates() {
        final boolean timep = _repeatTimeRadio.isSelected();
        final boolean untilp = _repeatUntilRadio.isSelected();
        
        // When the exploitation radio is selected, the duration field, its unit combo and the
        // count field are all disabled.
        _repeatUntilCtrl.setEnabled(untilp);
        _repeatUntilUnitCtrl.setEnabled(untilp);
        _repeatTimeCtrl.setEnabled(timep);

        boolean dateRefresh = _repeatUntilDateRB.isSelected();
        // The date picker follows its own radio, whichever card is visible.
        _panelRepeatUntilDate.setEnabled(dateRefresh);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Re-enabling must re-apply the radio-dependent states, so inputs of unselected modes stay
        // disabled.
        if (enabled) {
            refreshEnableStates();
        }     
    }
    
    public String getUntil() {
        // In DATE mode the end date stands in for the until value; otherwise the duration string
        // is returned.
        if(_modeType == TimeType.DATE)
            return _endDate;
        else
            return _until;
    }

    public void setEndDate(String endDate) {
        _endDate = endDate;
    }

    /**
     * Records the mode, shows the matching card and moves a repeat-until selection to the radio
     * now visible, so that choice survives a switch between duration and date. For example, TIME
     * with the date radio selected selects the duration radio instead; count and exploitation
     * selections are left as they are.
     */
    public void updateFromType(TimeType type) {
        this._modeType = type;
        CardLayout lyt = (CardLayout) _repeatUntilPanel.getLayout();
        if(type == TimeType.TIME) {
            lyt.show(_repeatUntilPanel, TYPE_TIMES);
            if(_repeatUntilDateRB.isSelected()) {
                _repeatUntilRadio.setSelected(true);
            }
            
        } else {
            lyt.show(_repeatUntilPanel, TYPE_DATES);
            if(_repeatUntilRadio.isSelected()) {
                _repeatUntilDateRB.setSelected(true);
            }
        }

        refreshEnableStates();
    }
}
