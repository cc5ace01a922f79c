/*
 * Holds the results and options of one Markov case analysis and turns them into table models, XML
 * result paths, export sheets and an options dialog. Results arrive through addResult. Probability
 * and sojourn results are kept per target in two sorted maps, while the six system results each
 * occupy one slot, and getCAResult reads them back with the same compute-type switch. The
 * table-model getters build a new model from those stores on every call, which both the result
 * tabs panel and the export command use. toXMLResultPath and fromXMLResultPath convert the
 * parameters of getCAResult to and from a slash-separated path.
 */
package Markov.Computation;

import Bool.AraliaOptions;

import Computation.Case.CAOptionsTools;
import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Case.DefaultCaseAnalysis;
import Computation.Case.Point.CAPointTimeValue;
import Computation.Case.Point.CAPointTimeWithAvgSum;
import Computation.CmdExportCA;
import Computation.ComputeType;
import Computation.EngineComputeHelper;
import Computation.Ihm.CAParamsTableModel;
import Computation.Ihm.CAResultBox;
import Computation.Ihm.CaPointTableModel;
import Computation.Ihm.TargetTypePointTableModel;
import Computation.ResultProvider;

import Cvt.Document;
import Cvt.Res.ResCvt;

import Markov.Ihm.MDataBox;
import Markov.MarkOptions;
import Markov.Res.ResMarkov;

import Util.Collection.CvtCollections;
import Util.Exception.GrifRuntimeException;
import Util.Export.TableWriter;
import Util.Xml.XMLEscape;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.table.TableModel;

/**
 * An implementation for Markov.
 */
public class MCaseAnalysis extends DefaultCaseAnalysis {
	/* names of the files in engine directory. */
	public static final String FILE_CMDS = "Cmds";
	public static final String FILE_UNEFF = "Eff";
	public static final String FILE_UNAVAIL = "Avail";
	public static final String FILE_OK_LBDEQ = "LbdEq";

	/* the results specific to Markov */
	final Map<CATarget, CAResult<CAPointTimeValue>> _probas;
	final Map<CATarget, CAResult<CAPointTimeValue>> _sojourn;
	/**
	 * System-wide results, one per compute type; each is null until addResult stores one, and
	 * again after clearResults.
	 */
	private CAResult<CAPointTimeValue> _eff;
	private CAResult<CAPointTimeValue> _unEff;
	private CAResult<CAPointTimeValue> _avail;
	private CAResult<CAPointTimeValue> _unAvail;
	private CAResult<CAPointTimeValue> _lbdEq;
	private CAResult<CAPointTimeValue> _w;

	/** Intializes empty results. */
	public MCaseAnalysis(final String engineID) {
		_probas = new TreeMap<CATarget, CAResult<CAPointTimeValue>>();
		_sojourn = new TreeMap<CATarget, CAResult<CAPointTimeValue>>();
		// Registers the Markov options in the inherited parameters; getHTMLInfo, createPointModel
		// and the tabs panel later query them under the "Mark" section.
		MarkOptions.addOptions(_params);
		_engineID = engineID;
		_caseType = "default";
	}

	/** Returns an HTML description of options. */
	public String getHTMLInfo() {
		// Each of the three options is written as its localized label, a space, its current value
		// and a line break, all wrapped in html tags so that Swing components render the text as
		// HTML.
		StringBuffer sb = new StringBuffer();
		sb.append("<html>");
		sb.append(ResMarkov.getString("OPTION_XPR_EPSILON"));
		sb.append(" ");
		sb.append(getParams().getProperty("Mark", "Epsilon"));
		sb.append("<br>");
		sb.append(ResMarkov.getString("OPTION_XPR_EPSILON_XPR"));
		sb.append(" ");
		sb.append(getParams().getProperty("Mark", "EpsilonXPR"));
		sb.append("<br>");
		sb.append(ResMarkov.getString("OPTION_XPR_DTRATION"));
		sb.append(" ");
		sb.append(getParams().getProperty("Mark", "Dtratio"));
		sb.append("<br>");
		sb.append("</html>");
		return sb.toString();
	}

