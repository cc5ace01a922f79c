/*
 * Identifies one contribution target, a row of a contribution model, by its engine ID and an
 * optional failure name, so the reference survives XML round trips and model rebuilds. While bound
 * to a model, the row index is used to read contribution, loss and per-year values. initEngineId
 * refreshes the identity from that row before writing or rebinding, and load finds the matching
 * row in a new model. An index of -1 means unbound.
 */
package Petro.Computation.ContribGroups;

import Petro.Computation.CATargetContributionToLoss;
import Petro.Computation.Ihm.Contrib.OModelContribGlobal;
import Petro.Util.FailureStatCode;

import Util.IO.IndentWriter;
import Util.Xml.XMLAttributHelper;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class OGroupTarget {
	private OModelContribGlobal _model;
	private int _modelIndex;
	private String _engineID;
	private String _failure;
	
	public static final String ID_XML = "tgt";
	public OGroupTarget(OModelContribGlobal model, int index) {
		_model = model;
		_modelIndex = index;
	}
	/**
	 * Copies only the identity, after refreshing it from the source's row; the copy has no model
	 * until load is called.
	 */
	public OGroupTarget(OGroupTarget tgt) {
		tgt.initEngineId();
		_engineID = tgt._engineID;
		_failure = tgt._failure;
	}
	public OGroupTarget() {
		this(null, -1);
	}
	public int getModelIdx() {
		return _modelIndex;
	}
	public double getContribToLoss() {
		return (Double)_model.getValueAt(_modelIndex, _model.MODEL_CONTRIB_COL_CONTRIB_IDX());
	}
	public double getLoss() {
		return (Double)_model.getValueAt(_modelIndex, _model.MODEL_CONTRIB_COL_LOSS_IDX());
	}
	/**
	 * Year i is read from column YEARS_IDX + i, so with years starting at column 5, year 2 comes
	 * from column 7; without evolution every year gives 0.
	 */
	public double getContribYear(int i) {
		if(_model.isWithEvolution()) {
			return (Double)_model.getValueAt(_modelIndex, _model.MODEL_CONTRIB_COL_YEARS_IDX()+i);
		}
		return 0;
	}
	public void writeExternalXML(IndentWriter out) throws IOException {
		initEngineId();
		out.append("<" + ID_XML);
		XMLUtils.writePropertyXML(out, "engineId", _engineID);
		if(_failure != null) {
			XMLUtils.writePropertyXML(out, "failure", _failure);
		}
		out.append(" />\n");
	}
	public void readAttributsXML(Map attMap, XMLAttributHelper helper) throws SAXParseException {
		_engineID = XMLUtils.readStringPropertyXML(attMap, helper, "engineId", false);
		if(attMap.get("failure") != null) {
			_failure = XMLUtils.readStringPropertyXML(attMap, helper, "failure", false);
		}
	}
	/**
	 * Does nothing while unbound, so an identity read from XML or copied is kept as it is; when
	 * the model has no failure column the failure is cleared.
	 */
	private void initEngineId() {
		if(_model != null && _modelIndex >= 0) {
			CATargetContributionToLoss tgtContrib = (CATargetContributionToLoss)_model.getValueAt(_modelIndex, _model.MODEL_CONTRIB_COL_CONTRIBUTOR_IDX());
			_engineID = tgtContrib.getEngineIDWithoutContrib();
			if(_model.withFailures()) {
				FailureStatCode failure = (FailureStatCode) _model.getValueAt(_modelIndex, _model.MODEL_CONTRIB_COL_FAILURE_IDX());
				_failure = (failure == null) ? null : failure.getVarName();
			} else {
				_failure = null;
			}
		}
	}
	/**
	 * Needs an engine ID to be known already. It takes the identity from the old binding before
	 * switching models, then keeps the first row whose engine ID matches. With failures, a null
	 * failure takes the first such row, and otherwise the failure names must match; without
	 * failures, only a target with no failure matches. It returns the row, or -1 when nothing
	 * matches, for example a target saved with a failure and loaded into a model without failures.
	 */
	public int load(OModelContribGlobal model) {
		assert(model != null);
		initEngineId();
		_model = model;
		_modelIndex = -1;
		int rCount = _model.getRowCount();
		int colContrib = _model.MODEL_CONTRIB_COL_CONTRIBUTOR_IDX();
		int colFailure = _model.MODEL_CONTRIB_COL_FAILURE_IDX();
		
		for(int i=0; i<rCount; i++) {
			CATargetContributionToLoss tgtContrib = (CATargetContributionToLoss)_model.getValueAt(i, colContrib);
			if(_engineID.equals(tgtContrib.getEngineIDWithoutContrib())) {
				if(_model.withFailures()) {
					if(_failure == null) {
						_modelIndex = i;
						break;
					}
					FailureStatCode tgtFailure = (FailureStatCode) _model.getValueAt(i, colFailure);
					if(tgtFailure != null && _failure.equals(tgtFailure.getVarName())) {
						_modelIndex = i;
						break;
					}
				} else {
					if(_failure == null) {
						_modelIndex = i;
						break;
					}
				}
			}
		}
		return _modelIndex;
	}
}
