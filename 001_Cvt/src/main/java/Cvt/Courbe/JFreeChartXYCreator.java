/*
 * Builds JFreeChart line charts from a ready XYDataset, from two numeric columns of a JTable, from
 * a value column with a half-width column drawn as a band, or from several table columns compared
 * row by row as a category chart. Every path ends in createJFreeChart or createChart, which fill
 * in default colours, stroke widths and point shapes, install a renderer, and set up linear or
 * logarithmic axes. Each installed renderer overrides drawRangeMarker so that, before a range
 * marker is drawn, drawRangeMarkerCommon hides the label of any CvtIntervalMarker band thinner
 * than 10 pixels at the current scale. The getDoubleValue and getFormattedValue helpers turn table
 * cells into numbers and display text.
 */
package Cvt.Courbe;

import Cvt.Res.ResCvt;
import Cvt.Util.Draw.LinePaintConfiguration;

import Util.Bean.CvtNumber;
import Util.DigitsFormater;
import Util.DigitsFormaterProvider;
import Util.Math.Interval;
import Util.Math.NamedInterval;
import Util.Math.WithNamedIntervals;
import Util.Txt.TextWrapper;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.LogarithmicAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.TickUnitSource;
import org.jfree.chart.axis.TickUnits;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.Marker;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.renderer.xy.AbstractXYItemRenderer;
import org.jfree.chart.renderer.xy.DeviationRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.renderer.xy.XYStepAreaRenderer;
import org.jfree.chart.renderer.xy.XYStepRenderer;
import org.jfree.chart.ui.Layer;
import org.jfree.chart.ui.RectangleAnchor;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.chart.ui.TextAnchor;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYIntervalSeries;
import org.jfree.data.xy.XYIntervalSeriesCollection;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/** Creation des courbes avec JFreeChart */
public class JFreeChartXYCreator {

