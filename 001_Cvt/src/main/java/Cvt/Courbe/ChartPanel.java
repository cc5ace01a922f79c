/*
 * Base panel exposing a replaceable JFreeChart; refreshChart does nothing unless overridden.
 */
package Cvt.Courbe;

import Util.Swing.CvtJPanel;

import org.jfree.chart.JFreeChart;

public abstract class ChartPanel extends CvtJPanel {

	public ChartPanel()
	{
	}

	public abstract JFreeChart getChart();
	public abstract void setChart(JFreeChart chart);
	public void refreshChart() {}

}
