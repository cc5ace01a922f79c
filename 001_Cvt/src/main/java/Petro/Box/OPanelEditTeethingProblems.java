/*
 * Builds and runs a Swing dialog tab for teething settings: three coefficient/period pairs, a
 * choice between starting with the component or at a time t0, and an optional supplementary
 * coefficient. doCreate must run first, because it creates every widget and fills _rows; init and
 * then copyToCtrl follow. copyToCtrl pushes the public string and boolean fields into the widgets.
 * copyFromCtrl validates the widgets and writes back to those fields, throwing DialogException on
 * the first failing check. Document listeners keep each time-unit combo enabled only while its
 * text is a plain number expression, and a fixed chart sketches the stepwise coefficient shape.
 */
package Petro.Box;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Check.ValueChecker;
import Cvt.Cmd.CmdArray;
import Cvt.Courbe.SimpleChartPanel;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Petri.ComponentCheck;

import Petro.Res.ResPetro;
import Petro.Util.OComponentUtils;

import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * The public fields below are the model exchanged with the owner of the dialog. Everything else is
 * widget state created in doCreate.
 */
public class OPanelEditTeethingProblems extends BoxDialogEXPanel {

    private DataManager _mng;
    private Logical _log;
    private CmdArray _otherCmds;

    /**
     * Coefficients and periods are kept as raw text, so named constants as well as numbers survive
     * a round trip. Index 1..3 here maps to _rows[0..2].
     */
    public String _teethingPeriod1;
    public String _teethingCoef1;
    public String _teethingPeriod2;
    public String _teethingCoef2;
    public String _teethingPeriod3;
    public String _teethingCoef3;
    public boolean _teethingStartWithComp;
    /**
     * Written back only when the t0 option is selected. Otherwise the previous value is left
     * untouched.
     */
    public String _teethingStartT0;
    public boolean _teethingWithCoeffSuppl;
    /**
     * Written back only when _withCoefSupplCtrl is checked. Otherwise the previous value is kept.
     */
    public String _teethingCoefSuppl;

    protected JRadioButton _startWithCompCtrl;
    protected JRadioButton _startT0Ctrl;
    private CvtJTextField _t0Ctrl;
    private JComboBox _t0UnitCtrl;

    protected JCheckBox _withCoefSupplCtrl;
    protected CvtJTextField _coefSupplCtrl;

    /**
     * Exactly three rows, built by createCoeffsPanel and null until doCreate has run. Row i holds
     * coefficient i+1 and period i+1.
     */
    private CoeffRaw[] _rows;

    /**
     * Groups the label, text field and unit combo widgets of one coefficient/period line.
     */
    private class CoeffRaw {
        private JLabel _coefLbl;
        private CvtJTextField _coefCtrl;
        private JLabel _periodLbl;
        private CvtJTextField _periodCtrl;
        private JComboBox _unitCtrl;
    }

    /**
     * Precondition: doCreate has already run, since this dereferences _t0Ctrl, _coefSupplCtrl and
     * _rows, which are created there.
     */
    public void init(DataManager mng, Logical log, CmdArray otherCmds) {
        _mng = mng;
        _log = log;
        _otherCmds = otherCmds;
        // Each editable field receives the manager's constant completion list, which lets the user
        // pick named constants.
        CvtTextComponentFactory.init(_t0Ctrl, mng, mng.getCstCompletionList());
        CvtTextComponentFactory.init(_coefSupplCtrl, mng, mng.getCstCompletionList());
        for (int i = 0; i < _rows.length; i++) {
            CoeffRaw row = _rows[i];
            CvtTextComponentFactory.init(row._periodCtrl, mng, mng.getCstCompletionList());
            CvtTextComponentFactory.init(row._coefCtrl, mng, mng.getCstCompletionList());
        }
    }