	/**
	 * Precondition: when given, lineColors, lineSizes and points each need at least one entry per
	 * dataset series, since they are read by series index; a null list is replaced by defaults
	 * sized to the series count. Point codes are 0 for no marker, 1 for a square and 2 for a
	 * circle; any other non-zero code shows markers with the renderer's own shape. A null
	 * intervals adds no background bands.
	 */
	public static JFreeChart createJFreeChart(JFreeChartConfiguration config, XYDataset dataset, List<Color> lineColors, List<Long> lineSizes, List<Long> points, WithNamedIntervals intervals) 
    {         
        if (lineColors == null) {
        	lineColors = createDefaultColors(dataset.getSeriesCount());
        }
        
        if (lineSizes == null) {
        	lineSizes = new ArrayList<Long>();
            for (int i = 0; i < dataset.getSeriesCount(); i++) {
            	// Default widths cycle through 1 to 4, so series 0 to 5 get widths 1, 2, 3, 4, 1
            	// and 2.
            	lineSizes.add((long)(i % 4 + 1) );
            }
        }
        
        if (points == null) {
        	points = new ArrayList<Long>();
            for (int i = 0; i < dataset.getSeriesCount(); i++) {
            	points.add(0L);
            }                
        }   
        
        JFreeChart chart;          
              
        if (config.stepStyle) {
        	chart = ChartFactory.createXYLineChart(config.title, config.abscisseName, config.ordonneeName, dataset, PlotOrientation.VERTICAL,
                    true, true, false);
        } else {
        	chart = ChartFactory.createXYLineChart(config.title, config.abscisseName, config.ordonneeName, dataset, PlotOrientation.VERTICAL, 
                    true, true, false);
        }
        
        XYPlot plot = (XYPlot) chart.getPlot();
        
        // The renderer must be replaced before it is fetched and configured below, because
        // per-series settings made on the factory's renderer would be lost when initRenderer swaps
        // it.
        initRenderer(plot, config);
        
        // The cast holds for all four renderers initRenderer can install, since each is an
        // AbstractXYItemRenderer subclass.
        AbstractXYItemRenderer renderer = (AbstractXYItemRenderer) plot.getRenderer();
        
        renderer.setDefaultToolTipGenerator(new StandardXYToolTipGenerator());
        
        if (config.transparencyForChart) {
            chart.setBackgroundPaint(null);
        }
        
        if (config.transparencyForPlot) {
            plot.setBackgroundPaint(null);
        }
        
        if (config.displayGrid) {
            
            plot.setDomainGridlinePaint(Color.GRAY);
            
            plot.setRangeGridlinePaint(Color.GRAY);
            
        }       
        
        for (int i = 0; i < dataset.getSeriesCount(); i++) {                        
            
            Color color = lineColors.get(i);
            
            Long heavy = lineSizes.get(i); 
                        
            renderer.setSeriesPaint(i, color);
            
            renderer.setSeriesStroke(i, LinePaintConfiguration.getBasicStroke(heavy.floatValue()));
            
            long ptType = points.get(i); 
            
            // DeviationRenderer and XYStepRenderer extend XYLineAndShapeRenderer and pass this
            // test; XYStepAreaRenderer does not, so filled step series get no shape-visibility
            // setting here.
            if (renderer instanceof XYLineAndShapeRenderer) {
                ((XYLineAndShapeRenderer)renderer).setSeriesShapesFilled(i, true);
                ((XYLineAndShapeRenderer)renderer).setSeriesShapesVisible(i, ptType != 0L);
            }
            
            if (ptType == 1L) {
                // The shape is centred on the data point by offsetting it by half its size in both
                // directions; with pointsSize 6 the square spans -3 to 3.
                renderer.setSeriesShape(i, new Rectangle2D.Double(-config.pointsSize/2, -config.pointsSize/2, config.pointsSize, config.pointsSize));
            } else if (ptType == 2L) {
                renderer.setSeriesShape(i,new Ellipse2D.Double(-config.pointsSize/2, -config.pointsSize/2, config.pointsSize, config.pointsSize));
            }
            renderer.setSeriesVisible(i, true);
            renderer.setSeriesVisibleInLegend(i, config.withLegend);
            renderer.setDefaultItemLabelsVisible(true);
            
        }
        
        NumberAxis domainXAxis =(NumberAxis) plot.getDomainAxis();                
                
        NumberAxis rangeYAxis = (NumberAxis) plot.getRangeAxis();
        
        // A LogarithmicAxis is a new object that takes only the old axis label, so tick units,
        // format, minimum size and font are set on the new reference afterwards, and setDomainAxis
        // below installs it in the plot.
        if (config.logX) {
        	LogarithmicAxis logXAxe = new LogarithmicAxis(domainXAxis.getLabel());
            domainXAxis = logXAxe;
            // The log axis gets the 1 to 9 times power-of-ten units from createLogTickUnits
            // instead of the 1, 2.5 and 5 sequence.
            domainXAxis.setStandardTickUnits(createLogTickUnits());
            logXAxe.setLog10TickLabelsFlag(true);
            logXAxe.setAllowNegativesFlag(false);
        } else {
        	domainXAxis.setStandardTickUnits(createStandardTickUnits());
        }
        
        if (config.logY) {
        	LogarithmicAxis logYAxe = new LogarithmicAxis(rangeYAxis.getLabel()); 
            rangeYAxis = logYAxe;
            rangeYAxis.setStandardTickUnits(createLogTickUnits());
            logYAxe.setLog10TickLabelsFlag(true);
            logYAxe.setAllowNegativesFlag(false);
        } else {
            rangeYAxis.setStandardTickUnits(createStandardTickUnits());
        }
        
        // A floor on the auto range keeps an axis from getting a zero-width range when every value
        // is equal, while still allowing ranges as small as 1e-16.
        rangeYAxis.setAutoRangeMinimumSize(Math.pow(10, -16), true);
        
        domainXAxis.setAutoRangeMinimumSize(Math.pow(10, -16), true);
                     
        // A null format in the configuration clears the override, leaving the axis default number
        // formatter in use.
        domainXAxis.setNumberFormatOverride(config.domainFormat);
        rangeYAxis.setNumberFormatOverride(config.rangeFormat);
        
       
        
        plot.setDomainAxis(domainXAxis);
        
        plot.setRangeAxis(rangeYAxis);  
        
        if (intervals != null) {
        	createIntervalsMarker(plot, intervals);
        }
        
        final Font font = new Font("SansSerif", Font.PLAIN, 12);
        
        rangeYAxis.setLabelFont(font);
        
        domainXAxis.setLabelFont(font);
                
        return chart;     
    }
	
