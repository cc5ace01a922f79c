/*
 * Holds the Moca results of one case analysis. There are transition firing frequencies and place
 * sojourn times, each as a full result and a "specific" subset, plus sequences, one transition
 * histogram per target, and attribute values keyed by attribute, data type and log target.
 * addResult files an incoming result by its compute type. getCAResult finds it again from (data
 * type, compute type[, target]) parameters, with 4 meaning transitions and 3 meaning places; any
 * other data type goes to the superclass. clearResults reruns init, and copy shares the single
 * results with the source by reference.
 */
package Petri12.Computation;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CATargetNotConnected;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPointKeyVal;
import Computation.Case.Point.CAPointTargetVal;
import Computation.CmdExportCA;
import Computation.Ihm.CAResultBox;
import Computation.Ihm.TargetTypePointTableModel;
import Computation.ResultProvider;

import Cvt.Document;

import Moca.Computation.MocaCAPointSojournTime;
import Moca.Computation.MocaCAPointTransitionFreq;
import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Computation.MocaComputeType;
import Moca.Computation.SeqGen.MocaCAResultSequences;
import Moca.Res.ResMoca;

import Petri12.Computation.Ihm.QMocaResultBox;

import Util.Collection.CvtCollections;
import Util.Export.TableWriter;

import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.table.TableModel;

public class QMocaCaseAnalysis extends MocaCaseAnalysisForVars {

	private static final MocaCAPointSojournTime MODEL_PLACE = new MocaCAPointSojournTime(
			new CATargetNotConnected("default"));
	private static final MocaCAPointTransitionFreq MODEL_TRANS = new MocaCAPointTransitionFreq(
			new CATargetNotConnected("default"), 0.0);

	/**
	 * Holds one histogram result per transition target. As a TreeMap, it iterates in the natural
	 * order of CATarget, which the keys must support.
	 */
	private final Map<CATarget, CAResult<CAPointKeyVal>> _trans2HistoMap = new TreeMap<>();
	/**
	 * Nests attribute target, then data type, then log target, then value.
	 */
	private final Map<CATarget, Map<Integer, Map<CATarget, Object>>> _attributsMap = new TreeMap<>();

	private CAResult<CAPointTargetVal> _transitionFriringFreq;
	private CAResult<CAPointTargetVal> _transitionFriringFreqSpecif;

	private CAResult<MocaCAPointSojournTime> _placesSojourn;
	private CAResult<MocaCAPointSojournTime> _placesSojournSpecif;
	private MocaCAResultSequences _sequences;

	/**
	 * Starts with empty results of the right compute types, so the getters return empty results
	 * before any computation.
	 */
	public QMocaCaseAnalysis() {
		init();
	}
	/**
	 * Crée des résultats vides pour les fréquences, les temps de séjour et
	 * les séquences.
	 */
	private void init() {
		_transitionFriringFreq = new CAResult<>();
		_transitionFriringFreq.setComputeType(MocaComputeType.TRANS_FREQ);

		 _transitionFriringFreqSpecif = new CAResult<>();
		_transitionFriringFreqSpecif.setComputeType(MocaComputeType.TRANS_FREQ_SPECIF);

		_placesSojourn = new CAResult<>();
		_placesSojourn.setComputeType(MocaComputeType.PLACE_SOUJOURN);

		_placesSojournSpecif = new CAResult<>();
		_placesSojournSpecif.setComputeType(MocaComputeType.PLACE_SOJOURN_SPECIF);

		_sequences = new MocaCAResultSequences();
	}

	@Override
	public CaseAnalysis clone() {
		// The new instance first runs init; copy then overwrites those empty results.
		QMocaCaseAnalysis clone = new QMocaCaseAnalysis();
		clone.copy(this);
		return clone;
	}

