/*
 * Builds one chart curve from several case analyses, one point per case. Each point's y is read
 * from the case's result by a ScriptItemResult set up with the result path, y index, filter and
 * matching text. Its x is the case's exported parameter value, or else the case name (getPoints)
 * or the case's position in the list (getIntervalSeries). The first case in the list resolves the
 * result path and supplies the type name, verification and named intervals. Settings come from the
 * edit dialog, or from XML: processXMLParam keeps raw strings that initialiseCaseAfterOpenning
 * later turns into cases through the document's result bank.
 */
package Cvt.Courbe;

import Computation.Case.CAResult;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;

import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Script.ScriptItemResult;

import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.CvtUnit;
import Util.Math.NamedInterval;
import Util.Math.NoUnit;
import Util.Math.WithNamedIntervals;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.JDialog;

import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.xy.XYIntervalSeries;
import org.jfree.data.xy.XYSeries;
import org.xml.sax.SAXParseException;

public class CourbeMultiCA extends CourbeWithCase implements WithNamedIntervals {
	public final static String TYPE_KEY = "case-analysis-multi";

	/**
	 * Cases in point order; the first entry also serves as the reference for the result path, type
	 * names and intervals.
	 */
	private List<CaseAnalysis> _cas;

	/** Le chemin jusqu'au résultat dans le résultat */
	private String _idxForY;
	private String _idxFilter;
	private String _matching;
	/**
	 * Name of the case parameter used as x; when a case returns null for it, the code falls back
	 * to the case name or index.
	 */
	private String _parameterExportName;

	public CourbeMultiCA() {
		_cas = new ArrayList<CaseAnalysis>();
	}

	@Override
	public CourbeData clone() {
		CourbeMultiCA clone = new CourbeMultiCA();
		clone.copy(this);
		return clone;
	}

	@Override
	public void setDoc(Document doc) {
		super.setDoc(doc);

	}

	protected void copy(CourbeMultiCA src) {
		super.copy(src);
		// The list is new but its CaseAnalysis entries are shared with the source, so editing one
		// curve's list leaves the other's alone.
		_cas = new ArrayList<>(src._cas);
		_idxForY = src._idxForY;
		_idxFilter = src._idxFilter;
		_matching = src._matching;
		_parameterExportName = src._parameterExportName;
	}

	@Override
	public boolean containsCA(CaseAnalysis ca) {
		if (_cas == null)
			return false;
		return _cas.contains(ca);
	}

	@Override
	public String getTypeKey() {
		return TYPE_KEY;
	}

	@Override
	public String getTypeName() {
		return "DLG_COURBE_COURBEDATA_NAME_CA_MULTI";
	}

	@Override
	protected String getTypeName(int type) {

		// With no case there is nothing to name; otherwise the first case names the type.
		if (_cas == null || _cas.isEmpty())
			return "";

		return _cas.get(0).getTypeShortName(type);
	}

	/**
	 * Returns null when the case is null, is not in the document's result bank, no result path is
	 * set, or the lookup throws; callers read null as "no data".
	 */
	private CAResult getCAResult(CaseAnalysis ca) {
		if (ca == null)
			return null;

		// Si j'ai déjà le résultat présent
		if (!_doc.getResultBank().isInBank(ca))
			return null;

		if (_resultPath == null)
			return null;

		try {
			return ca.getCAResult(_resultPath);
		} catch (Exception e) {
			// Le result path ne marche pas, c'est pas grave
			return null;
		}
	}

	private CaseAnalysis getFirstCA() {
		if (_cas.size() == 0)
			return null;
		else
			return _cas.get(0);
	}

