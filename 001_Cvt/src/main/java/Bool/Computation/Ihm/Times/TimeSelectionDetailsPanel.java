/*
 * Lets the user pick the time points at which failure-mode laws are evaluated. An editable mission
 * time drives a table of the logicals whose law is editable. For those rows, computeAlgos gives
 * each logical a time algorithm and computeTimes merges their points into one sorted set, shown as
 * comma-separated hours with a count. copyToCtrl fills the controls and registers the panel as a
 * logical listener, which onClosing removes. A law change reported through modified resets the
 * affected points and recomputes. copyFromCtrl parses the edited text back into computedTimes.
 */
package Bool.Computation.Ihm.Times;

import Bool.Doc.FailureMode;
import Bool.Res.ResAralia;
import Bool.Tables.Delegates.ModelTableLogLawDelegate;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Document;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogListener;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.CvtJXTableLog;

import Util.Exception.DialogException;
import Util.Math.Interval;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextArea;
import Util.Swing.CvtJTextField;
import Util.Swing.CvtSplitPane;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.RowFilter;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import lombok.Getter;

public class TimeSelectionDetailsPanel extends BoxDialogEXPanel implements LogListener {

    private Document _doc;

    private double missionTime;

    private JLabel _autoPtsLbl;
    private CvtJTextField _autoPtsCtrl;
    /**
     * False while copyToCtrl writes the mission time, so that programmatic setText does not run
     * updateMissionTime through the document listener.
     */
    private boolean _updateMissionTimeListener = true;
    private JLabel _autoPtsUnitLbl;

    private CvtJXTableLog _tableCtrl;

    private CvtJTextArea _timesCtrl;

    private JLabel _nbPointsCtrl;

    /**
     * Sorted and free of duplicates, so points shared by several logicals appear once.
     */
    private final TreeSet<Double> times = new TreeSet<>();

    /**
     * Set only by copyFromCtrl: sorted, deduplicated values in the user unit, joined by ", ".
     */
    @Getter
    private String computedTimes;

    public static final int[] DATATYPES = {10, 20, 40, 48, 30, 31, 300, 53};

    public TimeSelectionDetailsPanel(Document doc, double missionTime) {
        _doc = doc;
        this.missionTime = missionTime;
    }

