/*
 * Points at one value inside a case analysis result and renders it as text, a number or a script
 * string. The state comes from one of two places. It can be set through init (case, result path,
 * column name, filter, matching value), and a script such as
 * $result.bank(...).target(...).idx.filter(matching) is then compiled from it. Or it is read from
 * XML attributes or a raw script string, which initialiseCaseAfterOpenning resolves once the
 * document's result bank exists. getResultObject finds the column by name in the first point, then
 * returns one of three things: the last row, a Min/Max/Mean generic, or the first row whose filter
 * column matches the matching value.
 */
package Cvt.Script;

import Computation.Bank.BankNode;
import Computation.Bank.BankUser;
import Computation.Bank.ResultBank;
import Computation.Case.CAParams;
import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;
import Computation.Case.Point.CAPointTimeValue;

import Cvt.Courbe.GenericValue;
import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Res.ResCvt;
import Cvt.Util.IO.DocumentWriter;

import Util.Bean.CvtFloatEspsilon;
import Util.Logging.GRIFMessages;
import Util.Math.CvtUnit;
import Util.Math.NoUnit;
import Util.Xml.XMLEscape;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class ScriptItemResult implements ScriptItem, BankUser {
	public ScriptItemResult(CaseAnalysis ca, Object[] resultPath, String idx,
			String idxFilter, String matching, String script) {
		init(ca, resultPath, idx, idxFilter, matching, script);
	}

	public ScriptItemResult(CaseAnalysis ca, Object[] resultPath, String idx,
			String idxFilter, String matching) {
		init(ca, resultPath, idx, idxFilter, matching, null);
	}

	public ScriptItemResult() {
	}

	private void init(CaseAnalysis ca, Object[] resultPath, String idx,
			String idxFilter, String matching, String script) {
		_ca = ca;
		_resultPath = resultPath;
		// The first path element is parsed as an integer type code, and parseInt throws if it is
		// not numeric. Code 0 is asserted to occur only with the engine ID checked here.
		if ((_resultPath != null)
				&& (resultPath.length > 0)
				&& (Integer.parseInt(resultPath[0].toString()) == 0)) {
			assert (ca.getEngineID().equals("albiziaMarkov"));
		}

		_idx = idx;
		_idxFilter = idxFilter;
		_matching = matching;
		_script = script;

		// When no script text is given, it is compiled from the fields just set. The result is
		// null if the case is null.
		if (_script == null)
			_script = compileScriptString();
	}

	/**
	 * Holds only raw script text, and the case and path stay null until
	 * initialiseCaseAfterOpenning parses it. The assertion keeps tabs and newlines out, so
	 * ScriptItemResultList can join items with tabs.
	 */
	public ScriptItemResult(String script) {
		_script = script;
		assert ((!_script.contains(SCRIPT_SEPARATOR)) && (!_script
				.contains("\n")));
	}

	@Override
	public ScriptItemResult clone() {
		// Goes through the five-argument constructor, which recompiles a script. It then
		// overwrites that script with this item's text and copies the pending XML paths, so an
		// unresolved clone still resolves later. The path array itself is shared.
		ScriptItemResult clone = new ScriptItemResult(_ca, _resultPath, _idx,
				_idxFilter, _matching);
		clone._script = _script;
		clone._tmpXMLResultPath = _tmpXMLResultPath;
		clone._tmpXMLCAPath = _tmpXMLCAPath;
		return clone;
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
	}

	public static final String SCRIPT_SEPARATOR = "\t";
	public static final String RESULT = "$result";
	public static final String BANK = "bank";
	public static final String TARGET = "target";
	public static final String SYNTHESIS = "summary";

	private CaseAnalysis _ca;

	private Object[] _resultPath;
	private String _idx;
	private String _idxFilter;
	private String _matching;
	private String _script = null;

	/**
	 * The unit comes from the result column whose index getIndex finds in the first point. A -1
	 * index is passed on to getUnit as is.
	 */
	public CvtUnit getUnit() {
		if ((_ca != null) && (_resultPath != null)) {
			CAResult<CAPoint> result = _ca.getCAResult(_resultPath);
			if ((result == null) || (result.size() == 0))
				return NoUnit.NO_UNIT;
			CAPoint pt = result.get(0);
			int idxInPoint = getIndex(pt, _idx);
			return result.getUnit(idxInPoint);
		} else
			return NoUnit.NO_UNIT;
	}

	public String getResult(ScriptContext context) {
		if ((_ca != null) && (_resultPath != null))
			return ScriptItemData.format(getResultObject(), getCa().getParams()
					.getFormater());
		else
			return "error";
	}

	public String getResult() {
		return getResult((ScriptContext) null);
	}

	public boolean hasResult() {
		if ((_ca != null) && (_resultPath != null)) {
			// Reports true while the case is loading, even though getResultObject then returns
			// "loading...".
			if (_ca.isLoading())
				return true;
			CAResult result = _ca.getCAResult(_resultPath);
			if ((result == null) || result.isEmpty())
				return false;
			return true;
		} else
			return false;
	}

	public double getLastTime() {
		if ((_ca != null) && (_resultPath != null)) {
			CAResult<CAPoint> result = _ca.getCAResult(_resultPath);
			if ((result == null) || (result.size() == 0))
				return Double.NaN;
			// Only the last filter yields a time; every other filter gives NaN even when points
			// exist.
			if (!_idxFilter.equals(LAST))
				return Double.NaN;
			CAPoint last = result.get(result.size() - 1);
			if (last instanceof CAPointTimeValue)
				return ((CAPointTimeValue) last).getTimeInDouble();
			return Double.NaN;
		} else
			return Double.NaN;
	}

	/**
	 * Failures come back as strings ("error", "loading...", "?", "???(name)") rather than
	 * exceptions. Callers tell them apart from numbers by type.
	 */
	public Object getResultObject() {
		if ((_ca == null) || (_resultPath == null))
			return "error";
		if (_ca.isLoading())
			return "loading...";
		CAResult<CAPoint> result = _ca.getCAResult(_resultPath);
		if ((result == null) || (result.size() == 0))
			return "?";

		// A summary index skips column lookup and filtering entirely.
		if (_idx.equals(SYNTHESIS))
			return result.getSynthesis(_ca);

		// The column index found in the first point is used for every row.
		CAPoint pt = result.get(0);
		int idx = getIndex(pt, _idx);
		if (idx == -1)
			return "???(" + _idx + ")";
		if (_idxFilter.equals(LAST))
			return result.get(result.size() - 1)
					.getValue(idx, _ca.getParams());
		// Min, max and avg with a blank matching value come from generics computed over column
		// idx. The filter maps to the key: min to "Min", max to "Max", avg to "Mean".
		if (_idxFilter.equals(MIN) || _idxFilter.equals(MAX)
				|| isSpecififAVG()) {
			List<GenericValue> generics = result.getGenerics(0, idx,
					NoUnit.NO_UNIT, _ca.getParams(), _ca);
			String genericKey = "";
			if (_idxFilter.equals(MIN))
				genericKey = "Min";
			else if (_idxFilter.equals(MAX))
				genericKey = "Max";
			else if (_idxFilter.equals(AVG))
				genericKey = "Mean";

			for (GenericValue genericValue : generics)
				if (genericValue.getKey().equals(genericKey))
					return genericValue.getValue();
			return "???(" + _idxFilter + ")";
		}

		// Any other filter names a column. With filter "time" and matching "10", the result is the
		// idx value of the first row whose time column equals 10 under CvtFloatEspsilon equality.
		int idxFilter = getIndex(pt, _idxFilter);

		if (idxFilter == -1)
			return "???(" + _idxFilter + ")";

		CAParams options = _ca.getParams();
		try {
			// If building a number from _matching or from any row value throws, the catch rescans
			// every row from the start, comparing text.
			CvtFloatEspsilon matchingValue = new CvtFloatEspsilon(_matching);
			for (int i = 0; i < result.size(); i++) {
				pt = result.get(i);
				Object valueToTest = pt.getValue(idxFilter, options);
				// In numeric mode, a null in the filter column ends the search with "error",
				// whereas text mode skips that row.
				if (valueToTest == null)
					return "error";
				if (matchingValue.equals(new CvtFloatEspsilon(valueToTest
						.toString())))
					return pt.getValue(idx, options);
			}
		} catch (Exception e) {
			// matching value is not numeric: compare as text
			for (int i = 0; i < result.size(); i++) {
				pt = result.get(i);
				Object valueToTest = pt.getValue(idxFilter, options);
				if ((valueToTest != null)
						&& valueToTest.toString().equals(_matching))
					return pt.getValue(idx, options);
			}
		}
		// No row matched in either mode.
		return "?";
	}

	/**
	 * avg counts as a summary only when matching is blank. With a matching value, "avg" is looked
	 * up as a column name instead.
	 */
	private boolean isSpecififAVG() {
		return (AVG.equals(_idxFilter))
				&& (_matching == null || _matching.trim().length() == 0);
	}

	/**
	 * Linear search by script name; the first match wins on duplicates, and -1 means absent.
	 */
	public static int getIndex(CAPoint pt, String scriptName) {
		for (int i = 0; i < pt.size(); i++)
			if (pt.getScriptName(i).equals(scriptName))
				return i;
		return -1;
	}

	public static final String MIN = "min";
	public static final String MAX = "max";
	public static final String AVG = "avg";
	public static final String LAST = "last";

	/**
	 * Keeps the previous script when compilation yields null because no case is set.
	 */
	public void compileScript() {
		String script = compileScriptString();
		if (script != null)
			_script = script;
	}

	/**
	 * Builds the script from the fields. Bank path element 0 is skipped and unnamed nodes become
	 * "default". resultPath[0] must be an Integer, which getTypeShortName turns into a name. The
	 * remaining elements become "default" for null, the enum name, or the engine ID; any other
	 * type adds only the slash. For example, bank [root, "", "run1"], path {2, null}, idx "value"
	 * and filter "last" give "$result.bank(/default/run1).target(/" + getTypeShortName(2) +
	 * "/default).value.last".
	 */
	private String compileScriptString() {
		if (_ca == null)
			return null;
		StringBuilder sb = new StringBuilder();

		sb.append(RESULT);
		sb.append(".");
		sb.append(BANK);
		sb.append("(");
		BankNode[] path = ResultBank.getCAPath(_ca);
		for (int i = 1; i < path.length; i++) {
			sb.append("/");
			String name = path[i].getName();
			if ((name == null) || name.length() <= 0)
				sb.append("default");
			else
				sb.append(path[i].getName());
		}

		sb.append(")");
		sb.append(".");
		sb.append(TARGET);
		sb.append("(");
		sb.append("/");
		if (_resultPath != null) {
			sb.append(_ca.getTypeShortName(((Integer) _resultPath[0])
					.intValue()));
			for (int i = 1; i < _resultPath.length; i++) {
				sb.append("/");
				Object node = _resultPath[i];
				if (node == null)
					sb.append("default");
				else if ((node instanceof Enum))
					sb.append(((Enum) node).name());
				else if ((node instanceof CATarget))
					sb.append(((CATarget) node).getEngineID());
			}
		}
		sb.append(")");
		sb.append(".");
		sb.append(_idx);
		// Summary stops after idx, and min, max, blank avg and last stop after the filter. Every
		// other filter appends the matching value, as in ".value.time(10)".
		if (SYNTHESIS.equals(_idx))
			return sb.toString();

		sb.append(".");
		sb.append(_idxFilter);
		if (MIN.equals(_idxFilter) || MAX.equals(_idxFilter)
				|| isSpecififAVG() || LAST.equals(_idxFilter))
			return sb.toString();

		sb.append("(");
		sb.append(_matching);
		sb.append(")");

		return sb.toString();
	}

	public String getScript() {
		return _script;
	}

	/**
	 * Writes one self-closing element. It needs _ca set, because capath and respath are derived
	 * from it.
	 */
	public void writeExternalXML(DocumentWriter out) throws IOException {
		out.append("<script-item type=\"");
		out.append(ScriptItemResult.RESULT);
		out.append("\" capath=\"");
		out.append(out.getDoc().getResultBank().toXMLPath(_ca));
		out.append("\" respath=\"");
		out.append(_ca.toXMLResultPath(_resultPath));
		out.append("\" idx=\"");
		out.append(escapeXMLAttribute(_idx));
		out.append("\" idxfilter=\"");
		out.append(escapeXMLAttribute(_idxFilter));
		out.append("\" matching=\"");
		out.append(escapeXMLAttribute(_matching));
		out.append("\"/>");
	}

	private static String escapeXMLAttribute(String value) {
		return value == null ? null : XMLEscape.toXMLStrict(value);
	}

	/**
	 * Stores the paths only as strings and registers this item with the result bank under its case
	 * path. The real case and path are resolved later by initialiseCaseAfterOpenning.
	 */
	public void readExternalXML(Map attMap, XMLHelperReader helper)
			throws SAXParseException {
		_tmpXMLCAPath = helper.getAttribut(attMap, "capath");
		_tmpXMLResultPath = helper.getAttribut(attMap, "respath");
		_idx = helper.getAttribut(attMap, "idx");
		_idxFilter = helper.getAttribut(attMap, "idxfilter");
		_matching = helper.getAttribut(attMap, "matching");

		helper.getDoc().getResultBank().addUser(_tmpXMLCAPath, this);
	}

	/**
	 * Pending paths, non-null only between readExternalXML and initialiseCaseAfterOpenning.
	 */
	String _tmpXMLCAPath = null;
	String _tmpXMLResultPath = null;

	/**
	 * An item read from XML looks up its case and falls back to the default case with a warning.
	 * It then resolves the path, clears the pending strings and recompiles. An item built from a
	 * script string is parsed instead.
	 */
	public void initialiseCaseAfterOpenning(Document doc, GRIFMessages msgs) {
		if (doc == null)
			return;
		if ((_tmpXMLCAPath != null) && (_tmpXMLResultPath != null)) {
			_ca = doc.getResultBank().fromXMLPath(_tmpXMLCAPath);
			if (_ca == null) {
				_ca = doc.getResultBank().getDefaultCaseAnalysis();
				if (msgs != null)
					msgs.addWarning(ResCvt.msgFormat(
							"DLG_MSG_DYNAFIELD_INVALID_REPLACE_BY_DEFAULT",
							_tmpXMLCAPath + " - " + _tmpXMLResultPath));
			}
			_resultPath = _ca.fromXMLResultPath(_tmpXMLResultPath, doc
					.getLogicalManager().getComputeHelper());
			_tmpXMLCAPath = null;
			_tmpXMLResultPath = null;
			_script = compileScriptString();
		} else {
			if (_script != null) {
				// upgrade older script forms before parsing
				if (_script.contains(".bank()."))
					_script = _script.replace(".bank().", ".bank(/default).");
				if (_script.contains(".target(//"))
					_script = _script.replace(".target(//", ".target(/100/");
				ScriptItemResult res = ScriptParser.parseResultV2(_script, doc
						.getResultBank(), doc.getLogicalManager());
				if (res != null) {
					// Re-initialises from the parsed fields but passes this text as the script, so
					// nothing is recompiled.
					init(res.getCa(), res.getResultPath(), res.getIdx(), res
							.getIdxFilter(), res.getMatching(), _script);
				} else {
					if (msgs != null)
						msgs.addWarning(ResCvt.msgFormat(
								"DLG_MSG_DYNAFIELD_INVALID_REPLACE_BY_DEFAULT",
								_script));
					// If parsing fails, the item is reset to the default case reading value.last
					// at path {100}, after a warning.
					CaseAnalysis defaultCA = doc.getResultBank()
							.getDefaultCaseAnalysis();
					init(defaultCA, new Object[] { 100 }, "value", "last", "",
							"bank(/default).target(/100).value.last");
				}
			}
		}
	}

	public Object[] getResultPath() {
		return _resultPath;
	}

	/**
	 * None of the setters recompile the script, so compileScript must be called after changing the
	 * case, path, idx, filter or matching value.
	 */
	public void setResultPath(Object[] resultPath) {
		_resultPath = resultPath;
	}

	public String getIdx() {
		return _idx;
	}

	public void setIdx(String idx) {
		_idx = idx;
	}

	public String getIdxFilter() {
		return _idxFilter;
	}

	public void setIdxFilter(String idxFilter) {
		_idxFilter = idxFilter;
	}

	public String getMatching() {
		return _matching;
	}

	public void setMatching(String matching) {
		_matching = matching;
	}

	public void setCa(CaseAnalysis ca) {
		_ca = ca;
	}

	public CaseAnalysis getCa() {
		return _ca;
	}

	/**
	 * Produces the second path element followed by " : last value" for summary filters, or " :
	 * value(time=10)" for matching filters. _idxFilter must be non-null.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if ((_resultPath != null) && (_resultPath.length > 1))
			sb.append(_resultPath[1].toString());
		if (_idxFilter.equals(MIN) || _idxFilter.equals(MAX)
				|| isSpecififAVG() || _idxFilter.equals(LAST)) {
			sb.append(" : ");
			sb.append(_idxFilter);
			sb.append(" ");
			sb.append(_idx);
		} else {
			sb.append(" : ");
			sb.append(_idx);
			sb.append("(");
			sb.append(_idxFilter);
			sb.append("=");
			sb.append(_matching);
			sb.append(")");
		}
		return sb.toString();
	}

}
