/*
 * Builds the "General" form of a logical: operational date, nominal capacity with unit, start-up
 * coefficient and time with unit, plus substructure and power curve combos. It adds a row naming
 * the weather profile, taken from the injected supplier, and the selected power curve, with a
 * button that opens a production-profile dialog. updateProductionPanel refreshes that row when
 * values are loaded or the user picks a power curve. The inner ProductionPanel passes both tables
 * and a threshold to TabUtils.computeProductionProfile, shows the result as a read-only table and
 * a step chart, and stores the threshold through an undoable command.
 */
package Wind.Ui.Forms;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.Modifiers.ILogModifierBox;
import Cvt.Box.Modifiers.JComboEnumLogModifier;
import Cvt.Box.Modifiers.JComboLogModifierFL;
import Cvt.Box.Modifiers.JTFLogModifierFL;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.CvtJXTable;

import Petri12.Doc.QLogTab;

import Util.Bean.CvtColor;
import Util.Exception.DialogException;
import Util.Math.Interval;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJScrollPane;
import Util.Swing.CvtJTextField;
import Util.Swing.CvtOptionPane;
import Util.Swing.CvtSplitPane;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Time.DateTimeUtility;

import Wind.Cmd.CmdCreatePowerCurve;
import Wind.Cmd.CmdEditPowerCurve;
import Wind.Export.TabUtils;
import Wind.Math.PowerUnit;
import Wind.Res.Icons.FlatEditionIcon;
import Wind.Ui.Component.WJTFLogModifierDate;
import Wind.Ui.Component.WLogModifierFactory;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.time.LocalDateTime;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYStepRenderer;
import org.jfree.data.time.Hour;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;

public class WTGPanelGeneral extends PanelLogModifierWithDelegates implements ILogModifierBox {

    private final LogTypeDefine _logTypeDefine;
    /**
     * Yields the weather profile logical on each refresh; a null result is shown as "?" and keeps
     * the production button disabled.
     */
    private final Supplier<Logical> weitherSuplier;
    private JLabel _weatherProfileLbl;
    private JLabel _powerCurveLbl;
    private JButton _productionBtn;

    public WTGPanelGeneral(LogTypeDefine logTypeDefine, Supplier<Logical> WeitherSuplier) {
        _logTypeDefine = logTypeDefine;
        weitherSuplier = WeitherSuplier;
    }

