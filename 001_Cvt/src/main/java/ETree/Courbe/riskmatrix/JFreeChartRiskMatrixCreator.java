/*
 * Builds risk-matrix charts with JFreeChart. A grid of coloured acceptability cells comes from a
 * matrix model, and case-analysis result points are placed on that grid. The public entry points
 * run in this order: createChartFromMatrices gathers result data through createDatas, turns it
 * into a JFreeChartRiskMatrixConfig, and hands that to createJFreeChart. createJFreeChart then
 * builds the chart in fixed phases: block and point datasets, renderers, tooltips, comparison
 * arrows and visibility, grouping, labels, legend, error bars, and finally the hand-drawn axes.
 * The phases share state through the XYPlot. Each point dataset sits at its config index and the
 * block dataset sits at the index just past them. Later phases read the XYDataItemCAPoint items
 * back from the plot, so their visibility and group flags must be set before labels and the legend
 * are generated.
 */
package ETree.Courbe.riskmatrix;

import Bool.Computation.BDDComputeTypes;
import Bool.Computation.Riskmatrix.CAPointRiskMatrix;
import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;
import Bool.Doc.LogAcceptability;
import Bool.Doc.LogMatrixModel;

import Computation.Case.CAParams;
import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;
import Computation.Case.CaseAnalysis;
import Computation.WrongResultsComputationException;

import Cvt.Courbe.CourbeData;
import Cvt.Document;
import Cvt.Graphic.AbstractToolLine;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Draw.StrokeUtils;

import Risk.Computation.CATargetWithPhase;

import Util.Bean.CvtColor;
import Util.Graphics.UtilDrawText;
import Util.Math.CvtUnit;
import Util.Txt.TextWrapper;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.LegendItem;
import org.jfree.chart.LegendItemCollection;
import org.jfree.chart.annotations.XYLineAnnotation;
import org.jfree.chart.annotations.XYPolygonAnnotation;
import org.jfree.chart.annotations.XYShapeAnnotation;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.block.BlockBorder;
import org.jfree.chart.block.BlockContainer;
import org.jfree.chart.block.BorderArrangement;
import org.jfree.chart.block.LabelBlock;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.StandardXYItemLabelGenerator;
import org.jfree.chart.labels.XYItemLabelGenerator;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.AbstractXYItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.ui.HorizontalAlignment;
import org.jfree.chart.ui.RectangleAnchor;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.chart.ui.RectangleInsets;
import org.jfree.chart.ui.TextAnchor;
import org.jfree.data.xy.MatrixSeries;
import org.jfree.data.xy.MatrixSeriesCollection;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Holds static helpers only. Points are stored in "cell space": interval i of a bounded frequency
 * or consequence array maps to the band [i, i+1], which matches the unit-sized,
 * bottom-left-anchored blocks of the matrix renderer.
 */
@SuppressWarnings("PMD.AvoidDuplicateLiterals")
public abstract class JFreeChartRiskMatrixCreator {

	/**
	 * Gives a scatter plot with no data and with the legend enabled. Its axis fonts match those
	 * that createJFreeChart applies at its end, so an empty placeholder looks like a filled chart.
	 */
	public static JFreeChart createEmptyJFreeChart() {
		JFreeChart chart = ChartFactory.createScatterPlot("", null, null, null, PlotOrientation.VERTICAL, true, true, false);

		XYPlot plot = (XYPlot) chart.getPlot();
		// X Y coord
		ValueAxis domainXAxis = plot.getDomainAxis();
		ValueAxis rangeYAxis = plot.getRangeAxis();
		Font coordfont = new Font("SansSerif", Font.PLAIN, 12);
		domainXAxis.setTickLabelFont(coordfont);
		rangeYAxis.setTickLabelFont(coordfont);
		// X Y names
		Font axeNAmeFont = new Font("SansSerif", Font.PLAIN, 16);
		domainXAxis.setLabelFont(axeNAmeFont);
		rangeYAxis.setLabelFont(axeNAmeFont);

		return chart;
	}