    @Override
    public void copyToCtrl() {
        // Both buttons are set explicitly; the ButtonGroup keeps exactly one of them selected.
        _startWithCompCtrl.setSelected(_teethingStartWithComp);
        _startT0Ctrl.setSelected(!_teethingStartWithComp);
        // Setting the text fires the t0 document listener, so updateUnit already runs here for the
        // unit combo.
        OComponentUtils.copyToCtrlTimeUnit(_mng, _teethingStartT0, _t0Ctrl, _t0UnitCtrl);
        copyToCtrl(0, _teethingCoef1, _teethingPeriod1);
        copyToCtrl(1, _teethingCoef2, _teethingPeriod2);
        copyToCtrl(2, _teethingCoef3, _teethingPeriod3);
        
        _withCoefSupplCtrl.setSelected(_teethingWithCoeffSuppl);
        _coefSupplCtrl.setText(_teethingCoefSuppl);
        // setSelected does not fire ActionListeners, so the enable-state updates are called by
        // hand. Without them, the t0 field and the supplementary field would keep stale enabled
        // states.
        updateStartPanel();
        updateCoeffSuppl();
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        // Rows are read in order and each row's fields are assigned at once. If row 2 or 3 fails
        // its check, the fields of the earlier rows are already overwritten.
        String[] row = copyFromCtrl(0, _otherCmds);
        _teethingCoef1 = row[0];
        _teethingPeriod1 = row[1];
        row = copyFromCtrl(1, _otherCmds);
        _teethingCoef2 = row[0];
        _teethingPeriod2 = row[1];
        row = copyFromCtrl(2, _otherCmds);
        _teethingCoef3 = row[0];
        _teethingPeriod3 = row[1];
        // Collects any coefficient rule violation into one flag. The accepted set is c1 != 1, c1 >
        // c2 >= c3, c3 >= 1, and c2 == c3 only when both equal 1. For example 3,2,1 and 3,1,1
        // pass, while 3,2,2 (equal but not 1), 2,3,1 (order) and 3,2,0.5 (c3 below 1) are
        // rejected.
        boolean rgTheethingCoeff = false;
        try {
            double c1 = ComponentCheck.getCstValue(_mng, _teethingCoef1);
            double c2 = ComponentCheck.getCstValue(_mng, _teethingCoef2);
            double c3 = ComponentCheck.getCstValue(_mng, _teethingCoef3);
            if (c1 == 1) {
                rgTheethingCoeff = true;
            }
            //Si C1 == C2 le rodage ne commence pas !!!
            if (c1 == c2) {
                rgTheethingCoeff = true;
            }
            //Si C2 == C3 le rodage se passe a nbre de pannes constant a partir de t2
            if (c2 == c3 && c2 != 1) {
                rgTheethingCoeff = true;
            }
            if (!(c1 > c2 && c2 >= c3)) {
                rgTheethingCoeff = true;
            }
            if (c3 < 1) {
                rgTheethingCoeff = true;
            }
        } catch (GrifException e) {
            rgTheethingCoeff = true;
        }
        if (rgTheethingCoeff) {
            // The same message is shown whichever rule failed.
            throw new DialogException(ResPetro.getString("DLG_EDIT_TAB_START_TEETHING_ERROR"),this);
        }
        _teethingStartWithComp = _startWithCompCtrl.isSelected();
        if (!_teethingStartWithComp) {
            // t0 must be positive or zero. It is parsed only for the t0 option, so a disabled
            // field with bad text does not block saving.
            _teethingStartT0 = OComponentUtils.copyFromCtrlTimeUnit(_mng, _otherCmds, _t0Ctrl, _t0UnitCtrl, ValueChecker.POSITIV_OR_NULL_INTERVAL_CHECKER);
        }
        _teethingWithCoeffSuppl = _withCoefSupplCtrl.isSelected();
        if (_teethingWithCoeffSuppl) {
            // The check throws DialogException before the text is stored, so a rejected value
            // never reaches _teethingCoefSuppl.
            ComponentCheck.checkConstant(_mng, _otherCmds, _coefSupplCtrl);
            _teethingCoefSuppl = _coefSupplCtrl.getText();
        }
    }

    /**
     * Loads row i, which must be 0..2, from its coefficient text and its period string. The helper
     * splits the period into the text field and the unit combo.
     */
    private void copyToCtrl(int i, String coeffi, String periodi) {
        CoeffRaw row = _rows[i];
        row._coefCtrl.setText(coeffi);
        OComponentUtils.copyToCtrlTimeUnit(_mng, periodi, row._periodCtrl, row._unitCtrl);
    }

