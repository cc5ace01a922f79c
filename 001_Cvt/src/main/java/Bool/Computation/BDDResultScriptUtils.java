/*
 * Builds the short formula label and the unit shown for a script result item, both read from the
 * script's result path, whose second element is the compute type. The label starts from the type's
 * math symbol, or from a fixed code for OMEGA25. It then adds a suffix chosen by the display key
 * and wraps or extends it according to the filter key. When the filter is a time, the label shows
 * a time converted into the case's "TimesUnit" setting. The unit comes from the script when it has
 * one, or else from the compute type and a column index picked by the display key.
 */
package Bool.Computation;

import Computation.Case.CaseAnalysis;

import Cvt.Document;
import Cvt.Script.ScriptItemResult;

import Util.DigitsFormater;
import Util.Math.CvtUnit;
import Util.Math.NoUnit;
import Util.Math.TimeUnit;

public abstract class BDDResultScriptUtils {

    private static final String SUFFIX_SUM = "sum";
    private static final String SUFFIX_AVG = "avg";
    private static final String FUNCTION_MIN = "Min";
    private static final String FUNCTION_MAX = "Max";
    private static final String FUNCTION_TIME = "t";
    private static final String MISSION_TIME = "mission-time";
    /**
     * Formats converted times with no fixed bounds beyond zero and Double.MAX_VALUE, for the
     * "last" and "time" filters.
     */
    private static final DigitsFormater LAST_TIME_FORMATER = new DigitsFormater(0.0, Double.MAX_VALUE);

    private BDDResultScriptUtils() {
    //Only static methods
    }