	/**
	 * Create chart for risk matrix
	 *
	 * @param config configuration of the matrix and of the displayed data
	 * @return JFreeChart instance
	 */
	@SuppressWarnings({ "PMD.NcssCount" })
	public static JFreeChart createJFreeChart(final JFreeChartRiskMatrixConfig config) {

		// Steps must run in the order below. The renderers, tooltips and labels fetch
		// plot.getDataset(i) and plot.getRenderer(i) and cast them, so every dataset and renderer
		// has to exist before those later steps read it.
		LogMatrixModel matrixModel = config.matrixModel;
		String name = config.name;

		// Read matrix data
		List<Logical> acceptabilitesMatrix = matrixModel.getAcceptabilities();
		int nbRows = matrixModel.nbRows();
		int nbCols = matrixModel.nbCols();
		// The names label the rows or columns, and the intervals are the numeric boundaries
		// between them. With the default risk values below, three risk names give two boundaries.
		String[] freqNames = matrixModel.makeArrayFromProperty("FrequenceNames");
		String[] freqValuesStr = matrixModel.makeArrayFromProperty("FrequenceIntervals");
		
		CvtUnit freqUniTToDisplay = config.unitY;
		String freqUnitLbl = config.unitYDisplayer.apply(freqUniTToDisplay);
		// The boundaries are stored in the matrix's own unit. Each one is converted to the
		// standard value and then to the display unit, so the points (already in display unit) and
		// the grid share one scale.
		CvtUnit freqUnitOfIntervalsInMatrix = (CvtUnit) matrixModel.getProperty("FrequenceUnit");
		
		// convert frequency intervals from matrix unit to display unit
		double[] freqValuesOfIntervalsInMatrix = getDoubleValues(freqValuesStr);
		double[] freqValuesInDisplayUnit = new double[freqValuesOfIntervalsInMatrix.length];
		for (int i = 0; i < freqValuesInDisplayUnit.length; i++) {
			// For example, a boundary of 1 in a per-year matrix unit shown in a per-hour display
			// unit becomes 1 divided by the hours in a year, assuming the CvtUnit conversion
			// factors work that way.
			freqValuesInDisplayUnit[i] = freqUniTToDisplay.fromStandardValue(freqUnitOfIntervalsInMatrix.toStandardValue(freqValuesOfIntervalsInMatrix[i]));
		}
		// regenerate array of values from the converted values of the matrix
		for (int i = 0; i < freqValuesInDisplayUnit.length; i++) {
			// Overwrites the matrix strings in place with the formatted display-unit values, so
			// the frequency axis labels drawn at the end show converted numbers, not the raw
			// matrix text.
			freqValuesStr[i] = config.formatFreq.format(freqValuesInDisplayUnit[i]);
		}
		
		String riskUnit = (String) matrixModel.getProperty("RiskUnit");
		String[] riskNames = matrixModel.makeArrayFromProperty("RiskNames");
		// risk intervals may be empty: centered default values are used then
		final String[] riskValuesStr = matrixModel.makeArrayFromProperty("RiskIntervals");
		double[] riskValues = getDoubleValues(riskValuesStr);
		// Without declared risk intervals, the boundaries fall on half-cell positions, one fewer
		// than the names. Three names give {0.5, 1.5}. riskNames must hold at least one name here,
		// or the array size would be negative.
		if (riskValues.length == 0) {
			riskValues = new double[riskNames.length - 1];
			for (int i = 0; i < riskValues.length; i++) {
				riskValues[i] = i + 0.5;
			}
		}

		// The library legend is turned off. When a legend is needed, createXYLegendItems adds its
		// own LegendTitle as a subtitle.
		JFreeChart chart = ChartFactory.createScatterPlot(name, // title
			null, // x-axis label
			null, // y-axis label
			null, // data
			PlotOrientation.VERTICAL, // vertical
			false, // legend
			true, // toolTips
			false // urls
		);

		// Centering puts every point in the middle of its cell on that axis instead of
		// interpolating inside the interval. It is forced when no interval strings exist, because
		// the values alone carry no real spread.
		boolean centerCsq = config.centerConsequences || riskValuesStr.length == 0;
		boolean centerFrq = config.centerFrequencies || freqValuesStr.length == 0;

		XYPlot plot = (XYPlot) chart.getPlot();

		/*
		 * Index of rendering layer for the matrix colors block
		 * (always drawn first, consequences points must always be drawn above)
		 */
		final int IDX_BLOCK = config.datasConfig.size();
		
		/* The XYSeries are transformed to fit the displayed matrix cells
		by linear interpolation inside each interval, the intervals being completed with bounds. */
		double[] freqValuesWithBounds = null;
		double[] riskValuesWithBounds = null;


		/* Create matrix block */
		createBlockDataset(plot, IDX_BLOCK, acceptabilitesMatrix, nbRows, nbCols);
		
		// Unions the data extents of every dataset, with frequencies converted to the display
		// unit, so all datasets share one scale and points can be compared across them.
		Rectangle2D bounds = null;
		for (int i = 0; i < config.datasConfig.size(); i++) {
			JFreeChartRiskMatrixConfig.JFreeChartRiskMatrixDataConfig dataconf = config.datasConfig.get(i);
			/* generate the real bounds */
			if (i == 0) {
				// Seeds the rectangle from the first dataset. An empty first result yields a zero
				// rectangle at the origin, so the origin then becomes part of the union.
				bounds = getBounds(dataconf.result, dataconf.options, freqUniTToDisplay);
			} else {
				bounds = getBounds(bounds, dataconf.result, dataconf.options, freqUniTToDisplay);
			}
		}
		for (int i = 0; i < config.datasConfig.size(); i++) {
			JFreeChartRiskMatrixConfig.JFreeChartRiskMatrixDataConfig dataconf = config.datasConfig.get(i);
			// create real bounds and overfull bounds
			if (config.boundsAuto) {
				// Both branches depend only on the union bounds and the config, so every dataset
				// gets the same bounded arrays. The last pair computed is reused below for the
				// error bars.
				freqValuesWithBounds = addBounds(freqValuesInDisplayUnit, bounds.getMinY(), bounds.getMaxY());
			} else {
				freqValuesWithBounds = addUserBounds(freqValuesInDisplayUnit, config.yMin, config.yMax);
			}
			// Risk bounds are always automatic when the matrix declares no risk intervals, because
			// the default half-cell values have no meaning for user-supplied consequence limits.
			if (config.boundsAuto || riskValuesStr.length==0) {
				riskValuesWithBounds = addBounds(riskValues, bounds.getMinX(), bounds.getMaxX());
			} else {
				riskValuesWithBounds = addUserBounds(riskValues, config.xMin, config.xMax);
			}
			// Stores dataset i with its points already moved into cell space. The comparison,
			// grouping and label code below works on these converted coordinates.
			createXYDataset(plot, i, dataconf.result, dataconf.options, freqValuesWithBounds, riskValuesWithBounds, freqUniTToDisplay, centerCsq, centerFrq);
		}

		// Renderers are set after the datasets so each anonymous renderer finds its dataset by the
		// same index.
		createBlockRenderer(plot, IDX_BLOCK, config.matrixAlpha);
		for (int i = 0; i < config.datasConfig.size(); i++) {
			JFreeChartRiskMatrixConfig.JFreeChartRiskMatrixDataConfig dataconf = config.datasConfig.get(i);
			createXYRenderer(plot, i, dataconf.pointsColor, config.csqColor, dataconf.pointsType, config.csqSquareSize);
		}

		// Tooltips cast plot.getRenderer(index) to AbstractXYItemRenderer, so they must come after
		// the renderers are installed.
		createBlockToolTips(plot, IDX_BLOCK, acceptabilitesMatrix);
		for (int i = 0; i < config.datasConfig.size(); i++) {
			createXYToolTips(plot, i, config.groupPts);
		}

		// ///////////////////////////////////////
		// Add comparison data
		// ///////////////////////////////////////

		/*
		 * Hide / show points which are updated by the computation of the difference between two result sets
		 */
		if (config.activateComp) {
			// Comparison reads datasets 0 and 1 as the before and after result sets and pairs
			// their points by key.
			assert config.datasConfig.size() == 2;
			JFreeChartRiskMatrixConfig.JFreeChartRiskMatrixDataConfig dataconf0 = config.datasConfig.get(0);
			JFreeChartRiskMatrixConfig.JFreeChartRiskMatrixDataConfig dataconf1 = config.datasConfig.get(1);
			// The keys come from createMapEngineIDData: the target name for phased targets, the
			// engine ID otherwise. A point with no partner in the other set cannot be compared.
			Map<String, XYDataItemCAPoint> map1 = createMapEngineIDData(plot, 0, dataconf0.options);
			Map<String, XYDataItemCAPoint> map2 = createMapEngineIDData(plot, 1, dataconf1.options);

			Set<String> enginIDs = new HashSet<>();
			enginIDs.addAll(map1.keySet());
			enginIDs.addAll(map2.keySet());
			for (String engineID : enginIDs) {
				XYDataItemCAPoint ptSrc = map1.get(engineID);
				XYDataItemCAPoint ptDst = map2.get(engineID);
				// Unpaired points are hidden even when allPts is set, since no movement can be
				// shown for them.
				if (ptSrc == null || ptDst == null) {
					if (ptSrc != null) {
						ptSrc.setVisible(false);
					}
					if (ptDst != null) {
						ptDst.setVisible(false);
					}
					continue;
				}
				// isDiff and getDistance compare the converted cell-space coordinates, not the raw
				// frequencies and consequences. The threshold therefore applies to positions on
				// the drawn grid.
				boolean isDiff = isDiff(config.threshold, ptSrc, ptDst);
				/* show or hide the points depending on the value */
				if (!isDiff || !(getDistance(ptSrc, ptDst) > 0)) {
					ptSrc.setVisible(config.allPts);
					ptDst.setVisible(config.allPts);
					continue;
				}
				ptSrc.setVisible(true);
				ptDst.setVisible(true);
				/* Create an arrow */
				createArrow(plot, ptSrc, ptDst, config.arrowColor, config.arrowWidth);
			}
		}

		/*
		 * Hide points with f=0 or f1=f2=0
		 */
		if (config.freqNull) {
			// Outside comparison mode, each point with a frequency of exactly zero is hidden on
			// its own. In comparison mode, a pair is hidden only when both frequencies are zero,
			// so a point that appears or disappears stays visible.
			if (!config.activateComp) {
				for (int i = 0; i < config.datasConfig.size(); i++) {
					JFreeChartRiskMatrixConfig.JFreeChartRiskMatrixDataConfig dataconf = config.datasConfig.get(i);
					Map<String, XYDataItemCAPoint> map1 = createMapEngineIDData(plot, i, dataconf.options);
					for (final String engineID : map1.keySet()) {
						XYDataItemCAPoint ptSrc = map1.get(engineID);
						if (ptSrc != null) {
							CAPointRiskMatrix caPtSrc = ptSrc.getCAPoint();
							// Value 0 of the stored CAPointRiskMatrix is the frequency. It is
							// already in the display unit, but a zero stays zero in any unit.
							double freqSrc = (Double) caPtSrc.getValue(0, dataconf.options);
							if (Double.compare(freqSrc, 0) == 0) {
								ptSrc.setVisible(false);
							}
						}
					}			
				}


			} else {
				JFreeChartRiskMatrixConfig.JFreeChartRiskMatrixDataConfig dataconf0 = config.datasConfig.get(0);
				JFreeChartRiskMatrixConfig.JFreeChartRiskMatrixDataConfig dataconf1 = config.datasConfig.get(1);
				Map<String, XYDataItemCAPoint> map1 = createMapEngineIDData(plot, 0, dataconf0.options);
				Map<String, XYDataItemCAPoint> map2 = createMapEngineIDData(plot, 1, dataconf1.options);
				// Only keys present in the first set are visited. Pairs whose partner is missing
				// were already hidden by the comparison step.
				for (String engineID : map1.keySet()) {
					XYDataItemCAPoint ptSrc = map1.get(engineID);
					XYDataItemCAPoint ptDst = map2.get(engineID);
					if (ptSrc != null && ptDst != null) {
						CAPointRiskMatrix caPtSrc = ptSrc.getCAPoint();
						double freqSrc = (Double) caPtSrc.getValue(0, dataconf0.options);
						CAPointRiskMatrix caPtDst = ptDst.getCAPoint();
						double freqDst = (Double) caPtDst.getValue(0, dataconf1.options);
						if (Double.compare(freqSrc, 0) == 0 && Double.compare(freqDst, 0) == 0) {
							ptSrc.setVisible(false);
							ptDst.setVisible(false);
						}
					}
				}
			}
		}
		/*
		 * Identify and regroup the visible points which belong to the same group
		 */
		Set<XYDataItemCAPoint> pts = new HashSet<>();
		// Grouping runs after all visibility decisions, so hidden points never join a group. The
		// labels and legend built next depend on these groups.
		for (int i = 0; i < config.datasConfig.size(); i++) {
			XYDataset xyDataset = plot.getDataset(i);
			XYSeriesCollection xySeriesCollection = (XYSeriesCollection) xyDataset;
			// In comparison mode only the first dataset's points are grouped. The second set's
			// points keep a null group and get their own labels.
			if (config.activateComp && i == 1) {
				continue;
			}
			for (int j = 0; j < xySeriesCollection.getSeriesCount(); j++) {
				XYSeries xySeries = xySeriesCollection.getSeries(j);
				for (Object obj : xySeries.getItems()) {
					if (!(obj instanceof XYDataItemCAPoint)) {
						continue;
					}
					if (((XYDataItemCAPoint) obj).isVisible()) {
						XYDataItemCAPoint pta = (XYDataItemCAPoint) obj;
						/* check if the point is to be regrouped in a new or a existing group */
						for (XYDataItemCAPoint ptb : pts) {
							// Each new visible point joins the group of the first collected point
							// that isSameGroup matches. That group is created on first use with
							// the earlier point as its first member, which makes it the group's
							// label owner.
							if (XYDataItemGroup.isSameGroup(pta, ptb)) {
								XYDataItemGroup grp = ptb.getGroup();
								if (grp == null) {
									grp = new XYDataItemGroup();
									grp.add(ptb);
									ptb.setGroup(grp);
								}
								grp.add(pta);
								pta.setGroup(grp);
								break;
							}
						}
						// Every visible point is added whether or not it found a group, so later
						// points can match against it. The scan is quadratic in the number of
						// visible points.
						pts.add(pta);
					}
				}
			}
		}

		// Labels must be generated after grouping, because the generator gives the group label
		// only to the first member and none to the others.
		for (int i = 0; i < config.datasConfig.size(); i++) {
			JFreeChartRiskMatrixConfig.JFreeChartRiskMatrixDataConfig dataconf = config.datasConfig.get(i);
			createXYItemLabels(plot, i, config.csqDisplay, config.csqStyle, config.csqSize, dataconf.pointsColor, dataconf.options, dataconf.legend, config.groupPts);
		}
		/*
		 * The legend is created and displayed only if csqDisplay = 2 (names of the cases) or if the points are grouped
		 */
		if (config.csqDisplay == 2 || config.groupPts) {
			// Called only when case IDs are shown as labels or points are grouped. In those modes
			// the on-point label is a short ID, and the legend supplies the full text.
			createXYLegendItems(chart, plot, config, config.groupPts);
		}

		// Error bars use the bounded frequency arrays left by the dataset loop. When no dataset
		// exists the loop body never runs, so those null arrays are never read.
		if (config.displayUncertainty) {
			for (int i = 0; i < config.datasConfig.size(); i++) {
				JFreeChartRiskMatrixConfig.JFreeChartRiskMatrixDataConfig dataconf = config.datasConfig.get(i);
				/*
				 * Adds the annotations with the error bars
				 */
				XYSeriesCollection series = (XYSeriesCollection) plot.getDataset(i);
				for (int j = 0; j < series.getSeriesCount(); j++) {
					XYSeries serie = series.getSeries(j);
					for (int k = 0; k < serie.getItemCount(); k++) {
						XYDataItemCAPoint data = (XYDataItemCAPoint) serie.getDataItem(k);
						CAPointRiskMatrix pt = data.getCAPoint();
						// The inf and sup bounds come from the display-unit point built in
						// createXYDataset, so they share the y scale of the point itself.
						double inf = (Double) pt.getValue(pt.getBorneInfIdx(), dataconf.options);
						double sup = (Double) pt.getValue(pt.getBorneSupIdx(), dataconf.options);
						if (Math.abs(inf - sup) > 0) {
							// Only the y result is used. The x argument of 0 is a placeholder
							// because the bar stays at the point's own converted x.
							double[] inf_ = convertXYForMatrixScale(0, inf, freqValuesWithBounds, riskValuesWithBounds, centerCsq, centerFrq);
							double[] sup_ = convertXYForMatrixScale(0, sup, freqValuesWithBounds, riskValuesWithBounds, centerCsq, centerFrq);
							// The caps are 0.1 cell wide and tall, a fixed size in cell space and
							// not in pixels.
							double dx = 0.1;
							double dy = 0.1;
							// Draws a vertical segment from inf to sup plus a chevron at each end.
							// The lower chevron's arms reach 0.1 below inf and the upper one's
							// reach 0.1 above sup, each meeting at the bound.
							Path2D line = new Path2D.Double();
							line.moveTo(data.getXValue(), inf_[1]);
							line.lineTo(data.getXValue(), sup_[1]);
							line.moveTo(data.getXValue() - dx, inf_[1] - dy);
							line.lineTo(data.getXValue(), inf_[1]);
							line.moveTo(data.getXValue() + dx, inf_[1] - dy);
							line.lineTo(data.getXValue(), inf_[1]);
							line.moveTo(data.getXValue() - dx, sup_[1] + dy);
							line.lineTo(data.getXValue(), sup_[1]);
							line.moveTo(data.getXValue() + dx, sup_[1] + dy);
							line.lineTo(data.getXValue(), sup_[1]);
							// Colouring the bars with the dataset's point colour ties each bar to
							// its points when several datasets overlap.
							XYShapeAnnotation annotation = new XYShapeAnnotation(line, StrokeUtils.BASIC_STROKE_1, dataconf.pointsColor);
							plot.addAnnotation(annotation);

						}
					}
				}
			}
		}
		
		// Set font
		Font fontUnits = new Font("SansSerif", Font.BOLD, 10);
		Font fontNames = new Font("Dialog", Font.ITALIC, config.fontSize);
		Font fontValues = new Font("Dialog", Font.BOLD, config.fontSize);

		// Add axes
		double txtmarge = 0.2;
		double valuemarge = 0.05;
		// Values are drawn closer to the axis (0.05 cell) than names (0.2 cell), so boundary
		// numbers and row or column names don't overlap.
		createFrequenceAxe(plot, nbRows, freqUnitLbl, freqNames, freqValuesStr, fontUnits, fontNames, fontValues, txtmarge, valuemarge);
		// Passing null suppresses the consequence boundary numbers while the names are still
		// drawn.
		createRiskAxe(plot, nbCols, riskUnit, riskNames, config.displayXAxisValue ? riskValuesStr : null, fontUnits, fontNames, fontValues, txtmarge, valuemarge,
				config.xFontRotation);

		// The border paint and stroke are set but the border is then hidden, so they only take
		// effect if a caller makes it visible.
		chart.setBorderPaint(Color.BLACK);
		chart.setBorderStroke(StrokeUtils.BASIC_STROKE_1);
		chart.setPadding(new RectangleInsets(1, 1, 1, 1));
		chart.setBorderVisible(false);

		/*
		 * A null background makes the chart inherit the default background color.
		 */
		plot.setBackgroundPaint(null);
		// The plot outline is hidden as well, because the hand-drawn axis lines and cell borders
		// frame the matrix. Zero insets and offsets keep the cell grid aligned with the data area
		// edges.
		plot.setOutlinePaint(Color.BLACK);
		plot.setOutlineStroke(StrokeUtils.BASIC_STROKE_1);
		plot.setInsets(new RectangleInsets(0, 0, 0, 0));
		plot.setAxisOffset(new RectangleInsets(0, 0, 0, 0));
		plot.setOutlineVisible(false);

		// The value axes were already hidden by the axis builders, so these fonts only matter if a
		// caller shows them again.
		ValueAxis domainXAxis = plot.getDomainAxis();
		ValueAxis rangeYAxis = plot.getRangeAxis();
		Font coordfont = new Font("SansSerif", Font.PLAIN, 12);
		domainXAxis.setTickLabelFont(coordfont);
		rangeYAxis.setTickLabelFont(coordfont);
		Font axeNAmeFont = new Font("SansSerif", Font.PLAIN, 16);
		domainXAxis.setLabelFont(axeNAmeFont);
		rangeYAxis.setLabelFont(axeNAmeFont);

		return chart;
	}