	/**
	 * The XY and category overloads differ only in which plot supplies the range axis edge; both
	 * pass it to drawRangeMarkerCommon, and the Graphics2D argument is not used.
	 */
	private static void drawRangeMarker(Graphics2D g2, XYPlot xyplot, ValueAxis rangeAxis, Marker marker, Rectangle2D dataArea)
	{
		drawRangeMarkerCommon(xyplot.getRangeAxisEdge(),rangeAxis, marker, dataArea);
	}
	
	
	private static void drawRangeMarker(Graphics2D g2, CategoryPlot xyplot, ValueAxis rangeAxis, Marker marker, Rectangle2D dataArea)
	{
		drawRangeMarkerCommon(xyplot.getRangeAxisEdge(),rangeAxis, marker, dataArea);
	}

	/**
	 * Converts the marker's start and end values to screen coordinates with the current axis scale
	 * and data area, and shows the label only when the band is at least 10 pixels tall; a band
	 * mapped to 300 and 295 is 5 pixels and loses its label. Markers of other types are left
	 * untouched. Because this runs on each redraw, zooming in can bring a hidden label back.
	 */
	private static void drawRangeMarkerCommon(RectangleEdge rangeAxisEdge, ValueAxis rangeAxis,Marker marker, Rectangle2D dataArea) {
		if (marker instanceof CvtIntervalMarker)
		{
			final CvtIntervalMarker interval=(CvtIntervalMarker)marker;
			double min = interval.getStartValue();
			double max = interval.getEndValue();
			double coordMin=rangeAxis.valueToJava2D(min, dataArea, rangeAxisEdge);
			double coordMax=rangeAxis.valueToJava2D(max, dataArea, rangeAxisEdge);
			if (Math.abs(coordMax-coordMin)<10)
			{
				interval.setLabelVisible(false);
			}
			else interval.setLabelVisible(true);
		}
	}

	/**
	 * Pale fill colours for interval bands; __scalesColors orders them from blue-green to light
	 * red.
	 */
	private static final Color rougeClair=new Color(0xff,0xb8,0xb8);
	private static final Color orangeClair=new Color(0xff,0xf3,0x9c);
	private static final Color jauneVert=new Color(0xd3,0xf9,0x60);
	private static final Color vertClair=new Color(0x91,0xff,0x89);
	private static final Color vertBleu=new Color(0x89,0xff,0xfb);
	public static final Color[] __scalesColors=new Color[]{vertBleu,vertClair,jauneVert,orangeClair,rougeClair};
	/**
	 * Adds one range marker per named interval, drawn behind the data with alpha 0.6 and a black
	 * label anchored at the right edge. Colours cycle through the five scale colours, so interval
	 * 5 reuses the colour of interval 0. CvtIntervalMarker is used so that drawRangeMarkerCommon
	 * can hide the labels of thin bands.
	 */
	private static void createIntervalsMarker(XYPlot plot, WithNamedIntervals intervals) 
    {            	    	
    	for (int i = 0; i < intervals.getIntervalSize(); i++) {
    		NamedInterval interval = intervals.getInterval(i);
    		Color color = __scalesColors[i%5];
    		IntervalMarker intervalMArker = new CvtIntervalMarker(interval.min, interval.max,  color,new BasicStroke(), Color.BLACK, new BasicStroke(), 0.6f);
    		
    		intervalMArker.setLabel(interval.getName());
    		intervalMArker.setLabelPaint(Color.BLACK);
			intervalMArker.setLabelFont(new Font(null, Font.PLAIN, 11));
			intervalMArker.setLabelAnchor(RectangleAnchor.RIGHT);
			intervalMArker.setLabelTextAnchor(TextAnchor.BASELINE_RIGHT);
			plot.addRangeMarker(intervalMArker, Layer.BACKGROUND);
    	}
    }
	
	/**
	 * Same band construction as the XY version, for the category plot built by createChart.
	 */
	private static void createIntervalsMarker(CategoryPlot plot, WithNamedIntervals intervals) 
    {            	    	
		for (int i = 0; i < intervals.getIntervalSize(); i++) {
    		NamedInterval interval = intervals.getInterval(i);
    		Color color = __scalesColors[i%5];
    		IntervalMarker intervalMArker = new CvtIntervalMarker(interval.min, interval.max,  color,new BasicStroke(), Color.BLACK, new BasicStroke(), 0.6f);
    		
    		intervalMArker.setLabel(interval.getName());
    		intervalMArker.setLabelPaint(Color.BLACK);
			intervalMArker.setLabelFont(new Font(null, Font.PLAIN, 11));
			intervalMArker.setLabelAnchor(RectangleAnchor.RIGHT);
			intervalMArker.setLabelTextAnchor(TextAnchor.BASELINE_RIGHT);
			plot.addRangeMarker(intervalMArker, Layer.BACKGROUND);
    	}
    }