    @Override
    public void doCreate() {
        WLogModifierFactory factory = new WLogModifierFactory(_logTypeDefine, this);
        WJTFLogModifierDate date1 = new WJTFLogModifierDate("operational_start_date");
        int y = 0;
        factory.addWithLbl(date1, 0, y, 2, 1);
        // The value field sits in column 0 and its unit combo in column 1 of the same row.
        factory.addWithLbl(new JTFLogModifierFL("nominal_capacity", JTFLogModifierFL.Checker.DOUBLE_POSITIVE), 0, ++y);
        factory.addWithBorder(new JComboEnumLogModifier("nominal_capacity_unit", PowerUnit.getUnits()), 1, y);
        factory.addWithLbl(new JTFLogModifierFL("coeff_start_up", JTFLogModifierFL.Checker.PRCT), 0, ++y);
        // A plain "%" label in column 1 marks the start-up coefficient as a percentage; it has no
        // property behind it.
        factory.add(new JLabel("%"), new GBC(1,y).setFill(GridBagConstraints.NONE).setWeight(100.0, 0.0).setAnchor(GridBagConstraints.WEST).setInsets(10, 2, 2, 2));
        factory.addWithLbl(new JTFLogModifierFL("time_start_up", JTFLogModifierFL.Checker.DOUBLE_POSITIVE), 0, ++y);
        factory.addWithBorder(new JComboEnumLogModifier("time_start_up_unit", TimeUnit.getBigsUnits()), 1, y);
        // The substructure combo has no item filter and no create action; its edit action is
        // whatever UIManager holds under "combo.edit.action".
        factory.addWithLbl(new JComboLogModifierFL("substructure",
                null,
                (JComboLogModifierFL.EditAction)UIManager.get("combo.edit.action"),
                null,
                new int[]{603}), 0, ++y, 2, 1);
        // The filter offers only QLogTab items with exactly two columns. The edit and create
        // actions each execute a command with firstdo and then register it for undo, so the undo
        // stack receives an already-applied command; the create action hands the created log back
        // to the combo.
        JComboLogModifierFL comboPowerCurve = new JComboLogModifierFL("power_curve",
                item -> ((QLogTab) item).getColumnCount() == 2,
                (doc, cmdRegister, log) -> {
                    CmdEditPowerCurve cmd = new CmdEditPowerCurve(doc, (QLogTab) log);
                    cmd.firstdo();
                    cmdRegister.addCommandUndo(doc, cmd);
                },
                (doc, cmdRegister, dataType) -> {
                    CmdCreatePowerCurve cmd = new CmdCreatePowerCurve(doc);
                    cmd.firstdo();
                    cmdRegister.addCommandUndo(doc, cmd);
                    return cmd.getCreatedLog();
                },
                new int[]{105});
        // Only a user pick of a power curve refreshes the production row here; loaded values are
        // handled by copyToCtrl.
        comboPowerCurve.addUserActionListener(e -> updateProductionPanel());
        y++;
        factory.addWithLbl(comboPowerCurve, 0, y, 2, 1);

        JPanel productionPanel = new CvtJPanel();
        productionPanel.add(new JLabel(ResCvt.getString("WEATHER_PROFILE") + " :"), new GBC(0, 0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.WEST).setWeight(0.0, 0.0).setInsets(0, 8, 0, 0));
        productionPanel.add(_weatherProfileLbl = new JLabel("?"), new GBC(1, 0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.WEST).setWeight(0.0, 0.0));
        productionPanel.add(new JLabel(ResCvt.getString("MENU_NET_POWER_CURVE") + " :"), new GBC(2, 0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.WEST).setWeight(0.0, 0.0).setInsets(0, 20, 0, 0));
        productionPanel.add(_powerCurveLbl = new JLabel("?"), new GBC(3, 0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.WEST).setWeight(0.0, 0.0));
        _productionBtn = new JButton(new FlatEditionIcon());
        _productionBtn.setBorder(null);
        _productionBtn.addActionListener(e -> displayProductionProfile());
        _productionBtn.setName("displayProductionProfileButton");
        productionPanel.add(_productionBtn, new GBC(4, 0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.EAST).setWeight(100.0, 0.0).setInsets(5, 0, 6, 10));
        y++;
        factory.addWithLbl(this, productionPanel, true, "WTG_PRODUCTION_PROFILE", "WTG_PRODUCTION_PROFILE_TIP", 0, y, 2, 1);

        // Called after every control has been added so that all of them are registered as
        // modifiers.
        doCreateModifiers();
    }

    public void updateProductionPanel(){
        // Example: with a weather profile present but no curve selected, the first label shows the
        // profile name, the second shows "?", and both the button and its icon are disabled.
        Logical weatherProfileLog = weitherSuplier.get();
        Logical powerCurveLog = getPowerCurve();
        _weatherProfileLbl.setText(weatherProfileLog==null?"?":weatherProfileLog.getUserUnderstandableName());
        _powerCurveLbl.setText(powerCurveLog==null?"?":powerCurveLog.getUserUnderstandableName());
        _productionBtn.setEnabled(weatherProfileLog!=null && powerCurveLog!=null);
        ((FlatEditionIcon)_productionBtn.getIcon()).setEnable(_productionBtn.isEnabled());
    }

    private Logical getPowerCurve(){
        // Reads the combo's current selection rather than a stored property, so a curve just
        // picked by the user counts before the form is saved.
        JComboLogModifierFL comboFarm = (JComboLogModifierFL) getModifierForProp("power_curve").getModifier();
        return comboFarm.getSelectedLog();
    }

    private void displayProductionProfile(){
        // Both casts assume QLogTab; the button that calls this is enabled only when both logicals
        // are non-null.
        QLogTab weatherProfileLog = (QLogTab)weitherSuplier.get();
        QLogTab powerCurveLog = (QLogTab)getPowerCurve();
        ProductionPanel panel = new ProductionPanel(weatherProfileLog, powerCurveLog);
        // The dialog is parented to this panel's box, and DoVisible shows it.
        DefaultBoxDialogEx box = new DefaultBoxDialogEx(getParentBox(), panel);
        box.DoVisible();
    }

    @Override
    public String getTitle() {
        return "General";
    }

    @Override
    public void copyToCtrl(){
        super.copyToCtrl();
        // The refresh follows the superclass load so the power-curve combo already shows the
        // stored curve.
        updateProductionPanel();
    }

