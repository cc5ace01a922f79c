/*
 * Builds the XY chart through JFreeChartXYCreator, then sets every series to draw shapes only.
 * Lines are turned off and shapes on for each series, so the curves appear as scattered points.
 */
package Cvt.Courbe.scatter;

import Cvt.Courbe.JFreeChartConfiguration;
import Cvt.Courbe.JFreeChartXYCreator;

import Util.Math.WithNamedIntervals;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;

/**
 * Scatter chart: the XY chart of the curves drawn as points (circles) without lines.
 */
public class JFreeChartScatterCreator {

    public static JFreeChart createJFreeChart(JFreeChartConfiguration config, XYDataset dataset, List<Color> lineColors,
            WithNamedIntervals intervals) {
        // This list holds one value of 2 per series, so its length matches getSeriesCount. For
        // example, three series give [2, 2, 2].
        List<Long> points = new ArrayList<>();
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            points.add(2L);
        }
        JFreeChart chart = JFreeChartXYCreator.createJFreeChart(config, dataset, lineColors, null, points, intervals);
        XYItemRenderer renderer = chart.getXYPlot().getRenderer();
        // This step runs only for an XYLineAndShapeRenderer. Any other renderer is left as the
        // builder made it, and its series keep whatever lines it draws.
        if (renderer instanceof XYLineAndShapeRenderer) {
            for (int i = 0; i < dataset.getSeriesCount(); i++) {
                ((XYLineAndShapeRenderer) renderer).setSeriesLinesVisible(i, false);
                ((XYLineAndShapeRenderer) renderer).setSeriesShapesVisible(i, true);
            }
        }
        return chart;
    }
}
