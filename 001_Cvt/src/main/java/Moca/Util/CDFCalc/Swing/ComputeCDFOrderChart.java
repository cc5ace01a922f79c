/*
 * Chart that plots the table's points against the fitted polynomial of one fixed order. The plot
 * holds two datasets: index 0 for the table points, drawn as markers only, and index 1 for the
 * polynomial, drawn as a line without markers. Each notify rebuilds both datasets from the table
 * model and the shared ComputeCDFBankResult, and it resizes the markers to the row count. getChart
 * exposes the chart so it can be embedded.
 */
package Moca.Util.CDFCalc.Swing;

import Cvt.Res.ResCvt;

import Moca.Res.ResMoca;
import Moca.Util.CDFCalc.Tables.ComputeCDFTableModel;
import Moca.Util.CDFCalc.Utils.ComputeCDFBankResult;
import Moca.Util.CDFCalc.Utils.ComputeCDFMathFunction2D;

import java.awt.geom.Ellipse2D;

import org.apache.commons.math3.analysis.polynomials.PolynomialFunction;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.general.DatasetUtils;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class ComputeCDFOrderChart implements ComputeCDFListener {

	private final JFreeChart _chart;
	private final String _title;

	/**
	 * Number of samples taken of the polynomial between time 0 and the last table time.
	 */
	private final static int DEFAULT_SAMPLE_POLYNOMIAL = 200;

	// index des valeurs
	private final static int IDX_VALUES_TABLE = 0;
	private final static int IDX_VALUES_POLY = 1;

	/**
	 * Polynomial order to draw; the constructor always overwrites this default.
	 */
	private int _order = 3;


	public ComputeCDFOrderChart(String title, int order) {
		_title = title;
		_order = order;

		// The empty collection passed here becomes dataset 0, which holds the table points. The
		// title serves as chart title, y-axis label and series key.
		_chart = ChartFactory.createXYLineChart(_title, ResMoca.getString("COMPUTE_CDF_TIMES"), _title, new XYSeriesCollection(), PlotOrientation.VERTICAL, true, false, false);

		XYSeriesCollection dataset2 = new XYSeriesCollection(new XYSeries(_title));
		XYPlot plot = _chart.getXYPlot();
		plot.setDataset(IDX_VALUES_POLY, dataset2);

		XYLineAndShapeRenderer renderer1 = new XYLineAndShapeRenderer();
		renderer1.setSeriesLinesVisible(0, true);
		renderer1.setSeriesShapesVisible(0, false);
		plot.setRenderer(IDX_VALUES_POLY, renderer1);

		XYLineAndShapeRenderer renderer2 = new XYLineAndShapeRenderer();
		renderer2.setSeriesLinesVisible(0, true);
		renderer2.setSeriesShapesVisible(0, true);
		plot.setRenderer(IDX_VALUES_TABLE, renderer2);

		((XYLineAndShapeRenderer) _chart.getXYPlot().getRenderer(IDX_VALUES_TABLE)).setSeriesLinesVisible(0, false);

		// FORWARD draws dataset 0 first, so the polynomial line is painted over the table points.
		plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
	}


	/////////////////////////////
	// ComputeCDFListener Api //
	/////////////////////////////

	@Override
	public void notify(ComputeCDFTableModel model) {

		XYPlot plot = _chart.getXYPlot();

		XYSeriesCollection dataset1 = (XYSeriesCollection) plot.getDataset(IDX_VALUES_TABLE);
		dataset1.removeAllSeries();
		XYSeriesCollection dataset2 = (XYSeriesCollection) plot.getDataset(IDX_VALUES_POLY);
		dataset2.removeAllSeries();

		XYSeries point = new XYSeries(_title);
		int sizeModel = model.getRowCount();

		// Ends as the time of the last row, which is the largest time only when rows are sorted by
		// time.
		double lastTime = 0;

		for (int i = 0; i < sizeModel; i++) {
			double time = ((Double) model.getValueAt(i, 0)).doubleValue();
			double value = ((Double) model.getValueAt(i, 1)).doubleValue();

			point.add(time, value);
			lastTime = time;
		}
		dataset1.addSeries(point);

		// No polynomial is sampled for an empty table or a last time of 0, because the sample
		// range would collapse to 0 to 0. Dataset 1 is then left with no series.
		if (model.getRowCount() != 0 && lastTime != 0) {
			// recuperation de la fonction polynimiale et calcule des points entre
			// time = 0 et time = final
			PolynomialFunction fnct = ComputeCDFBankResult.getBankResult().getPolynomialAtOrder(_order);
			assert fnct != null;
			// on echantionne le mathematicFunction sur 200 points !!
			final Comparable<String> seriesKey = ResCvt.msgFormat("COMPUTE_CDF_POLYNOMIAL_OF", _title);
			XYSeries set = DatasetUtils.sampleFunction2DToSeries(new ComputeCDFMathFunction2D(fnct), 0, lastTime, DEFAULT_SAMPLE_POLYNOMIAL, seriesKey);
			dataset2.addSeries(set);
		}

		// clef 0 pour les points du tableau et 1 pour la courbe polynome
		plot.setDataset(IDX_VALUES_TABLE, dataset1);
		plot.setDataset(IDX_VALUES_POLY, dataset2);

		// on dessine les points et les lignes !!
		XYLineAndShapeRenderer rendererTable = (XYLineAndShapeRenderer) plot.getRenderer(IDX_VALUES_TABLE);
		// For example, 5 rows give a 6-pixel marker, 50 rows give 3 and 150 rows give 2. The
		// negative half-size offset centres the ellipse on the data point.
		double sizeShape = getSizeShape(sizeModel);
		rendererTable.setSeriesShape(0, new Ellipse2D.Double(-sizeShape / 2, -sizeShape / 2, sizeShape, sizeShape));

	}


	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Chart for ");
		sb.append(_title);
		return sb.toString();
	}


	/**
	 * Any count outside 0 to 99, negatives included, falls to the last branch and gets size 2.
	 */
	private static double getSizeShape(int sizeModel) {

		if (sizeModel >= 0 && 10 > sizeModel) {
			return 6;
		} else if (sizeModel >= 10 && 100 > sizeModel) {
			return 3;
		} else {
			return 2;
		}
	}


	public JFreeChart getChart() {
		return _chart;
	}
}
