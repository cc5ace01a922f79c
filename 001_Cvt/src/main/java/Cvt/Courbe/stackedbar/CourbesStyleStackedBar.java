/*
 * Bar chart style that differs from CourbesStyleBar only in its key, its name key and its
 * configuration: getConfig takes the bar configuration built by the parent and sets stacked to
 * true on it.
 */
package Cvt.Courbe.stackedbar;

import Cvt.Courbe.CourbeControleur;
import Cvt.Courbe.CourbesStyle;
import Cvt.Courbe.JFreeChartConfiguration;
import Cvt.Courbe.bar.CourbesStyleBar;

public class CourbesStyleStackedBar extends CourbesStyleBar {
    public static final String TYPE = "stackedbar";

    @Override
    public CourbesStyle clone() {
        CourbesStyleStackedBar clone = new CourbesStyleStackedBar();
        clone.copy(this);
        return clone;
    }

    @Override
    public String getKey() {
        return TYPE;
    }

    @Override
    public String getNameKey() {
        return "DLG_COURBE_STYLE_STACKEDBAR";
    }

    @Override
    protected JFreeChartConfiguration getConfig(CourbeControleur controleur) {
        JFreeChartConfiguration config = super.getConfig(controleur);
        config.stacked = true;
        return config;
    }

}
