package Wind.Ui.Computation.Production;

import Computation.Case.CAParams;

import Cvt.Res.ResCvt;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.util.Map;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Bar chart of an availability per period: one bar per entry of the map, in the map's order. The
 * values are fractions and are drawn as percentages, with tooltips in the computation's number
 * format.
 */
public class ProductionChartPanel extends CvtJPanel
{
	public ProductionChartPanel(CAParams params, Map<String, Double> cats, String titleKey)
	{
		String title = ResCvt.getString(titleKey);
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		for (Map.Entry<String, Double> cat : cats.entrySet())
		{
			Double value = cat.getValue();
			// A null value stays null, so no bar is drawn for it; 0.25 becomes 25 on the percent
			// axis.
			dataset.addValue(value == null ? null : value * 100., title, cat.getKey());
		}

		// No title, no category label, no legend; tooltips on, no URLs.
		JFreeChart chart = ChartFactory.createBarChart(null, null, "%", dataset, PlotOrientation.VERTICAL, false, true, false);
		CategoryPlot plot = (CategoryPlot) chart.getPlot();
		// {1} is the category and {2} the value, so a tooltip reads like "Q1 : 25 %".
		plot.getRenderer().setDefaultToolTipGenerator(new StandardCategoryToolTipGenerator("{1} : {2} %", params.getFormater()));

		add(new ChartPanel(chart), new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
	}
}
