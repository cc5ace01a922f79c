/*
 * Builds a scatter chart from the controller's curves and supplies this style's options panel and
 * table model. createJFreeChart reads the chart configuration and fills a dataset with only the
 * curves whose "Courbe/Show" option is set. That dataset holds interval series when confidence
 * intervals are shown and plain XY series otherwise. It gathers the colors of those same curves in
 * the same order, picks background intervals from the "Background/Scale" option, and hands
 * everything to JFreeChartScatterCreator before the generic display setup runs. The configuration
 * panel is created once and reused, and updateFromPanel expects back the panel that getConfigPanel
 * returned.
 */
package Cvt.Courbe.scatter;

import Cvt.Courbe.CourbeControleur;
import Cvt.Courbe.CourbeData;
import Cvt.Courbe.CourbeStyleOptions;
import Cvt.Courbe.CourbesStyle;
import Cvt.Courbe.CourbesStyleTableModel;
import Cvt.Courbe.JFreeChartConfiguration;

import Util.Exception.DialogException;
import Util.Graphics.ColorConvert;
import Util.Math.DefaultWithNamedInterval;
import Util.Math.WithNamedIntervals;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JPanel;

import org.jfree.chart.JFreeChart;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYIntervalSeriesCollection;
import org.jfree.data.xy.XYSeriesCollection;

public class CourbesStyleScatter extends CourbesStyle {
    /**
     * Values stored in the "Limit/Auto" option; only LIMIT_AUTO changes behaviour here, by giving
     * each curve its own set to collect y values into.
     */
    public static final int LIMIT_AUTO = 0;
    public static final int LIMIT_MIN_MAX = 1;
    public static final int LIMIT_MANUAL = 2;
    public static final String TYPE = "scatter";

    @Override
    public CourbesStyle clone() {
        CourbesStyleScatter clone = new CourbesStyleScatter();
        clone.copy(this);
        return clone;
    }

    @Override
    public String getKey() {
        return TYPE;
    }

    @Override
    public String getNameKey() {
        return "DLG_COURBE_STYLE_SCATTER";
    }

    @Override
    public void defineOptions() {
        // Calling super first keeps the inherited options defined; the two "Limit" properties are
        // then added with Long defaults, LIMIT_AUTO for "Auto".
        super.defineOptions();

        _options.defineProperty("Limit", "Auto", new Long(LIMIT_AUTO));
        _options.defineProperty("Limit", "DisplayDiscontinuity", new Long(2L));
    }


    protected StyleScatterPanel _dlgStylePanel = null;

    /**
     * Lazily builds one panel around this style's _options and returns that same instance on every
     * later call.
     */
    protected StyleScatterPanel getStyleScatterPanel() {
        if (_dlgStylePanel == null) {
            _dlgStylePanel = new StyleScatterPanel(_options);
        }
        return _dlgStylePanel;
    }

    @Override
    public JPanel getConfigPanel(List<CourbeData> datas){
        StyleScatterPanel panel = getStyleScatterPanel();
        // init is run on every request with the current curves, because the same panel instance is
        // handed out each time.
        panel.init(datas);
        return panel;
    }

    @Override
    public void updateFromPanel(JPanel panel) throws DialogException {
        // The assert only checks when assertions are enabled; otherwise a panel of another type
        // fails at the cast with ClassCastException.
        assert(panel instanceof StyleScatterPanel) : panel.toString();

        StyleScatterPanel ssPanel = (StyleScatterPanel) panel;
        ssPanel.copyFromControl();
    }

    @Override
    public CourbesStyleTableModel createTableModel(List<CourbeData> datas, HashMap<Long, CourbeStyleOptions> courbeOptions) {
        return new CourbesStyleScatterTableModel(datas,courbeOptions);
    }




