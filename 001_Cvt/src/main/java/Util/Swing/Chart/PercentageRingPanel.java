/*
 * Draws a percentage as a ring chart with a title above it and a legend below. Callers set the
 * fields through the Lombok setters and then call doCreate. doCreate reads the fields once to
 * build a two-section dataset, a CustomRingPlot and a ChartPanel, then adds all three components
 * to this panel. The ChartPanel's paint override draws white ticks across the ring and centres an
 * SVG icon in the hole. It takes its geometry from the PiePlotState that CustomRingPlot captures
 * while drawing. Setters called after doCreate do not change the chart, and a second doCreate adds
 * the components again.
 */
package Util.Swing.Chart;

import Cvt.Res.Icon.SVGIcon;
import Cvt.Res.ResIcon;

import Util.Graphics.AntiAliasingUtility;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import lombok.Setter;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieToolTipGenerator;
import org.jfree.chart.plot.PiePlotState;
import org.jfree.chart.plot.RingPlot;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;

public class PercentageRingPanel extends CvtJPanel {

    @Setter
    private String title;
    @Setter
    private String iconKey;
    /**
     * Expressed on a 0 to 100 scale, because the remaining section is 100 minus this value. For
     * example, 30 gives sections of 30 and 70.
     */
    @Setter
    private double percentage = 0.0;
    @Setter
    private String legend;
    @Setter
    private Color percentageColor = new Color(124, 186, 127);
    @Setter
    private Color remainingColor = new Color(211, 211, 211);

    public void doCreate() {
        DefaultPieDataset dataset = new DefaultPieDataset();
        dataset.setValue("Progress", this.percentage);
        dataset.setValue("Remaining", 100-this.percentage);


        CustomRingPlot plot = new CustomRingPlot(dataset);
        JFreeChart chart = new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, plot, false);
        // ring shape, no labels, outlines or separators
        plot.setSectionDepth(0.2);
        // An angle of 90 starts the first section at the top of the circle.
        plot.setStartAngle(90);
        plot.setShadowPaint(null);
        plot.setSectionOutlinesVisible(false);
        plot.setSeparatorsVisible(false);
        plot.setLabelGenerator(null);
        plot.setOutlineVisible(false);
        // "{2}" shows the section's share of the total, so with 30 and 70 the progress tooltip
        // reads "30.00%".
        plot.setToolTipGenerator(new StandardPieToolTipGenerator("{2}", NumberFormat.getNumberInstance(), new DecimalFormat("0.00%")));
        // Colors
        plot.setBackgroundPaint(null);
        chart.setBackgroundPaint(null);
        plot.setSectionPaint("Progress", this.percentageColor);
        plot.setSectionPaint("Remaining", this.remainingColor);

        ChartPanel chartPanel = new ChartPanel(chart) {
            @Override
            public void paintComponent(Graphics g) {
                super.paintComponent(g);
                Graphics2D g2 = (Graphics2D)g;
                // The state exists only after the plot has drawn, which super.paintComponent has
                // just done.
                Rectangle2D pieArea = plot.getPiePlotState().getPieArea();
                double width = pieArea.getWidth();
                double height = pieArea.getHeight();
                double centerX = pieArea.getCenterX();
                double centerY = pieArea.getCenterY();
                double radiusExt = plot.getPiePlotState().getPieWRadius();
                // For example, an outer radius of 100 and a depth of 0.2 give an inner radius of
                // 80, so the ticks span the ring's thickness.
                double radiusInt = radiusExt - radiusExt * plot.getSectionDepth();
                // draw ticks
                g2.setColor(Color.WHITE);
                g2.setStroke(new BasicStroke(2.0f));
                for(int i= 0; i < 8; i++) {
                    // Eight ticks at 0, 45, …, 315 degrees. y is subtracted because screen y grows
                    // downward.
                    double angle = Math.toRadians(45 * i);
                    double x1 = centerX + Math.cos(angle) * radiusInt;
                    double y1 = centerY - Math.sin(angle) * radiusInt;
                    double x2 = centerX + Math.cos(angle) * radiusExt;
                    double y2 = centerY - Math.sin(angle) * radiusExt;
                    Line2D tick = new Line2D.Double(x1, y1, x2, y2);
                    g2.draw(tick);
                }

                if (iconKey != null) {
                    try {

                        // The icon is half the pie area's size and shifted by half its own size to
                        // sit centred. A 200x200 pie centred at (150,150) gives a 100x100 icon at
                        // (100,100).
                        double w = width/2;
                        double h = height/2;
                        URL urlIcon = ResIcon.getURLIcon(iconKey);
                        AntiAliasingUtility.setAA(g2, true, true);
                        SVGIcon icon = new SVGIcon(urlIcon, w, h, true);
                        centerX = centerX - (w/2);
                        centerY = centerY - (h/2);
                        icon.paintIcon(this, g, (int)centerX, (int)centerY);
                    }
                    catch(Exception e) {
                        // A failure to load or paint the icon is logged, so the ring itself still
                        // shows.
                        Loggeur.log(e);
                    }
                }
            }
        };
        chartPanel.setBackground(Color.white);
        JLabel titleLbl = new JLabel(this.title);
        titleLbl.setHorizontalAlignment(SwingConstants.CENTER);
        // Optional look-and-feel key; if it is absent the label keeps its default font.
        Font titleFonf = UIManager.getFont("ring.title.font");
        if (titleFonf != null) {
            titleLbl.setFont(titleFonf);
        }
        JLabel legendLbl = new JLabel(this.legend);
        legendLbl.setHorizontalAlignment(SwingConstants.CENTER);

        // Below 250 pixels the ChartPanel draws the chart at 250 and scales it down, so the ring's
        // proportions hold.
        int size = 250;
        chartPanel.setMinimumDrawWidth(size);
        chartPanel.setMinimumDrawHeight(size);
        chartPanel.setMinimumSize(new Dimension(size, size));
        chartPanel.setPreferredSize(new Dimension(size, size));

        this.add(titleLbl, new GBC(0, 0).setFill(GBC.HORIZONTAL).setWeight(0, 100).setInsets(10, 0, 0, 0));
        this.add(chartPanel, new GBC(0, 1).setFill(GBC.BOTH).setWeight(100, 100).setInsets(10));
        this.add(legendLbl, new GBC(0, 2).setFill(GBC.HORIZONTAL).setWeight(0, 100).setInsets(0, 0, 10, 0));
    }

    /**
     * Exposes the PiePlotState of the last render so that code painting over the chart can use the
     * same pie area and radius.
     */
    public static class CustomRingPlot extends RingPlot {

        private PiePlotState state;

        public CustomRingPlot(PieDataset dataset) {
            super(dataset);
        }

        @Override
        protected void drawItem(Graphics2D g2,
                int section,
                Rectangle2D dataArea,
                PiePlotState state,
                int currentPass) {
            super.drawItem(g2, section, dataArea, state, currentPass);
            // Overwritten on each section and pass. All of them share one state per render, so the
            // stored value describes the latest drawing.
            this.state = state;
        }

        public PiePlotState getPiePlotState() {
            return this.state;
        }
    }
}