    /**
     * Tick sizes of 1, 2.5 and 5 times powers of ten: the 1 series spans 1e-12 to 1e14, the 2.5
     * series 2.5e-10 to 2.5e11 and the 5 series 5e-11 to 5e11. TickUnits keeps its units sorted by
     * size, so the order of these add calls does not matter when the axis picks a unit.
     */
    public static TickUnitSource createStandardTickUnits() 
    {
        final TickUnits units = new TickUnits();
                
        units.add(new NumberTickUnit(1e-12)); 
        
        units.add(new NumberTickUnit(1e-11));
        
        units.add(new NumberTickUnit(1e-10));
        
        units.add(new NumberTickUnit(1e-9));
        
        units.add(new NumberTickUnit(1e-8));
        
        units.add(new NumberTickUnit(1e-7));
        
        units.add(new NumberTickUnit(1e-6));
        
        units.add(new NumberTickUnit(1e-5));
        
        units.add(new NumberTickUnit(1e-4));
        
        units.add(new NumberTickUnit(1e-3));
        
        units.add(new NumberTickUnit(1e-2));
        
        units.add(new NumberTickUnit(1e-1));
        
        units.add(new NumberTickUnit(1));
        
        units.add(new NumberTickUnit(1e1));
        
        units.add(new NumberTickUnit(1e2));
        
        units.add(new NumberTickUnit(1e3));
        
        units.add(new NumberTickUnit(1e4));
        
        units.add(new NumberTickUnit(1e5));
        
        units.add(new NumberTickUnit(1e6));
        
        units.add(new NumberTickUnit(1e7));
        
        units.add(new NumberTickUnit(1e8));
        
        units.add(new NumberTickUnit(1e9));
        
        units.add(new NumberTickUnit(1e10));
        
        units.add(new NumberTickUnit(1e11));
    
        units.add(new NumberTickUnit(1e12));
        
        units.add(new NumberTickUnit(1e13));
        
        units.add(new NumberTickUnit(1e14));
        
        units.add(new NumberTickUnit(2.5e-10));
        
        units.add(new NumberTickUnit(2.5e-9));
        
        units.add(new NumberTickUnit(2.5e-8));
        
        units.add(new NumberTickUnit(2.5e-7));
        
        units.add(new NumberTickUnit(2.5e-6));
        
        units.add(new NumberTickUnit(2.5e-5));
        
        units.add(new NumberTickUnit(2.5e-4));
        
        units.add(new NumberTickUnit(2.5e-3));
        
        units.add(new NumberTickUnit(2.5e-2));
        
        units.add(new NumberTickUnit(2.5e-1));
        
        units.add(new NumberTickUnit(2.5));
        
        units.add(new NumberTickUnit(2.5e1));
        
        units.add(new NumberTickUnit(2.5e2));
        
        units.add(new NumberTickUnit(2.5e3));
        
        units.add(new NumberTickUnit(2.5e4));
        
        units.add(new NumberTickUnit(2.5e5));
        
        units.add(new NumberTickUnit(2.5e6));
        
        units.add(new NumberTickUnit(2.5e7));
        
        units.add(new NumberTickUnit(2.5e8));
        
        units.add(new NumberTickUnit(2.5e9));
        
        units.add(new NumberTickUnit(2.5e10));
        
        units.add(new NumberTickUnit(2.5e11));
        
        units.add(new NumberTickUnit(5e-11));
        
        units.add(new NumberTickUnit(5e-10)); 
        
        units.add(new NumberTickUnit(5e-9));
        
        units.add(new NumberTickUnit(5e-8));
        
        units.add(new NumberTickUnit(5e-7));
        
        units.add(new NumberTickUnit(5e-6));
        
        units.add(new NumberTickUnit(5e-5));
        
        units.add(new NumberTickUnit(5e-4));
        
        units.add(new NumberTickUnit(5e-3));
        
        units.add(new NumberTickUnit(5e-2));
        
        units.add(new NumberTickUnit(5e-1));
        
        units.add(new NumberTickUnit(5));
        
        units.add(new NumberTickUnit(5e1));
        
        units.add(new NumberTickUnit(5e2));
        
        units.add(new NumberTickUnit(5e3));
        
        units.add(new NumberTickUnit(5e4));
        
        units.add(new NumberTickUnit(5e5));
        
        units.add(new NumberTickUnit(5e6));
        
        units.add(new NumberTickUnit(5e7));
        
        units.add(new NumberTickUnit(5e8));
        
        units.add(new NumberTickUnit(5e9));
        
        units.add(new NumberTickUnit(5e10));
        
        units.add(new NumberTickUnit(5e11));
        
        return units;
    }
    