	/**
	 * Seeds a zero-size rectangle at the first point, then lets the second overload add every
	 * point, including that first one again, which doesn't change the result.
	 */
	private static Rectangle2D getBounds(CAResult result, CAParams options, CvtUnit unitYToDisplay) {
		if (result == null || result.size() == 0) {
			return new Rectangle2D.Double();
		}
		CAPointRiskMatrix pt = (CAPointRiskMatrix) result.get(0);
		CvtUnit unitOfYInComputation = result.getUnit(0);
		double x = (Double) pt.getValue(1, options);
		double y = (Double) pt.getValue(0, options);
		// x is value 1 (consequence), kept as is. y is value 0 (frequency), converted from the
		// result's unit to the display unit.
		Rectangle2D bounds = new Rectangle2D.Double(x, unitYToDisplay.fromStandardValue(unitOfYInComputation.toStandardValue(y)),0,0);
		return getBounds(bounds, result, options, unitYToDisplay);
	}

	/**
	 * Get the min and the max of the x,y-coordinates of the point of the result.
	 *
	 * @param result
	 * @param options
	 * @return
	 */
	private static Rectangle2D getBounds(Rectangle2D bounds, CAResult result, CAParams options, CvtUnit unitYToDisplay) {
		// Rectangle2D.add grows the rectangle to include each point. The incoming rectangle is
		// changed in place and also returned.
		CvtUnit unitOfYInComputation = result.getUnit(0);
		for (int i = 0; i < result.size(); i++) {
			CAPointRiskMatrix pt = (CAPointRiskMatrix) result.get(i);
			double x = (Double) pt.getValue(1, options);
			double y = (Double) pt.getValue(0, options);
			bounds.add(x, unitYToDisplay.fromStandardValue(unitOfYInComputation.toStandardValue(y)));
		}

		return bounds;
	}

