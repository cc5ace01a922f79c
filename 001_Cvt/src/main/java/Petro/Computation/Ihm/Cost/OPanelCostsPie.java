/*
 * Draws a borderless JFreeChart pie, with section labels and no legend, from either one table
 * model or several tables. Each constructor first builds the chart with no dataset and places it
 * in the panel. init then swaps in a dataset and repaints, and it can be called again to refresh
 * the chart. The single-model path makes one slice per row from the first n rows. The multi-table
 * path makes one slice per table, holding the sum of one column over that table's rows.
 */
package Petro.Computation.Ihm.Cost;

import Cvt.Courbe.SimpleChartPanel;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.text.DecimalFormat;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.labels.StandardPieToolTipGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;

public class OPanelCostsPie extends CvtJPanel {

	protected JFreeChart _chart;
	
	public OPanelCostsPie(String currency) {
		_chart = createChart(null, currency);
		doCreate();
	}
	
	public OPanelCostsPie(TableModel model, int n, int dataName, int dataValue, String currency) {
		this(currency);
		init(model, n, dataName, dataValue);
	}
	
	public OPanelCostsPie(Map<String, JTable> models, int n, String name, int dataValue, String currency) {
		this(currency);
		init(models, n, name, dataValue);
	}
	
	public void init (TableModel model, int n, int dataName, int dataValue) {
		PiePlot plot = (PiePlot) _chart.getPlot();
		plot.setDataset(createPieDataset(model, n, dataName, dataValue));
		
		revalidate();
		repaint();
	}
	
	public void init (Map<String, JTable> models, int n, String name, int dataValue) {
		PiePlot plot = (PiePlot) _chart.getPlot();
		plot.setDataset(createPieDatasetMultiModel(models, n, name, dataValue));
		
		revalidate();
		repaint();
	}
	
	
	public JFreeChart getChart() { return _chart; }
	
	protected void doCreate() {
		JPanel chartPanel = new SimpleChartPanel(_chart, true, true);
		chartPanel.setBorder(BorderFactory.createEmptyBorder());
		add(chartPanel, new GBC(0, 0).setFill(GridBagConstraints.BOTH));
	}
	
	private JFreeChart createChart(PieDataset dataset, String currency) {
		// No title, no legend, tooltips on and no URLs; the data arrives later through init.
		JFreeChart chart = ChartFactory.createPieChart(null, dataset, false, true, false);
		chart.setBackgroundPaint(null);
		chart.setBorderPaint(null);
		
		PiePlot plot = (PiePlot) chart.getPlot();
		plot.setBackgroundPaint(null);
		plot.setOutlineVisible(false);
		plot.setIgnoreNullValues(true);
		// Null and zero values are skipped, so such rows or tables draw no slice.
		plot.setIgnoreZeroValues(true);
		// Labels show the key and its share of the total, for example "Pumps (12.50%)".
		plot.setLabelGenerator(new StandardPieSectionLabelGenerator("{0} ({2})", new DecimalFormat("0.00"), new DecimalFormat("0.00%")));
		
		// quote the currency so DecimalFormat treats it as a literal suffix
		String escapedCurrency = currency;
		if (currency != null) {
			// Doubling a quote keeps it literal inside the quoted suffix: k'E becomes 'k''E'.
			escapedCurrency = escapedCurrency.replace("'","''");
			escapedCurrency = "'" + escapedCurrency + "'";
		}
		
		// Tooltips show the key and the raw value with the currency suffix. For example, 1234.5
		// with currency EUR reads "Pumps (1234.50EUR)".
		plot.setToolTipGenerator(new StandardPieToolTipGenerator("{0} ({1})", new DecimalFormat("0.00" + escapedCurrency), new DecimalFormat("0.00" + escapedCurrency)));
		plot.setLabelBackgroundPaint(new Color(255, 255, 204));
		plot.setSectionOutlinesVisible(false);
		plot.setInteriorGap(0d);
		// Labels may use at most a quarter of the plot width.
		plot.setMaximumLabelWidth(0.25);
		
		return chart;
	}
	
	private PieDataset createPieDatasetMultiModel(Map<String, JTable> models, int n, String name, int dataValue) {
		// These parallel arrays are filled in the map's iteration order. Only the first n entries
		// of that order become slices, so which tables appear depends on the map's ordering.
		String[] names = new String[models.size()];
		double[] summ = new double[models.size()];
		int m = 0;
		for (Entry<String, JTable> entry : models.entrySet()) {
			CvtDefaultTableModel sortedModel = new CvtDefaultTableModel(entry.getValue().getModel());
			double val = 0d;
			for (int i = 0; i < sortedModel.getRowCount(); i++) {
				// Adds up the dataValue column over every row; each cell must hold a Double.
				val += (Double) sortedModel.getValueAt(i, dataValue);
			}
			summ[m] = val;
			names[m] = entry.getKey();
			m++;
		}
		
		DefaultPieDataset dataset = new DefaultPieDataset();
		int top10 = Math.min(n, models.size());
		for (int i = 0; i < top10; i++) {
			dataset.setValue(names[i], summ[i]);
		}
		
		return dataset;
	}
	
	private PieDataset createPieDataset(TableModel model, int n, int dataName, int dataValue) {
		CvtDefaultTableModel sortedModel = new CvtDefaultTableModel(model);
		
		
		DefaultPieDataset dataset = new DefaultPieDataset();
		// Rows beyond n are dropped: with n = 10 and 25 rows, only rows 0 to 9 give slices.
		int top10 = Math.min(n, sortedModel.getRowCount());
		for (int i = 0; i < top10; i++) {
			Object key = sortedModel.getValueAt(i, dataName);
			if (key == null)
				key = "";
			dataset.setValue(key.toString(), (Double) sortedModel.getValueAt(i, dataValue));
		}
		
		return dataset;
	}
}
