/*
 * Shows, side by side, a read-only table and a line chart for spare resources, with one table row
 * per key of the targets map. buildModel picks out each key's targets by their type string and
 * fills each column from the last point of one case-analysis statistic. A null or empty result
 * becomes NaN. createChart plots every point of the stock target's result over time, but only for
 * keys whose rows are visible in the table. The table panel is handed a callback that rebuilds the
 * chart from those visible rows, and export writes the table and then the chart beside it.
 */
package Petro.Computation.Ihm;

import Computation.Case.CAResult;
import Computation.Case.Point.CAPointTimeValue;

import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Computation.MocaComputeType;

import Petro.Computation.CATargetRessources;
import Petro.Res.ResPetro;

import Util.DigitsFormater;
import Util.Export.Excel.XlsWriter;
import Util.Math.TimeUnit;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.GridLayout;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class OPanelRessourceSpare extends OPanelWithChart {

    private MocaCaseAnalysisForVars _ca;
    private Map<String, List<CATargetRessources>> _tgts;
    private DigitsFormater _df;
    private CvtJXTableDigits _table;

    /**
     * Column indices serve both as model column positions and as indices into each row array;
     * buildModel declares the columns in this same order, so any change must keep both in step.
     */
    protected static final int TABLE_COL_SPARE                = 0;
    protected static final int TABLE_COL_EMPTY                = 1;
    protected static final int TABLE_COL_WAIT                 = 2;
    protected static final int TABLE_COL_CONSUMED             = 3;
    protected static final int TABLE_COL_STOCK_AVERAGE        = 4;
    protected static final int TABLE_COL_STOCK_END            = 5;

    public OPanelRessourceSpare(MocaCaseAnalysisForVars ca, DigitsFormater df, Map<String, List<CATargetRessources>> targets) {
        super();
        _ca = ca;
        _df = df;
        _tgts = targets;


        // The table must exist and hold its model before createChart runs, because the chart is
        // built from the table's visible rows.
        TableModel model = buildModel();
        _table = new CvtJXTableDigits(_df);
        _table.setModel(model);
        // Requests a sort on the key column, so rows are first shown ordered by key rather than in
        // the map's iteration order.
        _table.getRowSorter().toggleSortOrder(TABLE_COL_SPARE);
        _chartPanel = createChartPanel(createChart(_table));
        _chartPanel.setBorder(BorderFactory.createEmptyBorder());
        OJXTablePanelResult panelResults = new OJXTablePanelResult(this,
                _table,
                true,
                // Recrée le graphique à partir des lignes visibles de la table
                () -> _chartPanel.setChart(createChart(_table)));

        // Two equal cells in one row: the table panel on the left, the chart on the right.
        setLayout(new GridLayout(1, 2));
        add(panelResults);
        add(_chartPanel);
    }

    private CvtDefaultTableModel buildModel() {

        // Cells are read-only, and every column but the key reports Double, so numeric cells, NaN
        // included, are typed as numbers.
        CvtDefaultTableModel model = new CvtDefaultTableModel() {
            @Override
            public boolean isCellEditable(int row, int column) { return false; }
            @Override
            public Class<?> getColumnClass(int columnIndex) {
                if (columnIndex == TABLE_COL_SPARE) {
                    return String.class;
                }
                return Double.class;
            }

            @Override
            public String getHeaderToolTip(int column) {
                switch (column) {
                    case TABLE_COL_SPARE:
                        return ResPetro.getString("DLG_COMPUTATION_SPARE_COMPONENT");
                    case TABLE_COL_EMPTY:
                        return ResPetro.getString("DLG_COMPUTATION_SPARE_EMPTY_TOOLTIP");
                    case TABLE_COL_WAIT:
                        return ResPetro.getString("DLG_COMPUTATION_SPARE_WAIT_TOOLTIP");
                    case TABLE_COL_CONSUMED:
                        return ResPetro.getString("DLG_COMPUTATION_SPARE_CONSUMED_TOOLTIP");
                    case TABLE_COL_STOCK_AVERAGE:
                        return ResPetro.getString("DLG_COMPUTATION_SPARE_STOCK_AVERAGE_TOOLTIP");
                    case TABLE_COL_STOCK_END:
                        return ResPetro.getString("DLG_COMPUTATION_SPARE_STOCK_END_TOOLTIP");
                default:
                    return super.getHeaderToolTip(column);
                }
            }
        };
        // Bon ordre
        model.setColumn(TABLE_COL_SPARE, ResPetro.getString("DLG_COMPUTATION_SPARE_COMPONENT"), null);
        model.setColumn(TABLE_COL_EMPTY, ResPetro.getString("DLG_COMPUTATION_SPARE_EMPTY"), null);
        model.setColumn(TABLE_COL_WAIT, ResPetro.getString("DLG_COMPUTATION_SPARE_WAIT"), null);
        model.setColumn(TABLE_COL_CONSUMED, ResPetro.getString("DLG_COMPUTATION_SPARE_CONSUMED"), null);
        model.setColumn(TABLE_COL_STOCK_AVERAGE, ResPetro.getString("DLG_COMPUTATION_SPARE_STOCK_AVERAGE"), null);
        model.setColumn(TABLE_COL_STOCK_END, ResPetro.getString("DLG_COMPUTATION_SPARE_STOCK_END"), null);

        // One row per map entry, added even when none of its targets matches a known type.
        for(Map.Entry<String, List<CATargetRessources>> entry: _tgts.entrySet()){
            String log = entry.getKey();
            List<CATargetRessources> tgts = entry.getValue();
            CATargetRessources tgtEmpty = null;
            CATargetRessources tgtWait = null;
            CATargetRessources tgtConsumed = null;
            CATargetRessources tgtStock = null;
            // Unknown target types are ignored. When two targets share a type, the later one in
            // the list wins, and a type absent from the list leaves its variable null.
            for(CATargetRessources tgt: tgts){
                switch (tgt.getTargetType()){
                    case "empty":
                        tgtEmpty = tgt;
                        break;
                    case "wait":
                        tgtWait = tgt;
                        break;
                    case "consumed":
                        tgtConsumed = tgt;
                        break;
                    case "Spare_stock_r":
                        tgtStock = tgt;
                        break;
                }
            }

            // Each cell is the value of the last point of one result. The stock target is queried
            // twice, with STAT_TYPE5 for the average column and STAT_TYPE3 for the end column.
            CAResult stat = _ca.getCAResult(100,
                    MocaComputeType.STAT_TYPE1,
                    tgtEmpty);
            // The guard gives NaN for a null or empty result, so a missing statistic shows as NaN
            // instead of failing on getLast.
            double empty = stat != null && !stat.isEmpty() ? ((CAPointTimeValue) stat.getLast()).getValue() : Double.NaN;
            stat = _ca.getCAResult(100,
                    MocaComputeType.STAT_TYPE1,
                    tgtWait);
            double wait = stat != null && !stat.isEmpty() ? ((CAPointTimeValue) stat.getLast()).getValue() : Double.NaN;
            stat = _ca.getCAResult(100,
                    MocaComputeType.STAT_TYPE3,
                    tgtConsumed);
            double consumed = stat != null && !stat.isEmpty() ? ((CAPointTimeValue) stat.getLast()).getValue() : Double.NaN;
            stat = _ca.getCAResult(100,
                    MocaComputeType.STAT_TYPE5,
                    tgtStock);
            double average = stat != null && !stat.isEmpty() ? ((CAPointTimeValue) stat.getLast()).getValue() : Double.NaN;
            stat = _ca.getCAResult(100,
                    MocaComputeType.STAT_TYPE3,
                    tgtStock);
            double end = stat != null && !stat.isEmpty() ? ((CAPointTimeValue) stat.getLast()).getValue() : Double.NaN;

            // Sized from the model's column count, six after the setColumn calls above, so each
            // index assigned below is in range.
            Object[] row = new Object[model.getColumnCount()];
            row[TABLE_COL_SPARE] = log;
            row[TABLE_COL_EMPTY] = empty;
            row[TABLE_COL_WAIT] = wait;
            row[TABLE_COL_CONSUMED] = consumed;
            row[TABLE_COL_STOCK_AVERAGE] = average;
            row[TABLE_COL_STOCK_END] = end;

            List<Object> newRow = Arrays.asList(row);
            model.addRow(newRow);
        }

        return model;
    }

    /**
     * The x-axis unit is read from the case parameters, and point times are converted from the
     * standard unit into it before plotting.
     */
    private JFreeChart createChart(JTable table) {
        TimeUnit unit = TimeUnit.getUnit((String)_ca.getParams().getProperty("Moca",
                "ComputeTimesUnit"));
        XYSeriesCollection xydataset = new XYSeriesCollection();
        Set<String> filteredSpares = new HashSet<>();
        // Walks the view rows and maps each one to its model index, since sorting and filtering
        // reorder the view. The result is the set of keys the user can currently see.
        for(int i = 0; i < table.getRowCount(); i++){
            int rowToModel = table.convertRowIndexToModel(i);
            String spare = (String) table.getModel().getValueAt(rowToModel, TABLE_COL_SPARE);
            filteredSpares.add(spare);
        }
        // Series are added in map iteration order, not table order, and keys whose rows are
        // filtered out get no series.
        for(Map.Entry<String, List<CATargetRessources>> entry: _tgts.entrySet()){
            String log = entry.getKey();
            if(!filteredSpares.contains(log)){continue;}
            List<CATargetRessources> tgts = entry.getValue();
            XYSeries series = new XYSeries(log);
            CATargetRessources tgtStock = null;
            // Takes the first stock target found in the list.
            for(CATargetRessources tgt: tgts){
                if("Spare_stock_r".equals(tgt.getTargetType())){
                    tgtStock = tgt;
                    break;
                }
            }

            // As in buildModel, this result may be null, and the target may be null
            // when no stock target exists.
            CAResult stat = _ca.getCAResult(100,
                    MocaComputeType.STAT_TYPE3,
                    tgtStock);


            // The null check sits in the loop condition, so a null result yields an empty series
            // that is still added and still appears in the legend.
            for (int i = 0; stat != null && i < stat.size(); i++) {
                MocaCAPointTime mocaPoint = (MocaCAPointTime) stat.get(i);
                double time = unit.fromStandardValue(mocaPoint.getTimeInDouble());
                double value = mocaPoint.getValue();
                series.add(time, value);
            }
            xydataset.addSeries(series);

        }
        // The title comes from resources and the x label from the unit description. There is no y
        // label, the orientation is vertical, legend and tooltips are on, and URLs are off.
        JFreeChart chart = ChartFactory.createXYLineChart(
                ResPetro.getString("DLG_COMPUTATION_SPARE_STOCK_TIME"),
                unit.getDesc(),
                null,
                xydataset,
                PlotOrientation.VERTICAL,
                true,
                true,
                false);

        // A null background paint leaves the chart area unfilled, so the panel behind shows
        // through.
        chart.setBackgroundPaint(null);

        return chart;
    }

    // Impression Excel

    @Override
    public void export(XlsWriter writer) throws Exception {
        exportTable(writer, _table);

        // The chart is placed to the right of the table's columns. With startCol 1 and six
        // columns, chartcol is 1 + 6 + 1 = 8, on row 1, drawn in a 500 by 500 area.
        TableModel model = _table.getModel();
        int startRow = 1;
        int startCol = 1;
        int chartcol = startCol + model.getColumnCount() + 1;
        int chartrow = startRow;
        if (_chartPanel != null) {
            Rectangle2D clip = new Rectangle2D.Double(0, 0, 500, 500);
            writer.addChart(_chartPanel.getChart(), chartcol, chartrow, clip);
        }
    }

    @Override
    public void exportTable(XlsWriter writer, CvtJXTable table) throws Exception {
        writer.writeTable(getXLSTitle(), table, false);
    }

    public String getXLSTitle() {
        return ResPetro.getString("DLG_COMPUTATION_SPARE_TITLE");
    }

    @Override
    public Map<String, CvtJXTableDigits> getTables() {
        Map<String, CvtJXTableDigits>  tables = new HashMap<>();
        tables.put(ResPetro.getString("DLG_COMPUTATION_SPARE_TITLE"), _table);
        return tables;
    }


}
