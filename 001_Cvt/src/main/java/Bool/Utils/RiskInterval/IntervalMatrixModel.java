/*
 * Keeps the interval data in three parallel lists (names, codes and values) plus a unit string,
 * and tells registered observers after most changes. The constructor and ensureCapacity keep codes
 * the same length as names and values one shorter, so each value sits between two adjacent
 * intervals. Adding or removing at either end changes all three lists by one, which keeps that
 * shape.
 */
package Bool.Utils.RiskInterval;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * Modele de donnees pour la gestion des risques sous forme de matrice.
 *
 */
public class IntervalMatrixModel extends Observable implements IIntervalModel {
	private String _unit;
	private List<String> _names;
	private List<String> _codes;
	private List<String> _values;
	
	/**
	 * Modele de donnees pour la gestion des risques sous forme de matrice.
	 */
	public IntervalMatrixModel(String unit, String[] names, String[] values, String[] codes) {
		assert unit != null;
		assert names != null;
		assert values != null;
		
		_unit = unit;
		_names = new ArrayList<String>();
		for (int i=0;i<names.length;i++) {
			_names.add(i, names[i]);
		}

		_values = new ArrayList<String>();
		for (int i=0;i<values.length;i++) {
			_values.add(i, values[i]);
		}
			
		_codes = new ArrayList<String>();
		if (codes != null) 
			for (int i=0;i<codes.length;i++) 
				_codes.add(i, codes[i]);
		
		// Pads or trims the other lists to fit the names. With three names and values {"1"},
		// values become {"1", "0"}, and null codes become three empty strings.
		ensureCapacity(_values, _names.size() - 1, "0", false);
		ensureCapacity(_codes, _names.size(), "", false);
	}
	
	@Override
	public void ensureCapacity(int nbIntervals) {
		// Names set the interval count, codes follow it and values stay one fewer. Observers are
		// told once, after all three lists are resized.
		ensureCapacity(_names, nbIntervals, "Interval ", true);
		ensureCapacity(_codes, nbIntervals, "", false);
		ensureCapacity(_values, nbIntervals - 1, "0", false);
		setChanged();
		notifyObservers();
	}	
	
	/**
	 * Complete ou tronque la liste pour qu'elle ait la taille demandee.
	 */
	private void ensureCapacity(List<String> list, int size, String defValue, boolean incDef) {
		// Growth appends at the end. With incDef each new entry carries its 1-based position, so
		// growing a two-name list to four adds "Interval 3" and "Interval 4". Shrinking drops
		// entries from the end.
		int currentSize = list.size();
		if (currentSize < size) {
			for (int i=currentSize; i<size; i++) {
				list.add(defValue + (incDef ? String.valueOf(i+1) : ""));
			}
		}
		else if (currentSize > size) {
			for (int i=size; i<currentSize; i++) {
				list.remove(list.size() - 1);
			}
		}
		
	}

	@Override
	public int getIntervalsCount() {
		return _names.size();
	}

	@Override
	public String[] getIntervalsNames() {
		return _names.toArray(new String[0]);
	}

	@Override
	public String[] getIntervalsNamesCodes() {
		return _codes.toArray(new String[0]);
	}	
	
	@Override
	public String[] getIntervalsValues() {
		return _values.toArray(new String[0]);
	}

	@Override
	public String getUnit() {
		return _unit;
	}

	@Override
	public void setUnit(String unit) {
		// Only marks the model changed; observers hear of the new unit at the next call that
		// notifies.
		_unit = unit;
		setChanged();
	}

	@Override
	public String getIntervalName(int i) {
		return _names.get(i);
	}

	@Override
	public String getIntervalNameCode(int i) {
		return _codes.get(i);
	}
	
	
	@Override
	public String getIntervalValue(int i) {
		return _values.get(i);
	}

	@Override
	public void setIntervalName(int i, String name) {
		_names.set(i, name);
		setChanged();
		notifyObservers();
	}

	@Override
	public void setIntervalNameCode(int i, String code) {
		_codes.set(i, code);
		setChanged();
		notifyObservers();
	}	
	
	@Override
	public void setIntervalValue(int i, String value) {
		_values.set(i, value);
		setChanged();
		notifyObservers();
	}

	@Override
	public void addIntervalBefore() {
		// The first boundary value is copied, so the new leading interval starts with the same
		// threshold. The number is the new count, so three intervals give "Interval 4" and "I4".
		if (_values.isEmpty()) {
			_values.add("0");
		}
		else {
			_values.add(0, _values.get(0));
		}
		int i = _names.size() + 1;
		_names.add(0, "Interval " + i);
		_codes.add(0, "I" + i);
		setChanged();
		notifyObservers();
	}

	@Override
	public void addIntervalAfter() {
		if (_values.isEmpty()) {
			_values.add("0");
		}
		else {
			_values.add(_values.get(_values.size() - 1));
		}	
		int i = _names.size() + 1;
		_names.add("Interval " + i);
		_codes.add("I" + i);
		setChanged();
		notifyObservers();		
	}

	@Override
	public void removeIntervalBefore() {
		// Needs at least one value, so under the usual shape at least two intervals; a lone
		// interval stays.
		if (_values.isEmpty() || _names.isEmpty())
			return;
		_values.remove(0);
		_names.remove(0);
		_codes.remove(0);
		setChanged();
		notifyObservers();
	}

	@Override
	public void removeIntervalAfter() {
		if (_values.isEmpty() || _names.isEmpty())
			return;
		_values.remove(_values.size() - 1);
		// The boundary and the interval are dropped from the end together. For example, four names
		// and three values become three and two.
		int i = _names.size() - 1;
		_names.remove(i);
		_codes.remove(i);
		setChanged();
		notifyObservers();
	}
}
