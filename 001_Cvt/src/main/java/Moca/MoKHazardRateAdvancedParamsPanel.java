/*
 * Edits a hazard-rate law made of a table of times and h(t) values plus three scalar settings: a
 * coefficient, an order from 1 to 5, and an optional "times up to" value with its own time unit.
 * copyToCtrl loads the law into the table and the side fields, and validateParamsEx parses the
 * fields back into ParamValue objects at positions 0 to 2. Each table event that the model
 * authorizes recomputes the read-only P50 time from the table. The advanced button opens a
 * ComputeCDFPanel dialog seeded with the current data, and on OK it copies the results back. Bulk
 * operations such as paste, load, dialog fill and row removal turn the model's authorization flag
 * off, so P50 is computed once at the end rather than once per cell.
 */
package Moca;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Law.JParamTablePanel;
import Cvt.Law.LawManager;
import Cvt.Law.Param;
import Cvt.Law.ParamValue;
import Cvt.Law.ParamWithUnit;
import Cvt.Logical.DataManager;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTableDigits;
import Cvt.Util.Swing.table.editor.CvtGenericCellEditorWithSelection;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Moca.Res.ResMoca;
import Moca.Util.CDFCalc.ComputeCDFPanel;
import Moca.Util.CDFCalc.Utils.ComputeCDFUtils;

