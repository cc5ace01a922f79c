/*
 * Risk matrix chart style that turns its options and the selected curves into a chart.
 * defineOptions sets style-wide defaults in sections for comparison, matrix, consequences and
 * curves, and defineCourbeOptions sets per-curve defaults. The config panel is created once and
 * reused, and it reads and writes these same options. createJFreeChart picks the matrix model
 * either from the first selected curve's case analysis or from the document's default matrix.
 * getConf then copies the options and visible curves into a JFreeChartRiskMatrixConfig, which
 * JFreeChartRiskMatrixCreator draws.
 */
package ETree.Courbe.riskmatrix;

import Bool.Doc.LogMatrixModel;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;

import Cvt.Courbe.ColorWithName;
import Cvt.Courbe.CourbeCA;
import Cvt.Courbe.CourbeControleur;
import Cvt.Courbe.CourbeData;
import Cvt.Courbe.CourbeStyleOptions;
import Cvt.Courbe.CourbesStyle;
import Cvt.Courbe.CourbesStyleTableModel;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;

import Util.Bean.CvtColor;
import Util.Exception.DialogException;
import Util.Graphics.ColorConvert;
import Util.Graphics.UtilDrawText;
import Util.Math.RateUnit;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;

import javax.swing.JPanel;

import org.jfree.chart.JFreeChart;

public class CourbesStyleRiskMatrix extends CourbesStyle {
    public static final String TYPE = "riskmatrix";

    public CourbesStyleRiskMatrix() {
        super();
    }

    @Override
    public CourbesStyle clone() {
        CourbesStyleRiskMatrix cmp = new CourbesStyleRiskMatrix();

        cmp.copy(this);

        return cmp;
    }

    @Override
    public String getKey() {
        return TYPE;
    }

    @Override
    public String getNameKey() {
        return "DLG_COURBE_STYLE_RISKMATRIX";
    }

    /**
     * Stays null until getStylePanel first runs, then holds the one panel shared by every later
     * config request.
     */
    protected StyleRiskMatrixPanel _dlgStylePanel = null;

    protected StyleRiskMatrixPanel getStylePanel() {
        // doCreate runs only once, on first use; each later call to getConfigPanel re-binds the
        // same panel to the current style and curves through init.
        if (_dlgStylePanel == null) {
            _dlgStylePanel = new StyleRiskMatrixPanel();
            _dlgStylePanel.doCreate();
        }

        return _dlgStylePanel;
    }

    /**
     * PROP_CSQ, PROP_MATRIX and PROP_COMPARATIVE name option sections, and the remaining constants
     * name properties inside them. A name such as PROP_SIZE is reused in more than one section, so
     * it identifies a value only together with its section.
     */
    public static final String PROP_CSQ = "Consequence";
    public static final String PROP_MATRIX = "Matrix";
    public static final String PROP_COMPARATIVE = "Comparative";
    public static final String PROP_SIZE = "Size";
    public static final String PROP_STYLE = "Style";

    public static final String PROP_DISPLAY = "Display";
    public static final String PROP_THRESHOLD = "Threshold";

    public static final String PROP_FREQNULL = "FreqNull";
    public static final String PROP_ALPHA = "Alpha";
    public static final String PROP_BOUNDS_AUTO = "Bounds";
    public static final String PROP_BOUNDS_X_MIN = "xMin";
    public static final String PROP_BOUNDS_X_MAX = "xMax";
    public static final String PROP_BOUNDS_Y_MIN = "yMin";
    public static final String PROP_BOUNDS_Y_MAX = "yMax";

    public static final String PROP_DISPLAY_X_BOUNDS = "DisplayXBounds";
    public static final String PROP_CENTER_CONSEQUENCE = "CenterConseq";
    public static final String PROP_CENTER_FREQUENCE = "CenterFreq";
    public static final String PROP_DISPLAY_UNCERTAINTY = "DisplayUncertainty";

    public static final String PROP_USE_COLOR_OF_CONSEQ = "conseqColor";
    public static final String PROP_REGROUP_PTS = "groupPts";

    public static final String PROP_FONT_SIZE = "fontSize";
    public static final String PROP_X_ROTATION = "fontRotation";
    
    public static final String PROP_ACTIVATE_COMPARE = "ActivateCompare";
    public static final String PROP_DISPLAY_ALL_POINTS = "DisplayAllPoints";

    @Override
    public JPanel getConfigPanel(List<CourbeData> datas) {
        StyleRiskMatrixPanel pcc = getStylePanel();

        // init must come before copyToCtrl so that the controls are filled from this style's
        // options and not from those of a previously bound style.
        pcc.init(this, datas);
        pcc.copyToCtrl();

        return pcc;
    }

