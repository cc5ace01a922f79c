/*
 * Defines the "step" curve style as a variant of CourbesStyleLine, changing only its key, name
 * resource, table model, style panel and chart configuration. Its table is the step-area model,
 * which drops the point and mean columns. The chart configuration turns step drawing on with the
 * fill turned off.
 */
package Cvt.Courbe.line;

import Cvt.Courbe.CourbeControleur;
import Cvt.Courbe.CourbeData;
import Cvt.Courbe.CourbeStyleOptions;
import Cvt.Courbe.CourbesStyle;
import Cvt.Courbe.CourbesStyleTableModel;
import Cvt.Courbe.JFreeChartConfiguration;

import java.util.HashMap;
import java.util.List;

public class CourbesStyleStep extends CourbesStyleLine {
    public static final String TYPE = "step";

    /**
     * Builds a new instance of this subclass and copies the state into it, so the clone keeps the
     * "step" key.
     */
    public CourbesStyle clone() {
        CourbesStyleStep clone = new CourbesStyleStep();
        clone.copy(this);
        return clone;
    }

    public String getKey() {
        return TYPE;
    }

    /**
     * Retourne la cle de ressource du nom du style.
     */
    public String getNameKey() {
        return "DLG_COURBE_STYLE_STEP";
    }

    public CourbesStyleTableModel createTableModel(List<CourbeData> datas,
            HashMap<Long, CourbeStyleOptions> courbeOptions) {
        return new CourbesStyleStepAreaTableModel(datas, courbeOptions);
    }

    protected StyleLinePanel getStyleLinePanel() {
        StyleLinePanel panel = super.getStyleLinePanel();
        panel.setHideConfRangeButton(true);
        return panel;
    }

    /**
     * Both flags are set after the inherited configuration is built, so they override anything set
     * there.
     */
    protected JFreeChartConfiguration getConfig(CourbeControleur controleur) {
        JFreeChartConfiguration config = super.getConfig(controleur);
        config.stepStyle = true;
        config.stepFilledStyle = false;
        return config;
    }
}