	@Override
	public boolean edit(JDialog parent) {
		BoxEditCourbeMultiCA box = new BoxEditCourbeMultiCA(parent, getDoc());
		initEditionBox(box);

		// Only a confirmed dialog overwrites the curve's settings.
		if (box.DoModal()) {
			readEditionBox(box);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void initEditionBox(BoxEditCourbe _box) {
		super.initEditionBox(_box);
		BoxEditCourbeMultiCA box = (BoxEditCourbeMultiCA) _box;
		box.setMultiCaseAllowed(true);
		box.setCases(_cas);
		box.setResultPath(_resultPath);
		box.setIdxForFilter(_idxFilter);
		box.setIdxToDisplay(_idxForY);
		box.setMatchingTxt(_matching);
		box.setParameterName(_parameterExportName);
	}

	@Override
	public void readEditionBox(BoxEditCourbe _box) {
		super.readEditionBox(_box);
		BoxEditCourbeMultiCA box = (BoxEditCourbeMultiCA) _box;
		_cas = box.getCases();
		_resultPath = box.getResultPath();
		_idxFilter = box.getIdxForFilter();
		_idxForY = box.getIdxToDisplay();
		_matching = box.getMatchingTxt();
		_parameterExportName = box.getParameterName();

		// Generics are rebuilt at once so they match the new cases and indices.
		computeGenerics(NoUnit.NO_UNIT);
	}

	@Override
	public boolean verify() {
		// Only the first case is checked, so a curve passes even if later cases have no result.
		return getCAResult(getFirstCA()) != null;
	}

	/** Imports des ids qui sera ensuite remplacés par des cas réels */
	List<String> _tmpXmlCaPath = new ArrayList<>();
	/**
	 * Raw result path text from XML, resolved only after opening, against the first resolved case.
	 */
	String _tmpXmlResultPath = null;

	@Override
	public void processXMLParam(Map attribMap, XMLHelperReader helper) throws SAXParseException {
		super.processXMLParam(attribMap, helper);
		String name = helper.getAttribut(attribMap, "name");

		// Each capath entry is appended, so several entries give several cases in file order, and
		// the curve is registered as a bank user for that path.
		if (name.equals("capath")) {
			String capath = helper.getAttribut(attribMap, "value");
			_tmpXmlCaPath.add(capath);

			// On fait enregistrer l'attribut dans le banck
			helper.getDoc().getResultBank().addUser(capath, this);

		} else if (name.equals("resultpath")) {
			_tmpXmlResultPath = helper.getAttribut(attribMap, "value");

		} else if (name.equals("filter")) {
			_idxFilter = helper.getAttribut(attribMap, "value");

		} else if (name.equals("y")) {
			_idxForY = helper.getAttribut(attribMap, "value");

		} else if (name.equals("matching")) {
			_matching = helper.getAttribut(attribMap, "value");
		} else if (name.equals("parameterexportname")) {
			_parameterExportName = helper.getAttribut(attribMap, "value");
		}
	}

	@Override
	protected void writeParamsXML(IndentWriter out) throws IOException {
		super.writeParamsXML(out);

		// One capath entry per case, in list order, so a reload rebuilds the same order.
		for (int i = 0; i < _cas.size(); i++) {
			out.write("<courbe-data-param name=\"capath\" value=\"");
			out.write(_doc.getResultBank().toXMLPath(_cas.get(i)));
			out.write("\"/>\n");
		}

		out.write("<courbe-data-param name=\"resultpath\" value=\"");
		CaseAnalysis ca = this.getFirstCA();
		// Without a first case in the bank, a single space is written in place of the path.
		if (ca == null || !_doc.getResultBank().isInBank(ca))
			out.write(" "); // Si vide...
		else
			out.write(String.valueOf(ca.toXMLResultPath(_resultPath)));
		out.write("\"/>\n");

		out.write("<courbe-data-param name=\"filter\" value=\"");
		out.write(String.valueOf(_idxFilter));
		out.write("\"/>\n");

		out.write("<courbe-data-param name=\"y\" value=\"");
		out.write(String.valueOf(_idxForY));
		out.write("\"/>\n");

		out.write("<courbe-data-param name=\"matching\" value=\"");
		out.write(String.valueOf(_matching));
		out.write("\"/>\n");
		
		out.write("<courbe-data-param name=\"parameterexportname\" value=\"");
		out.write(String.valueOf(_parameterExportName));
		out.write("\"/>\n");
	}

	@Override
	public File getMemorizedOutput() {
		return null;
	}

	@Override
	public void initialiseCaseAfterOpenning(Document doc, GRIFMessages msgs) {
		// Already resolved (cases and path present): returning here keeps a second call from
		// appending the same cases again.
		if(_cas.size() > 0 && _resultPath != null)
			return;
		
		if(_tmpXmlCaPath == null || _tmpXmlCaPath.size() == 0)
			return;
		
		for (int i = 0; i < _tmpXmlCaPath.size(); i++) {			
			String tmpXmlCaPath = _tmpXmlCaPath.get(i);
			// Paths the bank cannot resolve are dropped, so the list can be shorter than the XML
			// entries.
			CaseAnalysis ca = _doc.getResultBank().fromXMLPath(tmpXmlCaPath);
			if (ca != null) {
				_cas.add(ca);
			}
		}		

		if (_cas.size() > 0) {
			// If the path cannot be resolved, _resultPath keeps its current value; otherwise the
			// curve gets its own cloned copy.
			Object[] pathInCA = getFirstCA().fromXMLResultPath(_tmpXmlResultPath, _doc.getLogicalManager().getComputeHelper());
			if (pathInCA != null)
				_resultPath = cloneResultPath(pathInCA);
		}
	}

	private List<Item> getPoints(CvtUnit unitY) {
		// Keeps case order and drops any Item equal to one already added.
		LinkedHashSet<Item> pts = new LinkedHashSet<Item>();

		ScriptItemResult script = new ScriptItemResult();
		script.setIdx(_idxForY);
		script.setIdxFilter(_idxFilter);
		script.setMatching(_matching);
		script.setResultPath(_resultPath);

		for (int caIdx = 0; caIdx < _cas.size(); caIdx++) {
			CaseAnalysis ca = _cas.get(caIdx);

			script.setCa(ca);
			try {
				// "?" means no result and gives no point; "error" is logged and also gives no
				// point; any other text must parse as a number, or the exception below skips the
				// case.
				String y = String.valueOf(script.getResultObject());
				if ("?".equals(y))// Pas de result
					continue;
				else if ("error".equals(y))
					Loggeur.log(Loggeur.SEVERE, "courbe multi CA " + ca.getDisplayedName() + " return an error");
				else {
					Double yValue = new Double(y);
					// x : valeur du paramètre exporté, sinon nom du cas
					Object x = ca.getParameterValue(_parameterExportName);
					if (x == null)
						x = ca.getName();
					
					// y is converted from the standard unit into unitY; x is left as is.
					pts.add(new Item(x, unitY.fromStandardValue(yValue)));
				}

			} catch (Exception e) {
				Loggeur.log(e);
				continue;
			}
		}

		// le x doit être unique... Sinon bug
		ArrayList<Item> ptsList = new ArrayList<Item>(pts);
		return ptsList;
	}

	@Override
	public XYSeries getXYSeries(CvtUnit unitX, CvtUnit unitY, boolean logX, boolean logY, TreeSet<Double> yValues) {
		XYSeries series = new XYSeries(getSeriesKey());

		computeGenerics(unitY);
		List<Item> pts = getPoints(unitY);
		for (int i = 0; i < pts.size(); i++) {
			Item pt = pts.get(i);
			// The value passed to getXValue is the point's 1-based position here, but 0.0 in the
			// range methods.
			series.add(getAcceptableValue(pt.getXValue(i + 1), logX), getAcceptableValue(pt.getY(), logY));
		}

		series.setDescription(getLegende());
		return series;
	}

	@Override
	public XYIntervalSeries getIntervalSeries(CvtUnit unitX, CvtUnit unitY, boolean logX, boolean logY,
			TreeSet<Double> yValues) {
		XYIntervalSeries series = new XYIntervalSeries(getSeriesKey());

		computeGenerics(unitY);

		ScriptItemResult script = new ScriptItemResult();
		script.setIdx(_idxForY);
		script.setIdxFilter(_idxFilter);
		script.setMatching(_matching);
		script.setResultPath(_resultPath);

		// The first case's result only gives the point layout (uncertainty flag, bound index
		// names); the same layout is then used for every case.
		CAResult<CAPoint> res = getCAResult(getFirstCA());

		if (res == null || res.size() == 0)
			return series;

		CAPoint first = res.get(0);
		boolean hasRealIncertitude = first.hasIncertitude(ScriptItemResult.getIndex(first, _idxForY));

		int infIdx = first.getBorneInfIdx();
		int supIdx = first.getBorneSupIdx();
		String infIdxScriptName = first.getScriptName(infIdx);
		String supIdxScriptName = first.getScriptName(supIdx);

		for (int caIdx = 0; caIdx < _cas.size(); caIdx++) {
			CaseAnalysis ca = _cas.get(caIdx);

			script.setCa(ca);

			// Je récupère les variables genre time: s
			try {
				// Reset on each pass because the uncertainty branch leaves the script on the upper
				// bound's name.
				script.setIdx(_idxForY);
				String y = script.getResult();
				Double yValue = unitY.fromStandardValue(new Double(y));
				if (yValues != null)
					yValues.add(yValue);

				// x : valeur du paramètre exporté, sinon indice du cas
				Double x = ca.getParameterValue(_parameterExportName);
				if (x == null)
					x = new Double(caIdx);

				if (hasRealIncertitude) {
					script.setIdx(infIdxScriptName);
					double infVal = unitY.fromStandardValue(Double.parseDouble(script.getResult()));

					script.setIdx(supIdxScriptName);
					double supVal = unitY.fromStandardValue(Double.parseDouble(script.getResult()));

					// Zero-width x interval (x, x, x); the y interval runs from the lower to the
					// upper bound.
					series.add(getAcceptableValue(x, logX), getAcceptableValue(x, logX), getAcceptableValue(x, logX),
							getAcceptableValue(yValue, logY), getAcceptableValue(infVal, logY),
							getAcceptableValue(supVal, logY));
				} else {
					// Without uncertainty, low and high both equal y, which gives a plain point.
					series.add(getAcceptableValue(x, logX), getAcceptableValue(x, logX), getAcceptableValue(x, logX),
							getAcceptableValue(yValue, logY), getAcceptableValue(yValue, logY),
							getAcceptableValue(yValue, logY));
				}

			} catch (Exception e) {
				// A failing case is skipped without logging, unlike getPoints.
				continue;
			}
		}

		series.setDescription(getLegende());
		return series;
	}

	@Override
	public void fillCathegoryDataSet(DefaultCategoryDataset dataset, CvtUnit unitY, boolean logY, boolean cumul,
			TreeSet<Double> yValues, int limitPoint) {
		computeGenerics(unitY);

		// With cumul, y values 2, 3, 5 become 2, 5, 10.
		double cumulatedY = 0;

		List<Item> pts = getPoints(unitY);
		for (int i = 0; i < pts.size(); i++) {
			Item pt = pts.get(i);
			Double yValue = pt.getY();
			cumulatedY += yValue;
			if (yValues != null)
				yValues.add(cumul ? cumulatedY : yValue);

			// The category key is x as text: the parameter value or the case name.
			Comparable x = pt.getX().toString();
			dataset.addValue(getAcceptableValue(cumul ? cumulatedY : yValue, logY), getLegende(), x);

		}
	}

	@Override
	public Double getFisrtRange(CvtUnit unitX) {
		// The unit does not matter here since only x is read; all points are still recomputed.
		List<Item> pts = getPoints(NoUnit.NO_UNIT);
		if (pts.size() > 0) {
			// The first point in case order, not the smallest x.
			return unitX.fromStandardValue(pts.get(0).getXValue(0.0));
		} else
			return 0.0;
	}

	@Override
	public Double getLastRange(CvtUnit unitX) {
		List<Item> pts = getPoints(NoUnit.NO_UNIT);
		if (pts.size() > 0) {
			return unitX.fromStandardValue(pts.get(pts.size() - 1).getXValue(0.0));
		} else
			return 0.0;
	}

	@Override
	public void computeGenerics(CvtUnit unitY) {
		// Runs the script for every case; getXYSeries and fillCathegoryDataSet then call getPoints
		// again, so each case is evaluated twice.
		computeGenerics(getPoints(unitY));
	}

	@Override
	public CvtUnit getDomainUnit() {
		return null;
	}

	@Override
	public CvtUnit getRangeUnit() {
		return null;
	}

	@Override
	public boolean isWithStdDev() {
		return false;
	}

	@Override
	public NamedInterval getInterval(int idx) {

		// Intervals come only from the first case's result, and only when it implements
		// WithNamedIntervals; otherwise null, or 0 for the size.
		CAResult res = getCAResult(getFirstCA());
		if (res == null)
			return null;

		if (res instanceof WithNamedIntervals) {
			return ((WithNamedIntervals) res).getInterval(idx);
		} else
			return null;
	}

	@Override
	public int getIntervalSize() {
		CAResult res = getCAResult(getFirstCA());
		if (res == null)
			return 0;

		if (res instanceof WithNamedIntervals) {
			return ((WithNamedIntervals) res).getIntervalSize();
		} else
			return 0;
	}

}