    @Override
    public void updateFromPanel(JPanel dlg) throws DialogException {
        // Expects the panel returned by getConfigPanel; copyFromCtrl writes the control values
        // back into this style's options.
        assert (dlg instanceof StyleRiskMatrixPanel) : dlg.toString();

        StyleRiskMatrixPanel pcc = (StyleRiskMatrixPanel) dlg;

        pcc.copyFromCtrl();
    }

    @Override
    public CourbesStyleTableModel createTableModel(List<CourbeData> datas, HashMap<Long, CourbeStyleOptions> courbeOptions) {
        return new CourbesStyleRiskMatrixTableModel(datas, courbeOptions);
    }

    @Override
    public void defineOptions() {
        // Comparison defaults: enabled, black arrows of width 1, all points shown, and a threshold
        // of 5.0.
        _options.defineProperty(PROP_COMPARATIVE, PROP_ACTIVATE_COMPARE, Boolean.TRUE);
        _options.defineProperty(PROP_COMPARATIVE, "Color", CvtColor.CVT_BLACK);
        _options.defineProperty(PROP_COMPARATIVE, PROP_SIZE, 1);
        _options.defineProperty(PROP_COMPARATIVE, PROP_DISPLAY_ALL_POINTS, Boolean.TRUE);
        _options.defineProperty(PROP_COMPARATIVE, PROP_THRESHOLD, 5.0);
        
        _options.defineProperty(PROP_MATRIX, PROP_FREQNULL, Boolean.TRUE);
        _options.defineProperty(PROP_MATRIX, PROP_ALPHA, 1.0);
        _options.defineProperty(PROP_MATRIX, PROP_BOUNDS_AUTO, Boolean.TRUE);
        // Manual bounds default to 0 while automatic bounds default to on; getConf passes both the
        // flag and the four bounds to the config.
        _options.defineProperty(PROP_MATRIX, PROP_BOUNDS_X_MIN, 0.);
        _options.defineProperty(PROP_MATRIX, PROP_BOUNDS_X_MAX, 0.);
        _options.defineProperty(PROP_MATRIX, PROP_BOUNDS_Y_MIN, 0.);
        _options.defineProperty(PROP_MATRIX, PROP_BOUNDS_Y_MAX, 0.);
        _options.defineProperty(PROP_MATRIX, PROP_DISPLAY_X_BOUNDS, Boolean.TRUE);
        _options.defineProperty(PROP_MATRIX, PROP_CENTER_CONSEQUENCE, Boolean.FALSE);
        _options.defineProperty(PROP_MATRIX, PROP_CENTER_FREQUENCE, Boolean.FALSE);
        _options.defineProperty(PROP_MATRIX, PROP_FONT_SIZE, 9);
        // The rotation is stored as the numeric value of ROT_270 and read back as a float in
        // getConf.
        _options.defineProperty(PROP_MATRIX, PROP_X_ROTATION, UtilDrawText.RotationEnum.ROT_270.getValue());
        _options.defineProperty(PROP_MATRIX, PROP_DISPLAY_UNCERTAINTY, Boolean.FALSE);

        _options.defineProperty(PROP_CSQ, PROP_DISPLAY, 1);
        _options.defineProperty(PROP_CSQ, PROP_SIZE, 10);
        _options.defineProperty(PROP_CSQ, PROP_STYLE, 0);
        _options.defineProperty(PROP_CSQ, PROP_USE_COLOR_OF_CONSEQ, Boolean.TRUE);
        _options.defineProperty(PROP_CSQ, PROP_REGROUP_PTS, Boolean.FALSE);

        // This style-level "Courbe"/"Heavy" value (default 2) becomes the consequence square size
        // in getConf; it is separate from the per-curve "Heavy" used for point size.
        _options.defineProperty("Courbe", "Heavy", 2);
        // The Y unit is stored as the enum name string, so getConf rebuilds it with
        // RateUnit.valueOf.
        _options.defineProperty(PROP_MATRIX, "Y", RateUnit.HOUR_1.name());
    }

    @Override
    public void defineCourbeOptions(CourbeStyleOptions courbeOptions) {
        // Per-curve defaults: the first named colour stored as its HTML code, plus point style and
        // width stored as long values, which the table model later unboxes as Long.
        courbeOptions.defineProperty("Courbe", "Color", ColorWithName.COLORS[0].getHtmlCode());
        courbeOptions.defineProperty("Courbe", "Point", 2l);
        courbeOptions.defineProperty("Courbe", "Show", Boolean.TRUE);
        courbeOptions.defineProperty("Courbe", "Heavy", 3l);
    }