	/**
	 * Check if two cases have one coordinate which differ by a threshold ratio.
	 *
	 * @param threshold is % of difference between to 0 and +100
	 * @param ptSrc
	 * @param ptDst
	 * @return true is the difference of one coordinate is above the threshold
	 */
	public static boolean isDiff(double threshold, XYDataItemCAPoint ptSrc, XYDataItemCAPoint ptDst) {
		// threshold is a percentage: 10 gives a ratio of 0.1, and each coordinate of ptSrc gets an
		// open band of plus or minus 10 percent of its own value.
		double ratio = (threshold / 100);
		double rSrc = (ptSrc.getXValue() * ratio);
		double srcMin = ptSrc.getXValue() - rSrc;
		double srcMax = ptSrc.getXValue() + rSrc;
		boolean compX = true;
		// For example, with src x = 2 and a 10 percent threshold the band is (1.8, 2.2). A dst x
		// of 2.1 falls inside, so x does not count as differing.
		if (srcMin < ptDst.getXValue() && ptDst.getXValue() < srcMax) {
			compX = false;
		}
		// A zero source coordinate has an empty band, so any dst would count as different. When
		// both are zero and the ratio is non-zero, the coordinate is treated as unchanged. With a
		// ratio of 0 every band is empty and every pair counts as different, which leaves the
		// distance test at the caller to filter identical points.
		if (compX && Double.compare(ratio, 0) != 0 && Double.compare(ptSrc.getXValue(), 0) == 0 && Double.compare(ptDst.getXValue(), 0) == 0) {
			compX = false;
		}
		rSrc = (ptSrc.getYValue() * ratio);
		srcMin = ptSrc.getYValue() - rSrc;
		srcMax = ptSrc.getYValue() + rSrc;
		boolean compY = true;
		if (srcMin < ptDst.getYValue() && ptDst.getYValue() < srcMax) {
			compY = false;
		}
		if (compY && Double.compare(ratio, 0) != 0 && Double.compare(ptSrc.getYValue(), 0) == 0 && Double.compare(ptDst.getYValue(), 0) == 0) {
			compY = false;
		}
		// A change on either axis is enough.
		return compX || compY;
	}

	/**
	 * Euclidean distance in cell space. The caller only uses it to detect identical positions.
	 */
	private static double getDistance(XYDataItemCAPoint ptSrc, XYDataItemCAPoint ptDst) {
		double deltax = ptDst.getXValue() - ptSrc.getXValue();
		double deltay = ptDst.getYValue() - ptSrc.getYValue();
		return Math.sqrt(deltax * deltax + deltay * deltay);
	}

	/**
	 * Add an arrow between two points.
	 *
	 * @param plot
	 * @param ptSrc
	 * @param ptDst
	 */
	private static void createArrow(XYPlot plot, XYDataItemCAPoint ptSrc, XYDataItemCAPoint ptDst, Color color, float width) {
		// The shaft runs between the two converted positions with the configured width and colour.
		// The head below is a separate filled shape in the same colour.
		XYLineAnnotation lineAnnotation = new XYLineAnnotation(ptSrc.getXValue(), ptSrc.getYValue(), ptDst.getXValue(), ptDst.getYValue(),
			new BasicStroke(width), color);
		plot.addAnnotation(lineAnnotation);

		Path2D arrow = new Path2D.Double();
		Point2D.Double src = new Point2D.Double(ptSrc.getXValue(), ptSrc.getYValue());
		Point2D.Double dst = new Point2D.Double(ptDst.getXValue(), ptDst.getYValue());
		// The head sizes 0.05 and 0.1 are in cell units, like the rest of the annotations.
		AbstractToolLine.makeArrow(arrow, src, dst, 0.05, 0.1);
		XYShapeAnnotation arrow1 = new XYShapeAnnotation(arrow, new BasicStroke(width), color, color);
		plot.addAnnotation(arrow1);
	}

	/**
	 * Builds the key-to-point map used to pair points across datasets. If two items share a key,
	 * the later one in series order replaces the earlier.
	 */
	private static Map<String, XYDataItemCAPoint> createMapEngineIDData(XYPlot plot, int index, CAParams options) {
		Map<String, XYDataItemCAPoint> map = new HashMap<>();
		XYSeriesCollection series = (XYSeriesCollection) plot.getDataset(index);
		for (int i = 0; i < series.getSeriesCount(); i++) {
			XYSeries serie = series.getSeries(i);
			for (int j = 0; j < serie.getItemCount(); j++) {
				XYDataItemCAPoint data = getTrueDataItem(serie, j);
				CAPointRiskMatrix pt = data.getCAPoint();
				CATarget tgt = (CATarget) pt.getValue(2, options);
				/* targets with phase are keyed by their name, the others by their engine ID */
				if (tgt instanceof CATargetWithPhase) {
					map.put(tgt.getTargetName(), data);
				} else {
					map.put(tgt.getEngineID(), data);
				}
			}
		}
		return map;
	}

	private static void createFrequenceAxe(final XYPlot plot, int nbRows, String freqUnit, final String[] freqNames, final String[] freqValuesStr,
		final Font fontUnits, final Font fontNames, final Font fontValues, final double txtmarge, final double valuemarge) {
		// The range axis is hidden and fixed to -1.5 to nbRows + 1. That leaves space below row 0
		// for the rotated consequence labels and room above the last row for the arrow and unit
		// text, while rows keep the unit height.
		ValueAxis axeY = plot.getRangeAxis(0);
		axeY.setLowerBound(-1.5);
		axeY.setUpperBound(nbRows + 1);
		axeY.setLowerMargin(0);
		axeY.setUpperMargin(0);
		axeY.setVisible(false);
		plot.setRangeAxis(0, axeY);

		// The visible axis is an annotation line from the origin to just past the top row, capped
		// by a filled triangle of 0.1 cell.
		double endY = nbRows + 0.2;
		double arrowSize = 0.1;
		XYLineAnnotation axisLine = new XYLineAnnotation(0, 0, 0, endY, StrokeUtils.BASIC_STROKE_1, Color.BLACK);
		plot.addAnnotation(axisLine);
		XYPolygonAnnotation arrow1 = new XYPolygonAnnotation(
				new double[] { -arrowSize / 2, endY, 0, endY + arrowSize, arrowSize / 2, endY },
				StrokeUtils.BASIC_STROKE_1, Color.BLACK,Color.BLACK);
		plot.addAnnotation(arrow1);

		// The unit sits to the left of the arrow tip, right-aligned so it ends just short of the
		// axis.
		XYTextAnnotation annotationUnit = new XYTextAnnotation(freqUnit,-0.1, endY + 0.1);
		annotationUnit.setTextAnchor(TextAnchor.BASELINE_RIGHT);
		annotationUnit.setFont(fontUnits);
		plot.addAnnotation(annotationUnit);

		for (int i = 0; i < freqValuesStr.length; i++) {
			// Boundary value i is drawn at height i + 1, the top edge of row i, which assumes one
			// fewer boundary than rows.
			XYTextAnnotation annotation = new XYTextAnnotation(freqValuesStr[i],-valuemarge, i + 1);
			annotation.setTextAnchor(TextAnchor.CENTER_RIGHT);
			annotation.setFont(fontValues);
			plot.addAnnotation(annotation);
		}

		for (int i = 0; i < freqNames.length; i++) {
			// Row names are drawn at the middle of each row, i + 0.5.
			XYTextAnnotation annotation = new XYTextAnnotation(freqNames[i],-txtmarge, i + 0.5);
			annotation.setTextAnchor(TextAnchor.CENTER_RIGHT);
			annotation.setFont(fontNames);
			plot.addAnnotation(annotation);
		}
	}


	private static void createRiskAxe(XYPlot plot, int nbCols, String riskUnit, final String[] riskNames, final String[] riskValuesStr, final Font fontUnits,
			final Font fontNames, final Font fontValues, final double txtmarge, final double valuemarge, double rotation) {
		ValueAxis axeX = plot.getDomainAxis(0);
		// Left side reaches -1.8, further than the frequency axis's -1.5, because the frequency
		// names and values are right-aligned to the left of x = 0 and need the extra width.
		axeX.setLowerBound(-1.8);
		axeX.setUpperBound(nbCols + 1);
		axeX.setLowerMargin(0);
		axeX.setUpperMargin(0);
		axeX.setVisible(false);
		plot.setDomainAxis(0, axeX);

		double endX = nbCols + 0.2;
		double arrowSize = 0.1;
		XYLineAnnotation axisLine = new XYLineAnnotation(0, 0, endX, 0, StrokeUtils.BASIC_STROKE_1, Color.BLACK);
		plot.addAnnotation(axisLine);
		// Triangle pointing right, mirroring the vertical axis head.
		XYPolygonAnnotation arrow1 = new XYPolygonAnnotation(new double[] { endX, arrowSize / 2, endX + arrowSize, 0, endX, -arrowSize / 2 },
			StrokeUtils.BASIC_STROKE_1, Color.BLACK, Color.BLACK);
		plot.addAnnotation(arrow1);

		// The unit label is centred just below and right of the arrow tip.
		XYTextAnnotation annotationUnit = new XYTextAnnotation(riskUnit, endX + 0.1, -0.1);
		annotationUnit.setTextAnchor(TextAnchor.TOP_CENTER);
		annotationUnit.setFont(fontUnits);
		plot.addAnnotation(annotationUnit);

		if (riskValuesStr != null) {
			for (int i = 0; i < riskValuesStr.length; i++) {
				XYTextAnnotation annotation = new XYTextAnnotation(riskValuesStr[i], i + 1, -valuemarge);
				annotation.setTextAnchor(TextAnchor.CENTER_RIGHT);
				// Rotating by -π/2 around the right-centre anchor makes each boundary number read
				// vertically, ending just under the axis at the column's right edge.
				annotation.setRotationAngle(-Math.PI / 2);
				annotation.setRotationAnchor(TextAnchor.CENTER_RIGHT);
				annotation.setFont(fontValues);
				plot.addAnnotation(annotation);
			}
		}

		for (int i = 0; i < riskNames.length; i++) {
			XYTextAnnotation annotation = new XYTextAnnotation(riskNames[i], i + 0.5, -txtmarge);
			annotation.setRotationAngle(rotation);
			// Name anchors depend on the rotation. Unknown rotations and 0 centre the text, 270
			// right-aligns it, and 315 anchors it top-right so slanted names hang below the axis.
			// Any other enum constant keeps the annotation's default anchors.
			UtilDrawText.RotationEnum rot = UtilDrawText.RotationEnum.fromValue(rotation);
			if (rot == null) {
				annotation.setTextAnchor(TextAnchor.CENTER);
				annotation.setRotationAnchor(TextAnchor.CENTER);
			} else if (rot == UtilDrawText.RotationEnum.ROT_0) {
				annotation.setTextAnchor(TextAnchor.CENTER);
				annotation.setRotationAnchor(TextAnchor.CENTER);
			} else if (rot == UtilDrawText.RotationEnum.ROT_270) {
				annotation.setTextAnchor(TextAnchor.CENTER_RIGHT);
				annotation.setRotationAnchor(TextAnchor.CENTER_RIGHT);
			} else if (rot == UtilDrawText.RotationEnum.ROT_315) {
				annotation.setTextAnchor(TextAnchor.TOP_RIGHT);
				annotation.setRotationAnchor(TextAnchor.TOP_RIGHT);
			}
			annotation.setFont(fontNames);
			plot.addAnnotation(annotation);
		}
	}

