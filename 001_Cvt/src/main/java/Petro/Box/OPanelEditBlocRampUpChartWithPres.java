/*
 * Shows a fixed illustration of bloc ramp-up with preservation: a small JFreeChart line chart
 * built from hard-coded points, inside a titled border, with a hand-drawn legend below it.
 * createDataset supplies two series. createChart colours them red and blue, marks a translucent
 * green preservation band from x 4 to 9 and dashed reference lines at x 2, 4 and 6, and replaces
 * both axes' numbers with fixed labels. The legend swatches repeat those colours by hand, so a
 * colour change in createChart must be copied into createLegendPanel.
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

public class OPanelEditBlocRampUpChartWithPres extends CvtJPanel
{
    public OPanelEditBlocRampUpChartWithPres()
    {
        JFreeChart chart = createChart(createDataset());
        JPanel chartPanel = new SimpleChartPanel(chart);
        // Preferred and minimum size are both fixed, so the grid keeps the chart at 420 by 150
        // instead of shrinking it.
        chartPanel.setPreferredSize(new Dimension(420, 150));
        chartPanel.setMinimumSize(new Dimension(420, 150));
        
        JPanel legendPanel = createLegendPanel();
        
        this.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_BLOC_RAMPUP_PRESENTATION")));
        // The chart row has no vertical weight and no fill; the legend row below takes all the
        // extra space.
        this.add(chartPanel, new GBC(0, 0).setInsets(0, 0, 0, 0).setFill(GBC.NONE).setWeight(100, 0).setAnchor(GBC.CENTER));
        this.add(legendPanel, new GBC(0, 1).setInsets(10, 20, 5, 5).setFill(GBC.BOTH).setWeight(100, 100).setAnchor(GBC.CENTER));
    }

    private JPanel createLegendPanel()
    {
        JLabel lgd1 = new JLabel(ResPetro.getString("DLG_BLOC_RAMPUP_CHART_PRESERVATION_SEQ"));
        JLabel lgd2 = new JLabel(ResPetro.getString("DLG_BLOC_RAMPUP_CHART_REPEAR_ON_PRESERVATION"));
        JLabel lgd3 = new JLabel(ResPetro.getString("DLG_BLOC_RAMPUP_CHART_REPEAR_POST_PRESERVATION"));

		Font font = new Font("Dialog", Font.PLAIN, 11);
		lgd1.setFont(font);
		lgd2.setFont(font);
		lgd3.setFont(font);

		// Swatch for the preservation band, filled with the same translucent green as the interval
		// marker in createChart.
		JComponent lgdLine1 = new JComponent() {

			@Override
			public void paint(Graphics g) {
				Graphics2D g2d = (Graphics2D) g;
				g2d.setColor(new Color(0, 255, 0, 100));
				g2d.fillRect(0, 0, getSize().width, getSize().height);
				g2d.setColor(Color.BLACK);
			}

			@Override
			public Dimension getPreferredSize()
            {
				return new Dimension(20, 10);
			}

			@Override
			public Dimension getMinimumSize()
            {
				return new Dimension(20, 10);
			}
		};


		JComponent lgdLine2 = new JComponent() {

			@Override
			public void paint(Graphics g) {
				Graphics2D g2d = (Graphics2D) g;
				g2d.setColor(Color.RED);
				g2d.setStroke(StrokeUtils.BASIC_STROKE_0_2);
				// The line is drawn at half the component height, which is 5 px at the 20 by 10
				// preferred size.
				g2d.drawLine(0, this.getSize().height / 2, this.getWidth(), this.getSize().height / 2);
				g2d.setColor(Color.BLACK);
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
				Graphics2D g2d = (Graphics2D) g;
				// Blue matches series 1 of the chart, just as the red swatch above matches series
				// 0.
				g2d.setColor(Color.BLUE);
				g2d.setStroke(StrokeUtils.BASIC_STROKE_0_2);
				g2d.drawLine(0, this.getSize().height / 2, this.getWidth(), this.getSize().height / 2);
				g2d.setColor(Color.BLACK);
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
		int y = 0;
		// Swatches go in column 0 anchored east, and their texts in column 1 anchored west. The
		// first row has smaller top insets than the two line rows.
		legendPanel.add(lgdLine1, new GBC(0,y).setInsets(2, 2, 2, 2).setFill(GBC.NONE).setWeight(100, 0).setAnchor(GBC.EAST));
		legendPanel.add(lgd1,     new GBC(1,y++).setInsets(2, 10, 2, 2).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(GBC.WEST));
		legendPanel.add(lgdLine2, new GBC(0,y).setInsets(5, 2, 2, 2).setFill(GBC.NONE).setWeight(100, 0).setAnchor(GBC.EAST));
		legendPanel.add(lgd2,     new GBC(1,y++).setInsets(5, 10, 2, 2).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(GBC.WEST));
		legendPanel.add(lgdLine3, new GBC(0,y).setInsets(5, 2, 2, 2).setFill(GBC.NONE).setWeight(100, 0).setAnchor(GBC.EAST));
		legendPanel.add(lgd3,     new GBC(1,y++).setInsets(5, 10, 2, 2).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(GBC.WEST));

        return legendPanel;
    }

    //-----------------------------------------------------------------
    // Creation du chart
    //-----------------------------------------------------------------
    private JFreeChart createChart(XYDataset dataset)
    {
        final JFreeChart chart = ChartFactory.createXYLineChart(
			    	null,       	// chart title
			    	null,           // domain axis label
			    	null,           // range axis label
			    	dataset,        // data
			    	PlotOrientation.VERTICAL,
			    	false,          // do not include legend
			    	false,          // tool tips
			    	false           // URLs
		    	);

        final XYPlot plot = (XYPlot)chart.getPlot();
        // With a null background paint JFreeChart does not fill the chart's own background.
        chart.setBackgroundPaint(null);
        
        //-Series style-//
        XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) plot.getRenderer();
        // Series indices follow the order of addSeries in createDataset: 0 is the on-preservation
        // series and 1 the post-preservation one.
        renderer.setSeriesShapesVisible(0, false);
        renderer.setSeriesShapesVisible(1, false);
        renderer.setSeriesPaint(0, Color.RED);
        renderer.setSeriesPaint(1, Color.BLUE);
        renderer.setSeriesStroke(0, StrokeUtils.BASIC_STROKE_2);
        renderer.setSeriesStroke(1, StrokeUtils.BASIC_STROKE_2);
        plot.setRenderer(renderer); 

        // Traitements particuliers des axes
        //-----------------------------------
        final NumberAxis yAxis = (NumberAxis) plot.getRangeAxis();
        final DecimalFormat df0 = new DecimalFormat("0");
        final TickUnits unitsY = new TickUnits();
        // A single tick size of 5, on data spanning 0 to 5, gives ticks at 0 and 5, which the
        // formatter below prints as 0 % and 100 %.
        unitsY.add(new NumberTickUnit(5, df0, 2));
        yAxis.setStandardTickUnits(unitsY);
        yAxis.setNumberFormatOverride(new NumberFormat() {
			@Override
			public Number parse(String source, ParsePosition parsePosition)
            {
				// Axis labels are only ever formatted, never parsed, so parsing simply returns
				// null.
				return null;
			}
			@Override
			public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos)
            {
				// Any tick value other than 0 or 5 falls through the switch and gets an empty
				// label.
				int val = (int) number;
				switch (val)
				{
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
			public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos)
            {
				// Double ticks are truncated before the switch; for example, 5.0 becomes 5 and
				// prints 100 %.
				return format((long) number, toAppendTo, pos);
			}
		});
        
        final NumberAxis xAxis = (NumberAxis) plot.getDomainAxis();
        final TickUnits unitsX = new TickUnits();
        // The axis picks one of the sizes 2, 4 or 6. Only the values 2, 4 and 6 carry text, so at
        // size 2 the ticks 0, 8, 10 and so on stay blank, and at size 4 only 4 is labelled.
        unitsX.add(new NumberTickUnit(2, df0, 2));
        unitsX.add(new NumberTickUnit(4, df0, 2));
        unitsX.add(new NumberTickUnit(6, df0, 2));
        xAxis.setStandardTickUnits(unitsX);
        xAxis.setNumberFormatOverride(new NumberFormat() {
			@Override
			public Number parse(String source, ParsePosition parsePosition)
            {
				return null;
			}
			@Override
			public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos)
            {
				// The three labelled x values are the same ones where the dashed markers are drawn
				// below.
				int val = (int) number;
				switch (val)
				{
				case 2:
					toAppendTo.append("Daru");
					break;
				case 4:
					toAppendTo.append("Dapr");
					break;
				case 6:
					toAppendTo.append("Dref");
					break;
				}
				return toAppendTo;
			}
			@Override
			public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos)
            {
				return format((long) number, toAppendTo, pos);
			}
		});

        //-Ajout du cadre avec preservation-//
        Marker ruc = new IntervalMarker (4,9);
        ruc.setLabelOffsetType(LengthAdjustmentType.EXPAND);
        ruc.setPaint(new Color(0, 255, 0, 100));
        ruc.setLabel(ResPetro.getString("DLG_BLOC_RAMPUP_CHART_WITH_PRESERVATION"));
        ruc.setLabelFont(new Font("SansSerif", Font.PLAIN, 9));
		ruc.setLabelPaint(Color.BLACK);
		// Centred anchors put the band's label text in the middle of the green band between x 4
		// and 9.
		ruc.setLabelAnchor(RectangleAnchor.CENTER);
		ruc.setLabelTextAnchor(TextAnchor.CENTER);
        
        // Added to the background layer, so the series lines are painted on top of the band.
        plot.addDomainMarker(ruc, Layer.BACKGROUND);
        
        // The marker at 4 coincides with the left edge of the preservation band.
        Marker daru = new ValueMarker(2, Color.BLACK, StrokeUtils.DASHED_5);
        Marker dapr = new ValueMarker(4, Color.BLACK, StrokeUtils.DASHED_5);
        Marker dref = new ValueMarker(6, Color.BLACK, StrokeUtils.DASHED_5);
        
        plot.addDomainMarker(daru, Layer.BACKGROUND);
        plot.addDomainMarker(dapr, Layer.BACKGROUND);
        plot.addDomainMarker(dref, Layer.BACKGROUND);

        return chart;
    }
    
    private XYDataset createDataset()
    {
        final XYSeriesCollection dataset = new XYSeriesCollection();
        final XYSeries series1 = new XYSeries(ResPetro.getString("DLG_BLOC_RAMPUP_CHART_REPEAR_ON_PRESERVATION"));
        // Red series: stays at 0 until x 9, the right edge of the band, then rises to 5 (100 %) at
        // x 14 and stays there until 17.
        series1.add(0, 0);
        series1.add(9, 0);
        series1.add(14, 5);
        series1.add(17, 5);
        dataset.addSeries(series1);
        
        final XYSeries series2 = new XYSeries(ResPetro.getString("DLG_BLOC_RAMPUP_CHART_REPEAR_POST_PRESERVATION"));
        // Blue series: starts at x 9, stays at 0 until 12, then climbs over 6 units instead of 5
        // to reach 100 % at x 18, and stays there until 21.
        series2.add(9, 0);
        series2.add(12, 0);
        series2.add(18, 5);
        series2.add(21, 5);
        dataset.addSeries(series2);

        return dataset;
    }
}
