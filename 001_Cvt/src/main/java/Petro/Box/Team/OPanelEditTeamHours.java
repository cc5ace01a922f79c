/*
 * Edits a team's working hours in a dialog panel with three exclusive modes (no hours, one
 * start/stop pair, or a start/stop pair per weekday) plus a never-stop flag. The public fields
 * hold the edited values. copyToCtrl pushes them into the Swing controls, and copyFromCtrl reads
 * them back, validating the hours and throwing DialogException on bad input. doCreate must build
 * the controls and init must supply the manager and command array before either copy method runs.
 * Each DayLine reads the outer week radio to decide whether its own fields apply.
 */
package Petro.Box.Team;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Petri.ComponentCheck;

import Petro.Res.ResPetro;
import Petro.Util.OComponentUtils;

import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.ToggleBorderLayout;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class OPanelEditTeamHours extends BoxDialogEXPanel{

	/**
	 * Data manager passed to field initialisation, variable checks and hour validation; null until
	 * init is called.
	 */
	private DataManager 	_mng;

	/**
	 * Command array handed to ComponentCheck.checkVariable together with the manager.
	 */
	private CmdArray		_cmds;

    // Controles et infos concernant l'abscence de precisions d'horaires
    private JRadioButton _withouthoursCtrl;
    /**
     * Enabled only while the no-hours radio is not selected, through the item listener set in
     * doCreate; its state is stored into neverStop whatever the mode.
     */
    private JCheckBox _neverStopTeam;

    /**
     * Équipe : ne s'arrête jamais.
     */
    public boolean neverStop;

    // Controles et infos concernant la presence de precisions d'horaires (generale)
    /**
     * Équipe avec des informations d'horaires (mais non précisée le jour par jour)
     */
    public boolean withhours;

    /**
     * Horaire du début de l'équipe.
     */
    public String starthour;

    /**
     * Horaire de la fin de l'équipe.
     */
    public String stophour;

    /**
     * Radio for the single start/stop pair; it is created in createHoursPanel, so doCreate must
     * call that before adding it to the button group.
     */
    private JRadioButton _withhoursCtrl;
    /**
     * General start and stop fields, seven columns wide; copyFromCtrl reads them only when
     * _withhoursCtrl is selected.
     */
    private CvtJTextField 	_starthourCtrl;
    private CvtJTextField _stophourCtrl;

    // Controles et infos concernant la presence de precisions d'horaires (jour par jour)
    /**
     * Équipe avec des informations d'horaires pour chaque jour.
     */
    public boolean withhoursWeek;

    /**
     * Radio for per-day hours, created in createWeekPanel; each DayLine reads it to decide whether
     * its fields are enabled and validated.
     */
    private JRadioButton _withhoursWeekCtrl;

    /**
     * One weekday row: a checkbox that turns on hours for that day, plus start and stop fields,
     * with public values mirrored to and from the controls as in the outer panel.
     */
    public class DayLine{
        /**
         * Resource key for the checkbox label, resolved through ResPetro when the row is built.
         */
        private String _titleKey;

        public boolean withhoursD;
        public String starthourD;
        public String stophourD;

        /**
         * These controls stay null until addToPanel runs, so the row's copy methods need
         * createWeekPanel to have run first.
         */
        private JCheckBox _withhoursDCtrl;
        private JLabel _starthourDLbl;
        private CvtJTextField _starthourDCtrl;
        private JLabel _stophourDLbl;
        private CvtJTextField _stophourDCtrl;
        private DayLine(String titleKey) {
            _titleKey = titleKey;
        }

        /**
         * Places the row's five controls in columns 0 to 4 of grid row y; the stop label carries
         * horizontal weight 100, so extra width opens between the start pair and the stop pair.
         */
        private void addToPanel(JPanel linePanel, int y){
            _withhoursDCtrl = new JCheckBox(ResPetro.getString(_titleKey));
            _withhoursDCtrl.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    updateLbls();
                }
            });

            _starthourDLbl = new JLabel(ResPetro.getString("DLG_BLOC_TEAM_START"));
            _starthourDLbl.setToolTipText(ResPetro.getString("DLG_BLOC_TEAM_HOURS_WEEK_TOOLTIP"));
            _stophourDLbl = new JLabel(ResPetro.getString("DLG_BLOC_TEAM_STOP"));
            _stophourDLbl.setToolTipText(ResPetro.getString("DLG_BLOC_TEAM_HOURS_WEEK_TOOLTIP"));
            _starthourDCtrl = new CvtJTextField(7);
            _starthourDCtrl.setToolTipText(ResPetro.getString("DLG_BLOC_TEAM_HOURS_WEEK_TOOLTIP"));
            _stophourDCtrl = new CvtJTextField(7);
            _stophourDCtrl.setToolTipText(ResPetro.getString("DLG_BLOC_TEAM_HOURS_WEEK_TOOLTIP"));
            int x = 0;
             linePanel.add(_withhoursDCtrl, new GBC(x++, y).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(2, 0, 2, 0));
             linePanel.add(_starthourDLbl, new GBC(x++, y).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.NONE).setInsets(2, 5, 2, 0));
             linePanel.add(_starthourDCtrl, new GBC(x++, y).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.NONE).setInsets(2, 7, 2, 0));
             linePanel.add(_stophourDLbl, new GBC(x++, y).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.NONE).setInsets(2, 30, 2, 0).setWeight(100, 0));
             linePanel.add(_stophourDCtrl, new GBC(x++, y).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.NONE).setInsets(2,7,2,0));
        }

        /**
         * Mise à jour des libelles ...
         */
        private void updateLbls() {
            // A day's fields are editable only when week mode is on and that day is checked; for
            // example, with week mode selected and Tuesday unchecked, Tuesday's labels and fields
            // stay disabled.
            boolean isSelected = _withhoursWeekCtrl.isSelected() && _withhoursDCtrl.isSelected();
            _starthourDLbl.setEnabled(isSelected);
            _starthourDCtrl.setEnabled(isSelected);
            _stophourDLbl.setEnabled(isSelected);
            _stophourDCtrl.setEnabled(isSelected);
        }

        protected void copyToCtrl(){

            _starthourDCtrl.setText(starthourD);
            CvtTextComponentFactory.init(_starthourDCtrl, _mng);
            _stophourDCtrl.setText(stophourD);
            CvtTextComponentFactory.init(_stophourDCtrl, _mng);
            _withhoursDCtrl.setSelected(withhoursD);
            // setSelected on the checkbox fires no action event, so the enabled state is refreshed
            // here explicitly.
            updateLbls();
        }

        protected void copyFromCtrl() throws DialogException{
            // The checkbox state is stored whatever the selected mode.
            withhoursD = _withhoursDCtrl.isSelected();

            // Unless both week mode and this day are selected, the hours fall back to 8.0 and 18.0
            // and no check runs, so disabled fields are never validated.
            if (!withhoursD || !_withhoursWeekCtrl.isSelected()) {
                starthourD = "8.0";
                stophourD = "18.0";
            } else {
                // Each field goes through ComponentCheck.checkVariable before its text is taken.
                ComponentCheck.checkVariable(_mng, _cmds, _starthourDCtrl);
                starthourD = _starthourDCtrl.getText();

                ComponentCheck.checkVariable(_mng, _cmds, _stophourDCtrl);
                stophourD = _stophourDCtrl.getText();

                try{
                    // Validates the start/stop pair; a DialogException passes through unchanged,
                    // while any other GrifException is rewrapped as a DialogException with the
                    // same message, tied to the week radio.
                    OComponentUtils.isCorrectHours(_mng, starthourD, _starthourDCtrl, stophourD, _stophourDCtrl);
                } catch(DialogException e){
                    throw e;
                } catch(GrifException e){
                        throw new DialogException(e.getMessage(), _withhoursWeekCtrl);
                }
            }
        }

    }

    /**
     * Index 0 is Monday through index 6 Sunday; the loops elsewhere run over 0 to 6 and rely on
     * exactly seven entries.
     */
    public DayLine[] _days = {
        new DayLine("GLOBAL_MONDAY"),
        new DayLine("GLOBAL_TUESDAY"),
        new DayLine("GLOBAL_WEDNESDAY"),
        new DayLine("GLOBAL_THURSDAY"),
        new DayLine("GLOBAL_FRIDAY"),
        new DayLine("GLOBAL_SATURDAY"),
        new DayLine("GLOBAL_SUNDAY")
    };

	/**
	 * Must run before either copy method, because both pass these values to field initialisation
	 * and validation.
	 */
	public void init(DataManager mng, CmdArray cmds) {
		_mng = mng;
		_cmds = cmds;
	}

	/**
	 * Loads the general fields and the never-stop flag, then every day, then picks a radio;
	 * doCreate must have built the controls first.
	 */
	public void copyToCtrl() {

	    _starthourCtrl.setText(starthour);
        CvtTextComponentFactory.init(_starthourCtrl, _mng);
        _stophourCtrl.setText(stophour);
        CvtTextComponentFactory.init(_stophourCtrl, _mng);
        _neverStopTeam.setSelected(neverStop);

        for (int i = 0; i < 7; i++) {
            _days[i].copyToCtrl();
        }

        // Radio selection comes last so that the listeners it triggers see the day checkboxes
        // already loaded.
        updateRadios();
	}

	/**
	 * Reads the controls back in a fixed order: never-stop flag, general hours, week flag, then
	 * each day. The first failing check throws, so fields already assigned keep their new values
	 * and later ones stay untouched.
	 */
	public void copyFromCtrl() throws DialogException{
	    neverStop = _neverStopTeam.isSelected();

	    withhours = _withhoursCtrl.isSelected();
        // Without general hours the pair defaults to 8.0 and 18.0, and the text fields are
        // ignored.
        if (!withhours) {
            starthour = "8.0";
            stophour = "18.0";
        } else {
            ComponentCheck.checkVariable(_mng, _cmds, _starthourCtrl);
            starthour = _starthourCtrl.getText();

            ComponentCheck.checkVariable(_mng, _cmds, _stophourCtrl);
            stophour = _stophourCtrl.getText();

            try{
                // A DialogException is rethrown as is; any other GrifException is wrapped into a
                // DialogException carrying its message.
                OComponentUtils.isCorrectHours(_mng, starthour, _starthourCtrl, stophour, _stophourCtrl);
            } catch(DialogException e){
                throw e;
            } catch(GrifException e){
                    throw new DialogException(e.getMessage(), _withhoursWeekCtrl);
            }
        }

	    // Week mode is read after the general block, and each day then checks the radio itself to
	    // decide whether to validate.
	    withhoursWeek = _withhoursWeekCtrl.isSelected();
        for (int i = 0; i < 7; i++) {
            _days[i].copyFromCtrl();
        }

	}

	/**
	 * The two sub-panels are built first because they create _withhoursCtrl and
	 * _withhoursWeekCtrl, which must exist before the button group below.
	 */
	public void doCreate() {

	    JPanel withHourPanel = createHoursPanel();
        JPanel withWeekPanel = createWeekPanel();

        _withouthoursCtrl = new JRadioButton(ResPetro.getString("DLG_BLOC_TEAM_WITHOUTHOURS"));
        _withouthoursCtrl.setToolTipText(ResPetro.getString("DLG_BLOC_TEAM_WITHOUTHOURS_TOOLTIP"));

         // Keeps the never-stop checkbox disabled while no-hours mode is selected and enables it
         // for either hours mode.
         _withouthoursCtrl.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                _neverStopTeam.setEnabled(!_withouthoursCtrl.isSelected());
            }
        });

        // Grouping makes the three modes mutually exclusive.
        ButtonGroup grp = new ButtonGroup();
        grp.add(_withouthoursCtrl);
        grp.add(_withhoursCtrl);
        grp.add(_withhoursWeekCtrl);

        _neverStopTeam = new JCheckBox(ResPetro.getString("DLG_BLOC_TEAM_NEVER_STOP"));
        _neverStopTeam.setToolTipText(ResPetro.getString("DLG_BLOC_TEAM_NEVER_STOP_TOOLTIP"));

        int yMain = 0;
        // Row 0 holds the no-hours radio and the never-stop checkbox. Rows 1 and 2 hold the two
        // toggle panels spanning both columns, and only the week panel takes vertical weight, so
        // it absorbs extra height.
        this.add(_withouthoursCtrl, new GBC(0, yMain, 1, 1).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL)
            .setInsets(5, 5, 0, 0).setWeight(100, 0));
        this.add(_neverStopTeam, new GBC(1, yMain++, 1, 1).setAnchor(GridBagConstraints.NORTHEAST).setFill(GridBagConstraints.HORIZONTAL)
            .setInsets(5, 5, 0, 0).setWeight(0, 0));

        this.add(withHourPanel,  new GBC(0, yMain++, 2, 1).setAnchor(GridBagConstraints.NORTHWEST)
            .setFill(GridBagConstraints.HORIZONTAL).setInsets(2).setWeight(100, 0));
        this.add(withWeekPanel,  new GBC(0, yMain++, 2, 1).setAnchor(GridBagConstraints.NORTHWEST)
            .setFill(GridBagConstraints.HORIZONTAL).setInsets(2).setWeight(100, 100));
	}

	/**
	 * Selects the radio that matches the loaded flags, with withhours taking precedence over
	 * withhoursWeek. doClick(0) makes the listeners fire; for example, withhours false and
	 * withhoursWeek true clicks the week radio, whose listener refreshes all seven day rows.
	 */
	private void updateRadios() {
	    _withouthoursCtrl.setSelected(false);
	    _withhoursCtrl.setSelected(false);
	    _withhoursWeekCtrl.setSelected(false);
        if (withhours) {
            _withhoursCtrl.doClick(0);
        } else if (withhoursWeek) {
            _withhoursWeekCtrl.doClick(0);
         } else {
            _withouthoursCtrl.doClick(0);
        }
	}

	/**
	 * Builds the general start/stop row and wraps it in a ToggleBorderLayout panel, with
	 * _withhoursCtrl passed as its toggle.
	 */
	private JPanel createHoursPanel() {

        JLabel starthourLabel = new JLabel(ResPetro.getString("DLG_BLOC_TEAM_START"));
        JLabel stophourLabel = new JLabel(ResPetro
                .getString("DLG_BLOC_TEAM_STOP"));

        _starthourCtrl = new CvtJTextField( 7 );
        _stophourCtrl = new CvtJTextField( 7 );

        int y = 0;
        int x = 0;

        JPanel hoursPanel = new CvtJPanel();
        // The start label takes all the horizontal weight and is anchored east, which pushes the
        // four controls toward the right.
        hoursPanel.add(starthourLabel,  new GBC(x++, y).setAnchor(GridBagConstraints.EAST)
                .setFill(GridBagConstraints.NONE).setInsets(2, 0, 2, 0).setWeight(100, 0));
        hoursPanel.add(_starthourCtrl, new GBC(x++, y).setAnchor(GridBagConstraints.EAST)
                .setFill(GridBagConstraints.NONE).setInsets(2, 7, 2, 0).setWeight(0, 0));
        hoursPanel.add(stophourLabel,  new GBC(x++, y).setAnchor(GridBagConstraints.EAST)
                .setFill(GridBagConstraints.NONE).setInsets(2, 30, 2, 0).setWeight(0, 0));
        hoursPanel.add(_stophourCtrl, new GBC(x++, y).setAnchor(GridBagConstraints.EAST)
                .setFill(GridBagConstraints.NONE).setInsets(2, 7, 2, 0).setWeight(0, 0));


        final ToggleBorderLayout	hourToggleBL =	new ToggleBorderLayout();
        final JPanel 				withHourPanel =	new CvtJPanel(hourToggleBL);
        _withhoursCtrl = new JRadioButton(ResPetro.getString("DLG_BLOC_TEAM_WITHHOURS"));
        _withhoursCtrl.setToolTipText(ResPetro.getString("DLG_BLOC_TEAM_WITHHOURS_TOOLTIP"));

        ToggleBorderLayout.configureEX(withHourPanel, _withhoursCtrl, hoursPanel, 0, true);
        return withHourPanel;
	}

    /**
     * Adds the seven day rows in grid rows 0 to 6, then wraps them in a ToggleBorderLayout panel
     * toggled by _withhoursWeekCtrl.
     */
    private JPanel createWeekPanel() {
        int y = 0;
        final JPanel		weekPanel = new CvtJPanel();
        for (int i = 0; i < 7; i++) {
            _days[i].addToPanel(weekPanel, y++);
        }
        final ToggleBorderLayout	hourToggleBL	=	new ToggleBorderLayout();
        final JPanel 				withWeekPanel	=	new CvtJPanel(hourToggleBL);
        _withhoursWeekCtrl = new JRadioButton(ResPetro.getString("DLG_BLOC_TEAM_WITHHOURS_WEEK"));
        _withhoursWeekCtrl.setToolTipText(ResPetro.getString("DLG_BLOC_TEAM_WITHHOURS_WEEK_TOOLTIP"));

        // Clicking the week radio re-evaluates every day row, because updateLbls reads this
        // radio's state.
        _withhoursWeekCtrl.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                for (int i = 0; i < 7; i++) {
                    _days[i].updateLbls();
                }
            }
        });
        ToggleBorderLayout.configureEX(withWeekPanel, _withhoursWeekCtrl, weekPanel, 0, true);
        return withWeekPanel;
    }

}
