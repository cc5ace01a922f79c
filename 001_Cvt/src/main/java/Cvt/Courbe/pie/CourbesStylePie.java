/*
 * Pie chart style. It adds two display flags (values and percentages in the section labels) to the
 * inherited options, provides a configuration panel bound to those options, and builds the chart.
 * createJFreeChart keeps only the curves whose per-curve Show option is true. It fills one
 * category dataset from them, collects each curve's colour, and passes the dataset, colours and
 * configuration to JFreeChartPieCreator. The generic display parts are added afterwards.
 */
package Cvt.Courbe.pie;

import Cvt.Courbe.CourbeControleur;
import Cvt.Courbe.CourbeData;
import Cvt.Courbe.CourbeStyleOptions;
import Cvt.Courbe.CourbesStyle;
import Cvt.Courbe.CourbesStyleTableModel;
import Cvt.Courbe.JFreeChartConfiguration;

import Util.Exception.DialogException;
import Util.Graphics.ColorConvert;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JPanel;

import org.jfree.chart.JFreeChart;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * CourbesStylePie définit le style des courbes pour l'affichage a camembert
 */
public class CourbesStylePie extends CourbesStyle {

    public static final String TYPE = "pie";
    @Override
    public CourbesStyle clone() {
        CourbesStylePie clone = new CourbesStylePie();
        clone.copy(this);
        return clone;
    }
    @Override
    public String getKey() { return TYPE; }
    @Override
    public String getNameKey() { return "DLG_COURBE_STYLE_PIE"; }

    protected StylePiePanel _dlgStylePanel = null;
    /**
     * Creates the panel on first use and reuses it afterwards. The panel keeps the options
     * reference it was built with.
     */
    protected StylePiePanel getStylePiePanel() {
        if(_dlgStylePanel == null)
            _dlgStylePanel = new StylePiePanel(_options);
        return _dlgStylePanel;
    }
    @Override
    public JPanel getConfigPanel(List<CourbeData> datas) {
        // init rebuilds the panel and reloads its values on every call, so the reused panel shows
        // the current options.
        StylePiePanel panel = getStylePiePanel();
        panel.init(datas);
        return panel;
    }

    /**
     * @param panel le panel contenant les nouvelles options
     * @throws DialogException si il y a une erreur en essayant de récupérer les paramètres
     */
    @Override
    public void updateFromPanel(JPanel panel) throws DialogException {
        // Only a panel returned by getConfigPanel is expected. With assertions disabled, another
        // panel type fails at the cast instead.
        assert(panel instanceof StylePiePanel) : panel.toString();
        ((StylePiePanel)panel).copyFromControl();
    }

    @Override
    public CourbesStyleTableModel createTableModel(List<CourbeData> datas,
            HashMap<Long, CourbeStyleOptions> courbeOptions) {
        // Uses the line table model limited to a single column.
        return new CourbesStylePieTableModel(datas, courbeOptions);
    }

    @Override
    public void defineOptions() {
        // Parent options are defined first. Both flags default to false, so a new pie's labels
        // show only the section key.
        super.defineOptions();
        _options.defineProperty("Display", "Value", new Boolean(false));
        _options.defineProperty("Display", "Percent", new Boolean(false));
    }

    @Override
    protected JFreeChartConfiguration getConfig(CourbeControleur controleur) {
        JFreeChartConfiguration config = super.getConfig(controleur);
        // These casts rely on defineOptions having defined both Display properties.
        config.displayValue = (Boolean)_options.getProperty("Display", "Value");
        config.displayPercent = (Boolean)_options.getProperty("Display", "Percent");
        return config;
    }

    @Override
    public JFreeChart createJFreeChart(CourbeControleur controleur) {
        List<CourbeData> datas = controleur.getDatas();
        // Hidden curves are dropped before the dataset is built, so they add neither data nor a
        // colour.
        List<CourbeData> datasNew = new ArrayList<CourbeData>();
        for (CourbeData courbeData : datas) {
            // Every curve ID must have an entry in _courbeOptions, otherwise get returns null and
            // the call fails.
            Boolean show = (Boolean)_courbeOptions.get(courbeData.getID()).getProperty("Courbe", "Show");
            if(show)
                datasNew.add(courbeData);
        }

        JFreeChartConfiguration config = getConfig(controleur);
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        List<Color> colors = new ArrayList<Color>();
        for (CourbeData courbeData : datasNew) {
            // Nous ne gerons pas les intervales de confiances
            courbeData.fillCathegoryDataSet(dataset, config.unitY, config.logY, false, null,
                    200);
            final String color = (String)_courbeOptions.get(courbeData.getID()).getProperty("Courbe", "Color");
            // Colours are collected in the same order as the curves are added to the dataset.
            colors.add(ColorConvert.getColor(color));
        }
        JFreeChart chart = JFreeChartPieCreator.createJFreeChart(config, dataset, colors);
        createGenericsDisplay(controleur, chart);
        return chart;
    }
}
