/*
 * Builds a JFreeChart XY line chart from the controller's curves and holds the line style's
 * options. Curves with Courbe/Show set become series, as interval series when config.showIC is
 * set, while hidden curves with ShowMean contribute only their mean to a Y set. These per-curve Y
 * sets are passed to the axis limits only in automatic limit mode. Colours, widths and point types
 * are collected in series order, and the background scale becomes named intervals in the Y display
 * unit. Finally the chart gets its generic display, axis limits, axis drawing and mean markers.
 */
package Cvt.Courbe.line;

import Cvt.Courbe.CourbeControleur;
import Cvt.Courbe.CourbeData;
import Cvt.Courbe.CourbeStyleOptions;
import Cvt.Courbe.CourbesStyle;
import Cvt.Courbe.CourbesStyleTableModel;
import Cvt.Courbe.GenericValue;
import Cvt.Courbe.GenericValueDouble;
import Cvt.Courbe.JFreeChartConfiguration;
import Cvt.Courbe.JFreeChartXYCreator;

import Util.Exception.DialogException;
import Util.Graphics.ColorConvert;
import Util.Math.DefaultWithNamedInterval;
import Util.Math.NamedInterval;
import Util.Math.WithNamedIntervals;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JPanel;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYIntervalSeries;
import org.jfree.data.xy.XYIntervalSeriesCollection;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class CourbesStyleLine extends CourbesStyle
{
	/** Minimum pixel grid size for minor coordinates display */
	public final static int MINSIZE = 50;

	/** Use only the extreme limits */
	public final static int LIMIT_AUTO = 0;
	/** Use the minimal and maximal standard display */
	public final static int LIMIT_MIN_MAX = 1;
	/** Set the limits manually */
	public final static int LIMIT_MANUAL = 2;

	/** Display all discontinuities */
	public final static int DISPLAYDISCONTINUITY_ALL = 0;
	/** Display no discontinuities */
	public final static int DISPLAYDISCONTINUITY_NONE = 1;
	/** Display last point discontinuitiy */
	public final static int DISPLAYDISCONTINUITY_LAST = 2;



	/** Usable width zone , within the rectangle where curve is displayed */
	protected int largeurUtile;
	/** Usable height zone , within the rectangle where curve is displayed */
	protected int hauteurUtile;

	/**
	 * Nom du style
	 */
	public final static String TYPE = "line";

	//--------------------------------------------------------
	//-------------- Implement CourbeStyle interface ---------
	//--------------------------------------------------------

	public CourbesStyle clone()
	{
		CourbesStyleLine clone = new CourbesStyleLine();
		clone.copy(this);
		return clone;
	}

	public String getKey() { return TYPE; }
	public String getNameKey() { return "DLG_COURBE_STYLE_LINE"; }

	public void defineOptions()
	{
		super.defineOptions();		
	}

	//--------------------------------------------------------
	//------------------ Main Configuration Panel ------------
	//--------------------------------------------------------
	/** The configuration panel*/
	protected StyleLinePanel _dlgStylePanel = null;
	/**
	 * The panel is created lazily and reused, so each call returns the panel bound to the same
	 * _options.
	 */
	protected StyleLinePanel getStyleLinePanel()
	{	if (_dlgStylePanel == null)
		{
			_dlgStylePanel = new StyleLinePanel(_options);
		}
		return(_dlgStylePanel);
	}

	public JPanel getConfigPanel(List<CourbeData> datas)
	{
		StyleLinePanel panel = getStyleLinePanel();
		panel.init(datas);
		return panel;
	}

	/**
	 * A panel of another type fails on the cast with a ClassCastException before any option is
	 * written.
	 */
	public void updateFromPanel(JPanel panel) throws DialogException
	{
		((StyleLinePanel)panel).copyFromControl();
	}

	//--------------------------------------------------------
	//-------------------- Graphical display -----------------
	//--------------------------------------------------------


	/** Create a JFreeChart object given all the datas, style options and configuration */   
	@SuppressWarnings("unchecked")
	public JFreeChart createJFreeChart(CourbeControleur controleur)
	{
		JFreeChartConfiguration config = getConfig(controleur);

		List<CourbeData> datas = controleur.getDatas();	

		List<TreeSet<Double>> yValuesList = new ArrayList<TreeSet<Double>>();
		TreeSet<Double> yValues = null;
		XYDataset dataset = null;
		// showIC fixes the collection type, so each series added below must be of the matching
		// kind, and the casts rely on that.
		if (config.showIC)
			dataset = new XYIntervalSeriesCollection();
		else
			dataset = new XYSeriesCollection();
		for(CourbeData courbeData: datas)
		{
			yValues = new TreeSet<Double>(); // Additionne les Y de chaque serie
			// Every curve gets a fresh Y set even when it is hidden. In automatic mode, a curve
			// with neither Show nor ShowMean therefore still adds an empty set.
			if (_courbeOptions.get(courbeData.getID()).isProperty("Courbe", "Show"))
			{
				if (config.showIC)
				{
					XYIntervalSeries serie = courbeData.getIntervalSeries(config.unitX, config.unitY, config.logX, config.logY, yValues);
					((XYIntervalSeriesCollection)dataset).addSeries(serie);
				}
				else
				{
					XYSeries serie = courbeData.getXYSeries(config.unitX, config.unitY, config.logX, config.logY, yValues);
					((XYSeriesCollection)dataset).addSeries(serie);					
				}
			}
			else if (_courbeOptions.get(courbeData.getID()).isProperty("Courbe", "ShowMean"))
			{
				// The generics are computed in the display Y unit before Mean is read. Only a
				// double mean is added; a mean of any other kind leaves the set empty.
				courbeData.computeGenerics(config.unitY); // Mean
				GenericValue mean = courbeData.getGeneric("Mean");
				if (mean instanceof GenericValueDouble)
					yValues.add(((GenericValueDouble)mean).toDouble());			
			}
			// limit y values only when Range is automatic
			if (_options.getLongProperty("Limit", "Auto") == LIMIT_AUTO)
				yValuesList.add(yValues);
		}
		List<Color> lineColors = new ArrayList<Color>();
		List<Long> lineSizes = new ArrayList<Long>();
		List<Long> points = new ArrayList<Long>();
		// This loop applies the same Show test as the dataset loop, so the i-th colour, width and
		// point type belong to the i-th series.
		for(int i=0; i<datas.size(); i++)
		{
			CourbeData data = datas.get(i);
			if (_courbeOptions.get(data.getID()).isProperty("Courbe", "Show"))
			{
				Color color = ColorConvert.getColor((String)_courbeOptions.get(data.getID()).getProperty("Courbe", "Color"));
				lineColors.add(color);
				Long heavy = (Long)_courbeOptions.get(data.getID()).getProperty("Courbe", "Heavy");
				lineSizes.add(heavy);
				Long ptType = (Long)_courbeOptions.get(data.getID()).getProperty("Courbe", "Point");
				points.add(ptType);			
			}
		}

		WithNamedIntervals intervals = null;
		String scale = (String)_options.getProperty("Background", "Scale");
		// None disables the background bands, and PFD and PFH use the built-in tables. Auto takes
		// the controller's own intervals, and any other text is handed to createIntervals to build
		// them.
		if (scale.equals("None"))
			intervals = null;
		else if (scale.equals("PFD"))
			intervals = DefaultWithNamedInterval.getPFDIntervals();
		else if (scale.equals("PFH"))
			intervals = DefaultWithNamedInterval.getPFHIntervals();
		else if (scale.equals("Auto"))
			intervals = controleur; // Use the intervals defined in the controleur
		else
			intervals = DefaultWithNamedInterval.createIntervals(scale);

		// Interval bounds are read as standard-unit values. With a non-standard Y unit, each bound
		// is converted on a cloned interval, and the clones are collected into a new set.
		if (intervals != null && !config.unitY.isStandardUnit())
		{ // Convert the interval values
			DefaultWithNamedInterval convertedIntervals = new DefaultWithNamedInterval();
			for (int i=0; i<intervals.getIntervalSize(); i++)
			{
				NamedInterval interval = intervals.getInterval(i).clone();
				interval.min = config.unitY.fromStandardValue(interval.min);
				interval.max = config.unitY.fromStandardValue(interval.max);
				convertedIntervals.addInterval(interval);
			}
			intervals = convertedIntervals;			
		}		
		
		JFreeChart chart = JFreeChartXYCreator.createJFreeChart(config, dataset, lineColors, lineSizes, points, intervals);
		createGenericsDisplay(controleur, chart);
		XYPlot plot = (XYPlot) chart.getPlot();

		// The limits act on the plot, so they can only be applied once the chart exists. Outside
		// automatic mode, yValuesList is empty here.
		configureAxisLimit(plot, yValuesList);
		configureAxisDrawing(plot.getDomainAxis(), plot.getRangeAxis());
		// Mean markers are requested for every curve, hidden or not, in the chart's X and Y units.
		for(int i=0; i<datas.size(); i++)
		{
			createMeansDisplay(datas.get(i), plot, config.unitX, config.unitY);
		}
		return chart;
	}

	/** Create the graphic panel to set the style for each curve */
	public CourbesStyleTableModel createTableModel(List<CourbeData> datas, HashMap<Long, CourbeStyleOptions> courbeOptions)
	{
		return new CourbesStyleLineTableModel(datas, courbeOptions);
	}
}