	@Override
	public void addResult(CAResult caResult) {
		// The cast accepts only Markov compute types; a result with any other compute type fails
		// here with ClassCastException. A second probability or sojourn result for the same target
		// replaces the first, and a second system result of the same type overwrites its slot.
		MComputeTypes type = (MComputeTypes) caResult.getComputeType();
		switch (type) {
		case PROBA:
			_probas.put(caResult.getTarget(), caResult);
			break;
		case SOJOURN:
			_sojourn.put(caResult.getTarget(), caResult);
			break;
		case EFF:
			_eff = caResult;
			break;
		case UNEFF:
			_unEff = caResult;
			break;
		case AVAIL:
			_avail = caResult;
			break;
		case UNAVAIL:
			_unAvail = caResult;
			break;
		case LBDEQ:
			_lbdEq = caResult;
			break;
		case W:
			_w = caResult;
			break;
		default:
			break;
		}
	}

	@Override
	public CaseAnalysis clone() {
		// Building through the constructor gives the clone its own maps and option set before copy
		// fills them from this instance.
		MCaseAnalysis clone = new MCaseAnalysis(_engineID);
		clone.copy(this);
		return clone;
	}

	@Override
	public void copy(CaseAnalysis src) {
		MCaseAnalysis Src = (MCaseAnalysis) src;
		// Inherited state is copied first; the system results are then shared by reference, not
		// duplicated.
		super.copy(src);
		CvtCollections.shallowCopy(Src._probas, _probas);
		CvtCollections.shallowCopy(Src._sojourn, _sojourn);
		_eff = Src._eff;
		_unEff = Src._unEff;
		_avail = Src._avail;
		_unAvail = Src._unAvail;
		_lbdEq = Src._lbdEq;
		_w = Src._w;
	}

	@Override
	public void clearResults() {
		super.clearResults();
		_probas.clear();
		_sojourn.clear();
		_eff = null;
		_unEff = null;
		_avail = null;
		_unAvail = null;
		_lbdEq = null;
		_w = null;
	}

	@Override
	public ResultProvider createResultProvider() {
		return new MResultProvider(this);
	}

	// xml stuff

