/*
 * Builds JFreeChart multiple pie charts from a category dataset. Because TableOrder.BY_ROW is
 * used, each dataset row becomes one pie. The second entry point reads two columns of a JTable
 * into a single-row dataset, then delegates to the first with a fresh configuration and default
 * colours.
 */
package Cvt.Courbe.pie;

import Cvt.Courbe.JFreeChartConfiguration;
import Cvt.Courbe.JFreeChartXYCreator;

import Util.Txt.TextWrapper;

import java.awt.Color;
import java.awt.Font;
import java.util.List;

import javax.swing.JTable;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.labels.StandardPieToolTipGenerator;
import org.jfree.chart.plot.MultiplePiePlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.util.TableOrder;
import org.jfree.data.category.DefaultCategoryDataset;

public class JFreeChartPieCreator {

    public static JFreeChart createJFreeChart(JFreeChartConfiguration config,
            DefaultCategoryDataset dataset,
            List<Color> lineColors) {

        // A null colour list is replaced by default colours, one per dataset row.
        if(lineColors == null) {
            lineColors = JFreeChartXYCreator.createDefaultColors(dataset.getRowCount());
        }
        JFreeChart chart = ChartFactory.createMultiplePieChart(
                config.title,   // title
                dataset,        // dataset
                TableOrder.BY_ROW,
                true,           // include legend
                true,           // tooltips
                false           // urls
                );

        MultiplePiePlot plot =  (MultiplePiePlot)chart.getPlot();

        // Settings go to the template pie chart, which the multiple pie plot uses to draw each
        // pie.
        JFreeChart subchart = plot.getPieChart();
        PiePlot p = (PiePlot)subchart.getPlot();

        // activation des labels
        String regexp = null;
        // Chooses the label format. Both flags give key, value and percentage. One flag adds only
        // its own part: displayPercent alone gives "{0} : {2}". Neither flag leaves only the key.
        // The tooltip always uses this full format, whatever the flags are.
        final String fullRegexp = "{0} : {1} = {2}";
        /*
        {0} — the section key, that is, the key of the entry from the pie dataset
        {1} — the value of the entry from the pie dataset, formatted as per the pieValueFormat attribute
        {2} — the section as a percentage of the sum of all the values in the pie dataset
         */
        if(config.displayValue && config.displayPercent) {
            regexp = fullRegexp;
        }
        else if(config.displayValue) {
            regexp = "{0} : {1}";
        }
        else if(config.displayPercent) {
            regexp = "{0} : {2}";
        }
        else {
            regexp = "{0}";
        }
        p.setLabelGenerator(new StandardPieSectionLabelGenerator(regexp));
        // The font size comes from config.coordSize. A null family name selects the default
        // logical font.
        final Font font = new Font(null, Font.PLAIN, config.coordSize);
        p.setLabelFont(font);
        // le tooltip
        p.setToolTipGenerator(new StandardPieToolTipGenerator(fullRegexp));
        // Espace entre les items
        p.setInteriorGap(0.1);
        // Null and zero values are skipped, so a section with the value 0 gets no slice and no
        // label.
        p.setIgnoreNullValues(true);
        p.setIgnoreZeroValues(true);

        // transparence
        if(config.transparencyForChart) {
            // A null background paint leaves the chart background undrawn.
            chart.setBackgroundPaint(null);
        }
        if(config.transparencyForPlot) {
            // Plot transparency removes the pie outline and background, and also clears the outer
            // plot's background.
            p.setOutlineVisible(false);
            p.setBackgroundAlpha(0);
            plot.setBackgroundPaint(null);
        }

        return chart;
    }

    public static JFreeChart createJFreeChart(JTable table, int xCol, int yCol, String title) {
        // The title becomes the row key of the single row, so the table always gives one pie.
        assert(title != null);
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        // A NumberFormatException leaves the loop, and the chart is built from the rows read
        // before it.
        try {
            for(int i = 0; i < table.getRowCount(); ++i) {
                // Section keys come from the formatted cell text with HTML stripped. Rows whose
                // value is NaN are skipped.
                final String x = TextWrapper.unHtml(JFreeChartXYCreator.getFormattedValue(table, i, xCol));
                final Double y = JFreeChartXYCreator.getDoubleValue(table, i, yCol);
                if(!y.isNaN()) {
                    dataset.addValue(y, title, x);
                }
            }
        } catch(NumberFormatException e) {
            // ne doit pas arrivé
        }
        // Only the axis names are copied into the new configuration. config.title is not set, and
        // passing null colours selects the defaults.
        JFreeChartConfiguration config = new JFreeChartConfiguration();
        config.abscisseName = table.getColumnName(xCol);
        config.ordonneeName = table.getColumnName(yCol);
        return createJFreeChart(config, dataset, null);
    }
}
