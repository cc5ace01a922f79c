/*
 * Shows a fixed, illustrative chart of three startup curves with a hand-built legend underneath.
 * The constructor builds the dataset, hands it to createChart, and stacks the chart above the
 * legend panel. Series order matters across the file: createDataset adds the series in the order
 * green, red, blue. The renderer colours series 0, 1 and 2 green, red and blue, and
 * createLegendPanel draws its rows in those same colours. On the Y axis, 5 is labelled as 100 %.
 * On the X axis, only 5 and 10 get text labels, and shaded intervals mark the two ramp segments.
 */
package Petro.Box;

import Cvt.Courbe.SimpleChartPanel;
import Cvt.Util.Draw.StrokeUtils;

import Petro.Res.ResPetro;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.TickUnits;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.Marker;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.ui.Layer;
import org.jfree.chart.ui.LengthAdjustmentType;
import org.jfree.chart.ui.RectangleAnchor;
import org.jfree.chart.ui.TextAnchor;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class OPanelEditBlocRampUpChartWithoutPres extends CvtJPanel {

	/**
	 * The chart keeps a fixed 420x150 size with fill NONE, so resizing never stretches it; the
	 * legend row below, with weight 100 on both axes, takes up any extra space.
	 */
	public OPanelEditBlocRampUpChartWithoutPres() {
		JFreeChart chart = createChart(createDataset());
		JPanel chartPanel = new SimpleChartPanel(chart);
		chartPanel.setPreferredSize(new Dimension(420, 150));
		chartPanel.setMinimumSize(new Dimension(420, 150));

		JPanel legendPanel = createLegendPanel();

		this.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_BLOC_RAMPUP_PRESENTATION")));

		this.add(chartPanel,
				new GBC(0, 0).setInsets(0, 0, 0, 0).setFill(GridBagConstraints.NONE).setWeight(100, 0).setAnchor(GridBagConstraints.CENTER));
		this.add(legendPanel,
				new GBC(0, 1).setInsets(10, 5, 5, 5).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setAnchor(GridBagConstraints.CENTER));
	}

	/**
	 * Each legend row pairs a small component that paints a line in a series colour with a label.
	 * The label uses the same resource key as the matching series name in createDataset, so legend
	 * text and series stay in step.
	 */
	private JPanel createLegendPanel() {
		// Legend panel built with components
		JLabel lgd1 = new JLabel(ResPetro.getString("DLG_BLOC_RAMPUP_CHART_STARTUP_INSTANT"));
		JLabel lgd2 = new JLabel(ResPetro.getString("DLG_BLOC_RAMPUP_CHART_STARTUP_HOT"));
		JLabel lgd3 = new JLabel(ResPetro.getString("DLG_BLOC_RAMPUP_CHART_STARTUP_COLD"));
		Font font = new Font("Dialog", Font.PLAIN, 11);
		lgd1.setFont(font);
		lgd2.setFont(font);
		lgd3.setFont(font);

		// Paints a horizontal line through the vertical middle of its own bounds, spanning its
		// full width, in the green used for series 0.
		JComponent lgdLine1 = new JComponent() {
			@Override
			public void paint(Graphics g) {
				Graphics2D g2d = (Graphics2D)g;
				g2d.setColor(Color.GREEN);
				g2d.setStroke(StrokeUtils.BASIC_STROKE_0_2);
				g2d.drawLine(0, getSize().height / 2, getWidth(), getSize().height / 2);
				g2d.setColor(Color.BLACK); // Do not forget to reset the color
			}

			// A fixed preferred and minimum size of 20x10 gives the layout a definite cell for the
			// line sample, whatever the label height.
			@Override
			public Dimension getPreferredSize() {
				return new Dimension(20, 10);
			}

			@Override
			public Dimension getMinimumSize() {
				return new Dimension(20, 10);
			}

		};
		JComponent lgdLine2 = new JComponent() {
			@Override
			public void paint(Graphics g) {
				Graphics2D g2d = (Graphics2D)g;
				g2d.setColor(Color.RED);
				g2d.setStroke(StrokeUtils.BASIC_STROKE_0_2);
				g2d.drawLine(0, getSize().height / 2, getWidth(), getSize().height / 2);
				g2d.setColor(Color.BLACK); // Do not forget to reset the color
			}

			@Override
			public Dimension getPreferredSize() {
				return new Dimension(20, 10);
			}

			@Override
			public Dimension getMinimumSize() {
				return new Dimension(20, 10);
			}
		};
		JComponent lgdLine3 = new JComponent() {
			@Override
			public void paint(Graphics g) {
				Graphics2D g2d = (Graphics2D)g;
				g2d.setColor(Color.BLUE);
				g2d.setStroke(StrokeUtils.BASIC_STROKE_0_2);
				g2d.drawLine(0, getSize().height / 2, getWidth(), getSize().height / 2);
				g2d.setColor(Color.BLACK); // Do not forget to reset the color
			}

			@Override
			public Dimension getPreferredSize() {
				return new Dimension(20, 10);
			}

			@Override
			public Dimension getMinimumSize() {
				return new Dimension(20, 10);
			}
		};

		JPanel legendPanel = new CvtJPanel();
		// y is incremented only after each label is placed, so each line sample and its label
		// share a row (rows 0, 1 and 2).
		int y = 0;
		legendPanel.add(lgdLine1,
				new GBC(0, y).setInsets(2, 2, 2, 2).setFill(GridBagConstraints.NONE).setWeight(100, 0).setAnchor(GridBagConstraints.EAST));
		legendPanel.add(lgd1,
				new GBC(1, y++).setInsets(2, 10, 2, 2).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setAnchor(GridBagConstraints.WEST));
		legendPanel.add(lgdLine2,
				new GBC(0, y).setInsets(5, 2, 2, 2).setFill(GridBagConstraints.NONE).setWeight(100, 0).setAnchor(GridBagConstraints.EAST));
		legendPanel.add(lgd2,
				new GBC(1, y++).setInsets(5, 10, 2, 2).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setAnchor(GridBagConstraints.WEST));
		legendPanel.add(lgdLine3,
				new GBC(0, y).setInsets(5, 2, 2, 2).setFill(GridBagConstraints.NONE).setWeight(100, 0).setAnchor(GridBagConstraints.EAST));
		legendPanel.add(lgd3,
				new GBC(1, y++).setInsets(5, 10, 2, 2).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setAnchor(GridBagConstraints.WEST));

		return legendPanel;
	}

	private JFreeChart createChart(XYDataset dataset) {
		// No title or axis labels, and the built-in legend is turned off (the panel draws its
		// own); tooltips on, URLs off.
		JFreeChart chart = ChartFactory.createXYLineChart(
				null,
				null, null,
				dataset,
				PlotOrientation.VERTICAL, false, true, false);
		XYPlot plot = (XYPlot)chart.getPlot();
		// A null background paint leaves the chart area unfilled rather than painting it.
		chart.setBackgroundPaint(null);

		// Renderer
		XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer)plot.getRenderer();
		// Point shapes are hidden so only the lines show; indices 0 to 2 follow the order series
		// are added in createDataset.
		renderer.setSeriesShapesVisible(0, false);
		renderer.setSeriesShapesVisible(1, false);
		renderer.setSeriesShapesVisible(2, false);
		renderer.setSeriesPaint(0, Color.GREEN);
		renderer.setSeriesPaint(1, Color.RED);
		renderer.setSeriesPaint(2, Color.BLUE);
		renderer.setSeriesStroke(0, StrokeUtils.BASIC_STROKE_2);
		renderer.setSeriesStroke(1, StrokeUtils.BASIC_STROKE_2);
		renderer.setSeriesStroke(2, StrokeUtils.BASIC_STROKE_2);
		plot.setRenderer(renderer);

		// Axis Y
		NumberAxis yAxis = (NumberAxis)plot.getRangeAxis();
		DecimalFormat df0 = new DecimalFormat("0");
		TickUnits unitsY = new TickUnits();
		// A single tick unit of 5 puts Y ticks at multiples of 5, which for this data are 0 and 5.
		unitsY.add(new NumberTickUnit(5, df0, 2));

		yAxis.setStandardTickUnits(unitsY);
		yAxis.setNumberFormatOverride(new NumberFormat() {
			@Override
			public Number parse(String source, ParsePosition parsePosition) {
				return null;
			}
			@Override
			public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos) {
				int val = (int)number;
				switch (val) {
				case 0:
					toAppendTo.append("0 %");
					break;
				case 5:
					toAppendTo.append("100 %");
					break;
				}
				return toAppendTo;
			}
			@Override
			public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
				// Doubles are truncated before matching, so 5.0 becomes 5 and prints "100 %",
				// while 4.9 becomes 4 and prints nothing.
				return format((long)number, toAppendTo, pos);
			}
		});

		// Axis X
		NumberAxis xAxis = (NumberAxis)plot.getDomainAxis();
		// The axis picks whichever of the two units fits its width. With unit 5, ticks fall at 0,
		// 5, 10, 15, 20, 25, and only 5 and 10 get text. With unit 10, only 10 ("Dref") is
		// labelled.
		TickUnits unitsX = new TickUnits();
		unitsX.add(new NumberTickUnit(5, df0, 2));
		unitsX.add(new NumberTickUnit(10, df0, 2));

		xAxis.setStandardTickUnits(unitsX);
		xAxis.setNumberFormatOverride(new NumberFormat() {
			@Override
			public Number parse(String source, ParsePosition parsePosition) {
				return null;
			}
			@Override
			public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos) {
				int val = (int)number;
				switch (val) {
				case 5:
					toAppendTo.append("Daru");
					break;
				case 10:
					toAppendTo.append("Dref");
					break;
				}
				return toAppendTo;
			}
			@Override
			public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
                return format((long)number, toAppendTo, pos);
			}
		});

		// Ruc
		Marker ruc = new IntervalMarker(7, 12);
		ruc.setLabelOffsetType(LengthAdjustmentType.EXPAND);
		ruc.setPaint(new Color(255, 0, 0, 100));
		ruc.setLabel("Druc");
		ruc.setLabelFont(new Font("SansSerif", Font.PLAIN, 11));
		ruc.setLabelPaint(Color.RED);
		ruc.setLabelAnchor(RectangleAnchor.LEFT);
		ruc.setLabelTextAnchor(TextAnchor.CENTER);
		plot.addDomainMarker(ruc, Layer.BACKGROUND);

		// Ruf
		Marker ruf = new IntervalMarker(13, 22);
		ruf.setLabelOffsetType(LengthAdjustmentType.EXPAND);
		ruf.setPaint(new Color(0, 0, 255, 100));
		ruf.setLabel("Druf");
		ruf.setLabelFont(new Font("SansSerif", Font.PLAIN, 11));
		ruf.setLabelPaint(Color.BLUE);
		ruf.setLabelAnchor(RectangleAnchor.LEFT);
		ruf.setLabelTextAnchor(TextAnchor.CENTER_LEFT);
		plot.addDomainMarker(ruf, Layer.BACKGROUND);

		// Daru and Dref
		Marker daru = new ValueMarker(5, Color.BLACK, StrokeUtils.DASHED_5);
		Marker dref = new ValueMarker(10, Color.BLACK, StrokeUtils.DASHED_5);
		plot.addDomainMarker(daru, Layer.BACKGROUND);
		plot.addDomainMarker(dref, Layer.BACKGROUND);

		return chart;
	}

	/**
	 * Y runs from 0 to 5, where 5 is shown as "100 %". Each series starts at the x where the
	 * previous one leaves zero: green at 3, red at 7.
	 */
	private XYDataset createDataset() {
		XYSeriesCollection dataset = new XYSeriesCollection();

		// Startup 1
		XYSeries series = new XYSeries(ResPetro.getString("DLG_BLOC_RAMPUP_CHART_STARTUP_INSTANT"));
		series.add(0, 0);
		// The two points at x=3 form a vertical step, since XYSeries accepts repeated x values by
		// default; green jumps from 0 to full straight away.
		series.add(3, 0);
		series.add(3, 5);
		series.add(11, 5);
		dataset.addSeries(series);

		// Startup 2
		series = new XYSeries(ResPetro.getString("DLG_BLOC_RAMPUP_CHART_STARTUP_HOT"));
		// Red waits at zero from 3 to 7, ramps to full between 7 and 12, then holds until 20.
		series.add(3, 0);
		series.add(7, 0);
		series.add(12, 5);
		series.add(20, 5);
		dataset.addSeries(series);

		// Startup 3
		series = new XYSeries(ResPetro.getString("DLG_BLOC_RAMPUP_CHART_STARTUP_COLD"));
		// Blue waits at zero from 7 to 13, ramps between 13 and 22, then holds until 25.
		series.add(7, 0);
		series.add(13, 0);
		series.add(22, 5);
		series.add(25, 5);
		dataset.addSeries(series);

		return dataset;
	}
	
}