	/** 2 or sometimes 3 elts, the dataType and the type code, then the target. */
	@Override
	public Object[] fromXMLResultPath(String xmlPath, EngineComputeHelper helper) {
		// Rejects null, a lone "/" and any path that does not start with a slash; the leading
		// slash is dropped before tokenizing.
		if (xmlPath == null || xmlPath.length() < 2 || !xmlPath.startsWith("/")) {
			return null;
		}
		StringTokenizer st = new StringTokenizer(xmlPath.substring(1), "/");
		// Example: "/30/PROBA/x" yields the tokens 30, PROBA and x and returns {30, PROBA, target
		// of x}, while "/30/EFF" returns {30, EFF}. A non-integer first token, an unknown type
		// name or a missing token throws inside the try block and turns the result into null.
		try {
			Integer dataType = Integer.parseInt(st.nextToken());
			MComputeTypes computeType = MComputeTypes.valueOf(st.nextToken());
			if (!st.hasMoreTokens()) {
				return new Object[] { dataType, computeType };
			}
			String engineID = XMLEscape.fromXML(st.nextToken());
			// The third token is unescaped to an engine ID and resolved to a target with data type
			// 30.
			CATarget tgt = getTarget(helper, 30, engineID);
			return new Object[] { dataType, computeType, tgt };
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public CAResult getCAResult(Object... params) {
		// Only params[1] and params[2] are read; params[0], the data type, is ignored, so any
		// value there reaches the same result.
		if (params.length < 2) {
			return null;
		}
		MComputeTypes type = (MComputeTypes) params[1];
		switch (type) {
		case PROBA:
			// Per-state types need a target as the third parameter; without one, null is returned
			// instead of a map lookup.
			if (params.length < 3) {
				return null;
			}
			return _probas.get(params[2]);
		case SOJOURN:
			if (params.length < 3) {
				return null;
			}
			return _sojourn.get(params[2]);
		case EFF:
			return _eff;
		case UNEFF:
			return _unEff;
		case AVAIL:
			return _avail;
		case UNAVAIL:
			return _unAvail;
		case LBDEQ:
			return _lbdEq;
		case W:
			return _w;
		default:
			return null;
		}
	}

	@Override
	public CAResultBox getResultBox(Window parent, Document doc) {
		return new MCAResultBox(parent, doc, this);
	}

	@Override
	protected int getDefaultDataType() {
		// 30 is the data type used throughout this class for state results; getShortNametype maps
		// it to "state".
		return 30;
	}

	/** 2 elts, the dataType and the type code, then the target. */
	@Override
	public String toXMLResultPath(Object... params) {
		// Inverse of fromXMLResultPath: {30, EFF} becomes "/30/EFF", and {30, PROBA, target} also
		// appends the escaped engine ID of the target. Fewer than two parameters give "/", which
		// fromXMLResultPath rejects.
		if (params == null || params.length < 2) {
			return "/";
		}
		StringBuffer sb = new StringBuffer();
		sb.append("/");
		sb.append(String.valueOf(params[0]));
		sb.append("/");
		sb.append(String.valueOf(((MComputeTypes) params[1]).name()));
		if (params.length > 2) {
			// 3 elements are in the path.
			sb.append("/");
			sb.append(XMLEscape.toXML(((CATarget) params[2]).getEngineID()));
		}
		return sb.toString();
	}

	@Override
	public boolean editOptions(Window parent, Document doc) {
		// create the box
		MDataBox box = null;
		// Any parent that is not a JFrame is cast to JDialog.
		if (parent instanceof JFrame) {
			box = new MDataBox((JFrame) parent);
		} else {
			box = new MDataBox((JDialog) parent);
		}

		// clone the local options in a sandbox
		CAOptionsTools tmpOptions = getParams().cloneoption();

		// pass sandbox to dlg.
		box.init(doc.getGraphicManager(), tmpOptions, doc.getLogicalManager());

		// check modal return
		if (box.DoModal()) {
			// copy back from the sandbox.
			getParams().copy(tmpOptions, true);
			// The dialog edited a clone of the options, so cancelling leaves getParams untouched;
			// the options are copied back only when the dialog is confirmed.
			return true;
		}
		return false;
	}

	/** Builds a model based on all the targets computed for point type. */
	public TableModel getProbaTableModel() {
		// Builds a new model on each call from the targets in _probas, in key order; looking each
		// target up again through getCAResult returns the map's own entries.
		List<CAResult<CAPointTimeValue>> results = new ArrayList<CAResult<CAPointTimeValue>>();

		// build the list of results
		Set<CATarget> tgts = _probas.keySet();
		for (CATarget target : tgts) {
			results.add(getCAResult(30, MComputeTypes.PROBA, target));
		}
		// creates the table model
		CaPointTableModel model = new TargetTypePointTableModel(this, new CAPointTimeValue(), false);
		model.setResult(results);
		return model;
	}

	/** Builds a model based on all the targets computed for point type. */
	public TableModel getSojournTableModel() {
		// Same construction as getProbaTableModel, over _sojourn.
		List<CAResult<CAPointTimeValue>> results = new ArrayList<CAResult<CAPointTimeValue>>();

		// build the list of results
		Set<CATarget> tgts = _sojourn.keySet();
		for (CATarget target : tgts) {
			results.add(getCAResult(30, MComputeTypes.SOJOURN, target));
		}
		// creates the table model
		CaPointTableModel model = new TargetTypePointTableModel(this, new CAPointTimeValue(), false);
		model.setResult(results);
		return model;
	}

	/** @return the Eff table model */
	public TableModel getEffTableModel() {
		// Each call builds a new model over the current _eff, which is null when no such result
		// was added; createPointModel picks the point type from the SumAndAvg option.
		CaPointTableModel model = new CaPointTableModel(this, createPointModel());
		model.setResult(_eff);
		return model;
	}

	/** @return the UnEff table model */
	public TableModel getUnEffTableModel() {
		CaPointTableModel model = new CaPointTableModel(this, createPointModel());
		model.setResult(_unEff);
		return model;
	}

	/** @return the Avail curve model */
	public TableModel getAvailTableModel() {
		CaPointTableModel model = new CaPointTableModel(this, createPointModel());
		model.setResult(_avail);
		return model;
	}

	/** @return the Unavail curve model */
	public TableModel getUnavailTableModel() {
		CaPointTableModel model = new CaPointTableModel(this, createPointModel());
		model.setResult(_unAvail);
		return model;
	}

	/** @return the LbdEq curve model */
	public TableModel getLbdEqTableModel() {
		CaPointTableModel model = new CaPointTableModel(this, createPointModel());
		model.setResult(_lbdEq);
		return model;
	}

	/** @return the W curve model */
	public TableModel getWTableModel() {
		CaPointTableModel model = new CaPointTableModel(this, createPointModel());
		model.setResult(_w);
		return model;
	}

	/**
	 * @return an CAPointTimeValue instance dependant on the sumAndAvg option.
	 */
	public CAPointTimeValue createPointModel() {
		// With SumAndAvg set, the points also expose time-mean and time-sum values;
		// MCmdCompareResults compares those only when both points are of this subtype.
		if (getParams().isProperty("Mark", "SumAndAvg")) {
			return new CAPointTimeWithAvgSum();
		}
		return new CAPointTimeValue();
	}

	@Override
	public CmdExportCA getCmdExportCA(Document doc, TableWriter writer) {
		// A single-case export with the tables of the result box, then the parameters.
		return new CmdExportCA(doc, Arrays.asList(new CaseAnalysis[] { this }), writer) {
			@Override
			protected void createWorkSheets(TableWriter writer) throws Exception {
				writeTable(writer, MComputeTypes.PROBA, getProbaTableModel());
				writeTable(writer, MComputeTypes.SOJOURN, getSojournTableModel());
				writeTable(writer, MComputeTypes.EFF, getEffTableModel());
				writeTable(writer, MComputeTypes.UNEFF, getUnEffTableModel());
				writeTable(writer, MComputeTypes.AVAIL, getAvailTableModel());
				writeTable(writer, MComputeTypes.UNAVAIL, getUnavailTableModel());
				writeTable(writer, MComputeTypes.W, getWTableModel());
				writeTable(writer, MComputeTypes.LBDEQ, getLbdEqTableModel());
				createWorkCAParams(writer);
			}

			private void writeTable(TableWriter writer, MComputeTypes type, TableModel model) throws Exception {
				writer.writeTable(_exportTitleAsCode ? type.name() : type.getToolTip(), model, false);
			}
		};
	}

	@Override
	public boolean isMultiExportCapable() {
		// Multi-case export is not offered; getCmdExportMultiCA throws a GrifRuntimeException with
		// a localized message if it is called anyway.
		return false;
	}

	@Override
	public CmdExportCA getCmdExportMultiCA(Document doc, TableWriter writer, List<CaseAnalysis> cas, CATarget caTarget,
			ComputeType computeType) {
		throw new GrifRuntimeException(ResCvt.getString("GLOBAL_NOT_AVAILABLE_FEATURE"));
	}

	@Override
	public int getShortNametype(String shortName) {
		// Matching ignores case: "State" gives 30, "SYSTEM" gives 0 and anything else -1;
		// getTypeShortName maps the codes back, with "" for any other code.
		if ("state".equalsIgnoreCase(shortName)) {
			return 30;
		}
		if ("system".equalsIgnoreCase(shortName)) {
			return 0;
		}
		return -1;
	}

	@Override
	public String getTypeShortName(int type) {
		switch (type) {
		case 0:
			return "system";
		case 30:
			return "state";
		}
		return "";
	}

	@Override
	public CAParamsTableModel getCAParamsTableModel() {
		return new MCAParamsTableModel();
	}

	@Override
	public void removePersonnalOptions() {
		// Clears the personal options from both the Aralia and the Mark sections of the
		// parameters.
		for (String personnalOpt : AraliaOptions.getPersonnalOptions()) {
			getParams().removeProperty("Aralia", personnalOpt);
		}
		for (String personnalOpt : MarkOptions.getPersonnalOptions()) {
			getParams().removeProperty("Mark", personnalOpt);
		}
	}
}
