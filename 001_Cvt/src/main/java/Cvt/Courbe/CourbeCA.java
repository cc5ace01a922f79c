/*
 * Supplies a chart curve built from a case-analysis result. It plots one value column of each
 * result point against another, or in sojourn mode it plots the value of each named interval, and
 * it fills JFreeChart XY, interval and category datasets. The selection lives in shared state: the
 * CaseAnalysis reference, the inherited result path, the two column indexes and the sojourn flag.
 * These are set from the editing dialog, or, when a document is loaded, first held as raw XML
 * strings by processXMLParam and then resolved by initialiseCaseAfterOpenning. Every data method
 * goes through getCAResult, and a null result gives empty output.
 */
package Cvt.Courbe;

import Computation.Case.CAParams;
import Computation.Case.CAResult;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;

import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Res.ResCvt;

import ETree.Courbe.BoxEditCourbeMatrix;

import Util.DigitsFormater;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.CvtUnit;
import Util.Math.Interval;
import Util.Math.NamedInterval;
import Util.Math.NoUnit;
import Util.Math.WithNamedIntervals;
import Util.Swing.CvtOptionPane;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.logging.Level;

import javax.swing.JDialog;

import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.xy.XYIntervalSeries;
import org.jfree.data.xy.XYSeries;
import org.xml.sax.SAXParseException;

