/*
 * A mutable holder for risk-matrix display options: number formats, axis bounds and units,
 * consequence-label settings, comparison-arrow settings and a list of per-dataset entries. Every
 * field is public and set directly, with no checks. The per-dataset entry type is an inner,
 * non-static class, so each entry is tied to the config instance that creates it.
 */
package ETree.Courbe.riskmatrix;

import Bool.Doc.LogMatrixModel;

import Computation.Case.CAParams;
import Computation.Case.CAResult;

import Util.DigitsFormater;
import Util.EnumWithDesc;
import Util.Math.CvtUnit;
import Util.Math.NoUnit;

import java.awt.Color;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.function.Function;

//____________________________________________________________________________
/**
* Options d'affichage de la matrice de risque
*/
public class JFreeChartRiskMatrixConfig
{
  //____________________________________________________________________________
  public class JFreeChartRiskMatrixDataConfig
  {
    /**
     * One entry per plotted dataset, pairing a computed result and its parameters with the point
     * size, type, colour and legend text used to draw it.
     */
    public CAResult  result;
    public CAParams  options;
    public int       pointsSize;
    public int       pointsType;
    public Color     pointsColor;
    public String    legend;
  }

  //____________________________________________________________________________
  public JFreeChartRiskMatrixDataConfig newJFreeChartRiskMatrixDataConfig()
  {
    // The inner class needs an enclosing instance, so this factory is how code outside the class
    // creates entries; each returned entry is bound to this config, but nothing adds it to
    // datasConfig.
    return new JFreeChartRiskMatrixDataConfig();
  }

  //____________________________________________________________________________
  public NumberFormat                 formatRisk            = new DigitsFormater();
  public NumberFormat                 formatFreq            = new DigitsFormater();
  /**
   * PanelConsequenceConfig stores one of these three CSQ_DISPLAY codes under the
   * "Consequence"/"Display" option and maps each code to a radio button.
   */
  public static final int             CSQ_DISPLAY_NOTHING   = 0;
  public static final int             CSQ_DISPLAY_NAME      = 1;
  public static final int             CSQ_DISPLAY_ID        = 2;
  public static final int             SQUAREPOINTS          = 1;
  public static final int             OVALPOINTS            = 2;
  public static final int             TOP                   = 0;
  public static final int             BOTTOM                = 1;
  public static final int             RIGHT                 = 2;
  public static final int             LEFT                  = 3;
  public LogMatrixModel               matrixModel;
  public String                       name;
  /**
   * Starts as an empty list, so callers can add entries without a null check unless they replace
   * the list.
   */
  public ArrayList<JFreeChartRiskMatrixDataConfig>    datasConfig       = new ArrayList<JFreeChartRiskMatrixDataConfig>();
  public float                        matrixAlpha;
  public boolean                      displayUncertainty;
  public boolean                      boundsAuto;
  public double                       xMin;
  public double                       xMax;
  public double                       yMin;
  public double                       yMax;
  /**
   * Both units default to NoUnit.NO_UNIT rather than null, so code reading an unset unit still
   * gets an object.
   */
  public CvtUnit                      unitX                 = NoUnit.NO_UNIT;
  public CvtUnit                      unitY                 = NoUnit.NO_UNIT;
  /**
   * Turns the Y unit into its label text; it defaults to getDesc from EnumWithDesc and can be
   * replaced to change how that unit is shown.
   */
  public Function<CvtUnit, String>    unitYDisplayer        = EnumWithDesc::getDesc;
  public boolean                      displayXAxisValue     = true;

  //____________________________________________________________________________
  public int                          fontSize;
  public double                       xFontRotation;
  public boolean                      freqNull;
  /**
   * These two flags are set to false explicitly; the other primitive fields are left at the Java
   * defaults of zero or false until a caller sets them.
   */
  public boolean                      centerConsequences    = false;
  public boolean                      centerFrequencies     = false;
  public int                          csqDisplay;
  public int                          csqSize;
  public int                          csqStyle;
  public boolean                      csqColor;
  public boolean                      groupPts;
  public int                          csqSquareSize;
  public boolean                      activateComp;
  public boolean                      allPts;
  public float                        threshold;
  public Color                        arrowColor;
  public float                        arrowWidth;
}
//____________________________________________________________________________
