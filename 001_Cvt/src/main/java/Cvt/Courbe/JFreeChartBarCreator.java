package Cvt.Courbe;

import Cvt.Res.ResCvt;

import Util.Txt.TextWrapper;

import java.awt.Color;
import java.awt.Font;
import java.util.List;

import javax.swing.JTable;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.LogarithmicAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.category.StandardBarPainter;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.data.category.DefaultCategoryDataset;

public class JFreeChartBarCreator {

    public static void configureBarXYRenderer(int size, XYPlot plot) {
        XYBarRenderer renderer = (XYBarRenderer) plot.getRenderer();
        // Above 100 bars, shadows, margins and gridlines are dropped and flat bars are used.
        if (size > 100) {
            renderer.setBarPainter(new StandardXYBarPainter());
            renderer.setShadowVisible(false);
            renderer.setMargin(0.0);
            plot.setRangeGridlinesVisible(false);
            plot.setDomainGridlinesVisible(false);
        } else {
            renderer.setMargin(0.1);
        }
    }
    
    public static JFreeChart createJFreeChart(JFreeChartConfiguration config, DefaultCategoryDataset dataset, List<Color> lineColors) {
        if (lineColors == null) {
            // One default color per dataset row, which is one color per series.
            lineColors = JFreeChartXYCreator.createDefaultColors(dataset.getRowCount());
        }

        JFreeChart chart = null;
        if (config.stacked) {
            chart = ChartFactory.createStackedBarChart(
                    config.title, // chart title
                    config.abscisseName, // domain axis label
                    config.ordonneeName, // range axis label
                    dataset, // data
                    PlotOrientation.VERTICAL, // orientation
                    true, // include legend
                    true, // tooltips?
                    false // URLs?
            );
        } else {
            chart = ChartFactory.createBarChart(
                    config.title, // chart title
                    config.abscisseName, // domain axis label
                    config.ordonneeName, // range axis label
                    dataset, // data
                    PlotOrientation.VERTICAL, // orientation
                    true, // include legend
                    true, // tooltips?
                    false // URLs?
            );
        }

        // Plot est mutable
        CategoryPlot plot = (CategoryPlot) chart.getPlot();

        if (!config.gradient) {
            BarRenderer renderer = (BarRenderer) plot.getRenderer();
            renderer.setBarPainter(new StandardBarPainter());
        }

        if (config.transparencyForChart) {
            // Setting the paint to null leaves the background unpainted, so it is transparent.
            chart.setBackgroundPaint(null);
        }
        if (config.transparencyForPlot) {
            plot.setBackgroundPaint(null);
        }

        // grid
        if (config.displayGrid) {
            plot.setDomainGridlinePaint(Color.GRAY);
            plot.setRangeGridlinePaint(Color.GRAY);
        }

        // Prepare the renderer
        CategoryItemRenderer renderer = plot.getRenderer();

        for (int i = 0; i < lineColors.size(); i++) {// Set le style pour chaque série
            Color color = lineColors.get(i);
            renderer.setSeriesPaint(i, color);
            renderer.setSeriesVisible(i, true, true);
            renderer.setSeriesVisibleInLegend(i, config.withLegend);
        }
        renderer.setDefaultItemLabelsVisible(true);

        
        CategoryAxis domainXAxis = plot.getDomainAxis();
        ValueAxis  rangeYAxis = (plot.getRangeAxis());
        if (config.logY) {
            // The log axis replaces the plot's existing range axis, keeping only its label.
            LogarithmicAxis logYAxe = new LogarithmicAxis(rangeYAxis.getLabel());
            rangeYAxis = logYAxe;
            rangeYAxis.setStandardTickUnits(JFreeChartXYCreator.createLogTickUnits());
            logYAxe.setLog10TickLabelsFlag(true);
            logYAxe.setStrictValuesFlag(false); // ne plante pas lors des valeurs négatives ou nulles ! graphe non fonctionnel dans ce cas
            // Non-positive values are not allowed on the log axis; with strict values off they do
            // not throw, but the chart is not usable in that case.
            logYAxe.setAllowNegativesFlag(false);

            logYAxe.autoAdjustRange();
            plot.setRangeAxis(logYAxe);
        } else {
            rangeYAxis.setStandardTickUnits(JFreeChartXYCreator.createStandardTickUnits());
        }

        // Axis properties
        Font font = new Font("SansSerif", Font.PLAIN, 12);
        rangeYAxis.setLabelFont(font);
        domainXAxis.setLabelFont(font);
        domainXAxis.setTickLabelsVisible(true);
        domainXAxis.setTickMarksVisible(true);
        rangeYAxis.setTickLabelsVisible(true);
        rangeYAxis.setTickMarksVisible(true);
        //rotationVertical des categories
        domainXAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_90);
        domainXAxis.setCategoryLabelPositionOffset(5);
        domainXAxis.setCategoryMargin(0.1);

        // Autorise de l'auto-range de l'axe Y avec des valeurs très petites
        rangeYAxis.setAutoRangeMinimumSize(Math.pow(10.0, -16), true);