	@Override
	public void copy(CaseAnalysis src) {
		super.copy(src);
		// The source must be a QMocaCaseAnalysis, or this cast throws ClassCastException.
		QMocaCaseAnalysis Src = (QMocaCaseAnalysis) src;
		// These are assigned by reference, so the clone and the source share the same result
		// objects. A later addResult on either one replaces only its own field.
		_transitionFriringFreq = Src._transitionFriringFreq;
		_transitionFriringFreqSpecif = Src._transitionFriringFreqSpecif;
		_placesSojourn = Src._placesSojourn;
		_placesSojournSpecif = Src._placesSojournSpecif;
		_sequences = Src._sequences;
		CvtCollections.shallowCopy(Src._trans2HistoMap, _trans2HistoMap);
		CvtCollections.shallowCopy(Src._attributsMap, _attributsMap);
	}

	@Override
	public CAResultBox getResultBox(Window parent, Document doc) {
		return new QMocaResultBox(parent, doc, this);
	}

	/**
	 * True only when a non-null histogram has been stored for this target.
	 */
	public boolean containsTransHstResultFor(CATarget es) {
		return _trans2HistoMap.get(es) != null;
	}

	@Override
	public void addResult(CAResult caResult) {

		CATarget tgt = caResult.getTarget();
		// The compute type must be a MocaComputeType, or the cast throws.
		MocaComputeType computeType = (MocaComputeType) caResult.getComputeType();
		// Histograms are kept per target, and a second one for the same target replaces the first.
		// Every other known type replaces its single stored result.
		if (computeType == MocaComputeType.TRANS_HISTO) {
			_trans2HistoMap.put(tgt, caResult);
		} else if (computeType == MocaComputeType.PLACE_SOUJOURN) {
			_placesSojourn = caResult;
		} else if (computeType == MocaComputeType.PLACE_SOJOURN_SPECIF) {
			_placesSojournSpecif = caResult;
		} else if (computeType == MocaComputeType.TRANS_FREQ) {
			_transitionFriringFreq = caResult;
		} else if (computeType == MocaComputeType.TRANS_FREQ_SPECIF) {
			_transitionFriringFreqSpecif = caResult;
		} else if (computeType == MocaComputeType.SEQUENCE) {
			// A SEQUENCE result must be a MocaCAResultSequences.
			_sequences = (MocaCAResultSequences) caResult;
		} else {
			super.addResult(caResult);
		}
	}

	@Override
	public CAResult getCAResult(Object... params) {
		CAResult result = null;
		// With fewer than two parameters nothing can be looked up, so the result is null.
		if (params == null || params.length < 2) {
			return null;
		}
		Integer typeOfData = (Integer) params[0];
		MocaComputeType computeType = (MocaComputeType) params[1];
		// SEQUENCE is tested first, so its data type is ignored. For example, getCAResult(4,
		// TRANS_HISTO, t) returns t's histogram, and getCAResult(3, PLACE_SOUJOURN) returns
		// _placesSojourn.
		if (computeType == MocaComputeType.SEQUENCE) {
			result = _sequences;
		} else if (typeOfData == 4) {
			if (computeType == MocaComputeType.TRANS_FREQ) {
				result = _transitionFriringFreq;
			} else if (computeType == MocaComputeType.TRANS_FREQ_SPECIF) {
				result = _transitionFriringFreqSpecif;
			} else if (computeType == MocaComputeType.TRANS_HISTO) {
				//on doit avoir 3 paramètres
				if(params.length < 3) {
					return null;
				}
				CATarget tgt = (CATarget) params[2];
				result = _trans2HistoMap.get(tgt);
			}
		} else if (typeOfData == 3) {
			if (computeType == MocaComputeType.PLACE_SOUJOURN) {
				result = _placesSojourn;
			} else if (computeType == MocaComputeType.PLACE_SOJOURN_SPECIF) {
				result = _placesSojournSpecif;
			}
		} else {
			// Data types other than 3 and 4 go to the superclass. An unknown compute type with 3
			// or 4 gives null.
			result = super.getCAResult(params);
		}
		return result;
	}