public class CourbeCA
    extends CourbeWithCase
    implements WithNamedIntervals {
    public static final String TYPE_KEY = "case-analysis";
    /**
     * Selected case analysis. It stays null until setDoc takes the bank default, the editing
     * dialog picks one, or the XML path is resolved. containsCA compares it by reference.
     */
    protected CaseAnalysis _ca;
    /**
     * Indexes into each CAPoint's values. By default column 0 is x and column 1 is y; getXYSeries
     * returns an empty series when the first point has fewer than index+1 values.
     */
    protected int _x_idx = 0;
    protected int _y_idx = 1;
    /**
     * When true, plotting uses the result's named intervals instead of the x/y columns, the unit
     * getters return NO_UNIT, and getIntervalSize returns 0.
     */
    protected boolean _sojournTime = false;
    /**
     * Written to XML only when true, so a file without the "cadisplayed" param leaves it false.
     */
    protected boolean _caDisplayed = false;

    public CourbeCA() {
    }

    @Override
    public CourbeData clone() {
        // The clone gets every field through copy, which runs the parent copy first.
        CourbeCA clone = new CourbeCA();
        clone.copy(this);
        return clone;
    }

    @Override
    public void setDoc(Document doc) {
        // The document default is taken only when no case analysis is chosen yet, so an existing
        // selection survives a re-attach; a null doc leaves _ca untouched.
        if (this._ca == null) {
            if (doc != null) {
                this._ca = doc.getResultBank().getDefaultCaseAnalysis();
            }
        }

        super.setDoc(doc);
    }

    public void copy(final CourbeCA src) {
        super.copy(src);
        // Plain reference assignment, so the source and the copy point at the same CaseAnalysis
        // object.
        this._ca = src._ca;
        this._x_idx = src._x_idx;
        this._y_idx = src._y_idx;
        this._sojournTime = src._sojournTime;
        this._caDisplayed = src._caDisplayed;
    }

    public String getTypeKey() {
        return TYPE_KEY;
    }

    @Override
    public String getTypeName() {
        return "DLG_COURBE_COURBEDATA_NAME_CA";
    }

    @Override
    protected String getTypeName(int type) {
        // Type labels come from the case analysis; without one they are empty.
        if (_ca != null) {
            return _ca.getTypeShortName(type);
        }
        return "";

    }

    @Override
    public String getResume() {
        // With no result path there is nothing to summarize, so the parent summary is skipped too.
        if (_resultPath == null || _resultPath.length == 0) {
            return "";
        }
        final StringBuffer sb = new StringBuffer();
        // The case-analysis name is prefixed only for a non-default analysis; for example, name N
        // and a parent summary S give "N/S".
        if (_ca != null && !_doc.getResultBank().isDefault(_ca)) {
            sb.append(_ca.getName());
            sb.append("/");
        }

        sb.append(super.getResume());
        return sb.toString();
    }

    public boolean edit(JDialog parent) {
        // The dialog is filled from the fields, and the fields are read back only when DoModal
        // returns true; a cancel leaves the curve unchanged and returns false.
        BoxEditCourbeCA box = new BoxEditCourbeCA(parent, getDoc());
        initEditionBox(box);
        if (box.DoModal()) {
            readEditionBox(box);
            return true;
        }
        return false;
    }

    public void initEditionBox(BoxEditCourbe box) {
        super.initEditionBox(box);
        // The cast requires a BoxEditCourbeWithCAResult; any other box type throws
        // ClassCastException here and in readEditionBox.
        BoxEditCourbeWithCAResult boxCa = (BoxEditCourbeWithCAResult) box;
        boxCa.setCAPath(_ca);
        boxCa.setResultPath(_resultPath);
        // Columns and sojourn mode exist only on BoxEditCourbeCA; the display flag is also shared
        // with the matrix box.
        if (boxCa instanceof BoxEditCourbeCA) {
            ((BoxEditCourbeCA) boxCa).setXCol(_x_idx);
            ((BoxEditCourbeCA) boxCa).setYCol(_y_idx);
            ((BoxEditCourbeCA) boxCa).setSojourn(_sojournTime);
        }
        if (boxCa instanceof BoxEditCourbeCA || boxCa instanceof BoxEditCourbeMatrix) {
            boxCa.setDefaultCADisplay(_caDisplayed);
        }
    }

    public void readEditionBox(BoxEditCourbe box) {
        super.readEditionBox(box);
        BoxEditCourbeWithCAResult boxCa = (BoxEditCourbeWithCAResult) box;
        // Reading mirrors initEditionBox. Generic values are then rebuilt with NO_UNIT so they
        // match the new selection.
        _ca = boxCa.getSelectedCA();
        _resultPath = boxCa.getResultPath();
        if (box instanceof BoxEditCourbeCA) {
            _x_idx = ((BoxEditCourbeCA) boxCa).getXCol();
            _y_idx = ((BoxEditCourbeCA) boxCa).getYCol();
            _sojournTime = ((BoxEditCourbeCA) boxCa).isSojourn();
        }
        if (box instanceof BoxEditCourbeCA || box instanceof BoxEditCourbeMatrix) {
            _caDisplayed = boxCa.isDefaultCADisplayed();
        }
        computeGenerics(NoUnit.NO_UNIT);
    }

    public boolean verify() {
        // The curve is valid only when a result resolves through getCAResult.
        return getCAResult() != null;
    }

    /**
     * Raw path strings read from XML. They are kept until initialiseCaseAfterOpenning can resolve
     * them against the document's result bank.
     */
    String _tmpXmlCaPath = null;
    String _tmpXmlResultPath = null;

    public void processXMLParam(Map attribMap, XMLHelperReader helper) throws SAXParseException {
        super.processXMLParam(attribMap, helper);
        final String name = helper.getAttribut(attribMap, "name");
        // Each param element is dispatched on its "name" attribute; unknown names are ignored
        // after the parent has handled them.
        if (name.equals("capath")) {
            _tmpXmlCaPath = helper.getAttribut(attribMap, "value");
            // Registers this curve with the result bank as a user of that case-analysis path.
            helper.getDoc().getResultBank().addUser(_tmpXmlCaPath, this);
        } else if (name.equals("resultpath")) {
            // format particulier entre les versions 5 et 6
            if (helper.getBaseDtdVersion() <= 5) {
                // For DTD version 5 and earlier, "/SIL/" segments become "/PR/"; for example,
                // "a/SIL/b" is stored as "a/PR/b".
                String oldPath = helper.getAttribut(attribMap, "value");
                _tmpXmlResultPath = oldPath.replace("/SIL/", "/PR/");
            } else {
                _tmpXmlResultPath = helper.getAttribut(attribMap, "value");
            }
        } else if (name.equals("x")) {
            // The long attribute is narrowed to int for the column index.
            _x_idx = helper.getLongAttribut(attribMap, "value").intValue();
        } else if (name.equals("y")) {
            _y_idx = helper.getLongAttribut(attribMap, "value").intValue();
        } else if (name.equals("sojourn")) {
            _sojournTime = helper.getBoolAttribut(attribMap, "value");
        } else if (name.equals("cadisplayed")) {
            _caDisplayed = helper.getBoolAttribut(attribMap, "value");
        }

    }

    @Override
    protected void writeParamsXML(IndentWriter out) throws IOException {
        super.writeParamsXML(out);

        // sauvegarde des chemins
        out.write("<courbe-data-param name=\"capath\" value=\"");
        // The case-analysis path is always written. The result path is written only when the
        // analysis is in the bank; otherwise a single space is written as the value.
        out.write(_doc.getResultBank().toXMLPath(_ca));
        out.write("\"/>\n");
        out.write("<courbe-data-param name=\"resultpath\" value=\"");
        CaseAnalysis ca = getCA();
        if (ca != null && _doc.getResultBank().isInBank(_ca)) {
            out.write(String.valueOf(ca.toXMLResultPath(_resultPath)));
        } else {
            out.write(" ");
        }
        out.write("\"/>\n");
        out.write("<courbe-data-param name=\"x\" value=\"");
        out.write(String.valueOf(_x_idx));
        out.write("\"/>\n");
        out.write("<courbe-data-param name=\"y\" value=\"");
        out.write(String.valueOf(_y_idx));
        out.write("\"/>\n");
        // The boolean flags are emitted only when true, which matches their false defaults on
        // reading.
        if (_caDisplayed) {
            out.write("<courbe-data-param name=\"cadisplayed\" value=\"");
            out.write(String.valueOf(_caDisplayed));
            out.write("\"/>\n");
        }

        if (_sojournTime) {
            out.write("<courbe-data-param name=\"sojourn\" value=\"");
            out.write(String.valueOf(_sojournTime));
            out.write("\"/>\n");
        }
    }

    public File getMemorizedOutput() {
        // The memorized output is the case analysis's "Result" file, or null without a case
        // analysis.
        if (getCA() == null) {
            return null;
        }
        return getCA().getFile("Result");
    }

    public void initialiseCaseAfterOpenning(Document doc, GRIFMessages msgs) {
        // Nothing is resolved when the selection is already complete or when no case-analysis path
        // was read from XML.
        if (_ca != null && _resultPath != null) {
            return;
        }
        if (_tmpXmlCaPath == null || _tmpXmlCaPath.trim().length() == 0) {
            return;
        }
        _ca = doc.getResultBank().fromXMLPath(_tmpXmlCaPath);

        if (_ca != null) {
            // recherche du chemin correspondant au chemin xml
            final Object[] pathInCA = _ca.fromXMLResultPath(_tmpXmlResultPath, doc.getLogicalManager().getComputeHelper());
            // If the XML result path does not map to a path in the analysis, _resultPath is left
            // as it was, and getCAResult returns null while it is null.
            if (pathInCA != null) {
                _resultPath = cloneResultPath(pathInCA);
            }
        }

    }

    /**
     * 
     * @return XYSeries if not enale, empty series
     */
    public XYSeries getXYSeries(CvtUnit unitXOnDisplay, CvtUnit unitYOnDisplay, boolean logX, boolean logY,
        TreeSet<Double> yValues) {
        // The series is keyed and labelled first, so every early return yields a named but empty
        // series.
        XYSeries series = new XYSeries(getSeriesKey());
        series.setDescription(getLegende());
        try {

            /** Les generiques sont a recalculer car x et y peuvent etre different */
            computeGenerics(unitYOnDisplay);

            CAResult<CAPoint> res = getCAResult();
            if (res == null) {
                return series;
            }
            // In sojourn mode x is the 1-based interval position and y is the interval value, with
            // no unit conversion; three intervals give (1,v0), (2,v1), (3,v2).
            if (_sojournTime) {
                final List<AbstractCourbeData.Item> timesInZones = getSojournTimeList(res, false);
                int x = 1;
                for (AbstractCourbeData.Item item : timesInZones) {
                    series.add(x++, item.getY());
                }
                return series;
            }
            if (res.size() == 0) {
                return series;
            }
            final CAPoint firstPt = res.get(0);

            // Only the first point's width is checked; later points are read at the same indexes.
            if (firstPt.size() < _x_idx + 1) {
                return series;
            }
            if (firstPt.size() < _y_idx + 1) {
                return series;
            }
            final CvtUnit ptUnitX = res.getUnit(_x_idx);
            final CvtUnit ptUnitY = res.getUnit(_y_idx);
            final CAParams options = getCA().getParams();

            for (int i = 0; i < res.size(); ++i) {
                CAPoint pt = res.get(i);
                // Each value passes from the column unit to the standard value and then to the
                // display unit, so a column in unit U displays correctly in unit V.
                final double xPtValue = toDouble(pt.getValue(_x_idx, options));
                final double xStdVal = ptUnitX.toStandardValue(xPtValue);
                final double x = unitXOnDisplay.fromStandardValue(xStdVal);
                // On a log X axis, points with non-positive x are dropped; y is instead passed
                // through getAcceptableValue with logY.
                if (x <= 0 && logX) {
                    continue;
                }

                final double yPtValue = toDouble(pt.getValue(_y_idx, options));
                final double yStdVal = ptUnitY.toStandardValue(yPtValue);
                final double y = unitYOnDisplay.fromStandardValue(yStdVal);

                // Points with a NaN coordinate are skipped before their y reaches yValues.
                if (Double.isNaN(y) || Double.isNaN(x)) {
                    continue;
                }
                // yValues collects every plotted y for the caller; null disables collection.
                if (yValues != null) {
                    yValues.add(Double.valueOf(y));
                }
                series.add(x, getAcceptableValue(y, logY));

            }
        } catch (Exception e) {
            // Any failure leaves the points added so far in the series and reports the error later
            // on the Swing event thread, over the current modal window; the assert fires only when
            // assertions are enabled.
            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    assert (false) : "erreur mal gérée, traiter une exception";
                    CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(), ResCvt.msgFormat("DLG_COURBE_CONTROLEUR_VERIFIFY_CA_ERROR",
                        getLegende()));
                }
            });
        }
        return series;
    }

    public XYIntervalSeries getIntervalSeries(CvtUnit unitX, CvtUnit unitY, boolean logX, boolean logY,
        TreeSet<Double> yValues) {
        XYIntervalSeries series = new XYIntervalSeries(getSeriesKey());

        try {

            computeGenerics(unitY);
            CAResult<CAPoint> res = getCAResult();

            if (res == null) {
                return series;
            }

            if (res.size() == 0) {
                // TODO pourquoi est-ce que l'on n'utilise pas le temps de
                // sejour?
                return series;
            }

            final CAParams options = getCA().getParams();
            final CvtUnit ptUnitX;
            final CvtUnit ptUnitY;
            // In sojourn mode each interval becomes a zero-width interval item at x = 1, 2, 3 …,
            // with y as both of its bounds.
            if (_sojournTime) {
                final List<AbstractCourbeData.Item> timesInZones = getSojournTimeList(res, false);
                int x = 0;
                for (AbstractCourbeData.Item item : timesInZones) {
                    x++;
                    final double y = item.getY();
                    series.add(x, x, x, y, y, y);
                }
            } else {

                ptUnitX = res.getUnit(_x_idx);
                ptUnitY = res.getUnit(_y_idx);
                final CAPoint first = res.get(0);
                // The first point decides for every point whether bounds exist, and also supplies
                // the lower- and upper-bound column indexes.
                final boolean hasRealIncertitude = first.hasIncertitude(_y_idx);
                final int infIdx = first.getBorneInfIdx();
                final int supIdx = first.getBorneSupIdx();
                for (int i = 0; i < res.size(); ++i) {
                    CAPoint pt = res.get(i);
                    final double xPtValue = toDouble(pt.getValue(_x_idx, options));
                    final double xStdVal = ptUnitX.toStandardValue(xPtValue);
                    final double x = unitX.fromStandardValue(xStdVal);

                    if (x <= 0 && logX) {
                        continue;
                    }

                    final double yPtValue = toDouble(pt.getValue(_y_idx, options));
                    final double yStdVal = ptUnitY.toStandardValue(yPtValue);
                    final double y = unitY.fromStandardValue(yStdVal);

                    if (Double.isNaN(y)) {
                        continue;
                    }

                    if (yValues != null) {
                        yValues.add(Double.valueOf(y));
                    }

                    // The bounds go through the same unit chain as y, and all three values are
                    // adjusted by getAcceptableValue for logY.
                    if (hasRealIncertitude) {
                        double yInfPtValue = toDouble(pt.getValue(infIdx, options));
                        final double yInfStdVal = ptUnitY.toStandardValue(yInfPtValue);
                        final double infVal = unitY.fromStandardValue(yInfStdVal);

                        double ySupPtValue = toDouble(pt.getValue(supIdx, options));
                        final double ySupStdVal = ptUnitY.toStandardValue(ySupPtValue);
                        final double supVal = unitY.fromStandardValue(ySupStdVal);

                        series.add(x, x, x, getAcceptableValue(y, logY), getAcceptableValue(infVal, logY), getAcceptableValue(supVal, logY));
                    } else {

                        // Without uncertainty the item collapses to y for the value and both
                        // bounds, and it is not adjusted for logY.
                        series.add(x, x, x, y, y, y);

                    }
                    if (yValues != null) {
                        yValues.add(Double.valueOf(y));
                    }
                }
            }
        } catch (final Exception e) {
            // TODO gérer l'exception
            EventQueue.invokeLater(() -> {
                Loggeur.log(Level.SEVERE, e.getMessage());

                CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(), ResCvt.msgFormat("DLG_COURBE_CONTROLEUR_VERIFIFY_CA_ERROR",
                    getLegende()));
                assert (false) : "erreur mal gérée, traiter une exception";
            });
        }

        // The description is set after filling, so it is present even after an exception.
        series.setDescription(getLegende());
        return series;
    }

    /**
     * When the point limit is hit, the label gets the localized notice in parentheses, "L
     * (notice)", so the dataset row key differs from the plain legend.
     */
    private String getLegende(final boolean limitReached) {
        if (limitReached) {
            final StringBuffer sb = new StringBuffer();
            sb.append(getLegende());
            sb.append(" (");
            sb.append(ResCvt.getString("DLG_COURBE_CA_LIMIT_REACHED"));
            sb.append(")");
            return sb.toString();
        }
        return getLegende();
    }

    public void fillCathegoryDataSet(DefaultCategoryDataset dataset, CvtUnit unitY, boolean logY, boolean cumul,
        TreeSet<Double> yValues, int limitPoint) {

        computeGenerics(unitY);
        CAResult<CAPoint> res = getCAResult();

        if (res == null) {
            return;
        }
        boolean limitReached = false;
        final CAParams options = getCA().getParams();

        // In sojourn mode each interval name becomes a free-text category; with cumul, each entry
        // carries the union of the intervals so far.
        if (_sojournTime) {
            final List<AbstractCourbeData.Item> timesInZones = getSojournTimeList(res, cumul);
            // A limitPoint of zero or below disables the cap. The loop keeps indices 0 through
            // limitPoint, so limitPoint 10 with 25 items adds 11 values and marks the label.
            if (limitPoint > 0 && timesInZones.size() > limitPoint) {
                limitReached = true;
            }

            for (int i = 0; i < timesInZones.size() && (limitPoint <= 0 || i <= limitPoint); ++i) {
                AbstractCourbeData.Item item = timesInZones.get(i);
                // On a ici une catégorie libre
                dataset.addValue(item.getY(), getLegende(limitReached), item.getX().toString());
            }
        } else {
            if (limitPoint > 0 && res.size() > limitPoint) {
                limitReached = true;
            }

            if (cumul) {
                // The running sum starts at 0. Once a NaN y is added, every later sum is also NaN.
                double y = 0;
                // The first point decides whether x values are treated as intervals; an empty
                // result has no intervals.
                boolean intervalRange = res.size() > 0 && res.get(0).getValue(_x_idx, options) instanceof Interval;
                Interval lastCumulInterval = new Interval(0.0, 0.0, false, false);
                for (int i = 0; i < res.size() && (limitPoint <= 0 || i <= limitPoint); ++i) {
                    CAPoint pt = res.get(i);

                    y += toDouble(pt.getValue(_y_idx, options), unitY, Double.NaN);

                    if (yValues != null) {
                        yValues.add(Double.valueOf(y));
                    }
                    // The raw x column value is used directly as the category key, so it must be
                    // Comparable.
                    Comparable x = (Comparable) pt.getValue(_x_idx, options);

                    // lastCumulInterval grows to the union of every x interval seen so far,
                    // starting from the empty interval [0,0].
                    if (intervalRange) {
                        Interval xInt = ((Interval) x).clone();
                        xInt.union(lastCumulInterval);
                        lastCumulInterval = xInt;
                    }

                    dataset.addValue(getAcceptableValue(y, logY), getLegende(limitReached), x);
                }
            } else {
                for (int i = 0; i < res.size() && (limitPoint <= 0 || i <= limitPoint); ++i) {
                    CAPoint pt = res.get(i);
                    double y = toDouble(pt.getValue(_y_idx, options), unitY, Double.NaN);

                    if (yValues != null) {
                        yValues.add(Double.valueOf(y));
                    }
                    Comparable x = (Comparable) pt.getValue(_x_idx, options);

                    // Interval keys use the "Digits"/"Format" formatter from the analysis params,
                    // which controls how their category labels are printed.
                    if (x instanceof Interval) {
                        DigitsFormater format = (DigitsFormater) options.getProperty("Digits", "Format");

                        ((Interval) x).setFormat(format);
                    }
                    dataset.addValue(getAcceptableValue(y, logY), getLegende(limitReached), x);
                }
            }
        }
    }

    /**
     * Builds one item per named interval of the result, with the interval name as x and its value
     * as y. The list is empty when the result has no named intervals. When cumulated, the first
     * entry is interval 0 joined with itself, and entry i carries the union of intervals 0 through
     * i.
     */
    private List<AbstractCourbeData.Item> getSojournTimeList(final CAResult res, final boolean cumulated) {
        final List<AbstractCourbeData.Item> list = new ArrayList<>();
        if (!(res instanceof WithNamedIntervals)) {
            return list;
        }
        final WithNamedIntervals resWithInterval = (WithNamedIntervals) res;
        if (resWithInterval.getIntervalSize() == 0) {
            return list;
        }

        if (cumulated) {
            NamedInterval cumuledInterval = resWithInterval.getInterval(0).clone();
            for (int i = 0; i < resWithInterval.getIntervalSize(); ++i) {
                cumuledInterval.union(resWithInterval.getInterval(i));
                list.add(new AbstractCourbeData.Item(cumuledInterval.getName(), Double.valueOf(cumuledInterval.getValue())));
            }
        } else {
            for (int i = 0; i < resWithInterval.getIntervalSize(); ++i) {
                final NamedInterval interval = resWithInterval.getInterval(i);
                list.add(new AbstractCourbeData.Item(interval.getName(), Double.valueOf(interval.getValue())));
            }
        }
        return list;
    }

    public Double getFisrtRange(CvtUnit unitX) {
        final CAResult<CAPoint> res = getCAResult();
        if (res == null || res.size() == 0) {
            return Double.valueOf(0);
        }
        CAParams options = getCA().getParams();
        final CAPoint p = res.get(0);
        return toDouble(p.getValue(_x_idx, options), unitX, 0.0);
    }

    public Double getLastRange(CvtUnit unitX) {
        final CAResult<CAPoint> res = getCAResult();
        if (res == null || res.size() == 0) {
            return Double.valueOf(0);
        }
        CAParams options = getCA().getParams();
        final CAPoint p = res.get(res.size() - 1);
        return toDouble(p.getValue(_x_idx, options), unitX, res.size() - 1);
    }

    public void computeGenerics(CvtUnit unitY) {
        final CAResult<CAPoint> res = getCAResult();

        // With no result, existing double generics are set to 0.0 instead of being removed, so
        // their keys and display flags survive until data returns.
        if (res == null) {
            // remise a zero des valeurs plutot qu'un clear
            for (GenericValue oldGenericValue : getGenerics()) {
                if (oldGenericValue instanceof GenericValueDouble) {
                    oldGenericValue.setValue(0.0);
                }
            }
            return;
        }
        // New generics are computed for the current columns and unit. Each one whose key matches
        // an old entry inherits that entry's display flag before the list is replaced.
        List<GenericValue> newGenes = res.getGenerics(_x_idx, _y_idx, unitY, getCA().getParams(), getCA());

        for (GenericValue oldGenericValue : getGenerics()) {
            String key = oldGenericValue.getKey();
            for (GenericValue newGene : newGenes) {
                if (newGene.getKey().equals(key)) {
                    newGene.setDisplay(oldGenericValue.isDisplayed());
                }
            }
        }

        _genericValues.clear();
        _genericValues.addAll(newGenes);
    }

    /**
     * Returns null when there is no case analysis, the analysis is not in the bank, or there is no
     * result path; any exception from the lookup also becomes null, which every caller treats as
     * no data.
     */
    public CAResult getCAResult() {
        CaseAnalysis ca = getCA();
        if (ca == null) {
            return null;
        }

        if (!_doc.getResultBank().isInBank(ca)) {
            return null;
        }

        if (_resultPath == null) {
            return null;
        }

        try {
            return ca.getCAResult(_resultPath);
        } catch (Exception e) {
            return null;
        }
    }

    public CaseAnalysis getCA() {
        return _ca;
    }

    public void setCA(CaseAnalysis ca) {
        _ca = ca;
    }

    /**
     * Reference equality, so only the same CaseAnalysis instance matches.
     */
    @Override
    public boolean containsCA(final CaseAnalysis ca) {

        return _ca == ca;

    }

    public void setXidx(int idx) {
        _x_idx = idx;
    }

    public void setYidx(int idx) {
        _y_idx = idx;
    }

    public void setSojournTime(boolean sojournTime) {
        _sojournTime = sojournTime;
    }

    /**
     * The column unit is used only for non-empty column data; sojourn mode and missing data report
     * NO_UNIT.
     */
    public CvtUnit getDomainUnit() {
        CAResult res = getCAResult();
        if (res != null && res.size() != 0 && !_sojournTime) {
            return res.getUnit(_x_idx);
        }
        return NoUnit.NO_UNIT;
    }

    public CvtUnit getRangeUnit() {
        CAResult res = getCAResult();
        if (res != null && res.size() != 0 && !_sojournTime) {
            return res.getUnit(_y_idx);
        }
        return NoUnit.NO_UNIT;
    }

    /**
     * Uncertainty is read from the first point's y column only.
     */
    public boolean isWithStdDev() {
        CAResult res = getCAResult();
        if (res != null && res.size() != 0 && !_sojournTime) {
            return ((CAPoint) res.get(0)).hasIncertitude(_y_idx);
        }
        return false;
    }

    /**
     * Returns the result's named interval at idx regardless of sojourn mode; it is null without a
     * result or when the result has no named intervals.
     */
    public NamedInterval getInterval(int idx) {
        CAResult res = getCAResult();
        if (res == null) {
            return null;
        }
        if (res instanceof WithNamedIntervals) {
            return ((WithNamedIntervals) res).getInterval(idx);
        }
        return null;
    }

    /**
     * Sojourn mode reports no intervals, as does a result that lacks named intervals.
     */
    public int getIntervalSize() {
        if (_sojournTime) {
            return 0;
        }
        CAResult res = getCAResult();
        if (res == null) {
            return 0;
        }
        if (res instanceof WithNamedIntervals) {
            return ((WithNamedIntervals) res).getIntervalSize();
        }
        return 0;
    }

    /**
     * Set by the editing dialog, by XML loading and by setLinkToCaDisplayed.
     */
    public boolean isLinkedToCaDisplayed() {
        return _caDisplayed;
    }

    public void setLinkToCaDisplayed(boolean linkToCADisplayed) {
        this._caDisplayed = linkToCADisplayed;
    }

}