    /**
     * Builds 225 units, j times 10 to the power i for j from 1 to 9 and i from -12 to 12; for
     * example i = -2 and j = 3 give 0.03. The in-between multiples give a log axis tick choices
     * inside each decade.
     */
    public static TickUnitSource createLogTickUnits() 
    {
        final TickUnits units = new TickUnits();
                
        for (int i = -12; i < 13; i++) {
        	for (int j = 1; j < 10; j++) {
        		units.add(new NumberTickUnit(j * Math.pow(10, i) ));
        	}
        }
                                            		
        return units;
    }
	
	/**
	 * Colours taken once, when the class is loaded, in the same order as ColorWithName.COLORS.
	 */
	static Color[] colors = Arrays.asList(ColorWithName.COLORS).stream().map(ColorWithName::getColor).toArray(Color[]::new);
    
    /**
     * Returns size colours cycling through the palette; with n palette colours, index n reuses
     * colour 0. A size of zero returns an empty list.
     */
    public static List<Color> createDefaultColors(int size)
    {
    	List<Color> lineColors = new ArrayList<Color>();
    	
    	for (int i = 0; i < size; i++) {    		
    	
    		lineColors.add(colors[i % ColorWithName.COLORS.length]);
    	}
    	
    	return lineColors;
    }
    
    /**
     * Plots column yCol against column xCol as one series named by title, a null title becoming an
     * empty name. Rows where either cell is null or NaN are skipped. A cell whose text is not a
     * number makes getDoubleValue throw NumberFormatException, which ends the loop; rows read
     * before it stay in the chart.
     */
    public static JFreeChart createJFreeChart(final JTable table, int xCol, int yCol, String title) 
    {
        XYSeriesCollection dataSet = new XYSeriesCollection();
        
        if (title == null) {
            title = "";
        }
        
        XYSeries serie = new XYSeries(title);
        
        try {
            for (int i = 0; i < table.getRowCount(); i++) {
                
                Double x = getDoubleValue(table,i,xCol);
                
                Double y = getDoubleValue(table,i,yCol);
                
                if ( !x.isNaN() && !y.isNaN() ) {
                	
                    serie.add(x,y);
                    
                }
            }
        } catch (NumberFormatException e) {
        	
        }
        
        dataSet.addSeries(serie);

        JFreeChartConfiguration config = new JFreeChartConfiguration();
        
        // Column headers pass through TextWrapper.unHtml before becoming axis labels.
        config.abscisseName = TextWrapper.unHtml(table.getColumnName(xCol));
        
        config.ordonneeName = TextWrapper.unHtml(table.getColumnName(yCol));

        return createJFreeChart(config, dataSet,null, null,null,null);

    }
    
    /**
     * Plots yCol against xCol with a band from y minus to y plus the ic90Col value; y 10 and ic 2
     * give a band from 8 to 12. The series key is an object whose toString returns title, which
     * supplies the legend text. Setting showIC makes initRenderer install the DeviationRenderer
     * that fills the band.
     */
    public static JFreeChart createJFreeChartIC(final JTable table, int xCol, int yCol, int ic90Col, String title) 
    {
        XYIntervalSeriesCollection dataset = new XYIntervalSeriesCollection();        
        
        XYIntervalSeries series = new XYIntervalSeries(new Comparable()
                                                       {
        													public int compareTo(Object o)
        													{
        														return o.hashCode();
        													}
        													public String toString()
        													{
        														return (title == null) ? "" : title;
        													}
                                                       });
        
        for (int i = 0; i < table.getRowCount(); i++) 
        {        
            Double x = getDoubleValue(table,i,xCol);
            
            Double y = getDoubleValue(table,i,yCol); 
            
            Double ic = getDoubleValue(table,i,ic90Col);
            // Only x and y are tested, so a NaN in the ic column is still added and makes the band
            // bounds NaN.
            if ( !x.isNaN() && !y.isNaN()  ) 
            {
                series.add(x, x-ic, x+ic, y, y-ic,y+ic);                
            }                                               
        }   
        series.setDescription(title);
        dataset.addSeries(series);
        
        JFreeChartConfiguration config = new JFreeChartConfiguration();
        
        config.abscisseName = TextWrapper.unHtml(table.getColumnName(xCol));
        
        config.ordonneeName = TextWrapper.unHtml(table.getColumnName(yCol));
        
        config.showIC = true;
        
        return createJFreeChart(config, dataset, null, null,null,null);

    }
    