	private static void createBlockToolTips(XYPlot plot, int index, final List<Logical> acceptabilitesMatrix) {
		AbstractXYItemRenderer blockRenderer = (AbstractXYItemRenderer) plot.getRenderer(index);
		blockRenderer.setDefaultToolTipGenerator((dataset, series, item) -> {
			// find the acceptability of the cell from the series and item values
			MatrixSeriesCollection matrixSeriesCollection = (MatrixSeriesCollection) dataset;
			MatrixSeries matrixSeries = matrixSeriesCollection.getSeries(series);
			int nbRows = matrixSeries.getRowCount();
			int nbCols = matrixSeries.getColumnsCount();
			int col = matrixSeries.getItemColumn(item);
			// The dataset stores rows bottom-up (see createBlockDataset), so the row is flipped
			// back to the list's top-down order before indexing.
			int row = nbRows - 1 - matrixSeries.getItemRow(item);
			// Unlike the dataset builder, which paints missing cells white, the tooltip is left
			// out entirely when the acceptability list doesn't cover the whole grid.
			if (acceptabilitesMatrix.size() < nbRows * nbCols) {
				return null;
			}
			// Row-major lookup. In a 3-column matrix, list row 1 column 2 is entry 1 * 3 + 2 = 5.
			// A null entry gives an empty tooltip.
			LogAcceptability log = (LogAcceptability) acceptabilitesMatrix.get(row * nbCols + col);
			StringBuilder sb = new StringBuilder();
			sb.append(log!=null?log.getExport():"");
			return sb.toString();
		});
	}

	private static void createXYToolTips(XYPlot plot, int index, final boolean grpPts) {
		AbstractXYItemRenderer renderer = (AbstractXYItemRenderer) plot.getRenderer(index);
		renderer.setDefaultToolTipGenerator((dataset, series, item) -> {
			XYSeriesCollection xySeriesCollection = (XYSeriesCollection) dataset;
			XYSeries xySeries = xySeriesCollection.getSeries(series);
			XYDataItemCAPoint dataItem = getTrueDataItem(xySeries, item);
			// getTrueDataItem returns null for an index outside the series or an item of another
			// type, and then no tooltip is shown.
			if (dataItem == null) {
				return null;
			}
			XYDataItemGroup grp = dataItem.getGroup();
			// With grouping on, any member shows the shared group tooltip, so hovering anywhere on
			// a stacked group gives the same text.
			if (grpPts && grp != null) {
				return grp.getTooltip(xySeries);
			}
			return dataItem.getToolTipText();
		});
	}

	private static void createBlockRenderer(XYPlot plot, int index, float alpha) {
		XYBlockRendererMatrix blockRenderer = new XYBlockRendererMatrix();
		PaintScaleMatrix blockScale = new PaintScaleMatrix(alpha);
		blockRenderer.setPaintScale(blockScale);
		blockRenderer.setPaintBorder(Color.black);
		// Blocks of 1 by 1 anchored bottom-left make cell (row, col) cover [col, col+1] by [row,
		// row+1], the same cell space used by the converted points.
		blockRenderer.setBlockHeight(1);
		blockRenderer.setBlockWidth(1);
		blockRenderer.setBlockAnchor(RectangleAnchor.BOTTOM_LEFT);
		plot.setRenderer(index, blockRenderer);
	}

	private static void createXYRenderer(XYPlot plot, int index, Color ptColor, boolean useCsqColor, int ptType, int ptSize) {
		// Each point dataset holds a single series (see createXYDataset), so all series settings
		// below target series 0. Lines are off and only shapes are drawn.
		final XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(false, true) {

			/**
			 * Draws the visual representation of a single data item, only if it is visible.
			 *
			 * @param g2
			 *            the graphics device.
			 * @param state
			 *            the renderer state.
			 * @param dataArea
			 *            the area within which the data is being drawn.
			 * @param info
			 *            collects information about the drawing.
			 * @param plot
			 *            the plot (can be <code>null</code>).
			 * @param domainAxis
			 *            the domain axis.
			 * @param rangeAxis
			 *            the range axis.
			 * @param dataset
			 *            the dataset.
			 * @param series
			 *            the series index.
			 * @param item
			 *            the item index.
			 * @param crosshairState
			 *            crosshair information for the plot (<code>null</code> permitted, but
			 *            see note above).
			 * @param pass
			 *            the pass index.
			 */
			@Override
			public void drawItem(Graphics2D g2, XYItemRendererState state, Rectangle2D dataArea, PlotRenderingInfo info, XYPlot plot, ValueAxis domainAxis,
					ValueAxis rangeAxis, XYDataset dataset, int series, int item, CrosshairState crosshairState, int pass) {
				XYSeriesCollection xySeriesCollection = (XYSeriesCollection) dataset;
				XYSeries xySeries = xySeriesCollection.getSeries(series);
				XYDataItemCAPoint dataItem = (XYDataItemCAPoint) xySeries.getDataItem(item);
				// Hidden items are skipped here, which is how the visibility flags set during
				// comparison and zero-frequency filtering reach the screen.
				if (dataItem.isVisible()) {
					super.drawItem(g2, state, dataArea, info, plot, domainAxis, rangeAxis, dataset, series, item, crosshairState, pass);
				}
			}

			@Override
			protected void drawItemLabel(Graphics2D g2, PlotOrientation orientation, XYDataset dataset, int series, int item, double x, double y,
					boolean negative) {
				// The anchor offset is saved before drawing and restored afterwards, so any change
				// made while drawing one label doesn't carry over to the next item.
				double offSet = getItemLabelAnchorOffset();
				super.drawItemLabel(g2, orientation, dataset, series, item, x, y, negative);
				/*
				 * Restore the item label anchor offset after drawing the label
				 */
				setItemLabelAnchorOffset(offSet);
			}

			@Override
			public Paint getItemPaint(int row, int column) {
				// When per-consequence colours are on, an item's own colour replaces the series
				// paint. A null item colour falls back to the series paint.
				Paint p = super.getItemPaint(row, column);
				if (!useCsqColor) {
					return p;
				}

				// The dataset is looked up by the renderer's index on the enclosing plot. row is
				// the series index, which is always 0 here.
				XYDataset dataset = plot.getDataset(index);

				XYSeriesCollection xySeriesCollection = (XYSeriesCollection) dataset;
				XYSeries xySeries = xySeriesCollection.getSeries(row);
				// The column is the index of the item in the series
				XYDataItemCAPoint dataItem = (XYDataItemCAPoint) xySeries.getDataItem(column);
				Color col = dataItem.getColor();
				if (col == null) {
					return p;
				}

				return col;
			}

			// Labels use the same paint as their point, so a per-item colour also colours its
			// label.
			public Paint getItemLabelPaint(int row, int column) {
				return getItemPaint(row, column);
			}
		};
		renderer.setSeriesStroke(0, StrokeUtils.BASIC_STROKE_1);
		renderer.setSeriesPaint(0, ptColor);
		renderer.setSeriesShapesFilled(0, true);
		renderer.setSeriesShapesVisible(0, true);
		// Type 1 gives squares and type 2 gives circles of ptSize pixels, centred on the point.
		// Any other type keeps the renderer's default series shapes.
		if (ptType == 1) {
			renderer.setSeriesShape(0, new Rectangle2D.Double(-ptSize / 2, -ptSize / 2, ptSize, ptSize));
		} else if (ptType == 2) {
			renderer.setSeriesShape(0, new Ellipse2D.Double(-ptSize / 2, -ptSize / 2, ptSize, ptSize));
		}
		plot.setRenderer(index, renderer);
	}

	/**
	 * Mode 2 gives the short "dataset.target" ID. Any other mode gives the target's user-friendly
	 * export text.
	 */
	public static String getLabel(int csqDisplay, int datasetIdx, CAParams options , XYDataItemCAPoint dataItem) {
		if (csqDisplay == 2) {
			return createIDItem(datasetIdx, dataItem);
		}
		CAPointRiskMatrix pt = dataItem.getCAPoint();
		CATarget tgt = (CATarget) pt.getValue(2, options);
		return tgt.getUserFriendlyExport();
	}
	
