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

/**
 * Chart that keeps the table points with and without coefficients on separate datasets, and
 * optionally the current polynomial.
 */
public class ComputeCDFPointsChart implements ComputeCDFListener {

	private final JFreeChart _chart;

	private final String _title;
	private boolean _withPolyFnct = false;


	// index des valeurs // pour la courbe qui les table de valeur qui calcule les courbes !!
	private final static int IDX_VALUES_WITHOUT_COEFF = 0;
	private final static int IDX_VALUES_WITH_COEFF = 1;
	/**
	 * Only the two-argument constructor creates dataset 2 and its renderer.
	 */
	private final static int IDX_VALUES_POLY = 2;

	private final static int DEFAULT_SAMPLE_POLYNOMIAL = 200;

	
	public ComputeCDFPointsChart(String title) {
		_title = title;

		_chart = ChartFactory.createXYLineChart(_title, ResMoca.getString("COMPUTE_CDF_TIMES"), _title, new XYSeriesCollection(), PlotOrientation.VERTICAL, true, false, false);

		XYPlot plot = _chart.getXYPlot();

		XYLineAndShapeRenderer rendererWithoutCoeff = new XYLineAndShapeRenderer();
		rendererWithoutCoeff.setSeriesLinesVisible(0, true);
		rendererWithoutCoeff.setSeriesShapesVisible(0, true);
		plot.setRenderer(IDX_VALUES_WITHOUT_COEFF, rendererWithoutCoeff);


		XYSeriesCollection dataset2 = new XYSeriesCollection(new XYSeries(_title));
		plot.setDataset(IDX_VALUES_WITH_COEFF, dataset2);

		XYLineAndShapeRenderer renderer1 = new XYLineAndShapeRenderer();
		renderer1.setSeriesLinesVisible(0, true);
		renderer1.setSeriesShapesVisible(0, true);
		plot.setRenderer(IDX_VALUES_WITH_COEFF, renderer1);


		plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
	}


	public ComputeCDFPointsChart(String title, boolean withPolynomialFnct) {
		this(title);
		_withPolyFnct = withPolynomialFnct;

		// ajout de la courbe du tableau de coeficient si besoint
		XYPlot plot = _chart.getXYPlot();

		XYSeriesCollection datasetPoly = new XYSeriesCollection(new XYSeries(ResCvt.msgFormat("COMPUTE_CDF_POLYNOMIAL_OF", _title)));
		plot.setDataset(IDX_VALUES_POLY, datasetPoly);

		XYLineAndShapeRenderer rendererPoly = new XYLineAndShapeRenderer();
		rendererPoly.setSeriesLinesVisible(0, true);
		rendererPoly.setSeriesShapesVisible(0, false);
		plot.setRenderer(IDX_VALUES_POLY, rendererPoly);
	}


	/////////////////////////////
	// ComputeCDFListener Api //
	/////////////////////////////

	@Override
	public void notify(ComputeCDFTableModel model) {
		// The father model's flag picks which of the two point datasets this update replaces; the
		// other keeps its previous points.
		boolean modelWithCoeff = model.getFather().isWithCoeff();

		XYPlot plot = _chart.getXYPlot();

		XYSeriesCollection dataset = null;
		XYSeries point = null;

		int idxChart = -1;

		// on effectue le set dans le poid indexe en fonction de si l'on veux les coefs ou aps !!
		if (!modelWithCoeff) {
			idxChart = IDX_VALUES_WITHOUT_COEFF;
			// Dataset 0 is the empty collection created by the chart factory and uses the renderer
			// set above.
			dataset = (XYSeriesCollection) plot.getDataset(IDX_VALUES_WITHOUT_COEFF);
			dataset.removeAllSeries();
			point = new XYSeries(_title);
		} else {
			idxChart = IDX_VALUES_WITH_COEFF;
			dataset = (XYSeriesCollection) plot.getDataset(IDX_VALUES_WITH_COEFF);
			dataset.removeAllSeries();
			point = new XYSeries(_title + " " + ResMoca.getString("COMPUTE_CDF_WITH_COEFF"));
		}
		assert (dataset != null && point != null && idxChart != -1);

		int sizeModel = model.getRowCount();

		double lastTime = 0;
		for (int i = 0; i < sizeModel; i++) {
			double time = ((Double) model.getValueAt(i, 0)).doubleValue();
			double value = ((Double) model.getValueAt(i, 1)).doubleValue();

			point.add(time, value);
			lastTime = time;
		}
		dataset.addSeries(point);

		// on dessine les points pour la courbe possedant coef et sans coefs !!
		XYLineAndShapeRenderer rendererTable = (XYLineAndShapeRenderer) plot.getRenderer(idxChart);
		double sizeShape = getSizeShape(sizeModel);
		rendererTable.setSeriesShape(0, new Ellipse2D.Double(-sizeShape / 2, -sizeShape / 2, sizeShape, sizeShape));

		// clef 0 et 1 pour afficher les deux set de points a lafais (avec et sans coefs)
		plot.setDataset(idxChart, dataset);

		// on modifie la courbe polynome si elle est activee
		if (model.getRowCount() != 0 && lastTime != 0 && _withPolyFnct && modelWithCoeff) {
			XYSeriesCollection datasetPoly = (XYSeriesCollection) plot.getDataset(IDX_VALUES_POLY);
			datasetPoly.removeAllSeries();
			// recuperation de la fonction polynimiale et calcule des points entre
			// time = 0 et time = final
			PolynomialFunction fnct = ComputeCDFBankResult.getBankResult().getCurrentPolynomial();
			assert fnct != null;
			// on echantionne le mathematicFunction sur 200 points !!
			final Comparable<String> seriesKey = ResCvt.msgFormat("COMPUTE_CDF_POLYNOMIAL_OF", _title);
			// The polynomial is sampled at 200 points from time 0 to the last row's time.
			XYSeries set = DatasetUtils.sampleFunction2DToSeries(new ComputeCDFMathFunction2D(fnct), 0, lastTime, DEFAULT_SAMPLE_POLYNOMIAL, seriesKey);
			datasetPoly.addSeries(set);

		}
	}


	public JFreeChart getChart() {
		return _chart;
	}


	private static double getSizeShape(int sizeModel) {

		// Fewer than 10 rows give 6, 10 to 99 give 3, 100 or more give 2.
		if (sizeModel >= 0 && 10 > sizeModel) {
			return 6;
		} else if (sizeModel >= 10 && 100 > sizeModel) {
			return 3;
		} else {
			return 2;
		}
	}
}