    /**
     * Builds a category chart where each table column from nbrCommonCol onwards becomes a series
     * named by its header, and each row becomes a category labelled by the formatted text of
     * column 0. Cells that are null or NaN add nothing. DefaultCategoryDataset replaces a value
     * when the same series and category are added again, so two rows with the same formatted
     * first-column text keep only the later value.
     */
    public static JFreeChart createJFreeChartCompared(final JTable table, int nbrCommonCol) 
    {
        final int xCol = 0;
        
        DefaultCategoryDataset dataSet = new DefaultCategoryDataset();
        
        List<Long> points = new ArrayList<Long>();
    	            
        for (int col = nbrCommonCol; col < table.getColumnCount(); col++) {
            for (int i = 0; i < table.getRowCount(); i++) {
                    
                    Double y = getDoubleValue(table,i,col);
                    
                    
                    if ( !y.isNaN() ) {
                    	dataSet.addValue(y, TextWrapper.unHtml(table.getColumnName(col)), TextWrapper.unHtml(getFormattedValue(table, i, xCol).toString()));
                    	// One code 2 is added per stored value rather than per series, but each
                    	// series exists only because it stored at least one value, so the list is
                    	// at least as long as the series count and every series is drawn with
                    	// circles.
                    	points.add(2L);
                    }
            }                
        }
        
        JFreeChartConfiguration config = new JFreeChartConfiguration();
        
        config.abscisseName = table.getColumnName(xCol);
        
        config.ordonneeName = ResCvt.getString("JCHART_ORDO_COMPARED_VALUE");
        
        return createChart(config, dataSet, null, null, points, null);
    }
    
    
    /**
     * Category counterpart of createJFreeChart: the series are the dataset rows, the same defaults
     * and point codes apply, and the lists need one entry per row. The X axis is a CategoryAxis,
     * so only Y can be logarithmic and only rangeFormat is applied.
     */
    private static JFreeChart createChart(JFreeChartConfiguration config, DefaultCategoryDataset dataset, List<Color> lineColors, List<Long> lineSizes, List<Long> points, WithNamedIntervals intervals) 
    {         
        if (lineColors == null) {
        	lineColors = createDefaultColors(dataset.getRowCount());
        }
        
        if (lineSizes == null) {
        	lineSizes = new ArrayList<Long>();
            for (int i = 0; i < dataset.getRowCount(); i++) {
            	lineSizes.add((long)(i % 4 + 1) );
            }
        }
        
        if (points == null) {
        	points = new ArrayList<Long>();
            for (int i = 0; i < dataset.getRowCount(); i++) {
            	points.add(0L);
            }                
        }   
        
        JFreeChart chart = ChartFactory.createLineChart(config.title, config.abscisseName, config.ordonneeName, dataset, PlotOrientation.VERTICAL, 
                    true, true, false);
        
        CategoryPlot plot = chart.getCategoryPlot();    
        
        // Lines on and shapes off by default; shapes are turned on per series below. The override
        // runs the label check before the superclass draws each range marker.
        LineAndShapeRenderer renderer =new LineAndShapeRenderer(true,false)
        {
        	@Override
        	public void drawRangeMarker(Graphics2D g2, CategoryPlot plotXY,ValueAxis rangeAxis, Marker marker, Rectangle2D dataArea)
        	{
        		JFreeChartXYCreator.drawRangeMarker(g2,plotXY,rangeAxis,marker,dataArea);
        		super.drawRangeMarker(g2, plotXY, rangeAxis, marker, dataArea);
        	}
        };            
        
        plot.setRenderer(renderer); 
        
    	 
        renderer.setDefaultToolTipGenerator(new StandardCategoryToolTipGenerator());
        
        if (config.transparencyForChart) {
            chart.setBackgroundPaint(null);
        }
        
        if (config.transparencyForPlot) {
            plot.setBackgroundPaint(null);
        }
        
        if (config.displayGrid) {
            
            plot.setDomainGridlinePaint(Color.GRAY);
            
            plot.setRangeGridlinePaint(Color.GRAY);
            
        }       
        
        for (int i = 0; i < dataset.getRowCount(); i++) {                        
            
            Color color = lineColors.get(i);
            
            Long heavy = lineSizes.get(i); 
                        
            renderer.setSeriesPaint(i, color);
            
            renderer.setSeriesStroke(i, LinePaintConfiguration.getBasicStroke(heavy.floatValue()));
            
            long ptType = points.get(i); 
                      
            renderer.setSeriesShapesFilled(i, true);
            renderer.setSeriesShapesVisible(i, ptType != 0L);
            
            if (ptType == 1L) {
                renderer.setSeriesShape(i, new Rectangle2D.Double(-config.pointsSize/2, -config.pointsSize/2, config.pointsSize, config.pointsSize));
            } else if (ptType == 2L) {
                renderer.setSeriesShape(i,new Ellipse2D.Double(-config.pointsSize/2, -config.pointsSize/2, config.pointsSize, config.pointsSize));
            }
            renderer.setSeriesVisible(i, true);
            renderer.setSeriesVisibleInLegend(i, config.withLegend);
            renderer.setDefaultItemLabelsVisible(true);
            
        }
        
        CategoryAxis domainXAxis =plot.getDomainAxis();                
                
        NumberAxis rangeYAxis = (NumberAxis) plot.getRangeAxis();
        
        
        if (config.logY) {
        	LogarithmicAxis logYAxe = new LogarithmicAxis(rangeYAxis.getLabel()); 
            rangeYAxis = logYAxe;
            rangeYAxis.setStandardTickUnits(createLogTickUnits());
            logYAxe.setLog10TickLabelsFlag(true);
            logYAxe.setAllowNegativesFlag(false);
        } else {
            rangeYAxis.setStandardTickUnits(createStandardTickUnits());
        }                
        
        rangeYAxis.setAutoRangeMinimumSize(Math.pow(10, -16), true);                              
        
        rangeYAxis.setNumberFormatOverride(config.rangeFormat);
        
         
        
        // Reinstalls the same category axis; only the range axis may have been replaced.
        plot.setDomainAxis(domainXAxis);
        
        plot.setRangeAxis(rangeYAxis);  
        
        if (intervals != null) {
        	createIntervalsMarker(plot, intervals);
        }
        
        final Font font = new Font("SansSerif", Font.PLAIN, 12);
        
        rangeYAxis.setLabelFont(font);
        
        domainXAxis.setLabelFont(font);
                
        return chart;     
    }
    