	private static void createXYItemLabels(XYPlot plot, int index, int csqDisplay, int csqStyle, int csqSize, Color csqColor, CAParams options, String legend, boolean grpPts) {
		AbstractXYItemRenderer renderer = (AbstractXYItemRenderer) plot.getRenderer(index);
		// Mode 0 returns at once, so none of the label positions, fonts or paints below are
		// applied in that mode.
		switch (csqDisplay) {
			case 0:
				return;
			case 1:
			case 2: {
				XYItemLabelGenerator generator = new StandardXYItemLabelGenerator() {
					@SuppressWarnings("unused")
					@Override
					public String generateLabel(XYDataset dataset, int series, int idxItem) {
						XYSeriesCollection xySeriesCollection = (XYSeriesCollection) dataset;
						XYSeries xySeries = xySeriesCollection.getSeries(series);
						// Items are found through getTrueDataItem, so an out-of-range index gives
						// no label instead of an exception.
						XYDataItemCAPoint dataItem = getTrueDataItem(xySeries, idxItem);
						if (dataItem == null) {
							return null;
						}
						XYDataItemGroup grp = dataItem.getGroup();
						if (grp != null) {
							// Only a group's first member carries a label. The others return null
							// so a stack of overlapping points shows one label.
							if (grp.indexOf(dataItem) == 0) {
								if (grpPts) {
									return grp.getLabel(xySeries);
								} else {
									// Without point grouping, the group still comes from
									// overlapping points, and its label lists every member's
									// label, prefixed with the dataset legend.
									String grpLbl =grp.getListLabel(csqDisplay, index, options);
									return (legend != null ? legend : "") + grpLbl;
								}
							} else {
								return null;
							}
						}
						String lbl = XYDataItemGroup.getLabel(dataItem, csqDisplay, index, options);
		
						return (legend != null ? legend : "") + lbl;
					}
				};
				renderer.setDefaultItemLabelGenerator(generator);
				renderer.setDefaultItemLabelsVisible(true);
				break;
			}
		}
		// Style picks the side: 0 above the point, 1 below, 2 to the right, 3 to the left.
		// Positive and negative positions are set the same because the sign of a value plays no
		// role here. Other styles keep the renderer's defaults.
		switch (csqStyle) {
			case 0:
				renderer.setDefaultPositiveItemLabelPosition(new ItemLabelPosition(ItemLabelAnchor.OUTSIDE12, TextAnchor.BOTTOM_CENTER));
				renderer.setDefaultNegativeItemLabelPosition(new ItemLabelPosition(ItemLabelAnchor.OUTSIDE12, TextAnchor.BOTTOM_CENTER));
				break;
			case 1:
				renderer.setDefaultPositiveItemLabelPosition(new ItemLabelPosition(ItemLabelAnchor.OUTSIDE6, TextAnchor.TOP_CENTER));
				renderer.setDefaultNegativeItemLabelPosition(new ItemLabelPosition(ItemLabelAnchor.OUTSIDE6, TextAnchor.TOP_CENTER));
				break;
			case 2:
				renderer.setDefaultPositiveItemLabelPosition(new ItemLabelPosition(ItemLabelAnchor.OUTSIDE3, TextAnchor.CENTER_LEFT));
				renderer.setDefaultNegativeItemLabelPosition(new ItemLabelPosition(ItemLabelAnchor.OUTSIDE3, TextAnchor.CENTER_LEFT));
				break;
			case 3:
				renderer.setDefaultPositiveItemLabelPosition(new ItemLabelPosition(ItemLabelAnchor.OUTSIDE9, TextAnchor.CENTER_RIGHT));
				renderer.setDefaultNegativeItemLabelPosition(new ItemLabelPosition(ItemLabelAnchor.OUTSIDE9, TextAnchor.CENTER_RIGHT));
				break;
		}

		// The label colour passed in is the dataset's point colour. getItemLabelPaint overrides it
		// when per-consequence colours are on.
		renderer.setDefaultItemLabelFont(new Font("SansSerif", Font.BOLD, csqSize));
		renderer.setDefaultItemLabelPaint(csqColor);
	}

	private static String createIDItem(int datasetIdx, XYDataItemCAPoint item) {
		// Builds a short label from the 1-based dataset number and the target ID. Dataset 0 with
		// target ID "7" gives "1.7".
		StringBuilder sb = new StringBuilder();
		sb.append(datasetIdx + 1);
		sb.append(".");
		sb.append(item.getTargetID());
		return sb.toString();
	}

	@SuppressWarnings({ "PMD.UnusedPrivateMethod", "CheckReturnValue" })
	private static void createXYLegendItems(JFreeChart chart, XYPlot plot, JFreeChartRiskMatrixConfig config, boolean groupPts) {
		// Collects one legend line per group or per labelled point, keyed by the same ID text
		// shown on the chart. It is built after grouping so the group keys match the on-point
		// labels.
		int size = config.datasConfig.size();
		// TreeMap orders legend lines by plain string comparison, so "1.12" comes before "1.5".
		final Map<String, String> mapIDLabels = new TreeMap<>();
		final Map<String, String> mapIDToolTips = new TreeMap<>();
		final Set<XYDataItemGroup> treatedGrps = new HashSet<>();
		for (int ds = 0; ds < config.datasConfig.size(); ds++) {
			JFreeChartRiskMatrixConfig.JFreeChartRiskMatrixDataConfig dataconf = config.datasConfig.get(ds);
			XYSeriesCollection xyDataset = (XYSeriesCollection) plot.getDataset(ds);
			int seriesCount = xyDataset.getSeriesCount();
			for (int i = 0; i < seriesCount; i++) {
				XYSeries serie = xyDataset.getSeries(i);
				int itemsCount = xyDataset.getItemCount(i);
				for (int j = 0; j < itemsCount; j++) {

					XYDataItemCAPoint item = getTrueDataItem(serie, j);
					if (item == null) {
						continue;
					}
					XYDataItemGroup grp = item.getGroup();
					// A group is listed once across all datasets. Its member list is wrapped at 25
					// characters and always uses label mode 1 (target names), whatever the display
					// mode.
					if (groupPts && grp != null) {
						if (!treatedGrps.contains(grp)) {
							String grpLbl = grp.getLabel(serie);
							StringBuilder sb = new StringBuilder();
							sb.append(grpLbl);
							sb.append(" : ");
							sb.append(TextWrapper.wrap(grp.getListLabel(1, ds, dataconf.options), 25, "\n"));
							mapIDLabels.put(grpLbl, sb.toString());
							mapIDToolTips.put(grpLbl, grp.getTooltip(serie));
							treatedGrps.add(grp);
						}						
					} else if (config.csqDisplay == 2) {

						// A point with the same ID as an earlier one replaces that entry, since
						// IDs serve as map keys.
						String idItem = createIDItem(ds, item);
						StringBuilder legendSb = getLegend(idItem, dataconf, item);
						mapIDLabels.put(idItem, legendSb.toString());
						String toolTip = null;
						if (size == 0) {
							toolTip = item.getToolTipText();
						}
						mapIDToolTips.put(idItem, toolTip);
					}
				}
			}
		}
		// No entries means no legend subtitle is added at all.
		if (mapIDLabels.isEmpty()) {
			return;
		}
		/*
		 * Add the legend: the items are wrapped in a block container with a title on top.
		 */

		LegendTitle legend = new LegendTitle(() -> {
			// The collection is rebuilt from the captured maps each time the legend asks for
			// items. Shapes and lines are turned off, so each entry shows only its text.
			LegendItemCollection collection = new LegendItemCollection();
			for (Map.Entry<String, String> entry : mapIDLabels.entrySet()) {
				String idItems = entry.getKey();
				String label = entry.getValue();
				String tooltip = mapIDToolTips.get(idItems);
				Shape UNUSED_SHAPE = new Line2D.Float();
				Stroke UNUSED_STROKE = new BasicStroke(0.0f);
				LegendItem legendItem = new LegendItem(label, null, tooltip, null, false, UNUSED_SHAPE, false, Color.BLACK, true, Color.GREEN,
					new BasicStroke(2.0f), false, UNUSED_SHAPE, UNUSED_STROKE, Color.BLACK);
				collection.add(legendItem);
			}

			return collection;
		});
		// The items go inside a bordered container with a bold title at the top, replacing the
		// legend's default wrapper.
		BlockContainer wrapper = new BlockContainer(new BorderArrangement());
		wrapper.setFrame(new BlockBorder(1, 1, 1, 1));
		String lblTitle = ResCvt.getString("GLOBAL_LEGEND") + " :";
		LabelBlock title = new LabelBlock(lblTitle, new Font("SansSerif", Font.BOLD, 12));
		title.setPadding(5, 5, 5, 5);
		wrapper.add(title, RectangleEdge.TOP);
		// The items container comes from the legend itself, so the legend's own layout still
		// places the entries inside the custom frame.
		BlockContainer items = legend.getItemContainer();
		items.setPadding(2, 10, 5, 2);
		wrapper.add(items);
		legend.setWrapper(wrapper);

		// custom location
		legend.setPosition(RectangleEdge.RIGHT);
		// Placed to the right of the plot. The negative left padding pulls it 5 units toward the
		// plot.
		legend.setHorizontalAlignment(HorizontalAlignment.LEFT);
		legend.setPadding(0, -5, 0, 10);
		chart.addSubtitle(legend);
	}

