/*
 * Defines the "stepArea" curve style as a variant of CourbesStyleLine. It differs from the step
 * style only in its key, its name resource and its chart configuration, which turns on both step
 * drawing and fill. It shares the three-column step-area table model and calls
 * setHideConfRangeButton(true) on the inherited panel.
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

public class CourbesStyleStepArea extends CourbesStyleLine {
    public static final String TYPE = "stepArea";

    /**
     * The copy is made into a new CourbesStyleStepArea, so the clone keeps the "stepArea" key and
     * its filled-step configuration.
     */
    public CourbesStyle clone() {
        CourbesStyleStepArea clone = new CourbesStyleStepArea();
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
        return "DLG_COURBE_STYLE_STEP_AREA";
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
     * stepFilledStyle true is the only setting that sets this style apart from the plain step
     * style.
     */
    protected JFreeChartConfiguration getConfig(CourbeControleur controleur) {
        JFreeChartConfiguration config = super.getConfig(controleur);
        config.stepStyle = true;
        config.stepFilledStyle = true;
        return config;
    }
}
