/*
 * Base for exportable result panels that hold a chart and pick the chart panel type by legend
 * size. More than INT_MAX_LEGENDS legend items wraps the simple panel in a
 * SimpleChartPanelLegendsList; otherwise the simple panel is used as is.
 */
package Petro.Computation.Ihm;

import Cvt.Courbe.ChartPanel;
import Cvt.Courbe.SimpleChartPanel;
import Cvt.Courbe.SimpleChartPanelLegendsList;
import Cvt.Export.Excel.XLSExportable;

import Petro.Computation.Ihm.Compared.OResultCompared;

import Util.Swing.CvtJPanel;

import org.jfree.chart.JFreeChart;

public abstract class OPanelWithChart extends CvtJPanel implements XLSExportable, OResultCompared {
    /**
     * Only strictly greater counts wrap, so a chart with exactly 20 legend items keeps the simple
     * panel.
     */
    public static final int INT_MAX_LEGENDS = 20;

    protected ChartPanel _chartPanel;

    protected ChartPanel createChartPanel(JFreeChart chart) {
        SimpleChartPanel simpleChartPanel = new SimpleChartPanel(chart, true, true);
        if (chart.getPlot().getLegendItems().getItemCount() > INT_MAX_LEGENDS) {
            return new SimpleChartPanelLegendsList(simpleChartPanel);
        } else {
            return simpleChartPanel;
        }
    }


    protected ChartPanel createChartPanel(ChartPanel panel) {
        // A panel that is already a SimpleChartPanelLegendsList is refused with an
        // IllegalArgumentException.
        if (panel instanceof SimpleChartPanelLegendsList) {
            throw new IllegalArgumentException("Can not invoke this method with a SimpleChartPanelLegendsList arg.");
        }
        if (panel.getChart().getPlot().getLegendItems().getItemCount() > INT_MAX_LEGENDS) {
            return new SimpleChartPanelLegendsList(panel);
        } else {
            return panel;
        }
    }


}