	@SuppressWarnings("UseOfStringBufferForStringAppends")
	private static StringBuilder getLegend(String idItem, JFreeChartRiskMatrixConfig.JFreeChartRiskMatrixDataConfig dataconf, XYDataItemCAPoint item) {
		// Produces "id : legend name" with the dataset legend omitted when it is null. For
		// example, "1.7 : Before Pump failure".
		StringBuilder legendSb = new StringBuilder();
		legendSb.append(idItem);
		legendSb.append(" : ");
		if (dataconf.legend != null) {
			legendSb.append(dataconf.legend);
			legendSb.append(" ");
		}
		legendSb.append(item.getDisplayName());
		return legendSb;
	}

	private static void createXYDataset(XYPlot plot, int index, CAResult result, CAParams options, double[] freqBounds, double[] riskBounds, CvtUnit unitYDisplay, boolean centerConseq,
		boolean centerFreq) {
		XYSeries series;
		// new XYSeries(key) sorts items by x as they are added, so item indices follow consequence
		// order, not result order. Every lookup by index goes through the series itself for that
		// reason.
		series = new XYSeries("consequences" + index);
		CvtUnit unitYComputation = result.getUnit(0);
		for (int i = 0; i < result.size(); i++) {
			CAPointRiskMatrix pt = (CAPointRiskMatrix) result.get(i);
			// When units match, each result point is wrapped as is. Otherwise a new point is built
			// with frequency, inf and sup converted, while target and consequence are kept.
			if (unitYComputation == unitYDisplay) {
				series.add(new XYDataItemCAPoint(pt, options), false);
			} else {
				double y = (Double) pt.getValue(0, options);
				double inf = (Double) pt.getValue(3, options);
				double sup = (Double) pt.getValue(4, options);
				// Constructor order here fixes the value indices used throughout this class: 2
				// target, 1 consequence, 0 frequency, and the inf and sup bounds.
				CAPointRiskMatrix newPt = new CAPointRiskMatrix((CATarget) pt.getValue(2, options), (Double) pt.getValue(1, options), unitYDisplay.fromValue(y, unitYComputation), unitYDisplay.fromValue(inf, unitYComputation), unitYDisplay.fromValue(sup, unitYComputation));
				series.add(new XYDataItemCAPoint(newPt, options), false);
			}
		}
		// Replaces the raw series with one in cell space. Its items keep the CAPointRiskMatrix so
		// tooltips and labels still read real values.
		series = convertXYSeriesForMatrixScale(series, freqBounds, riskBounds, centerConseq, centerFreq);
		XYDataset xyDataset = new XYSeriesCollection(series);
		plot.setDataset(index, xyDataset);
	}

	/**
	 * Create a matrix which contains acceptability color.
	 *
	 * @param plot
	 * @param index
	 * @param acceptabilitesMatrix
	 * @param nbRows
	 * @param nbCols
	 */
	private static void createBlockDataset(XYPlot plot, int index, List<Logical> acceptabilitesMatrix, int nbRows, int nbCols) {
		// Builds one cell per row and column. The z value of each cell is the RGB int of its
		// acceptability colour, which the block renderer's paint scale turns into a fill.
		final MatrixSeries matrixSeries = new MatrixSeries("acceptability", nbRows, nbCols);
		for (int i = 0; i < nbRows; i++) {
			for (int j = 0; j < nbCols; j++) {
				CvtColor color = CvtColor.CVT_WHITE;
				/*
				 * Some matrices have not all cells declared
				 */
				int acceptaibilityIdxInMatrix = i * nbCols + j;
				// Lists shorter than the grid leave their missing cells white, as do null entries.
				if (acceptaibilityIdxInMatrix < acceptabilitesMatrix.size()) {
					LogAcceptability log = (LogAcceptability) acceptabilitesMatrix.get(i * nbCols + j);
					if (log != null) {
						color = (CvtColor) log.getProperty("Color");
					}
				}
				// List row i is stored at dataset row nbRows - 1 - i, so the first list row is
				// drawn at the top of the matrix.
				matrixSeries.update(nbRows - 1 - i, j, color.getRGB());
			}
		}
		plot.setDataset(index, new MatrixSeriesCollection(matrixSeries));
	}

	/**
	 * Each string must parse as a double. An empty array gives an empty result, which callers
	 * treat as "no intervals".
	 */
	private static double[] getDoubleValues(String[] valuesStr) {
		double[] values = new double[valuesStr.length];
		for (int i = 0; i < valuesStr.length; i++) {
			values[i] = Double.parseDouble(valuesStr[i]);
		}
		return values;
	}

	private static XYSeries convertXYSeriesForMatrixScale(XYSeries series, double[] freqValuesWithBounds, double[] riskValuesWithBounds, boolean centerConseq,
		boolean centerFreq) {
		// The new series keeps the key, so the dataset still reads "consequences" plus its index.
		XYSeries seriesConverted = new XYSeries(series.getKey());
		for (int item = 0; item < series.getItemCount(); item++) {

			double[] ret = convertXYForMatrixScale(series.getX(item).doubleValue(), series.getY(item).doubleValue(), freqValuesWithBounds, riskValuesWithBounds,
				centerConseq, centerFreq);
			XYDataItemCAPoint data = (XYDataItemCAPoint) series.getDataItem(item);
			XYDataItemCAPoint dataConverted = new XYDataItemCAPoint(data.getCAPoint(), ret[0], ret[1]);
			seriesConverted.add(dataConverted, false);
		}
		return seriesConverted;
	}
	private static double[] convertXYForMatrixScale(double x, double y, double[] freqValuesWithBounds, double[] riskValuesWithBounds, boolean centerConseq,
			boolean centerFreq) {
		/* set the displayed value on the limits */
		double xvalue = x;
		// Values outside the bounded range are clamped to its ends, so an out-of-range point sits
		// on the matrix edge instead of leaving the grid.
		if (xvalue < riskValuesWithBounds[0]) {
			xvalue = riskValuesWithBounds[0];
		}
		if (xvalue > riskValuesWithBounds[riskValuesWithBounds.length - 1]) {
			xvalue = riskValuesWithBounds[riskValuesWithBounds.length - 1];
		}
		// For example, with bounds {-1, 0.5, 1.5, 3} and x = 1.0, the interval is 1, r = (1.0 -
		// 0.5) / (1.5 - 0.5) = 0.5, and rx = 1.5, halfway across column 1.
		int i = getIntervalIdx(xvalue, riskValuesWithBounds);
		double min = riskValuesWithBounds[i];
		double max = riskValuesWithBounds[i + 1];
		assert min != max;
		double rx;
		// Centering ignores the position inside the interval and places the point at i + 0.5.
		if (centerConseq) {
			rx = i + 0.5;
		} else {
			double r = (xvalue - min) / (max - min);
			rx = i + r;
		}
		double yvalue = y;
		if (yvalue < freqValuesWithBounds[0]) {
			yvalue = freqValuesWithBounds[0];
		}
		if (yvalue > freqValuesWithBounds[freqValuesWithBounds.length - 1]) {
			yvalue = freqValuesWithBounds[freqValuesWithBounds.length - 1];
		}
		// Frequencies use the same clamp-and-interpolate mapping, giving the row band j to j + 1.
		int j = getIntervalIdx(yvalue, freqValuesWithBounds);
		double min1 = freqValuesWithBounds[j];
		double max1 = freqValuesWithBounds[j + 1];
		assert min1 != max1;
		double ry;
		if (centerFreq) {
			ry = j + 0.5;
		} else {
			double r = (yvalue - min1) / (max1 - min1);
			ry = j + r;
		}
		return new double[] { rx, ry };
	}

	/**
	 * Add the user bounds before and after the values when they lie outside of them.
	 *
	 * @param values
	 * @return
	 */
	private static double[] addUserBounds(double[] values, double minBounds, double maxBounds) {
		// Without declared intervals, the bounds alone form a single interval.
		if (values.length == 0) {
			return new double[] { minBounds, maxBounds };
		}
		// Non-empty values are expected to hold at least two boundaries.
		assert values.length > 1;
		int count = 0;
		// User bounds extend the range only where they lie outside the declared boundaries. Bounds
		// inside them are ignored, and clamping then uses the outer boundaries. Values {1, 10}
		// with min 0.1 and max 5 give {0.1, 1, 10}.
		if (minBounds < values[0]) {
			count++;
		}
		if (maxBounds > values[values.length - 1]) {
			count++;
		}
		if (count == 0) {
			// Neither bound extends the range, so the input array itself is returned.
			return values;
		}
		int k = 0;
		double[] valuesWithBounds = new double[values.length + count];
		if (minBounds < values[0]) {
			valuesWithBounds[k++] = minBounds;
		}
		for (int i = 0; i < values.length; i++) {
			valuesWithBounds[k++] = values[i];
		}
		if (maxBounds > values[values.length - 1]) {
			valuesWithBounds[k++] = maxBounds;
		}

		return valuesWithBounds;
	}