    /**
     * Dialog content for one weather profile and power curve pair. It reads the outer form's
     * _logTypeDefine to build its threshold field, and it reads and writes the
     * "prod_profile_threshold" property of the dialog's own log.
     */
    private class ProductionPanel extends BoxDialogEXPanel{
        final QLogTab weather;
        final QLogTab power;
        private CvtJTextField textField;
        private CvtJXTable table;
        private ChartPanel chartPanel;
        private JLabel nbRows;

        ProductionPanel(QLogTab weather, QLogTab power) {
            this.weather = weather;
            this.power = power;
        }

        /**
         * Detaches the table and the chart panel from their parents, discards them, and clears
         * both fields when the dialog closes.
         */
        @Override
        public void onClosing() {
            super.onClosing();
            // detach and release the table and the chart panel
            Container parent = table.getParent();
            if (parent != null){
                parent.remove(table);
                parent.revalidate();
            }
            table.trash();
            table.removeAll();
            table = null;

            parent = chartPanel.getParent();
            if (parent != null){
                parent.remove(chartPanel);
                parent.revalidate();
            }
            chartPanel.removeAll();
            chartPanel = null;
        }

        @Override
        public void doCreate() {
            textField = new CvtJTextField();
            // The filter button recomputes with userAction true, so an invalid threshold produces
            // a message dialog.
            JButton btn = new JButton(ResIcon.getIcon("filter.gif"));
            btn.addActionListener(e -> updateModel(true));
            btn.setBorder(null);
            // Column 0 is formatted as "dd-MM-yyyy HH:mm" and must hold LocalDateTime values.
            // Every cell is read-only because isCellEditable always returns false.
            table = new CvtJXTable() {
                @Override
                public TableCellRenderer getColumnCellRenderer(int col) {
                    if (col == 0) {
                        return new CvtTableCellRenderer() {
                            @Override
                            protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
                                return DateTimeUtility.getStrFromDateTime("dd-MM-yyyy HH:mm", (LocalDateTime) value);
                            }
                        };
                    }
                    return super.getColumnCellRenderer(col);
                }
                @Override
                public boolean isCellEditable  (int rowIndex,  int columnIndex)       {
                    return false;
                }
            };
            nbRows = new JLabel("# rows :");
            JPanel leftPanel = new CvtJPanel();
            // The threshold field is wrapped by the factory for property "prod_profile_threshold"
            // in the top-left cell.
            leftPanel.add(WLogModifierFactory.create(textField, _logTypeDefine, "prod_profile_threshold"),  new GBC(0,0).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(0.0, 0.0).setInsets(5));
            leftPanel.add(btn, new GBC(1,0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setWeight(100.0, 0.0).setInsets(5));
            leftPanel.add(nbRows, new GBC(2, 0).setAnchor(GridBagConstraints.NORTHEAST).setFill(GridBagConstraints.NONE).setWeight(100.0, 0.0).setInsets(5));
            leftPanel.add(new CvtJScrollPane(table), new GBC(0,1,3,1).setFill(GridBagConstraints.BOTH).setWeight(100.0, 100.0));
            // The chart starts from a null dataset, so it stays empty until updateModel supplies
            // data.
            chartPanel = new ChartPanel(createChart(null, false), true);
            chartPanel.setMinimumDrawWidth(0);
            // The chart is drawn up to 10000 pixels wide without scaling and is given that
            // preferred width, so the horizontal scroll bar of the enclosing pane pans along the
            // series. Vertical zoom is off.
            chartPanel.setMaximumDrawWidth(10000);
            chartPanel.setPreferredSize(new Dimension(10000, 600));
            chartPanel.setRangeZoomable(false);
            chartPanel.setDomainZoomable(true);
            JScrollPane scrollPane = new CvtJScrollPane(chartPanel);
            scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
            JSplitPane split = new CvtSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, scrollPane);
            split.setDividerLocation(600);
            setPreferredSize(new Dimension(1200, 800));
            add(split, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100.0, 100.0));
        }

        private void updateModel(boolean userAction) {
            // An invalid threshold leaves 0.0 in place. The message appears only for user actions,
            // so a bad stored value is ignored silently on load and the profile is computed with
            // 0.0.
            double threshold = 0.0;
            try {
                threshold = textField.getDouble(Interval.POSITIV_OR_NULL_INTERVAL, ResCvt.getString("GLOBAL_ERROR"));
            } catch (DialogException e) {
                if (userAction) {
                    CvtOptionPane.showMessageDialog(textField, e.getMessage());
                }
            }

            // Update Tab
            CvtDefaultTableModel model = TabUtils.computeProductionProfile(weather, power, threshold);
            table.setModel(model);

            // Update Chart
            boolean superposed = false;
            JFreeChart chart = createChart(createDataset(model, superposed), superposed);
            chartPanel.setChart(chart);
            nbRows.setText("# rows :"+ model.getRowCount());
            revalidate();
            repaint();
        }

        private JFreeChart createChart(XYDataset dataset, boolean superposed) {

            // No title; arguments choose no legend, tooltips on and no URLs.
            JFreeChart chart = ChartFactory.createTimeSeriesChart(null, ResCvt.getString("WEATHER_PROFILE_DATE"), ResCvt.getString("POWER_CURVE_POWER"), dataset, false, true, false);

            XYPlot plot = (XYPlot) chart.getPlot();

            DateAxis axisX = (DateAxis) plot.getDomainAxis();
            // In superposed mode every year is mapped to 1900, so the year is left out of the tick
            // labels.
            axisX.setDateFormatOverride(DateTimeUtility.getDateFormatter(superposed ? "dd-MM HH:mm" : "dd-MM-yyyy HH:mm"));

            NumberAxis axisY = ((NumberAxis) plot.getRangeAxis());
            axisY.setStandardTickUnits(NumberAxis.createStandardTickUnits());

            // A step renderer holds each hourly power value flat until the next point.
            plot.setRenderer(new XYStepRenderer());

            XYStepRenderer renderer = (XYStepRenderer) plot.getRenderer();

            if (dataset != null) {
                int nbSeries = dataset.getSeriesCount();
                // With several series, each gets its own color from a gradient running from Brand1
                // to Brand4; a single series uses Brand1. A null dataset skips coloring entirely.
                if (nbSeries > 1) {
                    List<Color> colors = CvtColor.createGradient(UIManager.getColor("Brand1"), UIManager.getColor("Brand4"), nbSeries);
                    for (int i = 0; i < nbSeries; i++) {
                        renderer.setSeriesPaint(i, colors.get(i));
                    }
                } else {
                    renderer.setSeriesPaint(0, UIManager.getColor("Brand1"));
                }
            }
            return chart;
        }

        private XYDataset createDataset(CvtDefaultTableModel model, boolean superposed) {
            TimeSeriesCollection dataset = new TimeSeriesCollection();

            // The computed model holds the time in column 0 and the power in column 4.
            int timeIdx = 0, powerIdx = 4;
            TimeSeries series = new TimeSeries("production");
            int previousYear = 0;
            for (int i = 0; i < model.getRowCount(); i++) {
                LocalDateTime date = (LocalDateTime) model.getValueAt(i, timeIdx);
                // In superposed mode a new series starts whenever the year changes. The initial
                // empty "production" series is dropped because previousYear is still 0 on the
                // first row. Example: rows in 2020 and then 2021 give series "2020" and "2021",
                // and the last one is added after the loop.
                if (superposed && previousYear != date.getYear()) {
                    if (previousYear > 0) {
                        dataset.addSeries(series);
                    }
                    previousYear = date.getYear();
                    series = new TimeSeries("" + previousYear);
                }

                Double power = (Double) model.getValueAt(i, powerIdx);
                // Each row becomes an hourly period. When superposed, the year is forced to 1900
                // so that all years overlap on one axis.
                Hour hour = new Hour(
                    date.getHour(),
                    date.getDayOfMonth(),
                    date.getMonthValue(),
                    superposed ? 1900 : date.getYear()
                );
                // The false argument suppresses a change event for each point while the series is
                // being filled.
                series.add(hour, power, false);
            }
            // The final series is added here. With zero rows, the dataset holds one empty
            // "production" series.
            dataset.addSeries(series);
            return dataset;
        }

        @Override
        public void copyToCtrl(){
            // Shows the stored threshold as text and computes the profile without error dialogs.
            textField.setText(_log.getFLProperty("prod_profile_threshold").toString());
            updateModel(false);
        }

        @Override
        public void copyFromCtrl() throws DialogException {
            // Validation runs first, so an invalid threshold throws DialogException before any
            // command is created. The raw text is then stored as a FormatLogicals through an
            // undoable command keyed by the property name.
            textField.getDouble(Interval.POSITIV_OR_NULL_INTERVAL, ResCvt.getString("GLOBAL_ERROR"));
            CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(_doc, _log, "prod_profile_threshold", new FormatLogicals(textField.getText()));
            cmd.firstdo();
            _cmdRegister.addCommandUndo(_doc, cmd, "prod_profile_threshold");
        }
    }
}