        // Display the values with the user configured NumberFormat (qui a le statut de standard)
        if (rangeYAxis instanceof NumberAxis) {
            ((NumberAxis) rangeYAxis).setNumberFormatOverride(config.rangeFormat);
        }
        return chart;
    }

    /**
     * Used to construct a JFreeChart on one dimension (y = axis.getData(i)). NumberFormatException are ignored.
     * @param table la table source
     * @param xCol la colonne versant sur l'axe X
     * @param yCol la colonne versant sur l'axe Y
     * @param title le titre du graphe
     */
    public static JFreeChart createJFreeChart(JTable table, int xCol, int yCol, String title) {
        assert (title != null);

        //DefaultCategoryDataset
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        // The first unparsable cell stops the loop. Rows already added are kept, and the rows
        // after it are dropped.
        try {
            for (int i = 0; i < table.getRowCount(); i++) {
                String x = TextWrapper.unHtml(JFreeChartXYCreator.getFormattedValue(table, i, xCol));
                Double y = JFreeChartXYCreator.getDoubleValue(table, i, yCol);
                // NaN values are skipped, so a row shows no bar rather than a zero.
                if (!y.isNaN()) {
                    dataset.addValue(y, title, x);
                }
            }
        } catch (NumberFormatException e) {
            // ignored
        }

        JFreeChartConfiguration config = new JFreeChartConfiguration();
        config.abscisseName = TextWrapper.unHtml(table.getColumnName(xCol));
        config.ordonneeName = TextWrapper.unHtml(table.getColumnName(yCol));

        return createJFreeChart(config, dataset,null);
    }


    /**
     * Used to construct a JFreeChart with the comparaison of the result of all comparison results in the table.
     * @param table the table contains for each row the comparison result of each source result obtains on the defferent predifined test cases. Each column represents a source result
     * @param nbrCommonCol
     */
    public static JFreeChart createJFreeChartCompared(JTable table, int nbrCommonCol) {
        // The first view column gives the axis name, as it gives the series keys in addToDataset.
        int xCol = 0;

        JFreeChartConfiguration config = new JFreeChartConfiguration();
        config.abscisseName = TextWrapper.unHtml(table.getColumnName(xCol));
        config.ordonneeName = ResCvt.getString("JCHART_ORDO_COMPARED_VALUE");

        // Passes the column count as the last column, so the col != idxLastCol stop never applies
        // and every column from nbrCommonCol is used.
        return createJFreeChart(config, createDataset(table, nbrCommonCol, table.getColumnCount(), true, config.isPercent), null);
    }

    /**
     * Used to construct a JFreeChart.
     * @param table the table contains for each row the comparison result of each source result obtains on the defferent predifined test cases. Each column represents a source result
     * @param nbrCommonCol
     * @param idxLastCol : index of the last column to parse (for ie. : 5 not takeen in [0;6[) 
     */
    public static JFreeChart createJFreeChartCumulatedPercent(JTable table, int nbrCommonCol, int idxLastCol) {

        JFreeChartConfiguration config = new JFreeChartConfiguration();
        config.abscisseName = ResCvt.getString("JCHART_ORDO_COMPARED_RESULT");
        config.ordonneeName = ResCvt.getString("JCHART_ORDO_COMPARED_VALUE_IN_PERCENT");
        config.stacked = true;
        config.isPercent=true;
        config.displayPercent=true;  
        return createJFreeChartComparedCumulatedWithSelection(table, nbrCommonCol, idxLastCol, true/*only on selection*/, config);
    }

    /**
     * Used to construct a JFreeChart.
     * @param table the table contains for each row the comparison result of each source result obtains on the defferent predifined test cases. Each column represents a source result
     * @param nbrCommonCol
     * @param idxLastCol : index of the last column to parse (for ie. : 5 not takeen in [0;6[) 
     */
    public static JFreeChart createJFreeChartComparedCumulated(JTable table, int nbrCommonCol, int idxLastCol) {
        return createJFreeChartComparedCumulatedWithSelection(table, nbrCommonCol, idxLastCol, true/*only on selection*/, null/*default config*/);
    }

    public static JFreeChart createJFreeChartComparedCumulatedWithSelection(JTable table, int nbrCommonCol, int idxLastCol, boolean withSelection, JFreeChartConfiguration config) {
        if (config == null) {
            config = new JFreeChartConfiguration();
            config.abscisseName = ResCvt.getString("JCHART_ORDO_COMPARED_RESULT");
            config.ordonneeName = ResCvt.getString("JCHART_ORDO_COMPARED_VALUE");
            config.stacked = true;
        }
        config.gradient = false;
        return createJFreeChart(config, createDataset(table, nbrCommonCol, idxLastCol, withSelection, config.isPercent), null);
    }

    private static DefaultCategoryDataset createDataset(JTable table, int nbrCommonCol, int idxLastCol, boolean withSelection, boolean isPercent) {

        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        try {
            // Reading stops at idxLastCol or at the end of the table, whichever comes first. With
            // idxLastCol 5 and nbrCommonCol 1, columns 1 to 4 are used.
            for (int col = nbrCommonCol; col < table.getColumnCount() && col != idxLastCol; col++) {
                if (withSelection) {
                    // With no selected rows, every row is used instead.
                    if (table.getSelectedRowCount() > 0) {
                        for (int row : table.getSelectedRows()) {
                            addToDataset(dataset, table, row, col, isPercent);
                        }
                    } else {
                        for (int row = 0; row < table.getRowCount(); row++) {
                            addToDataset(dataset, table, row, col, isPercent);
                        }
                    }
                } else {
                    for (int row = 0; row < table.getRowCount(); row++) {
                        addToDataset(dataset, table, row, col, isPercent);
                    }
                }
            }
        } catch (NumberFormatException e) {
            // ignored
        }
        return dataset;
    }

    private static void addToDataset(DefaultCategoryDataset dataset, JTable table, int row, int col, boolean isPercent) {
        // Column 0 supplies the series key, and the data column header supplies the category.
        Object x = JFreeChartXYCreator.getFormattedValue(table, row, 0);
        Double y = JFreeChartXYCreator.getDoubleValue(table, row, col);
        if (isPercent) {
            // Fractions become percentages; for example, 0.42 becomes 42.
            y *= 100;// is %
        }
        if (!y.isNaN()) {
            dataset.addValue(y, x.toString(), TextWrapper.unHtml(table.getColumnName(col)));
        }
    }
    
}
