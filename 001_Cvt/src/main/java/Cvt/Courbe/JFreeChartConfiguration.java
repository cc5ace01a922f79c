/*
 * Mutable bag of chart settings whose public fields are read directly by the chart creators; the
 * bar creator, for one, checks stacked, gradient, logY, withLegend, isPercent and rangeFormat.
 */
package Cvt.Courbe;

import Util.DigitsFormater;
import Util.Math.CvtUnit;

import java.text.NumberFormat;

public class JFreeChartConfiguration {

    public boolean logX = false;
    public boolean logY = false;
    public String title = null;
    public String abscisseName = null;
    public String ordonneeName = null;
    public boolean showIC = false;
    public boolean displayGrid = true;
    public boolean transparencyForChart = false;
    public boolean transparencyForPlot = false;
    public int pointsSize = 3;
    public int coordSize = 9;
    public static final long OVALPOINTS = 2;
    public static final long SQUAREPOINTS = 1;
    public static final long NOPOINTS = 0;
    public boolean withLegend = true;
    public boolean stacked = false;
    public boolean gradient = true;
    public boolean displayValue = false;
    public boolean displayPercent = false;
    /**
     * When set, the bar creator multiplies every cell value by 100 before adding it to the
     * dataset.
     */
    public boolean isPercent = false;
    public CvtUnit unitX = null;
    public CvtUnit unitY = null;
    public boolean stepStyle = false;
    public boolean stepFilledStyle = false;
    /**
     * Each configuration gets its own formatter instances.
     */
    public NumberFormat domainFormat = new DigitsFormater();
    public NumberFormat rangeFormat = new DigitsFormater();

}