    @Override
    public JFreeChart createJFreeChart(CourbeControleur controleur) {
        JFreeChartConfiguration config = getConfig(controleur);
        List<CourbeData> datas = controleur.getDatas();

        // collect data
        XYDataset dataset = null;
        // A y-value set is created per curve only in LIMIT_AUTO mode; in any other mode yValues
        // stays null and null is what the series builders receive.
        List<TreeSet<Double>> yValuesList = new ArrayList<>();
        TreeSet<Double> yValues = null;
        // config.showIC selects the dataset type: interval series carry y low and high values,
        // otherwise plain XY series are built.
        if (config.showIC) {
            dataset = new XYIntervalSeriesCollection();
            // Every curve's ID must map to an entry in _courbeOptions; a hidden curve still gets
            // its y-value set but adds no series.
            for (CourbeData courbeData : datas) {
                // add y axis values
                if (_options.getLongProperty("Limit","Auto") == LIMIT_AUTO) {
                    yValues = new TreeSet<>();
                    yValuesList.add(yValues);
                }
                // add data to collection
                if (_courbeOptions.get(courbeData.getID()).isProperty("Courbe","Show")) {
                    ((XYIntervalSeriesCollection) dataset).addSeries(courbeData.getIntervalSeries(config.unitX, config.unitY, config.logX, config.logY, yValues));
                }
            }
        } else {
            dataset = new XYSeriesCollection();
            for (CourbeData courbeData : datas) {
                // add y axis values
                if (_options.getLongProperty("Limit","Auto") == LIMIT_AUTO) {
                    yValues = new TreeSet<>();
                    yValuesList.add(yValues);
                }
                // add data to collection
                if (_courbeOptions.get(courbeData.getID()).isProperty("Courbe","Show")) {
                    ((XYSeriesCollection) dataset).addSeries(courbeData.getXYSeries(config.unitX, config.unitY, config.logX, config.logY, yValues));
                }
            }
        }

        // collect color, size and point type of the shown curves
        List<Color> lineColors = new ArrayList<>();
        List<Long> lineSizes = new ArrayList<>();
        List<Long> points = new ArrayList<>();
        // Colors use the same Show filter and order as the series above, so color i belongs to
        // series i: with curves A shown, B hidden and C shown, series 0 is A and series 1 is C,
        // matched with the colors of A and C.
        for (int i=0;i<datas.size();i++) {
            CourbeData data = datas.get(i);

            // The Show value is unboxed from Boolean, so it must be set for every curve, not only
            // the shown ones.
            Boolean show = (Boolean) _courbeOptions.get(data.getID()).getProperty("Courbe", "Show");
            if (show) {
                Color color = ColorConvert.getColor((String) _courbeOptions.get(data.getID()).getProperty("Courbe", "Color"));
                lineColors.add(color);

                Long heavy = (Long) _courbeOptions.get(data.getID()).getProperty("Courbe", "Heavy");
                lineSizes.add(heavy);

                Long ptType = (Long) _courbeOptions.get(data.getID()).getProperty("Courbe", "Point");
                points.add(ptType);
            }
        }

        // configure background
        WithNamedIntervals intervals = null;
        // The scale option must be non-null; "Auto" uses the controller itself as the interval
        // source, and any value other than the four keywords is passed to createIntervals to build
        // intervals.
        String scale = (String) _options.getProperty("Background","Scale");
        if (scale.equals("None"))
            intervals = null;
        else if (scale.equals("PFD"))
            intervals = DefaultWithNamedInterval.getPFDIntervals();
        else if (scale.equals("PFH"))
            intervals = DefaultWithNamedInterval.getPFHIntervals();
        else if (scale.equals("Auto"))
            intervals = controleur;
        else
            intervals = DefaultWithNamedInterval.createIntervals(scale);

        JFreeChart chart = JFreeChartScatterCreator.createJFreeChart(config, dataset, lineColors, intervals);
        // Runs after the chart exists, applying the inherited generic display setup to it.
        createGenericsDisplay(controleur, chart);

        return chart;
    }
}