    @Override
    public void doCreate() {
        _autoPtsLbl = new JLabel(ResAralia.getString("DLG_DATABOX_AUTO_TIMES"));

        _autoPtsCtrl = new CvtJTextField(8);
        _autoPtsCtrl.setPreferredSize(new Dimension(100, 20));
        _autoPtsCtrl.setMinimumSize(new Dimension(100, 20));
        _autoPtsCtrl.setHorizontalAlignment(SwingConstants.RIGHT);

        _autoPtsUnitLbl = new JLabel();
        // Every edit to the field, including each keystroke, recomputes algorithms and times.
        _autoPtsCtrl.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                updateMissionTime();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                updateMissionTime();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                updateMissionTime();
            }
        });

        ModelTableLawTime model = new ModelTableLawTime(Appl.getAppl(), DATATYPES);
        model.setMissionTime(missionTime);
        model.init();
        model.refreshDoc(_doc);

        _tableCtrl = new CvtJXTableLog(model);
        _tableCtrl.getTableHeader().adjustHeight();
        _tableCtrl.setPreferredScrollableViewportSize(new Dimension(1024, 600));

        // Only rows whose logical has an editable law stay visible; computeAlgos and updateTimes
        // iterate over visible rows only.
        _tableCtrl.setDevRowFilter(new RowFilter<ModelTableLawTime, Integer>() {
            @Override
            public boolean include(RowFilter.Entry<? extends ModelTableLawTime, ? extends Integer> entry) {
                Logical log = entry.getModel().getLogical(entry.getIdentifier());
                return ModelTableLogLawDelegate.isLawEditable(log);
            }
        });

        final CvtJPanel timesPanel = new CvtJPanel();
        timesPanel.add(new JLabel("# Pts :"), new GBC(0, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(5));
        timesPanel.add(_nbPointsCtrl = new JLabel("0"), new GBC(1, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(5));
        _timesCtrl = new CvtJTextArea();
        _timesCtrl.setLineWrap(true);
        _timesCtrl.setWrapStyleWord(true);
        timesPanel.add(new JScrollPane(_timesCtrl), new GBC(0, 1, 2, 1).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setInsets(5));


        final CvtSplitPane splitPane = new CvtSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(_tableCtrl),
                timesPanel);
        splitPane.setDividerLocationFromTop(500);

        add(_autoPtsLbl, new GBC(0, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(5));
        add(_autoPtsCtrl, new GBC(1, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(0, 0).setInsets(5));
        add(_autoPtsUnitLbl, new GBC(2, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(5).setAnchor(GridBagConstraints.WEST));
        add(splitPane, new GBC(0, 1, 3, 1).setFill(GridBagConstraints.BOTH).setWeight(100, 100));

    }

    @Override
    public void copyToCtrl() {
        _updateMissionTimeListener = false;
        try {
            _autoPtsCtrl.setText("" + missionTime);
            _autoPtsUnitLbl.setText(TimeUnit.HOUR.getSymbol());
            // Algorithms must be assigned before updateTimes, since computeTimes reads each
            // logical's algorithm and time-point properties.
            computeAlgos();
            updateTimes();
        } finally {
            _updateMissionTimeListener = true;
        }
        // Registered here and removed in onClosing.
        _doc.getLogicalManager().addLogicalListener(this);
    }

    private void updateMissionTime() {
        if (!_updateMissionTimeListener)
            return;
        try {
            // A value outside the positive interval throws DialogException, which is caught below.
            // The old mission time and times are then kept unchanged.
            missionTime = _autoPtsCtrl.getDouble(Interval.POSITIV_INTERVAL, ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));

            ModelTableLawTime model = (ModelTableLawTime) _tableCtrl.getModel();
            model.setMissionTime(missionTime);
            computeAlgos();
            updateTimes();
            _tableCtrl.repaint();
        } catch (DialogException de) {
            return;
        }
    }

    @Override
    public void onClosing() {
        super.onClosing();
        _doc.getLogicalManager().removeLogicalListener(this);

    }

    /**
     * Logicals that already have an algorithm property recompute with it. Those without one get V1
     * when the TPS algorithm accepts them for this mission time, and V0_ALL otherwise.
     */
    public static void computeAlgos(double missionTime, Collection<Logical> logs) {
        FMTimeAlgoTPS algoTPS = (FMTimeAlgoTPS) FMTimeAlgo.V1.getAlgo();
        logs.forEach(log -> {
            FMTimeAlgo logAlgo = log.getEnumProperty("$PROP_TIME_ALGO", FMTimeAlgo.class);
            if (logAlgo == null) {
                if (algoTPS.isCompatible(log, missionTime))
                    FMTimeAlgo.V1.computeTimes(log, missionTime);
                else
                    FMTimeAlgo.V0_ALL.computeTimes(log, missionTime);
            } else {
                logAlgo.computeTimes(log, missionTime);
            }
        });
    }

    private void computeAlgos() {
        List<Logical> logs = new ArrayList<>();
        ModelTableLawTime model = (ModelTableLawTime) _tableCtrl.getModel();
        for (int i = 0; i < _tableCtrl.getRowCount(); i++) {
            // View rows are converted to model rows, since filtering makes the two indexes differ.
            Logical log = model.getLogical(_tableCtrl.convertRowIndexToModel(i));
            logs.add(log);
        }

        computeAlgos(missionTime, logs);

        model.fireTableDataChanged();
    }

    /**
     * Merges the times of all logicals. V1 logicals give test times and a lambda; the others give
     * their own points, computed first when absent. The merged test times and largest lambda then
     * produce extra points through the TPS algorithm. The mission time is always added, so the set
     * is never empty.
     */
    public static TreeSet<Double> computeTimes(double missionTime, Collection<Logical> logs) {
        TreeSet<Double> times = new TreeSet<>();
        TreeSet<Double> testsTimes = new TreeSet<>(); // for algo TPS (abaques)
        // Double.MIN_VALUE is the smallest positive double, so lambdaMax stays positive even when
        // no V1 logical is present.
        double lambdaMax = Double.MIN_VALUE;

        FMTimeAlgoTPS algoTPS = (FMTimeAlgoTPS) FMTimeAlgo.V1.getAlgo();
        for (Logical log : logs) {
            FMTimeAlgo algoType = log.getEnumProperty("$PROP_TIME_ALGO", FMTimeAlgo.class);
            if (algoType == FMTimeAlgo.V1) {
                testsTimes.addAll(algoTPS.getTestTimes(log, missionTime));
                lambdaMax = Math.max(lambdaMax, algoTPS.getLambda(log));
            } else {
                List<Double> points = log.getLstProperty("$PROP_TIME_POINTS", Double.class);
                if (points == null) {
                    // set up
                    algoType.computeTimes(log, missionTime);
                    points = log.getLstProperty("$PROP_TIME_POINTS", Double.class);
                }
                if (points != null)
                    times.addAll(points);
            }
        }

        TreeSet<Double> abaquesTimes = algoTPS.computeTimes(testsTimes, lambdaMax, missionTime);
        times.addAll(abaquesTimes);

        times.add(missionTime);
        return times;
    }

    /**
     * Converts from the standard unit before collecting into a new TreeSet, so order and duplicate
     * removal apply to the converted values.
     */
    public static String computeTimesStr(TimeUnit unitTimes, TreeSet<Double> times) {
        TreeSet<Double> timesInUserUnit = new TreeSet<>();
        times.forEach(t -> {
            timesInUserUnit.add(unitTimes.fromStandardValue(t));
        });

        return timesInUserUnit.stream().map(String::valueOf).collect(Collectors.joining(", "));
    }

    private void updateTimes() {
        List<Logical> logs = new ArrayList<>();
        ModelTableLawTime model = (ModelTableLawTime) _tableCtrl.getModel();
        for (int i = 0; i < _tableCtrl.getRowCount(); i++) {
            Logical log = model.getLogical(_tableCtrl.convertRowIndexToModel(i));
            logs.add(log);
        }

        // Cleared first so times from an earlier mission time or algorithm choice do not remain.
        times.clear();
        times.addAll(computeTimes(missionTime, logs));

        _nbPointsCtrl.setText("" + times.size());
        _timesCtrl.setText(computeTimesStr(TimeUnit.HOUR, times));
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        String userText = _timesCtrl.getText();
        // Double.parseDouble trims surrounding spaces, so "1, 2.5" is accepted. Empty text splits
        // into one empty string, which fails to parse and raises the dialog error.
        String[] timesStr = userText.split(",");
        final TreeSet<Double> timesInUserUnit = new TreeSet<>();
        for (String timeStr : timesStr) {
            try {
                double th = Double.parseDouble(timeStr);
                timesInUserUnit.add(th);
            } catch (NumberFormatException nfe) {
                throw new DialogException(ResCvt.msgFormat("DLG_MSG_VALUE_ERROR", timeStr), _timesCtrl);
            }

        }

        // Values are sorted and deduplicated, e.g. "5, 1, 5" becomes "1.0, 5.0".
        computedTimes = timesInUserUnit.stream().map(String::valueOf).collect(Collectors.joining(", "));
    }

    @Override
    public void willBeAdded(LogEvent... evts) {

    }

    @Override
    public void added(LogEvent... evts) {

    }

    @Override
    public void willBeRemoved(LogEvent... evts) {

    }

    @Override
    public void removed(LogEvent... evts) {

    }

    @Override
    public void willBeModified(LogEvent... evts) {

    }

    /**
     * Only changes to a FailureMode's Law property count. For those logicals the time points are
     * cleared, and an algorithm no longer compatible with the mission time is dropped.
     * computeAlgos then reassigns a default and updateTimes rebuilds the merged set.
     */
    @Override
    public void modified(LogEvent... evts) {
        List<Logical> logs = LogEvent.concernProperty(FailureMode.class, "Law", evts);

        for (Logical log : logs) {
            log.setProperty("$PROP_TIME_POINTS", null);
            FMTimeAlgo typeAlgo = log.getEnumProperty("$PROP_TIME_ALGO", FMTimeAlgo.class);
            if (typeAlgo != null && !typeAlgo.getAlgo().isCompatible(log, missionTime))
                log.setProperty("$PROP_TIME_ALGO", null);
        }
        computeAlgos();
        updateTimes();
    }

    @Override
    public void modified(int type) {

    }

    @Override
    public void structureChange(int type) {

    }
}