import Util.Bean.CvtNumber;
import Util.DigitsFormater;
import Util.Exception.DialogException;
import Util.Logging.Loggeur;
import Util.Math.CvtUnit;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.TableModelWithColumnDefines;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class MoKHazardRateAdvancedParamsPanel extends JParamTablePanel {

    /**
     * Coefficient text, required at validation and stored as parameter id 48.
     */
    private CvtJTextField _jtfCoeff;
    /**
     * Read-only output of computeP50, cleared at the start of each computation and after
     * validation.
     */
    private CvtJTextField _jtfP50At;
    /**
     * Optional field: when it is empty, validation stores -1, which copyToCtrl reads back as "no
     * value".
     */
    private CvtJTextField _jtfTimesUpTo;
    /**
     * Holds the strings "1" to "5"; the selected one is parsed into parameter id 49.
     */
    private JComboBox<String> _cbOrder;

    /**
     * Unit of the table's time column, used in the column headers and written to the table
     * parameter on validation; HOUR when the law gives none.
     */
    private TimeUnit _timeUnit;
    /**
     * Unit of the "times up to" value, shown by _lblTimesUpTo and attached to parameter id 50.
     */
    private TimeUnit _dateUnit;
    private JLabel _lblTimesUpTo;

    /**
     * Positions in the law's parameter list; copyToCtrl reads the table at position 3, while
     * validateParamsEx fetches it by id 51.
     */
    private static final int IDX_PARAM_COEFF = 0;
    private static final int IDX_PARAM_ORDER = 1;
    private static final int IDX_PARAM_DATES = 2;
    private static final int IDX_PARAM_TAB = 3;

    /* Valeur formatter */
    private final DigitsFormater _formatter;

    public MoKHazardRateAdvancedParamsPanel(LawManager lawmanager, DataManager datamanager, CmdArray cmds) {
        super(lawmanager, datamanager, cmds, 51, 2);
        // The document's formatter writes parameter values into the fields and formats the P50
        // time.
        _formatter = datamanager.getDoc().getDocOptions().getFormater();
    }

    @Override
    public void validateParamsEx() throws DialogException {
        // Base validation runs first, so table errors are reported before the side fields are
        // checked.
        super.validateParamsEx();

        // Stores the displayed time unit on the table parameter so the saved times keep the unit
        // shown in the headers.
        Param parTab = _currentLaw.getParamWithID(51);
        ((ParamWithUnit) parTab).setUnit(_timeUnit);

        String coeffStr = _jtfCoeff.getText();

        // Cas ou l'utilisateur a oublié ou n'a pas réussi à remplir le param
        if (coeffStr == null || coeffStr.isEmpty()) {
            // An empty coefficient is rejected before any parsing, and the error is attached to
            // the table control.
            throw new DialogException(ResMoca.getString("COMPUTE_CDF_ERROR_EMPTY_COEFF"), _paramsCtrl);
        }

        // Coeff
        ParamWithUnit paramCoeff = null;
        try {
            // A parse failure becomes a DialogException, which stops validation before the law is
            // touched.
            double value = CvtNumber.parseDouble(coeffStr);
            paramCoeff = new ParamValue(48, _lawManager, value);
        } catch (NumberFormatException e) {
            throw new DialogException(e, this);
        }

        // Order
        String orderStr = (String) _cbOrder.getSelectedItem();
        ParamWithUnit paramOrder = null;

        try {
            // The combo holds strings, so the order is parsed like typed text; for example "3"
            // gives 3.0.
            double value = CvtNumber.parseDouble(orderStr);
            paramOrder = new ParamValue(49, _lawManager, value);
        } catch (NumberFormatException e) {
            throw new DialogException(e, this);
        }

        // Times up to
        ParamWithUnit paramDate = null;

        try {
            // -1 marks an empty optional field; for example, a blank field stores -1 and the next
            // copyToCtrl leaves the field blank.
            double valueTimes = -1;
            String timesUpTo = _jtfTimesUpTo.getText();

            // Cas ou le param est optionnel
            if (timesUpTo != null && !timesUpTo.isEmpty()) {
                valueTimes = CvtNumber.parseDouble(_jtfTimesUpTo.getText());
            }

            paramDate = new ParamValue(50, _lawManager, valueTimes);
            // The unit is attached so the stored value is read in _dateUnit rather than in the
            // table's unit.
            paramDate.setUnit(_dateUnit);
        } catch (NumberFormatException e) {
            throw new DialogException(e, this);
        }

        // Si tous sont bons on remplit la loi
        _currentLaw.setParamAt(MoKHazardRateAdvancedParamsPanel.IDX_PARAM_COEFF, paramCoeff);
        _currentLaw.setParamAt(MoKHazardRateAdvancedParamsPanel.IDX_PARAM_ORDER, paramOrder);
        _currentLaw.setParamAt(MoKHazardRateAdvancedParamsPanel.IDX_PARAM_DATES, paramDate);
        // After writing, the order goes back to "1" and the coefficient and P50 fields are
        // blanked; the "times up to" field keeps its text.
        _cbOrder.setSelectedItem("1");
        _jtfCoeff.setText("");
        _jtfP50At.setText("");
    }

    @Override
    protected void doCreate() {

        super.doCreate();
        setPreferredSize(new Dimension(600, 200));

        CvtJPanel othersInfosPanel = new CvtJPanel();

        JLabel coeffLbl = new JLabel(ResMoca.getString("COMPUTE_CDF_COEFF") + ":");
        _jtfCoeff = new CvtJTextField();
        coeffLbl.setToolTipText(ResMoca.getString("COMPUTE_CDF_COEFF_TOOLTIP"));
        _jtfCoeff.setToolTipText(ResMoca.getString("COMPUTE_CDF_COEFF_TOOLTIP"));

        JLabel p50atLbl = new JLabel(ResMoca.getString("COMPUTE_CDF_P50"));
        _jtfP50At = new CvtJTextField();
        // Only computeP50 writes this field.
        _jtfP50At.setEditable(false);

        JLabel orderLbl = new JLabel(ResMoca.getString("COMPUTE_CDF_ORDER") + ":");
        String[] possibleOrder = {"1", "2", "3", "4", "5"};
        _cbOrder = new JComboBox<>(possibleOrder);
        orderLbl.setToolTipText(ResMoca.getString("COMPUTE_CDF_ORDER_TOOLTIP"));
        _cbOrder.setToolTipText(ResMoca.getString("COMPUTE_CDF_ORDER_TOOLTIP"));

        JLabel addTimesUpToLbl = new JLabel(ResMoca.getString("COMPUTE_CDF_ADD_TIMES_UP_TO"));
        _jtfTimesUpTo = new CvtJTextField();
        // Its text is set to the symbol of _dateUnit in copyToCtrl and after the dialog.
        _lblTimesUpTo = new JLabel();

        JButton advancedButton = new JButton(ResCvt.getString("GLOBAL_ADVANCED"));
        advancedButton.addActionListener(e -> openUtilComputeCDF());

        // Every model event triggers a P50 recomputation unless the flag is off; the cast relies
        // on createTableModel returning the nested model.
        _paramsModel.addTableModelListener(e -> {
            final MoKHazardRateAdvancedParamsTableModel tableModel = (MoKHazardRateAdvancedParamsTableModel) e.getSource();
            if (tableModel.isActionsAuthorized()) {
                computeP50(tableModel);
            }
        });

        /* Value formatter */
        CvtTextComponentFactory.init(_jtfCoeff, _datamanager);
        CvtTextComponentFactory.init(_jtfP50At, _datamanager);
        CvtTextComponentFactory.init(_jtfTimesUpTo, _datamanager);

        // Grid rows, top to bottom, are P50, coefficient, order, "times up to" with its unit label
        // in column 2, and the button across three columns; y advances after the last component of
        // each row.
        int y = 0;
        othersInfosPanel.add(p50atLbl, new GBC(0, y)
            .setFill(GridBagConstraints.NONE)
            .setWeight(0, 0)
            .setAnchor(GridBagConstraints.WEST)
            .setInsets(2)
        );
        othersInfosPanel.add(_jtfP50At, new GBC(1, y++, 2, 1)
            .setFill(GridBagConstraints.HORIZONTAL)
            .setWeight(100, 0)
            .setInsets(2)
        );
        othersInfosPanel.add(coeffLbl, new GBC(0, y)
            .setFill(GridBagConstraints.NONE)
            .setWeight(0, 0)
            .setAnchor(GridBagConstraints.WEST)
            .setInsets(2)
        );
        othersInfosPanel.add(_jtfCoeff, new GBC(1, y++, 2, 1)
            .setFill(GridBagConstraints.HORIZONTAL)
            .setWeight(100, 0)
            .setInsets(2)
        );
        othersInfosPanel.add(orderLbl, new GBC(0, y)
            .setFill(GridBagConstraints.NONE)
            .setWeight(0, 0)
            .setAnchor(GridBagConstraints.WEST)
            .setInsets(2)
        );
        othersInfosPanel.add(_cbOrder, new GBC(1, y++, 2, 1)
            .setFill(GridBagConstraints.HORIZONTAL)
            .setWeight(100, 0)
            .setInsets(2)
        );
        othersInfosPanel.add(addTimesUpToLbl, new GBC(0, y)
            .setFill(GridBagConstraints.NONE)
            .setWeight(0, 0)
            .setAnchor(GridBagConstraints.WEST)
            .setInsets(2)
        );
        othersInfosPanel.add(_jtfTimesUpTo, new GBC(1, y)
            .setFill(GridBagConstraints.HORIZONTAL)
            .setWeight(100, 0)
            .setInsets(2)
        );
        othersInfosPanel.add(_lblTimesUpTo, new GBC(2, y++)
            .setFill(GridBagConstraints.NONE)
            .setWeight(0, 0)
        );
        othersInfosPanel.add(advancedButton, new GBC(0, y++, 3, 1)
            .setFill(GridBagConstraints.NONE)
            .setWeight(0, 0)
            .setInsets(2)
        );

        // The side panel sits in column 1, spanning two rows, and takes all the extra space.
        add(othersInfosPanel, new GBC(1, 0, 1, 2)
            .setFill(GridBagConstraints.BOTH)
            .setWeight(100, 100)
            .setInsets(0, 5, 0, 0)
        );
    }

    @Override
    protected CvtDefaultTableModel createTableModel() {
        // The listener and every cast in this class depend on this exact model type.
        return new MoKHazardRateAdvancedParamsTableModel();
    }

    @Override
    protected CvtJXTableDigits createTable() {
        // Paste is wrapped so the many cell updates it makes do not each recompute P50; the single
        // fire at the end triggers one computation.
        CvtJXTableDigits table = new CvtJXTableDigits(_paramsModel) {
            @Override
            protected void actionPaste() {
                // Desactive la gestion des evenements pendant le paste
                ((MoKHazardRateAdvancedParamsTableModel) MoKHazardRateAdvancedParamsPanel.this._paramsModel).setAuthorizeActions(false);
                super.actionPaste();
                // Reactive la gestion des evenements à la fin du paste
                ((MoKHazardRateAdvancedParamsTableModel) MoKHazardRateAdvancedParamsPanel.this._paramsModel).setAuthorizeActions(true);
                // Déclenche le recalcul des P50 par fire
                MoKHazardRateAdvancedParamsPanel.this._paramsModel.fireTableDataChanged();
            }
        };
        // Column widths are saved under this class name in the current document's options; the
        // supplier yields null when no document is loaded.
        table.activateColumnWidthSaved(() -> _currentLog != null ? _currentLog.getDoc().getDocOptions() : null, getClass().getName());
        return table;
    }

    @Override
    protected void copyToCtrl() {

        // Desactive la gestion d'évènements pendant la copie
        ((MoKHazardRateAdvancedParamsTableModel) _paramsModel).setAuthorizeActions(false);
        // The base class fills the rows while the flag is off, and the single fire that follows
        // runs P50 once.
        super.copyToCtrl();
        ((MoKHazardRateAdvancedParamsTableModel) _paramsModel).setAuthorizeActions(true);
        _paramsModel.fireTableDataChanged();

        Param paramTab = _currentLaw.getParamAt(MoKHazardRateAdvancedParamsPanel.IDX_PARAM_TAB);
        // The unit comes from the table parameter and falls back to HOUR when none is set.
        _timeUnit = (TimeUnit) paramTab.getUnit();

        if (_timeUnit == null) {
            _timeUnit = TimeUnit.HOUR;
        }

        // Fire for the update of the table model
        ((MoKHazardRateAdvancedParamsTableModel) _paramsModel).setTimeUnit(_timeUnit);
        // A structure change makes the table rebuild its headers, which contain the unit symbol.
        _paramsModel.fireTableStructureChanged();

        // Coeff
        Param paramCoeff = _currentLaw.getParamAt(IDX_PARAM_COEFF);

        // Check if the value is not -1 (default value)
        if (paramCoeff.getDoubleValue(_datamanager.getEvaluateHelper()) != -1d) {
            // Runs only when the coefficient is not the -1 default; otherwise the field keeps its
            // current text.
            StringBuilder paramValueCoeff = new StringBuilder();

            try {
                paramCoeff.writeBaseValueForLawPanel(paramValueCoeff, _formatter);
            } catch (IOException e) {
                Loggeur.log(e);
            }

            // The field receives the formatter's written form of the base value; a write failure
            // is logged and leaves the text partial or empty.
            String strCoeff = String.valueOf(paramValueCoeff.toString());
            _jtfCoeff.setText(strCoeff);
        }

        // Order
        Param paramOrder = _currentLaw.getParamAt(IDX_PARAM_ORDER);

        // Check if the value is positive, otherwise default order
        if (paramOrder.getDoubleValue(_datamanager.getEvaluateHelper()) > 0d) {
            // A positive order is written by the formatter and selected in the combo.
            StringBuilder paramValueOrder = new StringBuilder();

            try {
                paramOrder.writeBaseValueForLawPanel(paramValueOrder, _formatter);
            } catch (IOException err) {
                Loggeur.log(err);
            }

            String strOrder = String.valueOf(paramValueOrder.toString());
            _cbOrder.setSelectedItem(strOrder);
        } else {
            // An order of zero or below selects "3".
            _cbOrder.setSelectedItem("3");
        }

        // Dates up to
        Param paramUpTo = _currentLaw.getParamAt(IDX_PARAM_DATES);

        // Same here : Check if the value is not -1
        if (paramUpTo.getDoubleValue(_datamanager.getEvaluateHelper()) != -1d) {
            // Same -1 convention as the coefficient, for the "times up to" value.
            StringBuilder paramValueUpTo = new StringBuilder();

            try {
                paramUpTo.writeBaseValueForLawPanel(paramValueUpTo, _formatter);
            } catch (IOException e) {
                Loggeur.log(e);
            }

            String strCoeff = String.valueOf(paramValueUpTo.toString());
            _jtfTimesUpTo.setText(strCoeff);
        }

        // The cast assumes the dates parameter carries a unit; a missing unit falls back to HOUR.
        CvtUnit unit = ((ParamWithUnit) paramUpTo).getUnit();

        if (unit == null) {
            _dateUnit = TimeUnit.HOUR;
        } else {
            _dateUnit = (TimeUnit) unit;
        }

        _lblTimesUpTo.setText(_dateUnit.getSymbol());

        _paramsCtrl.readProperties();
    }

    private void openUtilComputeCDF() {

        // Seeds the dialog with both table columns, the raw field strings and both units.
        Document doc = _currentLog.getDoc();
        String coeffStr = _jtfCoeff.getText();
        String orderStr = (String) _cbOrder.getSelectedItem();
        String timesUpToStr = _jtfTimesUpTo.getText();
        ComputeCDFPanel computeCDFpanel = new ComputeCDFPanel(doc.getDocOptions().getFormater(), false);
        computeCDFpanel.init(retrieveDataFromModel(0), retrieveDataFromModel(1), coeffStr, orderStr, _timeUnit, timesUpToStr, _dateUnit);
        DefaultBoxDialogEx box = new DefaultBoxDialogEx(doc.getAppl().getFrame(), computeCDFpanel, ResMoca.getString("COMPUTE_CDF_ACTION_TITLE"));

        // A cancelled dialog changes nothing.
        if (!box.DoModal()) {
            return;
        }

        // On OK, the coefficient, order, "times up to" value and both units are replaced, and the
        // headers are refreshed for the new time unit.
        _jtfCoeff.setText(String.valueOf(computeCDFpanel.getTableTab().getCoefficient()));
        _cbOrder.setSelectedItem(computeCDFpanel.getChartTab().getOrder());
        _jtfTimesUpTo.setText(String.valueOf(computeCDFpanel.getTableTab().getTimesUpTo()));

        List<Double> times = computeCDFpanel.getTableTab().getTimesHt();
        List<Double> values = computeCDFpanel.getTableTab().getValuesHt();
        _timeUnit = computeCDFpanel.getTableTab().getTimeUnit();
        ((MoKHazardRateAdvancedParamsTableModel) _paramsModel).setTimeUnit(_timeUnit);
        _paramsModel.fireTableStructureChanged();
        _dateUnit = computeCDFpanel.getTableTab().getDateUnit();
        _lblTimesUpTo.setText(_dateUnit.getSymbol());

        // Les tableaux ne sont pas vides ? On peut les remplir
        if (times.isEmpty() || values.isEmpty()) {
            return;
        }

        // Vide la précédente table
        _paramsModel.clearRows();

        // Désactive la gestion d'évènements (évite d'effectuer le compute P50 à chaque addRow)
        ((MoKHazardRateAdvancedParamsTableModel) _paramsModel).setAuthorizeActions(false);
        // Only complete pairs are added; for example, 4 times and 3 values give 3 rows.
        for (int i = 0; i < times.size() && i < values.size(); i++) {
            double timeAt = times.get(i);
            double valueAt = values.get(i);
            _paramsModel.addRow(Double.valueOf(timeAt), Double.valueOf(valueAt));
        }
        // Réactive la gestion d'évènement
        ((MoKHazardRateAdvancedParamsTableModel) _paramsModel).setAuthorizeActions(true);
        // Effectue un compute P50
        computeP50(_paramsModel);
    }

    /**
     * Builds the integral of h(t) from the table, derives the F(t) model from it, then finds the
     * first row whose F exceeds 0.5 and passes that row and the row before it to getTimeP50. If no
     * row exceeds 0.5, the field stays empty.
     */
    private void computeP50(TableModel model) {
        // Always reset the P50 field
        _jtfP50At.setText("");

        CvtDefaultTableModel integralValuesModel = ComputeCDFUtils.getTableModelIntegrale(model);
        CvtDefaultTableModel ftValuesModel = ComputeCDFUtils.getTableModelFT(integralValuesModel);

        for (int i = 0; i < ftValuesModel.getRowCount(); i++) {
            double pAtT = (Double) ftValuesModel.getValueAt(i, 1);

            // For example, rows (10, 0.4) and (20, 0.7) give xA=10, yA=0.4, xB=20 and yB=0.7 to
            // getTimeP50; break keeps only the first crossing.
            if (pAtT > 0.5) {
                double xA = (Double) ftValuesModel.getValueAt(i - 1, 0);
                double yA = (Double) ftValuesModel.getValueAt(i - 1, 1);
                double xB = (Double) ftValuesModel.getValueAt(i, 0);
                double yB = (Double) ftValuesModel.getValueAt(i, 1);
                _jtfP50At.setText(_formatter.format(ComputeCDFUtils.getTimeP50(xA, yA, xB, yB)));
                break;
            }
        }
    }

    /**
     * Retrieve data from the model
     *
     * @param indexData 0 or 1, 0 = times, 1 = values of HT
     * @return the values of the given column
     */
    private List<Double> retrieveDataFromModel(int indexData) {
        // Collects one column in row order; the cast assumes the cells hold Double values.
        List<Double> values = new ArrayList<>();

        for (int i = 0; i < _paramsModel.getRowCount(); i++) {
            values.add((Double) _paramsModel.getValueAt(i, indexData));
        }

        return values;
    }

    /**
     * Two-way mapping between the positions 0 to 3 and HOUR, DAY, MONTH and YEAR; the
     * LinkedHashMap keeps that insertion order.
     */
    private static final Map<TimeUnit, Integer> TIME_TO_INTEGER = new LinkedHashMap<>();
    private static final Map<Integer, TimeUnit> INTEGER_TO_TIME = new LinkedHashMap<>();

    static {
        INTEGER_TO_TIME.put(0, TimeUnit.HOUR);
        INTEGER_TO_TIME.put(1, TimeUnit.DAY);
        INTEGER_TO_TIME.put(2, TimeUnit.MONTH);
        INTEGER_TO_TIME.put(3, TimeUnit.YEAR);

        TIME_TO_INTEGER.put(TimeUnit.HOUR, 0);
        TIME_TO_INTEGER.put(TimeUnit.DAY, 1);
        TIME_TO_INTEGER.put(TimeUnit.MONTH, 2);
        TIME_TO_INTEGER.put(TimeUnit.YEAR, 3);
    }

    /**
     * Two Double columns, times and h(t), whose headers carry the current unit. The flag does not
     * stop events from firing; only the panel's listener reads it.
     */
    public static class MoKHazardRateAdvancedParamsTableModel extends CvtDefaultTableModel implements TableModelWithColumnDefines {

        /**
         * When false, the panel's listener skips the P50 computation.
         */
        private boolean _activateEvent = true;

        public static final int IDX_COLUMN_TIMES = 0;
        public static final int IDX_COLUMN_VALUES = 1;
        private TimeUnit _timeUnit = TimeUnit.HOUR;

        public MoKHazardRateAdvancedParamsTableModel() {
            // Starts with no rows and two columns.
            super(0, 2);
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return Double.class;
        }

        @Override
        public String getColumnName(int column) {

            switch (column) {
                case IDX_COLUMN_TIMES:
                    // The times header shows the unit symbol, and the h(t) header shows the
                    // inverse unit, since a hazard rate is per unit of time.
                    return ResCvt.msgFormat("COMPUTE_CDF_VALUES_UNIT", ResMoca.getString("COMPUTE_CDF_TIMES"), _timeUnit.getSymbol());
                case IDX_COLUMN_VALUES:
                    return ResCvt.msgFormat("COMPUTE_CDF_VALUES_UNIT", "h(t)", _timeUnit.getInverseUnit().getSymbol());
                default:
                    return null;
            }

        }

        @Override
        public String getHeaderToolTip(int column) {
            switch (column) {
                case IDX_COLUMN_VALUES:
                    return ResMoca.getString("DLG_LAW_MOCA_REPARTITION_HAZARDRATE_HT_TOOLTIP");
                default:
                    return super.getHeaderToolTip(column);
            }
        }

        @Override
        public int getColPreferedSize(int col) {
            return 0;
        }

        @Override
        public int getColMaxSize(int col) {
            return 0;
        }

        @Override
        public int getColMinSize(int col) {
            return 0;
        }

        @Override
        public TableCellEditor getColumnCellEditor(int col) {

            switch (col) {
                case IDX_COLUMN_TIMES:
                    return null;
                case IDX_COLUMN_VALUES:
                    // Editor for the h(t) column: a value outside 0 to 1 shows an error and is
                    // refused; for example, 1.2 is rejected, while 0 and 1 are accepted.
                    return new CvtGenericCellEditorWithSelection(Double.class) {

                        @Override
                        public boolean isValid(Object val) {
                            final Double dblVal = (Double) val;

                            if (dblVal < 0 || dblVal > 1) {
                                CvtOptionPane.showErrorDialog(_jtf, ResMoca.getString("COMPUTE_CDF_ERROR_TABLE_INVALID_PROB"));
                                return false;
                            }

                            return true;
                        }
                    };
                default:
                    return null;
            }

        }

        @Override
        public TableCellEditor getCellEditor(final int row, final int col) {
            if (col == IDX_COLUMN_TIMES) {
                return new CvtGenericCellEditorWithSelection(Double.class) {
                    @Override
                    public boolean isValid(Object val) {
                        final Double dblVal = (Double) val;

                        // A negative time is refused.
                        if (dblVal < 0) {
                            CvtOptionPane.showErrorDialog(_jtf, ResMoca.getString("COMPUTE_CDF_ERROR_TABLE_INVALID_PROB"));
                            return false;
                        }

                        // Only the row above is compared, and equal times pass; for example, with
                        // 5 above, 3 is refused and 5 is accepted.
                        if (row != 0) {
                            double previousTime = (Double) MoKHazardRateAdvancedParamsTableModel.this.getValueAt(row - 1, col);

                            // Si time à la ligne précédente est superieur à celui de la ligne actuelle --> error
                            if (previousTime > dblVal) {
                                CvtOptionPane.showErrorDialog(_jtf, ResMoca.getString("COMPUTE_CDF_ERROR_TABLE_INFERIOR_TIME"));
                                return false;
                            }
                        }

                        return true;
                    }
                };
            }

            return null;
        }

        @Override
        public TableCellRenderer getColumnCellRenderer(int col) {
            return null;
        }

        @Override
        public TableCellRenderer getCellRenderer(int row, int col) {
            return null;
        }

        /**
         * Does not fire an event; callers follow it with fireTableStructureChanged so the headers
         * pick up the new unit.
         */
        public void setTimeUnit(TimeUnit unit) {
            _timeUnit = unit;
        }

        /**
         * Autorise ou non les actions sur les évènements du tableau
         *
         * @param activate true pour autoriser les actions
         */
        public final void setAuthorizeActions(boolean activate) {
            _activateEvent = activate;
        }

        /**
         * Les actions sont-elles autorisées ?
         *
         * @return true si les actions sont autorisées
         */
        public final boolean isActionsAuthorized() {
            return _activateEvent;
        }

        @Override
        public void removeRows(int[] rows) {
            // Désactive les evenements pendant la suppression des rows
            boolean oldActivate = isActionsAuthorized();

            setAuthorizeActions(false);
            super.removeRows(rows);
            setAuthorizeActions(oldActivate);
            // Fires after the flag is restored, so the listener recomputes P50 once if actions are
            // authorized.
            fireTableDataChanged();
        }

    }

}