	public MocaCAResultSequences getSequences() {
		return _sequences;
	}

	@Deprecated
	public MocaCAPointSojournTime getPlaceResult(long placeNum) {
		if (_placesSojourn == null)
			return null;
		// This is a linear scan that returns the first point whose target id equals placeNum.
		for (MocaCAPointSojournTime pt : _placesSojourn) {
			if (pt.getTarget().getTargetID().Long() == placeNum) {
				return pt;
			}
		}
		return null;
	}

	/**
	 * The inner maps are created on first use. The assert expects each (attribute, data type, log)
	 * to be set only once; without assertions, a duplicate silently replaces the old value.
	 */
	public void addAttributValue(CATarget attribut, int dataType, CATarget log, Object value) {
		Map<Integer, Map<CATarget, Object>> map = _attributsMap.get(attribut);
		if (map == null) {
			map = new HashMap<>();
			_attributsMap.put(attribut, map);
		}
		Map<CATarget, Object> values = map.get(dataType);
		if (values == null) {
			values = new TreeMap<>();
			map.put(dataType, values);
		}
		Object old = values.put(log, value);
		assert old == null;
	}

	public Object getAttributValue(CATarget attribut, int dataType, CATarget log) {
		// Returns null when the attribute, the data type or the log has no entry.
		Map<CATarget, Object> values = getAttributValues(attribut, dataType);
		if (values == null)
			return null;

		return values.get(log);
	}

	public Map<CATarget, Object> getAttributValues(CATarget attribut, int dataType) {
		Map<Integer, Map<CATarget, Object>> map = _attributsMap.get(attribut);
		if (map == null)
			return null;
		return map.get(dataType);
	}

	public Map<Integer, Map<CATarget, Object>> getAttributValues(CATarget attribut) {
		return _attributsMap.get(attribut);
	}

	@Override
	public void clearResults() {
		super.clearResults();
		// init makes new result objects instead of emptying the old ones, so a clone that shares
		// them keeps its data.
		init();
		_trans2HistoMap.clear();
		_attributsMap.clear();
	}

	@Override
	public void removeTarget(int dataType, CATarget target) {
		super.removeTarget(dataType, target);
		// The target is also dropped from the histogram and attribute maps, which the superclass
		// does not know about.
		_trans2HistoMap.remove(target);
		_attributsMap.remove(target);
	}

	@Override
	public ResultProvider createResultProvider() {
		return new QMocaResultProvider(this);
	}

	/**
	 * Gathers the histograms of every target the filter accepts; a null filter accepts all. The
	 * table hides the type column and renames columns 1 and 2 to histogram number and time.
	 */
	public TableModel getFullTransHSTTableModel(Filter filter) {
		List<CAResult<CAPointKeyVal>> results = new ArrayList<>();
		Set<CATarget> tgts = _trans2HistoMap.keySet();
		for (CATarget target : tgts) {
			if (filter != null && !filter.accept(target)) {
				continue;
			}
			// This is the same map lookup as _trans2HistoMap.get(target), and the filter is also
			// passed on to addCAResult.
			addCAResult(results, filter, getCAResult(4, MocaComputeType.TRANS_HISTO, target));
		}


		TargetTypePointTableModel model = new TargetTypePointTableModel(this, new CAPointKeyVal(), null) {
			@Override
			protected boolean isDisplayType() {
				return false;
			}
			@Override
			public String getColumnName(int column) {
				switch (column) {
				case 1:
					return ResMoca.getString("DLG_TRANS_HST_HISTONUM");
				case 2:
					return ResMoca.getString("DLG_TRANS_HST_TIME");
				default:
					return super.getColumnName(column);
				}
			}
		};
		model.setResult(results);
		return model;
	}

	@Override
	public CmdExportCA getCmdExportCA(Document doc, TableWriter writer) {
		return new CmdExportQMocaCA(doc, this, writer);
	}

}
