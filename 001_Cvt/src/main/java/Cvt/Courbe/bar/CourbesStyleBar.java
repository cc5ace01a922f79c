/*
 * Builds a JFreeChart bar diagram from the controller's curves and holds the bar style's options.
 * createJFreeChart keeps only curves whose per-curve Courbe/Show option is true. Each kept curve
 * fills a shared category dataset and a sorted set of Y values, and its colour is added in the
 * same order. After the generic display is applied, configureCategoryAxisLimit sets the range axis
 * limits from that Y set, and the axis colour, label orientation and fonts come from the style
 * options. The configuration panel is created once and re-initialised on each getConfigPanel call,
 * and updateFromPanel writes its controls back into the same options.
 */
package Cvt.Courbe.bar;

import Cvt.Courbe.CourbeControleur;
import Cvt.Courbe.CourbeData;
import Cvt.Courbe.CourbeOrientation;
import Cvt.Courbe.CourbeStyleOptions;
import Cvt.Courbe.CourbesStyle;
import Cvt.Courbe.CourbesStyleOptions;
import Cvt.Courbe.CourbesStyleTableModel;
import Cvt.Courbe.JFreeChartBarCreator;
import Cvt.Courbe.JFreeChartConfiguration;

import Util.Exception.DialogException;
import Util.Graphics.ColorConvert;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JPanel;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.data.category.DefaultCategoryDataset;

public class CourbesStyleBar extends CourbesStyle
{
	/** Use the minimal and maximal standard display */
	public final static int LIMIT_MIN_MAX = 0;
	/** Set the limits manually */
	public final static int LIMIT_MANUAL = 1;

	/**
	 * Nom du style
	 */
	public final static String TYPE = "bar";

	//--------------------------------------------------------
	//-------------- Implement CourbeStyle interface ---------
	//--------------------------------------------------------

	public CourbesStyle clone()
	{
		CourbesStyleBar clone = new CourbesStyleBar();
		clone.copy(this);
		return clone;
	}

	public String getKey() { return TYPE; }
	public String getNameKey() { return "DLG_COURBE_STYLE_BAR"; }

	public void defineOptions()
	{ super.defineOptions();
		// The limit mode defaults to 0, which configureCategoryAxisLimit treats as a fully
		// automatic range. The label orientation defaults to ZERO, and the Cumul flag passed to
		// fillCathegoryDataSet defaults to false.
		_options.setProperty("Limit", "Auto", new Long(LIMIT_MIN_MAX));
		_options.defineProperty("CoordX", "Vertical", new String(CourbeOrientation.ZERO.name()));
		_options.defineProperty("Bar", "Cumul", new Boolean(false));
	}

	//--------------------------------------------------------
	//------------------ Main Configuration Panel ------------
	//--------------------------------------------------------
	/** The configuration panel*/
	protected StyleLinePanelBar _dlgStylePanel = null;
	/**
	 * The panel is created lazily on first use and then reused, so every later call returns the
	 * same panel bound to _options.
	 */
	protected StyleLinePanelBar getStyleLinePanelBar()
	{	if (_dlgStylePanel == null)
		{
			_dlgStylePanel = new StyleLinePanelBar(_options);
		}
		return(_dlgStylePanel);
	}
	public JPanel getConfigPanel(List<CourbeData> datas)
	{
		StyleLinePanelBar panel = getStyleLinePanelBar();
		// init rebuilds the panel's components and reloads them from the options on every call, so
		// a reused panel shows the current curves and values.
		panel.init(datas);
		return panel;
	}

	public void updateFromPanel(JPanel panel) throws DialogException
	{
		// The assertion only runs when assertions are enabled; otherwise a panel of another type
		// fails on the cast below with a ClassCastException.
		assert(panel instanceof StyleLinePanelBar) : panel.toString();
		((StyleLinePanelBar)panel).copyFromControl();
	}

	/** Create a JFreeChart object given all the datas, style options and configuration */   
	@SuppressWarnings("unchecked")
	public JFreeChart createJFreeChart(CourbeControleur controleur)
	{
		List<CourbeData> datas = controleur.getDatas();
		List<CourbeData> datasNew = new ArrayList<CourbeData>();
		for(CourbeData courbeData: datas)
		{
			// Hidden curves are dropped before any dataset work, so positions in datasNew, in the
			// dataset series and in colors line up. Every curve's ID needs an entry in
			// _courbeOptions, or this lookup fails.
			Boolean show = (Boolean)_courbeOptions.get(courbeData.getID()).getProperty("Courbe", "Show");
			if (show.booleanValue())
				datasNew.add(courbeData);
		}

		JFreeChartConfiguration config = getConfig(controleur);
		Boolean cumul = (Boolean)_options.getProperty("Bar","Cumul");
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		List<Color> colors = new ArrayList<Color>();
		TreeSet<Double> yValues = new TreeSet<Double>();
		for(CourbeData courbeData: datasNew)
		{
			// Each curve adds its categories to the shared dataset in the chosen Y unit and log
			// setting, and collects its Y values into yValues for the min/max limits. Its colour
			// is added right after, so the colour's position matches the curve's series.
			courbeData.fillCathegoryDataSet(dataset, config.unitY, config.logY, cumul, yValues, -1);
			String color = (String)_courbeOptions.get(courbeData.getID()).getProperty("Courbe", "Color");
			colors.add(ColorConvert.getColor(color));
		}
		JFreeChart chart = JFreeChartBarCreator.createJFreeChart(config, dataset, colors);		
		createGenericsDisplay(controleur, chart);

		
		CategoryPlot plot = (CategoryPlot) chart.getPlot();
		configureCategoryAxisLimit(plot, yValues);

		ValueAxis rangeYAxis = plot.getRangeAxis();
		CategoryAxis domainXAxis = plot.getDomainAxis();
		String axisColor = (String)_options.getProperty("Axes","Color");
		domainXAxis.setAxisLinePaint(ColorConvert.getColor(axisColor));
		rangeYAxis.setAxisLinePaint(ColorConvert.getColor(axisColor));

		CourbeOrientation orient = getOrientation(_options);
		// ZERO keeps horizontal labels, HALF rotates them by 45 degrees and VERTICAL by 90
		// degrees; any other value leaves the creator's default label positions.
		switch(orient)
		{
			case ZERO:
				domainXAxis.setCategoryLabelPositions(CategoryLabelPositions.STANDARD);
			break;
			case HALF:
				domainXAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
			break;
			case VERTICAL:
				domainXAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_90);
			break;
		}
		// Tick labels and axis names share one plain SansSerif font sized by coordSize.
		Font coordfont = new Font ("SansSerif", Font.PLAIN, coordSize);
		domainXAxis.setTickLabelFont(coordfont);
		rangeYAxis.setTickLabelFont(coordfont);
		Font axeNAmeFont = new Font ("SansSerif", Font.PLAIN, coordSize*1);
		domainXAxis.setLabelFont(axeNAmeFont);
		rangeYAxis.setLabelFont(axeNAmeFont);