    /**
     * Returns {coefficient text, period string}. The coefficient must pass checkConstant, and the
     * period must pass the positive-or-zero interval check. Either failure throws DialogException
     * before the array is built.
     */
    private String[] copyFromCtrl(int i, CmdArray cmds) throws DialogException {
        CoeffRaw row = _rows[i];
        ComponentCheck.checkConstant(_mng, cmds, row._coefCtrl);
        String[] values = new String[2];
        values[0] = row._coefCtrl.getText();
        values[1] = OComponentUtils.copyFromCtrlTimeUnit(_mng, cmds, row._periodCtrl, row._unitCtrl, ValueChecker.POSITIV_OR_NULL_INTERVAL_CHECKER);
        return values;
    }

    /**
     * The description label sits at its natural size on the left. The chart takes the remaining
     * space, with a 150x150 preferred and minimum size.
     */
    private JPanel createDescPanel() {
        JFreeChart chart = createChart(createDataset());
        JPanel chartPanel = new SimpleChartPanel(chart);
        chartPanel.setPreferredSize(new Dimension(150, 150));
        chartPanel.setMinimumSize(new Dimension(150, 150));
        JPanel desc = new CvtJPanel();
        desc.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_EDIT_TAB_START_TEETHING_PRESENTATION")));
        JLabel descLbl = new JLabel(ResPetro.getString("DLG_EDIT_TAB_START_TEETHING_DESC"));
        Font font = new Font("Dialog", Font.PLAIN, 11);
        descLbl.setFont(font);
        desc.add(descLbl, new GBC(0, 0).setInsets(10, 5, 5, 5).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.NORTHWEST));
        desc.add(chartPanel, new GBC(1, 0).setInsets(5).setFill(GBC.BOTH).setWeight(100, 100).setAnchor(GBC.CENTER));
        return desc;
    }

    private JPanel createStartPanel() {
        _startWithCompCtrl = new JRadioButton(ResPetro.getString("DLG_EDIT_TAB_START_TEETHING_START_WITH_COMP"));
        _startWithCompCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_START_TEETHING_START_WITH_COMP_TOOLTIP"));
        // Clicking either radio button recomputes the enabled state of the t0 field and its unit
        // combo.
        _startWithCompCtrl.addActionListener(new ActionListener() {
            @Override            public void actionPerformed(ActionEvent e) {
                updateStartPanel();
            }
        });
        _startT0Ctrl = new JRadioButton(ResPetro.getString("DLG_EDIT_TAB_START_TEETHING_START_T0"));
        _startT0Ctrl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_START_TEETHING_START_T0_TOOLTIP"));
        _startT0Ctrl.addActionListener(new ActionListener() {
            @Override            public void actionPerformed(ActionEvent e) {
                updateStartPanel();
            }
        });
        ButtonGroup grp = new ButtonGroup();
        grp.add(_startWithCompCtrl);
        grp.add(_startT0Ctrl);
        _t0Ctrl = new CvtJTextField(5);
        // Every edit of t0, whether insert, remove or attribute change, re-evaluates whether its
        // unit combo applies.
        _t0Ctrl.getDocument().addDocumentListener(new DocumentListener() {
            @Override            public void removeUpdate(DocumentEvent e) {
                updateUnit(_t0Ctrl, _t0UnitCtrl);
            }

            @Override            public void insertUpdate(DocumentEvent e) {
                updateUnit(_t0Ctrl, _t0UnitCtrl);
            }

            @Override            public void changedUpdate(DocumentEvent e) {
                updateUnit(_t0Ctrl, _t0UnitCtrl);
            }
        });
        // Offers the units returned by TimeUnit.getBigsUnits. updateUnit relies on TimeUnit.HOUR
        // being selectable here.
        _t0UnitCtrl = new JComboBoxForEnum(TimeUnit.getBigsUnits());
        _t0Ctrl.setName("rm.tp.t0.ctrl");
        JPanel panel = new CvtJPanel();
        // The first radio button spans all three columns. The second row holds the t0 radio
        // button, the t0 field, which absorbs the horizontal space, and its unit combo.
        panel.add(_startWithCompCtrl, new GBC(0, 0, 3, 1).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST).setWeight(100, 0));
        panel.add(_startT0Ctrl, new GBC(0, 1).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(0, 0));
        panel.add(_t0Ctrl, new GBC(1, 1).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST).setWeight(100, 0).setInsets(0, 5, 0, 5));
        panel.add(_t0UnitCtrl, new GBC(2, 1).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(0, 0).setInsets(0, 5, 0, 5));
        return panel;
    }

    private JPanel createCoeffsPanel() {
        _rows = new CoeffRaw[3];
        for (int i = 0; i < _rows.length; i++) {
            // Declared final so the anonymous listener can capture it. _unitCtrl is assigned a few
            // lines later, which is fine because the listener fires only on later edits.
            final CoeffRaw row = new CoeffRaw();
            // Labels are numbered from 1, so row index 0 shows coefficient 1.
            row._coefLbl = new JLabel(ResCvt.msgFormat("DLG_EDIT_TAB_START_TEETHING_COEF", String.valueOf(i + 1)));
            row._coefCtrl = new CvtJTextField(5);
            row._periodLbl = new JLabel(ResCvt.msgFormat("DLG_EDIT_TAB_START_TEETHING_PERIOD", String.valueOf(i + 1)));
            row._periodCtrl = new CvtJTextField(5);
            row._periodCtrl.getDocument().addDocumentListener(new DocumentListener() {
                @Override                public void removeUpdate(DocumentEvent e) {
                    updateUnit(row._periodCtrl, row._unitCtrl);
                }

                @Override                public void insertUpdate(DocumentEvent e) {
                    updateUnit(row._periodCtrl, row._unitCtrl);
                }

                @Override                public void changedUpdate(DocumentEvent e) {
                    updateUnit(row._periodCtrl, row._unitCtrl);
                }
            });
            row._unitCtrl = new JComboBoxForEnum(TimeUnit.getBigsUnits());
            _rows[i] = row;
        }
        JPanel panel = new CvtJPanel();
        // One grid row per coefficient, with five columns. Only the two text fields get horizontal
        // weight.
        int y = 0;
        for (int i = 0; i < _rows.length; i++) {
            CoeffRaw row = _rows[i];
            panel.add(row._coefLbl, new GBC(0, y).setInsets(5).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST));
            panel.add(row._coefCtrl, new GBC(1, y).setInsets(5).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(GBC.WEST));
            panel.add(row._periodLbl, new GBC(2, y).setInsets(5).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST));
            panel.add(row._periodCtrl, new GBC(3, y).setInsets(5).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(GBC.WEST));
            panel.add(row._unitCtrl, new GBC(4, y++).setInsets(5).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST));
        }
        return panel;
    }

    /**
     * The creation order matters: the build methods assign the fields that init, copyToCtrl and
     * the update methods later dereference.
     */
    @Override
    public void doCreate() {
        JPanel desc = createDescPanel();
        JPanel startPanel = createStartPanel();
        JPanel coeffsPanel = createCoeffsPanel();
        _withCoefSupplCtrl = new JCheckBox(ResPetro.getString("DLG_EDIT_TAB_START_TEETHING_COEFF_SUPPL"));
        _withCoefSupplCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_START_TEETHING_COEFF_SUPPL_TOOLTIP"));
        // Toggling the checkbox enables or disables the supplementary coefficient field.
        _withCoefSupplCtrl.addActionListener(new ActionListener() {
            @Override            public void actionPerformed(ActionEvent e) {
                updateCoeffSuppl();
            }
        });
        _coefSupplCtrl = new CvtJTextField(5);
        JPanel supplPanel = new CvtJPanel();
        supplPanel.add(_withCoefSupplCtrl, new GBC(0, 0).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(0, 0));
        supplPanel.add(_coefSupplCtrl, new GBC(1, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST).setWeight(100, 0).setInsets(0, 5, 0, 5));
        int y = 0;
        // The four sections stack vertically. Only the last has vertical weight, so any extra
        // height collects below the supplementary line.
        add(desc, new GBC(0, y++).setInsets(5).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(GBC.NORTHWEST));
        add(startPanel, new GBC(0, y++).setInsets(5).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(GBC.NORTHWEST));
        add(coeffsPanel, new GBC(0, y++).setInsets(5).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(GBC.NORTHWEST));
        add(supplPanel, new GBC(0, y++).setInsets(5).setFill(GBC.HORIZONTAL).setWeight(100, 100).setAnchor(GBC.NORTHWEST));
    }

    /**
     * When the text is a number expression, the unit applies and the combo is enabled. Otherwise,
     * for example when the text names a constant, the combo is disabled and reset to HOUR, so the
     * stored unit is predictable.
     */
    private void updateUnit(CvtJTextField timeCtrl, JComboBox unitCtrl) {
        boolean num = OComponentUtils.isNumberExpression(_mng, timeCtrl.getText());
        unitCtrl.setEnabled(num);
        if (!num) {
            unitCtrl.setSelectedItem(TimeUnit.HOUR);
        }
    }

    private void updateCoeffSuppl() {
        _coefSupplCtrl.setEnabled(_withCoefSupplCtrl.isSelected());
    }

    /**
     * The t0 widgets are editable only with the t0 option. Re-running updateUnit keeps the unit
     * combo disabled when the t0 text is not numeric, even though the line above enabled it.
     */
    private void updateStartPanel() {
        _t0Ctrl.setEnabled(_startT0Ctrl.isSelected());
        _t0UnitCtrl.setEnabled(_startT0Ctrl.isSelected());
        if (_startT0Ctrl.isSelected()) {
            updateUnit(_t0Ctrl, _t0UnitCtrl);
        }
    }

    /**
     * Builds an untitled, unlabelled XY line chart without legend or tooltips. Its integer ticks
     * are relabelled symbolically, so the chart shows a shape rather than the user's values.
     */
    private JFreeChart createChart(XYDataset dataset) {
        JFreeChart chart =
                ChartFactory.createXYLineChart(
                        null, // title
                        null, // x-axis label
                        null, // y-axis label
                        dataset, // data
                        PlotOrientation.VERTICAL,
                        false, // create legend?
                        false, // generate tooltips?
                        false // generate URLs? 
                        );
        XYPlot plot = (XYPlot) chart.getPlot();
        chart.setBackgroundPaint(null);
        XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) plot.getRenderer();
        // Hides point markers on the single series so only the step outline is drawn.
        renderer.setSeriesShapesVisible(0, false);
        plot.setRenderer(renderer);
        NumberAxis yAxis = (NumberAxis) plot.getRangeAxis();
        yAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        yAxis.setNumberFormatOverride(new NumberFormat() {

            @Override            public Number parse(String source, ParsePosition parsePosition) {
                return null;
            }

            @Override            public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos) {
                // Maps tick levels to labels: 5 gives λ * coeff1, 4 gives λ * coeff2, 3 gives λ *
                // coeff3 and 2 gives λ. Any other tick, such as 0, 1 or 6, gets an empty label.
                int val = (int) number;
                switch (val) {
                    case 2:
                        toAppendTo.append("λ");
                        break;
                    case 3:
                        toAppendTo.append("λ * coeff3");
                        break;
                    case 4:
                        toAppendTo.append("λ * coeff2");
                        break;
                    case 5:
                        toAppendTo.append("λ * coeff1");
                        break;
                }
                return toAppendTo;
            }

            // Double ticks are truncated to long first, so 4.0 is labelled λ * coeff2.
            @Override            public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
                return format((long) number, toAppendTo, pos);
            }
        });
        NumberAxis xAxis = (NumberAxis) plot.getDomainAxis();
        xAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        xAxis.setNumberFormatOverride(new NumberFormat() {

            @Override            public Number parse(String source, ParsePosition parsePosition) {
                return null;
            }

            @Override            public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos) {
                int val = (int) number;
                // Only x = 1, 2 and 3 are labelled, as T1, T2 and T3. The other integer ticks stay
                // blank.
                switch (val) {
                    case 1:
                        toAppendTo.append("T1");
                        break;
                    case 2:
                        toAppendTo.append("T2");
                        break;
                    case 3:
                        toAppendTo.append("T3");
                        break;
                }
                return toAppendTo;
            }

            @Override            public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
                return format((long) number, toAppendTo, pos);
            }
        });
        return chart;
    }

    /**
     * Builds fixed step data: y is 5 on [0,1], 4 on [1,2], 3 on [2,3], then 2 from 3 to 5. Pairs
     * that repeat an x value, such as (1,5) then (1,4), draw the vertical drops between levels.
     */
    private XYDataset createDataset() {
        XYSeriesCollection dataset = new XYSeriesCollection();
        XYSeries series = new XYSeries("coeffs");
        series.add(0, 5);
        series.add(1, 5);
        series.add(1, 4);
        series.add(2, 4);
        series.add(2, 3);
        series.add(3, 3);
        series.add(3, 2);
        series.add(4, 2);
        series.add(5, 2);
        dataset.addSeries(series);
        return dataset;
    }
}