	/**
	 * Add a lower and an upper bound around the values, enlarged by a margin.
	 *
	 * @param values
	 * @return
	 */
	private static double[] addBounds(double[] values, double minBounds, double maxBounds) {
		// Without declared intervals, the bounds alone form a single interval.
		if (values.length == 0) {
			return new double[] { minBounds, maxBounds };
		}
		// Otherwise at least two values are needed, because values[1] and values[length-2] are read.
		assert values.length > 1;
		// Values beyond the data are first widened to the outer boundaries, so the outer intervals
		// always contain both the data and the boundaries.
		minBounds = Math.min(minBounds, values[0]);
		maxBounds = Math.max(maxBounds, values[values.length - 1]);
		/* set the bounds, increase by one interval if they equal the limits, otherwise by a margin of the gap */
		if (minBounds == values[0]) {
			// When the data don't go beyond the first boundary, the lower bound is one interval
			// width below it. For values {1, 10, 100} that gives 1 - 9 = -8.
			minBounds -= values[1] - values[0];
		} else {
			// When the data go beyond the first boundary, only a 5 percent margin of the gap is
			// added. A minimum of 0.5 with first boundary 1 gives 0.5 - 0.025 = 0.475.
			double delta = values[0] - minBounds;
			minBounds -= delta * 0.05;
		}
		// The upper side works the same way. For {1, 10, 100} with data below 100, the bound
		// becomes 100 + 90 = 190, and the result is {lower, 1, 10, 100, 190}.
		if (maxBounds == values[values.length - 1]) {
			maxBounds += values[values.length - 1] - values[values.length - 2];
		} else {
			double delta = maxBounds - values[values.length - 1];
			maxBounds += delta * 0.05;
		}
		int k = 0;
		double[] valuesWithBounds = new double[values.length + 2];
		valuesWithBounds[k++] = minBounds;
		for (int i = 0; i < values.length; i++) {
			valuesWithBounds[k++] = values[i];
		}
		valuesWithBounds[k++] = maxBounds;

		return valuesWithBounds;
	}

	/**
	 * Returns the i whose half-open interval (values[i], values[i+1]] holds val. A value equal to
	 * values[0], which clamping can produce, matches no interval and falls back to 0, the first
	 * interval.
	 */
	private static int getIntervalIdx(double val, double[] values) {
		for (int i = 0; i < values.length - 1; i++) {
			if (values[i] < val && val <= values[i + 1]) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Returns a fixed series of sample points: x values from 0 to 1000 repeated at several y
	 * levels, followed by a rising sequence. Like all series in this class, it is built with
	 * change events suppressed.
	 */
	protected static final XYSeries makeDebugSeries() {
		XYSeries series = new XYSeries("debug data");
		series.add(0.0, 0.009, false);
		series.add(0.2, 0.009, false);
		series.add(1.0, 0.009, false);
		series.add(2.0, 0.009, false);
		series.add(5.0, 0.009, false);
		series.add(100.0, 0.009, false);
		series.add(1000.0, 0.009, false);
		series.add(0.0, 0.01, false);
		series.add(0.2, 0.01, false);
		series.add(1.0, 0.01, false);
		series.add(2.0, 0.01, false);
		series.add(5.0, 0.01, false);
		series.add(100.0, 0.01, false);
		series.add(1000.0, 0.01, false);
		series.add(0.0, 0.01001, false);
		series.add(0.2, 0.01001, false);
		series.add(1.0, 0.01001, false);
		series.add(2.0, 0.01001, false);
		series.add(5.0, 0.01001, false);
		series.add(100.0, 0.01001, false);
		series.add(1000.0, 0.01001, false);

		series.add(0.0, 0.000001, false);
		series.add(0.2, 0.000001, false);
		series.add(1.0, 0.000001, false);
		series.add(2.0, 0.000001, false);
		series.add(5.0, 0.000001, false);
		series.add(100.0, 0.000001, false);
		series.add(1000.0, 0.000001, false);
		series.add(0.0, 0.000001, false);
		series.add(0.1, 0.000005, false);
		series.add(0.2, 0.00001, false);
		series.add(1.0, 0.0001, false);
		series.add(2.0, 0.001, false);
		series.add(5.0, 0.01, false);
		series.add(1000.0, 0.01001, false);

		return series;
	}

	/**
	 * Lists the matrix models behind the logical targets of the case analysis's RISK results.
	 * Other target types are skipped.
	 */
	public static Collection<LogMatrixModel> getMatModels(CaseAnalysisRiskMatrix ca) {
		final List<LogMatrixModel> matModels = new ArrayList<>();
		// The order follows the key set of the results map returned by the case analysis.
		Collection<CATarget> tgts = ca.getCAResultsMap(BDDComputeTypes.RISK).keySet();
		for (CATarget tgt : tgts) {
			if (tgt instanceof CATargetLogical) {
				matModels.add((LogMatrixModel) ((CATargetLogical) tgt).getLogical());
			}
		}
		return matModels;
	}

	public static final JFreeChart createChartFromMatrices(Document doc, CaseAnalysis ca, String title, LogMatrixModel model, boolean withLegend, int... phases) {
		// -1 means keep the font size set by the style configuration.
		return createChartFromMatrices(doc, ca, title, -1, model, withLegend, phases);
	}
	
	public static final JFreeChart createChartFromMatrices(Document doc, CaseAnalysis ca, String title,int labelXYFont, LogMatrixModel model, boolean withLegend, int... phases) {
		List<CourbeData> datas = createDatas(doc, ca, model, phases);

		CourbesStyleRiskMatrix style = getCourbesStyleRiskMatrix(ca, withLegend);
		for (CourbeData data : datas) {
			style.addData(data);
		}
		JFreeChartRiskMatrixConfig conf = style.getConf(title, model, datas);
		// Only a positive size overrides the configured font size. Zero or negative values leave
		// it as is.
		if (labelXYFont>0) {
			conf.fontSize = labelXYFont;
		}
		return JFreeChartRiskMatrixCreator.createJFreeChart(conf);
	}
	
	public static final CourbesStyleRiskMatrix getCourbesStyleRiskMatrix( CaseAnalysis ca, boolean withLegend)  {
		CourbesStyleRiskMatrix optStyle = new CourbesStyleRiskMatrix();
		CAParams caParams = ca.getParams();
		// Starts from a copy of the case analysis parameters, then points the matrix y unit at the
		// preferred rate unit from the display settings so frequencies show in that unit.
		optStyle.getOptions().copy(caParams, true);
		String unitInCaParams = (String) caParams.getProperty("Display", "PreferredUnitRate");
		optStyle.getOptions().setProperty("Matrix", "Y", unitInCaParams);
		return optStyle;
	}


	/**
	 * Get the datas of the chart.
	 *
	 * @param doc
	 * @param ca
	 * @param modelInComputedDoc : used to retrieve the target key into the computation MatrixTargetKey map.
	 * @param phases
	 * @return
	 */
	public static final List<CourbeData> createDatas(Document doc, CaseAnalysis ca,
			LogMatrixModel modelInComputedDoc, int... phases) {
		final List<CourbeData> datas = new ArrayList<>();

		CATarget tgtMat = null;
		// The model is found through its export text in the computed document's logical manager.
		try {
			tgtMat = ca.getTarget(doc.getLogicalManager().getComputeHelper(), modelInComputedDoc.getExport());
		} catch (WrongResultsComputationException e) {
			/*
			 * No target for this model: no data
			 */
			return datas;
		}
		// No phase arguments gives one data entry with the no-phase marker -1. Otherwise each
		// phase gives one entry, and phases without results are left out.
		if (phases.length == 0) {
			/*
			 * -1 : no phase
			 */
			CourbeData data = createData(doc, ca, tgtMat, -1);
			if (data != null) {
				datas.add(data);
			}
		} else {
			for (int phase : phases) {
				CourbeData data = createData(doc, ca, tgtMat, phase);
				if (data != null) {
					datas.add(data);
				}
			}
		}
		return datas;
	}

	private static CourbeCARiskMatrix createData(Document doc, CaseAnalysis ca, CATarget tgtMat, int phase) {
		CourbeCARiskMatrix data = new CourbeCARiskMatrix();
		data.setDoc(doc);
		data.setCA(ca);
		// The result path with phase -1 has three parts. A phased path adds a null fourth element
		// and the phase fifth. 100 and RISK are the fixed leading keys for these results.
		if (phase == -1) {
			data.setResultPath(new Object[] { 100, BDDComputeTypes.RISK, tgtMat });
		} else {
			data.setResultPath(new Object[] { 100, BDDComputeTypes.RISK, tgtMat, null, phase });
		}

		CAResult res = ca.getCAResult(data.getResultPath());
		// A null result means nothing was computed for that path, so the caller drops this entry.
		if (res == null) {
			return null;
		}
		return data;
	}

	/**
	 * Walks the series' item list to the requested index. It returns null when the index is past
	 * the end or the item there is not an XYDataItemCAPoint, so callers get null instead of an
	 * exception.
	 */
	protected static XYDataItemCAPoint getTrueDataItem(XYSeries xySeries, int idxItem) {
		int i = 0;
		XYDataItemCAPoint dataItem = null;
		for (Object obj : xySeries.getItems()) {
			if (i++ != idxItem) {
				continue;
			}
			if (obj instanceof XYDataItemCAPoint) {
				dataItem = (XYDataItemCAPoint) obj;
			}
			break;
		}
		return dataItem;
	}


}