    /**
     * A null script gives an empty label. A missing result path is rebuilt once from the document;
     * if it is still missing or shorter than two, the label is "error".
     */
    public static String getFormula(Document doc, ScriptItemResult script) {
        if (script == null) {
            return "";
        }
        Object[] rPath = script.getResultPath();
        if (rPath == null) {
            script.initialiseCaseAfterOpenning(doc, null);
        }
        rPath = script.getResultPath();
        if ((rPath == null) || (rPath.length < 2)) {
            return "error";
        }

        StringBuilder sb = new StringBuilder();
        BDDComputeTypes type = (BDDComputeTypes) rPath[1];
        String scriptCodeForDisplay = script.getIdx();
        // For OMEGA25, every display key except "time" maps to a fixed code: "name" gives NP,
        // "value" gives NC and "duration" gives the Greek capital Tau. Any other key gives an
        // empty label.
        if (type == BDDComputeTypes.OMEGA25 && !scriptCodeForDisplay.equals("time")) {
            if (scriptCodeForDisplay.equals("name")) {
                sb.append("NP");
            } else if (scriptCodeForDisplay.equals("value")) {
                sb.append("NC");
            } else if (scriptCodeForDisplay.equals("duration")) {
                sb.append("\u03a4");
            }

        } else {
            sb.append(type.getMathSymbol());
            String scriptCodeForFilter = script.getIdxFilter();
            // Time with the "last" filter returns the fixed "mission-time" label before any symbol
            // is used, so the symbol appended just above is dropped.
            if (scriptCodeForDisplay.equals("time") && scriptCodeForFilter.equals("last")) {
                //The mission time result is the time
                return MISSION_TIME;
            }

            // The "value" key adds nothing here. "time" puts "t \ " in front of the symbol, so
            // symbol S becomes "t \ S". An unknown key leaves the bare symbol.
            if (!scriptCodeForDisplay.equals("value")) {
                if (scriptCodeForDisplay.equals("avg")) {
                    sb.append(SUFFIX_AVG);
                    sb.append("(");
                    sb.append(scriptCodeForFilter);
                    sb.append(")");
                } else if (scriptCodeForDisplay.equals("sum")) {
                    sb.append(SUFFIX_SUM);
                } else if (scriptCodeForDisplay.equals("time")) {
                    sb.insert(0, " \\ ");
                    sb.insert(0, FUNCTION_TIME);
                } else if (scriptCodeForDisplay.equals("lower")
                        || scriptCodeForDisplay.equals("upper")
                        || scriptCodeForDisplay.equals("std")) {
                    sb.append(scriptCodeForDisplay);
                }
            } //there is the type before the filter

            // Min and Max wrap everything built so far. For example, key "avg", filter "max" and
            // symbol S give "Savg(max)" and then "Max(Savg(max))". Key "time" with filter "min"
            // gives "Min(t \ S)".
            if (scriptCodeForFilter.equals("min")) {
                //"Min("
                sb.insert(0, "(");
                sb.insert(0, FUNCTION_MIN);
                sb.append(")");
            } else if (scriptCodeForFilter.equals("max")) {
                //"Max("
                sb.insert(0, "(");
                sb.insert(0, FUNCTION_MAX);
                sb.append(")");
            } else if (scriptCodeForFilter.equals("last")) {
                //Add last if value, upper, lower or std.
                if (scriptCodeForDisplay.equals("value") || scriptCodeForDisplay.equals("upper") || scriptCodeForDisplay.equals("lower") || scriptCodeForDisplay.equals("std")) {
                    String lastTime = "last";
                    // A NaN last time keeps the literal "(last)". Otherwise the time is converted
                    // from its standard value into the case's time unit, giving e.g. "S(" +
                    // formatted number + unit symbol + ")".
                    double last = script.getLastTime();
                    if (!Double.isNaN(last)) {
                        CaseAnalysis ca = script.getCa();
                        TimeUnit unit = TimeUnit.getUnit((String) ca.getParams().getProperty("Aralia", "TimesUnit"));
                        last = unit.fromStandardValue(last);
                        lastTime = LAST_TIME_FORMATER.format(last) + unit.getSymbol();
                    }
                    sb.append("(");
                    sb.append(lastTime);
                    sb.append(")");
                }
            } else {
                String matchingTxt = script.getMatching();
                // For a time filter, the matching text is parsed as a standard-unit time and
                // converted. If parsing or conversion throws, the raw matching text is shown
                // unchanged in brackets.
                if (scriptCodeForFilter.equals("time")) {
                    String time = matchingTxt;
                    try {
                        double t = Double.parseDouble(time);
                        CaseAnalysis ca = script.getCa();
                        TimeUnit unit = TimeUnit.getUnit((String) ca.getParams().getProperty("Aralia", "TimesUnit"));
                        t = unit.fromStandardValue(t);
                        time = LAST_TIME_FORMATER.format(t) + unit.getSymbol();
                    } catch (Exception e) {
                    }
                    sb.append("(");
                    sb.append(time);
                    sb.append(")");
                } else if (matchingTxt != null && matchingTxt.trim().length() != 0) {
                    //(name=matching)
                    sb.append("(");
                    sb.append(scriptCodeForFilter);
                    sb.append("=");
                    sb.append(matchingTxt);
                    sb.append(")");
                } else //"name"
                {
                    sb.append(scriptCodeForFilter);
                }
            }
        }

        return sb.toString();
    }

    /**
     * A unit set on the script itself wins. Otherwise the display key picks a column index: time
     * 0, value 1, avg 2, sum 3, std 4, lower 5, upper 6. An unknown key passes -1 to
     * BDDCAResult.getUnit with the compute type.
     */
    public static CvtUnit getUnit(ScriptItemResult script) {
        CvtUnit unit = script.getUnit();
        if (unit != NoUnit.NO_UNIT) {
            return unit;
        }
        Object resultPath[] = script.getResultPath();
        if (resultPath == null || resultPath.length < 2) {
            return NoUnit.NO_UNIT;
        }
        if (resultPath.length < 2) {
            return NoUnit.NO_UNIT;
        }
        Object computeType = resultPath[1];
        String keyName = script.getIdx();
        int idxInPt = -1;
        if ("upper".equals(keyName)) {
            idxInPt = 6;
        }
        if ("lower".equals(keyName)) {
            idxInPt = 5;
        }
        if ("std".equals(keyName)) {
            idxInPt = 4;
        }
        if ("sum".equals(keyName)) {
            idxInPt = 3;
        }
        if ("avg".equals(keyName)) {
            idxInPt = 2;
        }
        if ("value".equals(keyName)) {
            idxInPt = 1;
        }
        if ("time".equals(keyName)) {
            idxInPt = 0;
        }

        return BDDCAResult.getUnit(computeType, idxInPt);
    }

}