    /**
     * Construction d'un graphique à partir d'un controleur associé
     * @return A chart already filled with controleur data
     */
    @Override
	public JFreeChart createJFreeChart(CourbeControleur controleur) {

        // FDP & Consequence of controleur are computed from first selected data (if not, from matrix)
        List<CourbeData> datas = controleur.getDatas();
        // With no selected curve, the chart falls back to the document's default matrix.
        if (datas== null || datas.isEmpty()== true) {
            // If no data is selected, built the config object with the default matrix of the document
            DataManager mng = controleur.getDoc().getLogicalManager();
            // When the document holds no matrix model at all, an empty chart is returned.
            if (mng.size(DataTypes.MATRIX_MODELS)== 0) {
                return JFreeChartRiskMatrixCreator.createEmptyJFreeChart();
            }
            // The index comes from the controller's "$PROP_DEFAULT_MATRIX_INDEX" property and is
            // narrowed to int. If the lookup yields null, the Y unit keeps its stored value and
            // getConf still runs, with a null model and no data entries.
            LogMatrixModel mmMatrix = (LogMatrixModel) mng.get(DataTypes.MATRIX_MODELS, controleur.getLongProperty("$PROP_DEFAULT_MATRIX_INDEX").intValue());
            if (mmMatrix != null) {
                // The matrix's FrequenceUnit overwrites the stored Y option, so the change
                // persists in this style's options and later charts use it as well.
                getOptions().setProperty(PROP_MATRIX, "Y", mmMatrix.getEnumProperty("FrequenceUnit", RateUnit.class).name());
            }
            JFreeChartRiskMatrixConfig conf = getConf(controleur.getTitle(), mmMatrix, datas);
            return JFreeChartRiskMatrixCreator.createJFreeChart(conf);
        }

        // If a data is selected, use it to create matrix
        CourbeData dataRef = datas.get(0);
        // Each failed guard below, whether the curve is not a case-analysis curve or has no
        // result, target or matrix model, yields an empty chart instead of an exception.
        if (dataRef instanceof CourbeCA== false) {
            return JFreeChartRiskMatrixCreator.createEmptyJFreeChart();
        }

        CourbeCA dataRefWithCa = (CourbeCA) dataRef;
        CAResult<?> result = dataRefWithCa.getCAResult();
        if (result == null) {
            return JFreeChartRiskMatrixCreator.createEmptyJFreeChart();
        }
        CATarget target = result.getTarget();
        if (target == null) {
            return JFreeChartRiskMatrixCreator.createEmptyJFreeChart();
        }
        CaseAnalysis ca = dataRefWithCa.getCA();
        // The matrix model is fetched from the case analysis with the target's engine ID.
        LogMatrixModel matrixModel = (LogMatrixModel)ca.getLogical(57, target.getEngineID());
        if (matrixModel == null) {
            return JFreeChartRiskMatrixCreator.createEmptyJFreeChart();
        }
        // All selected curves are passed on, not just the first.
        JFreeChartRiskMatrixConfig conf = getConf(controleur.getTitle(), matrixModel, datas);

        return JFreeChartRiskMatrixCreator.createJFreeChart(conf);
    }

