/*
 * Keeps a named group of contribution targets with running totals of their loss, their
 * contribution to loss and, when evolution is on, a per-index sum of each target's yearly
 * contribution. addTarget and both removeTarget methods adjust these totals step by step. load
 * rebuilds them from zero against a model and drops targets that no longer resolve. The number of
 * yearly slots comes from the STAT_TYPE7 result looked up at construction. A group is written as a
 * "group" XML element whose children are its targets.
 */
package Petro.Computation.ContribGroups;

import Computation.Case.CAResult;
import Computation.Case.CATarget;

import Cvt.Logical.DataTypes;

import Moca.Computation.MocaComputeType;

import Petro.Computation.CATargetContributionToLoss;
import Petro.Computation.Ihm.Contrib.OModelContribGlobal;
import Petro.Computation.OMocaCaseAnalysis;

import Util.IO.IndentWriter;
import Util.Xml.XMLAttributHelper;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class OContribGroup {

	private String _name;

	private List<OGroupTarget> _targets = new ArrayList<OGroupTarget>();

	private double _loss;
	private double _contribToLoss;

	private boolean _withEvolution;
	/**
	 * Keyed by year index 0 to _stat7.size()-1. It stays null after the single-argument
	 * constructor until load creates it, so such a group needs load before addTarget or
	 * removeTarget with evolution on.
	 */
	private Map<Integer, Double> _years;

	/**
	 * Its size gives the number of yearly slots summed into _years; it stays null when the
	 * analysis has no contribution-to-loss target.
	 */
	private CAResult _stat7;
	private OMocaCaseAnalysis _ca;

	public OContribGroup(String name, final OMocaCaseAnalysis ca, boolean withEvolution) {
		_loss = 0.;
		_contribToLoss = 0.;
		_name = name;
		_years = new HashMap<Integer, Double>();
		_ca = ca;
		_withEvolution = withEvolution;
		setStat7(ca);
	}

	/**
	 * Used by the XML reader: only _stat7 is set here, name and flag come later from
	 * readAttributsXML, and totals stay zero until load.
	 */
	public OContribGroup(OMocaCaseAnalysis ca) {
		setStat7(ca);
	}

	/**
	 * Targets are copied straight into the list rather than through addTarget, so the totals stay
	 * zero until load is called.
	 */
	public OContribGroup(final OMocaCaseAnalysis ca, OContribGroup grp, boolean withEvolution) {
		this(grp.getName(), ca, withEvolution);
		for (OGroupTarget tgt : grp._targets) {
			_targets.add(new OGroupTarget(tgt));
		}
	}

	/**
	 * Takes the first contribution-to-loss target among the VARS targets and stops, so any later
	 * match is ignored.
	 */
	private void setStat7(final OMocaCaseAnalysis ca) {
		Collection<CATarget> tgts = ca.getAllTargets(DataTypes.VARS);

		for (CATarget tgt : tgts) {
			if (tgt instanceof CATargetContributionToLoss) {
				_stat7 = ca.getCAResult(100, MocaComputeType.STAT_TYPE7, tgt);
				break;
			}
		}
	}

	public List<OGroupTarget> getTargets() {
		return _targets;
	}

	public OGroupTarget getTarget(int i) {
		return _targets.get(i);
	}

	public int size() {
		return _targets.size();
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public void addTarget(OGroupTarget tgt) {
		_targets.add(tgt);
		_loss += tgt.getLoss();
		_contribToLoss += tgt.getContribToLoss();

		// Example: adding targets with yearly contributions [1.0, 2.0] then [0.5, 0.5] leaves
		// _years at {0=1.5, 1=2.5}.
		if (_withEvolution) {
			for (int i = 0; i < _stat7.size(); ++i) {
				Double oldValue = _years.get(i);
				Double value = tgt.getContribYear(i);
				// The first target seen for a year index seeds that slot.
				if (oldValue == null) {
					_years.put(i, value);
				} else {
					double newValue = oldValue.doubleValue() + value.doubleValue();
					_years.put(i, newValue);
				}
			}
		}
	}

	/**
	 * The totals are subtracted whether or not the list held the target, so callers should pass
	 * only current members.
	 */
	public void removeTarget(OGroupTarget tgt) {
		_targets.remove(tgt);
		_loss -= tgt.getLoss();
		_contribToLoss -= tgt.getContribToLoss();

		if (_withEvolution) {
			for (int i = 0; i < _stat7.size(); ++i) {
				Double oldValue = _years.get(i);
				Double value = tgt.getContribYear(i);
				if (oldValue == null) {
					_years.put(i, value);
				} else {
					double newValue = oldValue.doubleValue() - value.doubleValue();
					_years.put(i, newValue);
				}
			}
		}
	}

	/**
	 * Same bookkeeping as removeTarget(OGroupTarget), but by position; a bad index throws
	 * IndexOutOfBoundsException before any total changes.
	 */
	public OGroupTarget removeTarget(int index) {
		OGroupTarget tgt = _targets.remove(index);
		_loss -= tgt.getLoss();
		_contribToLoss -= tgt.getContribToLoss();

		if (_withEvolution) {
			for (int i = 0; i < _stat7.size(); ++i) {
				Double oldValue = _years.get(i);
				Double value = tgt.getContribYear(i);
				if (oldValue == null) {
					_years.put(i, value);
				} else {
					double newValue = oldValue.doubleValue() - value.doubleValue();
					_years.put(i, newValue);
				}
			}
		}

		return tgt;
	}

	public double getContribToLoss() {
		return _contribToLoss;
	}

	public Map<Integer, Double> getYears() {
		return _years;
	}

	public double getLoss() {
		return _loss;
	}

	public static final String ID_XML = "group";

	/**
	 * Puts the name and withEvolution attributes on the opening tag, then writes one child element
	 * per target, indented one level deeper.
	 */
	public void writeExternalXML(IndentWriter out) throws IOException {
		out.append("<" + ID_XML);
		XMLUtils.writePropertyXML(out, "name", _name);
		XMLUtils.writePropertyXML(out, "withEvolution", _withEvolution);
		out.append(">\n");
		out.addIndent(1);
		for (OGroupTarget tgt : _targets) {
			tgt.writeExternalXML(out);
		}
		out.addIndent(-1);
		out.append("</" + ID_XML + ">\n");
	}

	public void readAttributsXML(Map attMap, XMLAttributHelper helper) throws SAXParseException {
		_name = XMLUtils.readStringPropertyXML(attMap, helper, "name", true);
		_withEvolution = XMLUtils.readBoolPropertyXML(attMap, helper, "withEvolution", true);

	}

	/**
	 * Rebuilds every total from zero rather than adjusting it, which also initialises groups
	 * filled by the reader or the copy constructor.
	 */
	public void load(OModelContribGlobal model, boolean withEvolution) {

		_loss = 0.;
		_contribToLoss = 0.;
		_years = new HashMap<Integer, Double>();
		_withEvolution = withEvolution;
		List<OGroupTarget> toRemove = new ArrayList<OGroupTarget>();
		for (OGroupTarget tgt : _targets) {
			int idx = tgt.load(model);
			// A negative index means the target could not be resolved in the model, so it is left
			// out of every total.
			if (idx < 0) {
				toRemove.add(tgt);
			} else {
				_loss += tgt.getLoss();
				_contribToLoss += tgt.getContribToLoss();

				if (_withEvolution) {
					for (int i = 0; i < _stat7.size(); ++i) {
						Double oldValue = _years.get(i);
						Double value = tgt.getContribYear(i);
						if (oldValue == null) {
							_years.put(i, value);
						} else {
							double newValue = oldValue.doubleValue() + value.doubleValue();
							_years.put(i, newValue);
						}
					}
				}
			}
		}

		// Removal waits until after the loop because removing from _targets while iterating over
		// it would throw ConcurrentModificationException.
		_targets.removeAll(toRemove);
	}

	/**
	 * One index per target, in target order.
	 */
	public List<Integer> getModelIdx() {
		ArrayList<Integer> modelIdx = new ArrayList<Integer>();
		for (OGroupTarget tgt : _targets) {
			modelIdx.add(tgt.getModelIdx());
		}
		return modelIdx;
	}

}