	/**
	 * Tries, in order, null giving NaN, Number, CvtNumber, NumericalValueProvider, then parsing
	 * toString; the string "12.5" gives 12.5 and "abc" throws NumberFormatException.
	 */
	public static double getDoubleValue(Object obj) throws NumberFormatException
	{				
		if (obj == null)
		{
			return Double.NaN;
		}
		if (obj instanceof Number)
		{
			return ((Number)obj).doubleValue();
		}
		if (obj instanceof CvtNumber)
		{
			return ((CvtNumber)obj).Float();
		}
		if (obj instanceof NumericalValueProvider	)
		{
			return ((NumericalValueProvider)obj).getNumericalValue();
		}
		return Double.parseDouble(obj.toString());

	}
	
	public static double getDoubleValue(JTable table, int row, int col)
	{
		return getDoubleValue(table.getValueAt(row, col));
	}

	
	/**
	 * The table's own formatter is used only when the table implements DigitsFormaterProvider;
	 * otherwise no formatter is passed on.
	 */
	public static String getFormattedValue(JTable table, int row, int col)
	{
		Object val = table.getValueAt(row, col);			
		return getFormattedValue((table instanceof DigitsFormaterProvider) ? (DigitsFormaterProvider)table : null,val);
	}

	public static String getFormattedValue(DigitsFormaterProvider digitsFormaterProvider, Object value)
	{							
		return getFormattedValue(digitsFormaterProvider == null ? null : digitsFormaterProvider.getFormater(), value);
	}
	/**
	 * The formatter's two crypt flags are saved, switched off for the call and restored in the
	 * finally block, so the shared formatter is left as it was even when parsing throws. A numeric
	 * value is formatted, or printed with String.valueOf when there is no formatter; a null value
	 * is treated as NaN. A non-numeric Interval uses its own text, and anything else falls through
	 * to String.valueOf.
	 */
	public static String getFormattedValue(DigitsFormater formater, Object val)
	{						
		final boolean mantisCrypt = (formater == null ? false : formater.isCryptActivatedMantissa());
		final boolean expCrypt = (formater == null ? false : formater.isCryptActivatedExp());
		if (formater != null)
		{
			formater.setCryptActivatedExp(false);
			formater.setCryptActivatedMantissa(false);
		}
		try
		{
			double result = getDoubleValue(val);
			return (formater == null ? String.valueOf(result) : formater.format(result));
		}
		catch  (java.lang.NumberFormatException e)
		{
			if (val instanceof Interval) return  ((Interval) val).getInterval(formater);
		}
		finally
		{
			if (formater != null)
			{
				formater.setCryptActivatedMantissa(mantisCrypt);
				formater.setCryptActivatedExp(expCrypt);
			}
		}

		// Reached only when getDoubleValue threw and val is not an Interval.
		return String.valueOf(val);
	}
	/**
	 * Picks one renderer, checked in this order: a DeviationRenderer when showIC is set, a filled
	 * step renderer when both step flags are set, a plain step renderer for steps alone, else
	 * lines without shapes. Each is an anonymous subclass whose drawRangeMarker sets the interval
	 * label visibility before the superclass draws the marker; with the calls reversed, each label
	 * would be drawn with the visibility decided at the previous redraw.
	 */
	private static void initRenderer(XYPlot plot, JFreeChartConfiguration config) 
	{
		Object newRenderer;
		if (config.showIC)
        {
        	DeviationRenderer devRenderer = new DeviationRenderer()
        	{
        		@Override
        		public void drawRangeMarker(Graphics2D g2, XYPlot xyplot, ValueAxis rangeAxis, Marker marker, Rectangle2D dataArea)
        		{
        			JFreeChartXYCreator.drawRangeMarker(g2,xyplot,rangeAxis,marker,dataArea);
        			super.drawRangeMarker(g2, xyplot, rangeAxis, marker, dataArea);
        		}
        	};            	
        	// The band is filled at alpha 0.75 using the fill paint, and each series line is drawn
        	// as one path.
        	devRenderer.setAlpha(0.75f); 
        	devRenderer.setUseFillPaint(true);            	
        	devRenderer.setDrawSeriesLineAsPath(true);            	
        	newRenderer = devRenderer;            	
        }
        else if (config.stepStyle && config.stepFilledStyle) 
		{                
			newRenderer= new XYStepAreaRenderer(XYStepAreaRenderer.AREA)
			{
				@Override
	    		public void drawRangeMarker(Graphics2D g2, XYPlot xyplot, ValueAxis rangeAxis, Marker marker, Rectangle2D dataArea)
	    		{
					JFreeChartXYCreator.drawRangeMarker(g2,xyplot,rangeAxis,marker,dataArea);
					super.drawRangeMarker(g2, xyplot, rangeAxis, marker, dataArea);
	    		}
			};                
        } 
		else if (config.stepStyle && !config.stepFilledStyle) 
		{                
			newRenderer= new XYStepRenderer()
			{
				@Override
    			public void drawRangeMarker(Graphics2D g2, XYPlot xyplot, ValueAxis rangeAxis, Marker marker, Rectangle2D dataArea)
    			{
					JFreeChartXYCreator.drawRangeMarker(g2,xyplot,rangeAxis,marker,dataArea);
					super.drawRangeMarker(g2, xyplot, rangeAxis, marker, dataArea);
    			}
			};
		} 
		else 
		{
			newRenderer= new XYLineAndShapeRenderer(true,false)
			{
				@Override
    			public void drawRangeMarker(Graphics2D g2, XYPlot xyplot, ValueAxis rangeAxis, Marker marker, Rectangle2D dataArea)
    			{
	    				JFreeChartXYCreator.drawRangeMarker(g2,xyplot,rangeAxis,marker,dataArea);
	    				super.drawRangeMarker(g2, xyplot, rangeAxis, marker, dataArea);
    			}
			};
		}
		plot.setRenderer((XYItemRenderer)newRenderer);
	}
	
	
	
	
}