		return chart;
	}

	/** Return the coordinate diagon orientation */
	public static CourbeOrientation getOrientation(CourbesStyleOptions options)
	{
		// The stored value is an enum constant's name as written by the panel. An unknown name,
		// for example "Diagonal", makes valueOf throw; the option is then reset to ZERO in place
		// so that later reads succeed.
		String vertOpt = options.getProperty("CoordX", "Vertical").toString();
		try
		{
			return CourbeOrientation.valueOf(vertOpt);
		}
		catch(Exception e)
		{
			options.setProperty("CoordX", "Vertical", CourbeOrientation.ZERO.name());
			return CourbeOrientation.ZERO;
		}
	}

	/** Create the graphic panel to set the style for each curve */
	public CourbesStyleTableModel createTableModel(List<CourbeData> datas, HashMap<Long, CourbeStyleOptions> courbeOptions)
	{
		// Bar curves reuse the line style's table model, limited to its first two columns.
		return new CourbesStyleBarTableModel(datas, courbeOptions);
	}

	/** Set the coordinates limits */
	protected void configureCategoryAxisLimit(CategoryPlot plot, TreeSet<Double> yValues)
	{
		// Mode 0 ignores yValues and hands the range to JFreeChart's auto-range without forcing
		// zero into it. Every other mode fixes the bounds by hand below.
		long opt = _options.getLongProperty("Limit", "Auto");
		if (opt == 0)
		{ 	// Automatic distribution
			((NumberAxis)plot.getRangeAxis()).setAutoRangeIncludesZero(false);
			((NumberAxis)plot.getRangeAxis()).setAutoRange(true);
			return;
		}
		Boolean logY = (Boolean)_options.getProperty("Logarithmic", "Y");
		double endY = ((Double)_options.getProperty("Limit", "EndY")).doubleValue();
		double beginY = ((Double)_options.getProperty("Limit", "BeginY")).doubleValue();
		// With LIMIT_MANUAL (1, the min/max entry of the style panel) and at least one value, the
		// data's own minimum and maximum replace the stored BeginY/EndY; with no values, or in
		// the panel's manual mode (2), the stored limits are kept.
		if (opt == LIMIT_MANUAL && yValues.size()>0)
		{ // Min ans Max on standard units
			beginY = yValues.first().doubleValue();
			endY = yValues.last().doubleValue();
			// A log axis cannot start at zero or below, so the smallest strictly positive value in
			// the sorted set becomes the lower bound. With values {-2, 0, 3, 8} the range becomes
			// 3 to 8. If no value is positive, beginY is left as it is and clamped further down.
			if (logY && beginY <=  0.)
			{ Double val = null;
				for(Iterator<Double> e=yValues.iterator(); e.hasNext()&&val==null;)
				{
					val = e.next();
					if (val.doubleValue() <= 0.)
						val = null;
				}
				if (val != null)
				{
					beginY = val.doubleValue();
					endY = yValues.last().doubleValue();
				}
			}
			// Equal bounds would give the axis an empty range, so the two are pushed apart; for 10
			// this gives 9 and 11.
			if (beginY == endY)
			{
				beginY -= Math.abs(beginY) * 0.1; endY += Math.abs(endY) * 0.1;
			}
		}
		
		((NumberAxis)plot.getRangeAxis()).setAutoRange(false);
		// On a log axis, nonpositive bounds are replaced by fixed positive extremes so that the
		// logarithmic range stays defined.
		if (logY && beginY <=  0.) beginY = 1.0e-15;
		if (logY && endY <=  0.) endY = 9.999999999999999E14;
		if (beginY <=  0.) ((NumberAxis)plot.getRangeAxis()).setAutoRangeIncludesZero(true);

		NumberAxis rangeYAxis = (NumberAxis)plot.getRangeAxis();
		rangeYAxis.setLowerBound(beginY);
		rangeYAxis.setUpperBound(endY);
	}
}