    /*
     * Construit la configuration du graphique à partir des options du style et des courbes données
     */
    public JFreeChartRiskMatrixConfig getConf(String title, LogMatrixModel model, List<CourbeData> datas) {
        // The config is filled in order: general matrix settings, consequence display, one data
        // entry per visible case-analysis curve, then comparison settings. The comparison settings
        // come last because they depend on how many entries were added.
        JFreeChartRiskMatrixConfig conf = new JFreeChartRiskMatrixConfig();

        /* Configuration générale du graphique */
        conf.matrixModel = model;
        conf.name = title;
        conf.matrixAlpha = (float) _options.getFloatProperty(PROP_MATRIX, PROP_ALPHA);
        conf.displayXAxisValue = _options.isProperty(PROP_MATRIX, PROP_DISPLAY_X_BOUNDS);
        conf.fontSize = _options.getIntProperty(PROP_MATRIX, PROP_FONT_SIZE);
        conf.xFontRotation = _options.getFloatProperty(PROP_MATRIX, PROP_X_ROTATION);
        conf.displayUncertainty = _options.isProperty(PROP_MATRIX, PROP_DISPLAY_UNCERTAINTY);
        conf.boundsAuto = _options.isProperty(PROP_MATRIX, PROP_BOUNDS_AUTO);
        conf.xMin = _options.getFloatProperty(PROP_MATRIX, PROP_BOUNDS_X_MIN);
        conf.xMax = _options.getFloatProperty(PROP_MATRIX, PROP_BOUNDS_X_MAX);
        conf.yMin = _options.getFloatProperty(PROP_MATRIX, PROP_BOUNDS_Y_MIN);
        conf.yMax = _options.getFloatProperty(PROP_MATRIX, PROP_BOUNDS_Y_MAX);
        // RateUnit.valueOf throws IllegalArgumentException if the stored name is not a RateUnit
        // constant.
        conf.unitY = RateUnit.valueOf(_options.getProperty(PROP_MATRIX, "Y").toString());
        conf.freqNull = _options.isProperty(PROP_MATRIX, PROP_FREQNULL);

        conf.centerConsequences = _options.isProperty(PROP_MATRIX, PROP_CENTER_CONSEQUENCE);
        conf.centerFrequencies = _options.isProperty(PROP_MATRIX, PROP_CENTER_FREQUENCE);
    
        /* Configuration de la partie consequence (2D) */
        conf.csqDisplay = _options.getIntProperty(PROP_CSQ, PROP_DISPLAY);
        conf.csqStyle = _options.getIntProperty(PROP_CSQ, PROP_STYLE);
        conf.csqSize = _options.getIntProperty(PROP_CSQ, PROP_SIZE);
        conf.csqColor = _options.isProperty(PROP_CSQ, PROP_USE_COLOR_OF_CONSEQ);
        conf.groupPts = _options.isProperty(PROP_CSQ, PROP_REGROUP_PTS);

        // The square size comes from the style-level curve width option, not from any single
        // curve.
        conf.csqSquareSize = _options.getIntProperty("Courbe", "Heavy");

        /* Configuration des données */
        List<JFreeChartRiskMatrixConfig.JFreeChartRiskMatrixDataConfig> datasConfig = conf.datasConfig;
        // A null list leaves datasConfig empty, so comparison stays off.
        if (datas != null) {
            for (CourbeData data : datas) {
                // Only case-analysis curves are drawn; curves of any other type are skipped.
                if (data instanceof CourbeCA== false) {
                    continue;
                }
                CourbeCA courbeCA = (CourbeCA) data;
                // Per-curve options are looked up by the curve's ID, the same key the table model
                // uses when editing them.
                CourbeStyleOptions optionsStyle = getCourbeOptions(data.getID());
                JFreeChartRiskMatrixConfig.JFreeChartRiskMatrixDataConfig dataconfig = conf.newJFreeChartRiskMatrixDataConfig();

                /* On ne récupère que les données valides */
                dataconfig.result = courbeCA.getCAResult();
                // A curve gets an entry only when it has a result and its Show flag is on. For
                // example, three selected curves with one hidden give two entries, exactly the
                // count the comparison check below requires.
                if (dataconfig.result != null && optionsStyle.isProperty("Courbe", "Show")) {                    
                    dataconfig.options = courbeCA.getCA().getParams();
                    dataconfig.pointsColor = ColorConvert.getColor((String)optionsStyle.getProperty("Courbe", "Color"));
                    // Width and point style are stored as long and narrowed to int for the config.
                    dataconfig.pointsSize = (int)optionsStyle.getLongProperty("Courbe", "Heavy");
                    dataconfig.pointsType = (int)optionsStyle.getLongProperty("Courbe", "Point");
                    dataconfig.legend = courbeCA.getLegende();
                    datasConfig.add(dataconfig);
                }
            }
        }

        /* La comparaison n'est activée que s'il y a exactement 2 courbes */
        conf.activateComp = datasConfig.size() == 2 && _options.isProperty(PROP_COMPARATIVE, PROP_ACTIVATE_COMPARE);
        // With activateComp false, the remaining comparison fields are still copied, so the config
        // always carries them.
        conf.allPts = _options.isProperty(PROP_COMPARATIVE, PROP_DISPLAY_ALL_POINTS);
        conf.threshold = (float)_options.getFloatProperty(PROP_COMPARATIVE, PROP_THRESHOLD);
        conf.arrowWidth = _options.getIntProperty(PROP_COMPARATIVE, PROP_SIZE);
        // The arrow colour is read as a java.awt.Color object, unlike per-curve colours, which are
        // stored as HTML code strings.
        conf.arrowColor = (Color) _options.getProperty(PROP_COMPARATIVE, "Color");


        return conf;
    }
}
